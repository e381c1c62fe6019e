/*
 * Captures List<ClsActivity> as a Jackson type token for convertValue.
 */
package com.evmevik.ipimmeeting.ui.version

import com.evmevik.ipimmeeting.entity.ClsActivity
import com.fasterxml.jackson.core.type.TypeReference

class ActivityListType : TypeReference<List<ClsActivity>>()
