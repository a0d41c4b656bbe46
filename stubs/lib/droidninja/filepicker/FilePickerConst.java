/*
 * Stand-in for the FilePicker library's constants (droidninja.filepicker):
 * the request code the picker is started with and the extra its chosen
 * paths come back in.
 */
package droidninja.filepicker;

public class FilePickerConst {

    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
