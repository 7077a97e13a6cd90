package com.talverel.dev.shake.lockunlock.exit;

import android.app.Activity;
import android.os.Bundle;

import com.talverel.dev.shake.lockunlock.PrivacyPolicyActivity;
import com.talverel.dev.shake.lockunlock.R;

/**
 * Shows the ads policy text, opened from the home screen's footer.
 */
public class AdsPolicyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Same view as the privacy screen; only the string resource differs.
		setContentView(PrivacyPolicyActivity.PolicyView(this, R.string.ads_policy_text));
	}
}
