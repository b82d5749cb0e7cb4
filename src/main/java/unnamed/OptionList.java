/*
 * Pop-up menu that shows strings as button rows centred on screen. Layouts 1 and 2 use one column,
 * with no title in layout 2, and layout 3 uses two columns. When the rows don't fit the screen
 * height, only visibleCount items are shown from scrollOffset, and arrows mark items hidden above
 * or below. A touch on a row, a number key or a confirm key starts a four-tick press countdown,
 * after which update stores the chosen index in result and disables the list. result stays -1
 * while the list is open and becomes -2 on cancel, on a touch outside the list or on a touch on
 * the icon.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class OptionList extends ResultComponent {
    /**
     * Optional image drawn at the top-right corner only in layout 1; a touch on that area cancels
     * in any layout.
     */
    public Image icon;
    /**
     * Ticks left before the chosen item is committed; while it is above zero, touches and keys are
     * ignored.
     */
    private int pressCounter;
    private int selectedIndex;
    /**
     * Index of the first item shown. In layout 3 it is kept even so that each row starts in the
     * left column.
     */
    private int scrollOffset;
    public int id;
    private int layout;
    private String title;
    private String[] items;
    private int maxItemWidth;
    private Image backgroundImage;
    private Image frameImage;
    private Image normalButton1;
    private Image normalButton2;
    private Image normalButton3;
    private Image focusButton1;
    private Image focusButton2;
    private Image focusButton3;
    private int rowHeight;
    /**
     * Counts item slots rather than rows, so layout 3 adds two per row.
     */
    private int visibleCount;
    private AnimationCursor downArrow;
    private AnimationCursor upArrow;
    /**
     * First row as {x, y, width, height}. Later rows are offset by rowHeight, and in layout 3 the
     * right column is offset by the width plus 20.
     */
    private int[] itemBounds;

    public OptionList(int id, String title, String[] items, int layout) {
        this.id = id;
        this.layout = layout;
        this.title = title;
        // The items are copied into a new array, so later changes to the caller's array do not
        // reach the list.
        this.items = new String[items.length];
        this.maxItemWidth = 0;
        this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_form_context_back);
        this.frameImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.normalButton1 = ImageManager.loadBitmapFile("ui_menu_normal_button1.png");
        this.normalButton2 = ImageManager.loadBitmapFile("ui_menu_normal_button2.png");
        this.normalButton3 = ImageManager.loadBitmapFile("ui_menu_normal_button3.png");
        this.focusButton1 = ImageManager.loadBitmapFile("ui_menu_foucs_button1.png");
        this.focusButton2 = ImageManager.loadBitmapFile("ui_menu_foucs_button2.png");
        this.focusButton3 = ImageManager.loadBitmapFile("ui_menu_foucs_button3.png");
        System.arraycopy(items, 0, this.items, 0, items.length);
        // maxItemWidth ends as the widest item in pixels and sets the list width.
        for (int i = 0; i < this.items.length; i++) {
            if (FontMetrics.font.measureText(this.items[i]) > this.maxItemWidth) {
                this.maxItemWidth = FontMetrics.font.measureText(this.items[i]);
            }
        }
        if (this.layout == 1) {
            this.rowHeight = 30;
            // The width is the widest item plus 50, but at least 200; a 120-pixel item gives 200
            // and a 180-pixel item gives 230.
            this.width = this.maxItemWidth + 50 > 200 ? this.maxItemWidth + 50 : 200;
            // The header is 14 pixels, plus one padded line when there is a title.
            int headerHeight = (this.title == null ? 0 : FontMetrics.paddedLineHeight) + 14;
            this.height = headerHeight + this.rowHeight * items.length + 10;
            // When the full list is taller than the screen, rows are added until the next one
            // would pass the bottom. With no title, a screen height of 240 and 8 items, currentY
            // runs 24, 54, …, 234 and stops after 7 rows, so 7 items show and the height becomes
            // 234.
            if (this.height > DeviceEnv.screenHeight) {
                int currentY = (this.title == null ? 0 : FontMetrics.paddedLineHeight) + 14 + 10;
                int row = 0;
                while (row < items.length) {
                    currentY += this.rowHeight;
                    this.visibleCount++;
                    if (this.rowHeight + currentY > DeviceEnv.screenHeight) {
                        break;
                    }
                    row++;
                }
                // The height shrinks and the scroll arrows load only when some items stay hidden.
                if (this.visibleCount < this.items.length) {
                    this.height = currentY;
                    SimpleSprite arrows = ImageManager.loadTile("scrollbar.apg");
                    this.downArrow = new AnimationCursor(arrows, 2, 0, 0, true);
                    this.upArrow = new AnimationCursor(arrows, 3, 0, 0, true);
                }
            } else {
                this.visibleCount = this.items.length;
            }
            // The list is centred by halving the spare space. The first row starts 25 pixels in,
            // below the header, and each row is 2 pixels shorter than rowHeight so rows have a gap
            // between them.
            this.x = (DeviceEnv.screenWidth - this.width) >> 1;
            this.y = (DeviceEnv.screenHeight - this.height) >> 1;
            int[] bounds = new int[4];
            bounds[0] = this.x + 25;
            bounds[1] = this.y + 14 + (this.title == null ? 0 : FontMetrics.paddedLineHeight);
            bounds[2] = this.width - 50;
            bounds[3] = this.rowHeight - 2;
            this.itemBounds = bounds;
        } else if (this.layout == 3) {
            this.rowHeight = 30;
            // Each of the two columns is the widest item plus 20, plus 60 for margins and the gap,
            // with a minimum of 360. At 360 each column is (360-60)>>1 = 150 wide, with the left
            // column at x+20 and the right at x+190.
            this.width = ((this.maxItemWidth + 20) << 1) + 60 > 360 ? ((this.maxItemWidth + 20) << 1) + 60 : 360;
            int headerHeight = (this.title == null ? 0 : FontMetrics.paddedLineHeight) + 14;
            // (n + 1) >> 1 rounds up, so 5 items need 3 rows.
            this.height = headerHeight + this.rowHeight * ((items.length + 1) >> 1) + 10;
            if (this.height > DeviceEnv.screenHeight) {
                int currentY = (this.title == null ? 0 : FontMetrics.paddedLineHeight) + 14 + 10;
                int row = 0;
                while (row < items.length) {
                    currentY += this.rowHeight;
                    // Each row adds two item slots, so visibleCount stays even.
                    this.visibleCount += 2;
                    if (this.rowHeight + currentY > DeviceEnv.screenHeight) {
                        break;
                    }
                    row += 2;
                }
                if (this.visibleCount < this.items.length) {
                    this.height = currentY;
                    SimpleSprite arrows = ImageManager.loadTile("scrollbar.apg");
                    this.downArrow = new AnimationCursor(arrows, 2, 0, 0, true);
                    this.upArrow = new AnimationCursor(arrows, 3, 0, 0, true);
                }
            } else {
                this.visibleCount = this.items.length;
            }
            this.x = (DeviceEnv.screenWidth - this.width) >> 1;
            this.y = (DeviceEnv.screenHeight - this.height) >> 1;
            int[] bounds = new int[4];
            bounds[0] = this.x + 20;
            bounds[1] = this.y + 14 + (this.title == null ? 0 : FontMetrics.paddedLineHeight);
            bounds[2] = (this.width - 60) >> 1;
            bounds[3] = this.rowHeight - 2;
            this.itemBounds = bounds;
        } else if (this.layout == 2) {
            this.rowHeight = 30;
            // The untitled layout is at least 160 wide and adds 28 pixels of padding around the
            // rows.
            this.width = this.maxItemWidth + 40 > 160 ? this.maxItemWidth + 40 : 160;
            this.height = (this.rowHeight * this.items.length) + 8;
            this.height += 20;
            // Fit is measured against the screen height minus 4.
            if (this.height > DeviceEnv.screenHeight - 4) {
                int currentY = 8;
                int row = 0;
                while (row < items.length) {
                    currentY += this.rowHeight;
                    this.visibleCount++;
                    if (this.rowHeight + currentY > DeviceEnv.screenHeight - 4) {
                        break;
                    }
                    row++;
                }
                if (this.visibleCount < this.items.length) {
                    this.height = currentY;
                    SimpleSprite arrows = ImageManager.loadTile("scrollbar.apg");
                    this.downArrow = new AnimationCursor(arrows, 2, 0, 0, true);
                    this.upArrow = new AnimationCursor(arrows, 3, 0, 0, true);
                }
            } else {
                this.visibleCount = this.items.length;
            }
            this.x = (DeviceEnv.screenWidth - this.width) >> 1;
            this.y = (DeviceEnv.screenHeight - this.height) >> 1;
            this.itemBounds = new int[]{this.x + 20, this.y + 5 + 10, this.width - 40, this.rowHeight - 2};
        }
        // -1 means no choice yet.
        this.result = -1;
        this.enabled = true;
    }

    @Override
    public final void update() {
        if (this.pressCounter > 0) {
            // After four ticks the selected index is committed to result, and the list disables
            // itself, which stops both drawing and input.
            this.pressCounter--;
            if (this.pressCounter == 0) {
                this.result = this.selectedIndex;
                this.enabled = false;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            g.drawImageInRect(this.backgroundImage, new Rect(this.x, this.y, this.x + this.width, this.y + this.height));
            if (this.title != null) {
                // When there is a title, the inner frame starts below the title line.
                g.drawImageInRect(this.frameImage, new Rect(this.x + 4, this.y + 6 + FontMetrics.paddedLineHeight, (this.x + this.width) - 4, (this.y + this.height) - 4));
            } else {
                g.drawImageInRect(this.frameImage, new Rect(this.x + 4, this.y + 6, (this.x + this.width) - 4, (this.y + this.height) - 4));
            }
            int i;
            switch (this.layout) {
                case 1:
                    if (this.title != null) {
                        UiDrawing.drawTextOutlined(g, this.title, this.x + ((this.width - FontMetrics.font.measureText(this.title)) >> 1), this.y + 8, 16776960, 0, 2);
                    }
                    for (i = 0; i < this.visibleCount; i++) {
                        // Focus images mark only the pressed row during the countdown, so moving
                        // with keys does not highlight a row.
                        if (this.pressCounter <= 0 || this.selectedIndex != this.scrollOffset + i) {
                            UiDrawing.drawBarSegments(g, this.itemBounds[0], this.itemBounds[1] + (this.rowHeight * i), this.itemBounds[2], this.normalButton1, this.normalButton2, this.normalButton3);
                        } else {
                            UiDrawing.drawBarSegments(g, this.itemBounds[0], this.itemBounds[1] + (this.rowHeight * i), this.itemBounds[2], this.focusButton1, this.focusButton2, this.focusButton3);
                        }
                        // Text is centred across the list width and vertically within its row.
                        UiDrawing.drawTextOutlined(g, this.items[this.scrollOffset + i], (this.x + ((this.width - FontMetrics.font.measureText(this.items[this.scrollOffset + i])) >> 1)) + 0, this.itemBounds[1] + (this.rowHeight * i) + ((this.itemBounds[3] - FontMetrics.paddedLineHeight) >> 1) + 1, 16777215, 0, 2);
                    }
                    // The up arrow shows above the first row when items are hidden above, and the
                    // down arrow shows below the last visible row when items remain below.
                    if (this.visibleCount < this.items.length) {
                        if (this.scrollOffset > 0) {
                            this.upArrow.nextFrame();
                            this.upArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] - 1);
                        }
                        if (this.scrollOffset + this.visibleCount < this.items.length) {
                            this.downArrow.nextFrame();
                            this.downArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] + (this.visibleCount * this.rowHeight));
                        }
                    }
                    if (this.icon != null) {
                        // The icon sits flush with the right edge at the top, the same area that
                        // onTouch tests for cancelling.
                        g.drawImage(this.icon, (this.x + this.width) - this.icon.bitmap.getWidth(), this.y);
                        return;
                    }
                    return;
                case 2:
                    for (i = 0; i < this.visibleCount; i++) {
                        if (this.pressCounter <= 0 || this.selectedIndex != this.scrollOffset + i) {
                            UiDrawing.drawBarSegments(g, this.itemBounds[0], this.itemBounds[1] + (this.rowHeight * i), this.itemBounds[2], this.normalButton1, this.normalButton2, this.normalButton3);
                        } else {
                            UiDrawing.drawBarSegments(g, this.itemBounds[0], this.itemBounds[1] + (this.rowHeight * i), this.itemBounds[2], this.focusButton1, this.focusButton2, this.focusButton3);
                        }
                        UiDrawing.drawTextOutlined(g, this.items[this.scrollOffset + i], (this.x + ((this.width - FontMetrics.font.measureText(this.items[this.scrollOffset + i])) >> 1)) + 0, this.itemBounds[1] + (this.rowHeight * i) + ((this.itemBounds[3] - FontMetrics.paddedLineHeight) >> 1) + 1, 16777215, 0, 2);
                    }
                    if (this.visibleCount < this.items.length) {
                        if (this.scrollOffset > 0) {
                            this.upArrow.nextFrame();
                            this.upArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] - 1);
                        }
                        if (this.scrollOffset + this.visibleCount < this.items.length) {
                            this.downArrow.nextFrame();
                            this.downArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] + (this.visibleCount * this.rowHeight));
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    if (this.title != null) {
                        UiDrawing.drawTextOutlined(g, this.title, this.x + ((this.width - FontMetrics.font.measureText(this.title)) >> 1), this.y + 8, 16776960, 0, 2);
                    }
                    // Two columns: even items on the left, odd items on the right
                    for (i = 0; i < this.visibleCount && this.scrollOffset + i < this.items.length; i++) {
                        // Slot i sits in row i >> 1 and column i % 2, so with a column width of
                        // 150, slot 3 is drawn in row 1, 170 pixels to the right. The loop also
                        // stops at the last item because the final row may hold only one.
                        if (this.pressCounter <= 0 || this.selectedIndex != this.scrollOffset + i) {
                            UiDrawing.drawBarSegments(g, (this.itemBounds[0] + ((i % 2) * (this.itemBounds[2] + 20))) + 0, this.itemBounds[1] + ((i >> 1) * this.rowHeight), this.itemBounds[2], this.normalButton1, this.normalButton2, this.normalButton3);
                        } else {
                            UiDrawing.drawBarSegments(g, (this.itemBounds[0] + ((i % 2) * (this.itemBounds[2] + 20))) + 0, this.itemBounds[1] + ((i >> 1) * this.rowHeight), this.itemBounds[2], this.focusButton1, this.focusButton2, this.focusButton3);
                        }
                        UiDrawing.drawTextOutlined(g, this.items[this.scrollOffset + i], (this.itemBounds[0] + ((i % 2) * (this.itemBounds[2] + 20))) + ((this.itemBounds[2] - FontMetrics.font.measureText(this.items[this.scrollOffset + i])) >> 1), this.itemBounds[1] + (this.rowHeight * (i >> 1)) + ((this.itemBounds[3] - FontMetrics.paddedLineHeight) >> 1) + 1, 16777215, 0, 2);
                    }
                    if (this.visibleCount < this.items.length) {
                        if (this.scrollOffset > 0) {
                            this.upArrow.nextFrame();
                            this.upArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] - 1);
                        }
                        if (this.scrollOffset + this.visibleCount < this.items.length) {
                            this.downArrow.nextFrame();
                            // The down arrow's y uses visibleCount >> 1 because each row holds two
                            // items.
                            this.downArrow.draw(g, this.x + (this.width >> 1), this.itemBounds[1] + ((this.visibleCount >> 1) * this.rowHeight));
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onTouch(int[] point) {
        if (this.enabled) {
            // Touches are ignored during the press countdown.
            if (this.pressCounter <= 0) {
                int i = 0;
                if (this.layout != 3) {
                    for (i = 0; i < this.visibleCount; i++) {
                        // Each visible row is tested with its own rectangle. The first hit selects
                        // scrollOffset + i and starts the four-tick countdown.
                        if (Region2.pointInRect(point, new int[]{this.itemBounds[0], this.itemBounds[1] + (this.rowHeight * i), this.itemBounds[2], this.itemBounds[3]})) {
                            this.selectedIndex = this.scrollOffset + i;
                            this.pressCounter = 4;
                            return;
                        }
                    }
                } else {
                    while (i < this.visibleCount && this.scrollOffset + i < this.items.length) {
                        if (Region2.pointInRect(point, new int[]{(this.itemBounds[0] + ((i % 2) * (this.itemBounds[2] + 20))) + 0, this.itemBounds[1] + ((i >> 1) * this.rowHeight), this.itemBounds[2], this.itemBounds[3]})) {
                            this.selectedIndex = this.scrollOffset + i;
                            this.pressCounter = 4;
                            return;
                        }
                        i++;
                    }
                }
                // A touch that misses every row cancels only when it is outside the whole list or
                // on the icon; touches on blank parts of the list do nothing.
                if (!Region2.containsPoint(point, this)) {
                    this.result = -2;
                }
                if (this.icon != null && Region2.pointInRect(point, new int[]{(this.x + this.width) - this.icon.bitmap.getWidth(), this.y, this.icon.bitmap.getWidth(), this.icon.bitmap.getHeight()})) {
                    this.result = -2;
                }
            }
        }
    }

    @Override
    public final int[] getBounds() {
        // Returns a copy of the first-row rectangle rather than the whole list, so callers cannot
        // change itemBounds.
        int[] r = new int[this.itemBounds.length];
        System.arraycopy(this.itemBounds, 0, r, 0, this.itemBounds.length);
        return r;
    }

    @Override
    public final void onKey(int inputAction) {
        if (this.enabled && this.pressCounter <= 0) {
            int i;
            // Number keys pick an item directly; the first flag maps to item 9
            if ((2095104 & inputAction) != 0) {
                // 2095104 is 2048 × 1023, which covers the flags 2048 << 0 through 2048 << 9. Flag
                // 2048 << 3 picks item 2, and a flag whose item lies past the end of the list is
                // ignored.
                for (i = 0; i < 10; i++) {
                    if ((2048 << i & inputAction) != 0 && (i == 0 ? 9 : i - 1) < this.items.length) {
                        if (i == 0) {
                            this.selectedIndex = 9;
                        } else {
                            this.selectedIndex = i - 1;
                        }
                        // The list scrolls just far enough to show the chosen item; choosing item
                        // 9 with 4 visible from offset 0 sets the offset to 6.
                        if (this.visibleCount < this.items.length) {
                            if (this.selectedIndex < this.scrollOffset) {
                                this.scrollOffset = this.selectedIndex;
                            } else if (this.selectedIndex >= this.scrollOffset + this.visibleCount) {
                                this.scrollOffset = (this.selectedIndex - this.visibleCount) + 1;
                            }
                        }
                        alignScrollToRow();
                        this.pressCounter = 4;
                        return;
                    }
                }
            } else if ((inputAction & 2) != 0) {
                // Flag 2 steps back one item and scrolls up when the item leaves the view. From
                // the first item it wraps to the last and scrolls to the end.
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                    if (this.visibleCount < this.items.length && this.scrollOffset > this.selectedIndex) {
                        this.scrollOffset--;
                    }
                } else {
                    this.selectedIndex = this.items.length - 1;
                    if (this.visibleCount < this.items.length) {
                        this.scrollOffset = this.items.length - this.visibleCount;
                    }
                }
            } else if ((inputAction & 4) != 0) {
                // Flag 4 steps forward and scrolls down when needed. From the last item it wraps
                // to item 0 and scrolls to the top.
                if (this.selectedIndex < this.items.length - 1) {
                    this.selectedIndex++;
                    if (this.visibleCount < this.items.length && (this.scrollOffset + this.visibleCount) - 1 < this.selectedIndex) {
                        this.scrollOffset++;
                    }
                } else {
                    this.selectedIndex = 0;
                    if (this.visibleCount < this.items.length) {
                        this.scrollOffset = 0;
                    }
                }
            } else if ((inputAction & 96) != 0) {
                // Any flag in 96 confirms the current selection by starting the countdown, and
                // flag 128 cancels with result -2.
                this.pressCounter = 4;
            } else if ((inputAction & 128) != 0) {
                this.result = -2;
            }
            // In layout 3, single-step scrolling can leave an odd offset, and this call evens it
            // out.
            alignScrollToRow();
        }
    }

    public final int getId() {
        return this.id;
    }

    private void alignScrollToRow() {
        // An odd offset moves by one so that rows stay paired: forward when the selection is in
        // the last visible slot or beyond, otherwise back. With 6 visible and offset 3, selection
        // 8 gives offset 4 (showing 4 to 9), and selection 3 gives offset 2 (showing 2 to 7).
        if (this.layout == 3 && (this.scrollOffset & 1) != 0) {
            this.scrollOffset += this.selectedIndex >= this.scrollOffset + this.visibleCount - 1 ? 1 : -1;
        }
    }
}
