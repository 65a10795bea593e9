/*
 * Seek-bar dialog fragment for choosing an integer between a minimum and a maximum, with minus and
 * plus buttons for single steps and a text view that shows the value. newInstance puts the
 * settings in the arguments bundle, and onCreateDialog inflates the layout and applies them. Every
 * progress change, whether from dragging, the buttons or code, is reported to the listener, which
 * receives the fragment itself and reads the value through getCurrentValue. Below API 26 the
 * change listener enforces the minimum through iMin instead of the SeekBar.
 */
package asia.remix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 汎用シークバーダイアログ
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class DialogSeekBar extends DialogFragment {

	private static final String TAG = "DialogSeekBar";

	private	Listener		listener;

	public interface Listener {
		void	onClickPositive(DialogFragment dialog);
		void	onProgressChanged(DialogFragment dialog);
	}

	// Reads the SeekBar directly, so it is valid only after onCreateDialog has inflated the
	// layout.
	public int		getCurrentValue( )
	{
		return  seekBar.getProgress( );
	}

	void		setMin(int iMin)
	{
		this.iMin = iMin;
	}

	// Lower bound used only below API 26, where a progress under it is pushed back up in
	// onProgressChanged. It stays 0 unless setMin is called.
	int					iMin;
	TextView			textView;
	SeekBar				seekBar;

	public void		setListener(Listener listener)
	{
		this.listener = listener;
	}

	public DialogSeekBar( ) {
	}


	// min, max, positive, message and icon are left unset here, so they fall back to 0, 100 and none.
	public static DialogSeekBar		newInstance(int args_title, int args_value, int args_negative)
	{
		Bundle		params = new Bundle( );
		params.putInt("title",		args_title);
		params.putInt("value",		args_value);
		params.putInt("negative",	args_negative);
		DialogSeekBar	dialog = new DialogSeekBar( );
		dialog.setArguments(params);
		return	dialog;
	}

	public static DialogSeekBar		newInstance(
			int args_value,
			int args_min,
			int args_max,
			int args_negative,
			int args_positive,
			int args_message,
			int args_title,
			int args_icon
	) {
		Bundle		params = new Bundle( );
		params.putInt("value",		args_value);
		params.putInt("min",		args_min);
		params.putInt("max",		args_max);
		params.putInt("negative",	args_negative);
		params.putInt("positive",	args_positive);
		params.putInt("message",	args_message);
		params.putInt("title",		args_title);
		params.putInt("icon",		args_icon);
		DialogSeekBar			dialog = new DialogSeekBar( );
		dialog.setArguments(params);
		return	dialog;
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
		// Otherwise setListener must be called before attach, because progress and positive
		// callbacks are not null-checked.
		if (this.listener == null) {
			throw new NullPointerException("no implement setListener().");
		}
	}

	@NonNull
	@Override
	public Dialog	onCreateDialog(Bundle savedInstanceState)
	{
		Bundle		args = getArguments( );
		if (args == null) {
			args	= new Bundle( );
		}

		Activity		activity = getActivity( );
		LayoutInflater	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_seekbar, null);

		textView = layout.findViewById(R.id.textView);
		textView.setText(String.valueOf(args.getInt("value", 50)));
		seekBar = layout.findViewById(R.id.seekBar);
		// SeekBar.setMin() is only available from API 26; older versions clamp in the listener
		if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
			setMin(args.getInt("min", 0));
		} else {
			seekBar.setMin(args.getInt("min", 0));
		}
		seekBar.setMax(args.getInt("max", 100));
		// Progress is set after min and max so it is clamped to their range. It is also set before
		// the change listener is attached, so building the dialog does not call the listener.
		seekBar.setProgress(args.getInt("value", 50));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener( ));

		Button		button = layout.findViewById(R.id.buttonMinus);
		button.setOnClickListener(new OnClickMinus( ));
		button = layout.findViewById(R.id.buttonPlus);
		button.setOnClickListener(new OnClickPlus( ));

		final AlertDialog.Builder	builder = new AlertDialog.Builder(activity);
		// Resource ids are positive, so 0, the default for a missing key, means the icon, title or
		// message is left out.
		if(0 < args.getInt("icon", 0)){
			builder.setIcon(args.getInt("icon", 0));
		}
		if(0 < args.getInt("title", 0)){
			builder.setTitle(args.getInt("title", 0));
		}
		if(0 < args.getInt("message", 0)){
			builder.setMessage(args.getInt("message", 0));
		}
		builder.setView(layout);

		builder.setNegativeButton(args.getInt("negative"), new OnClickNegative( ));
		// Without a positive id, as with the three-argument newInstance, there is no positive
		// button and onClickPositive is never called.
		if(0 < args.getInt("positive", 0)){
			builder.setPositiveButton(args.getInt("positive"), new OnClickPositive( ));
		}

		return	builder.create( );
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		Log.d(TAG,"onCancel()");
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		Log.d(TAG,"onDismiss()");
	}

	protected class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void		onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser)
		{
			// fromUser is ignored, so button steps and changes made in code are reported just like
			// drags.
			int			value = progress;
			if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
				// Example with iMin 10 at progress 10: minus calls setProgress(9), and this
				// handler resets the bar to 10 and sets value to 10. The nested call from that
				// reset also reports 10, so the listener is called twice and the text shows 10.
				if (iMin > progress) {
					seekBar2.setProgress(iMin);
					value = iMin;
				}
			}
			listener.onProgressChanged(DialogSeekBar.this);
			textView.setText(String.valueOf(value));
		}
		public void		onStartTrackingTouch(SeekBar seekBar2)
		{
		}
		public void		onStopTrackingTouch(SeekBar seekBar2)
		{
		}
	}

	class OnClickMinus implements View.OnClickListener {
		public void			onClick(View v)
		{
			// The SeekBar clamps progress to its own minimum and maximum, so stepping past either
			// end stays at that end. Below API 26 the lower end is iMin, as handled in
			// onProgressChanged.
			seekBar.setProgress(seekBar.getProgress() -1);
		}
	}

	class OnClickPlus implements View.OnClickListener {
		public void			onClick(View v)
		{
			seekBar.setProgress(seekBar.getProgress() +1);
		}
	}

	class OnClickPositive implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			listener.onClickPositive(DialogSeekBar.this);
			dialog.dismiss( );
		}
	}

	class OnClickNegative implements DialogInterface.OnClickListener {
		public void		onClick(DialogInterface dialog, int whichButton) {
			// Cancel closes without calling the listener.
			dialog.dismiss( );
		}
	}
}
