/*
 * Checks the library's dialog fragments under Robolectric by showing each one from an
 * AppCompatActivity and reading the AlertDialog it builds: the single-choice list, the two
 * multi-choice dialogs, the seek-bar dialog and the file picker. Items come from the platform's
 * phoneTypes array or from plain strings, and every listener call is written to heard as text, so
 * order and values can be compared in one assert. One test recreates the activity to show that
 * dialogs brought back by the fragment manager report to the new host.
 */
package asia.remix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh resumed activity for each test instance; every dialog is shown through its fragment
     * manager.
     */
    final AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * The length of the platform array is not fixed here, so expected check strings are built from
     * it.
     */
    final String[] phoneTypes = caller.getResources().getStringArray(android.R.array.phoneTypes);
    /**
     * Listener calls in the order they happened, each written as a short text.
     */
    final List<String> heard = new ArrayList<>();

    /**
     * show() only queues a fragment transaction, so the looper is idled before the built
     * AlertDialog is read back.
     */
    AlertDialog show(DialogFragment dialog) {
        dialog.show(caller.getSupportFragmentManager(), "dialog");
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a dialog button and idles so the dismissal and any posted callback have run.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Turns checks into a string of 1s and 0s, so {false, true} becomes 01.
     */
    static String checks(boolean[] checks) {
        StringBuilder text = new StringBuilder();
        for (boolean check : checks) text.append(check ? '1' : '0');
        return text.toString();
    }

    @Test
    public void singleChoiceListsItemsWithOneCheckedAndReportsATap() {
        // Without title or button ids the dialog has an empty title and no visible negative
        // button.
        AlertDialog plain = show(DialogSingleChoice.newInstance(android.R.array.phoneTypes, 0));
        assertEquals("", shadowOf(plain).getTitle().toString());
        assertFalse(plain.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        plain.cancel();

        // Item 2 starts checked; tapping item 3 reports index 3 and closes the dialog.
        DialogSingleChoice dialog = DialogSingleChoice.newInstance(android.R.array.phoneTypes, 2, android.R.string.dialog_alert_title, android.R.string.cancel);
        dialog.setListener(index -> heard.add("picked " + index));
        AlertDialog shown = show(dialog);
        assertEquals(caller.getString(android.R.string.dialog_alert_title), shadowOf(shown).getTitle().toString());
        assertArrayEquals(phoneTypes, shadowOf(shown).getItems());
        assertEquals(2, shown.getListView().getCheckedItemPosition());
        shadowOf(shown).clickOnItem(3);
        idle();
        assertEquals(List.of("picked 3"), heard);
        assertFalse(shown.isShowing());
    }

    @Test
    public void multiTracksTapsAndHandsTheChecksToPositive() {
        // DialogMulti reports only the positive button: taps on 1, 2 and 1 toggle item 1 twice,
        // leaving only item 2 checked.
        DialogMulti dialog = DialogMulti.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, android.R.array.phoneTypes, new boolean[phoneTypes.length]);
        dialog.setListener(checks -> heard.add(checks(checks)));
        AlertDialog shown = show(dialog);
        assertArrayEquals(phoneTypes, shadowOf(shown).getItems());
        shadowOf(shown).clickOnItem(1);
        shadowOf(shown).clickOnItem(2);
        shadowOf(shown).clickOnItem(1);
        click(shown, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("001" + "0".repeat(phoneTypes.length - 3)), heard);
        assertFalse(shown.isShowing());

        // Cancel closes a second one without any report, so heard still holds one entry.
        AlertDialog again = show(DialogMulti.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, android.R.array.phoneTypes, new boolean[phoneTypes.length]));
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
        assertEquals(1, heard.size());
    }

    /**
     * Records every call, with each tap's whole check array after the change, its position and its
     * new state.
     */
    DialogMultiChoice.Listener multiChoiceListener() {
        return new DialogMultiChoice.Listener() {
            @Override
            public void onClickPositive(boolean[] checks) {
                heard.add("positive " + checks(checks));
            }

            @Override
            public void onClickMultiChoice(boolean[] checks, int pos, boolean check) {
                heard.add(checks(checks) + " " + pos + " " + check);
            }

            @Override
            public void onClickNegative() {
                heard.add("negative");
            }
        };
    }

    @Test
    public void multiChoiceReportsEveryTapAndButtonFromResourceOrStrings() {
        // Tapping item 0 reports the array with only item 0 set, position 0 and true; positive
        // then hands over that same array.
        DialogMultiChoice fromResource = DialogMultiChoice.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, android.R.array.phoneTypes, new boolean[phoneTypes.length]);
        fromResource.setListener(multiChoiceListener());
        AlertDialog shown = show(fromResource);
        assertArrayEquals(phoneTypes, shadowOf(shown).getItems());
        shadowOf(shown).clickOnItem(0);
        click(shown, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown.isShowing());

        // Items from plain strings start with green checked; tapping green reports 00, position 1
        // and false, and cancel reports negative.
        DialogMultiChoice fromStrings = DialogMultiChoice.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, new String[]{"red", "green"}, new boolean[]{false, true});
        fromStrings.setListener(multiChoiceListener());
        shown = show(fromStrings);
        assertArrayEquals(new CharSequence[]{"red", "green"}, shadowOf(shown).getItems());
        shadowOf(shown).clickOnItem(1);
        click(shown, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shown.isShowing());
        String first = "1" + "0".repeat(phoneTypes.length - 1);
        assertEquals(List.of(first + " 0 true", "positive " + first, "00 1 false", "negative"), heard);

        // With no listener set, showing fails with a NullPointerException whose message is
        // asserted.
        DialogMultiChoice noListener = DialogMultiChoice.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, new String[]{"red"}, new boolean[1]);
        assertEquals("no implement setListener().", assertThrows(NullPointerException.class, () -> show(noListener)).getMessage());
    }

    @Test
    public void seekBarStepsWithinItsRangeAndHandsTheValueToPositive() {
        DialogSeekBar.Listener listener = new DialogSeekBar.Listener() {
            @Override
            public void onClickPositive(DialogFragment fragment) {
                heard.add("positive " + ((DialogSeekBar) fragment).getCurrentValue());
            }

            @Override
            public void onProgressChanged(DialogFragment fragment) {
                heard.add("changed " + ((DialogSeekBar) fragment).getCurrentValue());
            }
        };
        // Value 7 in a range of 5 to 9; the label always shows the current value.
        DialogSeekBar dialog = DialogSeekBar.newInstance(7, 5, 9, android.R.string.cancel, android.R.string.ok, 0, android.R.string.dialog_alert_title, 0);
        dialog.setListener(listener);
        AlertDialog shown = show(dialog);
        TextView label = shown.findViewById(R.id.textView);
        SeekBar bar = shown.findViewById(R.id.seekBar);
        assertEquals("7", label.getText().toString());
        // Each real change is reported but presses at an end are not: two pluses from 8 reach 9
        // once, and five minuses from 9 step through 8, 7, 6 and 5, with the fifth doing nothing.
        bar.setProgress(8);
        assertEquals("8", label.getText().toString());
        for (int i = 0; i < 2; i++) shown.findViewById(R.id.buttonPlus).performClick();
        assertEquals("9", label.getText().toString());
        for (int i = 0; i < 5; i++) shown.findViewById(R.id.buttonMinus).performClick();
        assertEquals(5, bar.getProgress());
        assertEquals("5", label.getText().toString());
        click(shown, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown.isShowing());
        assertEquals(List.of("changed 8", "changed 9", "changed 8", "changed 7", "changed 6", "changed 5", "positive 5"), heard);

        // This form gives a range of 0 to 100 starting at 100, so plus changes nothing and reports
        // nothing, and cancel adds nothing, leaving seven entries.
        DialogSeekBar plain = DialogSeekBar.newInstance(android.R.string.dialog_alert_title, 100, android.R.string.cancel);
        plain.setListener(listener);
        shown = show(plain);
        bar = shown.findViewById(R.id.seekBar);
        assertEquals(0, bar.getMin());
        assertEquals(100, bar.getMax());
        shown.findViewById(R.id.buttonPlus).performClick();
        assertEquals(100, bar.getProgress());
        click(shown, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shown.isShowing());
        assertEquals(7, heard.size());

        // A seek bar without a listener fails the same way when shown.
        assertEquals("no implement setListener().", assertThrows(NullPointerException.class, () -> show(DialogSeekBar.newInstance(0, 50, android.R.string.cancel))).getMessage());
    }

    /**
     * Implements every listener so that dialogs brought back after recreation report here, to the
     * new instance, rather than to the one whose setListener() was called.
     */
    public static class Host extends AppCompatActivity implements DialogSingleChoice.Listener, DialogMulti.Listener, DialogMultiChoice.Listener, DialogSeekBar.Listener {
        final List<String> heard = new ArrayList<>();
        @Override public void onClick(int index) { heard.add("picked " + index); }
        @Override public void onClickPositive(boolean[] checks) { heard.add("positive " + checks(checks)); }
        @Override public void onClickMultiChoice(boolean[] checks, int pos, boolean check) { }
        @Override public void onClickNegative() { }
        @Override public void onClickPositive(DialogFragment dialog) { heard.add("positive " + ((DialogSeekBar) dialog).getCurrentValue()); }
        @Override public void onProgressChanged(DialogFragment dialog) { }
    }

    @Test
    public void dialogsShownAgainAfterRotationReportToTheirHost() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host first = controller.get();
        DialogSingleChoice single = DialogSingleChoice.newInstance(android.R.array.phoneTypes, 0);
        single.setListener(first);
        DialogMultiChoice multi = DialogMultiChoice.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, new String[]{"red", "green"}, new boolean[2]);
        multi.setListener(first);
        DialogMulti plain = DialogMulti.newInstance(android.R.string.dialog_alert_title, android.R.string.cancel, android.R.string.ok, android.R.array.phoneTypes, new boolean[phoneTypes.length]);
        plain.setListener(first);
        DialogSeekBar seek = DialogSeekBar.newInstance(30, 0, 100, android.R.string.cancel, android.R.string.ok, 0, 0, 0);
        seek.setListener(first);
        DialogFragment[] dialogs = {single, multi, plain, seek};
        // Distinct tags let each dialog be found again in the recreated activity.
        for (int i = 0; i < dialogs.length; i++) dialogs[i].show(first.getSupportFragmentManager(), "dialog" + i);
        idle();

        // Recreation builds a new Host, and the fragment manager brings back the four dialogs.
        controller.recreate();
        Host host = controller.get();
        AlertDialog[] shown = new AlertDialog[dialogs.length];
        for (int i = 0; i < dialogs.length; i++) shown[i] = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog" + i)).getDialog();
        // Item 1 is picked in the single list and green is tapped in the multi-choice list so its
        // checks read 01; the plain DialogMulti has nothing checked and the seek bar keeps its
        // start value 30.
        shadowOf(shown[0]).clickOnItem(1);
        shadowOf(shown[1]).clickOnItem(1);
        for (int i = 1; i < dialogs.length; i++) click(shown[i], DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("picked 1", "positive 01", "positive " + "0".repeat(phoneTypes.length), "positive 30"), host.heard);
    }

    @Test
    public void fileOpensEachPublicFolderAsItsTopAndStaysUnderIt() {
        String[] folders = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};
        for (int i = 0; i < folders.length; i++) {
            File top = Environment.getExternalStoragePublicDirectory(folders[i]);
            assertTrue(new File(top, "sub").mkdirs());
            switch (i) {
                case 0: DialogFile.fileExternalStorageDirectoryDCIM(caller, null, null); break;
                case 1: DialogFile.fileExternalStorageDirectoryMusic(caller, null, null); break;
                case 2: DialogFile.fileExternalStorageDirectoryMovies(caller, null, null); break;
                default: DialogFile.fileExternalStorageDirectoryDownload(caller, null, null); break;
            }
            assertEquals(top, DialogFile.fileDirectoryTop());
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(top.getAbsolutePath(), shadowOf(shown).getTitle());
            assertArrayEquals(new CharSequence[]{"sub"}, shadowOf(shown).getItems());

            // Inside sub, which is empty, only the parent entry is listed; taking it returns to
            // the top's listing.
            shadowOf(shown).clickOnItem(0);
            shown = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[]{caller.getString(R.string.parent)}, shadowOf(shown).getItems());
            shadowOf(shown).clickOnItem(0);
            assertEquals(top, DialogFile.fileDirectoryTop());
            assertArrayEquals(new CharSequence[]{"sub"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        }
    }
}
