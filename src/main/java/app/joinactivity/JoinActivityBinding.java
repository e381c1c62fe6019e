/*
 * Gives typed access to the widgets of the activity_join_activity layout. The two inflate methods
 * build the view tree from R.layout.activity_join_activity and pass its root to bind. bind looks
 * up each required child by resource ID, casts it to the widget type it expects, and throws a
 * NullPointerException naming the first ID it cannot find. When every lookup succeeds, bind passes
 * the views to the constructor, which keeps references in public final fields so callers can reach
 * widgets without calling findViewById again. The toolbar is looked up as a plain View and wrapped
 * in its own ToolbarBinding, and nothing in an instance changes after construction.
 */
package app.joinactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.view.MyLayout;

/**
 * activity_join_activity
 */

public final class JoinActivityBinding {

    /**
     * Root of the inflated tree. bind casts the view it receives to LinearLayout, so the layout's
     * top element must be a LinearLayout or that cast throws ClassCastException.
     */
    public final LinearLayout rootView;

    /**
     * Each view field is assigned once in the constructor. In a binding produced by bind none of
     * them is null, because bind throws before construction if any lookup returns null.
     */
    public final Button commitButton;
    public final EditText boothLocationEdit;
    /**
     * The contact fields are numbered 1 to 3, and fields sharing a number come from IDs carrying
     * the same number, for example etContactName2, etEmail2, etPosition2, ivDeleteContact2 and
     * rlContactContainer2.
     */
    public final EditText contactName1Edit;
    public final EditText contactName2Edit;
    public final EditText contactName3Edit;
    public final EditText email1Edit;
    public final EditText email2Edit;
    public final EditText email3Edit;
    public final EditText otherPurchaserEdit;
    public final EditText otherSupplierEdit;
    /**
     * The first phone field has no numeral: it comes from R.id.etPhone, while phone2Edit and
     * phone3Edit come from etPhone2 and etPhone3.
     */
    public final EditText phoneEdit;
    public final EditText phone2Edit;
    public final EditText phone3Edit;
    public final EditText position1Edit;
    public final EditText position2Edit;
    public final EditText position3Edit;
    public final ImageView deleteContact1Image;
    public final ImageView deleteContact2Image;
    public final ImageView deleteContact3Image;
    public final ImageView offLineImage;
    public final ImageView onLineImage;
    public final ImageView purchaserImage;
    public final ImageView specialBuyerImage;
    public final ImageView supplierImage;
    /**
     * Found under R.id.llContainer and cast to the app's own MyLayout type, so that element in the
     * layout XML must be a MyLayout or the cast in bind throws ClassCastException.
     */
    public final MyLayout contentLayout;
    public final LinearLayout offLineLayout;
    public final LinearLayout onLineLayout;
    public final LinearLayout purchaserLayout;
    public final LinearLayout purchaserContainer;
    public final LinearLayout reloadLayout;
    public final LinearLayout specialBuyerLayout;
    public final LinearLayout supplierLayout;
    public final LinearLayout supplierContainer;
    public final RelativeLayout contactContainer1;
    public final RelativeLayout contactContainer2;
    public final RelativeLayout contactContainer3;
    public final ScrollView activityScrollView;
    /**
     * Holds a nested binding produced by ToolbarBinding.bind on the view with R.id.toolbar, not
     * the toolbar View itself.
     */
    public final ToolbarBinding toolbar;
    public final TextView addContactText;
    /**
     * The numbering follows the IDs: codeText comes from tvCode, code2Text from tvCode2 and
     * code3Text from tvCode3.
     */
    public final TextView codeText;
    public final TextView code2Text;
    public final TextView code3Text;
    public final TextView purchaserMaskText;
    public final TextView reloadingText;
    public final TextView selectPurchaserText;
    public final TextView selectSupplierText;
    public final TextView supplierMaskText;

