/*
 * Shows queued strings one at a time, each sliding left from x = 80 through a full-width one-line
 * box at y = 40. The next string is taken from pending when nothing is showing. It is also taken
 * once the current line has moved more than 18 frames and its right end is more than 80 pixels
 * left of the screen edge.
 */
package unnamed;

import java.util.Vector;

public final class ScrollingText extends Component {
    private RichText currentLine;
    private int[] lineClip;
    private int lineFrame;
    public Vector pending = new Vector();

    @Override
    public final void update() {
        if (this.currentLine == null || (this.x + this.width < DeviceEnv.screenWidth - 80 && this.lineFrame > 18)) {
            if (this.pending.size() > 0) {
                this.x = 80;
                this.y = 40;
                this.lineFrame = 0;
                String line = (String) this.pending.elementAt(0);
                this.pending.removeElementAt(0);
                this.currentLine = new RichText(DrawEntry.replaceAll(line, "\n", ""), FontMetrics.font.measureText(line) + 10, FontMetrics.paddedLineHeight);
                this.width = this.currentLine.maxLineWidth;
            } else {
                this.currentLine = null;
            }
        } else if (this.currentLine != null) {
            // Screens 480 pixels or wider scroll 5 pixels per update; narrower ones scroll 3.
            if (DeviceEnv.screenWidth >= 480) {
                this.x -= 5;
            } else {
                this.x -= 3;
            }
            this.lineFrame++;
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.currentLine != null) {
            this.lineClip = UiDrawing.drawButtonBox(graphics, -1, this.y, DeviceEnv.screenWidth + 2, FontMetrics.paddedLineHeight, this.lineClip);
            graphics.setColor(16711680);
            this.currentLine.drawAligned(graphics, this.x, this.y, 16777215, 0, 0);
        }
    }
}
