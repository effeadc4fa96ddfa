/*
 * Builds the picture views of exam questions: a grid of thumbnails when the URL field holds
 * several comma-separated URLs, or one image view for a single URL, with taps opening
 * PreviewActivity on the full URLs. Downloads go through HttpDownload with main-looper handlers.
 * Grid adapters are kept in a map keyed by question id, so showing a question again reuses its
 * adapter.
 */
package com.pelmevik.bosch.exam.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.http.HttpDownload;
import com.pelmevik.bosch.common.plugin.showphoto.GridAdapter;
import com.pelmevik.bosch.common.plugin.showphoto.ImageItem;
import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton that keeps the latest context it was given, and caches one grid adapter
 * per question id for that context.
 */
public class ExamMedia {
    private Context mContext;
    private static ExamMedia mInstance;
    /**
     * Keyed by question id; cleared whenever getInstance receives a different context.
     */
    private HashMap<Integer, GridAdapter> mGridHashMap = new HashMap<>();

    private ExamMedia(Context context) {
        this.mContext = context;
    }

    /**
     * A call with a different context replaces the stored one and drops the adapters built for
     * the earlier context, so previews launch from the caller's context.
     */
    public static ExamMedia getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExamMedia(context);
        } else if (mInstance.mContext != context) {
            mInstance.mContext = context;
            mInstance.mGridHashMap.clear();
        }
        return mInstance;
    }

    /**
     * mContext must be an Activity when a download is reported, because the adapter refresh below
     * casts it.
     */
    public GridAdapter getGridAdapter(final ExamDetailModel model, final GridView photoGrid) {
        // Cached per question id, so a question's images are only built and downloaded once per context.
        GridAdapter adapter = mGridHashMap.get(model.getId());
        if (adapter == null) {
            final List<ImageItem> imageItems = new ArrayList<>();
            // Splitting "a.jpg,b.jpg" gives two items, each built from getSmallPhotoBySize(photo,
            // 300).
            String[] photos = model.getPicUrl().split(",");
            boolean shouldDown = false;
            for (String photo : photos) {
                ImageItem imageItem = new ImageItem(UtilFunction.getSmallPhotoBySize(photo, 300));
                imageItems.add(imageItem);
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                // The flag keeps the result for the last photo only, and that result decides the
                // UI-thread refresh below.
                shouldDown = httpDownload.onlyDown(UtilFunction.getSmallPhotoBySize(photo, 300));
            }
            adapter = new GridAdapter(mContext, imageItems, R.layout.item_published_grida_big);
            mGridHashMap.put(model.getId(), adapter);
            if (shouldDown) {
                adapter.updateOnUiThread((Activity) mContext);
            }
        }
        // The listener is set again on every call, even for a cached adapter, and previews the
        // full URLs rather than the small versions, starting at the tapped position.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, model.getPicUrl().split(","));
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("paths", list);
                intent.putExtra("shouldDown", true);
                mContext.startActivity(intent);
            }
        });
        photoGrid.setAdapter(adapter);
        return adapter;
    }

    /**
     * Loads one picture into the view through HttpDownload and makes a tap open the preview with
     * that single URL.
     */
    public void initSinglePhoto(ImageView imageView, final String url) {
        new HttpDownload(new Handler(Looper.getMainLooper())).setImageFromUrl(imageView, url, false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putStringArrayListExtra("paths", list);
                intent.putExtra("shouldDown", true);
                mContext.startActivity(intent);
            }
        });
    }
}
