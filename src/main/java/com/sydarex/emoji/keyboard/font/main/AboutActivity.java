/*
 * Shows the app's about screen. onCreate sets up a toolbar whose back arrow finishes the activity
 * and labels the version from this app's package info. It registers the activity as click listener
 * for the update, follow-us and feedback rows, and turns two HTML anchors into underlined,
 * tappable terms and privacy links. Taps on the rows all arrive in onClick, which picks an action
 * by view id: an email chooser for feedback, the Facebook page for follow-us, and the store
 * listing for update.
 */
package com.sydarex.emoji.keyboard.font.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import app.picks.DeviceUtils;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView versionText;
    private View updateView;
    private View followUsView;
    private View feedbackView;
    /**
     * Becomes true in onCreate when the Facebook app package is found on the device.
     */
    private boolean facebookInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about);
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    AboutActivity.this.finish();
            }
        });
        versionText = (TextView) findViewById(R.id.version);
        // The label is the versionName prefixed with v; for example, versionName 2.1 gives v2.1.
        versionText.setText("v" + getPackageInfo().versionName);
        updateView = findViewById(R.id.update);
        followUsView = findViewById(R.id.follow_us);
        feedbackView = findViewById(R.id.feedback);

        // The activity itself handles all three rows, so onClick must recognise each of these ids.
        updateView.setOnClickListener(this);
        followUsView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);

        if (DeviceUtils.isPackageInstalled(AboutActivity.this, "com.facebook.katana")) {
            facebookInstalled = true;
        }

        String privacyPolicy = "<a href=\"http://www.vendor-site.example/xn/PrivacyPolicy.html\">"
                + getString(R.string.text_privacy_policy) + "</a>";

        String termsOfService = "<a href=\"http://www.vendor-site.example/xn/terms_of_use.html\">"
                + getString(R.string.text_terms_service) + "</a>";
        // Html.fromHtml turns the anchor into link text carrying its URL. It is copied into a
        // SpannableString so an underline can cover its whole length, with exclusive bounds so
        // text added at either edge is not underlined.
        Spanned spanned = Html.fromHtml(termsOfService);
        SpannableString text = new SpannableString(spanned);
        text.setSpan(new UnderlineSpan(), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_termsOfService = (TextView) findViewById(R.id.tv_terms_service);
        tv_termsOfService.setText(text);
        tv_termsOfService.setLinkTextColor(getResources().getColor(R.color.about_text_color));
        // Without LinkMovementMethod the link would show, but taps would not open the URL.
        tv_termsOfService.setMovementMethod(LinkMovementMethod.getInstance());

        // The privacy link gets the same underline, colour and movement method as the terms link
        // above.
        Spanned spanned_policy = Html.fromHtml(privacyPolicy);
        SpannableString text_policy = new SpannableString(spanned_policy);
        text_policy.setSpan(new UnderlineSpan(), 0, text_policy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setText(text_policy);
        tv_privacy_policy.setLinkTextColor(getResources().getColor(R.color.about_text_color));
        tv_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Looks up this app's own package with no extra flags; if the lookup fails, it prints the
     * stack trace and returns null.
     */
    private PackageInfo getPackageInfo() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();

        if (clickId == R.id.feedback) {
            Intent email = new Intent(Intent.ACTION_SEND);

            email.setType("plain/text");
            // Recipients come from the config_Email string array resource, and subject and CC are
            // sent empty.
            String[] mailto = getResources().getStringArray(
                    R.array.config_Email);
            email.putExtra(Intent.EXTRA_EMAIL, mailto);
            email.putExtra(Intent.EXTRA_CC, "");
            email.putExtra(Intent.EXTRA_SUBJECT, "");

            try {
                // The chooser lets the user pick a mail app. If no activity can take the intent, a
                // long toast reports that email is unavailable instead of the activity crashing.
                startActivity(Intent.createChooser(email, getResources().getString(R.string.action_title_mail)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        R.string.email_unavailable, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        } else if (clickId == R.id.follow_us) {
            try {
                // Try the Facebook app first, fall back to the web page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("fb://page/PAGE_ID")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://facebook.com/examplepage")));
            }
        } else if (clickId == R.id.update) {
            // The store details URI is built from this app's own package name and handed to
            // MarketLauncher.
            MarketLauncher.openUrl(this, "market://details?id="
                    + getPackageName());
        }
    }

    /**
     * onResume and onPause only pass through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
