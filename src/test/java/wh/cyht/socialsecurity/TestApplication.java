package wh.cyht.socialsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.calderio.utils.CYHTConstants;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import wh.cyht.socialsecurity.tool.MyApplication;
import wh.cyht.stub.StubServer;

/**
 * The app as the tests and the start command run it: the server setting points at the stand-in server on 127.0.0.1.
 */
public class TestApplication extends MyApplication {

	@Override
	public void onCreate() {
		try {
			// The server address is saved before super.onCreate, so the app reads the local
			// server's IP and port from its first use; commit writes it at once.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(CYHTConstants.SYSTEM_CONFIG_SERVICEIP, "127.0.0.1")
					.putString(CYHTConstants.SYSTEM_CONFIG_SERVICEPORT, String.valueOf(StubServer.get().port())).commit();
		} catch (Exception e) {
			// If the server cannot be started, the app fails to start rather than run against no
			// server.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			// The pause lets the server and background threads move on; idling then runs whatever
			// they posted to the main thread.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the server answers for a URL. */
	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// With "\A" as the delimiter the whole body is one token; an empty body makes next()
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
