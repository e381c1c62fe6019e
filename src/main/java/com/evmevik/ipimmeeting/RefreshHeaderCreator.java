package com.evmevik.ipimmeeting;

import android.content.Context;

import f.f.a.a.e.b;
import f.f.a.a.e.f_2;
import f.f.a.a.e.i_2;

public final class RefreshHeaderCreator implements b {
   public static final RefreshHeaderCreator INSTANCE = new RefreshHeaderCreator();

   @Override
   public final f_2 a(Context context, i_2 layout) {
      // Applied to the layout before the header is built.
      layout.a(R.color.color_view_bg, android.R.color.black);
      f.f.a.a.h.b header = new f.f.a.a.h.b(context);
      // Returns a new header per layout; it is never shared.
      header.w(false);
      return header;
   }
}
