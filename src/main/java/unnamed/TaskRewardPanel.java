/*
 * Shows one Quest: a paged title block, its target text, and a reward section with numeric rewards
 * two per row, one text entry for a type 7 reward, and two rows of four 44 px slots. Left slots
 * hold refs of type 4 rewards and right slots hold refs of type 4 conditions; selectedIndex6 spans
 * both as 0-3 and 4-7. The constructor sizes each region from the reward count, onInput draws them
 * top to bottom, and onTouch and onKey move the selection and the title page. Picking the selected
 * slot again, or pressing key bit 32, copies its index into result, which starts at -1.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class TaskRewardPanel extends FocusGroup {
    private SpriteSheet itemFont;
    private SpriteSheet smallNumberFont;
    private SpriteSheet mediumNumberFont;
    private AnimationCursor scrollDownButton;
    private AnimationCursor scrollUpButton;
    private Image iconBorderImage;
    private Image itemBorderImage;
    private Image focusImage;
    private Image panelBackground;
    private Image slotBackground;
    /**
     * Touch rectangle of the first left slot as x, y, width, height; each later slot steps 44 px
     * to the right.
     */
    private int[] slotBounds;
    private RichText taskTitleText;
    private RichText taskDescText;
    public Quest task;
    /**
     * Rewards of type 4, shown in the left slots; only the first four are drawn or reachable by
     * selectedIndex6.
     */
    private Vector mustItems;
    /**
     * Conditions of type 4, shown in the right slots, again with at most four reachable.
     */
    private Vector optionalItems;
    /**
     * Selected slot, 0-3 for mustItems and 4-7 for optionalItems; it starts at 0.
     */
    private int selectedIndex6;
    /**
     * Pixel height reserved at the bottom of the panel for the reward section.
     */
    private int rewardAreaHeight;
    /**
     * Name label of the selected item. It is built lazily while drawing and dropped on every touch
     * or key, so it is rebuilt for the new selection.
     */
    private LabelWidget hoverTip;

    public TaskRewardPanel(FormWindow window, Quest task) {
        super(window);
        this.itemFont = ImageManager.loadSprite("itemcommon.pmg");
        this.smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.mediumNumberFont = ImageManager.loadSprite("mediumnumber.pmg");
        this.iconBorderImage = ImageManager.loadBitmapFile("ui_iconborder.png");
        this.itemBorderImage = ImageManager.loadBitmapFile("ui_itemborder.png");
        this.focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
        this.panelBackground = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.slotBackground = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
        SimpleSprite scrollSprite = ImageManager.loadTile("scrollbar.apg");
        this.scrollDownButton = new AnimationCursor(scrollSprite, 2, 0, 0, true);
        this.scrollUpButton = new AnimationCursor(scrollSprite, 3, 0, 0, true);
        this.task = task;
        this.mustItems = new Vector(4);
        this.optionalItems = new Vector(4);

        // count the reward lines drawn two per row above the item slots
        int rewardLines = 0;
        for (int index = 0; index < this.task.rewards.length; ++index) {
            switch (this.task.rewards[index].type) {
                case 1:
                case 2:
                case 3:
                case 13:
                case 14:
                    ++rewardLines;
                    break;
                case 4:
                    // Item rewards get slots instead of a line; the refs are cast to RewardInfo
                    // when read.
                    this.mustItems.addElement(this.task.rewards[index].ref);
                    break;
                case 7:
                    // Counts as two so that after halving it reserves a whole row, matching the
                    // full-width entry onInput draws for it.
                    rewardLines += 2;
                    break;
                case 12:
                    // Adds up to two lines, one for a positive amount and one for a positive
                    // value, as onInput draws them.
                    if (this.task.rewards[index].amount > 0) {
                        ++rewardLines;
                    }

                    if (this.task.rewards[index].value > 0) {
                        ++rewardLines;
                    }
                    break;
                default:
                    break;
            }
        }

        for (int index = 0; index < this.task.conditions.length; ++index) {
            if (this.task.conditions[index].type == 4) {
                this.optionalItems.addElement(this.task.conditions[index].ref);
            }
        }

        // Sums an optional heading line, ceil(rewardLines / 2) paired rows, an optional slot-label
        // line, the 44 px slots and a 20 px margin; screens 240 tall or less drop both optional
        // lines. With rewardLines 3, lineHeight 16 and paddedLineHeight 18 on a tall screen: 16 +
        // 2*18 + 16 + 44 + 20 = 132.
        this.rewardAreaHeight = (DeviceEnv.screenHeight <= 240 ? 0 : FontMetrics.lineHeight) + (rewardLines + 1 >> 1) * FontMetrics.paddedLineHeight + (DeviceEnv.screenHeight <= 240 ? 0 : FontMetrics.lineHeight) + 44 + 20;
        // The title shows name and level tagged FFFF00, then the description, in a box three
        // padded lines high; text beyond that is paged.
        this.taskTitleText = new RichText("<cFFFF00>" + this.task.name + "(" + this.task.level + ")" + "</c>\n" + this.task.description, this.width - 10, FontMetrics.paddedLineHeight * 3);
        // The target text gets the height left after the title, 25 px of gaps and the reward
        // section.
        this.taskDescText = new RichText(this.task.describeTargets(), this.width - 10, this.height - this.taskTitleText.height - 5 - 20 - this.rewardAreaHeight);
        // Slots end 3 px above the panel bottom; on screens 240 tall or less they start two
        // character widths plus 8 px in, otherwise 5 px in.
        this.slotBounds = new int[]{DeviceEnv.screenHeight <= 240 ? this.x + (FontMetrics.charWidth << 1) + 8 : this.x + 5, this.y + this.height - 44 - 3, 44, 44};
        // -1 means no slot has been confirmed yet.
        this.result = -1;
    }

    /**
     * Draws one numeric reward: a strip four slots wide (176 px) and one line high, the icon frame
     * centered on the padded line, and the value in the medium number font 3 px right of the icon.
     */
    private void drawSlot(ScreenGraphics graphics, int left, int top, int iconFrame, int value) {
        Rect background = new Rect(left, top, (this.slotBounds[2] << 2) + left, FontMetrics.lineHeight + top);
        graphics.drawImageInRect(this.slotBackground, background);
        this.itemFont.draw(graphics, iconFrame, left + 5, top + (FontMetrics.paddedLineHeight - this.itemFont.getHeight(iconFrame) >> 1));
        UiDrawing.drawTextAdvance(graphics, this.mediumNumberFont, String.valueOf(value), left + 5 + this.itemFont.getWidth(iconFrame) + 3, top + (FontMetrics.paddedLineHeight - this.mediumNumberFont.getHeight(0) >> 1));
    }

    /**
     * Maps selectedIndex6 to an item and returns null for an empty slot: with one optional item,
     * index 4 gives that item and index 5 gives null, since 5 - 4 is not below 1.
     */
    public final RewardInfo getSelectedItem() {
        RewardInfo selected = null;
        if (this.selectedIndex6 < 4) {
            if (this.selectedIndex6 < this.mustItems.size()) {
                selected = (RewardInfo) this.mustItems.elementAt(this.selectedIndex6);
            }
        } else if (this.selectedIndex6 - 4 < this.optionalItems.size()) {
            selected = (RewardInfo) this.optionalItems.elementAt(this.selectedIndex6 - 4);
        }

        return selected;
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled) {
            // The title background is 12 px taller than the text, covering the 10 px top inset and
            // 2 px below it.
            Rect titleRect = new Rect(this.x, this.y, this.x + this.width, this.y + this.taskTitleText.height + 10 + 2);
            graphics.drawImageInRect(this.panelBackground, titleRect);
            this.taskTitleText.drawWithColor(graphics, this.x + 10 + 2, this.y + 10, 16777215);
            // Arrows show when more pages exist above or below; both are centered on the text
            // width.
            if (this.taskTitleText.pageCount > 0) {
                if (this.taskTitleText.page > 0) {
                    this.scrollUpButton.nextFrame();
                    this.scrollUpButton.draw(graphics, this.x + 5 + (this.taskTitleText.width >> 1) - 3, this.y);
                }

                if (this.taskTitleText.page < this.taskTitleText.pageCount - 1) {
                    this.scrollDownButton.nextFrame();
                    AnimationCursor downButton = this.scrollDownButton;
                    int arrowX = this.x + 5 + (this.taskTitleText.width >> 1) - 3;
                    int arrowY = this.y + this.taskTitleText.height - 4;
                    downButton.draw(graphics, arrowX, arrowY);
                }
            }

            int rewardTop = this.y + this.height - this.rewardAreaHeight;
            // The bottom simplifies to y + height, so this background also lies behind the reward
            // section.
            Rect descRect = new Rect(this.x, this.y + this.taskTitleText.height + 10 + 2, this.x + this.width, this.y + this.taskTitleText.height + 5 + this.height - this.taskTitleText.height - 5);
            graphics.drawImageInRect(this.panelBackground, descRect);
            this.taskDescText.drawWithColor(graphics, this.x + 10 + 2, this.y + 10 + this.taskTitleText.height + 2 + 10 + 2, 16777215);
            UiDrawing.drawTextOutlined(graphics, "任务奖励", this.x + 10 + 2, rewardTop, 16776960, 0, 2);
            int rowY = rewardTop + FontMetrics.paddedLineHeight;
            int leftX = this.x + 10 + 2;
            int rightX = this.x + (this.width >> 1);
            // Index of the type 7 reward, drawn as a full-width entry after the pairs; it stays -1
            // when there is none.
            int itemEntry = -1;
            int drawnCount = 0;

            // Each numeric entry goes left when drawnCount is even and right when it is odd, and
            // rowY drops one padded line after every second entry. This keeps positions in step
            // with the row count from the constructor.
            for (int index = 0; index < this.task.rewards.length; ++index) {
                switch (this.task.rewards[index].type) {
                    case 1:
                        this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 3, this.task.rewards[index].amount);
                        ++drawnCount;
                        if (drawnCount % 2 == 0) {
                            rowY += FontMetrics.paddedLineHeight;
                        }
                        break;
                    case 2:
                        this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 0, this.task.rewards[index].value);
                        ++drawnCount;
                        if (drawnCount % 2 == 0) {
                            rowY += FontMetrics.paddedLineHeight;
                        }
                        break;
                    case 3:
                        this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 12, this.task.rewards[index].amount);
                        ++drawnCount;
                        if (drawnCount % 2 == 0) {
                            rowY += FontMetrics.paddedLineHeight;
                        }
                        break;
                    case 7:
                        // Falls through to the empty cases, so type 7 only records its index; if
                        // several exist, the last one wins.
                        itemEntry = index;
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    default:
                        break;
                    case 12:
                        if (this.task.rewards[index].amount > 0) {
                            this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 13, this.task.rewards[index].amount);
                            ++drawnCount;
                            if (drawnCount % 2 == 0) {
                                rowY += FontMetrics.paddedLineHeight;
                            }
                        }

                        if (this.task.rewards[index].value > 0) {
                            this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 14, this.task.rewards[index].value);
                            ++drawnCount;
                            if (drawnCount % 2 == 0) {
                                rowY += FontMetrics.paddedLineHeight;
                            }
                        }
                        break;
                    case 13:
                        this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 10, this.task.rewards[index].value);
                        ++drawnCount;
                        if (drawnCount % 2 == 0) {
                            rowY += FontMetrics.paddedLineHeight;
                        }
                        break;
                    // Last case in the switch, so no break is needed.
                    case 14:
                        this.drawSlot(graphics, drawnCount % 2 == 0 ? leftX : rightX, rowY, 15, this.task.rewards[index].value);
                        ++drawnCount;
                        if (drawnCount % 2 == 0) {
                            rowY += FontMetrics.paddedLineHeight;
                        }
                }
            }

            // An odd count leaves a half-filled row that still needs its line.
            if (drawnCount % 2 == 1) {
                rowY += FontMetrics.paddedLineHeight;
            }

            if (itemEntry >= 0) {
                // The right edge simplifies to rightX + 176, so the strip spans both columns; the
                // label is drawn in the color held in the reward's value.
                Rect entryRect = new Rect(leftX, rowY, leftX + rightX + (this.slotBounds[2] << 2) - leftX, rowY + FontMetrics.lineHeight);
                graphics.drawImageInRect(this.slotBackground, entryRect);
                int iconX = leftX + 5;
                int iconY = rowY + (FontMetrics.paddedLineHeight - this.itemFont.getHeight(2) >> 1);
                this.itemFont.draw(graphics, 11, iconX, iconY);
                int labelX = leftX + 5 + this.itemFont.getWidth(2) + 3;
                String label = this.task.rewards[itemEntry].text;
                int labelColor = this.task.rewards[itemEntry].value;
                UiDrawing.drawTextOutlined(graphics, label, labelX, rowY, labelColor, 0, 2);
                rowY += FontMetrics.paddedLineHeight;
            }

            // On screens 240 tall or less, short labels share the slot row and rowY stays put;
            // otherwise full labels sit above the slots and rowY moves down a line.
            if (DeviceEnv.screenHeight <= 240) {
                UiDrawing.drawTextOutlined(graphics, "必得", this.x + 5, rowY, 16776960, 0, 2);
                UiDrawing.drawTextOutlined(graphics, "可选", rightX - FontMetrics.font.measureText("可选") - 3, rowY, 16776960, 0, 2);
            } else {
                UiDrawing.drawTextOutlined(graphics, "必得物品", leftX, rowY, 16776960, 0, 2);
                UiDrawing.drawTextOutlined(graphics, "可选物品", rightX, rowY, 16776960, 0, 2);
                rowY += FontMetrics.lineHeight;
            }

            // Each left slot draws its border, then one of six equal cells of iconBorderImage
            // picked by item quality (cell 0 when empty), centered in the 44 px slot, then the
            // icon inset 10 px. With a 240 px wide image and quality 2, the source x is 2*240/6 =
            // 80 and the cell is 40 px wide, drawn 2 px into the slot.
            for (int slot = 0; slot < 4; ++slot) {
                if (slot < this.mustItems.size()) {
                    RewardInfo item = (RewardInfo) this.mustItems.elementAt(slot);
                    graphics.drawImage(this.itemBorderImage, slot * 44 + leftX, rowY);
                    graphics.drawTransformedImage(this.iconBorderImage, item.getQuality() * this.iconBorderImage.bitmap.getWidth() / 6, 0, this.iconBorderImage.bitmap.getWidth() / 6, this.iconBorderImage.bitmap.getHeight(), 0, slot * 44 + ((44 - this.iconBorderImage.bitmap.getWidth() / 6 >> 1) + leftX), rowY + (44 - this.iconBorderImage.bitmap.getHeight() >> 1));
                    item.drawItem(graphics, leftX + 10 + slot * 44, rowY + 10);
                } else {
                    graphics.drawImage(this.itemBorderImage, slot * 44 + leftX, rowY);
                    graphics.drawTransformedImage(this.iconBorderImage, 0, 0, this.iconBorderImage.bitmap.getWidth() / 6, this.iconBorderImage.bitmap.getHeight(), 0, slot * 44 + ((44 - this.iconBorderImage.bitmap.getWidth() / 6 >> 1) + leftX), rowY + (44 - this.iconBorderImage.bitmap.getHeight() >> 1));
                }
            }

            // Same layout for the right slots, starting at rightX.
            for (int slot = 0; slot < 4; ++slot) {
                if (slot < this.optionalItems.size()) {
                    RewardInfo item = (RewardInfo) this.optionalItems.elementAt(slot);
                    graphics.drawImage(this.itemBorderImage, slot * 44 + rightX, rowY);
                    graphics.drawTransformedImage(this.iconBorderImage, item.getQuality() * this.iconBorderImage.bitmap.getWidth() / 6, 0, this.iconBorderImage.bitmap.getWidth() / 6, this.iconBorderImage.bitmap.getHeight(), 0, slot * 44 + ((44 - this.iconBorderImage.bitmap.getWidth() / 6 >> 1) + rightX), rowY + (44 - this.iconBorderImage.bitmap.getHeight() >> 1));
                    item.drawItem(graphics, rightX + 10 + slot * 44, rowY + 10);
                } else {
                    graphics.drawImage(this.itemBorderImage, slot * 44 + rightX, rowY);
                    graphics.drawTransformedImage(this.iconBorderImage, 0, 0, this.iconBorderImage.bitmap.getWidth() / 6, this.iconBorderImage.bitmap.getHeight(), 0, slot * 44 + ((44 - this.iconBorderImage.bitmap.getWidth() / 6 >> 1) + rightX), rowY + (44 - this.iconBorderImage.bitmap.getHeight() >> 1));
                }
            }

            // The focus frame is 46 px square over the selected slot and is drawn before the
            // counts so they stay visible.
            if (this.selectedIndex6 < 4) {
                Rect focusRect = new Rect(this.selectedIndex6 * 44 + leftX, rowY, this.selectedIndex6 * 44 + leftX + 44 + 2, rowY + 44 + 2);
                graphics.drawImageInRect(this.focusImage, focusRect);
            } else if (this.selectedIndex6 >= 4) {
                Rect focusRect = new Rect((this.selectedIndex6 - 4) * 44 + rightX, rowY, (this.selectedIndex6 - 4) * 44 + rightX + 44 + 2, rowY + 44 + 2);
                graphics.drawImageInRect(this.focusImage, focusRect);
            }

            // maxCount goes near each filled slot's bottom-right corner.
            for (int slot = 0; slot < 4; ++slot) {
                if (slot < this.mustItems.size()) {
                    RewardInfo item = (RewardInfo) this.mustItems.elementAt(slot);
                    UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(item.maxCount), slot * 44 + leftX + 44 - 3, rowY + 44 - 5);
                }
            }

            for (int slot = 0; slot < 4; ++slot) {
                if (slot < this.optionalItems.size()) {
                    RewardInfo item = (RewardInfo) this.optionalItems.elementAt(slot);
                    UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(item.maxCount), slot * 44 + rightX + 44 - 3, rowY + 44 - 5);
                }
            }

            if (this.selectedIndex6 < 4) {
                if (this.selectedIndex6 < this.mustItems.size()) {
                    RewardInfo selected = (RewardInfo) this.mustItems.elementAt(this.selectedIndex6);
                    if (selected != null) {
                        // Built once per selection, since onTouch and onKey clear it; it sits 44
                        // px above the slot row.
                        if (this.hoverTip == null) {
                            this.hoverTip = new LabelWidget(selected.getName(), this.selectedIndex6 * 44 + leftX + 3, rowY - 44);
                        }

                        this.hoverTip.onInput(graphics);
                    }
                }
            } else if (this.selectedIndex6 - 4 < this.optionalItems.size()) {
                RewardInfo selected = (RewardInfo) this.optionalItems.elementAt(this.selectedIndex6 - 4);
                if (selected != null) {
                    if (this.hoverTip == null) {
                        String name = selected.getName();
                        // Shifted left by the name's width so the label extends leftward from the
                        // right slots.
                        this.hoverTip = new LabelWidget(name, (this.selectedIndex6 - 4) * 44 + rightX + 3 - FontMetrics.font.measureText(selected.getName()), rowY - 44);
                    }

                    this.hoverTip.onInput(graphics);
                }
            }

            // Calls super.onInput last, after all panel content.
            super.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled) {
            super.onTouch(touch);
            // Forces the name label to be rebuilt at the possibly new selection on the next draw.
            this.hoverTip = null;
            if (this.taskTitleText != null) {
                // Tapping the title area steps its pages forward and wraps to 0 after the last.
                int areaX = this.x + 5;
                int areaY = this.y + 5;
                int areaWidth = this.taskTitleText.width;
                int areaHeight = this.taskTitleText.height;
                int[] area = new int[]{areaX, areaY, areaWidth, areaHeight};
                if (pointInRect(touch, area)) {
                    if (this.taskTitleText.page < this.taskTitleText.pageCount - 1) {
                        RichText title = this.taskTitleText;
                        title.page++;
                        if (this.taskTitleText.page >= this.taskTitleText.pageCount) {
                            this.taskTitleText.page = this.taskTitleText.pageCount - 1;
                        }
                    } else if (this.taskTitleText.pageCount > 0) {
                        this.taskTitleText.page = 0;
                    }
                }
            }

            // Tests all eight slots; the right ones start at width - 176 - 5 from x on screens 240
            // tall or less, else at half the width. Tapping the selected slot confirms it: with
            // selectedIndex6 2, a tap on slot 2 sets result to 2, while a tap on slot 5 only
            // selects 5.
            for (int slot = 0; slot < 8; ++slot) {
                if (slot < 4) {
                    int[] slotRect = new int[]{this.slotBounds[0] + slot * 44, this.slotBounds[1], this.slotBounds[2], this.slotBounds[3]};
                    if (Region2.pointInRect(touch, slotRect)) {
                        if (slot == this.selectedIndex6) {
                            this.result = this.selectedIndex6;
                        } else {
                            this.selectedIndex6 = slot;
                        }
                    }
                } else {
                    int optionalLeft = DeviceEnv.screenHeight <= 240 ? this.x + this.width - (this.slotBounds[2] << 2) - 5 : this.x + (this.width >> 1);
                    int[] slotRect = new int[]{optionalLeft + (slot - 4) * 44, this.slotBounds[1], this.slotBounds[2], this.slotBounds[3]};
                    if (Region2.pointInRect(touch, slotRect)) {
                        if (slot == this.selectedIndex6) {
                            this.result = this.selectedIndex6;
                        } else {
                            this.selectedIndex6 = slot;
                        }
                    }
                }
            }

        }
    }

    @Override
    public final void onKey(int keys) {
        if (this.enabled) {
            super.onKey(keys);
            this.hoverTip = null;
            if (this.taskTitleText != null) {
                // Key bit 2 moves the title back a page and bit 4 moves it forward, clamping at
                // the ends instead of wrapping.
                if ((keys & 2) != 0) {
                    RichText title = this.taskTitleText;
                    title.page--;
                    if (this.taskTitleText.page < 0) {
                        this.taskTitleText.page = 0;
                    }
                } else if ((keys & 4) != 0) {
                    RichText title = this.taskTitleText;
                    title.page++;
                    if (this.taskTitleText.page >= this.taskTitleText.pageCount) {
                        this.taskTitleText.page = this.taskTitleText.pageCount - 1;
                    }
                }
            }

            // Bits 8 and 16 step through all eight slots with wraparound, so 0 goes back to 7, 7
            // goes forward to 0, and 3 goes forward to the first right slot, 4; bit 32 confirms.
            // Only the first matching bit in that order acts.
            if ((keys & 8) != 0) {
                --this.selectedIndex6;
                this.selectedIndex6 = this.selectedIndex6 >= 0 ? this.selectedIndex6 : 7;
            } else if ((keys & 16) != 0) {
                ++this.selectedIndex6;
                this.selectedIndex6 = this.selectedIndex6 > 7 ? 0 : this.selectedIndex6;
            } else if ((keys & 32) != 0) {
                this.result = this.selectedIndex6;
            }

        }
    }
}
