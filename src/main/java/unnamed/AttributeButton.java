/*
 * Draws and handles a row widget: a label box on the left, then a value shown between a left
 * button and a right button. A touch on the left or right button sets result to -3 or -2. The
 * touch also starts a four-tick timer that update counts down, and onInput draws the pressed image
 * while that timer runs. The value field is only read here, to display it. When enabled is false,
 * update, onInput and onTouch all return at once.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class AttributeButton extends ToggleWidget {
    private String label;
    private Image textButton1;
    private Image textButton2;
    private Image textButton3;
    private Image attriButton;
    private Image attriButtonPressed;
    private Image attriSum;
    private Image attriSub;
    private SpriteSheet numberFont;
    private Image widgetBack;
    /**
     * One countdown per button: index 0 for the left button and index 1 for the right one. A
     * positive count means the pressed image is drawn.
     */
    private int[] pressTimers = new int[2];
    private Image focusImage;
    public int value;

    public AttributeButton(int x, int y, int width, String label, int value) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.value = value;
        this.label = label;
        this.textButton1 = ImageManager.loadBitmapFile("ui_text_button1.png");
        this.textButton2 = ImageManager.loadBitmapFile("ui_text_button2.png");
        this.textButton3 = ImageManager.loadBitmapFile("ui_text_button3.png");
        this.attriButton = ImageManager.loadBitmapFile("ui_attri_button.png");
        this.attriButtonPressed = ImageManager.loadBitmapFile("ui_attri_button2.png");
        this.attriSum = ImageManager.loadBitmapFile("ui_attri_sum.png");
        this.attriSub = ImageManager.loadBitmapFile("ui_attri_sub.png");
        this.numberFont = ImageManager.loadSprite("normalnumber.pmg");
        this.widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
        this.focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
        // Two pixels taller than the button image. The same height sizes the focus frame drawn
        // when checked is set.
        this.height = this.attriButton.bitmap.getHeight() + 2;
        this.enabled = true;
        this.enabled2 = true;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final void update() {
        if (!this.enabled) {
            return;
        }

        // Each timer is decremented and stops at zero, so a press that sets 4 shows the pressed
        // image for four update calls.
        for (int i = 0; i < this.pressTimers.length; ++i) {
            if (this.pressTimers[i] > 0) {
                --this.pressTimers[i];
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (!this.enabled) {
            return;
        }

        int left = this.x;
        int top = this.y;
        // Centers the label bar vertically against the taller button image. For example, a button
        // height of 30 and a bar height of 20 give top = y + 5.
        top += (this.attriButton.bitmap.getHeight() - this.textButton1.bitmap.getHeight()) >> 1;
        // The label area is three character widths wide, and the button section starts two pixels
        // past it.
        int labelAreaWidth = FontMetrics.charWidth * 3;
        int textY = this.textButton1.bitmap.getHeight();
        UiDrawing.drawBarSegments(graphics, left, top, labelAreaWidth, this.textButton1, this.textButton2, this.textButton3);
        String text = this.label;
        // Centers the label horizontally in the three-character area. A label wider than the area
        // gives a negative offset, so the text starts left of x.
        int labelOffset = ((FontMetrics.charWidth * 3) - FontMetrics.font.measureText(this.label)) >> 1;
        textY = this.y + ((this.attriButton.bitmap.getHeight() - this.textButton1.bitmap.getHeight()) >> 1);
        // Centers one padded text line vertically inside the bar image.
        int textOffset = (this.textButton1.bitmap.getHeight() - FontMetrics.paddedLineHeight) >> 1;
        UiDrawing.drawTextOutlined(graphics, text, left + labelOffset, textY + textOffset, 16776960, 0, 2);
        // The backing image is stretched from the end of the label area to the widget's right
        // edge, over the button height.
        graphics.drawImageInRect(this.widgetBack, new Rect(this.x + (FontMetrics.charWidth * 3) + 2, this.y, this.x + this.width, this.y + this.attriButton.bitmap.getHeight()));
        if (this.pressTimers[0] > 0) {
            graphics.drawImage(this.attriButtonPressed, this.x + (FontMetrics.charWidth * 3) + 2, this.y);
        } else {
            graphics.drawImage(this.attriButton, this.x + (FontMetrics.charWidth * 3) + 2, this.y);
        }

        graphics.drawImage(this.attriSub, this.x + (FontMetrics.charWidth * 3) + 2 + ((this.attriButton.bitmap.getWidth() - this.attriSub.bitmap.getWidth()) >> 1), this.y + ((this.attriButton.bitmap.getHeight() - this.attriSub.bitmap.getHeight()) >> 1));
        if (this.pressTimers[1] > 0) {
            // The right button sits flush with the right edge, at x + width minus the button
            // width.
            graphics.drawImage(this.attriButtonPressed, (this.x + this.width) - this.attriButton.bitmap.getWidth(), this.y);
        } else {
            graphics.drawImage(this.attriButton, (this.x + this.width) - this.attriButton.bitmap.getWidth(), this.y);
        }

        graphics.drawImage(this.attriSum, ((this.x + this.width) - this.attriButton.bitmap.getWidth()) + ((this.attriButton.bitmap.getWidth() - this.attriSum.bitmap.getWidth()) >> 1), this.y + ((this.attriButton.bitmap.getHeight() - this.attriSum.bitmap.getHeight()) >> 1));
        // Centers the digits in the span between the label area and the right edge. The offset is
        // measured with FontMetrics.font while the digits are drawn with numberFont.
        UiDrawing.drawText(graphics, this.numberFont, "" + this.value, this.x + (FontMetrics.charWidth * 3) + 2 + (((this.width - (FontMetrics.charWidth * 3)) - 2 - FontMetrics.font.measureText("" + this.value)) >> 1), this.y + ((this.attriButton.bitmap.getHeight() - this.numberFont.getHeight(0)) >> 1));
        if (this.checked) {
            graphics.drawImageInRect(this.focusImage, new Rect(this.x, this.y, this.x + this.width, this.y + this.height));
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (!this.enabled) {
            return;
        }

        // The array is x, y, width, height and matches where onInput draws each button. A point on
        // neither button leaves result and both timers unchanged.
        if (Region2.pointInRect(point, new int[]{this.x + (FontMetrics.charWidth * 3) + 2, this.y, this.attriButton.bitmap.getWidth(), this.attriButton.bitmap.getHeight()})) {
            this.result = -3;
            this.pressTimers[0] = 4;
        } else if (Region2.pointInRect(point, new int[]{(this.x + this.width) - this.attriButton.bitmap.getWidth(), this.y, this.attriButton.bitmap.getWidth(), this.attriButton.bitmap.getHeight()})) {
            this.result = -2;
            this.pressTimers[1] = 4;
        }
    }

    @Override
    public final void onKey(int key) {
        if (!this.enabled) {
        }
    }
}
