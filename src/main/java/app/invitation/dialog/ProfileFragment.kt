/*
 * Builds the profile screen and wires its rows to other screens. createContentView inflates
 * fragment_profile, and onViewCreated sets up the toolbar and attaches one click listener per row
 * through open. onResume fills in the member name from PrefsStore each time the fragment returns
 * to the front. The logout row hands off to CommonUtil with three string resources.
 */
package app.invitation.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.joinactivity.ToolbarBinding
import app.ui.base.BaseFragment
import app.util.CommonUtil
import app.util.PrefsStore
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.activity.ActActivity
import com.evmevik.ipimmeeting.ui.profile.BusinessCardActivity
import com.evmevik.ipimmeeting.ui.profile.CompanyActivity
import com.evmevik.ipimmeeting.ui.profile.LanguageSettingActivity
import com.evmevik.ipimmeeting.ui.profile.ModifyPwdActivity
import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity

/**
 * The profile tab: the user's name and the entries to the profile screens; log out goes through the
 * app's logout dialog, asked with Cancel beside OK; OK clears the session and opens the login screen.
 */
class ProfileFragment : BaseFragment() {

    companion object {
        /**
         * Kept in the companion so that getTag() can be called without an instance, as
         * ProfileFragment.getTag().
         */
        private var TAG = "ProfileFragment"
        fun getTag(): String = TAG
    }

    /**
     * attachToRoot is false: container only supplies LayoutParams, and this method does not add
     * the view to it.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = ToolbarBinding.bind(view.findViewById(R.id.toolbar))
        toolbar.tvTitle.text = getString(R.string.menu_profile)
        // GONE rather than INVISIBLE, so the back icon takes no space in the toolbar.
        toolbar.ivBack.visibility = View.GONE
        open(view, R.id.tvProfileQrCode, MyQrCodeActivity::class.java)
        open(view, R.id.tvProfileCompanies, CompanyActivity::class.java)
        open(view, R.id.tvProfileCards, BusinessCardActivity::class.java)
        open(view, R.id.tvProfileRegistrations, ActActivity::class.java)
        open(view, R.id.tvProfileLanguage, LanguageSettingActivity::class.java)
        open(view, R.id.tvProfilePwd, ModifyPwdActivity::class.java)
        view.findViewById<View>(R.id.tvProfileLogout).setOnClickListener {
            CommonUtil.showLogoutDialog(requireActivity(), R.string.profile_sure_to_logout, R.string.profile_logout, R.string.cancel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume rather than once, so a name changed while another screen was on top
        // shows up. A null view or TextView skips the update, and a null user or memberName shows
        // an empty string.
        view?.findViewById<TextView>(R.id.tvProfileName)?.text = PrefsStore.instance.getKeeperUser()?.memberName ?: ""
    }

    private fun open(view: View, id: Int, screen: Class<*>) {
        // Builds a fresh Intent with no extras on each click. requireContext() throws
        // IllegalStateException if the fragment is no longer attached.
        view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}
