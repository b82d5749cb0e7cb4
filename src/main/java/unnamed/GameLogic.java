package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * The main class that GameActivity creates by name (GameActivity.mainClassName) and starts from
 * onStart and onResume. start() runs initialize(), so a subclass must tolerate a second call.
 */
public abstract class GameLogic {

	protected abstract void initialize();

	public final void start() throws GameException {
		initialize();
	}

	/**
	 * Opens url in the device's browser.
	 */
	public static void openUrl(String url) {
		GameActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
