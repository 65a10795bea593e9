/*
 * Single-choice dialog fragment built from a string-array resource with one item preselected.
 * Tapping any item reports its index to the listener and closes the dialog at once, with no
 * confirm button. The shorter newInstance overloads fill the missing title, negative and icon ids
 * with 0, and onCreateDialog leaves out any part whose id is not positive.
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
 * 汎用単選択肢選択ダイアログ
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class DialogSingleChoice extends DialogFragment {

	private static final String TAG = "DialogSingleChoice";

    // Set through setListener, or taken from the host activity in onAttach. A tap on an item calls
    // it.
    private	Listener			listener;

	public interface Listener {
		void onClick(int index);
	}

	public void		setListener(Listener listener) {
		this.listener = listener;
	}

	public DialogSingleChoice( ) {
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

	protected class OnClickNegative implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			// The negative button only closes the dialog, and the listener is not called.
			dialog.cancel( );
		}
	}

	protected class SingleChoiceClickListener implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int which) {
			Log.d(TAG, "SingleChoiceClickListener()" + which);
			// The listener runs before the dialog closes, with which as the item's position in the
			// array resource.
			listener.onClick(which);
			dialog.cancel( );
		}
	}


	public static DialogSingleChoice	newInstance(int itemsId, int index)
	{
		return	newInstance(itemsId, index, 0, 0);
	}

	public static DialogSingleChoice	newInstance(int itemsId, int index, int titleId)
	{
		return	newInstance(itemsId, index, titleId, 0);
	}

	public static DialogSingleChoice	newInstance(int itemsId, int index, int titleId, int negativeId )
	{
		return	newInstance(itemsId, index, titleId, negativeId, 0);
	}

	public static DialogSingleChoice	newInstance(int itemsId, int index, int titleId, int negativeId, int iconId)
	{
		Bundle					params = new Bundle( );
		params.putInt("icon", iconId);
		params.putInt("title", titleId);
		params.putInt("negative", negativeId);
		params.putInt("items", itemsId);
		// index is the item shown as checked when the dialog opens; -1 shows none.
		params.putInt("idx", index);
		DialogSingleChoice		dialog = new DialogSingleChoice( );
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
		int			iconId = args.getInt("icon");
		int			idTitle = args.getInt("title");
		int			idNegative = args.getInt("negative");
		int			idItems = args.getInt("items");
		int			index = args.getInt("idx");
		AlertDialog.Builder	builder = new AlertDialog.Builder(getActivity( ));
		// 0 is what the short overloads pass, and no resource id is 0, so a non-positive id leaves
		// that part out. Without a negative id the dialog has no button at all.
		if(iconId > 0){
			builder.setIcon(iconId);
		}
		if(idTitle > 0){
			builder.setTitle(idTitle);
		}
		if(idNegative > 0){
			builder.setNegativeButton(idNegative, new OnClickNegative( ));
		}
		builder.setSingleChoiceItems(
				idItems,
				index,
				new SingleChoiceClickListener( ));
		return	builder.create( );
	}
}
