/*
 * A clickable text span that, when tapped, logs the click and opens WebViewActivity. It passes the
 * span's title under "ARG_TITLE" and a fixed address under "ARG_URL", starting the activity from
 * the context of the DefaultInputSettingView it was built with.
 */
package app.preference.enableinputmethod;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gartaza.preference.enableinputmethod.DefaultInputSettingView;
import com.gartaza.webview.WebViewActivity;

import util.log.Logger;

public class PrivacyLinkSpan extends ClickableSpan {
    public final DefaultInputSettingView settingView;
    public final String title;

    public PrivacyLinkSpan(DefaultInputSettingView defaultInputSettingView, String title) {
        settingView = defaultInputSettingView;
        this.title = title;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Logger.log("Link Text >> spanClickPrivacy >>>");
		Intent i = new Intent(settingView.getContext(), WebViewActivity.class);
        i.putExtra("ARG_TITLE", this.title);
        i.putExtra("ARG_URL", "https://advert.example/?event=201809282041164");
        this.settingView.getContext().startActivity(i);
    }
}
