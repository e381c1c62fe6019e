/*
 * Shows one business card as a list whose position 0 is a header view and whose later rows are the
 * card's merchants, with names, industry and logo. setBusinessCard stores the card and triggers a
 * full rebind. The header then binds the card even when it is null, and merchant rows map position
 * p to merchants[p - 1]. Row clicks report the merchant index through the tag, not the adapter
 * position.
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
import app.view.BusinessCardHeaderView
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsBusinessCard

class BusinessCardDetailAdapter(private val context: Context) : 
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headerViewType = 0
    private val itemViewType = 1
    private var listener: OnItemClickListener? = null
    /**
     * One header view is built with the adapter and reused, since only position 0 ever has the
     * header type.
     */
    private val headerView: BusinessCardHeaderView = BusinessCardHeaderView(context)
    private var businessCard: ClsBusinessCard? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            return HeaderViewHolder(headerView)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_company, parent, false)
            val holder = BusinessCompanyViewHolder(view)
            // The listener is checked once per created row, so it must be set before merchant rows
            // are first inflated for them to report clicks.
            if (listener != null) {
                holder.itemView.setOnClickListener { v ->
                    listener?.onItemClick(v, v.tag as Int)
                }
            }
            return holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == headerViewType) {
            headerView.bind(businessCard);
        } else {
            // With a null card getItemCount returns 1, so in that state only the header row is
            // requested.
            if(businessCard == null)
                return;
            // Item view binding
            val itemHolder = holder as BusinessCompanyViewHolder
            itemHolder.itemView.tag = position - 1 // -1 because header takes position 0
            
            val merchant = businessCard!!.merchants[position - 1] // -1 because header takes position 0
            
            itemHolder.companyNameEn.text = merchant.name_EN
            itemHolder.companyName.text = merchant.getCompanyName(context)
            itemHolder.category.text = merchant.getIndustry(context)

            // The logo path is the admin flag from PrefsStore, a slash, then the merchant's logo
            // value, with defaultimg passed as the placeholder.
            ImageLoader.loadImageWithPlaceholder(
                context,
                PrefsStore.getAdminFlag() + "/" + merchant.logo,
                R.drawable.defaultimg,
                itemHolder.logo
            )
        }
    }

    override fun getItemCount(): Int {
        // Total count = 1 (header) + number of items
        val itemCount = businessCard?.merchants?.size ?: 0;
        // Example: 3 merchants give 4 rows, the header plus positions 1 to 3 mapping to indexes 0
        // to 2; a null card or an empty merchant list gives 1, so the header always shows.
        return if (itemCount > 0) 1 + itemCount else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else itemViewType
    }

    fun setBusinessCard(businessCard: ClsBusinessCard?) {
        this.businessCard = businessCard
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class BusinessCompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.ivCompanyLogo)
        val companyName: TextView = itemView.findViewById(R.id.tvCompanyName)
        val companyNameEn: TextView = itemView.findViewById(R.id.tvCompanyNameEn)
        val category: TextView = itemView.findViewById(R.id.tvCategory)
    }
}
