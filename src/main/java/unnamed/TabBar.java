/*
 * Draws a horizontal row of equal-width tabs with one selected at a time. A touch picks the tab
 * under its x coordinate, and key bits step the selection right or left with wraparound. Each
 * change is written to result for the caller to read. update does nothing, and all drawing happens
 * in onInput using three-part focus or normal images.
 */
package unnamed;

public final class TabBar extends ToggleWidget {
    public int selected;
    private String[] labels;
    private int tabWidth;
    private Image normalLeft;
    private Image normalMiddle;
    private Image normalRight;
    private Image focusLeft;
    private Image focusMiddle;
    private Image focusRight;

    public TabBar(String[] labels, int x, int y) {
        this.enabled = true;
        this.enabled2 = true;
        this.labels = labels;
        this.x = x;
        this.y = y;
        this.tabWidth = 56;
        this.normalLeft = ImageManager.loadBitmapFile("ui_tab_normal1.png");
        this.normalMiddle = ImageManager.loadBitmapFile("ui_tab_normal2.png");
        this.normalRight = ImageManager.loadBitmapFile("ui_tab_normal3.png");
        this.focusLeft = ImageManager.loadBitmapFile("ui_tab_foucs1.png");
        this.focusMiddle = ImageManager.loadBitmapFile("ui_tab_foucs2.png");
        this.focusRight = ImageManager.loadBitmapFile("ui_tab_foucs3.png");

        // Tab width starts at 56 and grows to the widest label plus 4 when a label exceeds the
        // current width. For example, labels measuring 40 and 70 give 74.
        for (int i = 0; i < labels.length; i++) {
            if (this.tabWidth < FontMetrics.font.measureText(labels[i])) {
                this.tabWidth = FontMetrics.font.measureText(labels[i]) + 4;
            }
        }
        this.width = this.tabWidth * labels.length;
        this.height = 30;
        this.selected = 0;
        // result stays -1 until the selection changes.
        this.result = -1;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            for (int i = 0; i < this.labels.length; i++) {
                if (this.selected == i) {
                    UiDrawing.drawBarSegments(g, this.x + this.tabWidth * i, this.y,
                            this.tabWidth, this.focusLeft, this.focusMiddle, this.focusRight);
                    // The selected tab draws black text outlined in white, and the other tabs draw
                    // the reverse. Labels are centred within the tab width minus one.
                    UiDrawing.drawTextOutlined(g, this.labels[i],
                            this.x + this.tabWidth * i + (this.tabWidth - 1 - FontMetrics.font.measureText(this.labels[i]) >> 1),
                            this.y + (this.height - FontMetrics.lineHeight >> 1), 0,
                            16777215, 2);
                } else {
                    UiDrawing.drawBarSegments(g, this.x + this.tabWidth * i, this.y,
                            this.tabWidth, this.normalLeft, this.normalMiddle, this.normalRight);
                    UiDrawing.drawTextOutlined(g, this.labels[i],
                            this.x + this.tabWidth * i + (this.tabWidth - 1 - FontMetrics.font.measureText(this.labels[i]) >> 1),
                            this.y + (this.height - FontMetrics.lineHeight >> 1), 16777215,
                            0, 2);
                }
            }
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled && this.enabled2 && containsPoint(touch, this)) {
            // The tab index comes from the x offset; for example, with x 10 and tabWidth 74, a
            // touch at 160 gives 150/74 = 2.
            int index = (touch[0] - this.x) / this.tabWidth;
            // Tapping the already selected tab changes nothing, result included.
            if (index >= 0 && index < this.labels.length && this.selected != index) {
                this.selected = index;
                this.result = this.selected;
            }
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.enabled && this.enabled2) {
            // Bit 0x10 steps right and wraps from the last tab to 0, and bit 8 steps left and
            // wraps from 0 to the last. If both bits are set, right runs first and left undoes it.
            // result is written on every step, including wraps.
            if ((key & 0x10) != 0) {
                if (this.selected < this.labels.length - 1) {
                    this.selected++;
                } else {
                    this.selected = 0;
                }
                this.result = this.selected;
            }
            if ((key & 8) != 0) {
                if (this.selected > 0) {
                    this.selected--;
                    this.result = this.selected;
                } else {
                    this.selected = this.labels.length - 1;
                }
                this.result = this.selected;
            }
        }
    }
}
