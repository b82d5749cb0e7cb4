/*
 * Dialog button handler that dismisses the dialog, finishes the shared activity, then ends the
 * whole process.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GameActivity.instance.finish();
        System.exit(0);
    }
}
