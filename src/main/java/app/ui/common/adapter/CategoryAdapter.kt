/*
 * Shows a list of meeting filters in a RecyclerView, one row each with its name and a selection
 * icon. onCreateViewHolder inflates a row and gives it one click handler, which passes the clicked
 * view and its row position to the listener set through setListener. onBindViewHolder fills in the
 * text and icon and writes that position into the view's tag. A null list shows no rows.
 */
package app.ui.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsMeetingFilter

class CategoryAdapter(private val context: Context, private val categories: List<ClsMeetingFilter>?) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Null until setListener is called, so clicks before then are dropped by the safe call.
     */
    private var listener: OnCategoryClickListener? = null

    interface OnCategoryClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return categories?.size ?: 0
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Set on every bind because recycled views move to new positions, and the click handler
        // reads the position from this tag.
        holder.itemView.tag = position
        if (categories != null) {
            holder.nameText.text = categories[position].filterName
            // Only selectStatus 0 hides the icon; any other value, such as 1 or -1, shows it.
            when(categories[position].selectStatus) {
                0 -> holder.selectIcon.visibility = View.GONE
                else -> {holder.selectIcon.visibility = View.VISIBLE}
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Passing false leaves adding the row to RecyclerView, while parent still supplies the
        // layout params.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
        val holder = CategoryViewHolder(view)

        // the item position is stored in the view's tag by onBindViewHolder
        view.setOnClickListener { v -> listener?.onItemClick(v, v.tag as Int) }

        return holder
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectIcon: ImageView = view.findViewById(R.id.ivSelect)

        val nameText: TextView = view.findViewById(R.id.tvCategoryName)
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    fun setListener(listener: OnCategoryClickListener) {
        this.listener = listener
    }
}
