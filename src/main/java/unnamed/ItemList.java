/*
 * Keeps a vertical list of multi-column text rows, draws it, and turns touches and key bits into a
 * selected row or a confirmed result for its owning SelectorWidget. Rows are Vectors of ListItem,
 * laid out with the column widths from setWidths and stacked one padded line apart from y.
 * Scrolling moves y up or down one line per row while topIndex tracks the first visible row. The
 * list writes the owner's result when a row is confirmed and clears the owner's locked flag when
 * input runs off its ends or lands outside it.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class ItemList extends ResultComponent {
	/**
	 * Each element is one row: a Vector holding one ListItem per column, read in the same order as
	 * widths.
	 */
	public Vector items;
	int[] widths;
	ScrollPane scrollBar;
	public int selected;
	/**
	 * Index of the column that took the leftover width in setWidths, or -1 when every column had a
	 * fixed width.
	 */
	int emptySlot;
	/**
	 * visibleCount is fixed from the height given to the constructor, before addRow overwrites
	 * height with the content height.
	 */
	int topIndex, visibleCount;
	/**
	 * Unscrolled top of the list; while scrolled, y equals initialY minus topIndex times the
	 * padded line height.
	 */
	private int initialY;
	private Image dividerImage;
	private SelectorWidget owner;
	private Image focusImage;

	ItemList(SelectorWidget owner, int x, int y, int width, int height) {
		this.owner = owner;
		this.x = x;
		initialY = y;
		this.y = y;
		this.width = width;
		this.height = height;
		this.items = new Vector();
		this.selected = -1;
		emptySlot = -1;
		super.enabled = true;
		topIndex = 0;
		// For example, a height of 100 with a padded line height of 20 gives 5 visible rows.
		visibleCount = this.height / FontMetrics.paddedLineHeight;
		focusImage = ImageManager.loadBitmap(R.drawable.ui_list_foucs);
		dividerImage = ImageManager
				.loadBitmapFile("ui_dotted_line.png");
	}

	@Override
	public final void update() {
		if (scrollBar != null)
			scrollBar.update();
	}

	@Override
	public final void setWidth(int width) {
		this.width = width;
		// Resets the stretch column to zero so setWidths hands it the gap left over from the new
		// width.
		if (widths != null && emptySlot != -1) {
			widths[emptySlot] = 0;
			setWidths(widths);
		}
	}

	final void addRow(Vector row) {
		items.addElement(row);
		// Height now tracks the full content, which the drawing and touch code compare with the
		// scroll pane's height to decide whether scrolling applies.
		this.height = (items.size() * FontMetrics.paddedLineHeight);
	}

	public final void clearItems() {
		items.removeAllElements();
		selected = -1;
		topIndex = 0;
		// Undoes all scrolling, since y was shifted one line per scrolled row.
		y = initialY;
		height = 0;
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			for (int i = 0; i < items.size(); i++) {
				Vector item = (Vector) items.elementAt(i);
				int offset = 0;
				for (int j = 0; j < widths.length; j++) {
					ListItem listItem = (ListItem) item.elementAt(j);
					switch (listItem.align) {
					case 1:
						// Centered: the shift binds looser than the minus, so a column 80 wide
						// with text 30 wide starts the text 25 pixels in.
						UiDrawing.drawTextOutlined(g, listItem.text, x + offset
								+ (widths[j] - FontMetrics.font.measureText(listItem.text) >> 1), y
								+ FontMetrics.paddedLineHeight * i + 1, listItem.color,
								0x000000, 3);
						break;
					case 2:
						// Right-aligned with a 2 pixel margin from the column's right edge.
						UiDrawing.drawTextOutlined(g, listItem.text, x + offset
								+ widths[j] - FontMetrics.font.measureText(listItem.text) - 2, y
								+ FontMetrics.paddedLineHeight * i + 1, listItem.color,
								0x000000, 3);
						break;
					default:
						UiDrawing.drawTextOutlined(g, listItem.text, x + offset + 1, y
								+ FontMetrics.paddedLineHeight * i + 1, listItem.color,
								0x000000, 3);
					}
					offset += widths[j];
				}
				// Tiles the divider under each row as many whole times as it fits in the list
				// width; any remainder is left blank.
				for (int k = 0; k < width / dividerImage.bitmap.getWidth(); k++)
					g
							.drawImage(dividerImage, x
									+ dividerImage.bitmap.getWidth() * k, y
									+ FontMetrics.paddedLineHeight * i
									+ FontMetrics.paddedLineHeight + 1);
			}
			if (owner.checked) {
				// With nothing selected, the first row's highlight blinks, shown for 5 frames and
				// hidden for the next 5.
				if (selected == -1 && (GameMain.frameCount / 5 % 2 == 0)) {
					// When the content is taller than the scroll pane, the highlight is 2 pixels
					// narrower.
					if ((scrollBar != null)
							&& (height > scrollBar.getHeight())) {
						g
								.drawImageInRect(focusImage, new Rect(x, y + 1,
										x + width - 2, y + FontMetrics.paddedLineHeight - 2));
					} else
						g.drawImageInRect(focusImage, new Rect(x, y + 1,
								x + width, y + 1 + FontMetrics.paddedLineHeight - 2));
				} else if (selected != -1) {
					if (scrollBar != null
							&& height > scrollBar.getHeight())
						g.drawImageInRect(focusImage, new Rect(x, y
								+ selected * FontMetrics.paddedLineHeight + 1, x + width
								- 2, y + selected * FontMetrics.paddedLineHeight + 1
								+ FontMetrics.paddedLineHeight - 2));
					else
						g.drawImageInRect(focusImage, new Rect(x, y
								+ selected * FontMetrics.paddedLineHeight + 1, x + width,
								y + selected * FontMetrics.paddedLineHeight + 1
										+ FontMetrics.paddedLineHeight - 2));
				}
			}
		}
	}

	public final void paintAll(ScreenGraphics g) {
		if (enabled) {
			// With a scroll pane, drawing goes through the pane, which SelectorWidget sets up with
			// this list as its target.
			if (scrollBar == null)
				onInput(g);
			else
				scrollBar.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] touch) {
		if (enabled) {
			if (scrollBar == null) {
				if (containsPoint(touch, this)) {
					// Row is absolute because y already includes the scroll offset: with y at 100
					// and a line height of 20, a touch at 145 gives row 2.
					int row = (touch[1] - y) / FontMetrics.paddedLineHeight;
					if (row >= 0 && row < items.size()) {
						// A first tap selects a row and a second tap on the same row confirms it
						// as the owner's result.
						if (row == selected) {
							owner.result = selected;
						} else {
							selected = row;
						}
					}
				} else {
					owner.locked = false;
				}
			} else if (containsPoint(touch, scrollBar)) {
				if (height > scrollBar.getHeight()) {
					// touches on the right 20 pixels act as up/down arrows
					if (touch[0] > scrollBar.x + scrollBar.getWidth() - 20) {
						// Upper half of the arrow strip moves the selection up, the lower half
						// moves it down.
						if (pointInRect(
								touch,
								new int[] {
										scrollBar.x + scrollBar.getWidth() - 20,
										scrollBar.y, 20,
										scrollBar.getHeight() >> 1 })) {
							if (selected > 0) {
								--selected;
							}
						} else if (pointInRect(
								touch,
								new int[] {
										scrollBar.x + scrollBar.getWidth() - 20,
										scrollBar.y + (scrollBar.getHeight() >> 1),
										20, scrollBar.getHeight() >> 1 })) {
							if (selected < items.size() - 1) {
								selected++;
							}
						}
						// Scrolls at most one row per touch to follow a selection that left the
						// visible window.
						if (selected < topIndex && topIndex > 0) {
							topIndex--;
							y += FontMetrics.paddedLineHeight;
						} else if (selected >= topIndex + visibleCount
								&& topIndex + visibleCount < items.size()) {
							topIndex++;
							y -= FontMetrics.paddedLineHeight;
						}
					} else {
						int row = (touch[1] - y) / FontMetrics.paddedLineHeight;
						if (row >= 0 && row < items.size()) {
							if (row == selected) {
								owner.result = selected;
							} else {
								selected = row;
							}
						}
					}
				} else {
					int row = (touch[1] - y) / FontMetrics.paddedLineHeight;
					if (row >= 0 && row < items.size()) {
						if (row == selected) {
							owner.result = selected;
						} else {
							selected = row;
						}
					}
				}
			} else {
				owner.locked = false;
			}
		}
	}

	@Override
	public final void onKey(int key) {
		if (enabled) {
			// Bit 4 moves forward, bit 2 back and bit 32 confirms; from -1, a forward step selects
			// row 0. Stepping past either end clears the owner's lock instead of moving.
			if ((key & 4) != 0) {
				if (selected < items.size() - 1)
					selected++;
				else
					owner.locked = false;
			}
			if ((key & 2) != 0) {
				if (selected > 0)
					selected--;
				else
					owner.locked = false;
			}
			if ((key & 32) != 0 && selected != -1) {
				owner.result = selected;
			}
			if (selected < topIndex && topIndex > 0) {
				topIndex--;
				y += FontMetrics.paddedLineHeight;
			} else if (selected >= topIndex + visibleCount
					&& topIndex + visibleCount < items.size()) {
				topIndex++;
				y -= FontMetrics.paddedLineHeight;
			}
		}
	}

	// the first zero-width column takes the remaining width
	final void setWidths(int[] widths) {
		if (widths == null)
			return;
		emptySlot = -1;
		int w = 0;
		for (int i = 0; i < widths.length; i++) {
			w += widths[i];
		}
		// For example, width 200 and widths {50, 0, 70} give a gap of 80, so column 1 becomes 80
		// and emptySlot becomes 1.
		int gap = width - w;
		for (int i = 0; i < widths.length; i++) {
			if (widths[i] == 0) {
				widths[i] = gap;
				emptySlot = i;
				break;
			}
		}
		// Keeps the caller's array, which the loop above has changed in place.
		this.widths = widths;
	}
}
