/*
 * Lays out and draws a panel of slot views above a row of four mosaic cells, with reward items
 * drawn in the first cells and a fixed label, icon and number near the bottom. The constructor
 * picks how many slot views to create from mode. setSlots must run before any reward appears: it
 * stores the cell count and reward array that onInput reads. In mode 0 it moves the second view to
 * the next empty cell, and in mode 2 it rebuilds children with one view per reward. onInput
 * repaints the whole panel on each call, then lets FocusGroup draw the children on top.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class EquipSlotPanel extends FocusGroup {
    /**
     * Mode 0 builds two slot views and modes 1 and 2 build one. Mode 1 also skips the bottom
     * label, and in mode 2 setSlots adds one view per reward.
     */
    private int mode;
    private SpriteSheet itemCommonImage;
    private SpriteSheet smallNumberImage;
    private SimpleSprite equipBgImage;
    private SimpleSprite mosaicImage;
    private Image backImage;
    public String description;
    public int amount;
    /**
     * Number of the four mosaic cells drawn with frame 0; the remaining cells use frame 1.
     */
    private int count;
    /**
     * Starts as an empty array so the reward loop in onInput can run before setSlots is called.
     */
    private RewardInfo[] slots;

    public EquipSlotPanel(FormWindow window, int mode) {
        super(window);
        this.mode = mode;
        itemCommonImage = ImageManager.loadSprite("itemcommon.pmg");
        smallNumberImage = ImageManager.loadSprite("smallnumber.pmg");
        equipBgImage = ImageManager.loadTile("equipbg.apg");
        mosaicImage = ImageManager.loadTile("equipmosaic.apg");
        backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        description = "";
        slots = new RewardInfo[0];
        if (mode == 0) {
            children = new ToggleWidget[2];
            // Shift binds looser than minus, so this is (width - 44) >> 1 and centres a
            // 44-pixel-wide box; a width of 240 gives 98.
            children[0] = new InventorySlotView(0, null, x + (width - 44 >> 1), y + 20, true, 2);
            // Parked at (-100, -100), off the panel, until setSlots finds a free cell for it.
            children[1] = new InventorySlotView(1, null, -100, -100, false, 4);
        }
        else if (mode == 1 || mode == 2) {
            children = new ToggleWidget[1];
            children[0] = new InventorySlotView(0, null, x + (width - 44 >> 1), y + 20, true, 2);
        }
    }

    /**
     * slots must be non-null because its length is read in both the mode 0 and mode 2 branches; in
     * mode 1 the values are only stored for onInput.
     */
    public final void setSlots(int count, RewardInfo[] slots) {
        this.count = count;
        this.slots = slots;
        if (mode == 0) {
            if (this.count > this.slots.length) {
                // Uses cell index slots.length, the first cell after the rewards, then moves 23
                // pixels left and up from that cell's draw point. With 2 rewards and a frame
                // attribute of 38 (cell step 40), x is x + ((width - 120) >> 1) + 80 - 23.
                children[1] = new InventorySlotView(1, null,
                        x + ((width - (mosaicImage.getFrameAttr(0, 0) + 2) * 3) >> 1) + this.slots.length * (mosaicImage.getFrameAttr(0, 0) + 2) - 22 - 1,
                        children[0].y + children[0].getHeight() + (mosaicImage.getFrameFlag(0) >> 1) + 20 - 22 - 1,
                        true, 4);
            }
            else {
                // With count no greater than the number of rewards there is no free cell, so the
                // view goes back off the panel.
                children[1] = new InventorySlotView(1, null, -100, -100, false, 4);
            }
        }
        else if (mode == 2) {
            final ToggleWidget g = children[0];
            // Only the first view survives; reward views from an earlier call are dropped and
            // rebuilt from the new array.
            children = new ToggleWidget[this.slots.length + 1];
            children[0] = g;
            for (int i = 0; i < this.slots.length; ++i) {
                final InventorySlotView itemSlotField = new InventorySlotView(i + 1, null, 
                        x + ((width - (mosaicImage.getFrameAttr(0, 0) + 2) * 3) >> 1) + (mosaicImage.getFrameAttr(0, 0) + 2) * i - 22 - 1,
                        children[0].y + children[0].getHeight() + (mosaicImage.getFrameFlag(0) >> 1) + 20 - 22 - 1,
                        true, 5);
                itemSlotField.reward = this.slots[i];
                children[i + 1] = itemSlotField;
            }
            // Reset to 0 because the children array was replaced and the old selected index may no
            // longer exist.
            setSelected(0);
        }
    }
    
    @Override
    public final void onInput(ScreenGraphics screen) {
        if (enabled) {
            // height of the upper section, taken from the background's frame data
            int n = equipBgImage.findFrameEntry(1, 0);
            {
                int n2;
                // A negative lookup means no frame entry, so the upper section is just the fixed
                // 20 pixels.
                if (n < 0) {
                    n2 = 0;
                }
                else {
                    // The top byte of the entry indexes frameInfo, and only that value's low 16
                    // bits count as height.
                    n2 = (0xFFFF & equipBgImage.frameInfo[n >>> 24]);
                }
                n = 20 + n2;
            }
            // The back image is stretched into two rectangles that meet at y + n.
            screen.drawImageInRect(backImage, new Rect(x, y, x + width, y + n));
            screen.drawImageInRect(backImage, new Rect(x, y + n, x + width, y + height));
            equipBgImage.drawFrame(screen, 1, 0, x + (width >> 1), y + 5);
            if (description != null) {
                UiDrawing.drawTextOutlined(screen, 
                        description,
                        x + (width - FontMetrics.font.measureText(description) >> 1),
                        y + n + 5,
                        16777215, 0, 2);
            }
            if (mode != 1) {
                // On screens 240 pixels high or less, the label row is drawn from y + height, at
                // the panel's bottom edge rather than one line above it.
                if (DeviceEnv.screenHeight <= 240) {
                    if (amount > 0) {
                        // Text, icon and number form one centred group: the icon starts exactly
                        // one text width after the text, and the number starts about the icon
                        // width plus 4 after the icon. With width 240, text width 40 and icon
                        // width 20, the x offsets are 77, 117 and 141.
                        final int width2 = FontMetrics.font.measureText("\u6240\u9700\uff1a");
                        UiDrawing.drawTextOutlined(screen, 
                                "\u6240\u9700\uff1a",
                                x + (width - width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                                y + height,
                                16777215, 0, 2);
                        itemCommonImage.draw(screen, 0,
                                x + (width + width2 - itemCommonImage.getWidth(0) - 25 >> 1),
                                y + height + (FontMetrics.paddedLineHeight - itemCommonImage.getHeight(0) >> 1));
                        UiDrawing.drawTextAdvance(screen, smallNumberImage, String.valueOf(amount),
                                x + (width + width2 + itemCommonImage.getWidth(0) - 18 >> 1),
                                y + height + 8);
                    }
                }
                else if (amount > 0) {
                    final int width3 = FontMetrics.font.measureText("\u6240\u9700\uff1a");
                    UiDrawing.drawTextOutlined(screen, 
                            "\u6240\u9700\uff1a",
                            x + (width - width3 - itemCommonImage.getWidth(0) - 25 >> 1),
                            y + height - FontMetrics.paddedLineHeight,
                            16777215, 0, 2);
                    itemCommonImage.draw(screen, 0,
                            x + (width + width3 - itemCommonImage.getWidth(0) - 25 >> 1),
                            y + height - (FontMetrics.paddedLineHeight + itemCommonImage.getHeight(0) >> 1));
                    UiDrawing.drawTextAdvance(screen, smallNumberImage, String.valueOf(amount),
                            x + (width + width3 + itemCommonImage.getWidth(0) - 18 >> 1),
                            y + height - FontMetrics.paddedLineHeight + 8);
                }
            }
            // Four cells are always drawn, but the row origin centres only three cells of width
            // frame attribute + 2; cell j sits j steps right of that origin.
            for (int j = 0; j < 4; ++j) {
                if (j < count) {
                    mosaicImage.drawFrame(screen, 0, 0,
                            x + (width - (mosaicImage.getFrameAttr(0, 0) + 2) * 3 >> 1) + (mosaicImage.getFrameAttr(0, 0) + 2) * j,
                            children[0].y + children[0].getHeight() + (mosaicImage.getFrameFlag(0) >> 1) + 20);
                }
                else {
                    mosaicImage.drawFrame(screen, 1, 0,
                            x + (width - (mosaicImage.getFrameAttr(0, 0) + 2) * 3 >> 1) + (mosaicImage.getFrameAttr(0, 0) + 2) * j,
                            children[0].y + children[0].getHeight() + (mosaicImage.getFrameFlag(0) >> 1) + 20);
                }
            }
            for (int i = 0; i < slots.length; ++i) {
                // Each reward is drawn 13 pixels left of and above its cell's draw point (-22 + 10
                // - 1). Every element must be non-null.
                slots[i].drawItem(screen,
                        x + (width - (mosaicImage.getFrameAttr(0, 0) + 2) * 3 >> 1) + (mosaicImage.getFrameAttr(0, 0) + 2) * i - 22 + 10 - 1,
                        children[0].y + children[0].getHeight() + (mosaicImage.getFrameFlag(0) >> 1) + 20 - 22 + 10 - 1);
            }
            // Children are drawn last so they cover the background, cells and rewards.
            super.onInput(screen);
        }
    }
}
