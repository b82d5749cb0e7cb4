/*
 * Runs a small loading-style bar that advances by one step on each update until it reaches its
 * maximum of 50. It draws an optional outlined title above a dark track, with a lighter fill sized
 * to the progress. The public constructor centres a 100-pixel-wide bar on the screen and passes
 * that position to the private one.
 */
package unnamed;

public final class ProgressBar extends Component {
    public int progress;
    private String title;
    private int maxProgress;

    public ProgressBar(String title) {
        // The x is centred for the fixed width of 100; for example, a 240-wide screen gives
        // (240-100)>>1 = 70. The y always centres using the titled height plus 30, while the
        // height itself is 6 when there is no title.
        this(title, DeviceEnv.screenWidth - 100 >> 1,
                DeviceEnv.screenHeight - (FontMetrics.lineHeight + 9) - 30 >> 1,
                title == null ? 6 : FontMetrics.lineHeight + 9);
    }

    private ProgressBar(String title, int x, int y, int height) {
        this.title = title;
        this.progress = 0;
        this.maxProgress = 50;
        this.x = x;
        this.y = y;
        this.width = 100;
        this.height = height;
        this.enabled = true;
    }

    @Override
    public final void update() {
        // Progress stops at maxProgress, so the fill width computed in onInput never exceeds the
        // track.
        if (this.progress < this.maxProgress) {
            this.progress++;
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            if (title != null) {
                UiDrawing.drawTextOutlined(g, title,
                        x + (width - FontMetrics.font.measureText(title) >> 1), y, 0xFFFFFF, 0, 2);
            }

            g.setColor(0x243F41);
            g.fillRect(x, y + (title != null ? FontMetrics.lineHeight : 0),
                    width, height - (title != null ? FontMetrics.lineHeight : 0));
            g.setColor(0x92FFEE);
            // Fill width is progress*(width-1)/maxProgress; for example, progress 25 gives
            // 25*99/50 = 49 pixels, and 50 gives 99, which is one less than the track because the
            // fill is inset by one pixel.
            g.fillRect(x + 1, y + (title != null ? FontMetrics.lineHeight : 0) + 1,
                    progress * (width - 1) / maxProgress,
                    height - (title != null ? FontMetrics.lineHeight : 0) - 2);
        }
    }
}
