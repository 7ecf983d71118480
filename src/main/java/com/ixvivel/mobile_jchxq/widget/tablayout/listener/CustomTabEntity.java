/*
 * The icon getters return drawable resource ids, which are used with setImageResource.
 */
package com.ixvivel.mobile_jchxq.widget.tablayout.listener;

/**
 * CommonTabLayout 的一个Tab：标题和选中/未选中图标
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
