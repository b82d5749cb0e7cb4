/*
 * Shows a centered popup with one item's icon, colored name and paged text. On the first page,
 * when starCount is positive, it also shows a row of four star slots holding reward icons that can
 * be selected. The constructor sizes the panel from the screen, places the close button and builds
 * the paged text; onInput then draws the frame, header, text, star row and page hint in that
 * order. onTouch and onKey share selectedItem and pageText.page and refresh the page label after
 * each page change. Closing is reported by setting result, which starts at -1, to -2.
 */
package unnamed;

public final class ItemDetailPanel extends ResultComponent {
	//提供装备属性查看

	// **************************************************************************

	private Image		closeImage	= ImageManager.loadBitmapFile("ui_close.png");
	private Image		iconBorder	= ImageManager.loadBitmapFile("ui_iconborder.png");
	private SimpleSprite mosaic		= ImageManager.loadTile("equipmosaic.apg");
	private SpriteSheet	itemCommon	= ImageManager.loadSprite("itemcommon.pmg");
	private Image		itemBorder	= ImageManager.loadBitmapFile("ui_itemborder.png");
	
	/**
	 * Page hint text, rebuilt by updatePageLabel after every page change; onInput only draws it.
	 */
	private String		pageLabel;
	private ItemData	itemInfo;
	private RichText	pageText;
	/**
	 * Index of the highlighted star slot, or -1 when there are no reward items.
	 */
	private int 		selectedItem;
	/**
	 * Name label for the selected reward, built lazily in onInput and set to null on every touch
	 * or key so it is rebuilt for the new selection.
	 */
	private LabelWidget tooltip;
	/**
	 * Number of filled slots among the four drawn in the star row; zero hides the row and its
	 * touch handling.
	 */
	private int 		starCount;
	private RewardInfo[] items;
	
	/**
	 * Each bounds array is passed into the next UiDrawing call and replaced by its return value.
	 */
	private int[]		frameBounds;
	private int[]		overlayBounds; 	
	private int[]		closeBounds;
	 
	// **************************************************************************

	public ItemDetailPanel(ItemData item, String text, int starCount, RewardInfo[] items) {
		enabled = true;
		
		result 		= -1;
		
		this.itemInfo	= item;

		this.width 	= DeviceEnv.hudHeight - 10;
		
		// Screens 240 pixels tall or less keep a 50-pixel margin, taller ones 70.
		this.height	= DeviceEnv.screenHeight <= 240 ? 
				DeviceEnv.screenHeight - 50 : 
				DeviceEnv.screenHeight - 70;
		
		this.x = ((DeviceEnv.screenWidth - width) >> 1);
		// Centered in the screen height minus 30, so the panel sits above the middle; e.g.
		// screenHeight 320 gives height 250 and y = (320-30-250)/2 = 20.
		this.y = ((DeviceEnv.screenHeight - 30 - height) >> 1);
		
		// The close button is centered on the panel's top-right corner, then moved 2 pixels left
		// and 2 down.
		closeBounds = new int[] {
				x + width - (closeImage.bitmap.getWidth() >> 1) - 2, 
				y - (closeImage.bitmap.getHeight() >> 1) + 2,
				closeImage.bitmap.getWidth(), closeImage.bitmap.getHeight()
		};
		
		this.starCount	= starCount;
		this.items		= items;
		
		if (text != null) {
			if (this.starCount > 0) {
				
				// Two leading newlines leave two blank lines at the top of page 0, where the star
				// row is drawn over the text; the text area loses one line for the page hint and
				// 44 pixels.
				pageText = new RichText("\n\n" + text, width - 10, height - FontMetrics.paddedLineHeight - 22 *2 );
				
			} else {
				
				pageText = new RichText(text, width - 10, height - FontMetrics.paddedLineHeight - 22 *2 );
				
			}
		}
		
		if (this.items != null && this.items.length > 0) {
			selectedItem = 0;
		} else {
			selectedItem = -1;
		}
		updatePageLabel();
	}

	private void updatePageLabel() {
		StringBuffer sBuffer = new StringBuffer();

		// page is 0-based, so page 0 of 3 pages reads (1/3).
		this.pageLabel = (sBuffer.append("点击翻页(").append(pageText.page + 1)
				.append("/").append(pageText.pageCount).append(")")).toString();
	}

	/**
	 * Width of the first mosaic frame, taken from the packed frame table.
	 */
	private int mosaicFrameWidth() {
		int frame = mosaic.findFrameEntry(0, 0);

		// A negative entry gives width 0; otherwise the top 8 bits pick the frameInfo entry, whose
		// upper 16 bits hold the width.
		return frame < 0 ? 0 : mosaic.frameInfo[frame >>> 24] >> 16 & 0xffff;
	}

