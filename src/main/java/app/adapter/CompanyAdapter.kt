/*
 * Lists companies with logo, English name, localized name and industry, reading from the ArrayList
 * passed in at construction. Each bind writes the position into the row tag, and the click handler
 * created with the row passes that tag to the listener.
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
import com.evmevik.ipimmeeting.entity.ClsCompany

class CompanyAdapter(
    private val context: Context,
    private val companies: ArrayList<ClsCompany>
) : RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder>() {

    /**
     * This is attached only to rows created after it is set, since onCreateViewHolder checks it
     * once per row.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        holder.itemView.tag = position
        
        // The list is held by reference, so a caller that changes it must notify the adapter, or
        // the count and the bound rows fall out of step.
        val company = companies[position]
        holder.companyNameEn.text = company.name_EN
        holder.companyName.text = company.getCompanyName(context)
        holder.category.text = company.getIndustry(context)
        
        // The logo path joins the admin flag from PrefsStore and the company's logo with a slash,
        // and defaultimg is the placeholder.
        ImageLoader.loadImageWithPlaceholder(
            context,
            PrefsStore.getAdminFlag() + "/" + company.logo,
            R.drawable.defaultimg,
            holder.logo
        )
    }

    override fun getItemCount(): Int = companies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_company, parent, false)
        val holder = CompanyViewHolder(view)
        
        if (listener != null) {
            holder.itemView.setOnClickListener { v ->
                listener?.onItemClick(v, v.tag as Int)
            }
        }
        
        return holder
    }

    inner class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.ivCompanyLogo)
        val companyName: TextView = itemView.findViewById(R.id.tvCompanyName)
        val companyNameEn: TextView = itemView.findViewById(R.id.tvCompanyNameEn)
        val category: TextView = itemView.findViewById(R.id.tvCategory)
    }
}
