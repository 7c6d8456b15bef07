package jp.garvilin.stampic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

//終了を確認するためのダイアログ
public class FinishDialogFragment extends DialogFragment {
	/**
	 * Builds the exit confirmation; OK finishes the host activity and Cancel just closes the
	 * dialog.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder
			.setMessage(getResources().getString(R.string.alert_finish))
			.setPositiveButton(R.string.label_ok, new FinishClickListener(this))
			.setNegativeButton(R.string.label_cancel, null);

		AlertDialog alertDialog = alertDialogBuilder.create();

		return alertDialog;
	}
}
