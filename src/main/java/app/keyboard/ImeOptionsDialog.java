/*
 * Builds a list dialog themed with Holo Light that shows three entries in a fixed order: IME
 * settings, input method and open clipboard. The given click listener gets the tapped entry's
 * index, 0 to 2, so any listener must match indexes to this order.
 */
package app.keyboard;

import com.lanlazo.broccoli.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

public class ImeOptionsDialog extends AlertDialog.Builder {

    public ImeOptionsDialog(Context context, DialogInterface.OnClickListener handler) {
        super(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
        List<CharSequence> items = new ArrayList<CharSequence>();

        items.add(context.getString(R.string.ime_settings));
        items.add(context.getString(R.string.input_method));
        items.add(context.getString(R.string.open_clipboard));

        CharSequence[] listItems = items.toArray(new CharSequence[items.size()]);
        setItems(listItems, handler);
    }
}
