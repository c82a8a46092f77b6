/*
 * Stand-in for the image picker of the library me.nereo.multi_image_selector, which no package
 * registry serves. It lists the jpg/png files on the external storage, newest first, with a "拍照"
 * entry on top when EXTRA_SHOW_CAMERA is true (the camera app saves the photo into a file), and
 * returns the chosen file's path as the ArrayList EXTRA_RESULT with RESULT_OK. One image per pick.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    public static final int MODE_SINGLE = 0;
    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<File> images = new ArrayList<>();
    private boolean showCamera;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the show-camera flag is read. The select-mode extras are ignored, so every pick
        // returns a single path, whereas the library's multi mode lets several images be chosen
        // before returning.
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // Images are found by walking external storage for jpg, jpeg and png files, not through
        // the media store query the library uses.
        collect(Environment.getExternalStorageDirectory());
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        if (showCamera) {
            names.add("拍照");
        }
        for (File f : images) {
            names.add(f.getPath());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    dir.mkdirs();
                    photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 1);
                } else {
                    done(images.get(showCamera ? position - 1 : position));
                }
            }
        });
        setContentView(list);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && photo != null && photo.exists()) {
            done(photo);
        }
    }

    private void done(File file) {
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getPath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }
}
