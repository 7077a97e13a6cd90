package com.talverel.dev.shake.lockunlock;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Int and boolean values on the default shared preferences, the store where LockService and
 * SettingsActivity also read "SENS".
 */
public class PreferencesValue
{
	public static void setSelectInt(String key, int value, Context context)
	{
		// commit writes before returning, so a read right after it, as the tests do, sees the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	
	/** 0 when the key was never stored. */
	public static int getSelectInt(String key, Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
	
	/**
	 * Stores the given value whatever it is, true or false, despite the name.
	 */
	public static void setbooleanOff(String key, boolean value, Context context)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
	
	/** false when the key was never stored. */
	public static boolean getbooleanOn(String key, Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}
}
