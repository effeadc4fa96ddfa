/*
 * Adapter for the home menu grid: each MainGridModel gives one cell's background, icon and title,
 * all set again on every bind because cells are recycled. It keeps the given list by reference and
 * exposes it, so changes to the list show after the adapter is notified.
 */
package com.pelmevik.bosch.index.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.index.bean.MainGridModel;

import java.util.List;

/**
 * 首页菜单网格适配器
 */
public class MainGridAdapter extends BaseAdapter {

    /**
     * The field cannot be reassigned, though the list's contents can still change.
     */
    private final List<MainGridModel> mMenus;

    public MainGridAdapter(List<MainGridModel> menus) {
        mMenus = menus;
    }

    /**
     * Returns the same list the adapter draws from, not a copy, so edits through it change the
     * grid after notifyDataSetChanged.
     */
    public List<MainGridModel> getMenus() {
        return mMenus;
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent's context is used because the adapter holds no Context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_grid, parent, false);
        }
        MainGridModel model = mMenus.get(position);
        // Background, icon and title are all set on each bind, so a recycled cell never keeps
        // another item's look.
        convertView.setBackgroundResource(model.getBackground());
        ((ImageView) convertView.findViewById(R.id.item_main_grid_icon)).setImageResource(model.getIcon());
        ((TextView) convertView.findViewById(R.id.item_main_grid_title)).setText(model.getTitle());
        return convertView;
    }
}
