/*
 * Shows a list of CodenamePair entries in a wheel picker. The base text adapter inflates the
 * wheel_item layout for each row and fills its tv_name view with the text that getItemText returns
 * for that index.
 */
package com.pelmevik.bosch.common.ui.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.wheel.model.CodenamePair;

import java.util.List;

/**
 * 滚轮选择适配器
 */

public class WheelAdapter extends AbstractWheelTextAdapter {
  private List<CodenamePair> mCodenamePairList;

  /**
   * Constructor
   */
  public WheelAdapter(Context context, List<CodenamePair> codenamePairList) {
    super(context, R.layout.wheel_item, 0);
    setItemTextResource(R.id.tv_name);
    // The list is stored as given, not copied, and may be null.
    mCodenamePairList = codenamePairList;
  }

  @Override
  protected CharSequence getItemText(int index) {
    // Expects an index from 0 to getItemsCount() - 1; a null list here would throw.
    return mCodenamePairList.get(index).getName();
  }

  @Override
  public int getItemsCount() {
    // A null list counts as empty, so the wheel shows no rows instead of failing.
    return null == mCodenamePairList ? 0 : mCodenamePairList.size();
  }

  @Override
  public View getItem(int index, View cachedView, ViewGroup parent) {
    View view = super.getItem(index, cachedView, parent);
    return view;
  }
}
