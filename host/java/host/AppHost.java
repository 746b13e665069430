/*
 * The host's part, not part of the app: starts the backend replacement (stubs/server) on the Host of
 * appConfigDebugHost.properties, launches the app's launcher under Robolectric, then launches each activity the
 * app itself starts, writing a picture of every screen it reaches to target/screens/. It presses nothing.
 * Run: mvn -q test -Dtest=AppHost
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		try {
			Intent next = new Intent(RuntimeEnvironment.getApplication(),
					com.fenrotia.enet.activity.AppStartActivity.class);
			for (int n = 1; next != null && n <= 20; n++) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				File png = picture(activity, n);
				System.out.println("screen " + n + ": " + type.getSimpleName()
						+ (png == null ? " (closed at once, no screen)" : " -> " + png));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static File picture(Activity activity, int n) throws Exception {
		if (activity.isFinishing()) {
			return null;
		}
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
