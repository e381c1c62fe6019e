package app.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.QrCodeHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsUser

/**
 * Header of the My QR code list: the member's name over the member's QR code, drawn from the code
 * text the server hands out.
 */
class QrCodeView(context: Context) : LinearLayout(context) {
    private val tvName: TextView
    private val ivQrCode: ImageView
    /**
     * Starts null so the first bind always draws.
     */
    private var shownCode: String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundResource(R.color.white)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_qr_code, this, true)
        tvName = findViewById(R.id.tvQrMemberName)
        ivQrCode = findViewById(R.id.ivQrCode)
    }

    /** Shows the member's name and draws the code; the bitmap is redrawn only when the code changes. */
    fun bind(user: ClsUser?, qrCode: String) {
        tvName.text = user?.memberName ?: ""
        // Rebinding with the same code, as during list refreshes, skips building a new bitmap.
        if (qrCode != shownCode) {
            shownCode = qrCode
            // 220 dp in pixels, for example 660 at density 3.
            val size = (220 * resources.displayMetrics.density).toInt()
            ivQrCode.setImageBitmap(QrCodeHelper.instance.createQrCode(qrCode, size, size, null))
        }
    }
}
