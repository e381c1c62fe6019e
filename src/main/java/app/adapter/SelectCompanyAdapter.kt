/*
 * Shows a list of ClsCompany entries in a RecyclerView, each row with logo, localized name, an
 * optional English name, and an applied or not-applied badge with an arrow. Creating, binding and
 * reporting clicks follow the same path as SelectActivityAdapter. The row position is kept in the
 * view tag at bind time and read back by the click handler. The listener is captured only when a
 * row is inflated, so setListener must come before the rows are created.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import app.util.ImageLoader
import app.util.PrefsStore
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsCompany
import java.util.ArrayList

class SelectCompanyAdapter(private val context: Context, private val companies: ArrayList<ClsCompany>) : RecyclerView.Adapter<SelectCompanyAdapter.CompanyViewHolder>() {
    private var listener: OnItemClickListener? = null

    override fun getItemCount() = companies.size

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        // Set on every bind so the click handler reports the current position of a recycled row.
        holder.itemView.tag = position
        val company = companies[position]
        ImageLoader.loadImageWithPlaceholder(context, "${PrefsStore.getAdminFlag()}/${company.logo}", R.drawable.defaultimg, holder.getLogoView())
        holder.getNameView().text = company.getCompanyName(context)
        // An empty name_EN hides the English line with GONE, so it takes no space. Otherwise the
        // text is set and the view is made visible again, which a recycled row needs if an earlier
        // item hid it.
        if(company.name_EN.isNotEmpty()) {
            holder.getNameEnView().text = company.name_EN
            holder.getNameEnView().visibility = View.VISIBLE
        }else{
            holder.getNameEnView().visibility = View.GONE
        }
        // A joined company gets the green applyed badge and no arrow; otherwise the gray not_apply
        // badge shows with the arrow. Each branch sets text, background and arrow visibility, so
        // no state carries over between recycled rows.
        if(company.isJoin){
            holder.getStatusView().text = context.getString(R.string.applyed)
            holder.getStatusView().background = context.getDrawable(R.drawable.bg_meeting_status_green)
            holder.getArrowView().visibility = View.GONE
        }else{
            holder.getStatusView().text = context.getString(R.string.not_apply)
            holder.getStatusView().background = context.getDrawable(R.drawable.bg_meeting_status_gray)
            holder.getArrowView().visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_company, parent, false)
        val holder = CompanyViewHolder(view)

        // Attached only if a listener exists when the row is inflated; the Int cast relies on
        // onBindViewHolder having set the tag.
        if(listener != null) view.setOnClickListener { listener!!.onItemClick(it, it.tag as Int) }

        return holder
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class CompanyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val logoView: ImageView = view.findViewById(R.id.ivCompanyLogo)
        private val nameView: TextView = view.findViewById(R.id.tvCompanyName)
        private val nameEnView: TextView = view.findViewById(R.id.tvCompanyNameEn)
        /**
         * Looked up by the tvActivityStatus id, so item_select_company must contain a view with
         * that id.
         */
        private val statusView: TextView = view.findViewById(R.id.tvActivityStatus)
        private val arrowView: ImageView = view.findViewById(R.id.ivArrow)

        fun getArrowView(): ImageView {
            return arrowView
        }

        fun getLogoView(): ImageView {
            return logoView
        }

        fun getStatusView(): TextView {
            return statusView
        }

        fun getNameView(): TextView {
            return nameView
        }

        fun getNameEnView(): TextView {
            return nameEnView
        }
    }
}
