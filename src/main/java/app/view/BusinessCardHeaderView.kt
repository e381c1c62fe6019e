/*
 * Builds a white, full-width vertical header by inflating view_business_card_header into itself
 * and keeping its four child views; bind then fills them from one business card.
 */
package app.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import app.util.PrefsStore
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsBusinessCard

/**
 * Header of the business card detail: the card owner's picture, name, phone and e-mail.
 */
class BusinessCardHeaderView(context: Context) : LinearLayout(context) {
    private val ivLogo: ImageView
    private val tvName: TextView
    private val tvPhone: TextView
    private val tvEmail: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundResource(R.color.white)
        // RecyclerView.LayoutParams let the view be placed in a RecyclerView as an item of
        // wrap-content height.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_business_card_header, this, true)
        ivLogo = findViewById(R.id.ivCardLogo)
        tvName = findViewById(R.id.tvCardName)
        tvPhone = findViewById(R.id.tvCardPhone)
        tvEmail = findViewById(R.id.tvCardEmail)
    }

    /** Null (no card loaded yet) leaves the header empty. */
    fun bind(card: ClsBusinessCard?) {
        if (card == null) return
        tvName.text = card.MemberName
        tvPhone.text = card.Phone
        tvEmail.text = card.Email
        // The picture URL is the stored admin flag, a slash and the card's logo, with defaultimg
        // as placeholder.
        ImageLoader.loadImageWithPlaceholder(context, PrefsStore.getAdminFlag() + "/" + card.Logo, R.drawable.defaultimg, ivLogo)
    }
}
