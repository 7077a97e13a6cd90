/*
 * Holds shared settings as public statics: font asset names, promo and store URLs, the three
 * lock-mode flags and a sensitivity value.
 */
package com.talverel.dev.shake.lockunlock;

import android.app.Application;

public class JVRHelper extends Application
{
	public static String roboto_font_path = "Roboto-Regular.ttf";
	public static String font_path = "Aller_Rg.ttf";
	
	public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";	// Full Screen Ad
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
	
	//--------------- Web Service ---------
	public static String home_static_left_url  = "http://promo.example/ShakeLockUnlock/home_static_left.php";
	public static String home_static_right_url = "http://promo.example/ShakeLockUnlock/home_static_right.php";
	
	/**
	 * Defaults for the mode flags; HomeActivity seeds them into preferences on first run, and
	 * turning the service on needs at least one flag equal to 1.
	 */
	public static int value_lock_only=0, value_unlock_only=0;
	public static int lock_unlock=1;
	
	public static int vib_sens = 24;
}
