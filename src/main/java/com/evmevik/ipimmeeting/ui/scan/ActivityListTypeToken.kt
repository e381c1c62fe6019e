package com.evmevik.ipimmeeting.ui.scan

import com.evmevik.ipimmeeting.entity.ClsActivity

import f.d.a.b.y.b

/**
 * The subclass keeps ArrayList<ClsActivity> as a concrete type argument that survives erasure.
 */
class ActivityListTypeToken : b<ArrayList<ClsActivity>>()
