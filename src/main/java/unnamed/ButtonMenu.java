/*
 * Shows a vertical list of labelled buttons 30 pixels apart and turns a touch or a key into a
 * chosen row index. Touches and confirm keys only set selectedIndex and start a four-frame press
 * countdown. update() counts that down and, at zero, stores the index in result and disables the
 * menu, which stops further input and drawing. A result of -1 means nothing has been chosen and -2
 * means the cancel key was pressed.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class ButtonMenu extends ResultComponent
{
     private String[] labels;
     private int[] bounds;
     /**
      * Row the press countdown will publish; as an int field it starts at 0, so the first row is
      * selected by default.
      */
     private int selectedIndex;
     /**
      * Frames left before the press completes; while above zero, new touches and keys are ignored.
      */
     private int pressFrames;
    private Image backImage;
	private Image normalButton1;
	private Image normalButton2;
	private Image normalButton3;

	private Image focusButton1;
	private Image focusButton2;
	private Image focusButton3;

     ButtonMenu(String[] labels, int dx, int dy, int width, int itemHeight) {
         this.width = width;
         this.height = (itemHeight );
         x = dx;
         y = dy;
         this.labels = new String[labels.length];
         System.arraycopy(labels, 0, this.labels, 0, labels.length);
         // Hit rectangle of row 0: rows are 28 pixels tall but 30 apart, so a touch in the 2-pixel
         // gap between rows hits nothing.
         this.bounds = new int[]{this.x, this.y, this.width, 28};
         this.result = -1;
         this.enabled = true;
        this.backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.normalButton1 = ImageManager.loadBitmapFile("ui_menu_normal_button1.png");
        this.normalButton2 = ImageManager.loadBitmapFile("ui_menu_normal_button2.png");
        this.normalButton3 = ImageManager.loadBitmapFile("ui_menu_normal_button3.png");
        this.focusButton1 = ImageManager.loadBitmapFile("ui_menu_foucs_button1.png");
        this.focusButton2 = ImageManager.loadBitmapFile("ui_menu_foucs_button2.png");
        this.focusButton3 = ImageManager.loadBitmapFile("ui_menu_foucs_button3.png");
     }

    public final void update() {
        if (this.pressFrames > 0) {
            this.pressFrames -= 1;
            if (this.pressFrames == 0) {
                this.result = this.selectedIndex;
                this.enabled = false;
            }
        }
    }

    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            // The back image stretches 12 pixels beyond the left, top and right edges and 5 pixels
            // below the menu height.
            g.drawImageInRect(this.backImage, new Rect(this.x - 10 - 2, this.y - 10 - 2, this.x + this.width + 10 + 2, this.y + this.height + 5));

            for (int i = 0; i < labels.length; i++) {
                if (this.selectedIndex == i && this.pressFrames > 0) {
                    UiDrawing.drawBarSegments(g, this.bounds[0], this.bounds[1] + i * 30, this.bounds[2], this.focusButton1, this.focusButton2, this.focusButton3);
                } else {
                    UiDrawing.drawBarSegments(g, this.bounds[0], this.bounds[1] + i * 30, this.bounds[2], this.normalButton1, this.normalButton2, this.normalButton3);
                }

                // '-' binds tighter than '>>', so with width 110 and a 48-pixel label the text
                // starts at x + 31; vertically it is centred on the button image height.
                UiDrawing.drawTextOutlined(g, this.labels[i], x + (this.width - FontMetrics.font.measureText(this.labels[i]) >> 1), y + (i * 30) + (this.normalButton1.bitmap.getHeight() - FontMetrics.paddedLineHeight >> 1), 16777215, 0,2);

            }
        }
    }

    public final void onTouch(int[] touch) {
        if ((!this.enabled) || (this.pressFrames > 0)) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            // The first row whose rectangle holds the point wins.
            if (pointInRect(touch, new int[]{this.bounds[0], this.bounds[1] + i * 30,
                    this.bounds[2], this.bounds[3]})) {
                this.selectedIndex = i;
                this.pressFrames = 4;
                break;
            }
        }
    }

    public final int[] itemBounds(int index) {
        return new int[]{this.bounds[0], this.bounds[1] + index * 30, this.bounds[2], this.bounds[3]};
    }

    public final void onKey(int key) {
        if ((!this.enabled) || (this.pressFrames > 0)) {
            return;
        }
        // Bits 11 to 20 pick rows directly: bit 11 (i = 0) selects row 9, bit 12 row 0, up to bit
        // 20 row 8, and a row past the end is ignored; either way no other key bits are checked.
        if ((0x1FF800 & key) != 0) {
            for (int i = 0; i < 10; i++) {
                if ((2048 << i & key) != 0) {
                    if ((i == 0 ? 9 : i - 1) >= this.labels.length) {
                        break;
                    }
                    if (i == 0) {
                        this.selectedIndex = 9;
                    } else {
                        this.selectedIndex = (i - 1);
                    }
                    this.pressFrames = 4;
                    break;
                }
            }
            return;
        }
        if ((key & 0x2) != 0) {
            // Moving up from row 0 wraps to the last row; moving does not start a press, and the
            // pressed images show only during a press.
            this.selectedIndex -= 1;
            if (this.selectedIndex < 0) {
                this.selectedIndex = (this.labels.length - 1);
            }
            return;
        }
        if ((key & 0x4) != 0) {
            this.selectedIndex += 1;
            if (this.selectedIndex >= this.labels.length) {
                this.selectedIndex = 0;
            }
            return;
        }
        if ((key & 0x20) != 0 || (key & 0x40) != 0) {
            this.pressFrames = 4;
            return;
        }
        if ((key & 0x80) != 0) {
            // Cancel is published at once, without the countdown, and leaves the menu enabled.
            this.result = -2;
        }
    }
}
