package asia.remix.kioskbrowserfree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

/**
 * The circled numbers in the log lines mark the expected first-launch order: activity created,
 * activity started, foreground, show attempt, activity resumed, then ads initialization complete.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    static final String TAG = "MyApplication";
    private Activity currentActivity;
    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // ★Initialize your AdMob SDK when your app launches★
        // この段階では初期化が終わらない場合もある

        Log.d(TAG, "■onCreate()①");

        registerActivityLifecycleCallbacks(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "■onInitializationComplete()⑨");
            }
        });

        // Process ON_START fires when the app as a whole comes to the foreground. It reaches
        // onMoveToForeground through MyApplication_LifecycleAdapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        Log.d(TAG, "■onMoveToForeground()⑤");
        // currentActivity is the last activity started while no ad was showing.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "■onActivityCreated()②");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "■onActivityStarted()④");
        // While an app open ad is on screen, currentActivity is left unchanged, so the app's own
        // activity stays the target for showing and reloading.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "■onActivityResumed()⑧");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "■onActivityStopped()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "■onActivityPaused()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "■onActivitySaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "■onActivityDestroyed()");
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        Log.d(TAG, "■showAdIfAvailable()");
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    private class AppOpenAdManager {

        private static final String TAG = "AppOpenAdManager";

        // Hold a reference to the loaded app open ad managed by this class.
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTime = 0;

        /** Constructor. */
        public AppOpenAdManager() {}

        /** Request an ad. */
        private void loadAd(Context context) {
            Log.d(TAG, "loadAd()");
            // Do not load an ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            Log.d(TAG, "AppOpenAd.load()");
            // The ad unit id comes from the ad_lounch string resource, and the ad is requested in
            // portrait orientation.
            AppOpenAd.load( context, context.getString(R.string.ad_lounch), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT , new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // The load time is stamped here to drive the four-hour expiry check.
                            loadTime = (new Date()).getTime();
                            Log.d(TAG, "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load only clears the flag. The next foreground event tries
                            // again.
                            isLoadingAd = false;
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /** Utility method to check if ad was loaded less than n hours ago. */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            Log.d(TAG, "■wasLoadTimeLessThanNHoursAgo()");
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            // For example, 4 hours is 14,400,000 ms. An ad loaded 3 h 59 min ago is still
            // available, while one loaded 4 h ago is not.
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            Log.d(TAG, "■isAdAvailable()");
            // The null check short-circuits, so loadTime is never compared before any ad has
            // loaded.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(final Activity activity) {
            Log.d(TAG, "showAdIfAvailable( Activity )⑥");
            showAdIfAvailable(activity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {}
            });
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            Log.d(TAG, "showAdIfAvailable( Activity, OnShowAdCompleteListener )⑦");
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(TAG, "The app open ad is not ready yet.⑦1");
                // With no ad ready, the caller is released at once, and a load starts for the next
                // foreground event.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d(TAG, "Will show ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(TAG, "■onAdDismissedFullScreenContent.広告クローズ");
                            onShowAdCompleteListener.onShowAdComplete();
                            // A replacement is loaded right after dismissal, so the next
                            // foreground has an ad ready.
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(TAG, "■onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d(TAG, "■onAdShowedFullScreenContent.広告表示");
                        }
                    });
            // The flag is set before show(), so foreground or activity-start events during the ad
            // are ignored.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
