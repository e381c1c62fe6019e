/*
 * Lists the member's business cards with a letter index. The refresh layout drives loading:
 * autoRefresh fires its listener, which calls getCards. getCards fetches on Dispatchers.IO,
 * converts the "VCards" entry and passes the rows built by grouped to the adapter. grouped places
 * a header row before each run of cards that share a letter. After every response, the empty view
 * and SideView's letters are rebuilt from the adapter. Touching a letter scrolls the list to that
 * section's index.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BusinessCardAdapter
import app.joinactivity.BusinessCardBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.SortKeyHelper
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsBusinessCard
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The member's business cards (GetVCardList, key "VCards"), grouped A–Z by the sort key of the
 * name, with the index bar beside the list; a card opens its detail.
 */
class BusinessCardActivity : BaseActivity() {
    private lateinit var binding: BusinessCardBinding
    private lateinit var adapter: BusinessCardAdapter
    /**
     * The list and the index-bar callback share this one layout manager, so the scroll acts on the
     * list that is shown.
     */
    private val layoutManager by lazy { LinearLayoutManager(appContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BusinessCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.tvTitle.text = getString(R.string.business_card)
        binding.toolbar.ivBack.setOnClickListener { finish() }

        adapter = BusinessCardAdapter(appContext, ArrayList())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(Intent(appContext, BusinessCardDetailActivity::class.java)
                    .putExtra("cardId", adapter.cards[position].memberID))
            }
        })
        binding.lvBusinessCard.layoutManager = layoutManager
        binding.lvBusinessCard.adapter = adapter
        // A letter with no entry in the section map does nothing, so no scroll happens.
        binding.sideView.onLetterTouched = { letter ->
            adapter.getSectionIndexes()[letter]?.let { layoutManager.scrollToPositionWithOffset(it, 0) }
        }

        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener { getCards() }
        // autoRefresh triggers the first load through the listener set above.
        binding.refreshLayout.autoRefresh()
    }

    private fun getCards() {
        // Without a network the refresh ends as failed, and the list, empty view and letters keep
        // their previous state.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            binding.refreshLayout.finishRefresh(false)
            return
        }
        launch {
            val response = withContext(Dispatchers.IO) { ApiMethods.getVCardList() }
            // Only status "1" replaces the cards. A conversion error is printed and leaves the
            // previous list in place. Statuses not listed here fall through with no message.
            when (response.status) {
                "1" -> try {
                    val data = response.jsonResult as Map<String, Any>
                    val cards: List<ClsBusinessCard> = ObjectMapper().convertValue(
                        data["VCards"], object : TypeReference<List<ClsBusinessCard>>() {})
                    adapter.setCards(grouped(cards))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                "2" -> CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                "311", "312" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "9999" -> ToastHelper.showToastText(appContext, response.errorMsg)
            }
            // This runs for every status, so the spinner always stops, and the empty view and
            // index letters match whatever the adapter holds now.
            binding.refreshLayout.finishRefresh(true)
            binding.llEmptyData.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            binding.sideView.letters = adapter.getSectionTitles().toList()
        }
    }

    /** A name's section: the first letter of its sort key, "#" when that is no latin letter. */
    private fun letterOf(name: String): String =
        SortKeyHelper.normalize(SortKeyHelper.toPinyin(name)).takeIf { it.matches(Regex("[A-Z]")) } ?: "#"

    /** The cards sorted by sort key ("#" last), each section headed by a row of type 1. */
    private fun grouped(cards: List<ClsBusinessCard>): ArrayList<ClsBusinessCard> {
        val rows = ArrayList<ClsBusinessCard>()
        // false sorts before true, so cards with a latin section letter come first, ordered by
        // their upper-cased pinyin, and "#" cards come last. Example: cards whose letters are Z, #
        // and A end up as A, Z, #.
        val sorted = cards.sortedWith(compareBy({ letterOf(it.MemberName) == "#" },
            { SortKeyHelper.toPinyin(it.MemberName).uppercase() }))
        for (card in sorted) {
            val letter = letterOf(card.MemberName)
            // The last row may be a header, whose MemberName is the letter itself. This comparison
            // relies on letterOf mapping a single letter or "#" back to itself; otherwise
            // duplicate headers would appear.
            if (rows.isEmpty() || letterOf(rows.last().MemberName) != letter) {
                rows.add(ClsBusinessCard().apply { MemberName = letter; Type = 1 })
            }
            rows.add(card)
        }
        return rows
    }
}
