// Stand-in for multiple-images-selector's ImagesSelectorActivity (library not served): a plain list of the device's pictures.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ImagesSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private final LinkedHashSet<String> mSelected = new LinkedHashSet<>();
    private int mMaxNumber;
    private ListView mListView;
    private Button mOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxNumber = intent.getIntExtra("selector_max_image_number", 9);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            mSelected.addAll(initial);
        }
        loadImages(intent.getIntExtra("selector_min_image_size", 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (intent.getBooleanExtra("selector_show_camera", true)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchCamera();
                }
            });
            root.addView(camera);
        }
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A plain checked list of file paths; the library shows a thumbnail grid with folder
        // filtering and preview instead.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mPaths.get(position));
                mListView.setItemChecked(position, mSelected.contains(mPaths.get(position)));
            }
        });
        for (int i = 0; i < mPaths.size(); i++) {
            mListView.setItemChecked(i, mSelected.contains(mPaths.get(i)));
        }
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mOkButton = new Button(this);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResults();
            }
        });
        root.addView(mOkButton);
        updateOkButton();
        setContentView(root);
    }

    private void loadImages(int minSize) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(minSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mPaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMaxNumber) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + mMaxNumber + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateOkButton();
    }

    private void updateOkButton() {
        mOkButton.setText("确定(" + mSelected.size() + "/" + mMaxNumber + ")");
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "无法启动相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the small thumbnail that the camera returns in the data extra, since no output
        // file is passed; the library has the camera write the full photo to a temp file.
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null) {
            try {
                File file = FileUtils.createTmpFile(this);
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // If the selection is already full, toggle refuses the new photo and shows a
                // toast, but the results are still returned without it.
                toggle(file.getAbsolutePath());
                finishWithResults();
            } catch (IOException e) {
                Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void finishWithResults() {
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", new ArrayList<>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }
}
