/*
 * Dialog key listener that closes the owning InputerActivity on the first press of Android's back
 * key (key code 4) and consumes that event; any other key or a held-key repeat is left unhandled.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valvatix.college.ui.InputerActivity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    private InputerActivity activity;

    public BackKeyListener(InputerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return false;
        }
        this.activity.finish();
        return true;
    }
}
