/*
 * Feeds system clipboard changes into ClipboardHistory. On each primary-clip change it fetches the
 * clip, and when the description lists plain text it passes the first item's text to addClip.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {

    public final ClipboardHistory history;

    public PrimaryClipListener(ClipboardHistory history) {
        this.history = history;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipboardManager clipman = (ClipboardManager) history.service.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipman.hasPrimaryClip()) {
            ClipDescription description = clipman.getPrimaryClipDescription();
            ClipData clipData = clipman.getPrimaryClip();
            if (description != null && clipData != null) {
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // getText can be null for a non-text item; addClip returns early on null.
                    CharSequence text = clipData.getItemAt(0).getText();
                    history.addClip(text);
                }
            }
        }
    }
}
