package com.evmevik.ipimmeeting.ui.scan

import android.content.Intent
import android.os.Bundle
import app.joinactivity.ToolbarBinding
import app.ui.base.BaseActivity
import camera.scan.CameraScanFragment
import com.evmevik.ipimmeeting.R

/**
 * Camera screen for a referral QR code (RegisterActivity, request 100): the first code read is
 * returned as the extra "QRCode".
 */
class ScanQRCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qrcode)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.tvTitle.setText(R.string.scan_referral_qrcode)
        toolbar.ivBack.setOnClickListener { finish() }
        // A restored activity gets its fragment back from the fragment manager.
        val scanFragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraScanFragment
            ?: CameraFragmentProvider().also {
                supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
            }
        scanFragment.setCallback(object : CameraScanFragment.ScanResultListener {
            override fun onResult(code: String) {
                scanFragment.setDecodeEnabled(false)
                setResult(RESULT_OK, Intent().putExtra("QRCode", code))
                finish()
            }
        })
    }
}
