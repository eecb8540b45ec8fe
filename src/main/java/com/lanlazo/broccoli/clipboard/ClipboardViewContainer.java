/*
 * Runs the clipboard panel's three toolbars: a default bar with edit actions, a lock bar and an
 * item bar. modeActionListener shows one bar, hides the other two and sets ClipboardMainView's
 * mode to 0 (default), 1 (lock) or 2 (item delete). editActionListener forwards select-all, copy,
 * cut and paste to the ClipboardHistory controller and its InputConnection. Lock and delete
 * changes are written straight into the ClipItem objects behind mainView's check boxes and into
 * the history's item list, and the history's dirty flag is set for each change.
 */
package com.lanlazo.broccoli.clipboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import app.keyboard.ViewIds;

import clipboard.ClipItem;
import clipboard.ClipboardHistory;
import clipboard.ClipboardObserver;

import com.lanlazo.broccoli.clipboard.customviews.ClipCloseButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipCopyButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipCutButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipDeleteButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipItemCancelButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipItemCheckBox;
import com.lanlazo.broccoli.clipboard.customviews.ClipItemDeleteButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipItemDoneButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipItemSelectAllButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipLockButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipPasteButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipSelectAllButton;
import com.lanlazo.broccoli.clipboard.customviews.ClipboardMainView;

