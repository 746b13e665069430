/* Stand-in for the dhroid library's network callback (the library is served by no registry). */
package net.duohuo.dhroid.net;

import android.content.Context;
import android.util.Log;

/**
 * What to do with one request's reply. DhNet calls doInBackground on its worker thread for a good
 * reply, then transfer(response, code) on the main thread, which hands the reply on:
 * TRANSFER_DOUI to doInUI, TRANSFER_CODE (the server answered with an HTTP error status) to
 * OnCode then onErray, TRANSFER_DOERROR (no JSON object in the reply, or a bad URL) and
 * TRANSFER_NONET (-800: no network, or the server could not be reached) to onErray.
 * When the task's activity is already destroyed, onCancelled is called instead.
 */
public abstract class NetTask {
	public static final int TRANSFER_DOUI = 0;
	public static final int TRANSFER_CODE = -1;
	public static final int TRANSFER_DOERROR = -2;
	public static final int TRANSFER_NONET = -800;

	protected Context context;
	private Response response;

	public NetTask(Context context) {
		this.context = context;
	}

	/** Main thread: a good reply (transfer is TRANSFER_DOUI). */
	public abstract void doInUI(Response response, Integer transfer);

	/** Worker thread: a good reply, before doInUI. */
	public void doInBackground(Response response) {
	}

	/** Main thread: the request failed. */
	public void onErray(Response response) {
		Log.w("NetTask", "request failed: " + (response == null ? null : response.plain()));
	}

	/** Main thread: the server answered with an HTTP error status; onErray follows. */
	public void OnCode(Response response) {
	}

	/** Main thread: the reply came after the task's activity was destroyed; nothing else is called. */
	public void onCancelled() {
	}

	/** Main thread: hands the reply on by its transfer code (see the class comment). */
	public void transfer(Response response, Integer transfer) {
		if (transfer != null && transfer == TRANSFER_DOUI) {
			doInUI(response, transfer);
		} else {
			if (transfer != null && transfer == TRANSFER_CODE) {
				OnCode(response);
			}
			onErray(response);
		}
	}

	/** The reply being handed on (the last one, once transfer has run). */
	public Response getResponse() {
		return response;
	}

	void setResponse(Response response) {
		this.response = response;
	}
}
