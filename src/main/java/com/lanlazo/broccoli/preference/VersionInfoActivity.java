/*
 * Shows an untitled version-info screen with the app's version name. Tapping the main view closes
 * it, and tapping the email row opens a chooser to compose a support email.
 */
package com.lanlazo.broccoli.preference;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.estsoft.android.keyboard.R;

public class VersionInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_info);


		View main = findViewById(R.id.main);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.version_name)).setText(AppPreferences.getVersionName(this));
		findViewById(R.id.email_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ACTION_SENDTO with a mailto URI restricts handlers to email apps. The body
					// is formatted with the device manufacturer, model and SDK level.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");
					emailIntent.setData(Uri.parse("mailto:" + getString(R.string.support_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_text, Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT));
					startActivity(Intent.createChooser(emailIntent, "Send Email"));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(VersionInfoActivity.this, "Cannot send email.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
