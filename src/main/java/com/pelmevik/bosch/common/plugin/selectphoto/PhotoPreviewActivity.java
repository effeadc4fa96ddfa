package com.pelmevik.bosch.common.plugin.selectphoto;

import android.os.Bundle;

import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预览已选图片：按 "from" 找到 ToPreview 登记的 Bimp，从第 "ID" 张开始显示
 */
public class PhotoPreviewActivity extends PreviewActivity {

    public static final Map<String, Bimp> BIMPS = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> paths = new ArrayList<>();
        Bimp bimp = BIMPS.get(getIntent().getStringExtra("from"));
        if (bimp == null) {
            // Rebuilt by the system after its process was gone: the pictures are no longer known,
            // so the screen closes.
            finish();
        } else {
            for (ImageItem item : bimp.tempSelectBitmap) {
                paths.add(item.isUrl() ? Constant.SDCARD_PATH_PHOTO + FileUtil.getNameFromUrl(item.getImagePath()) : item.getImagePath());
            }
        }
        getIntent().putStringArrayListExtra("paths", paths);
        getIntent().putExtra("position", getIntent().getIntExtra("ID", 0));
        super.onCreate(savedInstanceState);
    }
}
