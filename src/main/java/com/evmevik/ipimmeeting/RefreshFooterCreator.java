package com.evmevik.ipimmeeting;

import android.content.Context;

import f.f.a.a.e.a;
import f.f.a.a.e.e_2;
import f.f.a.a.e.i_2;
import f.f.a.a.g.b;
import f.f.a.a.j.c;

public final class RefreshFooterCreator implements a {
   public static final RefreshFooterCreator INSTANCE = new RefreshFooterCreator();

   @Override
   public final e_2 a(Context context, i_2 layout) {
      c<b> footer = new b(context);
      // Applied before returning, so every layout gets the same footer setting.
      footer.t(20.0F);
      return (e_2)footer;
   }
}
