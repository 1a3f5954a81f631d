// Stand-in for the nereo multi-image-selector picker: lists the device's images, lets the user tick up to the count, and returns their paths.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0, MODE_MULTI = 1;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mList;
    private Button mDone;
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show-camera extra is never read, so no camera entry appears, unlike the library's
        // picker.
        mMax = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        setTitle("选择图片");
        mPaths.addAll(findImages());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        ArrayList<String> names = new ArrayList<>();
        for (String p : mPaths) names.add(new File(p).getName());
        mList.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        mDone = new Button(this);
        mDone.setOnClickListener(v -> finishWithSelection());
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mDone);
        setContentView(root);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) {
                finishWithSelection();
            } else if (mList.getCheckedItemCount() > mMax) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + mMax + "张", Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });
        updateDone();
    }

    /**
     * Done stays enabled with nothing ticked, so an empty list comes back with RESULT_OK, whereas
     * the library disables its button then.
     */
    private void updateDone() {
        mDone.setText("完成(" + mList.getCheckedItemCount() + "/" + mMax + ")");
    }

    private void finishWithSelection() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        // Paths come back in list order, not in the order they were ticked as the library returns
        // them.
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(i)) result.add(mPaths.get(i));
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }

    /** Images MediaStore knows (newest first), then those under the public Pictures and DCIM folders. */
    private Set<String> findImages() {
        Set<String> found = new LinkedHashSet<>();
        if (checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    if (new File(c.getString(0)).isFile()) found.add(c.getString(0));
                }
            } catch (RuntimeException ignored) {
            }
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        return found;
    }

    private static void scan(File dir, Set<String> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) scan(f, found);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp")) found.add(f.getAbsolutePath());
        }
    }
}
