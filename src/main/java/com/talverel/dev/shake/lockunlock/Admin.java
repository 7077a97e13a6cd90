package com.talverel.dev.shake.lockunlock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin whose force-lock policy (res/xml/device_admin.xml) lets LockService call
 * lockNow.
 */
public class Admin extends DeviceAdminReceiver
{
}
