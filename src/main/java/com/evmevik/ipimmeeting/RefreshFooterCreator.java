/*
 * Supplies the default footer for every SmartRefreshLayout, as registered by the IPIMApplication
 * constructor: each call builds a fresh ClassicsFooter with its drawable size set to 20.
 */
package com.evmevik.ipimmeeting;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

public final class RefreshFooterCreator implements DefaultRefreshFooterCreator {
   public static final RefreshFooterCreator INSTANCE = new RefreshFooterCreator();

   @Override
   public final RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
      // A new footer is made per layout because an Android view can have only one parent.
      ClassicsFooter footer = new ClassicsFooter(context);
      footer.setDrawableSize(20.0F);
      return footer;
   }
}
