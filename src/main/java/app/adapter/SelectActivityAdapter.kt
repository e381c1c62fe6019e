/*
 * Shows a list of ClsActivity entries in a RecyclerView, one row per item with logo, title, date
 * range and a two-state status badge. onCreateViewHolder inflates a row and attaches the click
 * handler. onBindViewHolder fills the row and stores its position in the view's tag, which the
 * click handler reads back to report the tapped row. The listener is read only when a row is
 * inflated, so setListener has to run before the RecyclerView creates its rows.
 */
package app.adapter

import android.annotation.SuppressLint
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
import com.evmevik.ipimmeeting.entity.ClsActivity
import java.util.ArrayList

class SelectActivityAdapter(private val context: Context, private val actList: ArrayList<ClsActivity>) : RecyclerView.Adapter<SelectActivityAdapter.ActivityViewHolder>() {
    /**
     * Null until setListener is called; rows inflated while it is still null never get a click
     * handler.
     */
    private var listener: OnItemClickListener? = null

    override fun getItemCount() = actList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        // Rewritten on every bind, so a recycled row reports the item it now shows rather than the
        // one it was created for.
        holder.itemView.tag = position
        val activity = actList[position]
        // The image path is the admin flag from PrefsStore, a slash, then the logo name;
        // defaultimg is passed as the placeholder drawable.
        ImageLoader.loadImageWithPlaceholder(context, "${PrefsStore.getAdminFlag()}/${activity.logo}", R.drawable.defaultimg, holder.getLogoView())
        holder.getNameView().text = activity.getTitle(context)
        holder.getDateView().text = "${activity.beginTime} to ${activity.endTime}"
        // Only status 1 gets the gray act_status_1 badge; every other value, including 0 or
        // unknown codes, gets the green act_status_2 badge. Both branches set text and background,
        // so a recycled row keeps nothing from its previous item.
        if(activity.status == 1){
            holder.getStatusView().text = context.getString(R.string.act_status_1)
            holder.getStatusView().background = context.getDrawable(R.drawable.bg_meeting_status_gray)
        }else{
            holder.getStatusView().text = context.getString(R.string.act_status_2)
            holder.getStatusView().background = context.getDrawable(R.drawable.bg_meeting_status_green)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_activity, parent, false)
        val holder = ActivityViewHolder(view)

        // The tag cast depends on onBindViewHolder having stored the position before the row can
        // be clicked.
        if(listener != null) view.setOnClickListener { listener!!.onItemClick(it, it.tag as Int) }

        return holder
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class ActivityViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val logoView: ImageView = view.findViewById(R.id.ivActivityLogo)
        private val nameView: TextView = view.findViewById(R.id.tvActivityName)
        private val dateView: TextView = view.findViewById(R.id.tvActivityDate)
        private val statusView: TextView = view.findViewById(R.id.tvActivityStatus)

        fun getLogoView(): ImageView {
            return logoView
        }

        fun getDateView(): TextView {
            return dateView
        }

        fun getNameView(): TextView {
            return nameView
        }

        fun getStatusView(): TextView {
            return statusView
        }
    }
}
