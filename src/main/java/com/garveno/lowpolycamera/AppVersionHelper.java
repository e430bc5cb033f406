/*
 * Builds AppVersion values from two sources: the copy kept in the default shared preferences and
 * the installed package's version. The two results can then be compared with isNewerThan.
 */
package com.garveno.lowpolycamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class AppVersionHelper
{

	public static AppVersion loadSavedVersion(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		AppVersion theVersion = new AppVersion();
		// A missing key yields -1, so with nothing stored all three fields are -1.
		theVersion.major = settings.getInt("app_version_major",-1);
		theVersion.minor = settings.getInt("app_version_minor",-1);
		theVersion.versionCode = settings.getInt("app_version_code",-1);
		return theVersion;
	}

	public static AppVersion readPackageVersion(Context context)
	{
		AppVersion theVersion = new AppVersion();

		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try
		{
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			// The version name is split on dots and only its first two parts are read: "3.7.1"
			// gives major 3 and minor 7.
			String[] ver = pInfo.versionName.split("\\.");
			theVersion.major = Integer.valueOf(ver[0]);
			theVersion.minor = Integer.valueOf(ver[1]);
			theVersion.versionCode = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException nnf)
		{
			// An unknown package sets all three fields to -1 and logs the stack trace.
			theVersion.major = -1;
			theVersion.minor = -1;
			theVersion.versionCode = -1;
			DebugLog.log("AppVersion.GetAppVersion()", IoUtils.stackTraceToString(nnf));
		}

		return theVersion;
	}
}
