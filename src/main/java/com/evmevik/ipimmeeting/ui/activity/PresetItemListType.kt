/*
 * Captures the List<ClsPresetItem> type so that Jackson builds item objects rather than maps.
 */
package com.evmevik.ipimmeeting.ui.activity

import com.evmevik.ipimmeeting.entity.ClsPresetItem
import com.fasterxml.jackson.core.type.TypeReference

class PresetItemListType : TypeReference<List<ClsPresetItem>>()
