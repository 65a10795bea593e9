/*
 * Checks FullscreenActivity end to end under Robolectric: each test starts it through Launch,
 * which plays the system's part, and then drives the WebView, the storage prompt, the file picker,
 * swipes, ads and full-screen flags the way a user and Android would. Files are made in the
 * emulated external storage with make(), and pickers are read back through shownDialog(). The
 * saved page path lives in Preferences under PREF_FILE and decides whether a start loads that file
 * or asks for storage. Launch.endProcess() runs after every test so no process state carries into
 * the next.
 */
package asia.remix.kioskbrowserfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import asia.remix.lib.DialogFile;
import asia.remix.lib.Preferences;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /**
     * Prefix of the content URI the app's FileProvider gives a file under external storage; the
     * file's path relative to the storage root is appended, so pic/cat.png loads as URI_ROOT plus
     * pic/cat.png.
     */
    static final String URI_ROOT = "content://asia.remix.kioskbrowserfree.fileprovider/external/";

    @After
    public void endProcess() {
        // Robolectric keeps static state across the tests of this class, so the process lifecycle
        // and FileProvider's cached roots are reset after each one.
        Launch.endProcess();
    }

    /**
     * Creates name under external storage, a folder when it ends in a slash and an empty file
     * otherwise; parents are made first so b/x.png works even before b/ exists, and an existing
     * file is left as it is.
     */
    static File make(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        if (name.endsWith("/")) file.mkdirs();
        else file.createNewFile();
        return file;
    }

    /**
     * The latest AlertDialog counts only while it is showing, so a dismissed picker reads as null
     * rather than as the last one built.
     */
    static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstStartLoadsDefaultPageAndAsksForStorage() {
        // With no saved file the bundled index page loads and storage is requested with code 2000,
        // before any picker appears.
        FullscreenActivity activity = Launch.start().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(shownDialog());

        // An empty result, as when the prompt is interrupted, counts as a refusal and only shows
        // the toast.
        activity.onRequestPermissionsResult(2000, new String[0], new int[0]);
        assertEquals(string(R.string.msgPermissionStrage), ShadowToast.getTextOfLatestToast());
        // A refusal likewise shows the toast and opens no picker.
        Launch.answerStorage(activity, false);
        assertEquals(string(R.string.msgPermissionStrage), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());

        // Once allowed, the picker opens at the external storage root, with that root's absolute
        // path as its title.
        Launch.answerStorage(activity, true);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), shadowOf(shownDialog()).getTitle());
    }

    @Test
    public void pickerListsFoldersFirstThenPagesAndPicturesAndNavigates() throws Exception {
        // The expected list below shows the rules: folders come before files, names starting with
        // a dot and files that are not pages or pictures are left out, extensions match in any
        // case, an empty folder is still listed, the root has no parent entry, and names sort in
        // plain String order, so Z.gif comes before a.png because upper case sorts first.
        for (String name : new String[]{"b/", "A/", "empty/", ".dot/", "a.png", "Z.gif", "c.HTML", "d.htm", "e.jpeg", "f.JPG", "g.txt", ".h.png", "b/x.png"}) {
            make(name);
        }
        FullscreenActivity activity = Launch.start().get();
        Launch.answerStorage(activity, true);
        AlertDialog root = shownDialog();
        assertArrayEquals(new CharSequence[]{"A", "b", "empty", "Z.gif", "a.png", "c.HTML", "d.htm", "e.jpeg", "f.JPG"}, shadowOf(root).getItems());

        // Item 1 is folder b: the root picker closes and b's picker opens, listing a parent entry
        // first and then x.png.
        shadowOf(root).clickOnItem(1);
        AlertDialog folder = shownDialog();
        assertFalse(root.isShowing());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "b").getAbsolutePath(), shadowOf(folder).getTitle());
        assertArrayEquals(new CharSequence[]{string(asia.remix.lib.R.string.parent), "x.png"}, shadowOf(folder).getItems());

        // The parent entry at index 0 goes back up to the root listing.
        shadowOf(folder).clickOnItem(0);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), shadowOf(shownDialog()).getTitle());
        assertEquals("A", shadowOf(shownDialog()).getItems()[0]);

        // Item 2 is the empty folder, whose picker holds only the parent entry and comes with a
        // toast that nothing was found.
        shadowOf(shownDialog()).clickOnItem(2);
        assertArrayEquals(new CharSequence[]{string(asia.remix.lib.R.string.parent)}, shadowOf(shownDialog()).getItems());
        assertEquals(string(asia.remix.lib.R.string.msgNothingFile), ShadowToast.getTextOfLatestToast());

        // Cancel closes the picker; idling the looper lets the dismissal finish, and no file path
        // is saved.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());
        assertNull(Preferences.get(activity, FullscreenActivity.PREF_FILE, null));
    }

    @Test
    public void folderThatCannotBeListedShowsToastAndNoDialog() {
        // A folder that cannot be listed, here one that does not exist, gives the no-access toast
        // instead of a picker.
        FullscreenActivity activity = Launch.start().get();
        DialogFile.fileExternalStorageDirectory(activity, null, new File(Environment.getExternalStorageDirectory(), "missing"));
        assertEquals(string(asia.remix.lib.R.string.msgNoAccessStrage), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());
    }

    @Test
    public void pickingAFileSavesItsPathAndLoadsItsContentUri() throws Exception {
        // The only entry, page.html, is picked: the picker closes, its absolute path is saved
        // under PREF_FILE and its content URI loads.
        File page = make("page.html");
        FullscreenActivity activity = Launch.start().get();
        Launch.answerStorage(activity, true);
        shadowOf(shownDialog()).clickOnItem(0);
        assertNull(shownDialog());
        assertEquals(page.getAbsolutePath(), Preferences.get(activity, FullscreenActivity.PREF_FILE, null));
        assertEquals(URI_ROOT + "page.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void nextStartLoadsTheSavedFileWithoutPicker() throws Exception {
        // A saved path to an existing file loads at start, without asking for storage and without
        // a picker.
        Preferences.set(RuntimeEnvironment.getApplication(), FullscreenActivity.PREF_FILE, make("pic/cat.png").getAbsolutePath());
        FullscreenActivity activity = Launch.start().get();
        assertEquals(URI_ROOT + "pic/cat.png", shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shownDialog());
    }

    @Test
    public void nextStartWithTheSavedFileGoneOpensThePicker() {
        // With storage already granted and the saved file gone, nothing loads and the picker opens
        // at the root straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Preferences.set(RuntimeEnvironment.getApplication(), FullscreenActivity.PREF_FILE, new File(Environment.getExternalStorageDirectory(), "gone.png").getAbsolutePath());
        FullscreenActivity activity = Launch.start().get();
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), shadowOf(shownDialog()).getTitle());
    }

    /**
     * Sends a down at fromX and an up at toX, both at y 10, to the WebView's touch listener and
     * reports whether either event was consumed.
     */
    static boolean swipe(FullscreenActivity activity, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(activity.webView).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        boolean consumed = listener.onTouch(activity.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        return consumed | listener.onTouch(activity.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void swipeGoesBackAndForwardThroughHistory() {
        // With no history both directions are ignored: no back, no forward and no flip animation.
        FullscreenActivity activity = Launch.start().get();
        assertFalse(swipe(activity, 100, 300));
        assertFalse(swipe(activity, 300, 100));
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations() + shadowOf(activity.webView).getGoForwardInvocations());
        assertNull(activity.flipper.getInAnimation());

        // Two entries put the WebView on a.html with the index page behind it.
        shadowOf(activity.webView).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(activity.webView).pushEntryToHistory(URI_ROOT + "a.html");
        // A 100 pixel move to the right is not enough to go back.
        assertFalse(swipe(activity, 200, 300));
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());

        // 101 pixels to the right goes back, sliding in from the left and out to the right; the
        // listener still returns false, so the WebView gets the touches too.
        assertFalse(swipe(activity, 100, 201));
        assertEquals("file:///android_asset/index.html", activity.webView.getOriginalUrl());
        assertSame(activity.left_in_trans_anim, activity.flipper.getInAnimation());
        assertSame(activity.right_out_trans_anim, activity.flipper.getOutAnimation());

        // 101 pixels to the left goes forward again with the opposite pair of animations.
        assertFalse(swipe(activity, 201, 100));
        assertEquals(URI_ROOT + "a.html", activity.webView.getOriginalUrl());
        assertSame(activity.right_in_trans_anim, activity.flipper.getInAnimation());
        assertSame(activity.left_out_trans_anim, activity.flipper.getOutAnimation());
    }

    @Test
    public void linksLoadInTheSameWebViewWithProgressShown() {
        // The WebViewClient takes over links: it returns true and loads the URL in the same
        // WebView, and the progress bar turns INVISIBLE when a page finishes and VISIBLE when one
        // starts.
        FullscreenActivity activity = Launch.start().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        View progressBar = activity.findViewById(R.id.progressBar);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, URI_ROOT + "next.html"));
        assertEquals(URI_ROOT + "next.html", shadowOf(activity.webView).getLastLoadedUrl());
        client.onPageFinished(activity.webView, URI_ROOT + "next.html");
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        client.onPageStarted(activity.webView, URI_ROOT + "next.html", null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
    }

    @Test
    public void bannerLoadsOnceAdsAreInitializedAndFollowsTheLifecycle() {
        // Right after resume the banner is not set up yet; pausing and resuming before then must
        // not touch it, and its view stays GONE.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).create().start().resume();
        FullscreenActivity activity = controller.get();
        assertNull(activity.adView);
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Idling runs the posted ads initialization, after which the request is built and the
        // layout's adView is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.adRequest);
        assertSame(activity.findViewById(R.id.adView), activity.adView);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());

        List<String> calls = new ArrayList<>();
        // A recording AdView checks which lifecycle calls the activity forwards: pause, resume and
        // destroy, and nothing for stop.
        activity.adView = new AdView(activity, null) {
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void destroy() { calls.add("destroy"); }
        };
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), calls);
    }

    /**
     * All the system UI flags the activity is expected to set on the WebView for immersive full
     * screen.
     */
    static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void fullScreenOnCreateResumeAndFocus() {
        // Create alone hides the action bar and sets the flags; clearing them in between shows
        // they are set again on resume and again on gaining window focus.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).create();
        FullscreenActivity activity = controller.get();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(FULL_SCREEN, activity.webView.getSystemUiVisibility());

        activity.webView.setSystemUiVisibility(0);
        controller.start().resume().visible();
        assertEquals(FULL_SCREEN, activity.webView.getSystemUiVisibility());

        activity.webView.setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        assertEquals(FULL_SCREEN, activity.webView.getSystemUiVisibility());
    }
}
