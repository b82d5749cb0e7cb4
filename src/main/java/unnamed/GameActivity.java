package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class GameActivity extends Activity {

	public static Activity instance;
	
	public static String mainClassName;
	
	private static GameLogic game;
	
	public static HashMap widgets;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// game is static and survives activity recreation, so it is made only once; each new
		// window still gets its setup below. mainClassName must be set first; any failure to
		// instantiate ends in a NullPointerException.
		if (game == null) {
			try {
				game = (GameLogic) Class.forName(mainClassName).newInstance();
			} catch (Exception e) {
			}
			if (game == null) {
				throw new NullPointerException();
			}
			widgets = new HashMap();
		}
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// start runs from both onStart and onResume, so a normal launch calls it twice;
			// GameException is ignored.
			game.start();
		} catch (GameException e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			game.start();
		} catch (GameException e) {
		}
	}

}
