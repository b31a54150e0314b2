/*
 * Reads and writes string values in one private preferences file. putString uses commit, so the
 * write finishes before the method returns and a later getString sees it.
 */
package com.example.bangnifuwu.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class SharedPrefrensTools {

	private static final String NAME = "bangnifuwu";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