	// **************************************************************************

	@Override
	public final void update() {
	}

	/**
	 * Nothing is drawn while disabled.
	 */
	@Override
	public final void onInput(ScreenGraphics graphics) {
		if (enabled) {
			frameBounds = UiDrawing.drawAlphaFrame(
			graphics, 0xb33f5865, 
			x, y, width, height, 2, 
			frameBounds);
			
			overlayBounds = UiDrawing.drawBorderedFrame(
			graphics, 0x7dfbbb,
			x, y, width, height, 2,
			overlayBounds)
			; 
			
			if (GameGlobals.paused) {
				graphics.drawImage(closeImage, closeBounds[0], closeBounds[1]);
			}
			
			if (itemInfo != null) {
				// The 44-pixel item slot gets its border, then the level's cell of iconBorder, a
				// strip of six equal cells; e.g. level 2 on a 240-wide strip draws the 40-pixel
				// cell starting at 80, centered in the slot.
				graphics.drawImage(
					itemBorder, 
					x + 2, y + 2
				);
				
				//ICON BORDER
				 graphics.drawTransformedImage(
				 iconBorder, itemInfo.getLevel() * iconBorder.bitmap.getWidth() / 6, 0,
				 iconBorder.bitmap.getWidth() / 6, iconBorder.bitmap.getHeight(), 0,
				 x + 2 + ((44 - iconBorder.bitmap.getWidth() / 6) >> 1),
				 y + 2 + ((44 - iconBorder.bitmap.getHeight()) >> 1)
				 );

				itemInfo.drawItem(
					graphics,
					x + 10 + 2, y + 10 + 2
				); 

				// Bound items get itemCommon frame 9 at the slot's bottom-left.
				if (itemInfo.isBound()) {
					itemCommon.drawFrame(
						graphics, 9, 
						x + 2, y + 2 + 44 
									- itemCommon.getHeight(9), 0
					);
				}

				// The name sits right of the slot, vertically centered on it, colored by item
				// level.
				UiDrawing.drawTextOutlined(graphics, itemInfo.getName(), x + 2 + itemBorder.bitmap.getWidth() + 2, 
						y + 2 + ((itemBorder.bitmap.getHeight() - FontMetrics.paddedLineHeight) >> 1), 
						ItemData.qualityColors[itemInfo.getLevel()], 0, 2);
				
			}

			
			if (pageText != null) {
				// Text starts just below the header row.
				int py = y + 2 + itemBorder.bitmap.getHeight() + 2;
				pageText.drawAligned(
					graphics, x + 5, py, 
					0xffffff, 0, 0);	

				if (pageText.page == 0 && starCount > 0) {
					int px = x + 5;

					// Later slots step by the frame width plus 2 pixels.
					px += mosaicFrameWidth() >> 1;

					// (h << 1) >> 1 equals h, so the row sits one line below the text top, inside
					// the blank lines the constructor added.
					py += (FontMetrics.paddedLineHeight << 1) >> 1;

					// Four slots are drawn in every case: frame 0 for filled, frame 1 for empty,
					// e.g. starCount 2 fills slots 0 and 1.
					for (int i = 0; i < 4; ++i) {
						if (i < starCount) {
							mosaic.drawFrame(graphics, 0, 0, px + (mosaicFrameWidth() + 2) * i, py);
						} else {
							mosaic.drawFrame(graphics, 1, 0, px + (mosaicFrameWidth() + 2) * i, py);
						}
					}

					// Draw items.
					if (items != null) {
						for (int j = 0; j < items.length; ++j) {
							// Both axes are offset by -22+10-1 = -13: half a 44-pixel slot back,
							// then the usual 10-pixel icon inset less one.
							items[j].drawItem(graphics, 
									px + (mosaicFrameWidth() + 2) * j - (44 
											>> 1) + 10 - 1, 
									py 
									- (44 
											>> 1) + 10 - 1);						
						}
					}
					
					// Draw the selected item.
					if (selectedItem != -1) {
						mosaic.drawFrame(graphics, 2, 0, 
								px + (mosaicFrameWidth() + 2) * selectedItem, py);
					
						// Keys can move the selection up to starCount-1, past the last reward, so
						// the tooltip is shown only for indexes that have an item.
						if (selectedItem < items.length ) {
							if(this.tooltip == null){
								tooltip = new LabelWidget(
										items[selectedItem].getName(), selectedItem * (mosaic.getFrameAttr(0, 0) + 2) + px,
										py + 22 + 10);
							}
							tooltip.onInput(graphics);
						} 
					}
					
				}

				// Indicate page-flipping.
				if (pageText.pageCount > 1) {
					// The hint is centered on the panel's bottom line and shown only when there is
					// more than one page.
					UiDrawing.drawTextOutlined(graphics, pageLabel, x + ((width - FontMetrics.font.measureText(pageLabel)) >> 1),
							y + height - FontMetrics.paddedLineHeight,
							0xffff00, 0, 2);
				}
			}
		}
	}

