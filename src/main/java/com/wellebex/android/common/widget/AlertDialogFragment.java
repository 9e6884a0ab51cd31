/*
 * Builds a one-button notice dialog from a title and message kept in the fragment arguments, so
 * both survive the fragment being recreated.
 */
package com.wellebex.android.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ralvira.android.R;

/**
 * 提示对话框: a title, a message and one confirm button that only dismisses it.
 */
public class AlertDialogFragment extends DialogFragment {

	public static AlertDialogFragment getInstance(String title, String message) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		// onCreateDialog reads both strings back under these same keys, so the keys must stay in
		// step.
		args.putString("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.confirm_common, null)
				.create();
		// Touches outside the dialog do not close it, but the back key still cancels it, since the
		// fragment stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
