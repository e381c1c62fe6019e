/*
 * Shows a header with a QR code view, followed by one row per merchant of a ClsUser. Position 0 is
 * always the header, and later positions map to merchants at position minus 1; that merchant index
 * is what a click reports. updateUser only stores data, while setQrCode also calls
 * notifyDataSetChanged, so after updateUser the caller refreshes the list or calls setQrCode.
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
import app.view.QrCodeView
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsUser

class QrCodeCompanyListAdapter(private var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: OnItemClickListener?=null
    private var user: ClsUser?=null
    private var qrCode: String?=null
    var headerType=0
    private val companyType: Int=1
    /**
     * One QrCodeView is made with the adapter and reused as the header's item view; binding
     * position 0 updates this instance directly, not through the holder.
     */
    private var headerView=QrCodeView(context)

    override fun getItemCount():Int{
        var count=user?.merchants?.size ?: 0
        // The header always counts, so a null user or no merchants gives 1, and 3 merchants give
        // 4.
        return if(count>0) count+1 else 1
    }

    override fun getItemViewType(position: Int): Int {
        // headerType is public and defaults to 0, while merchant rows use 1; the two values must
        // differ for position 0 to be told apart.
        return if(position==0) headerType else companyType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position)==headerType){
            // A null code is passed as an empty string.
            headerView.bind(user,qrCode?:"")
        }else{
            if(user==null)return;
            val companyHolder = holder as CompanyViewHolder
            // Adapter position 3 maps to merchant index 2 because the header takes position 0; the
            // tag stores that index for the click handler.
            val realPosition = position -1
            companyHolder.itemView.tag = realPosition
            val item = user!!.merchants[realPosition]
            companyHolder.nameEnView.text=item.name_EN
            companyHolder.nameView.text=item.getCompanyName(context)
            companyHolder.categoryView.text = item.getIndustry(context)
            ImageLoader.loadImageWithPlaceholder(
                    context,
                    PrefsStore.instance.getAdminFlag()+"/"+item.logo,
                    R.drawable.defaultimg,
                    companyHolder.logoView);
        }
    }
    inner class HeaderViewHolder(view: View):RecyclerView.ViewHolder(view)
    inner class CompanyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var logoView: ImageView = view.findViewById(R.id.ivCompanyLogo)
        var nameView: TextView = view.findViewById(R.id.tvCompanyName)
        var nameEnView: TextView = view.findViewById(R.id.tvCompanyNameEn)
        var categoryView: TextView = view.findViewById(R.id.tvCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       if(viewType==headerType){
           return HeaderViewHolder(headerView)
       }
        val view = LayoutInflater.from(context).inflate(R.layout.item_company, parent, false)
        val viewHolder = CompanyViewHolder(view)
        if(itemClickListener!=null){
            view.setOnClickListener {
                itemClickListener?.onItemClick(it, it.tag as Int)
            }
        }
        return viewHolder
    }

    fun updateUser(data:ClsUser?,code:String?){
        user = data
        qrCode=code
    }
    fun setQrCode(qrCode:String){
        this.qrCode=qrCode;
        notifyDataSetChanged();
    }
}
