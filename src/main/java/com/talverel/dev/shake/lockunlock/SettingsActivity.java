/*
 * Settings screen for the shake lock/unlock feature: it loads stored preferences into a scan-time
 * seek bar, a scan-time picker dialog, a vibration toggle and three mutually exclusive mode
 * checkboxes, and writes each change straight back to storage. The mode is held as three 0/1 flags
 * in static JVRHelper fields, which other code can read, and mirrored to the LOCK_ONLY_VAL,
 * UNLOCK_ONLY_VAL and LOCK_UNLOCK_VAL preferences. Handlers that change the scan time, the
 * vibration toggle or the mode wrap their work in stopService and startService on one LockService
 * intent. A banner ad loads on creation, and on back press an interstitial is shown if ready;
 * closing it, or lacking it, ends in BackScreen.
 */
package com.talverel.dev.shake.lockunlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Activity whose state lives in preferences and in JVRHelper statics, so fields here are only
 * working copies rebuilt in setview.
 */
public class SettingsActivity extends Activity {
	
	RelativeLayout senstivity_layout,lock_only_layout,unlock_only_layout,both_layout,call_layout,set_vibration;
	CheckBox cb_lock,cb_both,cb_unlock,cb_call,cb_vibration;
	
	SeekBar set_sens_time;
	TextView num_time;
	
	/**
	 * On is read once in setview and chooses the branch in each mode handler.
	 */
	boolean On,VIBRATE;
	Animation anim;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	Intent bgService;
	/**
	 * Vibration toggle as 0 or 1, mirrored to the VIBRATOR preference by both vibration click
	 * handlers.
	 */
	int value = 0;
	/**
	 * SENS holds the scan time as a decimal string (default "24") that the picker shows; SENS2
	 * holds the raw seek bar progress.
	 */
	String SENS,SENS2;
	
	 BroadcastReceiver bReceiver;
	 
		public static final String RECEIVE_DISABLE_ACTION = ".RECEIVE_DISABLE_ACTION";
		boolean deactivationFlag;
		
		/**
		 * Dialog views, looked up again each time NumberPicker builds a new dialog.
		 */
		NumberPicker np; Button btn_yes,btn_no;
		TextView txt_header,txt_message,txt_message2;
		Dialog clear_dialog;
		String message1,message2;
		
