/*
 * Starts InputerActivity for text entry, passing a title and a label as intent extras, and exposes
 * pending results through static fields. The static launched flag allows one launch until a new
 * launcher is constructed, and construction also clears pendingCount.
 */
package unnamed;

import android.content.Intent;

import com.valvatix.college.ui.InputerActivity;

public class InputLauncher {
    public static int pendingCount;
    public static String pendingText;
    public static boolean launched;
    public int mode;
    private String title;
    private String label;

    public InputLauncher(int mode, String title, String label) {
        this(title, label);
        this.mode = mode;
    }

    public InputLauncher(String title, String label) {
        pendingCount = 0;
        this.title = title;
        this.label = label;
        launched = false;
    }

    /**
     * Reading and clearing under the class lock hands each pending value to one caller; later
     * calls get 0 or null until a new value is stored.
     */
    public static int takePendingCount() {
        int count;
        synchronized (InputLauncher.class) {
            count = pendingCount;
            pendingCount = 0;
        }
        return count;
    }

    public static String takePendingText() {
        String text;
        synchronized (InputLauncher.class) {
            text = pendingText;
            pendingText = null;
        }
        return text;
    }

    public final void launchInput() {
        if (!launched) {
            Intent intent = new Intent();
            intent.putExtra("label", this.label);
            intent.putExtra("title", this.title);
            intent.setClass(GameActivity.instance, InputerActivity.class);
            GameActivity.instance.startActivity(intent);
            launched = true;
        }
    }
}
