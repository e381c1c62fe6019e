/*
 * Captures List<ClsExhibitor> as a Jackson type for converting the merchants list.
 */
package app.exhibitor

import com.evmevik.ipimmeeting.entity.ClsExhibitor

import com.fasterxml.jackson.core.type.TypeReference

class ExhibitorListType : TypeReference<List<ClsExhibitor>>()
