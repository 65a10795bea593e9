/*
 * Browses device storage one directory level at a time in a chain of AlertDialogs and hands the
 * chosen file to a Callback. Each public entry method sets the shared static root in
 * fileDirectoryTop, shows the first level through file(), and then stores in wrapper a closure
 * that calls that same entry method again. A directory tap dismisses the current dialog and comes
 * back through wrapper, so every deeper level keeps the same root. Because this state is static,
 * only the most recent browse is tracked.
 */
package asia.remix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ファイル・ディレクトリ選択ダイアログ
 */

public class DialogFile {

	final static String TAG = "DialogFile";

	/**
	 * Receives the end of a browse: the tapped file, or notice that the cancel button was pressed.
	 * Both calls are skipped when the callback passed in is null.
	 */
	public interface Callback {
		void	onResultSelect(File file);
		void	onResultCancel( );
	}

	interface Interface {
		void	file(Activity activity, Callback callback, File file);
	}

	/**
	 * Root of the current browse. A list showing this directory gets no parent entry, so the user
	 * cannot climb above it.
	 */
	private static File fileDirectoryTop;
	public static File	fileDirectoryTop() {
		return fileDirectoryTop;
	}

	private static Interface	wrapper;
	/**
	 * Lists only entries that are neither hidden nor named with a leading dot. Everything else,
	 * files and directories alike, is accepted.
	 */
	public static FileFilter filter = new FileFilter() {
		@Override
		public boolean accept(@NonNull File file) {
			if (file.isHidden()) {
				return	false;
			}
			if (file.getName().startsWith(".")) {
				return	false;
			}
			if (! file.isDirectory()) {
			}
            return	true;
		}
	};

	public static void fileExternalStorageDirectory(Activity activity, Callback callback, File file) {
		fileDirectoryTop	= Environment.getExternalStorageDirectory( );
		file(activity, callback, file);
		// wrapper is read only from a dialog click, which comes after this method has returned, so
		// setting it after file() still takes effect before it is needed.
		wrapper = new Interface( ) {
			public void	file(Activity activity, Callback callback, File file) {
				fileExternalStorageDirectory(activity, callback, file);
			}
		};
	}

	public static void fileExternalStorageDirectoryDCIM(Activity activity, Callback callback, File file) {
		fileDirectoryTop	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		file(activity, callback, file);
		wrapper = new Interface( ) {
			public void	file(Activity activity, Callback callback, File file) {
				fileExternalStorageDirectoryDCIM(activity, callback, file);
			}
		};
	}

	public static void fileExternalStorageDirectoryMusic(Activity activity, Callback callback, File file) {
		fileDirectoryTop	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		file(activity, callback, file);
		wrapper = new Interface( ) {
			public void	file(Activity activity, Callback callback, File file) {
				fileExternalStorageDirectoryMusic(activity, callback, file);
			}
		};
	}

	public static void fileExternalStorageDirectoryMovies(Activity activity, Callback callback, File file) {
		fileDirectoryTop	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		file(activity, callback, file);
		wrapper = new Interface( ) {
			public void	file(Activity activity, Callback callback, File file) {
				fileExternalStorageDirectoryMovies(activity, callback, file);
			}
		};
	}

	public static void fileExternalStorageDirectoryDownload(Activity activity, Callback callback, File file) {
		fileDirectoryTop	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		file(activity, callback, file);
		wrapper = new Interface( ) {
			public void	file(Activity activity, Callback callback, File file) {
				fileExternalStorageDirectoryDownload(activity, callback, file);
			}
		};
	}

	/**
	 * Shows one directory level as a list. A null start opens the top of the browse, and a
	 * file opens its containing directory.
	 */
	static void file(Activity activity, Callback callback, File file) {

		File			fd = file;
		if (fd == null) {
			fd	= fileDirectoryTop;
		}
		Log.d(TAG, String.format("fileDirectory[%s]",fd.toString()));
		if (fd.isFile( )) {
			fd	= fd.getParentFile( );
			Log.d(TAG, String.format("fileDirectory[%s]",fd.toString( )));
		}
		File[] files = fd.listFiles(filter);
		// listFiles returns null when the path is not a readable directory, for example without
		// storage permission. The user then gets a toast, no dialog opens and neither callback
		// method is called.
		if (files == null) {
			Toast.makeText(activity, activity.getString(R.string.msgNoAccessStrage), Toast.LENGTH_LONG).show( );
			return;
		}
		// An empty directory still opens its dialog after the toast, so the user can go back up or
		// cancel.
		if (files.length == 0) {
			Toast.makeText(activity, activity.getString(R.string.msgNothingFile), Toast.LENGTH_LONG).show( );
		}
		List<File>	ls = new ArrayList<>( );
		for (File entry : files) {
			ls.add(entry);
		}
		// Directories come before files, and each group is ordered by String.compareTo, which is
		// case-sensitive. For example, [b.txt, Alpha/, a.txt] becomes [Alpha/, a.txt, b.txt], and
		// "Zoo" sorts before "apple".
		Collections.sort(ls, new Comparator<File>( ) {
			@Override
			public int		compare(File lhs, File rhs) {
				if (lhs.isDirectory( ) && rhs.isFile( )) {
					return	-1;
				}
				if (lhs.isFile( ) && rhs.isDirectory( )) {
					return	1;
				}
				return	lhs.getName( ).compareTo(rhs.getName( ));
			}
		});
		// Below the root, index 0 holds the parent directory so that item 0 of the dialog
		// navigates up. At the root no such entry is added.
		if (! fd.equals(fileDirectoryTop)) {
			ls.add(0,fd.getParentFile( ));		//一番上へ戻る以外
		}

		String[]	items;
		items = new String[ls.size( )];
		for (int idx=0; idx<ls.size( ); idx++) {
			items[idx] = ls.get(idx).getName( );
		}
		// Index 0 is the parent here, so its raw name is replaced by the parent label. ls and
		// items stay index-aligned, which the click handler relies on.
		if (! fd.equals(fileDirectoryTop)) {	//一番上へ戻る以外
			items[0] = activity.getString(R.string.parent);
		}
		new AlertDialog.Builder(activity)
				.setIcon(activity.getResources( ).getIdentifier("ic_menu_archive", "drawable", "android"))
				.setTitle(fd.getAbsolutePath( ))
				.setItems(items, new DialogInterface.OnClickListener( ) {
					public void		onClick(DialogInterface dialog, int which) {
						File		ff = ls.get(which);
						Log.d(TAG, "onClick()" + which + "→" + ff.toString( ));
						// A directory, including the parent entry, reopens the list at that level
						// through wrapper with the same callback. The old dialog is dismissed
						// first so only one list is visible.
						if (ff.isDirectory( )) {
							dialog.dismiss( );
							wrapper.file(activity, callback, ff);
						} else {
							dialog.dismiss( );
							if (callback != null) {
								callback.onResultSelect(ff);
							}
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener( ) {
					public void		onClick(DialogInterface dialog, int which) {
						dialog.dismiss( );
						if (callback != null) {
							callback.onResultCancel( );
						}
					}
				})
				.show( );
	}
}