    /**
     * Parameters come in the order bind passes them. Many neighbours share a type, such as
     * EditText, ImageView or View, so swapping two positions still compiles but wires the wrong
     * widgets into fields without any error. The call in bind and this signature must change
     * together.
     */
    public JoinActivityBinding(LinearLayout rootView, Button commitButton,
                               EditText boothLocationEdit, EditText contactName1Edit,
                               EditText contactName2Edit, EditText contactName3Edit,
                               EditText email1Edit, EditText email2Edit,
                               EditText email3Edit, EditText otherPurchaserEdit,
                               EditText otherSupplierEdit, EditText phoneEdit,
                               EditText phone2Edit, EditText phone3Edit,
                               EditText position1Edit, EditText position2Edit,
                               EditText position3Edit, ImageView deleteContact1Image,
                               ImageView deleteContact2Image, ImageView deleteContact3Image,
                               ImageView downIcon, ImageView downIcon2,
                               ImageView downIcon3, ImageView offLineImage,
                               ImageView onLineImage, ImageView purchaserImage,
                               ImageView specialBuyerImage, ImageView supplierImage,
                               MyLayout contentLayout, LinearLayout offLineLayout,
                               LinearLayout onLineLayout, LinearLayout purchaserLayout,
                               LinearLayout purchaserContainer, LinearLayout reloadLayout,
                               LinearLayout selectTypeContainer, LinearLayout specialBuyerLayout,
                               LinearLayout supplierLayout, LinearLayout supplierContainer,
                               RelativeLayout contactContainer1, RelativeLayout contactContainer2,
                               RelativeLayout contactContainer3, RelativeLayout phoneContainer1,
                               RelativeLayout phoneContainer2, RelativeLayout phoneContainer3,
                               ScrollView activityScrollView, ToolbarBinding toolbar,
                               TextView addContactText, TextView codeText,
                               TextView code2Text, TextView code3Text,
                               TextView contactText, TextView contact1Text,
                               TextView contact2Text, TextView contact3Text,
                               TextView purchaserMaskText, TextView reloadingText,
                               TextView selectPurchaserText, TextView selectSupplierText,
                               TextView selectTypeMaskText, TextView supplierMaskText,
                               View viewLine, View viewLine1,
                               View viewLine12, View viewLine13,
                               View viewLine2, View viewLine21,
                               View viewLine22, View viewLine23,
                               View viewLine24, View viewLine3,
                               View viewLine31, View viewLine32,
                               View viewLine33, View viewLine34,
                               View viewLine4) {
        // Plain assignments with no checks: a direct call with null arguments stores nulls, unlike
        // a call made through bind.
        this.rootView = rootView;
        this.commitButton = commitButton;
        this.boothLocationEdit = boothLocationEdit;
        this.contactName1Edit = contactName1Edit;
        this.contactName2Edit = contactName2Edit;
        this.contactName3Edit = contactName3Edit;
        this.email1Edit = email1Edit;
        this.email2Edit = email2Edit;
        this.email3Edit = email3Edit;
        this.otherPurchaserEdit = otherPurchaserEdit;
        this.otherSupplierEdit = otherSupplierEdit;
        this.phoneEdit = phoneEdit;
        this.phone2Edit = phone2Edit;
        this.phone3Edit = phone3Edit;
        this.position1Edit = position1Edit;
        this.position2Edit = position2Edit;
        this.position3Edit = position3Edit;
        this.deleteContact1Image = deleteContact1Image;
        this.deleteContact2Image = deleteContact2Image;
        this.deleteContact3Image = deleteContact3Image;
        this.offLineImage = offLineImage;
        this.onLineImage = onLineImage;
        this.purchaserImage = purchaserImage;
        this.specialBuyerImage = specialBuyerImage;
        this.supplierImage = supplierImage;
        this.contentLayout = contentLayout;
        this.offLineLayout = offLineLayout;
        this.onLineLayout = onLineLayout;
        this.purchaserLayout = purchaserLayout;
        this.purchaserContainer = purchaserContainer;
        this.reloadLayout = reloadLayout;
        this.specialBuyerLayout = specialBuyerLayout;
        this.supplierLayout = supplierLayout;
        this.supplierContainer = supplierContainer;
        this.contactContainer1 = contactContainer1;
        this.contactContainer2 = contactContainer2;
        this.contactContainer3 = contactContainer3;
        this.activityScrollView = activityScrollView;
        this.toolbar = toolbar;
        this.addContactText = addContactText;
        this.codeText = codeText;
        this.code2Text = code2Text;
        this.code3Text = code3Text;
        this.purchaserMaskText = purchaserMaskText;
        this.reloadingText = reloadingText;
        this.selectPurchaserText = selectPurchaserText;
        this.selectSupplierText = selectSupplierText;
        this.supplierMaskText = supplierMaskText;
    }

