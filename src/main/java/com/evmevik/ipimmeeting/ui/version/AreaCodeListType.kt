/*
 * Captures List<ClsAreaCode> as a Jackson type token for convertValue.
 */
package com.evmevik.ipimmeeting.ui.version

import com.evmevik.ipimmeeting.entity.ClsAreaCode
import com.fasterxml.jackson.core.type.TypeReference

class AreaCodeListType : TypeReference<List<ClsAreaCode>>()
