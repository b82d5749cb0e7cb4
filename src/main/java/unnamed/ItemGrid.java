/*
 * Lays out reward items in a grid of 48-by-46 pixel cells. Filled cells show a level border, icon,
 * bound badge and count, and empty placeholder cells fill out the grid up to itemCount.
 * selectedIndex is shared by touch, key and scroll-arrow handling; confirming a selection copies
 * it into result for the owner to take. Scrolling moves y by one row while scrollRow tracks the
 * first visible row, so drawing and hit tests use the shifted y directly.
 */
package unnamed;

import java.util.Vector;

public final class ItemGrid extends ResultComponent {

	// **************************************************************************

	private LabelWidget	tooltip;
	private ScrollPane	scrollBar;		//滚动条控制器
	private SpriteSheet countDigits = ImageManager.loadSprite("smallnumber.pmg");
	private Image		iconBorder	= ImageManager.loadBitmapFile("ui_iconborder.png");
	private SpriteSheet	badgeImage	= ImageManager.loadSprite("itemcommon.pmg");
	private Image		itemBorder	= ImageManager.loadBitmapFile("ui_itemborder.png");				
	
	/**
	 * Cells per row, width / 48.
	 */
	public int columns;
	/**
	 * Total cells drawn, filled or empty; it can exceed items.size().
	 */
	private int itemCount;
	
	public Vector items;	//a vector of RewardInfo

	/**
	 * Index of the first visible row; each change moves y by 46 pixels in the opposite direction.
	 */
	private int scrollRow;
	private int visibleRows;
	
	private int[] highlightBounds;
	/**
	 * Linear cell index, row * columns + column, or -1 for no selection.
	 */
	int selectedIndex;
		
	// **************************************************************************
	
	ItemGrid(int x, int y, int width, int height, int itemCount) {
		this.x = x;
		this.y = y;
		this.scrollRow = 0;
		// The size is rounded down to whole cells; e.g. 336x136 gives 7 columns (336 pixels) and 2
		// visible rows (92 pixels).
		this.columns	 = width / 48;
		this.width = this.columns * 48;
		this.visibleRows = height / 46;
		this.height = this.visibleRows * 46;	
		this.itemCount = itemCount;
		
		scrollBar = new ScrollPane();
		
		// When not every cell fits in the visible rows, the area widens by 10 pixels on each side.
		if (this.itemCount > this.visibleRows* this.columns) {
			this.x -= 10;
			this.width += 20;
		} 
		
		scrollBar.setTarget(this);
		
		// The height becomes the full content height; e.g. 30 cells in 7 columns give 5 rows, or
		// 230 pixels, while visibleRows keeps the viewport size.
		this.height  = ((this.itemCount + this.columns - 1) / this.columns) * 46;
			
		// The grid starts empty; the owner assigns a Vector of RewardInfo.
		items = new Vector(1);
		
		this.enabled = true;
		
		selectedIndex = -1;
		result = -1;
	}
	
	// **************************************************************************

	@Override
	public final void update() {
		if(scrollBar != null){
			scrollBar.update();
		}
	}

