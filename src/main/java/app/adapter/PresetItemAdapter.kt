/*
 * Lists preset items by name with a radio icon that reflects each item's isSelect flag, and
 * reports taps by the adapter position stored in the row tag. The adapter only reads isSelect, so
 * changing the selection means updating the items and then notifying the adapter.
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
import com.evmevik.ipimmeeting.entity.ClsPresetItem

class PresetItemAdapter(
    private val context: Context,
    private val presetItems: ArrayList<ClsPresetItem>
) : RecyclerView.Adapter<PresetItemAdapter.PresetViewHolder>() {

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.itemView.tag = position
        
        val item = presetItems[position]
        holder.applyItemName.text = item.getName(context)
        
        val isSelect = item.isSelect
        // Selected items show btn_radio2, and unselected ones show btn_radio1.
        holder.selectIcon.setImageResource(
            if (isSelect) {
                R.drawable.btn_radio2
            } else {
                R.drawable.btn_radio1
            }
        )
    }

    override fun getItemCount(): Int = presetItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_apply, parent, false)
        val holder = PresetViewHolder(view)
        
        // The listener is looked up on each tap, so setListener may be called before or after rows
        // exist.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, it.tag as Int)
        }
        
        return holder
    }

    /**
     * This is declared without inner, so holders keep no reference to the adapter.
     */
    class PresetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val applyItemName: TextView = itemView.findViewById(R.id.tvApplyItem)
        val selectIcon: ImageView = itemView.findViewById(R.id.ivSelect)
    }
}
