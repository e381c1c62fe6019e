/*
 * Shows a list of activities as rows with title, merchant search ID, merchant name, part type and
 * a colored status badge. The localized text comes from ClsActivity getters that take the context.
 * Each bind stores the row's adapter position in the item view's tag. The click handler created
 * with the row reads that tag back and reports the clicked index to the OnItemClickListener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity

class ActivityAdapter(
    private val context: Context,
    private val activities: ArrayList<ClsActivity>
) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {

    /**
     * This is read only when rows are created, so a listener set after the first rows are inflated
     * is never attached to them; setListener must be called before the adapter lays out its rows.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    // The rows localize through the context, so the language needs no keeping here.
    fun setLanguage(language: String?) {
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        // The tag is rewritten on every bind, so a recycled row reports the position it was last
        // bound to, not the one it was created for.
        holder.itemView.tag = position
        val activity = activities[position]
        
        holder.activityName.text = activity.getTitle(context)
        holder.merchantNo.text = activity.merchant_Search_ID
        holder.merchantName.text = activity.getMerchantName(context)
        holder.activityType.text = activity.getMerchantPartType(context)
        
        // Status 1 gets the gray badge and 2 the green one; any other value, such as 0, 3 or a
        // negative number, falls through to the red badge with act_status_3.
        when (activity.status) {
            1 -> {
                holder.activityStatus.text = context.getString(R.string.act_status_1)
                holder.activityStatus.background = context.getDrawable(R.drawable.bg_meeting_status_gray)
            }
            2 -> {
                holder.activityStatus.text = context.getString(R.string.act_status_2)
                holder.activityStatus.background = context.getDrawable(R.drawable.bg_meeting_status_green)
            }
            else -> {
                holder.activityStatus.text = context.getString(R.string.act_status_3)
                holder.activityStatus.background = context.getDrawable(R.drawable.bg_meeting_status_red)
            }
        }
    }

    override fun getItemCount(): Int {
        return activities.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false)
        val holder = ActivityViewHolder(view)
        
        if (listener != null) {
            holder.itemView.setOnClickListener {
                listener!!.onItemClick(it, it.tag as Int)
            }
        }
        
        return holder
    }

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val activityName: TextView = itemView.findViewById(R.id.tvActivityName)
        val merchantNo: TextView = itemView.findViewById(R.id.tvMerchantNo)
        val merchantName: TextView = itemView.findViewById(R.id.tvMerchantName)
        val activityType: TextView = itemView.findViewById(R.id.tvActivityType)
        val activityStatus: TextView = itemView.findViewById(R.id.tvActivityStatus)
    }
}
