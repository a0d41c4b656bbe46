/*
 * Wraps the app's default SharedPreferences in static typed getters and setters keyed by the
 * PREF_KEY constants. Every method reaches the store through BaseApplication.appContext, which
 * must be set before the first call. Each write opens an editor, puts or removes one key, and
 * passes the editor to apply(), which calls Editor.apply() found by reflection and falls back to
 * commit().
 */
package com.meldemex.blueair.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meldemex.blueair.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefHelper {

	/**
	 * Looked up once when the class loads. Null means the lookup failed, and every write then goes
	 * through commit().
	 */
	private static final Method sApplyMethod = findApplyMethod();

	/**
	 * Each key string equals its constant's name. The constants are public and not final, so
	 * reassigning one would redirect every later read and write of that setting.
	 */
	public static String PREF_KEY_IS_LOGGED_IN 						= "PREF_KEY_IS_LOGGED_IN";
	public static String PREF_KEY_ID 						= "PREF_KEY_ID";
	public static String PREF_USER_TYPE 						= "PREF_USER_TYPE";
	public static String PREF_KEY_MOBILE 						= "PREF_KEY_MOBILE";
	public static String PREF_KEY_NAME 						= "PREF_KEY_NAME";
	public static String PREF_KEY_ADDRESS 						= "PREF_KEY_ADDRESS";
	public static String PREF_KEY_AREA 						= "PREF_KEY_AREA";
	public static String PREF_KEY_CITY 						= "PREF_KEY_CITY";
	public static String PREF_KEY_STATE 						= "PREF_KEY_STATE";
	public static String PREF_KEY_EMAIL 						= "PREF_KEY_EMAIL";
	public static String PREF_KEY_PINCODE 						= "PREF_KEY_PINCODE";
	public static String PREF_KEY_SIGNATURE_FILE_PATH 						= "PREF_KEY_SIGNATURE_FILE_PATH";
	public static String PREF_KEY_TECH_SIGNATURE_FILE_PATH 						= "PREF_KEY_TECH_SIGNATURE_FILE_PATH";
	public static String PREF_KEY_ADMIN_LETS_START_SCREEN 						= "PREF_KEY_ADMIN_LETS_START_SCREEN";
	public static String PREF_KEY_CUSTOMER_LETS_START_SCREEN 						= "PREF_KEY_CUSTOMER_LETS_START_SCREEN";
	public static String PREF_KEY_TECHNICIAN_LETS_START_SCREEN 						= "PREF_KEY_TECHNICIAN_LETS_START_SCREEN";

	/**
	 * Each setter opens its own editor, so related values are saved as separate edits rather than
	 * one batch.
	 */
	public static void setString(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
		editor.putString(key, value);
		apply(editor);
	}

	/**
	 * defaultValue is returned when the key was never set or has been removed through
	 * deletePreference.
	 */
	public static String getString(String key, String defaultValue) {
		SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
		return _preference.getString(key, defaultValue);
	}

	public static void setInt(String key, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
		editor.putInt(key, value);
		apply(editor);
	}

	public static int getInt(String key, int defaultValue) {
		SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);

		return _preference.getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
		return _preference.getBoolean(key, defaultValue);
	}

	public static void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
		editor.putBoolean(key, value);
		apply(editor);
	}

	public static void setLong(String key, long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
		editor.putLong(key, value);
		apply(editor);
	}

	/**
	 * Private, so outside code can store a long with setLong but cannot read it back through this
	 * class.
	 */
	private static long getLong(String key, long defaultValue) {
		SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
		return _preference.getLong(key, defaultValue);
	}

	public static void deletePreference(String key) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
		editor.remove(key);
		apply(editor);
	}
	/**
	 * Resolves the public apply() method of SharedPreferences.Editor by name. A
	 * NoSuchMethodException is swallowed and reported as null.
	 */
	private static Method findApplyMethod() {
		try {
			Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
			return cls.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			// fall through
		}
		return null;
	}
	/**
	 * Saves an editor's pending changes. apply() updates memory at once and writes to disk in the
	 * background, while commit() writes synchronously on the calling thread.
	 */
	public static void apply(SharedPreferences.Editor editor) {
		if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
				return;
			} catch (InvocationTargetException unused) {
				// fall through
			} catch (IllegalAccessException unused) {
				// fall through
			}
		}
		// Reached when the lookup returned null or the reflective call threw, so the edit is still
		// saved rather than dropped.
		editor.commit();
	}
}
