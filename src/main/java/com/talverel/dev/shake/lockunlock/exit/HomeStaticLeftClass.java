package com.talverel.dev.shake.lockunlock.exit;

/**
 * One promoted app from the promo list: its name, package and icon URL.
 */
public class HomeStaticLeftClass
{
	/**
	 * Entries whose package is this app's own are never shown as tiles.
	 */
	public String app_name;
	public String app_pakage_name;
	public String app_icon_url;
}
