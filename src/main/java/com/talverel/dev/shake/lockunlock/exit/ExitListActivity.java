/*
 * Shows the exit prompt by reusing the shared confirm-dialog layout with exit texts: Yes finishes
 * this screen alone, while No starts a fresh home screen and then finishes this one.
 */
package com.talverel.dev.shake.lockunlock.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talverel.dev.shake.lockunlock.HomeActivity;
import com.talverel.dev.shake.lockunlock.R;

/**
 * The exit screen that back on the home screen opens: Yes leaves the app, No goes back home.
 */
public class ExitListActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_conform_playstore);
		
		((TextView) findViewById(R.id.dialog_clear_txt_header)).setText(R.string.exit);
		((TextView) findViewById(R.id.dialog_clear_txt_message)).setText(R.string.exit_message);
		
		// Finishing is enough to leave the app, because the home screen is already finishing when
		// back opens this screen.
		findViewById(R.id.dialog_clear_btn_yes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.dialog_clear_btn_no).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Home is started anew because it finished itself; finishing afterwards keeps this
				// prompt off the back stack.
				startActivity(new Intent(ExitListActivity.this, HomeActivity.class));
				finish();
			}
		});
	}
}
