/*
 * Shows a title-less screen with the app version and a support email row. Tapping the main view
 * closes the screen, and tapping the email row opens a chooser to compose a support message
 * prefilled with device details.
 */
package com.gartaza.preference;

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

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class VersionInfoActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_info);
        findViewById(R.id.main).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        TextView vname = findViewById(R.id.version_name);
        vname.setText(KeyboardSettings.getVersionName(this));
        
        findViewById(R.id.email_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setData clears the type set just before it, so the mailto data alone decides
                    // which apps match.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setType("text/html");
                    i.setData(Uri.parse("mailto:"+getString(R.string.support_email)));
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
                    // The body format string receives the device manufacturer, model and SDK
                    // level.
                    i.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_text, Build.MANUFACTURER, Build.MODEL,
                            Build.VERSION.SDK_INT));
                    startActivity(Intent.createChooser(i, "Send Email"));
                }
                catch (ActivityNotFoundException e) {
                    // Shown instead of crashing when no activity can take the intent.
                    Toast.makeText(VersionInfoActivity.this, "Cannot send email.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