public class ClipboardViewContainer extends LinearLayout implements
        ClipboardObserver {
    /**
     * Not assigned anywhere in this class; editActionListener does nothing while it is null.
     */
    public ClipboardHistory controller;
    /**
     * The mode handlers below read and change its mode, checkBoxes and selectedCount directly.
     */
    public ClipboardMainView mainView;

    public ClipCloseButton closeButton;
    public ClipDeleteButton deleteButton;
    public ClipLockButton lockButton;

    public LinearLayout defaultLayout;

    public LinearLayout lockLayout;
    public ClipItemDoneButton lockDoneButton;
    public ClipItemCancelButton lockCancelButton;

    public LinearLayout itemLayout;
    public ClipItemSelectAllButton itemSelectAllButton;
    public ClipItemDeleteButton itemDeleteButton;
    public ClipItemCancelButton itemCancelButton;

    public ClipSelectAllButton selectAllButton;
    public ClipCopyButton copyButton;
    public ClipCutButton cutButton;
    public ClipPasteButton pasteButton;

    public ClipboardViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each button gets both the visual disabled state and non-clickability, so a disabled action
     * neither looks active nor receives clicks.
     */
    public final void setActionsEnabled(boolean enabled) {
        selectAllButton.setActionEnabled(enabled);
        selectAllButton.setClickable(enabled);

        copyButton.setActionEnabled(enabled);
        copyButton.setClickable(enabled);

        cutButton.setActionEnabled(enabled);
        cutButton.setClickable(enabled);

        pasteButton.setActionEnabled(enabled);
        pasteButton.setClickable(enabled);
    }

    public View.OnClickListener editActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (controller == null) return;
            if (selectAllButton.equals(v)) {
                InputConnection ic = controller.currentConnection();
                // Composing text is finished first, so no composing region is left open when the
                // editor selects all of its text.
                ic.finishComposingText();
                ic.performContextMenuAction(android.R.id.selectAll);
            } else if (copyButton.equals(v)) {
                controller.copySelection();
            } else if (cutButton.equals(v)) {
                controller.cutSelection();
            } else if (pasteButton.equals(v)) {
                // The event is logged before the editor's own paste action runs; that action
                // pastes from the system clipboard.
                controller.analytics.logEvent("K01_Keyboard_clipboard_paste", null);
                controller.currentConnection().performContextMenuAction(android.R.id.paste);
            }
        }
    };

    public View.OnClickListener modeActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched with equals against the fields filled in onFinishInflate, so
            // those lookups must be done before any click arrives.
            if (closeButton.equals(v)) {
                if (controller != null && controller.service != null) {
                    controller.service.dismissPopup();
                }
            } else if(deleteButton.equals(v)) {
                // Delete mode: the item bar replaces the default bar, edit actions are disabled
                // and mainView enters mode 2.
                defaultLayout.setVisibility(View.INVISIBLE);
                lockLayout.setVisibility(View.INVISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                setActionsEnabled(false);

                mainView.setMode(2);
            } else if(lockButton.equals(v)) {
                // Lock mode: the same switch, but with the lock bar and mode 1.
                defaultLayout.setVisibility(View.INVISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.INVISIBLE);
                setActionsEnabled(false);

                mainView.setMode(1);
            } else if(lockDoneButton.equals(v)) {
                // Apply the lock selection: checked items become locked, the rest unlocked
                if (1 == mainView.mode) {
                    // Every box is rewritten: checked ones get status 2 and the rest get 1.
                    // Checks are then cleared and selectedCount reset. Outside mode 1, Done only
                    // returns to the default toolbar.
                    int size = mainView.checkBoxes.size();
                    for (int i = 0; i < size; i++) {
                        ClipItemCheckBox box = mainView.checkBoxes.get(i);
                        if (box.isSelected()) {
                            ClipboardHistory history = mainView.controller;
                            ClipItem data = box.getData();
                            history.dirty = true;
                            data.status = 2;
                        } else {
                            ClipboardHistory history = mainView.controller;
                            ClipItem data = box.getData();
                            history.dirty = true;
                            data.status = 1;
                        }
                        box.setSelected(false);
                    }
                    mainView.selectedCount = 0;
                }
                showDefaultMode();
            } else if(lockCancelButton.equals(v)) {
                // Cancel only returns to the default bar; no item status is changed.
                showDefaultMode();
            } else if(itemSelectAllButton.equals(v)) {
                // Select every unlocked item, or clear the selection if all are already selected
                if (2 == mainView.mode) {
                    int size = mainView.checkBoxes.size();
                    // The first pass counts unlocked boxes that are still unchecked; that count
                    // decides whether this press selects or clears.
                    int unselected = 0;
                    for (int i = 0; i < size; i++) {
                        ClipItemCheckBox box = mainView.checkBoxes.get(i);
                        if (!box.getData().isLocked() && !box.isSelected()) {
                            unselected++;
                        }
                    }
                    // Four unlocked boxes with two checked give unselected 2, so those two are
                    // checked and selectedCount grows by 2. Pressed again, unselected is 0 and
                    // every unlocked box is unchecked.
                    if (unselected != 0) {
                        for (int i = 0; i < size; i++) {
                            ClipItemCheckBox box = mainView.checkBoxes.get(i);
                            if (!box.getData().isLocked() && !box.isSelected()) {
                                box.setSelected(true);
                                mainView.selectedCount++;
                            }
                        }
                    } else {
                        for (int i = 0; i < size; i++) {
                            ClipItemCheckBox box = mainView.checkBoxes.get(i);
                            // Locked boxes are skipped when clearing.
                            if (!box.getData().isLocked()) {
                                box.setSelected(false);
                            }
                        }
                        mainView.selectedCount = 0;
                    }
                }
            } else if(itemDeleteButton.equals(v)) {
                // Remove the selected items that are not locked
                if (2 == mainView.mode) {
                    // The loop walks checkBoxes, not history.items, so removing clips does not
                    // disturb it. Selected locked items are kept. rebuildItems rebuilds the list after
                    // removal.
                    int size = mainView.checkBoxes.size();
                    for (int i = 0; i < size; i++) {
                        ClipItemCheckBox box = mainView.checkBoxes.get(i);
                        if (box.isSelected()) {
                            ClipboardHistory history = mainView.controller;
                            ClipItem data = box.getData();
                            if (!data.isLocked()) {
                                history.dirty = true;
                                history.items.remove(data);
                            }
                        }
                    }
                    mainView.rebuildItems();
                }
                // The default bar is shown after this press whether or not anything was removed,
                // and also when the mode is not 2.
                showDefaultMode();
            } else if(itemCancelButton.equals(v)) {
                showDefaultMode();
            }
        }
    };

    /**
     * Common exit from lock and item modes: the default bar is visible, the other two are hidden,
     * edit actions are enabled and mainView returns to mode 0.
     */
    public final void showDefaultMode() {
        defaultLayout.setVisibility(View.VISIBLE);
        lockLayout.setVisibility(View.INVISIBLE);
        itemLayout.setVisibility(View.INVISIBLE);
        setActionsEnabled(true);

        mainView.setMode(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Every view is looked up before any listener is attached. The listeners compare clicked
        // views with these fields, so a lookup that returned null would make those equals checks
        // throw.
        closeButton = findViewById(ViewIds.clip_close_button);

        defaultLayout = findViewById(ViewIds.clip_manage_default_layout);

        deleteButton = findViewById(ViewIds.clip_delete_button);

        lockButton = findViewById(ViewIds.clip_lock_button);

        lockLayout = findViewById(ViewIds.clip_manage_lock_layout);

        lockDoneButton = findViewById(ViewIds.clip_lock_done_button);
        lockCancelButton = findViewById(ViewIds.clip_lock_cancel_button);

        itemLayout = findViewById(ViewIds.clip_manage_item_layout);

        itemSelectAllButton = findViewById(ViewIds.clip_item_select_all_button);
        itemDeleteButton = findViewById(ViewIds.clip_item_delete_button);
        itemCancelButton = findViewById(ViewIds.clip_item_cancel_button);

        selectAllButton = findViewById(ViewIds.clip_select_all_button);
        copyButton = findViewById(ViewIds.clip_copy_button);
        cutButton = findViewById(ViewIds.clip_cut_button);
        pasteButton = findViewById(ViewIds.clip_paste_button);

        mainView = findViewById(ViewIds.clip_board_main_layout);

        // Close and the mode buttons share modeActionListener; the four edit buttons share
        // editActionListener.
        closeButton.setOnClickListener(modeActionListener);

        deleteButton.setOnClickListener(modeActionListener);

        lockButton.setOnClickListener(modeActionListener);

        lockDoneButton.setOnClickListener(modeActionListener);
        lockCancelButton.setOnClickListener(modeActionListener);

        itemSelectAllButton.setOnClickListener(modeActionListener);
        itemDeleteButton.setOnClickListener(modeActionListener);
        itemCancelButton.setOnClickListener(modeActionListener);

        selectAllButton.setOnClickListener(editActionListener);
        copyButton.setOnClickListener(editActionListener);
        cutButton.setOnClickListener(editActionListener);
        pasteButton.setOnClickListener(editActionListener);
    }
}
