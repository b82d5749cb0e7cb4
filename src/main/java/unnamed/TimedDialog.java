/*
 * TitledPanel message box that hides itself when its timeout passes, or on a touch or key press
 * while titleVisible is true; the default timeout is 5000 ms.
 */
package unnamed;

public final class TimedDialog extends TitledPanel {
    private boolean useKeyOnly;
    private int deadline;

    public TimedDialog(String title, String text) {
        this(title, text, true, 5000);
    }

    public TimedDialog(String title, String text, boolean titleVisible, int timeout) {
        super(title, text, titleVisible);
        this.useKeyOnly = true;
        this.height = 50;
        // The height is at least 50, or else 12 plus one padded line per content line and one for
        // a title; 3 lines with a title give 4 line heights plus 12.
        if (((this.content.lines == null ? 0 : this.content.lines.length) + (this.title == null ? 0 : 1)) * FontMetrics.paddedLineHeight + 12 > this.height) {
            this.height = ((this.content.lines == null ? 0 : this.content.lines.length) + (this.title == null ? 0 : 1)) * FontMetrics.paddedLineHeight + 12;
        }
        // The dialog is placed a third of the free space from the top.
        this.y = (DeviceEnv.screenHeight - this.height) / 3;
        // A timeout of 0 or less leaves deadline at 0, which update treats as having no timeout.
        if (timeout > 0) {
            this.deadline = Clock.elapsedMillis() + timeout;
        }
    }

    @Override
    public final void update() {
        if (!this.hidden && this.deadline != 0 && Clock.elapsedMillis() > this.deadline) {
            this.hidden = true;
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (!this.hidden && this.titleVisible) {
            // useKeyOnly is set true in the constructor and never changed, so any touch inside the
            // viewport or any nonzero key closes the dialog. The other branches would instead need
            // the touch inside the dialog or a key flag in 96.
            if (this.useKeyOnly) {
                if (Region2.pointInRect(point, DeviceEnv.viewport)) {
                    this.hidden = true;
                }
            } else if (containsPoint(point, this)) {
                this.hidden = true;
            }
        }
    }

    @Override
    public final void onKey(int inputAction) {
        if (!this.hidden && this.titleVisible) {
            if (this.useKeyOnly) {
                if (inputAction != 0) {
                    this.hidden = true;
                }
            } else if ((inputAction & 96) != 0) {
                this.hidden = true;
            }
        }
    }
}
