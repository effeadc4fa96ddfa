package com.pelmevik.bosch.common.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器接口
 */
public interface WheelViewAdapter {
  /**
   * 获取该适配器数据个数
   *
   * @return 该适配器数据个数
   */
  int getItemsCount();

  /**
   * 获取填充对应索引数据的视图(View)
   *
   * @param  index         获取数据索引
   * @param  cachedView    缓存的视图(如果存在)或空
   * @param  parent        父级视图
   * @return 对应索引位置数据视图或者空
   */
  View getItem(int index, View cachedView, ViewGroup parent);

  /**
   * 无索引状态下的中间视图
   * @param  cachedView 缓存的空视图(如果存在)或空
   * @param  parent 父级视图
   * @return 自定义的中间视图
   */
  View getEmptyItem(View cachedView, ViewGroup parent);

  /**
   * 注册数据更改监听
   * @param observer the observer to be registered
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * 注销数据更改监听
   * @param observer the observer to be unregistered
   */
  void unregisterDataSetObserver(DataSetObserver observer);
}
