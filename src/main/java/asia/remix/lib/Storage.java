/*
 * Makes reading external storage depend on the runtime permission, and starts the system prompt
 * when it is missing so the answer comes back later through the activity.
 */
package asia.remix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 外部ストレージのパーミッション確認
 */

public class Storage {

	/**
	 * True when reading external storage is granted. Otherwise the permission is requested with
	 * requestCode, the activity's onRequestPermissionsResult() takes the answer, and this returns
	 * false.
	 */
	public static boolean	isPermitStrageReadable(Activity activity, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return	true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
		// False only means the prompt was started; the decision arrives later.
		return	false;
	}
}
