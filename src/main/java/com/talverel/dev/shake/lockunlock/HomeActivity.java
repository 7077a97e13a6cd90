/*
 * Home screen of a shake lock/unlock app that switches a background LockService and its device
 * admin on or off and shows two promoted apps fetched from web services. The on/off state and
 * three mode flags live in default shared preferences and are copied into JVRHelper statics on
 * each setview. The promo fetches run in a fixed order: setview starts the left task, the left
 * task posts message 0, and only the handler's case 0 starts the right task, which posts message
 * 1. Message 99 matches no case, so a failed left fetch leaves the promo area hidden and never
 * starts the right fetch.
 */
package com.talverel.dev.shake.lockunlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talverel.dev.shake.lockunlock.exit.AdsPolicyActivity;
import com.talverel.dev.shake.lockunlock.exit.ExitListActivity;
import com.talverel.dev.shake.lockunlock.exit.HomeStaticLeftClass;
import com.talverel.dev.shake.lockunlock.exit.HomeStaticRightClass;
import com.talverel.dev.shake.lockunlock.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity 
{
	String TAG = "HomeActivity ::";

	Dialog ad_conform_dialog;
	public static Activity home_activity;
	public static Typeface font_type;
	/**
	 * Both promo lists are cleared and filled on the AsyncTask worker thread and read by
	 * data_handler on the main thread only after the matching message is posted.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	HomeStaticLeftClass home_static_left_data;
	HomeStaticRightClass home_static_right_data;
	RelativeLayout rel_home_static_main, rel_home_static_left, rel_home_static_right;
	ImageView img_home_static_left, img_home_static_right;
	TextView txt_home_static_left, txt_home_static_right;
	TextView lbl_my_favourites, lbl_rate_app, lbl_more_apps, lbl_all_channels, txt_ads_footer;
	TextView txt_header, txt_ad_header, txt_ad_message;
	RelativeLayout rel_my_favourites, rel_rate_app, rel_more_apps, rel_all_channels;
	Button btn_ad_yes, btn_ad_no;
	String ad_header, ad_message;
	String app_pakage_name;
	/**
	 * The randomly chosen promo app for each side, set by data_handler; the click listeners in
	 * setupBottomView read them, and their layouts stay GONE (so cannot be clicked) until a choice
	 * is made.
	 */
	String static_left_app_name, static_right_app_name;
	String static_left_app_pakage, static_right_app_pakage;
	String static_left_app_icon_url, static_right_app_icon_url;
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	ImageView setting, rateus, service_off, service_on;
	int lock_only, unlock_only, both;
	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options; 
	AdRequest banner_adRequest;
	AdView admob_banner_view;
	BroadcastReceiver bReceiver;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	boolean off,On;
	private Intent bgService;
	
	/**
	 * Set when the service is switched off and cleared again in onResume; nothing else reads it.
	 */
	private boolean deactivationFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		setview();
	}
	@SuppressWarnings("deprecation")
	void setview()
	{
		service_on  	= (ImageView) findViewById(R.id.service_on);
		service_off 	= (ImageView) findViewById(R.id.service_off);
		setting     	= (ImageView) findViewById(R.id.settings);
		rateus			= (ImageView) findViewById(R.id.rate_us);
		home_activity   = new HomeActivity();
		// Loaded before setupBottomView runs, because that method applies this typeface to the
		// promo labels.
		font_type 	= Typeface.createFromAsset(this.getAssets(), JVRHelper.font_path);
		// The loader must be initialised before data_handler calls displayImage on it.
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		// One placeholder image covers loading, empty URI and failure; icons are cached in memory
		// and on disk and decoded as RGB_565.
		image_loader_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading)
			.showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		setupBottomView();
		// The left fetch runs only when online; offline, the promo area stays hidden because
		// setupBottomView has already set it to GONE.
		if(JVRClass.isOnline(this))
		{
			get_home_static_left_task = new GetHomeStaticLeftTask();
			get_home_static_left_task.execute();
		}
		// The static default mode values are written to preferences only while none are stored, so
		// modes saved in an earlier run are kept and read back into the statics below.
		if(!PreferenceManager.getDefaultSharedPreferences(this).contains("LOCK_UNLOCK_VAL"))
		{
			PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, this);
			PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, this);
			PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, this);
		}
		
		// The statics always end up equal to the stored values, whether they were just seeded or
		// saved earlier.
		JVRHelper.value_lock_only=PreferencesValue.getSelectInt("LOCK_ONLY_VAL",this);
		JVRHelper.value_unlock_only=PreferencesValue.getSelectInt("UNLOCK_ONLY_VAL",this);
		JVRHelper.lock_unlock=PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL",this);
		
		// The stored ON flag picks which of the two toggle images is shown, and the click handlers
		// keep exactly one of them visible.
		On =  PreferencesValue.getbooleanOn("ON", this);
		
		bgService = new Intent(this, LockService.class);
		
		if(On)
		{
			service_on.setVisibility(View.VISIBLE);
			service_off.setVisibility(View.GONE);
		}
		else
		{
			service_on.setVisibility(View.GONE);
			service_off.setVisibility(View.VISIBLE);
		}
			
		
		service_on.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Switching off swaps the images, stores ON as false, removes the Admin component
				// as device admin and stops LockService.
				service_on.setVisibility(View.GONE);
				service_off.setVisibility(View.VISIBLE);
				
				PreferencesValue.setbooleanOff("ON", false, HomeActivity.this);
				
				DevicePolicyManager deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				deviceManger.removeActiveAdmin(new ComponentName(getApplicationContext(), Admin.class));
				
				deactivationFlag = true;
				
				stopService(bgService);
				
			}
		});
		
		service_off.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
					
				// Switching on needs at least one mode flag equal to 1, otherwise the click does
				// nothing; with the defaults 0, 0, 1 the lock_unlock flag passes the check.
				if(JVRHelper.value_lock_only==1 || JVRHelper.value_unlock_only== 1 || JVRHelper.lock_unlock==1) 
				{
					service_on.setVisibility(View.VISIBLE);
					service_off.setVisibility(View.GONE);
					
					// The service starts before the admin request screen opens; if admin is
					// declined, onResume later shows the off image again.
					startService(bgService);
					
					enableAdminIntent();
					PreferencesValue.setbooleanOff("ON", true, HomeActivity.this);
					
					// The current mode flags are saved so the next setview reads the same values
					// back.
					PreferencesValue.setSelectInt("LOCK_ONLY_VAL", JVRHelper.value_lock_only, HomeActivity.this);
					PreferencesValue.setSelectInt("UNLOCK_ONLY_VAL", JVRHelper.value_unlock_only, HomeActivity.this);
					PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", JVRHelper.lock_unlock, HomeActivity.this);
					
				}
			}
		});
		
		rateus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				JVRClass.RateApp(HomeActivity.this);
				
			}
		});
		
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(HomeActivity.this,SettingsActivity.class));
				
			}
		});
		img_privacy_policy = (ImageView) findViewById(R.id.img_privacy_policy);
		img_privacy_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				PrivacyPolicyScreen();	
			}
		});
	}
	ImageView img_privacy_policy;
	
	protected void PrivacyPolicyScreen() 
	{
		startActivity(new Intent(HomeActivity.this , PrivacyPolicyActivity.class));
	}

	@Override
	protected void onResume() 
	{
        super.onResume();
        if (deactivationFlag) 
        {
            deactivationFlag = false;
         }
        
        // Show the service as off when device admin access is no longer granted
        DevicePolicyManager deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // onResume also runs when the admin request screen closes, so declining admin shows the
        // off image; only the images change here, the stored ON flag is left unchanged.
        if (!deviceManger.isAdminActive(new ComponentName(getApplicationContext(), Admin.class)))
        {
            service_on.setVisibility(View.GONE);
    		service_off.setVisibility(View.VISIBLE);
         }	
			
	}	
	 
	    private void enableAdminIntent() 
	    {
	        // Opens the system screen that asks the user to activate the Admin component, with a
	        // short explanation and request code 1.
	        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, Admin.class));
	        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Admin access is needed");
	        startActivityForResult(intent, 1);
	    }	
	 
	/**
	 * Binds the two promo slots and footer, hides them all, starts their pulse animations and
	 * wires their clicks.
	 */
	private void setupBottomView()
	{
		rel_home_static_main  = (RelativeLayout)findViewById(R.id.home_static_layout);
		
		rel_home_static_left  = (RelativeLayout)findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left  = (ImageView)findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left  = (TextView)findViewById(R.id.homestatic_txt_app_name_1);
		
		rel_home_static_right = (RelativeLayout)findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView)findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView)findViewById(R.id.homestatic_txt_app_name_2);
		
		txt_ads_footer   	  = (TextView)findViewById(R.id.homestatic_lbl_footer);
		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);
		
		// Everything stays hidden until data_handler has a promo app with a non-empty icon URL to
		// show.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);
		
		// ----------- Animation -----------------
		ScaleAnimation anim_image_left  = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);
		
		ScaleAnimation anim_image_right = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);
		
		// ---------------   Click Events   ---------------------------------
		rel_home_static_left.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						// Uses the left app chosen by data_handler's case 0.
						String app_name    = static_left_app_name.trim();
						String app_pakage  = static_left_app_pakage.trim();
						GotoAppStoreDialog(app_name, app_pakage);
					}
				});
		rel_home_static_right.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						// Uses the right app chosen by data_handler's case 1.
						String app_name    = static_right_app_name.trim();
						String app_pakage  = static_right_app_pakage.trim();
						GotoAppStoreDialog(app_name, app_pakage);
					}
				});
	    txt_ads_footer.setOnClickListener(new View.OnClickListener() 
	    		{
					@Override
					public void onClick(View v) 
					{
						startActivity(new Intent(HomeActivity.this, AdsPolicyActivity.class));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
	}
	/**
	 * Builds a new confirmation dialog on each call, titled with the app name; Yes opens the app's
	 * Play Store page and No only dismisses.
	 */
	public void GotoAppStoreDialog(final String appName, final String pakageName) 
	{			
		ad_conform_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		
		btn_ad_yes  = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no   = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header  = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		
		// This local typeface shadows the static font_type and uses the Roboto font only inside
		// the dialog.
		Typeface font_type = Typeface.createFromAsset(getAssets(), JVRHelper.roboto_font_path);
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);
		
		ad_header = appName;
		ad_message = "Are you sure you want to open "+appName+" in Play Store?";
		
		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);
				
		btn_ad_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The market scheme needs a Play Store app; when no activity handles it,
					// ActivityNotFoundException falls back to the Play Store web page for the same
					// package.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});
		
		btn_ad_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();	
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Opens the exit list screen, finishes this activity and plays a slide-left transition.
		ExitScreen();
	}
	private void ExitScreen() 
	{
		Intent i = new Intent(HomeActivity.this, ExitListActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Fetches the left promo list and posts message 0 on success or 99 when the response has no
	 * usable JSON.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask< String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			// Runs on the main thread before doInBackground, caching this app's package name so
			// that the loop can leave it out of the list.
			app_pakage_name = HomeActivity.this.getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) 
		{

			try
			{
				// Clearing first stops a repeated run from adding duplicates to the list.
				array_home_static_left.clear();

				RestClient restClient = new RestClient(JVRHelper.home_static_left_url);
				restClient.execute(0);

				String responseString = restClient.getResponse();
				Log.e(TAG, responseString);	

				JSONObject jsonResultObject = null;

				try{
					jsonResultObject = new JSONObject(responseString);
				}
				catch (Exception e){
					Log.e("JSON", e.toString());
				}
				// An unparsable response posts 99, which data_handler ignores, so the promo stays
				// hidden and the right fetch never starts.
				if (jsonResultObject == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				JSONArray jsonResultArray = jsonResultObject.optJSONArray("data");

				// A missing data array also posts 99 and the method returns without posting 0.
				if (jsonResultArray == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
				} 
				else
				{
					// optString returns an empty string for missing keys, so an entry with no
					// app_icon is still added, and the handler then hides that slot.
					for (int i = 0; i < jsonResultArray.length(); i++){

						JSONObject jsonObj 	 = jsonResultArray.optJSONObject(i);
						home_static_left_data   = new HomeStaticLeftClass();
						
						String app_name      = jsonObj.optString("app_name");
						String pakage_name   = jsonObj.optString("package_name");
						String icon_url      = jsonObj.optString("app_icon");
						
						// Skip this app itself
						if(!app_pakage_name.equals(pakage_name))
						{
							home_static_left_data.app_name = app_name;
							home_static_left_data.app_pakage_name = pakage_name;
							home_static_left_data.app_icon_url    = icon_url;
							array_home_static_left.add(home_static_left_data);
						}
					}
					// Posted only after the whole array is read, so the handler never sees a
					// half-filled list.
					data_handler.sendMessage(data_handler.obtainMessage(0));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
		}
	}
	/**
	 * Created while the activity is built on the main thread, so its messages run on the main
	 * thread where the views may be changed.
	 */
	private Handler data_handler = new  Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				// Case 0 shows a random entry from the left list, then starts the right fetch.
				case 0:	
					if (array_home_static_left.size() > 0)
					{
						rel_home_static_main.setVisibility(View.VISIBLE);
						int min = 0;
						int max = array_home_static_left.size() - 1; 
						
						Random random_no = new Random();
						// nextInt(max - min + 1) + min with min 0 is nextInt(size); for 3 entries
						// it yields 0, 1 or 2, always a valid index.
						int my_random_no  = random_no.nextInt(max - min + 1) + min;
						Log.e("Left Random No ::", String.valueOf(my_random_no));
						static_left_app_name = array_home_static_left.get(my_random_no).app_name.trim();
						static_left_app_pakage  = array_home_static_left.get(my_random_no).app_pakage_name.trim();
						static_left_app_icon_url  = array_home_static_left.get(my_random_no).app_icon_url.trim();
						
						txt_home_static_left.setText(static_left_app_name);
						
						// An empty icon URL hides this slot even though the main promo layout was
						// already made visible.
						if (static_left_app_icon_url.length() > 0)
						{
							rel_home_static_left.setVisibility(View.VISIBLE);
							image_loader.displayImage(static_left_app_icon_url, img_home_static_left, image_loader_options);
						}
						else
						{
							rel_home_static_left.setVisibility(View.GONE);
						}
					}
					else
					{
						rel_home_static_left.setVisibility(View.GONE);
					}
					// Load the right item once the left one is handled
					if(JVRClass.isOnline(HomeActivity.this))
					{
						get_home_static_right_task = new GetHomeStaticRightTask();
						get_home_static_right_task.execute();
					}
					break;
				// Case 1 picks and shows a random right entry the same way and starts nothing
				// further.
				case 1: 
					if (array_home_static_right.size() > 0)
					{
						rel_home_static_main.setVisibility(View.VISIBLE);
						int min = 0;
						int max = array_home_static_right.size() - 1; 
						
						Random random_no = new Random();
						int my_random_no  = random_no.nextInt(max - min + 1) + min;
						Log.e("Right Random No ::", String.valueOf(my_random_no));
						static_right_app_name = array_home_static_right.get(my_random_no).app_name.trim();
						static_right_app_pakage  = array_home_static_right.get(my_random_no).app_pakage_name.trim();
						static_right_app_icon_url  = array_home_static_right.get(my_random_no).app_icon_url.trim();
						
						txt_home_static_right.setText(static_right_app_name);
						
						if (static_right_app_icon_url.length() > 0)
						{
							rel_home_static_right.setVisibility(View.VISIBLE);
							image_loader.displayImage(static_right_app_icon_url, img_home_static_right, image_loader_options);
						}
						else
						{
							rel_home_static_right.setVisibility(View.GONE);
						}
					}
					else
					{
						rel_home_static_right.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Same steps as the left task, using the right URL and the right list, and posting message 1
	 * on success.
	 */
	public class GetHomeStaticRightTask extends AsyncTask< String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			app_pakage_name = HomeActivity.this.getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) 
		{
			
			try
			{
				array_home_static_right.clear();

				RestClient restClient = new RestClient(JVRHelper.home_static_right_url);
				restClient.execute(0);

				String responseString = restClient.getResponse();
				Log.e(TAG, responseString);	

				JSONObject jsonResultObject = null;

				try{
					jsonResultObject = new JSONObject(responseString);
				}
				catch (Exception e){
					Log.e("JSON", e.toString());
				}
				if (jsonResultObject == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				JSONArray jsonResultArray = jsonResultObject.optJSONArray("data");

				if (jsonResultArray == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
				} 
				else
				{
					for (int i = 0; i < jsonResultArray.length(); i++){

						JSONObject jsonObj 	 = jsonResultArray.optJSONObject(i);
						home_static_right_data   = new HomeStaticRightClass();
						String app_name      = jsonObj.optString("app_name");
						String pakage_name   = jsonObj.optString("package_name");
						String icon_url      = jsonObj.optString("app_icon");
						
						// Skip this app itself
						if(!app_pakage_name.equals(pakage_name))
						{
							home_static_right_data.app_name = app_name;
							home_static_right_data.app_pakage_name = pakage_name;
							home_static_right_data.app_icon_url    = icon_url;
							array_home_static_right.add(home_static_right_data);
						}
					}
					// Message 1 ends the fetch chain, as case 1 starts no further task.
					data_handler.sendMessage(data_handler.obtainMessage(1));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
		}
	}
}
