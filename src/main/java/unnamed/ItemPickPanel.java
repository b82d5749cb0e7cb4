/*
 * Builds a panel for picking reward items of a Quest. The top shows a copy of the combatant's
 * portrait beside a pageable text, and the bottom panel lists reward counts two per row, then four
 * slots on the left and four on the right. The constructor fills the slot lists from the quest's
 * rewards and conditions, and it sizes the bottom panel from the reward rows that onInput will
 * draw, so both must count rewards the same way. selectedIndex is shared by drawing, touch and key
 * handling, and a confirm copies it into result.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

/**
 * 道具选择面板
 */
public final class ItemPickPanel extends FocusGroup {

    /**
     * Touch rectangle {x, y, width, height} of the first left slot; slot i is hit-tested at x +
     * i*44, and width times four gives the span of a four-slot row.
     */
    private int[] slotBounds;
	
	private RichText scrollList; 
	private AnimationCursor portrait;
	/**
	 * Width of the portrait column; the pageable text and its arrows start at x + hintWidth + 25.
	 */
	private int hintWidth;
	
	private AnimationCursor scrollUp;
	private AnimationCursor scrollDown;

	private RichText descText;
	private Quest itemInfo;
	/**
	 * RewardInfo refs of type-4 rewards, shown in the four left slots; entries past the fourth are
	 * never drawn or selectable.
	 */
	private Vector leftItems;
	/**
	 * RewardInfo refs of type-4 conditions, shown in the four right slots (selectedIndex 4–7).
	 */
	public Vector rightItems;
	/**
	 * Height of the bottom panel, fixed in the constructor; the pageable text gets the height
	 * above it.
	 */
	private int panelHeight;
	/**
	 * Name label over the selected slot, built lazily in onInput and reset to null on every touch
	 * or key so it follows the selection.
	 */
	private LabelWidget tipPanel;
	
