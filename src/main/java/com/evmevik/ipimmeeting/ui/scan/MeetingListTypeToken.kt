/*
 * Jackson type reference that keeps the generic List<ClsMeeting> type for deserialization.
 */
package com.evmevik.ipimmeeting.ui.scan

import com.evmevik.ipimmeeting.entity.ClsMeeting

import com.fasterxml.jackson.core.type.TypeReference

class MeetingListTypeToken : TypeReference<List<ClsMeeting>>()
