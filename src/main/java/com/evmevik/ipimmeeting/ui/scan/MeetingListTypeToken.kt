package com.evmevik.ipimmeeting.ui.scan

import com.evmevik.ipimmeeting.entity.ClsMeeting

import f.d.a.b.y.b

/**
 * Subclassing fixes the generic argument List<ClsMeeting> so it stays readable at runtime despite
 * erasure.
 */
class MeetingListTypeToken : b<List<ClsMeeting>>()
