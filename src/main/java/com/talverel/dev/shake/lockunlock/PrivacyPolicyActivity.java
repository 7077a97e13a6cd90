package com.talverel.dev.shake.lockunlock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(PolicyView(this, R.string.privacy_policy_text));
	}
	
	/**
	 * A scrolling text view with the given policy text, also used by exit.AdsPolicyActivity.
	 */
	public static ScrollView PolicyView(Activity activity, int text_id)
	{
		TextView txt_policy = new TextView(activity);
		txt_policy.setText(text_id);
		// Padding is in raw pixels, not dp, so it looks smaller on dense screens.
		txt_policy.setPadding(24, 24, 24, 24);
		ScrollView scroll_view = new ScrollView(activity);
		// The scroll view holds just this one child, which HomeActivityTest.shownText reads at
		// index 0.
		scroll_view.addView(txt_policy);
		return scroll_view;
	}
}
