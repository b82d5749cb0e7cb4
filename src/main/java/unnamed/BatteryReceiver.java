package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the battery broadcasts that DeviceEnv.setScreenSize registers it for. Nothing in the
 * game reads the battery state.
 */
public final class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
