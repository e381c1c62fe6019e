/*
 * Jackson type reference for deserializing a list of ClsActivity.
 */
package com.evmevik.ipimmeeting.ui.activity

import com.evmevik.ipimmeeting.entity.ClsActivity

import com.fasterxml.jackson.core.type.TypeReference

class ActivityListTypeToken : TypeReference<List<ClsActivity>>()