	private SpriteSheet itemIconFont = ImageManager.loadSprite("itemcommon.pmg");//道具图标
	private SpriteSheet smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");//小字体
	private SpriteSheet mediumNumberFont = ImageManager.loadSprite("mediumnumber.pmg");//中字体
    private Image iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");//图标外框
    private Image itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");//道具外框
	private Image focusFrame = ImageManager.loadBitmap(R.drawable.ui_foucs);//选中外框
	private Image widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back);//组件背景
	private Image widgetBackAlt = ImageManager.loadBitmap(R.drawable.ui_widget_back2);//组件种的组件背景
	
	/**
	 * Ranges over 0–7: 0–3 are left slots, 4–7 right slots.
	 */
	public int selectedIndex;//判断当前被点击的是哪个物品
	
	public ItemPickPanel(FormWindow gui, Quest itemInfo, Actor combatant) {
        super(gui);

        SimpleSprite tile = ImageManager.loadTile("scrollbar.apg");//加载滚动条所用的动画
        this.scrollDown = new AnimationCursor(tile, 2, 0, 0, true);//向下翻页按钮
        this.scrollUp = new AnimationCursor(tile, 3, 0, 0, true);//向上翻页按钮
        
        this.itemInfo = itemInfo;
        
        if (combatant != null && combatant.mainSprite != null) {
            // Frame attribute 0 sets the width of the portrait column; it stays 0 when the
            // combatant has no cursor.
            this.hintWidth = combatant.mainSprite.sequence.getFrameAttr(combatant.mainSprite.frame, 0);
            AnimationCursor tmp = combatant.mainSprite;
            // A separate cursor, so nextFrame and the frame switch below act on this copy and not
            // on combatant.mainSprite.
            this.portrait = new AnimationCursor(tmp.sequence, tmp.frame, tmp.stride, tmp.limit, tmp.loop);
            tmp = this.portrait;
            // With more than one sequence, the portrait starts from frame 1 at index 0.
            if (1 < tmp.sequence.getSequenceCount()) {
                tmp.frame = 1;
                tmp.index = 0;
            }
        }

        // Target text wraps to the panel width minus 20; onInput draws it 10 px in from the left.
        this.descText = new RichText(this.itemInfo.describeTargets(), this.width - 20, 0);

        leftItems = new Vector(4);
        rightItems = new Vector(4);
        int lineCount = 0;
        
        // lineCount counts half-row cells the way onInput draws them: one for types 1, 2, 3, 13
        // and 14, one for each positive amount or value of type 12, and two for type 7, whose row
        // spans both columns.
        for (int i = 0; i < this.itemInfo.rewards.length; ++i) {
            switch (this.itemInfo.rewards[i].type) {
                case 4:
                {
                    leftItems.addElement(this.itemInfo.rewards[i].ref);
                    break;
                }

                case 1:
                case 2:
                case 3:
                case 14:
                case 13:
                {
                    ++lineCount;
                    break;
                }

                case 7:
                {
                    lineCount += 2;
                    break;
                }

                case 12:
                {
                    if (this.itemInfo.rewards[i].amount > 0) {
                        ++lineCount;
                    }

                    if (this.itemInfo.rewards[i].value > 0) {
                        ++lineCount;
                    }

                    break;
                }
            }
        }

        for (int i = 0; i < this.itemInfo.conditions.length; ++i) {
            if (this.itemInfo.conditions[i].type == 4) {
                rightItems.addElement(this.itemInfo.conditions[i].ref);
            }
        }

        // Target text + reward rows + one 44 px slot row + 20 px, plus a header row above 240 px
        // screen height. Example: lineCount 3 gives (3+1)>>1 = 2 rows, so with paddedLineHeight 20
        // the rows add 40 px.
        this.panelHeight = this.descText.height+FontMetrics.paddedLineHeight * (lineCount + 1 >> 1) + 44 * 1 + 20 + (DeviceEnv.screenHeight <= 240 ? 0 : FontMetrics.paddedLineHeight);
        // State 2 shows the hint instead of the description; the text is narrowed by the portrait
        // column and 30 px and gets the height left above the bottom panel.
        this.scrollList = new RichText(this.itemInfo.state != 2 ? this.itemInfo.description : this.itemInfo.hint, this.width - this.hintWidth - 30, this.height - this.panelHeight);
        // The left slot row sits 44 + 3 + 10 px above the panel's bottom edge; onTouch derives all
        // eight slot rectangles from this array.
        this.slotBounds = new int[] {this.x + 5, this.y + this.height - 44 * 1 - 3 - 10, 44, 44};
        // Stays -1 until a confirm copies selectedIndex into it.
        this.result = -1;
    }

	/**
	 * 绘制物品的框框，在下半屏
	 */
	private void drawSlot(ScreenGraphics g, int startX, int startY, int bgFrame, int number) {

        // The strip spans four slot widths (4 × 44 = 176 px); icon and number are each centred in
        // a padded line, the number 3 px right of the icon, and bgFrame picks the icon frame.
        g.drawImageInRect(this.widgetBackAlt, new Rect(startX, startY, startX + (this.slotBounds[2] * 4), startY + FontMetrics.lineHeight));
        this.itemIconFont.draw(g, bgFrame, startX + 5, startY + (FontMetrics.paddedLineHeight - this.itemIconFont.getHeight(bgFrame) >> 1));
        UiDrawing.drawTextAdvance(g, this.mediumNumberFont, String.valueOf(number), startX + 5 + this.itemIconFont.getWidth(bgFrame) + 3, startY + (FontMetrics.paddedLineHeight - this.mediumNumberFont.getHeight(0) >> 1));
    }
	
	/**
	 * 获得当前选中的物品
	 */
	public final RewardInfo getSelectedItem()
	  {
	    // Indexes 0–3 read leftItems and 4–7 read rightItems at selectedIndex − 4; an empty slot
	    // gives null, e.g. selectedIndex 5 with only one right item.
	    RewardInfo result = null;
	    if (this.selectedIndex < 4)
	    {
	      if (this.selectedIndex < this.leftItems.size()) {
	        result = (RewardInfo)this.leftItems.elementAt(this.selectedIndex);
	      }
	    }
	    else if (this.selectedIndex - 4 < this.rightItems.size()) {
	      result = (RewardInfo)this.rightItems.elementAt(this.selectedIndex - 4);
	    }
	    return result;
	  }
	
	@Override
	public final void onInput(ScreenGraphics g) {
		 if (this.enabled) {
		      int col2;
		      // Centred in the column left of the text and lowered by the current frame's flag
		      // value.
		      if (this.portrait != null) {
		        this.portrait.nextFrame();
		        this.portrait.draw(g, this.x + (this.hintWidth + 25 - 16 >> 1), this.y + 5 + this.portrait.sequence.getFrameFlag(this.portrait.frame));
		      }

		      this.scrollList.drawAligned(g, this.x + this.hintWidth + 25, this.y, 16777215, 0, 0);
		      // An arrow appears only when a page exists before or after the current one; both are
		      // centred over the text column.
		      if (this.scrollList.pageCount > 0) {
		        if (this.scrollList.page > 0) {//当可以往回翻页时，显示scrollup键
		          this.scrollUp.nextFrame();
		          this.scrollUp.draw(g, this.x + this.hintWidth + 25 + (this.scrollList.width >> 1) - 3, this.y);
		        }

		        if (this.scrollList.page < this.scrollList.pageCount - 1) {//当可以往前翻页时，显示scrolldown键
		          this.scrollDown.nextFrame();
		          this.scrollDown.draw(g, this.x + this.hintWidth + 25 + (this.scrollList.width >> 1) - 3, this.y + this.scrollList.height - 4);
		        }
		      }

		      // The bottom panel fills the last panelHeight px; its contents go downward from 10
		      // px below its top.
		      int topY = this.y + this.height - this.panelHeight;
		      g.drawImageInRect(this.widgetBack, new Rect(this.x,topY,this.x + this.width,topY + this.panelHeight));
		      topY = topY + 10;
		      this.descText.drawWithColor(g, this.x + 10, topY, 16777215);
		      topY = topY + this.descText.height;

		      // On screens 240 px tall or less, the right column is placed so its four 44 px slots
		      // end 5 px from the right edge; otherwise it starts at the horizontal middle.
		      if (DeviceEnv.screenHeight <= 240)//获得右半侧的起始X坐标
		        col2 = this.x + this.width - (this.slotBounds[2] * 4) - 5;
		      else {
		        col2 = this.x + (this.width >> 1);
		      }
		      int leftX = this.x + 10;
		      // sectionIdx keeps the index of the last type-7 reward for a full-width row; slotIdx
		      // counts drawn cells, so even cells go left, odd ones right, and every second cell
		      // moves down a row.
		      int sectionIdx = -1;
		      int slotIdx = 0;
		      int i = 0;
		      int dy;
		      while (i < this.itemInfo.rewards.length) {
		        switch (this.itemInfo.rewards[i].type) {
		        case 1:
		          this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 3, this.itemInfo.rewards[i].amount);
		          ++slotIdx;
		          if (slotIdx % 2 == 0) {
		            topY += FontMetrics.paddedLineHeight;
		          }
		          break;
		        case 2:
		          this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 0, this.itemInfo.rewards[i].value);
		          ++slotIdx;
		          if (slotIdx % 2 == 0)
		            topY += FontMetrics.paddedLineHeight;
		          break;
		        case 3:
		          this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 12, this.itemInfo.rewards[i].amount);
		          ++slotIdx;
		          if (slotIdx % 2 == 0) {
		            topY += FontMetrics.paddedLineHeight;
		          }
		          break;
		        case 7:
		          sectionIdx = i;

		          break;
		        case 12:
		          // Type 12 adds zero, one or two cells, matching the two checks in the
		          // constructor.
		          if (this.itemInfo.rewards[i].amount > 0) {
		            this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 13, this.itemInfo.rewards[i].amount);
		            ++slotIdx;
		            if (slotIdx % 2 == 0) {
		              topY += FontMetrics.paddedLineHeight;
		            }
		          }
		          if (this.itemInfo.rewards[i].value > 0) {
		            this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 14, this.itemInfo.rewards[i].value);
		            ++slotIdx;
		            if (slotIdx % 2 == 0)
		              topY += FontMetrics.paddedLineHeight;
		          }
		          break;
		        case 13:
		          this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 10, this.itemInfo.rewards[i].value);
		          ++slotIdx;
		          if (slotIdx % 2 == 0) {
		            topY += FontMetrics.paddedLineHeight;
		          }
		          break;
		        case 14:
		          this.drawSlot(g, slotIdx % 2 == 0 ? leftX : col2, topY, 15, this.itemInfo.rewards[i].value);
		          ++slotIdx;
		          if (slotIdx % 2 == 0) {
		            topY += FontMetrics.paddedLineHeight;
		          }
		        }
		        ++i;
		      }

		      // An odd cell count leaves a half-filled row, so step past it before the full-width
		      // rows.
		      if (slotIdx % 2 == 1) {
		        topY += FontMetrics.paddedLineHeight;
		      }
		      if (sectionIdx >= 0) {
		        // The strip runs from leftX to the end of the right column's four slots (col2 +
		        // 176); the text color comes from the reward's value.
		        g.drawImageInRect(this.widgetBackAlt, new Rect(leftX,topY,leftX + col2 + (this.slotBounds[2] * 4) - leftX,topY + FontMetrics.lineHeight));
		        this.itemIconFont.draw(g, 11, leftX + 5, topY + (FontMetrics.paddedLineHeight - this.itemIconFont.getHeight(2) >> 1));
		        UiDrawing.drawTextOutlined(g, this.itemInfo.rewards[sectionIdx].text, leftX + 5 + this.itemIconFont.getWidth(2) + 3, topY, this.itemInfo.rewards[sectionIdx].value, 0, 2);
		        topY += FontMetrics.paddedLineHeight;
		      }

		      // Small screens show one label right-aligned to end at col2 and add no row; taller
		      // screens label both columns and move down a line, matching the extra row in
		      // panelHeight.
		      if (DeviceEnv.screenHeight <= 240) {
		        UiDrawing.drawTextOutlined(g, "可选", col2 - FontMetrics.font.measureText("可选"), topY, 16776960, 0, 2);
		      } else {
		        UiDrawing.drawTextOutlined(g, "必得物品", leftX, topY, 16776960, 0, 2);
		        UiDrawing.drawTextOutlined(g, "可选物品", col2, topY, 16776960, 0, 2);
		        topY += FontMetrics.lineHeight;
		      }

		      i = 0;
		      // All four left slots are drawn. A filled slot picks one of six equal columns of
		      // iconBorder by quality, so quality q starts at q × width/6; an empty slot uses
		      // column 0, and the icon sits 10 px inside the slot.
		      while (i < 4) {
		        if (i < this.leftItems.size()) {
		          dy = ((RewardInfo)this.leftItems.elementAt(i)).getQuality();
		          g.drawImage(this.itemBorder, i * 44 + leftX, topY);
		          g.drawTransformedImage(this.iconBorder, dy * this.iconBorder.bitmap.getWidth() / 6, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0,i * 44 + leftX + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1)
		          , topY + (44 - this.iconBorder.bitmap.getHeight() >> 1));
		          ((RewardInfo)this.leftItems.elementAt(i)).drawItem(g, leftX + 10 + i * 44, topY + 10);
		        } else {
		          g.drawImage(this.itemBorder, i * 44 + leftX, topY);
		          g.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0, i * 44 + leftX + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1)
		          , topY + (44 - this.iconBorder.bitmap.getHeight() >> 1));
		        }
		        ++i;
		      }

		      i = 0;
		      // Same layout for the right slots, starting at col2.
		      while (i < 4) {
		        if (i < this.rightItems.size()) {
		          dy = ((RewardInfo)this.rightItems.elementAt(i)).getQuality();
		          g.drawImage(this.itemBorder, i * 44 + col2, topY);
		          g.drawTransformedImage(this.iconBorder, dy * this.iconBorder.bitmap.getWidth() / 6, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0,i * 44 + col2 + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1)
		          , topY + (44 - this.iconBorder.bitmap.getHeight() >> 1));
		          ((RewardInfo)this.rightItems.elementAt(i)).drawItem(g, col2 + 10 + i * 44, topY + 10);
		        } else {
		          g.drawImage(this.itemBorder, i * 44 + col2, topY);
		          g.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap.getWidth() / 6, this.iconBorder.bitmap.getHeight(), 0,i * 44 + col2 + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1)
		          , topY + (44 - this.iconBorder.bitmap.getHeight() >> 1));
		        }
		        ++i;
		      }

		      // The focus frame is 46 px square over the selected slot in either row.
		      if (this.selectedIndex < 4)
		        g.drawImageInRect(this.focusFrame, new Rect(this.selectedIndex * 44 + leftX,topY,this.selectedIndex * 44 + leftX + 44 + 2,topY + 44 + 2));
		      else if (this.selectedIndex >= 4) {
		        g.drawImageInRect(this.focusFrame, new Rect((this.selectedIndex - 4) * 44 + col2,topY,(this.selectedIndex - 4) * 44 + col2 + 44 + 2,topY + 44 + 2));
		      }
		      // Counts are drawn after the focus frame so they stay on top, anchored near each
		      // slot's bottom-right corner.
		      i = 0;
		      while (i < 4){
		        if (i < this.leftItems.size()) {
		          RewardInfo item = (RewardInfo)this.leftItems.elementAt(i);
		          UiDrawing.drawTextAdvance(g, this.smallNumberFont, String.valueOf(item.maxCount), i * 44 + leftX + 44 - 3, topY + 44 - 5);
		        }
		        ++i;
		      }

		      i = 0;
		      while (i < 4){
		        if (i < this.rightItems.size()) {
		          RewardInfo item = (RewardInfo)this.rightItems.elementAt(i);
		          UiDrawing.drawTextAdvance(g, this.smallNumberFont, String.valueOf(item.maxCount), i * 44 + col2 + 44 - 3, topY + 44 - 5);
		        }
		        ++i;
		      }

		      // The tip is built once per selection and lifted just above the slot row; a
		      // right-side tip is shifted left by the name's measured width.
		      if (this.selectedIndex < 4) {
		        if (this.selectedIndex < this.leftItems.size()) {
		          RewardInfo sel = (RewardInfo)this.leftItems.elementAt(this.selectedIndex);
		          if (sel != null) {
		            if (this.tipPanel == null) {
		              this.tipPanel = new LabelWidget(sel.getName(), this.selectedIndex * 44 + leftX + 3, topY);
		              this.tipPanel.y -= this.tipPanel.getHeight() + 1;
		            }
		            this.tipPanel.onInput(g);
		          }
		        }
		      } else if (this.selectedIndex - 4 < this.rightItems.size()) {
		        RewardInfo selRight = (RewardInfo)this.rightItems.elementAt(this.selectedIndex - 4);
		        if (selRight != null) {
		          if (this.tipPanel == null) {
		            this.tipPanel = new LabelWidget(selRight.getName(), (this.selectedIndex - 4) * 44 + col2 + 3 - FontMetrics.font.measureText(selRight.getName()), topY);
		            this.tipPanel.y -= this.tipPanel.getHeight() + 1;
		          }
		          this.tipPanel.onInput(g);
		        }
		      }

		      // The group's children draw last, over the panel.
		      super.onInput(g);
		    }
	}
	
    @Override
    public final void onTouch(int[] touch) {
        if (this.enabled) {
            super.onTouch(touch);
            // Dropping the tip makes the next onInput rebuild it at the new selection.
            this.tipPanel = null;
            // A tap on the text column moves one page forward and wraps to the first page after
            // the last.
            if ((this.scrollList != null) && (Region2.pointInRect(touch, new int[] { this.x + this.hintWidth + 25, this.y, this.scrollList.width, this.scrollList.height }))) {
                if (this.scrollList.page < this.scrollList.pageCount - 1) {
                    RichText list = this.scrollList;
                    list.page += 1;
                    if (list.page >= list.pageCount) {
                        list.page = (list.pageCount - 1);
                    }
                } else {
                    RichText list = this.scrollList;
                    if (list.pageCount > 0) {
                        list.page = 0;
                    }
                }
            }
            // Slots 0–3 use slotBounds directly, and 4–7 use the same right-column start as
            // onInput. A tap on an unselected slot selects it, and a tap on the selected slot
            // confirms it into result.
            for (int i = 0; i < 8; i++) {
                if (i < 4) {
                    if (Region2.pointInRect(touch, new int[] { this.slotBounds[0] + i * 44, this.slotBounds[1], this.slotBounds[2], this.slotBounds[3] })) {
                        if (i == this.selectedIndex) {
                            this.result = this.selectedIndex;
                        } else {
                            this.selectedIndex = i;
                        }
                    }
                } else {
                    int j = DeviceEnv.screenHeight <= 240 ? this.x + this.width - (this.slotBounds[2] * 4) - 5 : this.x + (this.width >> 1);
                    if (Region2.pointInRect(touch, new int[] { j + (i - 4) * 44, this.slotBounds[1], this.slotBounds[2], this.slotBounds[3] })) {
                        if (i == this.selectedIndex) {
                            this.result = this.selectedIndex;
                        } else {
                            this.selectedIndex = i;
                        }
                    }
                }
            }
        }
    }
	
	@Override
	public final void onKey(int keymask){
		if (this.enabled){
			super.onKey(keymask);
			this.tipPanel = null;

			if (this.scrollList != null)
			{
				// Bit 0x2 pages back and 0x4 forward, each clamped to the page range; only one of
				// them acts per call.
				if ((keymask & 0x2) != 0)
				{
					this.scrollList.page--;
					if (this.scrollList.page < 0) {
						this.scrollList.page = 0;
					}
				}
				else if ((keymask & 0x4) != 0)
				{
					this.scrollList.page++;
					if (this.scrollList.page >= this.scrollList.pageCount) {
						this.scrollList.page = (this.scrollList.pageCount - 1);
					}
				}
			}

			// Bits 0x8 and 0x10 step through all eight slots with wrap-around (0 back to 7, 7 on
			// to 0); 0x20 confirms the selection.
			if ((keymask & 0x8) != 0)
			{
				this.selectedIndex -= 1;
				this.selectedIndex = (this.selectedIndex >= 0 ? this.selectedIndex : 7);
			}
			else if ((keymask & 0x10) != 0)
			{
				this.selectedIndex += 1;
				this.selectedIndex = (this.selectedIndex > 7 ? 0 : this.selectedIndex);
			}
			else if ((keymask & 0x20) != 0)
			{
				this.result = this.selectedIndex;
			}
		}
	}
	
	public final int[] getBounds2(){
		// The right slot row as {x, y, width, height}, using the middle column start that onInput
		// uses on screens taller than 240 px.
		return new int[] { this.x + (this.width >> 1), this.slotBounds[1], this.slotBounds[2] * 4, this.slotBounds[3] };
	}
	
	@Override
	public final int getSelected(){
		// 0–3 for left slots, 4–7 for right slots.
		return this.selectedIndex;
	}
}
