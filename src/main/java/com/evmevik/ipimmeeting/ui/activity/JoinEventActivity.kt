/*
 * Shows and submits a merchant's registration form for one event: the roles it takes, its
 * interests, booth location, attendance mode and up to three contacts. On create it reads the
 * event ID, merchant ID and a join type from the intent. Type 0 starts an empty form prefilled
 * from the stored user. Any other type first fetches the saved registration and copies it into the
 * views, and types other than 0 and 1 make the form read-only. Listeners flip role and mode flags,
 * add, remove and shift contact slots, and open pickers for interests and area codes. Commit
 * validates the form, gathers twenty text values with the flags, and sends a new join or an edit
 * on an IO dispatcher, then maps the response status and error code to toasts, dialogs or logout
 * prompts.
 */
package com.evmevik.ipimmeeting.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.evmevik.ipimmeeting.entity.ClsAreaCode
import app.joinactivity.JoinActivityBinding
import app.db.AreaCodeDao
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import java.util.ArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinEventActivity : BaseActivity() {

    /**
     * Type 0 sends a new join and type 1 sends an edit. Any other value shows the loaded
     * registration with no commit button. Every nonzero value also makes readIntentExtras fetch
     * the saved record from the server.
     */
    private var joinType: Int = 0
    /**
     * Both IDs stay empty when the intent lacks them, and they are sent unchanged with every load
     * and submit request.
     */
    private var activityId: String = ""
    private var merchantId: String = ""
    /**
     * Stays null until a load succeeds or fillFromActivity creates an empty one for a new join.
     * Interest picks are written into it, so while it is null a picked interest ID is dropped and
     * only the label changes.
     */
    private var activity: ClsActivity? = null
    /**
     * Role flags, toggled by roleToggleListener and overwritten from a loaded record. validateForm
     * needs supplier or purchaser to be set, and collectAndSubmit sends interest values only for
     * the roles that are set.
     */
    private var supplier: Boolean = false
    private var purchaser: Boolean = false
    /**
     * Sent with both joins and edits, but validation never looks at it.
     */
    private var invited: Boolean = false
    /**
     * Attendance flags: at least one must be set to commit, and only submitJoin passes them to the
     * server.
     */
    private var online: Boolean = false
    private var offline: Boolean = false
    /**
     * Read from the local database in readIntentExtras. List order matters: the picker's reported
     * index and the default code at index 0 both point into this list.
     */
    private var areaCodes: ArrayList<ClsAreaCode> = ArrayList()
    /**
     * After a successful join, 0 opens ActActivity and any other value just finishes this screen.
     */
    private var jumpActivityType: Int = 0

    /**
     * Inflated first in onCreate, because readIntentExtras can already write to the views through
     * fillFromActivity.
     */
    private lateinit var binding: JoinActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = JoinActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // Order matters here: binding is set above because this call may fill views, and it sets
        // joinType, which the next call uses to choose the title and the button text.
        readIntentExtras()
        initTitleAndCommitButton()
        bindListeners()
    }

    private fun readIntentExtras() {
        // Each missing extra keeps its field default, and a string extra that is present but null
        // also becomes empty.
        intent?.let {
            if (it.hasExtra("activityId")) {
                activityId = it.getStringExtra("activityId") ?: ""
            }
            if (it.hasExtra("para_merchant_id")) {
                merchantId = it.getStringExtra("para_merchant_id") ?: ""
            }
            if (it.hasExtra("para_join_type")) {
                joinType = it.getIntExtra("para_join_type", 0)
            }
            if (it.hasExtra("para_jump_activity_type")) {
                jumpActivityType = it.getIntExtra("para_jump_activity_type", 0)
            }
        }

        // Loaded before filling, because the new-join branch of fillFromActivity takes its default
        // area code from this list.
        areaCodes = AreaCodeDao(appContext).getAllAreaCodes()

        // Only a new join skips the network. activity is still null at this point, so
        // fillFromActivity takes its prefill branch. Edits and read-only views fetch the saved
        // record first, and the views are only filled once the response arrives.
        if (joinType != 0) {
            loadActivityMerchantInfo()
        } else {
            fillFromActivity()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTitleAndCommitButton() {
        binding.toolbar.tvTitle.text = getString(R.string.join_activity1)
        // Any other joinType, for example 2, hides the commit button and blocks touches inside the
        // content layout, so the loaded record can only be viewed.
        when (joinType) {
            0 -> binding.commitButton.text = getString(R.string.commit)
            1 -> binding.commitButton.text = getString(R.string.modify)
            else -> {
                binding.commitButton.visibility = View.GONE
                binding.contentLayout.setChildViewsCanTouch(false)
            }
        }
    }

    private fun bindListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }

        // The reload prompt only becomes visible after a failed load, so this retry is reachable
        // only from that state.
        binding.reloadingText.setOnClickListener(reloadListener)

        binding.supplierLayout.setOnClickListener(roleToggleListener)
        binding.purchaserLayout.setOnClickListener(roleToggleListener)
        binding.specialBuyerLayout.setOnClickListener(roleToggleListener)

        binding.selectSupplierText.setOnClickListener(selectInterestListener)
        binding.selectPurchaserText.setOnClickListener(selectInterestListener)

        binding.deleteContact1Image.setOnClickListener(deleteContactListener)
        binding.deleteContact2Image.setOnClickListener(deleteContactListener)
        binding.deleteContact3Image.setOnClickListener(deleteContactListener)

        binding.addContactText.setOnClickListener(addContactListener)
        binding.codeText.setOnClickListener(areaCodePickerListener)
        binding.code2Text.setOnClickListener(areaCodePickerListener)
        binding.code3Text.setOnClickListener(areaCodePickerListener)

        binding.onLineLayout.setOnClickListener(modeToggleListener)
        binding.offLineLayout.setOnClickListener(modeToggleListener)

        binding.commitButton.setOnClickListener(commitListener)
    }

    /**
     * Hides both the form and the reload prompt before fetching again. The load result shows the
     * form again on status 1, or shows the reload prompt again for statuses the response handler
     * does not list.
     */
    private val reloadListener = View.OnClickListener {
        binding.activityScrollView.visibility = View.GONE
        binding.reloadLayout.visibility = View.GONE
        loadActivityMerchantInfo()
    }

    /**
     * Each tap flips one role flag. For supplier and purchaser, the icon, the mask text and the
     * interest container follow the flag, so a role's interest inputs are visible only while that
     * role is set. The invited option only swaps its icon.
     */
    private val roleToggleListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.llSupplier -> {
                supplier = !supplier
                if (supplier) {
                    binding.supplierImage.setImageResource(R.drawable.btn_radio2)
                    binding.supplierMaskText.visibility = View.VISIBLE
                    binding.supplierContainer.visibility = View.VISIBLE
                } else {
                    binding.supplierImage.setImageResource(R.drawable.btn_radio1)
                    binding.supplierMaskText.visibility = View.GONE
                    binding.supplierContainer.visibility = View.GONE
                }
            }
            R.id.llPurchaser -> {
                purchaser = !purchaser
                if (purchaser) {
                    binding.purchaserImage.setImageResource(R.drawable.btn_radio2)
                    binding.purchaserMaskText.visibility = View.VISIBLE
                    binding.purchaserContainer.visibility = View.VISIBLE
                } else {
                    binding.purchaserImage.setImageResource(R.drawable.btn_radio1)
                    binding.purchaserMaskText.visibility = View.GONE
                    binding.purchaserContainer.visibility = View.GONE
                }
            }
            R.id.llSpecialBuyer -> {
                invited = !invited
                if (invited) {
                    binding.specialBuyerImage.setImageResource(R.drawable.btn_radio2)
                } else {
                    binding.specialBuyerImage.setImageResource(R.drawable.btn_radio1)
                }
            }
        }
    }

    // Request code 1000 picks supplier interests, 1001 purchaser interests
    private val selectInterestListener = View.OnClickListener { view ->
        val intent = Intent(appContext, ApplyItemActivity::class.java)
        intent.putExtra("activityId", activityId)

        // The supplier link sends type 0, the stored supplier interest ID and request code 1000.
        // Every other view sends type 1, the purchaser interest ID and 1001. onActivityResult
        // reads the request code to decide which label and ID to update.
        var requestCode = 1001
        if (view.id == R.id.tvSelectSupplier) {
            intent.putExtra("para_apply_item_type", 0)
            intent.putExtra("para_merchant_interest_id", activity?.sup_InterestID)
            requestCode = 1000
        } else {
            intent.putExtra("para_apply_item_type", 1)
            intent.putExtra("para_merchant_interest_id", activity?.interestID)
            requestCode = 1001
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Asks for confirmation first. Only the yes button runs deleteContact with the tapped icon's
     * ID, and no just closes the dialog.
     */
    private val deleteContactListener = View.OnClickListener { view ->
        DialogHelper.showConfirmDialog(
            appContext,
            R.string.sure_to_delete_contact,
            R.string.message,
            R.string.yes,
            DialogInterface.OnClickListener { _, _ ->
                deleteContact(view.id)
            },
            R.string.no,
            null
        )
    }

    // Removing a contact moves the contacts below it up by one slot
    private fun deleteContact(id: Int) {
        // Which fields get cleared depends on which later containers are visible. Example: with
        // all three slots shown, deleting contact 1 copies slot 2 into slot 1 and slot 3 into slot
        // 2, then hides and clears slot 3. With only slot 1 shown, slot 1 itself is hidden and
        // cleared.
        when (id) {
            R.id.ivDeleteContact1 -> {
                // A hidden slot 2 means slot 1 is the only one shown, so nothing shifts up and
                // slot 1 is emptied in place.
                if (binding.contactContainer2.visibility == View.GONE) {
                    binding.contactContainer1.visibility = View.GONE
                    binding.contactName1Edit.setText("")
                    binding.position1Edit.setText("")
                    binding.codeText.setText("")
                    binding.phoneEdit.setText("")
                    binding.email1Edit.setText("")
                } else if (binding.contactContainer3.visibility == View.GONE) {
                    binding.contactContainer2.visibility = View.GONE
                    binding.contactName1Edit.setText(binding.contactName2Edit.text)
                    binding.position1Edit.setText(binding.position2Edit.text)
                    binding.codeText.setText(binding.code2Text.text)
                    binding.phoneEdit.setText(binding.phone2Edit.text)
                    binding.email1Edit.setText(binding.email2Edit.text)
                    binding.contactName2Edit.setText("")
                    binding.position2Edit.setText("")
                    binding.code2Text.setText("")
                    binding.phone2Edit.setText("")
                    binding.email2Edit.setText("")
                } else {
                    binding.contactContainer3.visibility = View.GONE
                    binding.contactName1Edit.setText(binding.contactName2Edit.text)
                    binding.position1Edit.setText(binding.position2Edit.text)
                    binding.codeText.setText(binding.code2Text.text)
                    binding.phoneEdit.setText(binding.phone2Edit.text)
                    binding.email1Edit.setText(binding.email2Edit.text)
                    binding.contactName2Edit.setText(binding.contactName3Edit.text)
                    binding.position2Edit.setText(binding.position3Edit.text)
                    binding.code2Text.setText(binding.code3Text.text)
                    binding.phone2Edit.setText(binding.phone3Edit.text)
                    binding.email2Edit.setText(binding.email3Edit.text)
                    binding.contactName3Edit.setText("")
                    binding.position3Edit.setText("")
                    binding.code3Text.setText("")
                    binding.phone3Edit.setText("")
                    binding.email3Edit.setText("")
                }
            }
            // For contact 2, a visible slot 3 moves up into slot 2. Otherwise slot 2 is the last
            // one shown and is simply emptied.
            R.id.ivDeleteContact2 -> {
                if (binding.contactContainer3.visibility == View.GONE) {
                    binding.contactContainer2.visibility = View.GONE
                    binding.contactName2Edit.setText("")
                    binding.position2Edit.setText("")
                    binding.code2Text.setText("")
                    binding.phone2Edit.setText("")
                    binding.email2Edit.setText("")
                } else {
                    binding.contactContainer3.visibility = View.GONE
                    binding.contactName2Edit.setText(binding.contactName3Edit.text)
                    binding.position2Edit.setText(binding.position3Edit.text)
                    binding.code2Text.setText(binding.code3Text.text)
                    binding.phone2Edit.setText(binding.phone3Edit.text)
                    binding.email2Edit.setText(binding.email3Edit.text)
                    binding.contactName3Edit.setText("")
                    binding.position3Edit.setText("")
                    binding.code3Text.setText("")
                    binding.phone3Edit.setText("")
                    binding.email3Edit.setText("")
                }
            }
            // Slot 3 is always last, so deleting it never shifts any other slot.
            R.id.ivDeleteContact3 -> {
                binding.contactContainer3.visibility = View.GONE
                binding.contactName3Edit.setText("")
                binding.position3Edit.setText("")
                binding.code3Text.setText("")
                binding.phone3Edit.setText("")
                binding.email3Edit.setText("")
            }
        }
    }

    /**
     * Shows the first hidden slot, checked in order 1, 2, 3, and presets its code from the first
     * area code; for example, code 44 becomes "+44". With all three slots already shown, or with
     * no area codes loaded, a tap does nothing.
     */
    private val addContactListener = View.OnClickListener {
        if (areaCodes.size > 0) {
            val code = "+${areaCodes[0].code}"
            if (binding.contactContainer1.visibility == View.GONE) {
                binding.contactContainer1.visibility = View.VISIBLE
                binding.codeText.text = code
            } else if (binding.contactContainer2.visibility == View.GONE) {
                binding.contactContainer2.visibility = View.VISIBLE
                binding.code2Text.text = code
            } else if (binding.contactContainer3.visibility == View.GONE) {
                binding.contactContainer3.visibility = View.VISIBLE
                binding.code3Text.text = code
            }
        }
    }

    /**
     * Builds one label per area code in list order, such as "+44(name)". The index the dialog
     * reports therefore points straight back into areaCodes.
     */
    private val areaCodePickerListener = View.OnClickListener { view ->
        var codeArray = emptyArray<String>()
        areaCodes.forEach { code ->
            codeArray += "+${code.code}(${code.getName(appContext)})"
        }
        val dialog = AlertDialog.Builder(appContext)
        dialog.setItems(codeArray, DialogInterface.OnClickListener { dlg, which ->
            val code = "+${areaCodes[which].code}"
            // Only the code text that was tapped is changed, and it gets the same "+" form that
            // collectAndSubmit later strips.
            when (view.id) {
                R.id.tvCode -> binding.codeText.text = code
                R.id.tvCode2 -> binding.code2Text.text = code
                R.id.tvCode3 -> binding.code3Text.text = code
            }
            dlg.cancel()
        })
        dialog.show()
    }

    /**
     * Each tap flips one attendance flag and its radio icon. After a record is loaded these
     * layouts are disabled, so this listener only affects a new join.
     */
    private val modeToggleListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.llOnLine -> {
                online = !online
                if (online) binding.onLineImage.setImageResource(R.drawable.btn_radio2)
                else binding.onLineImage.setImageResource(R.drawable.btn_radio1)
            }
            R.id.llOffLine -> {
                offline = !offline
                if (offline) binding.offLineImage.setImageResource(R.drawable.btn_radio2)
                else binding.offLineImage.setImageResource(R.drawable.btn_radio1)
            }
        }
    }

    /**
     * Nothing is sent unless every check passes.
     */
    private val commitListener = View.OnClickListener {
        if (validateForm()) {
            collectAndSubmit()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and, for text
     * fields, focuses the bad field. The order is: a role, an attendance mode, a visible first
     * contact, then name, phone and email for each visible slot. Position and area code are never
     * checked.
     */
    private fun validateForm(): Boolean {
        if (!supplier && !purchaser) {
            ToastHelper.instance.showToast(appContext, R.string.select_your_activity_ID)
            return false
        }

        if (!online && !offline) {
            ToastHelper.instance.showToast(appContext, R.string.select_your_join_activity_type)
            return false
        }

        // Slot 1 is required, while slots 2 and 3 are checked only when visible.
        if (binding.contactContainer1.visibility == View.GONE) {
            ToastHelper.instance.showToast(appContext, R.string.pls_add_contanct)
            return false
        }

        var contacter = binding.contactName1Edit.text.toString().trim()
        var phone = binding.phoneEdit.text.toString().trim()
        var email = binding.email1Edit.text.toString().trim()

        if (contacter.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_contact)
            binding.contactName1Edit.requestFocus()
            return false
        }

        if (phone.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_phone)
            binding.phoneEdit.requestFocus()
            return false
        }

        // Length is counted after trimming, so "1234" is rejected and "12345" passes. Which
        // characters the phone contains is not checked.
        if (phone.length < 5) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_right_phone)
            binding.phoneEdit.requestFocus()
            return false
        }

        if (email.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_email)
            binding.email1Edit.requestFocus()
            return false
        }

        val pattern = "^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$"
        if (!Pattern.matches(pattern, email)) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email)
            binding.email1Edit.requestFocus()
            return false
        }

        // Slot 3 is checked only inside the slot 2 branch. This relies on the add and delete
        // listeners, which fill and remove slots from the top, so slot 3 is shown only after slot
        // 2.
        if (binding.contactContainer2.visibility == View.VISIBLE) {
            contacter = binding.contactName2Edit.text.toString().trim()
            phone = binding.phone2Edit.text.toString().trim()
            email = binding.email2Edit.text.toString().trim()

            if (contacter.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_contact)
                binding.contactName2Edit.requestFocus()
                return false
            }

            if (phone.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_phone)
                binding.phone2Edit.requestFocus()
                return false
            }

            if (phone.length < 5) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_right_phone)
                binding.phone2Edit.requestFocus()
                return false
            }

            if (email.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_email)
                binding.email2Edit.requestFocus()
                return false
            }

            if (!Pattern.matches(pattern, email)) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email)
                binding.email2Edit.requestFocus()
                return false
            }

            if (binding.contactContainer3.visibility == View.VISIBLE) {
                contacter = binding.contactName3Edit.text.toString().trim()
                phone = binding.phone3Edit.text.toString().trim()
                email = binding.email3Edit.text.toString().trim()

                if (contacter.isEmpty()) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_contact)
                    binding.contactName3Edit.requestFocus()
                    return false
                }

                if (phone.isEmpty()) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_phone)
                    binding.phone3Edit.requestFocus()
                    return false
                }

                if (phone.length < 5) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_right_phone)
                    binding.phone3Edit.requestFocus()
                    return false
                }

                if (email.isEmpty()) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_email)
                    binding.email3Edit.requestFocus()
                    return false
                }

                if (!Pattern.matches(pattern, email)) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email)
                    binding.email3Edit.requestFocus()
                    return false
                }
            }
        }

        return true
    }

    /**
     * Hidden contact slots and unselected roles are sent as empty strings, so the server always
     * gets all twenty values in the same positions, with the role and attendance flags.
     */
    private fun collectAndSubmit() {
        // Every value starts empty, so a role that is not set or a hidden slot is sent as "".
        var interestID = ""
        var otherInterest = ""
        var sup_InterestID = ""
        var otherSup_Interest = ""
        // The booth location is sent whatever roles are set, and may be empty.
        var boothLocation = binding.boothLocationEdit.text.toString().trim()
        var contacter1 = ""
        var contacter2 = ""
        var contacter3 = ""
        var phone1 = ""
        var phone2 = ""
        var phone3 = ""
        var email1 = ""
        var email2 = ""
        var email3 = ""
        var core1 = ""
        var core2 = ""
        var core3 = ""
        var jobTitle1 = ""
        var jobTitle2 = ""
        var jobTitle3 = ""

        // Interest IDs come from activity, where the loaded record or onActivityResult put them.
        // The typed "other" text is read from the views.
        if (purchaser) {
            interestID = activity?.interestID ?: ""
            otherInterest = binding.otherPurchaserEdit.text.toString().trim()
        }
        if (supplier) {
            sup_InterestID = activity?.sup_InterestID ?: ""
            otherSup_Interest = binding.otherSupplierEdit.text.toString().trim()
        }
        // Slot 1 is read without a visibility check, because validateForm has already required it
        // to be visible and filled.
        contacter1 = binding.contactName1Edit.text.toString().trim()
        jobTitle1 = binding.position1Edit.text.toString().trim()
        // The area code is sent without the "+" it is shown with, as the form adds it on display.
        core1 = binding.codeText.text.toString().trim().removePrefix("+")
        phone1 = binding.phoneEdit.text.toString().trim()
        email1 = binding.email1Edit.text.toString().trim()

        if (binding.contactContainer2.visibility == View.VISIBLE) {
            contacter2 = binding.contactName2Edit.text.toString().trim()
            jobTitle2 = binding.position2Edit.text.toString().trim()
            core2 = binding.code2Text.text.toString().trim().removePrefix("+")
            phone2 = binding.phone2Edit.text.toString().trim()
            email2 = binding.email2Edit.text.toString().trim()
        }

        if (binding.contactContainer3.visibility == View.VISIBLE) {
            contacter3 = binding.contactName3Edit.text.toString().trim()
            jobTitle3 = binding.position3Edit.text.toString().trim()
            core3 = binding.code3Text.text.toString().trim().removePrefix("+")
            phone3 = binding.phone3Edit.text.toString().trim()
            email3 = binding.email3Edit.text.toString().trim()
        }

        // Any other joinType sends nothing; the commit button is hidden for those types.
        when (joinType) {
            0 -> {
                submitJoin(
                    interestID,
                    otherInterest,
                    sup_InterestID,
                    otherSup_Interest,
                    boothLocation,
                    contacter1,
                    core1,
                    phone1,
                    email1,
                    jobTitle1,
                    contacter2,
                    core2,
                    phone2,
                    email2,
                    jobTitle2,
                    contacter3,
                    core3,
                    phone3,
                    email3,
                    jobTitle3
                )
            }
            1 -> {
                submitModify(
                    interestID,
                    otherInterest,
                    sup_InterestID,
                    otherSup_Interest,
                    boothLocation,
                    contacter1,
                    core1,
                    phone1,
                    email1,
                    jobTitle1,
                    contacter2,
                    core2,
                    phone2,
                    email2,
                    jobTitle2,
                    contacter3,
                    core3,
                    phone3,
                    email3,
                    jobTitle3
                )
            }
        }
    }

    private fun submitModify(
        interestID: String,
        otherInterest: String,
        sup_InterestID: String,
        otherSup_Interest: String,
        boothLocation: String,
        contacter1: String,
        core1: String,
        phone1: String,
        email1: String,
        jobTitle1: String,
        contacter2: String,
        core2: String,
        phone2: String,
        email2: String,
        jobTitle2: String,
        contacter3: String,
        core3: String,
        phone3: String,
        email3: String,
        jobTitle3: String
    ) {
        // Without a network, only a toast is shown and the form stays as it is, so the user can
        // commit again.
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }

        // The loading dialog is shown before the request and dismissed after withContext returns,
        // so the view updates below run back on the launching coroutine's context.
        launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.changing)
            val response = withContext(Dispatchers.IO) {
                // The same fields as a new registration but the attendance flags, which an edit
                // keeps as stored.
                ApiMethods.editActivityMerchantInfo(
                    activityId, merchantId,
                    interestID, otherInterest, sup_InterestID, otherSup_Interest, boothLocation,
                    invited, purchaser, supplier,
                    contacter1, core1, phone1, email1, jobTitle1,
                    contacter2, core2, phone2, email2, jobTitle2,
                    contacter3, core3, phone3, email3, jobTitle3
                )
            }
            LoadingDialogHelper.instance.dismissDialog()
            // Status "1" is success, "2" and "311"/"312" lead to the logout dialog with different
            // texts, "9999" shows the server's own message, and anything else is mapped by error
            // code.
            when (response.status) {
                "1" -> {
                    ToastHelper.instance.showToast(appContext, R.string.chang_succeed)
                    //status
                    val status= buildCompanyTypeText()
                    //notify list
                    val intent = Intent("com.ipimmeeting.edit.activity.success")
                    // The receiver gets the event ID and the new role text; for example, a
                    // supplier and purchaser with no booth location gives the supplier text, a
                    // slash, then the purchaser text.
                    intent.putExtra("activityId",activityId)
                    intent.putExtra("actType",status)
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    // The screen closes only on success; on any error it stays open with the
                    // edited values.
                    finish()
                }

                "2" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }

                "311","312" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }

                //unknown System problem
                "9999" ->
                    ToastHelper.instance.showToastText(appContext, response.errorMsg)

                else -> {
                    // The status is not "9999" in this branch, so the error code table below
                    // always decides the message, and unlisted codes fall back to the
                    // cannot-modify text.
                    var errorMessage = response.errorMsg
                    // server error code
                    if(response.status!="9999") {
                        // The same codes mean different things here than in submitJoin. For example,
                        // "4" shows the closed text rather than the not-open text, and "5" shows
                        // merchant invalid. Keep the two tables separate.
                        errorMessage = when (response.errorCode) {
                            //活动已结束
                            "3" -> getString(R.string.error_act_has_ended)
                            "4" -> getString(R.string.error_act_closed)
                            "5" -> getString(R.string.error_merchant_invalid) //客户商家无效
                            else ->
                                getString(R.string.cannot_modify)
                        }
                    }
                    // The message goes to a dialog rather than a toast, so the user must dismiss
                    // it.
                    DialogHelper.instance.showMessageDialog(appContext, errorMessage)
                }
            }
        }
    }

    private fun submitJoin(
        interestID: String,
        otherInterest: String,
        sup_InterestID: String,
        otherSup_Interest: String,
        boothLocation: String,
        contacter1: String,
        core1: String,
        phone1: String,
        email1: String,
        jobTitle1: String,
        contacter2: String,
        core2: String,
        phone2: String,
        email2: String,
        jobTitle2: String,
        contacter3: String,
        core3: String,
        phone3: String,
        email3: String,
        jobTitle3: String
    ) {
        // Same network guard as the edit path: a toast and an early return, with no loading dialog
        // shown.
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            // Unlike the edit path, the attendance flags are sent as the last two arguments below.
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.loading)

            //发起注册请求
            val response = withContext(Dispatchers.IO) {
                ApiMethods.submitCampaign(
                    activityId, merchantId,
                    interestID, otherInterest, sup_InterestID, otherSup_Interest, boothLocation,
                    invited, purchaser, supplier,
                    contacter1, core1, phone1, email1, jobTitle1,
                    contacter2, core2, phone2, email2, jobTitle2,
                    contacter3, core3, phone3, email3, jobTitle3,
                    online, offline
                )
            }
            // Dismissed before any branch runs, so no status path leaves the loading dialog on
            // screen.
            LoadingDialogHelper.instance.dismissDialog()
            when (response.status) {
                "1" -> {
                    ToastHelper.instance.showToast(appContext, R.string.join_act_success)
                    //refresh
                    val intent = Intent("com.ipimmeeting.join.activity.success")
                    // Sent without extras, unlike the edit broadcast, so a receiver learns only
                    // that a join succeeded.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    // With jumpActivityType 0, FLAG_ACTIVITY_CLEAR_TOP brings an existing
                    // ActActivity in this task forward and closes the activities above it. This
                    // path does not call finish itself.
                    if(jumpActivityType==0){
                        val openActivity = Intent(appContext, ActActivity::class.java)
                        openActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(openActivity)
                    }else{
                        finish()
                    }
                }

                "2" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }

                "311","312" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }

                //unknown System problem
                "9999" ->
                    ToastHelper.instance.showToastText(appContext, response.errorMsg)

                else -> {
                    var errorMessage = response.errorMsg
                    // server error code
                    if(response.status!="9999") {
                        // Join codes have their own meanings; an unlisted one, for example "8",
                        // shows the generic join-failed text.
                        errorMessage = when (response.errorCode) {
                            //活动已结束
                            "3" -> getString(R.string.error_act_has_ended)
                            "4" -> getString(R.string.anctivity_un_open)
                            "5" -> getString(R.string.error_act_closed1)
                            "6" -> getString(R.string.error_merchant_invalid) //客户商家无效
                            "7" -> getString(R.string.error_merchant_was_join_activity)
                            else ->
                                getString(R.string.join_act_falied)
                        }
                    }
                    DialogHelper.instance.showMessageDialog(appContext, errorMessage)
                }
            }
        }
    }

    /**
     * Fetches the saved registration for activityId and merchantId, then either fills the form or
     * shows the reload prompt with a mapped error.
     */
    private fun loadActivityMerchantInfo() {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.loading)
            val singleResult = withContext(Dispatchers.IO) {
                ApiMethods.getActivityMerchantInfo(activityId, merchantId)
            }
            LoadingDialogHelper.instance.dismissDialog()

            when (singleResult.status) {
                "1" -> {
                    // Parsed into the shared activity field. fillFromActivity reads it next, and
                    // later interest picks update it.
                    activity = JsonUtils.convert(singleResult.jsonResult, ClsActivity::class.java)
                    fillFromActivity()
                }
                "2" ->
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                "311" ->
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "312" ->
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "9999" ->
                    ToastHelper.instance.showToastText(appContext, singleResult.errorMsg)
                else -> {
                    // Any unlisted status hides the form and shows the reload prompt, and tapping
                    // that prompt retries this load.
                    binding.activityScrollView.visibility = View.GONE
                    binding.reloadLayout.visibility = View.VISIBLE
                    var errorMsg = singleResult.errorMsg

                    if (singleResult.status != "9999") {
                        // The load table gives the same codes different meanings from both submit
                        // tables. Any code other than "3" or "4" shows the generic load-failure
                        // text next to the reload prompt.
                        errorMsg = when (singleResult.errorCode) {
                            "3" -> getString(R.string.error_merchant_invalid)
                            "4" -> getString(R.string.error_merchant_was_join_activity)
                            else -> getString(R.string.error_get_merchant_failed)
                        }
                    }

                    ToastHelper.instance.showToastText(appContext, errorMsg)
                }
            }
        }
    }

    /**
     * Works in two modes. With a record, it copies the flags, interests, booth location and
     * contacts into the views. Without one, it starts a new join prefilled from the stored user.
     */
    private fun fillFromActivity() {
        if (activity != null) {
            binding.activityScrollView.visibility = View.VISIBLE
            binding.reloadLayout.visibility = View.GONE

            // The role and mode fields are overwritten here, so later toggles and submits start
            // from the saved values.
            activity?.let { a ->
                supplier = a.supplier
                purchaser = a.procurer
                invited = a.invited
                online = a.is_Online
                offline = a.is_Offline

                // supplier info
                if (supplier) {
                    binding.supplierImage.setImageResource(R.drawable.btn_radio2)
                    binding.supplierMaskText.visibility = View.VISIBLE
                    binding.supplierContainer.visibility = View.VISIBLE
                    binding.selectSupplierText.text = a.getSupInterestName(appContext)
                    binding.otherSupplierEdit.setText(a.getSupInterestOther(appContext))
                } else {
                    binding.supplierImage.setImageResource(R.drawable.btn_radio1)
                    binding.supplierMaskText.visibility = View.GONE
                    binding.supplierContainer.visibility = View.GONE
                }

                // purchaser info
                if (purchaser) {
                    binding.purchaserImage.setImageResource(R.drawable.btn_radio2)
                    binding.purchaserMaskText.visibility = View.VISIBLE
                    binding.purchaserContainer.visibility = View.VISIBLE
                    binding.selectPurchaserText.text = a.getInterestName(appContext)
                    binding.otherPurchaserEdit.setText(a.getInterestOther(appContext))
                } else {
                    binding.purchaserImage.setImageResource(R.drawable.btn_radio1)
                    binding.purchaserMaskText.visibility = View.GONE
                    binding.purchaserContainer.visibility = View.GONE
                }

                if (invited) {
                    binding.specialBuyerImage.setImageResource(R.drawable.btn_radio2)
                } else {
                    binding.specialBuyerImage.setImageResource(R.drawable.btn_radio1)
                }

                // The attendance layouts are disabled and drawn with check icons instead of radio
                // icons, so a loaded mode cannot be toggled.
                binding.onLineLayout.isEnabled = false
                binding.offLineLayout.isEnabled = false

                if (online) binding.onLineImage.setImageResource(R.drawable.icon_check)
                else binding.onLineImage.setImageResource(R.drawable.icon_un_check)

                if (offline) binding.offLineImage.setImageResource(R.drawable.icon_check)
                else binding.offLineImage.setImageResource(R.drawable.icon_un_check)

                // An empty saved booth location leaves the edit text unchanged.
                val boothLocation = a.getBoothLocation(appContext)
                if (boothLocation.isNotEmpty()) binding.boothLocationEdit.setText(boothLocation)

                // A slot is shown only when its contact name is not empty. Its area code gets a
                // "+" for display, which collectAndSubmit removes again.
                var contacter = a.getContacter1(appContext)
                var jobTitle = a.getJobTitle1(appContext)
                if (contacter.isNotEmpty()) {
                    binding.contactContainer1.visibility = View.VISIBLE
                    binding.contactName1Edit.setText(contacter)
                    binding.position1Edit.setText(jobTitle)
                    binding.codeText.text = "+${a.core1}"
                    binding.phoneEdit.setText(a.phone1)
                    binding.email1Edit.setText(a.email1)
                } else {
                    binding.contactContainer1.visibility = View.GONE
                }

                contacter = a.getContacter2(appContext)
                jobTitle = a.getJobTitle2(appContext)
                if (contacter.isNotEmpty()) {
                    binding.contactContainer2.visibility = View.VISIBLE
                    binding.contactName2Edit.setText(contacter)
                    binding.position2Edit.setText(jobTitle)
                    binding.code2Text.text = "+${a.core2}"
                    binding.phone2Edit.setText(a.phone2)
                    binding.email2Edit.setText(a.email2)
                } else {
                    binding.contactContainer2.visibility = View.GONE
                }

                contacter = a.getContacter3(appContext)
                jobTitle = a.getJobTitle3(appContext)
                if (contacter.isNotEmpty()) {
                    binding.contactContainer3.visibility = View.VISIBLE
                    binding.contactName3Edit.setText(contacter)
                    binding.position3Edit.setText(jobTitle)
                    binding.code3Text.text = "+${a.core3}"
                    binding.phone3Edit.setText(a.phone3)
                    binding.email3Edit.setText(a.email3)
                } else {
                    binding.contactContainer3.visibility = View.GONE
                }
            }
        } else {
            // For a new join the supplier flag starts set, and an empty ClsActivity is created so
            // onActivityResult has somewhere to store picked interest IDs.
            supplier = true
            binding.activityScrollView.visibility = View.VISIBLE
            binding.reloadLayout.visibility = View.GONE
            activity = ClsActivity()

            // With no stored user, slot 1 keeps whatever the layout provides.
            var keeperUser = PrefsStore.instance.getKeeperUser()
            keeperUser?.let { user ->
                binding.contactName1Edit.setText(user.memberName)
                binding.position1Edit.setText("")
                binding.codeText.setText(user.code)
                binding.phoneEdit.setText(user.phone)
                binding.email1Edit.setText(user.email)
            }

            // The default area code applies only when none is set yet; for example, an empty
            // stored code becomes "+" followed by the first list entry's code.
            val codeText = binding.codeText.text.toString()
            if ((codeText.trim().isEmpty()) && areaCodes.size > 0) {
                binding.codeText.text = "+${areaCodes[0].code}"
            }
        }
    }

    /**
     * Builds the role label for the edit broadcast. Examples: supplier with a booth location gives
     * the meeting text; supplier and purchaser with a booth location gives the meeting text and
     * the purchaser text joined by "/"; supplier without a booth location gives the supplier text,
     * plus "/purchaser text" if purchaser is also set; purchaser alone gives the purchaser text;
     * with no role set the result is empty.
     */
    private fun buildCompanyTypeText(): String {
        var ret = ""
        if (supplier) {
            val content = binding.boothLocationEdit.text.toString()
            ret = if (content.trim().isNotEmpty()) {
                var string = getString(R.string.menu_meeting)
                if (purchaser) {
                    string += "/" + getString(R.string.company_type_purchaser)
                }
                string
            } else {
                if (purchaser) {
                    getString(R.string.company_type_supplier) + "/" +
                            getString(R.string.company_type_purchaser)
                } else {
                    getString(R.string.company_type_supplier)
                }
            }
        } else {
            if (purchaser) {
                ret = getString(R.string.company_type_purchaser)
            }
        }
        return ret
    }

    /**
     * Only RESULT_OK with data is used. The title and ID come from the picker's extras, a missing
     * ID is stored as empty, and when activity is null only the label changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val interestTitle = data.getStringExtra("para_apply_select_name")
            val interestId = data.getStringExtra("para_apply_select_id")
            when (requestCode) {
                1000 -> {
                    binding.selectSupplierText.text = interestTitle
                    activity?.sup_InterestID = interestId ?: ""
                }
                1001 -> {
                    binding.selectPurchaserText.text = interestTitle
                    activity?.interestID = interestId ?: ""
                }
            }
        }
    }

}
