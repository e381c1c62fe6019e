package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * Forwards every field positionally to submitCampaign, so this parameter order must match the service
 * method exactly. Many neighbouring parameters share the String or Boolean type, so a swapped pair
 * still compiles and sends values under the wrong fields. Only the sorted map is encoded by
 * RequestSigner; every other argument is passed unchanged.
 */
suspend fun campaignCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    title: String,
    subtitle: String,
    description: String,
    startDate: String,
    endDate: String,
    location: String,
    address: String,
    isPublic: Boolean,
    isOnline: Boolean,
    needsApproval: Boolean,
    organizer: String,
    contactName: String,
    contactPhone: String,
    contactEmail: String,
    website: String,
    imageUrl: String,
    bannerUrl: String,
    category: String,
    tags: String,
    capacity: String,
    price: String,
    currency: String,
    note: String,
    remark: String,
    language: String,
    allowInvite: Boolean,
    showMembers: Boolean
) = ApiClient.factory.getInstanceLazy().getApiService()
    .submitCampaign(
        token,
        id,
        RequestSigner.encode(sortedMap),
        title,
        subtitle,
        description,
        startDate,
        endDate,
        location,
        address,
        isPublic,
        isOnline,
        needsApproval,
        organizer,
        contactName,
        contactPhone,
        contactEmail,
        website,
        imageUrl,
        bannerUrl,
        category,
        tags,
        capacity,
        price,
        currency,
        note,
        remark,
        language,
        allowInvite,
        showMembers
    )
