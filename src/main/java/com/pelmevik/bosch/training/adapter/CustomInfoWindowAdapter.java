/*
 * Builds the map info window for a marker from the custom_info_window layout, showing the marker's
 * title and snippet.
 */
package com.pelmevik.bosch.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pelmevik.bosch.R;

/**
 * 签到地图标识的信息窗口：标题为地址，内容为签到提示
 */
public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context mContext;

    public CustomInfoWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a new view with no parent, so layout parameters from a parent are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
        ((TextView) view.findViewById(R.id.tv_info_title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.tv_info_snippet)).setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null here, since getInfoWindow supplies all the content.
        return null;
    }
}
