package com.evmevik.ipimmeeting.ui.scan

import app.network.api.ApiMethods

import com.evmevik.ipimmeeting.network.ApiResponse

import kotlinx.coroutines.withContext

public suspend fun ScanQRCodeForMeetingActivity.requestScanMeetMember(
    meetingId: String,
): ApiResponse {
    return withContext(kotlinx.coroutines.Dispatchers.IO) {
        // A missing scannedId is sent as an empty string; the request runs on IO.
        ApiMethods.scanMeetMember(meetingId, scannedId ?: "", userRole)
    }
}
