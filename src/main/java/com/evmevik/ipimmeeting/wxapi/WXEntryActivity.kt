/*
 * Receives the results that the WeChat SDK sends back to this app, then closes itself. onCreate
 * and onNewIntent both hand the current intent to the IWXAPI, which calls back onReq or onResp.
 * onResp finishes at once for share results, and otherwise branches on the error code before
 * finishing.
 */
package com.evmevik.ipimmeeting.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "")
        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Makes later getIntent calls return this intent rather than the one that launched the
        // activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {

        if (resp is SendMessageToWX.Resp) { // 微信分享完成
            finish()
            return
        }

        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // A successful response that is not a share result is cast to SendAuth.Resp to
                // read its authorization code.
                val code = (resp as SendAuth.Resp).code
                // 获取到code
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // 取消分享
            }
            else -> {
            }
        }
        finish()
    }
}
