/*
 * Supplies the default header for every SmartRefreshLayout, as registered by the IPIMApplication
 * constructor: each call colors the calling layout and builds a fresh ClassicsHeader.
 */
package com.evmevik.ipimmeeting;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public final class RefreshHeaderCreator implements DefaultRefreshHeaderCreator {
   public static final RefreshHeaderCreator INSTANCE = new RefreshHeaderCreator();

   @Override
   public final RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
      // The layout's primary colors come from color_view_bg and black, and the header hides its
      // last-update time line.
      layout.setPrimaryColorsId(R.color.color_view_bg, android.R.color.black);
      ClassicsHeader header = new ClassicsHeader(context);
      header.setEnableLastTime(false);
      return header;
   }
}
