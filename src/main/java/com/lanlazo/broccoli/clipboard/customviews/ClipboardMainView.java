/*
 * Lays out the clipboard history as rows of ClipItemCheckBox cells, newest clip first, and keeps a
 * running count of selected cells. rebuildItems recreates every cell from controller.items and
 * must run before setMode, which walks the list it builds. Each cell reports taps to
 * checkListener, which adjusts the count and, by mode, pastes the clip or rejects selections past
 * ten.
 */
package com.lanlazo.broccoli.clipboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlazo.broccoli.R;
import app.keyboard.ViewIds;
import clipboard.ClipboardHistory;

import java.util.ArrayList;

public class ClipboardMainView extends LinearLayout {
    public LinearLayout itemContainer;

    public int mode;
    public int selectedCount;
    public ArrayList<ClipItemCheckBox> checkBoxes;

    public ClipboardHistory controller;

    public int columnCount;
    public int itemWidth;
    public int itemHeight;

    public ClipboardMainView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Pushes the new mode into every cell and recounts selection from scratch; setSelected also
     * redraws each cell.
     */
    public void setMode(int mode) {
        this.mode = mode;
        selectedCount = 0;
        int size = checkBoxes.size();
        for (int i = 0; i < size; i++) {
            ClipItemCheckBox checkBox = checkBoxes.get(i);
            checkBox.mode = this.mode;

            // in mode 1 locked items start out selected
            if (1 == mode && checkBox.getData().isLocked()) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }
            if(checkBox.isSelected()) {
                selectedCount++;
            }
        }
    }

    public void rebuildItems() {
        selectedCount = 0;
        itemContainer.removeAllViews();

        int size = controller.items.size();
        // One row more than the full rows: with 3 columns, 7 items give 3 rows of 3, 3 and 1
        // cells, 6 items also give 3 rows with the last left without cells, and 0 items give one
        // empty row.
        int rowSize = size / columnCount + 1;

        checkBoxes = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int y = 0; y < rowSize; y++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(params);
            rowLayout.setGravity(Gravity.LEFT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int x = 0; x < columnCount; x++) {
                int index = y * columnCount + x;
                if (index < size) {
                    // Inflating runs the cell's onFinishInflate, so layout, button and text are
                    // found before they are sized below.
                    ClipItemCheckBox item = (ClipItemCheckBox) inflater.inflate(R.layout.clip_item_checkbox, null);
                    item.setOnListener(checkListener);
                    // newest clips come first
                    item.mode = mode;
                    // Reverse index: with 5 items, cell 0 shows items[4] and cell 4 shows
                    // items[0].
                    item.data = controller.items.get(controller.items.size() - 1 - index);
                    // The button and text fill the cell less the frame's padding; itemWidth and
                    // itemHeight are expected to be set before this runs.
                    int width = itemWidth - item.layout.getPaddingLeft() - item.layout.getPaddingRight();
                    int height = itemHeight - item.layout.getPaddingTop() - item.layout.getPaddingBottom();
                    item.button.getLayoutParams().width = width;
                    item.button.getLayoutParams().height = height;
                    item.text.getLayoutParams().width = width;
                    item.text.getLayoutParams().height = height;
                    item.refreshAppearance();
                    if(item.isSelected()) {
                        selectedCount++;
                    }
                    checkBoxes.add(item);
                    rowLayout.addView(item);
                }
            }
            itemContainer.addView(rowLayout);
        }
    }

    /**
     * Runs after the cell's onClick has toggled it where its mode allows, so the count follows the
     * cell's new state.
     */
    public ClipItemCheckBox.SelectionListener checkListener = new ClipItemCheckBox.SelectionListener() {
        @Override
        public void onItemClick(ClipItemCheckBox box) {
            if (box.isSelected()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            if (mode == 0) {
                // a tap pastes the clip into the editor
                controller.analytics.logEvent("K01_Keyboard_clipboard_phrase", null);
                controller.currentConnection().commitText(box.getData().text, 1);
            } else if (mode == 1 && 10 < selectedCount) {
                box.setSelected(false);
                selectedCount--;
                Toast.makeText(controller.service, R.string.clipboard_limited_lock, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        itemContainer = findViewById(ViewIds.clip_board_item_layout);
        // rebuildItems divides by this, so it must be non-zero before the first rebuild.
        columnCount = 3;
    }
}
