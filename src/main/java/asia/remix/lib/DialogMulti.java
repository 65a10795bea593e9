/*
 * Multi-choice dialog fragment whose items come from a string-array resource and whose initial
 * checks come from the caller's array. newInstance stores every setting in the arguments bundle,
 * and onCreateDialog rebuilds the dialog from it. Each check tap updates multiSelectItems, and the
 * positive button hands that array to the listener.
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
public class DialogMulti extends DialogFragment {

	private static final String TAG = "DialogMulti";

    // Set through setListener, or taken from the host activity in onAttach. Only the positive
    // button uses it.
    private	Listener			listener;
	public interface Listener {
		void	onClickPositive(boolean[] cci);
	}
	public void	setListener(Listener listener) {
		this.listener = listener;
	}

	// Filled from the "checkes" argument when the dialog is built. It holds the check state
	// reported by the positive button.
	private boolean[]		multiSelectItems=null;

	public DialogMulti( ) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment the system recreates (rotation, process restore) has lost the listener set
		// earlier; a host activity that implements Listener takes its place.
		if (this.listener == null && activity instanceof Listener) {
			this.listener = (Listener) activity;
		}
	}

	protected class OnClickPositive implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			listener.onClickPositive(multiSelectItems);
			dialog.cancel( );
		}
	}

	// The negative button closes without telling the listener, so the caller sees nothing on
	// cancel.
	protected class OnClickNegative implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel( );
		}
	}

	protected class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
		public void		onClick(DialogInterface dialog, int which, boolean isChecked) {
			Log.d(TAG, "●OnMultiChoiceClickListener()" + which);
			// checks must be non-null and have one entry per item, because each tap writes at the
			// item's index.
			multiSelectItems[which] = isChecked;
		}
	}

	// The array key is spelled "checkes" in both newInstance and onCreateDialog. Renaming it in
	// one place only would lose the initial checks.
	public static DialogMulti	newInstance(int titleId, int negativeId, int positiveId, int itemsId, boolean[] checks) {
		Bundle					params = new Bundle( );
		params.putInt("title",		titleId);
		params.putInt("negative",	negativeId);
		params.putInt("positive",	positiveId);
		params.putInt("items",		itemsId);
		params.putBooleanArray("checkes",	checks);
		DialogMulti				dialog = new DialogMulti( );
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
		builder.setMultiChoiceItems(
				args.getInt("items"),
				args.getBooleanArray("checkes"),
				new MultiChoiceClickListener( ));
		return	builder.create( );
	}
}
