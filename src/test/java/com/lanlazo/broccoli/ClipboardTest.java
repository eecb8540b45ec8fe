/*
 * Robolectric tests of the keyboard's clipboard history and popup, driven through ImeHarness.
 * Copying to the system clipboard records clips, and finishing input saves them for the next
 * service instance to load. The popup lists clips, pastes on a tap, runs the lock and delete
 * selection modes, and has an edit bar that acts on the field. Every helper idles the main looper
 * after acting, so listeners and posted work run before the assertions.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.keyboard.layout.KeyPanel;

import clipboard.ClipItem;
import clipboard.ClipboardHistory;

import com.lanlazo.broccoli.clipboard.ClipboardViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class ClipboardTest {
    /**
     * Sets the primary clip, then idles the looper so the clipboard listener has run before the
     * test checks the history.
     */
    private static void copy(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
        ShadowLooper.idleMainLooper();
    }

    private static ClipboardViewContainer open(ImeHarness ime) {
        // The clipboard key is reached by first tapping the key with code -2. The assertion fails
        // the test if the popup did not open.
        ime.tapCode(-2);
        ime.tapCode(KeyPanel.KEYCODE_CLIPBOARD);
        assertTrue(ime.service.clipboardPopup.isShowing());
        return ime.service.clipboardPopup.view;
    }

    /** Lets the history's background tasks finish. */
    private static void await(java.util.function.BooleanSupplier done) {
        // Polls up to 200 times at 10 ms, about two seconds, and idles the looper between polls so
        // results posted back from other threads are delivered. It fails if the condition is still
        // false at the end.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(android.view.View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copiedTextIsCapturedOnceWithAToast() {
        ImeHarness ime = new ImeHarness();
        copy(ime.service, "hello");
        copy(ime.service, "hello");
        // The second, identical copy must not add another clip.
        assertEquals(1, ime.service.clipboardHelper.items.size());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyIsSavedAtTheEndOfInputAndLoadedByTheNextService() {
        ImeHarness ime = new ImeHarness();
        copy(ime.service, "one");
        copy(ime.service, "two");
        ime.service.onFinishInput();
        // Waits for the saving flag to clear so the new service reads files that are fully
        // written.
        await(() -> !ime.service.clipboardHelper.saving);
        ClipboardHistory history = Robolectric.setupService(KeyboardService.class).clipboardHelper;
        await(() -> history.loaded);
        assertEquals(2, history.items.size());
        // Index 1 holds the later copy, "two", so the history is stored oldest first.
        assertEquals("two", history.items.get(1).text);
        // A clip file cut short to nothing loads as an empty clip.
        try {
            // Opening and closing the file truncates it to zero bytes before a third service loads
            // the history.
            ime.service.openFileOutput("clip1a0000.clp", Context.MODE_PRIVATE).close();
        } catch (java.io.IOException e) { throw new AssertionError(e); }
        ClipboardHistory next = Robolectric.setupService(KeyboardService.class).clipboardHelper;
        await(() -> next.loaded);
        assertEquals("", next.items.get(0).text);
    }

    @Test
    public void popupShowsNewestFirstAndATapPastesTheClip() {
        ImeHarness ime = new ImeHarness();
        copy(ime.service, "one");
        copy(ime.service, "two");
        ClipboardViewContainer view = open(ime);
        // Three columns at this test's screen qualifiers.
        assertEquals(3, view.mainView.columnCount);
        assertEquals("two", view.mainView.checkBoxes.get(0).getData().text);
        // The popup is newest first, so box 1 is the older clip, "one", and tapping it pastes that
        // clip.
        click(view.mainView.checkBoxes.get(1).layout);
        assertEquals("one", ime.text());
        click(view.closeButton);
        assertFalse(ime.service.clipboardPopup.isShowing());
    }

    @Test
    public void lockModeLocksTheSelectionOnDoneAndCancelDiscardsIt() {
        ImeHarness ime = new ImeHarness();
        // With twelve clips in oldest-first order, popup box 0 is history index 11 and box 1 is
        // index 10.
        for (int i = 0; i < 12; i++) copy(ime.service, "clip" + i);
        ClipboardViewContainer view = open(ime);
        click(view.lockButton);
        click(view.mainView.checkBoxes.get(0).layout);
        click(view.lockDoneButton);
        // Done locks the selected box 0, which is history index 11, and marks the history dirty.
        assertTrue(ime.service.clipboardHelper.items.get(11).isLocked());
        assertTrue(ime.service.clipboardHelper.dirty);

        click(view.lockButton);
        click(view.mainView.checkBoxes.get(1).layout);
        // Cancel drops the pending selection of box 1, so history index 10 stays unlocked.
        click(view.lockCancelButton);
        assertFalse(ime.service.clipboardHelper.items.get(10).isLocked());

        click(view.lockButton);
        // Eleven taps leave only ten selected, and the refused tap raises the limit toast.
        for (int i = 1; i < 12; i++) click(view.mainView.checkBoxes.get(i).layout);
        assertEquals(10, view.mainView.selectedCount);
        assertEquals("At most 10 clips can be locked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteModeDeletesAllButLockedClips() {
        ImeHarness ime = new ImeHarness();
        copy(ime.service, "keep");
        copy(ime.service, "drop");
        // Gives "keep" status 2; the checks below show that such a clip can't be selected and
        // survives a delete of all clips.
        ime.service.clipboardHelper.items.get(0).status = 2;
        ClipboardViewContainer view = open(ime);
        click(view.deleteButton);
        // Newest first puts "drop" at box 0 and "keep" at box 1, so this tap lands on the status 2
        // clip and is refused.
        click(view.mainView.checkBoxes.get(1).layout);
        assertFalse(view.mainView.checkBoxes.get(1).isSelected());
        // Measures and lays out at the popup's exact size so button widths are real before they
        // are compared.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(ime.service.clipboardPopup.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(ime.service.clipboardPopup.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The delete mode's cancel button must be as wide as the lock mode's cancel button.
        assertEquals(view.lockCancelButton.getWidth(), view.itemCancelButton.getWidth());
        click(view.itemSelectAllButton);
        click(view.itemDeleteButton);
        assertEquals(1, ime.service.clipboardHelper.items.size());
        assertEquals("keep", ime.service.clipboardHelper.items.get(0).text);
        // The popup rebuilds its list, leaving one box.
        assertEquals(1, view.mainView.checkBoxes.size());
    }

    @Test
    public void editBarCopiesAndPastesOnTheField() {
        ImeHarness ime = new ImeHarness();
        ime.field.setText("abc");
        ClipboardViewContainer view = open(ime);
        // Select all then copy stores the field's text as a clip; with the cursor moved to the
        // end, paste appends it, giving abcabc.
        click(view.selectAllButton);
        click(view.copyButton);
        assertEquals("abc", ime.service.clipboardHelper.items.get(0).text);
        ime.field.setSelection(3);
        click(view.pasteButton);
        assertEquals("abcabc", ime.text());
    }
}
