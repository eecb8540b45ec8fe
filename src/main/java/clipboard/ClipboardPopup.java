/*
 * A popup window that shows the clip history view inflated from R.layout.clipboard. Construction
 * wires the shared ClipboardHistory into the container and its main view. showAtLocation registers
 * the container as the history's listener and sizes the grid for the screen rotation before
 * showing. dismiss unregisters it and restores the default mode.
 */
package clipboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanlazo.broccoli.R;

import com.lanlazo.broccoli.clipboard.ClipboardViewContainer;
import com.lanlazo.broccoli.clipboard.customviews.ClipboardMainView;

public class ClipboardPopup extends PopupWindow {

  public ClipboardViewContainer view;

  public ClipboardPopup(Context context, ClipboardHistory controller) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = (ClipboardViewContainer) inflater.inflate(R.layout.clipboard, null);
    setContentView(view);
    setBackgroundDrawable(null);
    view.controller = controller;
    view.mainView.controller = controller;
    view.mainView.mode = 0;
    view.mainView.selectedCount = 0;
  }

  @Override
  public void dismiss() {
    view.controller.listener = null;
    view.showDefaultMode();
    super.dismiss();
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    int width = getWidth();
    int height = getHeight();
    view.controller.listener = view;
    ClipboardMainView mainView = view.mainView;
    int rotation = ((WindowManager) mainView.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRotation();
    // Rotated by 90 or 270 degrees shows four columns, otherwise three.
    if (Surface.ROTATION_90 != rotation && Surface.ROTATION_270 != rotation) {
      mainView.columnCount = 3;
    } else {
      mainView.columnCount = 4;
    }
    // Items share the padded width per column and are at most square. A width of 1080 with 20 px
    // padding each side over 3 columns gives 346, and a padded height of 384 is cut to 346.
    mainView.itemWidth = (width - mainView.itemContainer.getPaddingLeft() - mainView.itemContainer.getPaddingRight())
        / mainView.columnCount;
    mainView.itemHeight = height - mainView.itemContainer.getPaddingTop() - mainView.itemContainer.getPaddingBottom();
    mainView.itemHeight = Math.min(mainView.itemWidth, mainView.itemHeight);
    mainView.rebuildItems();
    super.showAtLocation(parent, gravity, x, y);
  }
}
