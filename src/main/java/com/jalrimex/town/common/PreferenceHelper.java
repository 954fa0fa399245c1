/*
 * Static wrappers over the application's default SharedPreferences read and write booleans, ints,
 * strings and int arrays, logging each call through DebugLog. Every method fetches the preferences
 * again through getPreferences, so callers need no setup. Each write opens its own Editor and
 * commits synchronously, returning commit's success flag. Int arrays are stored as one string
 * built by Utility.joinInts and read back with Utility.parseIntArray, so those two must agree on
 * the text format.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.DebugLog;

public class PreferenceHelper
{
	public static boolean getBoolean2(Context context, String key, boolean defaultValue)
	{
		SharedPreferences pref= getPreferences(context);
		// The value is read twice, once for the log line and once for the return value; the
		// default is returned only when the key is absent.
		DebugLog.info("Preference", "getBoolean('"+key+"', '"+defaultValue+"') : "+pref.getBoolean(key, defaultValue));
		return pref.getBoolean(key, defaultValue);
	}

	public static boolean putBoolean2(Context context, String key, boolean value)
	{
		SharedPreferences pref= getPreferences(context);
		Editor editor= pref.edit();
		DebugLog.info("Preference", "putBoolean('"+key+"', "+value+")");
		editor.putBoolean(key, value);
		// commit writes to disk before returning and yields false if the write failed, and that
		// flag is passed straight back to the caller.
		return editor.commit();
	}

	public static int getInt2(Context context, String key, int defaultValue)
	{
		SharedPreferences pref= getPreferences(context);
		DebugLog.info("Preference", "getInt('"+key+"', '"+defaultValue+"') : "+pref.getInt(key, defaultValue));
		return pref.getInt(key, defaultValue);
	}

	public static boolean putInt2(Context context, String key, int value)
	{
		SharedPreferences pref= getPreferences(context);
		Editor editor= pref.edit();
		DebugLog.info("Preference", "putInt('"+key+"', "+value+")");
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * The default is a string rather than an array because the value is stored as text, so a
	 * default goes through Utility.parseIntArray exactly as a stored value would.
	 */
	public static int[] getIntArray(Context context, String key, String defaultValue)
	{
		SharedPreferences pref= getPreferences(context);
		String string= pref.getString(key, defaultValue);
		DebugLog.info("Preference", "putIntArray('"+key+"', "+string+")");
		return Utility.parseIntArray(string);
	}

	public static boolean putIntArray2(Context context, String key, int[] values)
	{
		SharedPreferences pref= getPreferences(context);
		Editor editor= pref.edit();
		String string= Utility.joinInts(values);
		DebugLog.info("Preference", "putIntArray('"+key+"', "+string+")");
		editor.putString(key, string);
		return editor.commit();
	}

	public static String getString2(Context context, String key, String defaultValue)
	{
		SharedPreferences pref= getPreferences(context);
		DebugLog.info("Preference", "getString('"+key+"', '"+defaultValue+"') : "+pref.getString(key, defaultValue));
		return pref.getString(key, defaultValue);
	}

	public static boolean putString2(Context context, String key, String value)
	{
		SharedPreferences pref= getPreferences(context);
		Editor editor= pref.edit();
		DebugLog.info("Preference", "putString('"+key+"', '"+value+"')");
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * Removes every key in the default preferences file, including keys written by code that does
	 * not use this class.
	 */
	public static boolean clear2(Context context)
	{
		DebugLog.info("Preference", "clear()");
		Editor editor= getPreferences(context).edit();
		editor.clear();
		return editor.commit();
	}

	public static boolean remove2(Context context, String key)
	{
		DebugLog.info("Preference", "remove('"+key+"')");
		Editor editor= getPreferences(context).edit();
		editor.remove(key);
		return editor.commit();
	}

	public static boolean contains2(Context context, String key)
	{
		DebugLog.info("Preference", "contains('"+key+"')");
		return getPreferences(context).contains(key);
	}

	/**
	 * Every helper goes through here, so all of them share the single default preferences file of
	 * the application.
	 */
	public static SharedPreferences getPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
