/* Stand-in for the dhroid library's dialog service (the library is served by no registry). */
package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Shows Android's own ProgressDialog. */
public class DialogImpl implements IDialog {

	public DialogImpl() {
	}

	@Override
	public Dialog showProgressDialog(Context context, String text) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