		/** Admob */
		AdView admob_banner_view; 
		/**
		 * Created and loaded in LoadAd so it may be ready by the time the user presses back.
		 */
		InterstitialAd admob_interstitial;
		AdRequest banner_adRequest,interstial_adRequest;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setview, which looks up views from this layout.
		setContentView(R.layout.activity_settings);
		setview();
	}
	/**
	 * Loads stored values into the views, then attaches every listener; each listener reads and
	 * writes the same preferences and JVRHelper fields.
	 */
	void setview(){
		
		/** Load Ads */
		LoadAd();
		
		share=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read again in NumberPicker before use, so this early value only matters until the dialog
		// opens.
		SENS=share.getString("SENS", "24");
		
		lock_only_layout = (RelativeLayout)findViewById(R.id.lock_only_layout);
		unlock_only_layout = (RelativeLayout)findViewById(R.id.unlock_only_layout);
		both_layout = (RelativeLayout)findViewById(R.id.both_layout);

		set_vibration = (RelativeLayout)findViewById(R.id.set_vibration);
		
		senstivity_layout = (RelativeLayout)findViewById(R.id.senstivity_layout);
		senstivity_layout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { NumberPicker(); } });
		set_sens_time	=	(SeekBar)findViewById(R.id.set_sens_time);
		num_time	=	(TextView)findViewById(R.id.num_time);
		
		
		cb_vibration	=	(CheckBox)findViewById(R.id.cb_vibration);
		cb_both	=	(CheckBox)findViewById(R.id.cb_both);
		cb_unlock	=	(CheckBox)findViewById(R.id.cb_unlock);
        cb_lock	=	(CheckBox)findViewById(R.id.cb_lock);
		

		// One intent reused for every stopService/startService pair in this class.
		bgService=new Intent(SettingsActivity.this,LockService.class);
		
		// Copies the three mode flags from storage into the shared static fields; the click
		// handlers below update both places together.
		JVRHelper.value_lock_only=PreferencesValue.getSelectInt("LOCK_ONLY_VAL", SettingsActivity.this);
		JVRHelper.value_unlock_only=PreferencesValue.getSelectInt("UNLOCK_ONLY_VAL", SettingsActivity.this);
		JVRHelper.lock_unlock=PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", SettingsActivity.this);
	    
		On=PreferencesValue.getbooleanOn("ON", SettingsActivity.this);
		JVRHelper.vib_sens = PreferencesValue.getSelectInt("NUM_SENS", SettingsActivity.this);
		
		VIBRATE = PreferencesValue.getbooleanOn("VIBRATE", SettingsActivity.this);
		value = PreferencesValue.getSelectInt("VIBRATOR", SettingsActivity.this);
		
		// Integer.parseInt throws NumberFormatException on a non-numeric value; every write to
		// SENS2 in this class is String.valueOf of an int, so those always parse.
		SENS2=share.getString("SENS2", "24");
		int num=Integer.parseInt(SENS2);
		set_sens_time.setProgress(num);
		
		num_time.setText(SENS2);
		
		// A stored value other than 0 or 1 leaves the checkbox as the layout declared it.
		if(value==1){
			cb_vibration.setChecked(true);
		}else if(value==0){
			cb_vibration.setChecked(false);
		}
		// The chains check the first flag that is 1, in the order lock, unlock, both; with On
		// false and no flag set, "both" is checked as the default, while with On true and no flag
		// set no checkbox is checked.
		if(On){
			if(JVRHelper.value_lock_only==1)
	        {
	        	cb_lock.setChecked(true);
	        	
	        }else if(JVRHelper.value_unlock_only==1)
	        {
	        	cb_unlock.setChecked(true);
	        }
	        else if(JVRHelper.lock_unlock==1)
	        {
	        	cb_both.setChecked(true);
	        }
		}else{
			if(JVRHelper.value_lock_only==1)
	        {
	        	cb_lock.setChecked(true);
	        }else if(JVRHelper.value_unlock_only==1)
	        {
	        	cb_unlock.setChecked(true);
	        }
	        else if(JVRHelper.lock_unlock==1)
	        {
	        	cb_both.setChecked(true);
	        }else{
	        	cb_both.setChecked(true);
	        }
		}
		
		
		
		set_sens_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
			@Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               
            }
    
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                   
            }
    
            @Override
            public void onProgressChanged(SeekBar seekBar, 
            		int progress, boolean fromUser) {
            	// Every progress step commits SENS2 at once, so the bar restores to the same
            	// position on the next visit.
            	editor = share.edit();
            	editor.putString("SENS2",String.valueOf(progress));
            	editor.commit();
            	
            	// Inverts the bar: progress 6 gives a stored scan value of 30 - 6 = 24, so moving
            	// the bar right lowers SENS and NUM_SENS.
            	int main_pro= 30 - progress;
            	
            	// The service is stopped before the new value is written and started again
            	// afterwards; the second editor's commit runs only after startService is called.
            	stopService(bgService);
            	num_time.setText(String.valueOf(progress));
            	editor = share.edit();
            	editor.putString("SENS",String.valueOf(main_pro));
            	editor.putInt("NUM_SENS", main_pro);
            	
            	startService(bgService);
            	editor.commit();
            }
		});
		
		
		
		// Tapping the row flips value (0 becomes 1; any other value becomes 0), syncs the checkbox
		// to it, stores it and restarts the service.
		set_vibration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				stopService(bgService);
				
				if(value==0){
					value =1;
				}else{
					value = 0;
				}
				
				if(value==1){
					cb_vibration.setChecked(true);
				}else{
					cb_vibration.setChecked(false);
				}
				
				PreferencesValue.setSelectInt("VIBRATOR", value, SettingsActivity.this);
			
				startService(bgService);
			}
		});
		
		// Same toggle as the row; the box flips itself when tapped, so the explicit setChecked
		// from value keeps the box and the stored value in step.
		cb_vibration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				stopService(bgService);
				
				if(value==0){
					value =1;
				}else{
					value = 0;
				}
				
				if(value==1){
					cb_vibration.setChecked(true);
				}else{
					cb_vibration.setChecked(false);
				}
				
				PreferencesValue.setSelectInt("VIBRATOR", value, SettingsActivity.this);
			
				startService(bgService);
			}
		});
		
		
		
		
		// Whichever branch On selects, the flags end as lock 1, unlock 0, both 0, with matching
		// checkboxes, so exactly one mode is set after the click.
		lock_only_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				    JVRHelper.value_lock_only=1;
				    JVRHelper.value_unlock_only=0;
				    JVRHelper.lock_unlock=0;
				    
				    cb_lock.setChecked(true);
				    cb_unlock.setChecked(false);
				    cb_both.setChecked(false);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
					JVRHelper.value_lock_only=1;
					JVRHelper.value_unlock_only=0;
					JVRHelper.lock_unlock=0;
					
					 cb_lock.setChecked(true);
					 cb_unlock.setChecked(false);
					 cb_both.setChecked(false);
					 
					 startService(bgService);
				}
			    
			    // Persists all three flags, not just the one set, so an earlier choice is cleared
			    // in storage too.
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
		
		// Tapping the checkbox itself gives the same result as tapping its row.
		cb_lock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				   JVRHelper.value_lock_only=1;
				   JVRHelper.value_unlock_only=0;
				   JVRHelper.lock_unlock=0;
				    
				    cb_lock.setChecked(true);
				    cb_unlock.setChecked(false);
				    cb_both.setChecked(false);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
				   JVRHelper.value_lock_only=1;
				   JVRHelper.value_unlock_only=0;
				   JVRHelper.lock_unlock=0;
				    
				    cb_lock.setChecked(true);
				    cb_unlock.setChecked(false);
				    cb_both.setChecked(false);
				    
				    startService(bgService);
				}
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
		
		// Selects unlock-only: flags become lock 0, unlock 1, both 0 in either branch.
		unlock_only_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				   JVRHelper.value_unlock_only=1;
				   JVRHelper.value_lock_only=0;
				   JVRHelper.lock_unlock=0;
				    
				    cb_lock.setChecked(false);
				    cb_unlock.setChecked(true);
				    cb_both.setChecked(false);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
					JVRHelper.value_lock_only=0;
					JVRHelper.value_unlock_only=1;
					JVRHelper.lock_unlock=0;
					    
					    cb_lock.setChecked(false);
					    cb_unlock.setChecked(true);
					    cb_both.setChecked(false);
					    
					    startService(bgService);
				}
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
		
		// Checkbox twin of the unlock-only row, with identical flag and storage updates.
		cb_unlock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				   JVRHelper.value_unlock_only=1;
				   JVRHelper.value_lock_only=0;
				   JVRHelper.lock_unlock=0;
				    
				    cb_lock.setChecked(false);
				    cb_unlock.setChecked(true);
				    cb_both.setChecked(false);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
					JVRHelper.value_lock_only=0;
					JVRHelper.value_unlock_only=1;
					JVRHelper.lock_unlock=0;
					    
					    cb_lock.setChecked(false);
					    cb_unlock.setChecked(true);
					    cb_both.setChecked(false);
					    
					    startService(bgService);
				}
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
		
		// Selects both lock and unlock: flags become 0, 0, 1 in either branch.
		both_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				   JVRHelper.value_unlock_only=0;
				   JVRHelper.value_lock_only=0;
				   JVRHelper.lock_unlock=1;
				    
				    cb_lock.setChecked(false);
				    cb_unlock.setChecked(false);
				    cb_both.setChecked(true);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
					JVRHelper.value_lock_only=0;
					JVRHelper.value_unlock_only=0;
					JVRHelper.lock_unlock=1;
					    
					    cb_lock.setChecked(false);
					    cb_unlock.setChecked(false);
					    cb_both.setChecked(true);
					    
					    startService(bgService);
				}
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
		
		// Checkbox twin of the "both" row.
		cb_both.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(On){
					stopService(bgService);
				   JVRHelper.value_unlock_only=0;
				   JVRHelper.value_lock_only=0;
				   JVRHelper.lock_unlock=1;
				    
				    cb_lock.setChecked(false);
				    cb_unlock.setChecked(false);
				    cb_both.setChecked(true);
				    
				    startService(bgService);
				}else{
					stopService(bgService);
					JVRHelper.value_lock_only=0;
					JVRHelper.value_unlock_only=0;
					JVRHelper.lock_unlock=1;
					    
					    cb_lock.setChecked(false);
					    cb_unlock.setChecked(false);
					    cb_both.setChecked(true);
					    
					    startService(bgService);
				}
			    PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
			    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
			}
		});
	}
	
	/**
	 * Builds a fresh dialog on each call with a 1 to 30 picker preset from the stored SENS value;
	 * only the confirm button changes state.
	 */
	public void NumberPicker() {

		clear_dialog = new Dialog(this,R.style.TransparentBackground);
		clear_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clear_dialog.setContentView(R.layout.dialog_conform_clear);

		np = (NumberPicker)clear_dialog.findViewById(R.id.numberPicker);
		btn_yes = (Button) clear_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) clear_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_header = (TextView) clear_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_message = (TextView) clear_dialog.findViewById(R.id.dialog_clear_txt_message);
		txt_message2 = (TextView) clear_dialog.findViewById(R.id.dialog_clear_txt_message2);
		
		SENS=share.getString("SENS", "24");
		// The picker starts on the stored scan time, e.g. "24" shows 24.
		int pin_sec=Integer.parseInt(SENS);
	
		np.setMaxValue(30);
		np.setMinValue(1);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		
		np.setValue(pin_sec);
		 
		// Header text for the picker; message2 is set alongside it on the second text view.
		message1="Set Scan Time";
		
		txt_message.setText(message1);
		txt_message2.setText(message2);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				stopService(bgService);
				
				// The picked value is saved both as NUM_SENS and as the SENS string, so the dialog
				// reopens on the same number.
				int n=np.getValue();
				PreferencesValue.setSelectInt("NUM_SENS", n, SettingsActivity.this);
				
				LockService.SENSITIVITY = n;
				
				if(n==LockService.SENSITIVITY){
					LockService.SENSITIVITY = 24;
				}
				editor=share.edit();
				editor.putString("SENS", String.valueOf(n));
				startService(bgService);
				editor.commit();

				// Dismisses only after the service has been restarted and the value committed.
				clear_dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without touching storage or the service.
				clear_dialog.dismiss();
			}
		});

		clear_dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When deactivationFlag is set, it is cleared first so the check runs once, and the screen
		// closes if the Admin component is no longer an active device administrator.
		if (deactivationFlag) {
			deactivationFlag = false;
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			if (!devicePolicyManager.isAdminActive(new ComponentName(getApplicationContext(), Admin.class))) {
				finish();
			}
		}
	}
	
	/**
	 * Called from setview after setContentView, since the banner view is looked up from the
	 * activity layout.
	 */
	private void LoadAd() {
		
		/** Admob Banner */
		admob_banner_view = (AdView)findViewById(R.id.banner_ad);
		
		// create banner add request
		banner_adRequest = new AdRequest.Builder()
		.build();
		
		//send banner request for load admob ad
		admob_banner_view.loadAd(banner_adRequest);
		
		/** Admob Interstitial */
		admob_interstitial = new InterstitialAd(this);
		// Ad unit id comes from JVRHelper; the banner takes its unit from the layout instead.
		admob_interstitial.setAdUnitId(JVRHelper.admob_interstial_ad_unit);
		
		admob_interstitial.setAdListener(new AdListener() {
					
					@Override
					public void onAdLoaded() {
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
					
					// After the user closes the interstitial, BackScreen finishes this screen and
					// restarts the service.
					@Override
					public void onAdClosed() {
						super.onAdClosed();
					
						BackScreen();
					}
				});
		
		// create interstial ad request
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				
				admob_interstitial.loadAd(adRequest);
	}
	
	@Override
	public void onBackPressed() {
		// The three mode flags are written again on exit so storage matches the JVRHelper fields
		// even if a handler was skipped.
		super.onBackPressed();
		PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, SettingsActivity.this);
	    PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, SettingsActivity.this);
	    PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, SettingsActivity.this);
		BackPressedAd();						
	}
	
	private void BackPressedAd() {
		// Falls through to BackScreen when the ad was never created or has not finished loading,
		// so back press always leads to BackScreen, directly or after the ad closes.
		if(admob_interstitial!=null) {
				   	if(admob_interstitial.isLoaded()) {
				   		admob_interstitial.show();				    	
				   	}
				   	else {
				   		BackScreen();
				   	}
		   	}
		else {
			BackScreen();
		}
		   	
	}
	
	/** back pressed define action*/
	protected void BackScreen() {

		// Finishes before restarting the service; the intent is a field, so it is still usable
		// after finish.
		finish();
		startService(bgService);
		// Zero resources turn off the exit animation.
		overridePendingTransition(0, 0);
		
	}
}
