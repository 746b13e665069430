/* Stand-in for the dhroid library's dialog service interface (the library is served by no registry). */
package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;

/** Dialogs the app asks for through IocContainer. */
public interface IDialog {
	/** Shows a progress dialog with this text and returns it, so the caller can dismiss it. */
	Dialog showProgressDialog(Context context, String text);
}
