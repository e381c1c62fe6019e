/*
 * Keeps app-wide state: a static reference to itself, a list of live activities in creation order,
 * and a count of started activities. onCreate stores the reference, installs lifecycle callbacks
 * that maintain the list and the count, sets the refresh texts, then starts one of two push
 * services. Other code reads this state through getInstance, isInBackground, hasActivities,
 * getTopActivity and finishStackedActivities.
 */
package com.evmevik.ipimmeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import app.util.LocaleUtil;
import app.util.token.TokenManager;

import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity;
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class IPIMApplication extends MultiDexApplication {
  /**
   * Companion's two getters both return the same static instance field.
   */
  public static final Companion Companion = new Companion();
  /**
   * Set in onCreate, so it is null before that runs.
   */
  @SuppressLint("StaticFieldLeak") public static IPIMApplication instance;
  /** The same object as instance, under the name the push handlers use. */
  @SuppressLint("StaticFieldLeak") public static IPIMApplication application;
  /**
   * Raised in onActivityStarted and lowered in onActivityStopped, so it counts the activities now
   * between start and stop.
   */
  public int startedCount;
  /**
   * Synchronized list that is appended on create and pruned on destroy, so its last element is the
   * most recently created activity not yet destroyed.
   */
  public List<Activity> activityList = Collections.synchronizedList(new LinkedList<>());

  public IPIMApplication() {
    // Set in the constructor, before onCreate, so these defaults are in place before any activity
    // inflates a SmartRefreshLayout.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator.INSTANCE);
    SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator.INSTANCE);
  }

  public static final class Companion {

    public Companion() {
    }

    public final IPIMApplication getApplication() {
      return IPIMApplication.instance;
    }

    public final IPIMApplication getInstance() {
      return IPIMApplication.instance;
    }
  }

  public static IPIMApplication getInstance() {
    return IPIMApplication.instance;
  }


	
	@Override
	public void attachBaseContext(Context base) {
		// The base context passes through LocaleUtil before super, so resources read through this
		// Application, such as those in initRefreshTexts, come from the context it returns.
		super.attachBaseContext(LocaleUtil.instance.applyLocale(base));
	}

	public final boolean isInBackground() {
	  // True when no activity is started, and also for any value below zero.
	  return startedCount <= 0;
  }

  public final boolean hasActivities(){
	  return activityList != null && !activityList.isEmpty();
  }

// Finishes the activities below the top one, down to and including the nearest scan or QR code screen.
public final void finishStackedActivities() {
	// With two or fewer activities nothing is finished. Example: for A, Scan, B, C, D the loop
	// starts at C, collects C, B and Scan, then stops, leaving A and the top D.
	if (activityList.size() > 2) {
		// Targets are gathered first and finished afterwards, so the index loop never runs against
		// a list that lifecycle callbacks may shrink.
		ArrayList<Activity> tempList = new ArrayList<>();
		for(int i=activityList.size()-2; i>=0; i--) {
			Activity activity = activityList.get(i);
			tempList.add(activity);
			if(activity instanceof ScanQRCodeForMeetingActivity || activity instanceof MyQrCodeActivity) {
				break;
			}
		}

		for(Activity a : tempList) {
			a.finish();
		}
	}
  }

  /**
   * Must be registered once, since a second registration would add each activity twice and double
   * the start and stop counting.
   */
  public final void registerActivityCallbacks() {
	  registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
		  @Override
		  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			  activityList.add(activity);
		  }

		  @Override
		  public void onActivityStarted(Activity activity) {
			  startedCount = startedCount + 1;
		  }

		  @Override
		  public void onActivityResumed(Activity activity) {
		  }

		  @Override
		  public void onActivityPaused(Activity activity) {
		  }

		  @Override
		  public void onActivityStopped(Activity activity) {
			  startedCount = startedCount - 1;
		  }

		  @Override
		  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		  }

		  @Override
		  public void onActivityDestroyed(Activity activity) {
			  activityList.remove(activity);
		  }
	  });
  }

  public final void initRefreshTexts() {
    // These are static library fields, so they apply to every ClassicsHeader and ClassicsFooter
    // created afterwards; the empty strings blank the loading, finish, failed and footer release
    // states.
    ClassicsHeader.REFRESH_HEADER_PULLING = this.getString(R.string.header_pulling);
    ClassicsHeader.REFRESH_HEADER_REFRESHING = this.getString(R.string.header_refreshing);
    ClassicsHeader.REFRESH_HEADER_LOADING = "";
    ClassicsHeader.REFRESH_HEADER_RELEASE = this.getString(R.string.header_release);
    ClassicsHeader.REFRESH_HEADER_FINISH = "";
    ClassicsHeader.REFRESH_HEADER_FAILED = "";
    ClassicsFooter.REFRESH_FOOTER_PULLING = this.getString(R.string.header_refreshing);
    ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
  }


  /**
   * Returns the last created live activity, which need not be the one in the foreground, or null
   * when the list is empty.
   */
  public final Activity getTopActivity() {
    if(activityList.size() > 0) {
      return activityList.get(activityList.size()-1);
    }
    return null;
  }

	@Override
	public void onCreate() {
    super.onCreate();
    // Both static references are set before anything else, so the callbacks registered next can
    // already reach them.
    IPIMApplication.instance = this;
    IPIMApplication.application = this;
	registerActivityCallbacks();
    this.initRefreshTexts();
	// Initializes Firebase messaging where it is used, JPush otherwise
	if (TokenManager.INSTANCE.isOverseas(this)) {
		// Only obtains the Firebase instance; the returned object is not kept.
		FirebaseMessaging.getInstance();
	}
	else
	{
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
  }
}
