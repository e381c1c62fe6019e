/*
 * Shows the meeting list, where a row's content depends on meeting state. State 1 rows show the
 * begin-to-end range with its length in minutes, a completed badge and, when flagged, a
 * questionnaire link. Other rows show the appointment or start time, a meeting-type label chosen
 * by pair method and language, and a waiting or in-meeting badge. Row positions reach
 * itemClickListener through the view tag.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import app.util.CommonUtil
import app.util.LocaleUtil
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsMeeting

class MeetingAdapter(private val context: Context, private val meetings: ArrayList<ClsMeeting>) : RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder>() {
    var itemClickListener: OnItemClickListener?=null
    /**
     * Compared with LocaleUtil's zh and cn codes during binding to choose which meeting-type view
     * is visible, so it should be set before rows are bound.
     */
    var language:String?=null
    override fun getItemCount(): Int {
        return meetings.size
    }
    inner class MeetingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val meetingNoLabelView:TextView=view.findViewById(R.id.tv_meeting_no)
        val meetingNoView: TextView = view.findViewById(R.id.tvMeetingNo)
        val statusView:TextView=view.findViewById(R.id.tvMeetingStatus)
        val statusLogoView: ImageView = view.findViewById(R.id.ivMeetingStatusLogo)
        val companyNameView: TextView = view.findViewById(R.id.tvCompanyName)
        val companyNameEnView: TextView = view.findViewById(R.id.tvCompanyNameEn)
        val appointmentView:TextView=view.findViewById(R.id.tvAppointment)
        val meetingTimeView: TextView = view.findViewById(R.id.tvMeetingTime)
        val meetingTypeView: TextView = view.findViewById(R.id.tvMeetingType)
        val meetingType1View: TextView = view.findViewById(R.id.tvMeetingType1)
        val lineView: View = view.findViewById(R.id.view_line1)
        val investigationView: TextView = view.findViewById(R.id.tvInvestigation)
        val meetTypeView: TextView = view.findViewById(R.id.tvMeetType)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
        holder.itemView.tag = position
        var item = meetings[position]
        holder.meetingNoLabelView.text = context.getString(R.string.meeting_no)
        holder.meetingNoView.text = item.getMeet_Search_ID()
        holder.companyNameView.text = item.getMeetMerchantName(context)
        // Meet type 0 uses meet_type_0; every other value uses meet_type_1.
        var meetType=if (item.getMeet_Type()==0) R.string.meet_type_0 else R.string.meet_type_1;
        holder.meetTypeView.text=context.getString(meetType)

        // An empty English merchant name hides its view; otherwise the view is made visible again,
        // since this holder may have hidden it for an earlier row.
        if(item.getMeet_MerchantName_EN().length==0){
            holder.companyNameEnView.visibility=View.GONE
        }else{
            holder.companyNameEnView.visibility=View.VISIBLE
            holder.companyNameEnView.text=item.getMeet_MerchantName_EN()
        }
        // The booking account name is shown only for pair method 1 and only when it is non-empty;
        // in every other case the view is hidden.
        if(item.getPairMethod()==1 && item.getReserve_Account_Name().length!=0) {
            holder.appointmentView.visibility=View.VISIBLE
            holder.appointmentView.text=item.getReserve_Account_Name()
        }
        else
            holder.appointmentView.visibility=View.GONE

        if(item.getState()==1){
            // The time text is built in two steps: the formatted begin-to-end range, then
            // R.string.minute filled with the computed duration is appended, so a duration of 45
            // adds that string filled with 45 after the range.
            holder.meetingTimeView.text= CommonUtil.formatTimeRange(item.getMeet_Begin_Time(),item.getMeet_End_Time())
            var duration=CommonUtil.durationMinutesBetween(item.getMeet_Begin_Time(),item.getMeet_End_Time())
            var tempTime = holder.meetingTimeView.text.toString()
            tempTime += context.getString(R.string.minute,duration)
            holder.meetingTimeView.text = tempTime


            // Both meeting-type labels are hidden for finished meetings, which is why their text
            // is not set in this branch.
            holder.meetingTypeView.visibility = View.GONE
            holder.meetingType1View.visibility = View.GONE
            holder.statusLogoView.setImageResource(R.drawable.icon_state03)
            holder.statusView.setText(context.resources.getString(R.string.meeting_status_completed))
            holder.statusView.setBackground(context.getDrawable(R.drawable.bg_meeting_status_green))
            // Only the value 2 shows the underlined questionnaire link and its separator line; any
            // other value hides both.
            if (item.getIs_Answer_Question() == 2) {
                holder.lineView.visibility = View.VISIBLE
                holder.investigationView.text = context.getText(R.string.has_questionnaire_to_answer)
                holder.investigationView.visibility = View.VISIBLE
                // setPaintFlags replaces the whole flag set with the underline flag alone.
                holder.investigationView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            } else {
                holder.lineView.visibility = View.GONE
                holder.investigationView.visibility = View.GONE
            }
        }
        else {
            var tempTime=""
            // Pair method 1 labels the row as an appointment and shows the appointment time; any
            // other value labels it temporary and shows the begin time.
            if(item.getPairMethod()==1){
                holder.meetingTypeView.text=context.resources.getString(R.string.appointment_meeting)
                holder.meetingType1View.text=context.resources.getString(R.string.appointment_meeting)

                tempTime = item.getAppointment_Time()

            }
            else {
                holder.meetingTypeView.text=context.resources.getString(R.string.temporary_meeting)
                holder.meetingType1View.text=context.resources.getString(R.string.temporary_meeting)

                tempTime = item.getMeet_Begin_Time()
            }

            holder.meetingTimeView.text = tempTime
            // The questionnaire link belongs only to finished meetings, so it is hidden here in
            // case this holder last showed a state 1 row.
            holder.lineView.visibility = View.GONE
            holder.investigationView.visibility = View.GONE
            // Both labels got the same text above, so this only picks which of the two layout
            // views is visible: meetingTypeView for the zh and cn codes, meetingType1View
            // otherwise.
            if(language==LocaleUtil.instance.getLangZh() || language==LocaleUtil.instance.getLangCn()){
                holder.meetingTypeView.visibility = View.VISIBLE
                holder.meetingType1View.visibility= View.GONE
            }
            else {
                holder.meetingTypeView.visibility = View.GONE
                holder.meetingType1View.visibility= View.VISIBLE
            }
            // In this branch only states 4 and 2 set the status text, background and icon.
            when (item.getState()) {
                4 -> {
                    holder.statusView.setText(context.resources.getString(R.string.meeting_status_meeting))
                    holder.statusView.setBackground(context.getDrawable(R.drawable.bg_meeting_status_yellow))
                    holder.statusLogoView.setImageResource(R.drawable.icon_state02)
                }
                2 -> {
                    holder.statusView.setText(context.resources.getString(R.string.meeting_status_waiting))
                    holder.statusView.setBackground(context.getDrawable(R.drawable.bg_meeting_status_red))
                    holder.statusLogoView.setImageResource(R.drawable.icon_state01)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meeting, parent, false)
        val viewHolder = MeetingViewHolder(view)
        // Must be set before rows are created; rows made while it is null get no click handler.
        if (itemClickListener != null) {
            view.setOnClickListener {
                itemClickListener!!.onItemClick(it, it.tag as Int)
            }
        }
        return viewHolder
    }
}
