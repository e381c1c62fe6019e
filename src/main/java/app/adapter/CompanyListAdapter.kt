/*
 * Lists companies by localized name as selection rows, showing btn_radio1 when status is 0 and
 * btn_radio2 for any other status. Taps are reported by the position kept in the row tag, and a
 * null list yields no rows.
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
import com.evmevik.ipimmeeting.entity.ClsCompany

class CompanyListAdapter(
    private val context: Context,
    private val companies: List<ClsCompany>?
) : RecyclerView.Adapter<CompanyListAdapter.CompanySelectViewHolder>() {

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * A null list gives a count of 0, so onBindViewHolder is never reached with a null list.
     */
    override fun getItemCount(): Int = companies?.size ?: 0

    override fun onBindViewHolder(holder: CompanySelectViewHolder, position: Int) {
        holder.itemView.tag = position
        
        if (companies != null) {
            val company = companies[position]
            holder.nameView.text = company.getLocalizedName(context)
            
            val status = company.status
            holder.statusImage.setImageResource(
                if (status == 0) {
                    R.drawable.btn_radio1
                } else {
                    R.drawable.btn_radio2
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanySelectViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_dialog_company, parent, false)
        val holder = CompanySelectViewHolder(view)
        
        // Every row gets the handler, and the listener is read on each tap, so it may be set at
        // any time; with none set a tap does nothing.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(it, it.tag as Int)
        }
        
        return holder
    }

    inner class CompanySelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val statusImage: ImageView = itemView.findViewById(R.id.ivSelectStatus)
    }
}
