/*
 * Wraps an ItemGrid in a fixed 356-pixel-wide centered dialog with a background, an optional title
 * and a close button. Touches inside the dialog are forwarded to the grid, and every key reaches
 * it while the dialog is enabled. takeResult returns the grid's result unless that is -1, and only
 * then falls back to the dialog's own close code.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class ItemGridDialog extends ResultComponent {

	// **************************************************************************
	
	private Image		closeImage	= ImageManager.loadBitmapFile("ui_close.png");
	private Image backImage			= ImageManager.loadBitmap(R.drawable.ui_widget_back3);
	
	public  ItemGrid	itemGrid;
	private String		title;
	private int[]		closeBounds;
	
	public 	int			slotCount;
	
	// **************************************************************************

	public ItemGridDialog(int capacity, String title, Vector items) {
		
		this.slotCount = capacity;
		this.title = title;	
		
		width	= 356;
		height	= 138 + 2 + closeImage.bitmap.getHeight();
		
		if(title != null && !"".equals(title)){
			// A non-empty title adds one text line to the height.
			height += (FontMetrics.paddedLineHeight);
		}
		
		x 		= ((DeviceEnv.screenWidth - width) >> 1);
		y 		= ((DeviceEnv.screenHeight - height) >> 1);
		
		closeBounds = new int[] {
				x + width - closeImage.bitmap.getWidth(), 
				y, closeImage.bitmap.getWidth(), closeImage.bitmap.getHeight()
		};
		
		// At least 21 cells are laid out (three rows of the 7 columns that 336 pixels give), so
		// short lists show empty slots.
		itemGrid = new ItemGrid(x + 10, y + 2 + closeImage.bitmap.getHeight(), width - 20, height - 4 - closeImage.bitmap.getHeight(), items.size() > 21 ? items.size() : 21);

		if (items.size() > 0) {
			
			// The same Vector is assigned, so later changes to it show in the grid.
			itemGrid.items = items;
			
			itemGrid.selectedIndex = 0;
		}
		
		result		= -1;
		enabled 	= true;
	}
	
	// **************************************************************************
	
	/**
	 * Returns the currently selected item, if any.
	 */ 
	public final RewardInfo getSelectedItem() {
		RewardInfo item = null;
		
		// Returns null for no selection or for an empty placeholder cell.
		if (itemGrid.selectedIndex < itemGrid.items.size() && 
				itemGrid.selectedIndex >= 0) {
			item = (RewardInfo)itemGrid.items.elementAt(itemGrid.selectedIndex);
		}
		
		return item;
	}

	// **************************************************************************
	
	@Override
	public final void update() {
		itemGrid.update();
	}

	@Override
	public final void onInput(ScreenGraphics graphics) {
		if (enabled) {
			graphics.drawImageInRect(backImage, 
					new Rect(x, y, x + width, y + height));
			
			if (GameGlobals.paused) {
				graphics.drawImage(closeImage, closeBounds[0], closeBounds[1]);
			}
			
			if(title != null && !"".equals(title)){
				UiDrawing.drawTextOutlined(graphics, this.title, x + ((width - FontMetrics.font.measureText(this.title)) >> 1), 
						this.y,
						0xffff00, 0, 2);
			}
					
			itemGrid.drawContents(graphics);
		}
		
	}

	@Override
	public final void onTouch(int[] point) {
		if (enabled) {
			
			// A close-button touch returns before the grid sees it.
			if(pointInRect(point, closeBounds)){
				result = -2;
				
				return;
			}
			
			if (containsPoint(point, this)) {
				itemGrid.onTouch(point);
			} else {
				// A touch outside the dialog also disables it.
				result	= -2;
				enabled	= false;
			}
		}
	}

	@Override
	public final void onKey(int keyState) {
		if (enabled) {
			if ((keyState & 0x80) != 0) {	// close
				result = -2;
			}

			// The grid still receives the key after a close request.
			itemGrid.onKey(keyState);
		}
	}

	@Override
	public final int takeResult() {
		// The grid's result comes first; only if it is -1 is the dialog's result returned and
		// reset to -1.
		int n = itemGrid.takeResult();

		if (n == -1) {
			n		= result;
			result	= -1;
		}

		return n;
	}
}