	@Override
	public final void onInput(ScreenGraphics graphics) {
		if (enabled) {
			// Cells are placed by i % columns and i / columns; e.g. i = 9 with 7 columns lands at
			// column 2, row 1, offset (96, 46).
			for (int i = 0; i < itemCount; ++i) {
				if(i < items.size()){		
					RewardInfo item	= (RewardInfo)items.elementAt(i);

					// The level selects one of six equal cells in the iconBorder strip, centered
					// in the 44-pixel slot.
					graphics.drawImage(
						itemBorder, x + (i % columns) * 48, y + (i / columns) * 46);
					
					//ICON BORDER			

					graphics.drawTransformedImage(
							iconBorder, item.getLevel() * iconBorder.bitmap.getWidth() / 6, 0,
							iconBorder.bitmap.getWidth() / 6, iconBorder.bitmap.getHeight(), 0,
							x + ((44 - iconBorder.bitmap.getWidth() / 6) >> 1) + i % columns * 48,
							y + ((44 - iconBorder.bitmap.getHeight()) >> 1) + i / columns * 46
							);	
					
					item.drawItem(
						graphics, x + 10 + (i % columns) * 48, y + 10 + (i / columns) * 46);

					if (i == selectedIndex) {
						highlightBounds = UiDrawing.drawBorderedFrame(
								graphics, 0xffff00, 
								x + (selectedIndex % columns) * 48, y + (selectedIndex / columns) * 46,  46,  46, 0, 
								highlightBounds);
					} 

					// Bound items get badge frame 9 at the cell's bottom-left.
					if (item.isBound()) {	//绑定
						badgeImage.drawFrame(
							graphics, 9, x + 2 + (i % columns) * 48,
							y + ((1 + i / columns) * 46) - badgeImage.getHeight(9), 0
						);
					}

					// The count is shown only when cost > 1 and maxCount > 0, right-aligned 2
					// pixels inside the cell and 7 pixels above its bottom.
					if (item.cost > 1 && item.maxCount > 0) { //显示数量
						UiDrawing.drawTextAdvance(
							graphics, countDigits, String.valueOf(item.maxCount),
							x + ((1 + i % columns) * 48) - 2 - UiDrawing.measureText(
								countDigits, String.valueOf(item.maxCount)),
								y + ((1 + i / columns) * 46) - 7
							);
					}
				}else{
					// Empty cells use the level-0 border cell.
					graphics.drawImage(
							itemBorder, x + (i % columns) * 48, y + (i / columns) * 46);
					
						//ICON BORDER				
					
						graphics.drawTransformedImage(
								iconBorder, 
								0, 0,
								iconBorder.bitmap.getWidth() / 6, iconBorder.bitmap.getHeight(), 0,
								x + ((44 - iconBorder.bitmap.getWidth() / 6) >> 1) + i % columns * 48,
								y + ((44 - iconBorder.bitmap.getHeight()) >> 1) + i / columns * 46
								);	
				}
			}

			// The tooltip exists only while the selection is a filled cell; otherwise it is
			// dropped.
			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				RewardInfo item = (RewardInfo)items.elementAt(selectedIndex);
				
				if (tooltip == null) {
					// The width is the name width plus 10, capped at two thirds of the grid width.
					tooltip = new LabelWidget(
						item.getName(), 
						(this.width * 2)/3 > FontMetrics.font.measureText(item.getName()) + 10 ?FontMetrics.font.measureText(item.getName()) + 10 : (this.width * 2)/3);
					
					// In the left half of the columns the tooltip starts at the cell, pulled back
					// so it stays within the right edge; in the right half it ends at the cell's
					// right edge and is kept at or right of x.
					if(selectedIndex % columns < (columns >> 1)){
						tooltip.x = selectedIndex % columns * 48
								< this.width - tooltip.getWidth() ? x + selectedIndex % columns * 48
								: x + this.width - tooltip.getWidth() ;
					}else{
						tooltip.x = (selectedIndex % columns + 1) * 48
								- tooltip.getWidth() > 0 ? x + (selectedIndex % columns + 1) * 48
								- tooltip.getWidth() : x;
					}
					
					// Rows in the lower half of the visible area put the tooltip above the cell,
					// and other rows put it below.
					if((selectedIndex / columns - this.scrollRow) >= (visibleRows >> 1)){
						tooltip.y = y + selectedIndex / columns * 46
								- tooltip.getHeight() - 2 ;
					}else{
						tooltip.y = y + selectedIndex / columns * 46
								 + 46
								 ;
					}					
				}
				
				if (tooltip != null) {
					tooltip.onInput(graphics);
				}
			} else {
				tooltip = null;
			}
		}
	}

	@Override
	public final void onTouch(int[] point) {
		if (enabled) {
			tooltip = null;
			
			if(scrollBar == null){				
				if (Region2.containsPoint(point, this)) {
					// e.g. a point (110, 60) from the grid origin with 7 columns gives 2 + 1*7 =
					// 9.
					int selected = (point[0] - x) / 48 + (point[1] - y) / 46 * columns;

					if (selected >= 0 && selected < itemCount) {
						// Touching the already selected cell confirms it into result; another cell
						// only moves the selection.
						if (selected == selectedIndex) {
							result = selectedIndex;
						} else {
							selectedIndex = selected;
						}
					}
				} else {
					result	= -1;
				}
				
			}else if(Region2.containsPoint(point, scrollBar)){
				if(height > scrollBar.getHeight()){
					// The rightmost 20 pixels of the pane act as arrows: the top half moves up a
					// row (to -1 from the first row), the bottom half moves down a row.
					if (point[0] > scrollBar.x + scrollBar.getWidth() - 20){				
						if(pointInRect(point, new int[]{scrollBar.x + scrollBar.getWidth() - 20, 
								scrollBar.y,
								20, scrollBar.getHeight() >> 1})){
							if(selectedIndex < columns){
								selectedIndex = -1;
							}else{
								selectedIndex -= columns;
							}
						} else if (pointInRect(point, new int[]{scrollBar.x + scrollBar.getWidth() - 20, 
								scrollBar.y + (scrollBar.getHeight() >> 1),
								20, scrollBar.getHeight() >> 1})){
							if (selectedIndex == -1){
								selectedIndex = 0;
							} else {
								if (selectedIndex <= itemCount - columns - 1){
									selectedIndex += columns;
								} else if ((selectedIndex + columns)/columns == itemCount/columns){
									selectedIndex = itemCount - 1;
								}
							}
						}
						
						// The view scrolls at most one row per touch to keep the selected row
						// visible; -1 / columns is 0, so a cleared selection scrolls toward row 0.
						int selected = selectedIndex/columns;
						if (selected < scrollRow && scrollRow > 0) {
							scrollRow--;
							y += 46;
						} else if (selected >= scrollRow + visibleRows 
								&& scrollRow + visibleRows < (itemCount + columns - 1) / columns) {
							scrollRow++;
							y -= 46;
						}
					}else{
						int selected = (point[0] - x) / 48 + (point[1] - y) / 46 * columns;

						if (selected >= 0 && selected < itemCount) {
							if (selected == selectedIndex) {
								result = selectedIndex;
							} else {
								selectedIndex = selected;
							}
						}
					}
				}else{
					int selected = (point[0] - x) / 48 + (point[1] - y) / 46 * columns;

					if (selected >= 0 && selected < itemCount) {
						if (selected == selectedIndex) {
							result = selectedIndex;
						} else {
							selectedIndex = selected;
						}
					}
				}
			}else{
				// A touch outside the pane resets result to -1.
				result	= -1;
			}
		}
	}

	/**
	 * Handles keyboard/button input.
	 */
	@Override
	public final void onKey(int keyState) {
		// After the key is handled, the same one-row scroll as the touch arrows keeps the
		// selection visible.
		if (enabled) {
			tooltip = null;
			
			if ((keyState & 8) != 0) {			// previous item
				// From -1 both the previous and next keys land on 0.
				--selectedIndex;
				
				if ((selectedIndex) < 0) {
					selectedIndex = 0;
				}
			} else if ((keyState & 0x10) != 0) {	// next item
				++selectedIndex;
				
				if ((selectedIndex) > (itemCount - 1)) {
					selectedIndex = itemCount - 1;
				}
			} else if ((keyState & 4) != 0) {		// next row
				if (selectedIndex == -1){
					selectedIndex = 0;
				} else if (selectedIndex <= itemCount - columns - 1){
					selectedIndex += columns;
				} else if ((selectedIndex + columns)/columns <= itemCount/columns){
					selectedIndex = itemCount - 1;
				}
			} else if ((keyState & 2) != 0) {		// previous row
				if (selectedIndex >= columns)
					selectedIndex -= columns;
			} else if ((keyState & 0x60) != 0) {	// confirm
				// Confirm copies the selection even when it is -1.
				result		= selectedIndex;
			}
			
			int selected = selectedIndex/columns;
			if (selected < scrollRow && scrollRow > 0) {
				scrollRow--;
				y += 46;
			} else if (selected >= scrollRow + visibleRows 
					&& scrollRow + visibleRows < (itemCount + columns - 1) / columns) {
				scrollRow++;
				y -= 46;
			}
		}
	}

	
	/**
	 * With a ScrollPane, drawing goes through the pane, which was given this grid as its target.
	 */
	public final void drawContents(ScreenGraphics graphics) {
		if (enabled) {			
			if(scrollBar == null){
				onInput(graphics);
			}else{
				scrollBar.onInput(graphics);
			}			
		}
	}
	
	
	
}
