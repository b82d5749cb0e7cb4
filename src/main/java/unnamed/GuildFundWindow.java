/*
 * Shows two side-by-side list panels, each over a background texture. Once fundAmount is set to
 * zero or more, a caption with the fund figure is drawn centred below the right panel. Callers
 * fill the panels and set fundAmount; the -1 set in the constructor keeps the caption hidden.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class GuildFundWindow extends FocusGroup {
    public ListPanel2 leftPanel;
    public ListPanel2 rightPanel;
    private Image backTexture;
    public int fundAmount;

    public GuildFundWindow(final FormWindow formWindow) {
        super(formWindow);
        // Each panel is half the width minus 10 and is inset 10 pixels at top and bottom. The left
        // panel starts with its first entry selected.
        this.leftPanel = new ListPanel2(this.x, this.y + 10, (this.width >> 1) - 10, this.height - 10 - 10, 50, 2, 1);
        this.leftPanel.list.selectedIndex = 0;
        // The right panel starts exactly at the midpoint, so a 10-pixel gap is left at the end of
        // each half.
        this.rightPanel = new ListPanel2(this.x + (this.width >> 1), this.y + 10, (this.width >> 1) - 10, this.height - 10 - 10, 50, 1, 1);
        super.children = new ToggleWidget[] { this.leftPanel, this.rightPanel };
        this.backTexture = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.fundAmount = -1;
    }

    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        if (super.enabled) {
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.leftPanel.x, this.leftPanel.y, this.leftPanel.x + this.leftPanel.getWidth(), this.leftPanel.y + this.leftPanel.getHeight()));
            screenGraphics.drawImageInRect(this.backTexture, new Rect(this.rightPanel.x, this.rightPanel.y, this.rightPanel.x + this.rightPanel.getWidth(), this.rightPanel.y + this.rightPanel.getHeight()));
            // A negative amount, including the initial -1, hides the caption entirely.
            if (this.fundAmount >= 0) {
                final String str;
                final String s = str = "\u793e\u56e2\u8d44\u91d1" + this.fundAmount;
                final int x = this.x;
                // The caption sits 2 pixels below the right panel but is centred across the whole
                // window, not under the right panel alone.
                UiDrawing.drawTextOutlined(screenGraphics, str, x + (this.width - FontMetrics.font.measureText("\u793e\u56e2\u8d44\u91d1" + this.fundAmount) >> 1), this.rightPanel.y + this.rightPanel.getHeight() + 2, 16777215, 0, 2);
            }
            super.onInput(screenGraphics);
        }
    }
}
