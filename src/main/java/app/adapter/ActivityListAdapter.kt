/*
 * Lists activities by title as selection rows, marking each with one of two radio drawables chosen
 * from is_Long_Team. Taps are reported by the position kept in the row's tag, and a null list is
 * treated as empty.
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
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity

class ActivityListAdapter(
    private val context: Context,
    private val activities: List<ClsActivity>?
) : RecyclerView.Adapter<ActivityListAdapter.ActivitySelectViewHolder>() {

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ActivitySelectViewHolder, position: Int) {
        holder.itemView.tag = position
        
        if (activities != null) {
            val activity = activities[position]
            holder.nameView.text = activity.getTitle(context)
            
            // Only 0 gives btn_radio1; any other value, negatives included, gives btn_radio2.
            val islongTeam = activity.is_Long_Team
            holder.statusImage.setImageResource(
                if (islongTeam == 0) {
                    R.drawable.btn_radio1
                } else {
                    R.drawable.btn_radio2
                }
            )
        }
    }

    /**
     * A null list gives a count of 0, so onBindViewHolder is never called in that state.
     */
    override fun getItemCount(): Int = activities?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivitySelectViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_dialog_company, parent, false)
        val holder = ActivitySelectViewHolder(view)
        
        // Every row gets this handler, and it looks the listener up at tap time, so setListener
        // works before or after rows exist; with no listener a tap does nothing.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, it.tag as Int)
        }
        
        return holder
    }

    inner class ActivitySelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val statusImage: ImageView = itemView.findViewById(R.id.ivSelectStatus)
    }
}
