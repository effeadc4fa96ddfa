/*
 * Serves a fixed list of ImageViews as pager pages: each page key is the view itself, added to the
 * container when instantiated and removed when destroyed.
 */
package com.pelmevik.bosch.login.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 以一组 ImageView 作为页面的 ViewPager 适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so the page count follows the list's current size.
     */
    private final List<ImageView> mViews;

    public ViewPagerAdapter(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so the pager depends on destroyItem removing this view
        // before the same position is instantiated again.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
