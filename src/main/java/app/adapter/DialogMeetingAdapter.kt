/*
 * Fills a dialog's RecyclerView with meeting rows from a ClsMeeting list. onCreateViewHolder
 * inflates item_dialog_meeting and gives each row one click handler. onBindViewHolder fills the
 * search ID, appointment time, localized merchant name, a radio image and a state icon, and stores
 * the row's position in the view tag, which the handler passes to itemClickListener.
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
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsMeeting

class DialogMeetingAdapter(private var context: Context, private var lists: ArrayList<ClsMeeting>) : RecyclerView.Adapter<DialogMeetingAdapter.DialogMeetingViewHolder>() {
    /**
     * Read when a row is clicked, not when it is created, so it can be set or replaced after rows
     * exist; while it is null, clicks do nothing.
     */
    var itemClickListener: OnItemClickListener?=null
    override fun getItemCount(): Int {
        return lists.size
    }
    inner class DialogMeetingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val meetingNoView:TextView=view.findViewById(R.id.tvMeetingNo)
        val selectStatusView: ImageView = view.findViewById(R.id.ivSelectStatus)
        val statusLogoView: ImageView = view.findViewById(R.id.ivMeetingStatusLogo)
        val companyNameView: TextView = view.findViewById(R.id.tvCompanyName)
        val companyNameEnView: TextView = view.findViewById(R.id.tvCompanyNameEn)
        val meetingTimeView: TextView = view.findViewById(R.id.tvMeetingTime)

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DialogMeetingViewHolder, position: Int) {
        // The click handler in onCreateViewHolder casts this tag to Int, so it must be set on
        // every bind before the row can be clicked.
        holder.itemView.tag = position
        var item = lists[position]

        // The English name view is hidden on every row; only the localized name from
        // getMeetMerchantName is shown.
        holder.companyNameEnView.visibility = View.GONE
        holder.meetingNoView.text = item.getMeet_Search_ID()
        holder.meetingTimeView.text = item.getAppointment_Time()

        holder.companyNameView.setText(item.getMeetMerchantName(context))

        // Status 0 picks btn_radio1; any other value picks btn_radio2.
        val selectStatus=if(item.getStatus()==0) R.drawable.btn_radio1 else R.drawable.btn_radio2
        holder.selectStatusView.setImageResource(selectStatus)
        //1 会议结束 2 等待中 4 会议中
        if(item.getState()==1)
        {
            holder.statusLogoView.setImageResource(R.drawable.icon_state03)
        }
        else if(item.getState()==2)
        {
            holder.statusLogoView.setImageResource(R.drawable.icon_state01)
        }
        else if(item.getState()==4)
        {
            // State 4 (in a meeting) shows the same logo as the meeting list.
            holder.statusLogoView.setImageResource(R.drawable.icon_state02)
        }else{
            // Any state other than 1, 2 or 4 gets the same icon as state 4, so every bind sets the
            // logo of a recycled row again.
            holder.statusLogoView.setImageResource(R.drawable.icon_state02)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogMeetingViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_meeting, parent, false)
        val viewHolder = DialogMeetingViewHolder(view)
        view.setOnClickListener {
            itemClickListener?.onItemClick(it, it.tag as Int)
        }
        return viewHolder
    }
}
