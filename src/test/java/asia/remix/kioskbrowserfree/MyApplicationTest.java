/*
 * Exercises MyApplication's app-open ads by counting its log lines: coming to the foreground loads
 * an ad, the next foreground shows it, showAdIfAvailable() reports completion to its listener, and
 * failed, expired or unshowable ads lead to a fresh load. Where the log cannot tell, the tests
 * reach into appOpenAdManager and currentActivity by reflection, and Launch.endProcess() resets
 * the process lifecycle afterwards.
 */
package asia.remix.kioskbrowserfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * One hour in milliseconds, used to age an ad's loadTime.
     */
    static final long HOUR = 3600000;

    /** Times the app or the ads stand-in logged this. */
    static int logged(String msg) {
        // Counts exact matches among all log entries so far, so a message logged twice gives 2.
        return (int) ShadowLog.getLogs().stream().filter(item -> item.msg.equals(msg)).count();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int completed = 0;
    /**
     * Each completion callback from showAdIfAvailable() raises completed.
     */
    final MyApplication.OnShowAdCompleteListener listener = () -> completed++;

    @After
    public void endProcess() {
        Launch.endProcess();
    }

    @Test
    public void foregroundLoadsAnAdAndTheNextForegroundShowsIt() {
        // The first foreground loads one ad and records the started activity as the current one.
        ActivityController<FullscreenActivity> controller = Launch.start();
        MyApplication app = (MyApplication) controller.get().getApplication();
        assertEquals(1, logged("■onMoveToForeground()⑤"));
        assertEquals(1, logged("AppOpenAd.load()"));
        assertEquals(1, logged("onAdLoaded."));
        assertSame(controller.get(), ReflectionHelpers.getField(app, "currentActivity"));

        // Idling one second lets the process lifecycle's delayed stop go out, so the next start is
        // a new foreground and shows the loaded ad.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.start();
        assertEquals(2, logged("■onMoveToForeground()⑤"));
        assertEquals(1, logged("Will show ad."));

        // While the ad shows, nothing more is shown and a started activity is not taken.
        app.showAdIfAvailable(controller.get(), listener);
        Robolectric.buildActivity(AppCompatActivity.class).create().start();
        assertEquals(1, logged("The app open ad is already showing."));
        assertSame(controller.get(), ReflectionHelpers.getField(app, "currentActivity"));
        assertEquals(2, logged("■onMoveToForeground()⑤"));

        // Idling lets the ad close and a new one load after it; the call made while the ad was
        // showing never reports completion, so completed stays 0.
        idle();
        assertEquals(1, logged("■onAdDismissedFullScreenContent.広告クローズ"));
        assertEquals(2, logged("onAdLoaded."));
        assertEquals(0, completed);
    }

    @Test
    public void showAdIfAvailableLoadsOnceThenShowsTheAdToTheCaller() {
        // With no ad yet each call completes at once, and only the first starts a load because the
        // second finds one in progress.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.showAdIfAvailable(activity, listener);
        app.showAdIfAvailable(activity, listener);
        assertEquals(2, completed);
        assertEquals(1, logged("AppOpenAd.load()"));
        idle();

        // Now an ad is ready: the call shows it and completion waits until the ad is done, after
        // which another ad loads.
        app.showAdIfAvailable(activity, listener);
        assertEquals(2, completed);
        idle();
        assertEquals(1, logged("■onAdShowedFullScreenContent.広告表示"));
        assertEquals(3, completed);
        assertEquals(2, logged("onAdLoaded."));
    }

    @Test
    public void aFailedLoadLetsTheNextLoadStart() {
        // Every string of this activity's resources reads as empty, so the ad unit id is empty and
        // the load fails.
        Activity noAdUnit = new Activity() {
            @Override
            public Resources getResources() {
                Resources resources = RuntimeEnvironment.getApplication().getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "";
                    }
                };
            }
        };
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.showAdIfAvailable(noAdUnit, listener);
        idle();
        assertEquals(1, logged("onAdFailedToLoad: No ad unit id."));

        // The failure cleared the in-progress state, so a call with a normal activity starts a
        // load that succeeds.
        app.showAdIfAvailable(Robolectric.buildActivity(Activity.class).create().get(), listener);
        idle();
        assertEquals(1, logged("onAdLoaded."));
    }

    @Test
    public void anAdThatFailsToShowOrIsFourHoursOldIsReplaced() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.showAdIfAvailable(controller.get(), listener);
        idle();
        Object manager = ReflectionHelpers.getField(app, "appOpenAdManager");

        // An ad loaded four hours ago counts as expired: the call completes at once, shows nothing
        // and loads a replacement.
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - 4 * HOUR);
        app.showAdIfAvailable(controller.get(), listener);
        assertEquals(2, completed);
        idle();
        assertEquals(0, logged("Will show ad."));
        assertEquals(2, logged("onAdLoaded."));

        // One minute younger the ad is still fresh and the app tries to show it, but the finished
        // activity makes showing fail; completion is reported and yet another ad loads.
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - 4 * HOUR + 60000);
        controller.get().finish();
        app.showAdIfAvailable(controller.get(), listener);
        idle();
        assertEquals(1, logged("Will show ad."));
        assertEquals(1, logged("■onAdFailedToShowFullScreenContent: No activity to show the ad in."));
        assertEquals(3, completed);
        assertEquals(3, logged("onAdLoaded."));
    }
}
