package com.garrenex.mrobot.ui.myclass.view;

import android.view.View;

/**
 *
 * 条目点击事件的回调接口
 */
public interface PositionClickListener {
    /**
     *
     * @param view  被点击的视图
     * @param position 被点击条目的位置
     */
   void onItemClick(View view,int position);
}
