/*
 * Jackson type reference that keeps the generic ArrayList<ClsActivity> type for deserialization.
 */
package com.evmevik.ipimmeeting.ui.scan

import com.evmevik.ipimmeeting.entity.ClsActivity

import com.fasterxml.jackson.core.type.TypeReference

class ActivityListTypeToken : TypeReference<ArrayList<ClsActivity>>()
