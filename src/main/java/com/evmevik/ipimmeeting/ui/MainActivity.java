/*
 * Runs the app's main screen: a bottom menu that switches between four tab fragments kept in one
 * container, plus a popup offering a QR scan and the user's own QR code. The shared field
 * currentFragment holds the selected tab's tag; menu clicks set it, then showCurrentFragment
 * recolors the menu and adds, shows or hides fragments in a single transaction. The tag is saved
 * under main_current_fragment and read back in restoreCurrentFragment during onCreate. onCreate
 * sets binding and mContext before any other setup step, because every later step reads them
 * directly. A local language-change broadcast recreates the activity and refreshes app-wide texts.
 */
package com.evmevik.ipimmeeting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmevik.ipimmeeting.IPIMApplication;
import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity;
import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity;
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity;

import app.client.core.databinding.ActivityMainBinding;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.exhibitor.ExhibitorFragment;
import app.home.HomeFragment;
import app.invitation.dialog.ProfileFragment;
import app.ui.record.RecordFragment;
import app.util.CommonUtil;
import app.util.DialogHelper;
import app.util.LocaleUtil;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Main screen with the bottom menu tabs and the scan / my-QR popup.
 */
public final class MainActivity extends BaseActivity {

    /**
     * Compared against each fragment's Companion tag, and also passed to the fragment manager as
     * the tag when a tab fragment is added; starts on the home tab.
     */
    public String currentFragment = HomeFragment.Companion.getTag();

    // Original popup positions, captured the first time the popup opens
    public float scanX;
    public float scanY;
    public float qrX;
    public float qrY;

    /**
     * Once true, the open listener stops re-reading positions, so the values captured on the first
     * opening stay the reference that hideMenuPopup restores.
     */
    public boolean popupPositioned = false;

    /**
     * Null until onCreate inflates it; getBinding throws instead of returning null.
     */
    public ActivityMainBinding binding;
    /**
     * Set to the activity itself in onCreate and used for strings, screen size and the
     * LocalBroadcastManager.
     */
    public Context mContext;

    // ---------------------------------------------------------------------
    // Locale recreation receiver
    // ---------------------------------------------------------------------

