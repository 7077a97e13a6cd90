package com.talverel.dev.shake.lockunlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Helpers used by HomeActivity: the network check before the promo fetch and the rate link.
 */
public class JVRClass
{
	/**
	 * Answers whether a network is connected.
	 */
	public static boolean isOnline(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		NetworkInfo network_info = connectivity.getActiveNetworkInfo();
		return network_info != null && network_info.isConnected();
	}
	
	/**
	 * Opens this app's store page.
	 */
	public static void RateApp(Activity activity)
	{
		// The package name is appended straight to JVRHelper.rate_url, so that URL has to end
		// where the package id goes.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(JVRHelper.rate_url + activity.getPackageName())));
	}
}
