/*
 * Binds a ClsExhibitor list to exhibitor rows: localized name, English merchant name, localized
 * industry, and a logo loaded through ImageLoader with a placeholder. Each bound row keeps its
 * position in its tag, and the row's click handler passes that position to itemClickListener.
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
import com.evmevik.ipimmeeting.entity.ClsExhibitor

class ExhibitorAdapter(private var context: Context, private var exhibitorLists: ArrayList<ClsExhibitor>) : RecyclerView.Adapter<ExhibitorAdapter.ExhibitorViewHolder>() {
    /**
     * Must be assigned before the RecyclerView creates its rows, because onCreateViewHolder
     * attaches the click handler only when this is non-null at that moment.
     */
    var itemClickListener: OnItemClickListener?=null

    override fun getItemCount(): Int {
        return exhibitorLists.size
    }
    inner class ExhibitorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var logoView: ImageView = view.findViewById(R.id.ivExhibitorLogo);
        var nameView: TextView = view.findViewById(R.id.tvExhibitorName)
        var nameEnView: TextView = view.findViewById(R.id.tvExhibitorNameEn)
        var industryView: TextView = view.findViewById(R.id.tvExhibitor)
    }

    override fun onBindViewHolder(holder: ExhibitorViewHolder, position: Int) {
        // Read back as an Int by the click handler, so a click reports the index into
        // exhibitorLists.
        holder.itemView.tag = position
        var item = exhibitorLists[position]
        holder.nameView.text = item.getName(context)
        holder.nameEnView.text=item.getMerchantName_EN()
        holder.industryView.text = item.getIndustry(context)
        // The image address is the PrefsStore admin flag value, a slash, then the merchant logo
        // path; defaultimg is passed as the placeholder.
        ImageLoader.loadImageWithPlaceholder(
            context,
            PrefsStore.instance.getAdminFlag()+"/"+item.getMerchant_Logo(),
            R.drawable.defaultimg,
            holder.logoView);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExhibitorViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_exhibitor, parent, false)
        val viewHolder = ExhibitorViewHolder(view)
        if (itemClickListener != null) {
            view.setOnClickListener {
                itemClickListener?.onItemClick(it, it.tag as Int)
            }
        }
        return viewHolder
    }
}
