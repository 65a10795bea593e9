/*
 * Keeps string settings in the app's default SharedPreferences, so a value set under a key is what
 * get() returns for it later, or else the given default.
 */
package asia.remix.lib;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 設定値の保存と読み出し(アプリのSharedPreferences)
 */

public class Preferences {

	public static String	get(Context context, String key, String defaultValue) {
		return	PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void	set(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit( ).putString(key, value).apply( );
	}
}
