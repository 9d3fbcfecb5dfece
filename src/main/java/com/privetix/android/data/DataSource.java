package com.privetix.android.data;

/**
 * 列表数据的来源（分页加载器），交给适配器时使用
 */
public interface DataSource {
}
