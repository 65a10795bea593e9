// Stand-in for the Google Mobile Ads SDK, which no registry here serves: see README.md.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A blank ad: shown, it closes at once; it fails to show without an activity or over a finishing one. */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * show reads this without a null check, so setFullScreenContentCallback must be called before
     * the posted show task runs; the SDK's show also works when no callback is set.
     */
    private FullScreenContentCallback fullScreenContentCallback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /** Delivers an ad on the main thread, or fails when no ad unit id is given. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        // Context, request and orientation are ignored and nothing is fetched: any non-empty
        // adUnitId succeeds, and the result always arrives on a later main-loop turn, never within
        // this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id."));
            else loadCallback.onAdLoaded(new AppOpenAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        // The activity is checked when the posted task runs, not when show is called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing()) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad in."));
            } else {
                // Showed and dismissed fire back to back in one task, so nothing waits for the
                // user, unlike the SDK, where dismissal follows the user closing the ad.
                fullScreenContentCallback.onAdShowedFullScreenContent();
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
