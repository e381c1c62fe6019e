/*
 * Sends a successful WeChat sign-in response with an auth code through the SDK's MMessageActV2
 * channel, addressed to this package. It then checks that the SDK starts WXEntryActivity and that
 * the activity finishes as soon as it is set up.
 */
package com.evmevik.ipimmeeting.wxapi

import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    /** A sign-in answer sent the way WeChat sends it, through the SDK's own channel, to the SDK's entry path. */
    @Test
    fun closesOnAResponse() {
        val app = RuntimeEnvironment.getApplication()
        val answer = Bundle()
        SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code" }.toBundle(answer)
        // The wx_token_key entry sits next to the response fields that toBundle wrote.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = answer })

        // Robolectric records the activity start rather than launching it, so the intent is read
        // and the activity is built from it by hand.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        assertTrue(entry.isFinishing)
    }
}