    public final BroadcastReceiver recreateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Recreation runs onCreate again, which re-applies the locale, menu texts and
                    // the tab saved by onSaveInstanceState.
                    MainActivity.this.recreate();
                    IPIMApplication.Companion.getInstance().initRefreshTexts();
                }
            };

    // ---------------------------------------------------------------------
    // Click listeners
    // ---------------------------------------------------------------------

    public View.OnClickListener openMenuListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    binding.rlRootContainer.setVisibility(View.VISIBLE);
                    // setAlpha takes 0 to 255, so 220 leaves the backdrop about 86% opaque,
                    // dimming the screen behind the popup.
                    binding.rlRootContainer.getBackground().setAlpha(220);

                    // Resting positions are captured only on the first opening; see
                    // popupPositioned.
                    if (!popupPositioned) {
                        scanX = binding.popLlScan.getX();

                        scanY = binding.popLlScan.getY();

                        qrX = binding.popLlQrCode.getX();

                        qrY = binding.popLlQrCode.getY();
                    }

                    popupPositioned = true;

                    // Integer offsets of a quarter of the screen width sideways and a third of its
                    // height upward; on a 1080 x 1920 screen width = 270 and height = 640, so the
                    // scan item targets (scanX - 270, scanY - 640) and the QR item (qrX + 270, qrY
                    // - 640).
                    int width  = CommonUtil.INSTANCE.getScreenWidth(getContext(MainActivity.this))  / 4;
                    int height = CommonUtil.INSTANCE.getScreenHeight(getContext(MainActivity.this)) / 3;

                    // These targets reach animateViewTo, which uses them as translationX and
                    // translationY end values.
                    animatePopupView(MainActivity.this, binding.popLlScan,
                            scanX - width,  scanY - height);
                    animatePopupView(MainActivity.this, binding.popLlQrCode,
                            qrX  + width,   qrY  - height);

                    // Listeners are reassigned on every opening; popRlCancel runs the camera
                    // permission check and scan, then closes the popup.
                    binding.popRlCancel.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            requestScan(MainActivity.this);
                            hideMenu(MainActivity.this);
                        }
                    });
                    // Opens the user's QR code screen and closes the popup, which also moves its
                    // items back to their captured positions.
                    binding.popRlQr.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            startActivity(new Intent(getAppContext(),
                                    MyQrCodeActivity.class));
                            hideMenu(MainActivity.this);
                        }
                    });
                }
            };

    /**
     * Bound to the dimmed root container, so a tap on the backdrop closes the popup.
     */
    public View.OnClickListener dismissListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideMenu(MainActivity.this);
                }
            };

    public View.OnClickListener menuItemListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String tag;
                    // Maps the tapped item's id to a tab tag; any other id, llMenuHome included,
                    // falls through to the home tab.
                    switch (view.getId()) {
                        case R.id.llMenuRecord:
                            tag = RecordFragment.Companion.getTag();
                            break;
                        case R.id.llMenuProfile:
                            tag = ProfileFragment.Companion.getTag();
                            break;
                        case R.id.llMenuMeeting:
                            tag = ExhibitorFragment.Companion.getTag();
                            break;
                        default:
                            tag = HomeFragment.Companion.getTag();
                            break;
                    }
                    // The tag must be set first, because showCurrentFragment reads currentFragment
                    // to pick the icons and the fragment to show.
                    setCurrentFragment(MainActivity.this, tag);
                    refreshCurrentFragment(MainActivity.this);
                }
            };

    // ---------------------------------------------------------------------
    // Static helpers
    // ---------------------------------------------------------------------

    public static final Context getContext(MainActivity activity) {
        // Returns mContext, or throws an uninitialized-property exception if onCreate has not set
        // it yet; the throw null after that call is never reached.
        Context context = activity.mContext;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    /**
     * These static pass-throughs take the activity as an explicit argument; the anonymous
     * listeners call several of them instead of the instance methods.
     */
    public static final boolean isPopupPositioned(MainActivity activity) {
        return activity.popupPositioned;
    }

    public static final float getQrX(MainActivity activity) {
        return activity.qrX;
    }

    public static final float getQrY(MainActivity activity) {
        return activity.qrY;
    }

    public static final float getScanX(MainActivity activity) {
        return activity.scanX;
    }

    public static final float getScanY(MainActivity activity) {
        return activity.scanY;
    }

    public static final ActivityMainBinding getBinding(MainActivity activity) {
        ActivityMainBinding binding = activity.binding;
        if (binding != null) {
            return binding;
        }
        // When binding is still null, the exception message names the property vb.
        Intrinsics.throwUninitializedPropertyAccessException("vb");
        throw null;
    }

    public static final void hideMenu(MainActivity activity) {
        activity.hideMenuPopup();
    }

    /**
     * The scan screen opens either right away or later from onRequestPermissionsResult, once the
     * camera permission is granted.
     */
    public static final void requestScan(MainActivity activity) {
        activity.checkCameraPermissionAndScan();
    }

    public static final void setCurrentFragment(MainActivity activity, String tag) {
        activity.currentFragment = tag;
    }

    public static final void setPopupPositioned(MainActivity activity, boolean positioned) {
        activity.popupPositioned = positioned;
    }

    public static final void setQrX(MainActivity activity, float x) {
        activity.qrX = x;
    }

    public static final void setQrY(MainActivity activity, float y) {
        activity.qrY = y;
    }

    public static final void setScanX(MainActivity activity, float x) {
        activity.scanX = x;
    }

    public static final void setScanY(MainActivity activity, float y) {
        activity.scanY = y;
    }

    /**
     * Forwards to animateViewTo; the targets become translation values, not absolute positions.
     */
    public static final void animatePopupView(MainActivity activity, View view, float targetX, float targetY) {
        activity.animateViewTo(view, targetX, targetY);
    }

    public static final void refreshCurrentFragment(MainActivity activity) {
        activity.showCurrentFragment();
    }

    /**
     * Apply menu texts and restore current fragment
     */
    public final void restoreCurrentFragment(Bundle savedInstanceState) {
        /**
         * menu texts
         */
        applyMenuTexts();

        /**
         * 恢复当前Fragment显示状态
         */
        if (savedInstanceState != null) {
            // A bundle exists only after recreation, and a missing key falls back to the home tab;
            // a fresh start keeps the field's home default.
            String savedFragment = savedInstanceState.getString("main_current_fragment");
            currentFragment = savedFragment != null
                    ? savedFragment
                    : HomeFragment.Companion.getTag();
        }
        // Runs in both cases, so on a fresh start the first tab is added and the menu colored too.
        showCurrentFragment();
    }

    /**
     * Bind click listeners to menu items
     */
    public final void bindClickListeners() {
        // All four items share one listener, which tells them apart by view id.
        binding.llMenuMeeting.setOnClickListener(menuItemListener);
        binding.llMenuProfile.setOnClickListener(menuItemListener);
        binding.llMenuRecord.setOnClickListener(menuItemListener);
        binding.llMenuHome.setOnClickListener(menuItemListener);
        // The open button shows the popup, and a tap on its root container closes it again.
        binding.ivMenuOpen.setOnClickListener(openMenuListener);
        binding.rlRootContainer.setOnClickListener(dismissListener);
    }

    /**
     * Register language change broadcast receiver
     */
    public final void registerLocalReceiver() {
        /**
         * 语言切换
         */
        IntentFilter filter = new IntentFilter();
        // Only this action reaches recreateReceiver, and only in-process broadcasts, since it goes
        // through the local broadcast manager.
        filter.addAction(LocaleUtil.instance.getActionChangeLanguage());

        // Paired with the unregister call in onDestroy, which passes the same receiver instance.
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(recreateReceiver, filter);
    }

    /**
     * Opens the meeting detail when the activity was started with a meetId extra.
     */
    public final void handleMeetingIntent() {
        if (getIntent() != null) {
            // A null extra is treated as empty; only a non-empty meetId opens
            // MeetingDetailActivity, which gets the id under the same key.
            String meetId = getIntent().getStringExtra("meetId");
            if (meetId == null) meetId = "";
            boolean hasMeetId = meetId.length() > 0;
            if (hasMeetId) {
                Intent detail = new Intent(getAppContext(), MeetingDetailActivity.class);
                detail.putExtra("meetId", meetId);
                startActivity(detail);
            }
        }
    }

    /**
     * Override onCreate to compose the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before anything else because the menu texts, listeners and fragment display all
        // read binding.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must be set before restoreCurrentFragment and registerLocalReceiver, which both read
        // mContext.
        mContext = this;

        LocaleUtil.instance.applyLocale(this);

        // Runs after applyLocale, so the menu strings are read only after the locale step.
        restoreCurrentFragment(savedInstanceState);

        setupOptional();

        /**
         * Bind click listeners to menu items
         */
        bindClickListeners();

        /**
         * Register language change broadcast receiver
         */
        registerLocalReceiver();

        /**
         * Handle meetId intent extra
         */
        handleMeetingIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reaches the same manager instance through mContext, so the receiver registered in
        // onCreate is removed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(recreateReceiver);
    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Runs after onStart, later than restoreCurrentFragment in onCreate, and re-reads the
            // same key; any exception is only logged.
            currentFragment = String.valueOf(savedInstanceState.getString("main_current_fragment"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Saves the selected tab, so a recreation such as the language-change recreate reopens
            // the same tab.
            outState.putString("main_current_fragment", currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request code in checkCameraPermissionAndScan; only the first result is
        // checked because only the camera permission is requested.
        if (requestCode == 100 && grantResults.length > 0) {
            // An interrupted request returns an empty grantResults array: nothing was decided.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanActivity();
                return;
            }
            // On denial the scan screen stays closed and a message dialog with the camera-access
            // texts appears instead.
            DialogHelper.INSTANCE.showMessage(
                    getAppContext(),
                    R.string.access_to_your_camera,
                    R.string.Access_permission,
                    1
            );
        }
    }

    /**
     * Sets the localized texts of the menu and the popup.
     */
    public final void applyMenuTexts() {
        // Called from restoreCurrentFragment on every creation, so the texts are set again after
        // each language-change recreation.
        binding.tvHome.setText(mContext.getString(R.string.menu_home));
        binding.tvMeeting.setText(mContext.getString(R.string.menu_meeting));
        binding.tvRecord.setText(mContext.getString(R.string.menu_record));
        binding.tvProfile.setText(mContext.getString(R.string.menu_profile));
        binding.popTvScan.setText(mContext.getString(R.string.scan));
        binding.popTvQr.setText(mContext.getString(R.string.my_qrcode));
    }

    public final void hideMenuPopup() {
        // INVISIBLE hides the popup while keeping its layout space; the items return to their
        // captured positions, so the next opening starts from the same place.
        binding.rlRootContainer.setVisibility(View.INVISIBLE);
        binding.popLlScan.setX(scanX);
        binding.popLlScan.setY(scanY);
        binding.popLlQrCode.setX(qrX);
        binding.popLlQrCode.setY(qrY);
    }

    // Shows the fragment with the given tag if it is the current one, hides it otherwise
    public final void updateFragmentVisibility(FragmentTransaction transaction, String tag) {
        // Fragments not yet added are skipped, so tabs never opened stay out of the transaction.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (Objects.equals(currentFragment, tag)) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
    }

    public final void setupOptional() {
    }

    public final void checkCameraPermissionAndScan() {
        // Runtime permission requests exist only from API 23 (Android 6.0); on older versions the
        // scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !CommonUtil.INSTANCE.isPermissionGranted(this, "android.permission.CAMERA")) {
            // Request code 100 is matched in onRequestPermissionsResult.
            requestPermissions(new String[]{"android.permission.CAMERA"}, 100);
        } else {
            openScanActivity();
        }
    }

    public final void updateMenuIcons() {
        // Exactly one branch runs, drawing that tab in color_red with its 02 icon and the others
        // in app_color with their 01 icons; an unknown tag leaves the menu unchanged.
        if (Objects.equals(currentFragment, HomeFragment.Companion.getTag())) {
            binding.tvHome.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red));
            binding.tvMeeting.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvRecord.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvProfile.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.ivHome.setImageResource(R.drawable.menu_icon_home02);
            binding.ivMeeting.setImageResource(R.drawable.menu_icon_hyap01);
            binding.ivRecord.setImageResource(R.drawable.menu_icon_hyjl01);
            binding.ivProfile.setImageResource(R.drawable.menu_icon_user01);
        } else if (Objects.equals(currentFragment, ExhibitorFragment.Companion.getTag())) {
            binding.tvHome.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvMeeting.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red));
            binding.tvRecord.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvProfile.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.ivHome.setImageResource(R.drawable.menu_icon_home01);
            binding.ivMeeting.setImageResource(R.drawable.menu_icon_hyap02);
            binding.ivRecord.setImageResource(R.drawable.menu_icon_hyjl01);
            binding.ivProfile.setImageResource(R.drawable.menu_icon_user01);
        } else if (Objects.equals(currentFragment, RecordFragment.Companion.getTag())) {
            binding.tvHome.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvMeeting.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvRecord.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red));
            binding.tvProfile.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.ivHome.setImageResource(R.drawable.menu_icon_home01);
            binding.ivMeeting.setImageResource(R.drawable.menu_icon_hyap01);
            binding.ivRecord.setImageResource(R.drawable.menu_icon_hyjl02);
            binding.ivProfile.setImageResource(R.drawable.menu_icon_user01);
        } else if (Objects.equals(currentFragment, ProfileFragment.Companion.getTag())) {
            binding.tvHome.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvMeeting.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvRecord.setTextColor(ContextCompat.getColor(getAppContext(), R.color.app_color));
            binding.tvProfile.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red));
            binding.ivHome.setImageResource(R.drawable.menu_icon_home01);
            binding.ivMeeting.setImageResource(R.drawable.menu_icon_hyap01);
            binding.ivRecord.setImageResource(R.drawable.menu_icon_hyjl01);
            binding.ivProfile.setImageResource(R.drawable.menu_icon_user02);
        }
    }

    public final void openScanActivity() {
        startActivity(new Intent(getAppContext(), ScanQRCodeForMeetingActivity.class));
    }

    public final void animateViewTo(View view, float targetX, float targetY) {
        // Each spring uses damping ratio 0.85, below 1, so the view overshoots slightly before
        // settling, and stiffness 200, a fairly soft pull toward the target.
        SpringAnimation yAnimation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, targetY);
        yAnimation.getSpring().setDampingRatio(0.85f);
        yAnimation.getSpring().setStiffness(200.0f);
        CommonUtil commonUtil = CommonUtil.INSTANCE;
        Context context = mContext;
        if (context != null) {
            // The vertical spring starts from the full screen height, so the item rises into place
            // from below the screen.
            yAnimation.setStartValue(commonUtil.getScreenHeight(context));
            yAnimation.start();

            SpringAnimation xAnimation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X, targetX);
            xAnimation.getSpring().setDampingRatio(0.85f);
            xAnimation.getSpring().setStiffness(200.0f);
            xAnimation.setStartValue(commonUtil.getScreenHeight(context));
            xAnimation.start();
            return;
        }
        // Reached only when mContext is still null, that is, before onCreate has run.
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    public final void showCurrentFragment() {
        // Icons are updated first, even for an unknown tag that returns before the transaction is
        // committed.
        updateMenuIcons();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each tab fragment is created once and then reused; later switches only toggle its
        // visibility, so a hidden tab keeps its fragment instance.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(currentFragment);
        if (existing == null) {
            BaseFragment newFragment;
            String tag = currentFragment;
            if (Objects.equals(tag, HomeFragment.Companion.getTag())) {
                newFragment = new HomeFragment();
            } else if (Objects.equals(tag, ExhibitorFragment.Companion.getTag())) {
                newFragment = new ExhibitorFragment();
            } else if (Objects.equals(tag, RecordFragment.Companion.getTag())) {
                newFragment = new RecordFragment();
            } else if (Objects.equals(tag, ProfileFragment.Companion.getTag())) {
                newFragment = new ProfileFragment();
            } else {
                // An unknown tag returns without committing, leaving the shown fragments
                // unchanged.
                return;
            }
            // The tag given here is what findFragmentByTag looks up on later switches and after
            // recreation.
            transaction.add(R.id.llContainer, newFragment, currentFragment);
        }
        // All four tabs pass through updateFragmentVisibility, so the current tab is shown and
        // every other added tab hidden in this one transaction.
        updateFragmentVisibility(transaction, HomeFragment.Companion.getTag());
        updateFragmentVisibility(transaction, ExhibitorFragment.Companion.getTag());
        updateFragmentVisibility(transaction, RecordFragment.Companion.getTag());
        updateFragmentVisibility(transaction, ProfileFragment.Companion.getTag());
        // commit is asynchronous; the fragment changes take effect on the main thread shortly
        // after this call returns.
        transaction.commit();
    }
}
