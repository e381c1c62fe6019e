/*
 * Feeds a RecyclerView with a flat list of business cards in which some entries act as section
 * header rows, and builds an index of section keys alongside it. onCreateViewHolder and
 * onBindViewHolder both branch on getItemViewType, so a header row gets a SectionViewHolder and
 * any other row a CardViewHolder. Callers pass new data through setCards, which rebuilds
 * sectionTitles and sectionIndexes before asking the view to redraw, so the index and the rows
 * stay in step. Card rows show the member name, an avatar loaded from a path built from a stored
 * prefix, and the first merchant's company name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.util.CommonUtil;
import app.util.ImageLoader;
import app.util.PrefsStore;
import app.util.SortKeyHelper;

import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.entity.ClsBusinessCard;
import com.evmevik.ipimmeeting.entity.ClsCompany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BusinessCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Not set in this class, so it keeps the int default of 0; it must stay different from
     * typeLetter, or card rows would be inflated and bound as headers.
     */
    public int typeCard;
    public final int typeLetter=1;
    /**
     * Held by reference, as setCards also assigns it, so changes the caller makes to the same list
     * are seen here.
     */
    public ArrayList<ClsBusinessCard> cards;

    /**
     * Maps each section key to the position of its first row in cards; filled only by
     * updateSections.
     */
    public HashMap<String, Integer> sectionIndexes=new HashMap<String, Integer>();
    public final ArrayList<String> sectionTitles=new ArrayList<String>();

    public OnItemClickListener listener;

    public BusinessCardAdapter(Context context, ArrayList<ClsBusinessCard> cards) {
        this.context = context;
        this.cards = cards;
    }
    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose type is 1 are headers, and they show only the member name as their label.
        if(cards.get(position).getType() == 1)
            return  typeLetter;
        else
            return typeCard;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType=getItemViewType(position);

        ClsBusinessCard card= cards.get(position);
        if(viewType==typeLetter){
            ((SectionViewHolder)holder).getSectionView().setText(card.getMemberName());
        }else{
            CardViewHolder cardViewHolder=((CardViewHolder) holder);
            cardViewHolder.getNameView().setText(card.getMemberName());
            // The image path is the stored admin flag value, a slash, then the card's logo; for
            // example, prefix "p" and logo "a.png" give "p/a.png". The profile icon shows until
            // the image loads.
            String logo=PrefsStore.INSTANCE.getAdminFlag()+"/"+card.getLogo();
            ImageLoader.INSTANCE.loadCroppedImageWithPlaceholder(context,logo, R.drawable.icon_profile,cardViewHolder.getAvatar());

            ArrayList<ClsCompany> companies= card.getMerchants();
            // With no merchants the company text is cleared, so a recycled holder shows no company.
            if(companies.size()>0){
                cardViewHolder.getCompanyView().setText(companies.get(0).getCompanyName(context));
            }else{
                cardViewHolder.getCompanyView().setText("");
            }
            
            // The listener is read at bind time, so one set after rows are bound reaches them only
            // when they are bound again; the position passed on click is the one captured here.
            if(listener!=null){
                cardViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View it) {
                       listener.onItemClick(it,position);
                    }
                });
            }
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType==typeLetter){
            View view= LayoutInflater.from(context).inflate(R.layout.item_business_card_letter,parent,false);
            holder=new SectionViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_business_card, parent, false);
            holder=new BusinessCardAdapter.CardViewHolder(view);
        }
        return holder;
    }

    /**
     * Returns the live map rather than a copy, so callers see whatever the latest updateSections
     * left.
     */
    public final HashMap<String,Integer> getSectionIndexes() {
        return this.sectionIndexes;
    }
    public final List<String> getSectionTitles() {
        return sectionTitles;
    }

    /**
     * Rebuilds the section titles and their first positions; names whose sort key is not
     * made of latin letters fall under "#".
     */
    public final void updateSections(){
        String title="#";
        String previousTitle="";
        if(sectionTitles.size()>0)
            sectionTitles.clear();

        if(sectionIndexes.size()>0)
            sectionIndexes.clear();

        int size=cards.size();
        for (int i = 0; i < size; i++) {
            title=cards.get(i).getMemberName();
            title=SortKeyHelper.INSTANCE.toPinyin(title);
            title=SortKeyHelper.INSTANCE.normalize(title);
            // An empty key passes this pattern and stays empty; only a key containing a non-latin
            // character becomes "#".
            if(!CommonUtil.INSTANCE.matchesRegex("^[a-zA-Z]*$",title))
                title="#";
            // The previous row's key is worked out the same way. For the first row it is "" and is
            // not turned into "#", so the first row starts a section unless its own key is also
            // empty.
            if(i-1>=0){
                previousTitle=cards.get(i-1).getMemberName();
                previousTitle=SortKeyHelper.INSTANCE.toPinyin(previousTitle);
                previousTitle=SortKeyHelper.INSTANCE.normalize(previousTitle);
            }else{
                previousTitle="";
            }
            if(!CommonUtil.INSTANCE.matchesRegex("^[a-zA-Z]*$",previousTitle) && i>0)
                previousTitle="#";
            // A section starts wherever the key changes between neighbouring rows, and keys are
            // the full normalized names. Example: keys A, A, B give titles [A, B] and indexes A→0,
            // B→2. A key that comes back after a different one adds a second title, and its index
            // moves to the later row.
            if(!previousTitle.equals(title)){
                sectionIndexes.put(title,i);
                sectionTitles.add(title);
            }

        }
    }

    public final void setCards( ArrayList<ClsBusinessCard> lists) {
        this.cards = lists;
        // Sections are rebuilt before the redraw, so any index lookup made during it already sees
        // the new list.
        this.updateSections();
        super.notifyDataSetChanged();
    }


    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener=listener;
    }
    /**
     * SectionViewHolder
     * **/
     public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionView;

        public SectionViewHolder(View view) {
            super(view);
            this.sectionView = view.findViewById(R.id.tvSection);
        }

        public final TextView getSectionView() {
            return this.sectionView;
        }
    }
    /**
     * CardViewHolder
     * **/
     public final class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView companyView;
        public ImageView avatar;

        public RelativeLayout container;

        public CardViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.rl_card_container);
            this.avatar = view.findViewById(R.id.ivHeader);
            this.nameView = view.findViewById(R.id.tvPersonName);
            this.companyView = view.findViewById(R.id.tvCompanyName);
        }

        public final ImageView getAvatar() {
            return this.avatar;
        }

        public final RelativeLayout getContainer() {
            return this.container;
        }

        public final TextView getCompanyView() {
            return this.companyView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
