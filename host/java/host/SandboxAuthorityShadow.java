/*
 * Host glue for Robolectric at SDK 35, not part of the app: LocalActivityManager.startActivity asks whether an
 * intent is an SDK-sandbox activity, and Robolectric's ActivityThread can't answer. No intent here is one.
 */
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
