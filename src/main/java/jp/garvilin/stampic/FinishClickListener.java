package jp.garvilin.stampic;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final FinishDialogFragment fragment;

	FinishClickListener(FinishDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Finishes the activity that hosts the fragment.
		fragment.getActivity().finish();
	}
}
