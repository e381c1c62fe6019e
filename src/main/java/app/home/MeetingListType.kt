/*
 * Jackson type token that lets convertValue build a list of ClsMeeting.
 */
package app.home

import com.evmevik.ipimmeeting.entity.ClsMeeting
import com.fasterxml.jackson.core.type.TypeReference

class MeetingListType : TypeReference<List<ClsMeeting>>()
