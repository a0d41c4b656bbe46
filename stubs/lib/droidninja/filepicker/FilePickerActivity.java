/*
 * Stand-in for the FilePicker library's picker screen (droidninja.filepicker).
 * A screen built in code: a ListView of the files of a folder (the "DIR" extra,
 * or the external storage directory). Clicking a folder opens it; clicking a
 * file returns RESULT_OK with its absolute path in the "SELECTED_DOCS"
 * string-list extra. Back goes up a folder, or cancels at the start folder.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerActivity extends Activity {

    public static final String EXTRA_THEME = "THEME";
    public static final String EXTRA_DIR = "DIR";

    private File rootDir;
    private File currentDir;
    private File[] files = new File[0];
    private TextView txt_path;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Select a document");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        txt_path = new TextView(this);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        txt_path.setPadding(pad, pad, pad, pad);
        listView = new ListView(this);
        layout.addView(txt_path, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files[position];
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    // Returns one path on the first file tapped, unlike the library's picker,
                    // which lets the user select several and then confirm; the preselected paths
                    // FilePickerBuilder sends are never read here.
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(file.getAbsolutePath());
                    Intent data = new Intent();
                    data.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, paths);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        String dir = getIntent().getStringExtra(EXTRA_DIR);
        rootDir = dir != null ? new File(dir) : Environment.getExternalStorageDirectory();
        showDir(rootDir);
    }

    private void showDir(File dir) {
        currentDir = dir;
        File[] list = dir.listFiles();
        files = list != null ? list : new File[0];
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        txt_path.setText(dir.getAbsolutePath());
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        File parent = currentDir.getParentFile();
        if (!currentDir.equals(rootDir) && parent != null) {
            showDir(parent);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
