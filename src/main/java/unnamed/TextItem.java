/*
 * Non-interactive text label that draws its text and an optional subtext after it, and does
 * nothing on update, touches or keys.
 */
package unnamed;

public final class TextItem extends ToggleWidget {
    public String subtext;
    /**
     * Result of the previous drawRoundedShadow call, passed back in on the next draw.
     */
    private int[] cachedRects;
    private String text;
    public int color;
    public int highlightColor;
    private boolean bold;

    public TextItem(String text, int x, int y, int w, int h, boolean bold) {
        this.enabled = true;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.color = 16777215;
        this.highlightColor = 16776960;
        this.bold = bold;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            // Bold items draw a rounded shadow panel behind the text and inset the text 5 pixels
            // across and 1 down.
            if (this.bold) {
                this.cachedRects = UiDrawing.drawRoundedShadow(g, this.x, this.y, this.width, this.height, this.cachedRects);
                UiDrawing.drawTextOutlined(g, this.text, this.x + 5, this.y + 1, this.color, 0, 2);
                if (this.subtext != null) {
                    UiDrawing.drawTextOutlined(g, this.subtext, (this.x + 5) + FontMetrics.font.measureText(this.text), this.y + 1, this.highlightColor, 0, 2);
                    return;
                }
                return;
            }
            // Plain text sits at x, y, yet the subtext keeps the bold offset of 5 across and 1
            // down, placed after the measured text width.
            UiDrawing.drawTextOutlined(g, this.text, this.x, this.y, this.color, 0, 2);
            if (this.subtext != null) {
                UiDrawing.drawTextOutlined(g, this.subtext, (this.x + 5) + FontMetrics.font.measureText(this.text), this.y + 1, this.highlightColor, 0, 2);
            }
        }
    }

    @Override
    public final void onTouch(int[] touch) {
    }

    @Override
    public final void onKey(int inputAction) {
    }
}