	/**
	 * A touch on the close button or outside the panel sets result to -2. Inside, on page 0 with
	 * stars, a touch in the star strip only changes the selection; any other touch inside turns
	 * the page.
	 */
	@Override
	public final void onTouch(int[] point) {
		if (enabled) {
			tooltip = null;
			
			if(pointInRect(point, closeBounds)){
				result = -2;
			}else if (containsPoint(point, this)) {
				
				//Choice items
				if (pageText.page == 0 && starCount > 0) {
					int[] bounds = new int[4];
					
					//Test star bounds of items
					bounds[0] = x + 5;
					bounds[1] = y + 2 + itemBorder.bitmap.getHeight() + 2;
					// The strip spans four slot steps (<< 2) and is two text lines tall; e.g. a
					// 30-pixel frame gives 128 pixels.
					bounds[2] = ((mosaicFrameWidth() + 2) << 2);
					bounds[3] = FontMetrics.paddedLineHeight << 1;
					
					if (pointInRect(point, bounds)) {
						//Touch each item in the star row
						for (int i = 0; i < starCount; ++i) {
							// Only the first starCount slots are tested, each with a 46x46 box
							// centered on its slot and in the two-line band.
							bounds = new int[4];
							bounds[0] = x + 5 + (mosaicFrameWidth() + 2) * i + ((mosaicFrameWidth() - 44 
									) >> 1);
							bounds[1] = y + 2 + itemBorder.bitmap.getHeight() + 2 + ((FontMetrics.paddedLineHeight << 1) - 44 
									- 2 >> 1);
							bounds[2] = 44 
									+ 2;
							bounds[3] = 44 
									+ 2;
							
							if (pointInRect(point, bounds)) {
								selectedItem = i;
							}
						}
						
						// The touch is consumed even when no slot is hit, so touching the strip
						// never turns the page.
						return;
					}
				}
			
				//Not choice items
				if (pageText.page < pageText.pageCount - 1) {
					// Before the last page the text steps forward, and from the last page it wraps
					// to 0; with 3 pages touches go 0, 1, 2, 0.
					if (++pageText.page >= pageText.pageCount) {
						pageText.page = pageText.pageCount - 1;
					}
	
					updatePageLabel();
				} else {
					// With no pages the page index is left as it is.
					if (pageText.pageCount > 0) {
						pageText.page = 0;
					}
	
					updatePageLabel();
				}
			} else {
				result	= -2;
			}
		}
	}

	/**
	 * Only the first matching key bit is handled, in the order tested.
	 */
	@Override
	public final void onKey(int keyState) {
		if (enabled) {
			tooltip = null;
			
			if ((keyState & 8) != 0) {			// previous item
				// -1 means there are no rewards, so the item keys do nothing; otherwise the
				// selection is clamped to 0..starCount-1, e.g. with starCount 3 repeated next
				// presses stop at 2.
				if (selectedItem != -1) {
					--selectedItem;

					if (selectedItem < 0) {
						selectedItem = 0;
					}
				}
			} else if ((keyState & 0x10) != 0) {	// next item
				if (selectedItem != -1) {
					++selectedItem;

					if (selectedItem > starCount - 1) {
						selectedItem = starCount - 1;
					}
				}
			} else if ((keyState & 2) != 0) {		// previous page
				// The page keys clamp at both ends without wrapping, unlike the flip key below.
				if (--pageText.page < 0) {
					pageText.page = 0;
				}

				updatePageLabel();
			} else if ((keyState & 4) != 0) {		// next page
				if (++pageText.page >= pageText.pageCount) {
					pageText.page = pageText.pageCount - 1;
				}

				updatePageLabel();
			} else if ((keyState & 0x200000) != 0) {	// flip page, wrapping around
				if (pageText != null) {
					if (pageText.page < pageText.pageCount - 1) {
						if (++pageText.page >= pageText.pageCount) {
							pageText.page = pageText.pageCount - 1;
						}
		
						updatePageLabel();
					} else {
						if (pageText.pageCount > 0) {
							pageText.page = 0;
						}
		
						updatePageLabel();
					}
				}
			} else if ((keyState & 0xe0) != 0) {	// close
				// Any of the three bits in 0xe0 closes the panel.
				result	= -2;
			}
		}
	}
	
}
