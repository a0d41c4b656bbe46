/*
 * Stand-in for the FilePicker library (droidninja.filepicker).
 * Collects the picker options and starts FilePickerActivity for result
 * (request code 234); the chosen path comes back in the "SELECTED_DOCS"
 * string-list extra.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {

    private int theme = 0;
    private ArrayList<String> selectedFiles = new ArrayList<String>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = new ArrayList<String>(selectedFiles);
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, selectedFiles);
        context.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }
}
