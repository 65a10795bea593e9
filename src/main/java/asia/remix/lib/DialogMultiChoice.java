/*
 * Multi-choice dialog fragment that reports every check change, as well as both buttons, to its
 * listener. Items come either from a string-array resource or from a String array. A "type"
 * argument records which newInstance built the fragment, so that onCreateDialog calls the matching
 * setMultiChoiceItems. Check state lives in multiSelectItems, taken from the arguments when the
 * dialog is built and updated on each tap before the listener sees it.
 */
package asia.remix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 汎用多選択肢選択ダイアログ
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class DialogMultiChoice extends DialogFragment {

	private static final String TAG = "DialogMultiChoice";

	// Values for the "type" argument. Any other value, including 0 from a missing argument, leaves
	// the dialog without items.
	private static final int	iRESORCE_ID=1;
	private static final int	iSTRING_ARRAY=2;

    private	Listener			listener;
	public interface Listener {
		void	onClickPositive(boolean[] cci);
		/**
		 * Called after each tap, with the array already updated, the tapped index and its new
		 * state.
		 */
		void	onClickMultiChoice(boolean[] cci, int pos, boolean check);
		void	onClickNegative();
	}
	public void	setListener(Listener listener) {
		this.listener = listener;
	}

	private boolean[]		multiSelectItems=null;
	private String[]		sItems=null;

	public DialogMultiChoice( )
	{
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach()");
		// A fragment the system recreates (rotation, process restore) has lost the listener set
		// earlier; a host activity that implements Listener takes its place.
		if (this.listener == null && activity instanceof Listener) {
			this.listener = (Listener) activity;
		}
		// Otherwise setListener must be called before the fragment attaches. Every button and
		// check tap calls the listener without a null check.
		if (this.listener == null) {
			throw new NullPointerException("no implement setListener().");
		}
	}

	protected class OnClickPositive implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			listener.onClickPositive(multiSelectItems);
			dialog.dismiss( );
		}
	}

	protected class OnClickNegative implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			// The negative button reports to the listener before the dialog closes.
			listener.onClickNegative();
			dialog.dismiss( );
		}
	}

	protected class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
		public void		onClick(DialogInterface dialog, int which, boolean isChecked) {
			Log.d(TAG, "●OnMultiChoiceClickListener()" + which);
			// The array is updated before the listener call so that cci already holds the new
			// value. For example, with checks {false,true}, a tap on item 0 reports {true,true},
			// 0, true.
			multiSelectItems[which] = isChecked;
			listener.onClickMultiChoice(multiSelectItems, which, isChecked );
		}
	}

	public static DialogMultiChoice	newInstance(int titleId, int negativeId, int positiveId, int itemsId, boolean[] checks) {
		Bundle					params = new Bundle( );
		params.putInt("type", iRESORCE_ID);
		params.putInt("title",		titleId);
		params.putInt("negative",	negativeId);
		params.putInt("positive",	positiveId);
		params.putInt("items",		itemsId);
		params.putBooleanArray("checkes",	checks);
		DialogMultiChoice		dialog = new DialogMultiChoice( );
		dialog.setArguments(params);
		return	dialog;
	}

	// Takes the same arguments as the resource form, but items is stored as a String array under
	// the same "items" key. The type value tells the two apart.
	public static DialogMultiChoice	newInstance(int titleId, int negativeId, int positiveId, String[] items, boolean[] checks) {
		Bundle					params = new Bundle( );
		params.putInt("type", iSTRING_ARRAY);
		params.putInt("title",		titleId);
		params.putInt("negative",	negativeId);
		params.putInt("positive",	positiveId);
		params.putStringArray("items",		items);
		params.putBooleanArray("checkes",	checks);
		DialogMultiChoice		dialog = new DialogMultiChoice( );
		dialog.setArguments(params);
		return	dialog;
	}

	@NonNull
    @Override
    public Dialog	onCreateDialog(Bundle savedInstanceState) {
		Bundle			args = getArguments( );
		if (args == null) {
			args	= new Bundle( );
		}
		multiSelectItems	= args.getBooleanArray("checkes");

		AlertDialog.Builder	builder = new AlertDialog.Builder(getActivity( ));
		builder.setTitle(args.getInt("title"));
		builder.setPositiveButton(args.getInt("positive"), new OnClickPositive( ));
		builder.setNegativeButton(args.getInt("negative"), new OnClickNegative( ));
		// The type decides whether "items" is read as a resource id or as a String array. Both
		// forms read the initial checks from "checkes".
		switch (args.getInt("type")) {
		case iRESORCE_ID:
			builder.setMultiChoiceItems(
					args.getInt("items"),
					args.getBooleanArray("checkes"),
					new MultiChoiceClickListener( ));
			break;
		case iSTRING_ARRAY:
			builder.setMultiChoiceItems(
					args.getStringArray("items"),
					args.getBooleanArray("checkes"),
					new MultiChoiceClickListener( ));
			break;
		}
		return	builder.create( );
	}

	public void	onDismiss() {
		Log.d(TAG,"onDismiss()");
	}

	public void	onCancel() {
		Log.d(TAG,"onCancel()");
	}
}
