/*
 * Extension on ScanQRCodeForMeetingActivity that moves the ongoing short activity list request
 * onto the IO dispatcher and suspends the caller until the ApiResponse comes back.
 */
package com.evmevik.ipimmeeting.ui.scan

import app.network.api.ApiMethods

import com.evmevik.ipimmeeting.network.ApiResponse

import kotlinx.coroutines.withContext

/**
 * Fetch list of ongoing short activities
 */
public suspend fun ScanQRCodeForMeetingActivity
            .fetchOngoingShortActivityList(): ApiResponse =
    withContext(kotlinx.coroutines.Dispatchers.IO) {
        ApiMethods.getOngoingShortActivityList()
    }