    /**
     * Returns the LinearLayout held in rootView. When the binding comes from bind or inflate,
     * every other view field is a descendant of this root.
     */
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Passes no parent and no attachment, so the XML root's layout attributes have no parent to
     * build LayoutParams from. The caller must place the returned root in a hierarchy itself.
     */
    public static JoinActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent may be null only when attachToParent is false.
     */
    public static JoinActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates with attachToRoot false, even when the caller asked to attach. In that
        // mode LayoutInflater uses the parent only to create the root's LayoutParams and returns
        // the layout root itself. With attachToRoot true it would return the parent instead, and
        // bind would search the wrong view.
        View root = inflater.inflate(R.layout.activity_join_activity, parent, false);
        // Attaching is done by hand after inflation. If attachToParent is true and parent is null,
        // addView is called on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attachment, so if a required ID is missing, the exception is thrown
        // after the root has already been added to the parent.
        return bind(root);
    }

    /**
     * Resolves every required child of rootView in a fixed order and builds the binding only if
     * all are present. Any lookup may also throw ClassCastException, which is not caught here, if
     * the view with that ID has another widget type.
     */
    public static JoinActivityBinding bind(View rootView) {
        int id;
        // Labeled block: any break jumps past the return to the throw at the end of the method.
        // Only a full pass through every lookup reaches the constructor call.
        missingId: {
            // id is updated before each lookup, so after a break it still holds the ID that
            // failed. For example, if etEmail2 is missing, the break at that check leaves id equal
            // to R.id.etEmail2, and the message names that entry.
            id = R.id.btnCommit;
            // Lookups run top to bottom, so when several IDs are missing only the first one in
            // this sequence is reported.
            Button commitButton = (Button) rootView.findViewById(id);
            if (commitButton == null) {
                break missingId;
            }

            id = R.id.etBoothLocation;
            EditText boothLocationEdit = (EditText) rootView.findViewById(id);
            if (boothLocationEdit == null) {
                break missingId;
            }

            id = R.id.etContactName1;
            EditText contactName1Edit = (EditText) rootView.findViewById(id);
            if (contactName1Edit == null) {
                break missingId;
            }

            id = R.id.etContactName2;
            EditText contactName2Edit = (EditText) rootView.findViewById(id);
            if (contactName2Edit == null) {
                break missingId;
            }

            id = R.id.etContactName3;
            EditText contactName3Edit = (EditText) rootView.findViewById(id);
            if (contactName3Edit == null) {
                break missingId;
            }

            id = R.id.etEmail1;
            EditText email1Edit = (EditText) rootView.findViewById(id);
            if (email1Edit == null) {
                break missingId;
            }

            id = R.id.etEmail2;
            EditText email2Edit = (EditText) rootView.findViewById(id);
            if (email2Edit == null) {
                break missingId;
            }

            id = R.id.etEmail3;
            EditText email3Edit = (EditText) rootView.findViewById(id);
            if (email3Edit == null) {
                break missingId;
            }

            id = R.id.etOtherPurchaser;
            EditText otherPurchaserEdit = (EditText) rootView.findViewById(id);
            if (otherPurchaserEdit == null) {
                break missingId;
            }

            id = R.id.etOtherSupplier;
            EditText otherSupplierEdit = (EditText) rootView.findViewById(id);
            if (otherSupplierEdit == null) {
                break missingId;
            }

            id = R.id.etPhone;
            EditText phoneEdit = (EditText) rootView.findViewById(id);
            if (phoneEdit == null) {
                break missingId;
            }

            id = R.id.etPhone2;
            EditText phone2Edit = (EditText) rootView.findViewById(id);
            if (phone2Edit == null) {
                break missingId;
            }

            id = R.id.etPhone3;
            EditText phone3Edit = (EditText) rootView.findViewById(id);
            if (phone3Edit == null) {
                break missingId;
            }

            id = R.id.etPosition1;
            EditText position1Edit = (EditText) rootView.findViewById(id);
            if (position1Edit == null) {
                break missingId;
            }

            id = R.id.etPosition2;
            EditText position2Edit = (EditText) rootView.findViewById(id);
            if (position2Edit == null) {
                break missingId;
            }

            id = R.id.etPosition3;
            EditText position3Edit = (EditText) rootView.findViewById(id);
            if (position3Edit == null) {
                break missingId;
            }

            id = R.id.ivDeleteContact1;
            ImageView deleteContact1Image = (ImageView) rootView.findViewById(id);
            if (deleteContact1Image == null) {
                break missingId;
            }

            id = R.id.ivDeleteContact2;
            ImageView deleteContact2Image = (ImageView) rootView.findViewById(id);
            if (deleteContact2Image == null) {
                break missingId;
            }

            id = R.id.ivDeleteContact3;
            ImageView deleteContact3Image = (ImageView) rootView.findViewById(id);
            if (deleteContact3Image == null) {
                break missingId;
            }

            // The down icons, selectTypeContainer, the phone containers, the contact labels and
            // the divider lines below are required in the same way as the stored views. A missing
            // one aborts bind just the same.
            id = R.id.iv_icon_down;
            ImageView downIcon = (ImageView) rootView.findViewById(id);
            if (downIcon == null) {
                break missingId;
            }

            id = R.id.iv_icon_down2;
            ImageView downIcon2 = (ImageView) rootView.findViewById(id);
            if (downIcon2 == null) {
                break missingId;
            }

            id = R.id.iv_icon_down3;
            ImageView downIcon3 = (ImageView) rootView.findViewById(id);
            if (downIcon3 == null) {
                break missingId;
            }

            id = R.id.ivOffLine;
            ImageView offLineImage = (ImageView) rootView.findViewById(id);
            if (offLineImage == null) {
                break missingId;
            }

            id = R.id.ivOnLine;
            ImageView onLineImage = (ImageView) rootView.findViewById(id);
            if (onLineImage == null) {
                break missingId;
            }

            id = R.id.ivPurchaser;
            ImageView purchaserImage = (ImageView) rootView.findViewById(id);
            if (purchaserImage == null) {
                break missingId;
            }

            id = R.id.ivSpecialBuyer;
            ImageView specialBuyerImage = (ImageView) rootView.findViewById(id);
            if (specialBuyerImage == null) {
                break missingId;
            }

            id = R.id.ivSupplier;
            ImageView supplierImage = (ImageView) rootView.findViewById(id);
            if (supplierImage == null) {
                break missingId;
            }

            // The cast to MyLayout is checked when bind runs. A plain LinearLayout under
            // llContainer passes the null check but fails here with ClassCastException.
            id = R.id.llContainer;
            MyLayout contentLayout = (MyLayout) rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.llOffLine;
            LinearLayout offLineLayout = (LinearLayout) rootView.findViewById(id);
            if (offLineLayout == null) {
                break missingId;
            }

            id = R.id.llOnLine;
            LinearLayout onLineLayout = (LinearLayout) rootView.findViewById(id);
            if (onLineLayout == null) {
                break missingId;
            }

            id = R.id.llPurchaser;
            LinearLayout purchaserLayout = (LinearLayout) rootView.findViewById(id);
            if (purchaserLayout == null) {
                break missingId;
            }

            id = R.id.llPurchaserContainer;
            LinearLayout purchaserContainer = (LinearLayout) rootView.findViewById(id);
            if (purchaserContainer == null) {
                break missingId;
            }

            id = R.id.llReLoading;
            LinearLayout reloadLayout = (LinearLayout) rootView.findViewById(id);
            if (reloadLayout == null) {
                break missingId;
            }

            id = R.id.llSelectTypeContainer;
            LinearLayout selectTypeContainer = (LinearLayout) rootView.findViewById(id);
            if (selectTypeContainer == null) {
                break missingId;
            }

            id = R.id.llSpecialBuyer;
            LinearLayout specialBuyerLayout = (LinearLayout) rootView.findViewById(id);
            if (specialBuyerLayout == null) {
                break missingId;
            }

            id = R.id.llSupplier;
            LinearLayout supplierLayout = (LinearLayout) rootView.findViewById(id);
            if (supplierLayout == null) {
                break missingId;
            }

            id = R.id.llSupplierContainer;
            LinearLayout supplierContainer = (LinearLayout) rootView.findViewById(id);
            if (supplierContainer == null) {
                break missingId;
            }

            id = R.id.rlContactContainer1;
            RelativeLayout contactContainer1 = (RelativeLayout) rootView.findViewById(id);
            if (contactContainer1 == null) {
                break missingId;
            }

            id = R.id.rlContactContainer2;
            RelativeLayout contactContainer2 = (RelativeLayout) rootView.findViewById(id);
            if (contactContainer2 == null) {
                break missingId;
            }

            id = R.id.rlContactContainer3;
            RelativeLayout contactContainer3 = (RelativeLayout) rootView.findViewById(id);
            if (contactContainer3 == null) {
                break missingId;
            }

            // The phone containers use snake_case IDs (rl_phone1 to rl_phone3), unlike the
            // camelCase IDs around them, so renaming must match the XML exactly.
            id = R.id.rl_phone1;
            RelativeLayout phoneContainer1 = (RelativeLayout) rootView.findViewById(id);
            if (phoneContainer1 == null) {
                break missingId;
            }

            id = R.id.rl_phone2;
            RelativeLayout phoneContainer2 = (RelativeLayout) rootView.findViewById(id);
            if (phoneContainer2 == null) {
                break missingId;
            }

            id = R.id.rl_phone3;
            RelativeLayout phoneContainer3 = (RelativeLayout) rootView.findViewById(id);
            if (phoneContainer3 == null) {
                break missingId;
            }

            id = R.id.svActivityContainer;
            ScrollView activityScrollView = (ScrollView) rootView.findViewById(id);
            if (activityScrollView == null) {
                break missingId;
            }

            // Looked up as an untyped View, since it is handed to ToolbarBinding rather than
            // stored directly.
            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs only after the null check, so ToolbarBinding.bind always receives a non-null
            // view. Whatever it throws leaves the later text and divider IDs unchecked.
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

            id = R.id.tvAddContact;
            TextView addContactText = (TextView) rootView.findViewById(id);
            if (addContactText == null) {
                break missingId;
            }

            id = R.id.tvCode;
            TextView codeText = (TextView) rootView.findViewById(id);
            if (codeText == null) {
                break missingId;
            }

            id = R.id.tvCode2;
            TextView code2Text = (TextView) rootView.findViewById(id);
            if (code2Text == null) {
                break missingId;
            }

            id = R.id.tvCode3;
            TextView code3Text = (TextView) rootView.findViewById(id);
            if (code3Text == null) {
                break missingId;
            }

            // The contact labels use the IDs tv_contact and tv_contact1 to tv_contact3, with
            // underscores, while the other text views use the tv prefix in camelCase.
            id = R.id.tv_contact;
            TextView contactText = (TextView) rootView.findViewById(id);
            if (contactText == null) {
                break missingId;
            }

            id = R.id.tv_contact1;
            TextView contact1Text = (TextView) rootView.findViewById(id);
            if (contact1Text == null) {
                break missingId;
            }

            id = R.id.tv_contact2;
            TextView contact2Text = (TextView) rootView.findViewById(id);
            if (contact2Text == null) {
                break missingId;
            }

            id = R.id.tv_contact3;
            TextView contact3Text = (TextView) rootView.findViewById(id);
            if (contact3Text == null) {
                break missingId;
            }

            id = R.id.tvPurchaserMask;
            TextView purchaserMaskText = (TextView) rootView.findViewById(id);
            if (purchaserMaskText == null) {
                break missingId;
            }

            id = R.id.tvReloading;
            TextView reloadingText = (TextView) rootView.findViewById(id);
            if (reloadingText == null) {
                break missingId;
            }

            id = R.id.tvSelectPurchaser;
            TextView selectPurchaserText = (TextView) rootView.findViewById(id);
            if (selectPurchaserText == null) {
                break missingId;
            }

            id = R.id.tvSelectSupplier;
            TextView selectSupplierText = (TextView) rootView.findViewById(id);
            if (selectSupplierText == null) {
                break missingId;
            }

            id = R.id.tvSelectTypeMask;
            TextView selectTypeMaskText = (TextView) rootView.findViewById(id);
            if (selectTypeMaskText == null) {
                break missingId;
            }

            id = R.id.tvSupplierMask;
            TextView supplierMaskText = (TextView) rootView.findViewById(id);
            if (supplierMaskText == null) {
                break missingId;
            }

            // Divider views are looked up as plain View with no cast, so any widget type satisfies
            // these checks and only their presence is enforced.
            id = R.id.view_line;
            View viewLine = rootView.findViewById(id);
            if (viewLine == null) {
                break missingId;
            }

            id = R.id.view_line1;
            View viewLine1 = rootView.findViewById(id);
            if (viewLine1 == null) {
                break missingId;
            }

            // The divider IDs are not in numeric order (view_line12 and view_line13 come before
            // view_line2). Adding one means keeping its position here in step with the
            // constructor's parameter order.
            id = R.id.view_line12;
            View viewLine12 = rootView.findViewById(id);
            if (viewLine12 == null) {
                break missingId;
            }

            id = R.id.view_line13;
            View viewLine13 = rootView.findViewById(id);
            if (viewLine13 == null) {
                break missingId;
            }

            id = R.id.view_line2;
            View viewLine2 = rootView.findViewById(id);
            if (viewLine2 == null) {
                break missingId;
            }

            id = R.id.view_line21;
            View viewLine21 = rootView.findViewById(id);
            if (viewLine21 == null) {
                break missingId;
            }

            id = R.id.view_line22;
            View viewLine22 = rootView.findViewById(id);
            if (viewLine22 == null) {
                break missingId;
            }

            id = R.id.view_line23;
            View viewLine23 = rootView.findViewById(id);
            if (viewLine23 == null) {
                break missingId;
            }

            id = R.id.view_line24;
            View viewLine24 = rootView.findViewById(id);
            if (viewLine24 == null) {
                break missingId;
            }

            id = R.id.view_line3;
            View viewLine3 = rootView.findViewById(id);
            if (viewLine3 == null) {
                break missingId;
            }

            id = R.id.view_line31;
            View viewLine31 = rootView.findViewById(id);
            if (viewLine31 == null) {
                break missingId;
            }

            id = R.id.view_line32;
            View viewLine32 = rootView.findViewById(id);
            if (viewLine32 == null) {
                break missingId;
            }

            id = R.id.view_line33;
            View viewLine33 = rootView.findViewById(id);
            if (viewLine33 == null) {
                break missingId;
            }

            id = R.id.view_line34;
            View viewLine34 = rootView.findViewById(id);
            if (viewLine34 == null) {
                break missingId;
            }

            id = R.id.view_line4;
            View viewLine4 = rootView.findViewById(id);
            if (viewLine4 == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. The cast of rootView to
            // LinearLayout happens only here, so a root of another type throws ClassCastException
            // only after all child lookups have passed.
            return new JoinActivityBinding((LinearLayout) rootView, commitButton, boothLocationEdit,
                    contactName1Edit, contactName2Edit, contactName3Edit, email1Edit, email2Edit, email3Edit,
                    otherPurchaserEdit, otherSupplierEdit, phoneEdit, phone2Edit, phone3Edit, position1Edit,
                    position2Edit, position3Edit, deleteContact1Image, deleteContact2Image, deleteContact3Image,
                    downIcon, downIcon2, downIcon3, offLineImage, onLineImage, purchaserImage, specialBuyerImage,
                    supplierImage, contentLayout, offLineLayout, onLineLayout, purchaserLayout, purchaserContainer,
                    reloadLayout, selectTypeContainer, specialBuyerLayout, supplierLayout, supplierContainer,
                    contactContainer1, contactContainer2, contactContainer3, phoneContainer1, phoneContainer2,
                    phoneContainer3, activityScrollView, toolbarBinding, addContactText, codeText, code2Text,
                    code3Text, contactText, contact1Text, contact2Text, contact3Text, purchaserMaskText,
                    reloadingText, selectPurchaserText, selectSupplierText, selectTypeMaskText, supplierMaskText,
                    viewLine, viewLine1, viewLine12, viewLine13, viewLine2, viewLine21, viewLine22, viewLine23,
                    viewLine24, viewLine3, viewLine31, viewLine32, viewLine33, viewLine34, viewLine4);
        }
        // Reached only through a break, with id holding the failed lookup. getResourceName turns
        // the integer ID into its full "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a binding with some views
        // missing. The message starts with "Missing required view with ID: " followed by the
        // resolved name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
