/*
 * A blank view whose measured height is the status bar height, read from the platform's
 * status_bar_height dimension when the view is inflated from a layout.
 */
package com.quanefen.mobtransfer.huawei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义状态栏高度
 */
public class StatusBarView extends View {

    /**
     * Stays 0 when the one-argument constructor is used or the resource is not found, so the view
     * then measures zero tall.
     */
    public int statusBarHeight = 0;

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, statusBarHeight);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }
}
