/*
 * Shared start-up helpers for the app's tests: start() gives a resumed FullscreenActivity,
 * answerStorage() replies to the storage request it made, and endProcess() must follow every test
 * that used start() so the next one begins as a fresh process. run() strings them together and
 * prints the result.
 */
package asia.remix.kioskbrowserfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

/**
 * The start, not a test: Robolectric plays Android's part (mvn -q test -Dtest=Launch). It has the
 * application made from the manifest, creates the content provider that starts the process
 * lifecycle, starts and resumes the launcher activity, answers the storage prompt with allow as a
 * user would, runs the main looper and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The host's part up to a resumed FullscreenActivity. */
    static ActivityController<FullscreenActivity> start() {
        // This provider attaches ProcessLifecycleOwner to the application; it must come before the
        // activity so that the activity's start is seen as the app coming to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(FullscreenActivity.class).setup();
    }

    /**
     * Android gives each start a new process; Robolectric keeps a test class's static state, so a
     * test that starts the app calls this after: the process lifecycle and FileProvider's cached
     * roots (external storage is new in each test) start again.
     */
    static void endProcess() {
        // A fresh registry and zeroed counters make the owner treat the app as stopped with no
        // observers left, so the next start sends ON_START again instead of counting as a second
        // activity.
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // FileProvider keeps parsed path roots per authority in this static map; clearing it makes
        // the next URI use this test's external storage directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The user answers the storage prompt that the activity asked for. */
    static void answerStorage(FullscreenActivity activity, boolean allow) {
        // The grant comes before the callback so a permission check made while handling it already
        // sees the answer.
        if (allow) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request code is read back from the activity's own last request, so it matches
        // whatever code the activity uses.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Idling runs work the answer posted, such as showing the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        FullscreenActivity activity = start().get();
        answerStorage(activity, true);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
        System.out.println("WebView: " + shadowOf(activity.webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " " + Arrays.toString(shadowOf(dialog).getItems()));
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
