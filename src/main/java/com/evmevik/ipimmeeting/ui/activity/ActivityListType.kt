/*
 * Gives Jackson the full List<ClsActivity> type for JSON conversion.
 */
package com.evmevik.ipimmeeting.ui.activity

import com.evmevik.ipimmeeting.entity.ClsActivity
import com.fasterxml.jackson.core.type.TypeReference

class ActivityListType : TypeReference<List<ClsActivity>>()
