/*
 * A titled, multi-column selection list that owns an ItemList and forwards all drawing, touch and
 * key input to it. The list reads this widget's checked flag and writes its result and locked
 * fields, so result stays -1 until a row is confirmed. setItemsWithWidths must run before
 * setItems: it sets the column count that each added row must match, and it sets enabled, which
 * gates drawing. Header labels are drawn across the top row using the list's column widths.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class SelectorWidget extends ToggleWidget {

	public ItemList itemList;

	private Image titleImage;

	private Image backImage;

	private String[] labels;

	public SelectorWidget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		result = -1;

		backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
		titleImage = ImageManager.loadBitmap(R.drawable.ui_text_title);

		// the list starts below the title row
		itemList = new ItemList(this, x + 10 + 5 + 4, y + 10 + 2 + FontMetrics.paddedLineHeight, width - 38,
				height - 24 - FontMetrics.paddedLineHeight);
		itemList.scrollBar = new ScrollPane();
		if (itemList.scrollBar != null)
			itemList.scrollBar.setTarget(itemList);
		enabled = false;
		enabled2 = true;
	}

	@Override
	public final void update() {
		itemList.update();
	}

	@Override
	public final void setWidth(int width) {
		this.width = width;
		itemList.setWidth(width - 2);
	}

	public final void setItems(String[] items) {

		// When neither labels nor widths are set, the count stays 0 and only an empty array is
		// accepted.
		int itemCount = 0;
		if (labels != null)
			itemCount = labels.length;
		else if (itemList.widths != null)
			itemCount = itemList.widths.length;
		// A row whose length differs from the column count is dropped without notice.
		if (items == null || items.length != itemCount)
			return;

		Vector itemVector = new Vector();
		for (int i = 0; i < items.length; i++) {
			itemVector.addElement(new ListItem(items[i]));
		}
		itemList.addRow(itemVector);
	}

	public final void setItemsWithWidths(String[] labels, int[] widths) {
		if (labels == null || labels.length == 0) {
			if (widths == null || widths.length == 0)
				return;
			// With no labels there is no header row, so the list is rebuilt at the top and taller;
			// any rows already added are discarded with the old list.
			this.labels = null;
			itemList = new ItemList(this, x + 10 + 5 + 4, y + 10 + 2,
					width - 38, height - 24);
			itemList.scrollBar = new ScrollPane();
			if (itemList.scrollBar != null)
				itemList.scrollBar.setTarget(itemList);
			itemList.setWidths(widths);
		} else {
			this.labels = labels;
			if (widths == null || widths.length <= 0
					|| this.labels.length != widths.length) {
				int[] tempWidths = new int[this.labels.length];
				for (int i = 0; i < tempWidths.length; i++) {
					// Missing or mismatched widths are split evenly: a list 200 wide with 3 labels
					// gives 66 per column, and the leftover 2 pixels stay unused.
					tempWidths[i] = itemList.getWidth() / this.labels.length;
				}
				itemList.setWidths(tempWidths);
			} else {
				itemList.setWidths(widths);
			}
		}
		enabled = true;
	}

	public final void selectItem(int item) {
		if (item >= -1 && item < itemList.items.size()) {
			itemList.selected = item;
			if (itemList.selected == -1)
				return;
			// scroll so that the selected row is visible
			if (itemList.selected < itemList.topIndex && itemList.topIndex > 0) {
				// Scrolls as many rows as needed in one step, unlike the list's own one-row
				// scrolling.
				int i = itemList.topIndex - itemList.selected;
				itemList.topIndex -= i;
				itemList.y += i * FontMetrics.paddedLineHeight;
			} else if (itemList.selected >= itemList.topIndex + itemList.visibleCount
					&& itemList.topIndex + itemList.visibleCount < itemList.items.size()) {
				// For example, with topIndex 0, 5 visible rows and row 7 selected, i is 3, so rows
				// 3 to 7 become visible and y moves up 3 lines.
				int i = itemList.selected - (itemList.topIndex + itemList.visibleCount - 1);
				itemList.topIndex += i;
				itemList.y -= i * FontMetrics.paddedLineHeight;
			}
		}
	}

	public final void setItemColor(int row, int column, int color) {
		if (row >= 0 && row < itemList.items.size()) {
			Vector r = (Vector) itemList.items.elementAt(row);
			for (int i = 0; i < r.size(); i++) {
				// A column index outside the row matches nothing and the call has no effect.
				if (i == column) {
					((ListItem) r.elementAt(i)).color = color;
					return;
				}
			}
		}
	}

	public final void setItemAlign(int row, int column, int align) {
		if (row >= 0 && row < itemList.items.size()) {
			Vector r = (Vector) itemList.items.elementAt(row);
			for (int i = 0; i < r.size(); i++) {
				if (i == column) {
					((ListItem) r.elementAt(i)).align = align;
					return;
				}
			}
		}
	}

	@Override
	public final void setChecked(boolean checked) {
		super.setChecked(checked);
		// The list clears locked when input runs past its ends or lands outside it.
		locked = checked;
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			g.setClipRect(x + 5, y, width - 10 + 1, height + 1);
			g.drawImageInRect(backImage, new Rect(x + 5, y,
					x - 10 + width, y
							+ height));
			if (labels != null) {
				// Works on a copy so the 2 pixel header widening below never changes the list's
				// own widths.
				int[] arrayOfInt = new int[itemList.widths.length];
				System.arraycopy(itemList.widths, 0, arrayOfInt, 0,
						arrayOfInt.length);
				int offset = 0;
				for (int i = 0; i < labels.length; i++) {
					// The column just after the stretch column gets 2 extra pixels in the header
					// only.
					if (itemList.emptySlot == i - 1)
						arrayOfInt[i] += 2;
					// The title background is skipped for empty labels, but the offset still
					// advances by the column width.
					if (!labels[i].equals(""))
						g.drawImageInRect(
								titleImage,
								new Rect(x + 10 + 5
										+ 2 + offset, y
										+ 10 + 2,
										x
												+ 10
												+ 5
												+ 2
												+ offset
												+ arrayOfInt[i],
										y
												+ 10
												+ 2
												+ FontMetrics.paddedLineHeight));
					UiDrawing.drawTextOutlined(
							g,
							labels[i],
							x
									+ 10
									+ 5
									+ 2
									+ offset
									+ (arrayOfInt[i] - FontMetrics.font
											.measureText(labels[i]) >> 1),
							y + 10 + 2, 0xffffff, 0, 2);
					offset += arrayOfInt[i];
				}
			}
			itemList.paintAll(g);
			// Restores full-screen clipping after the clip was narrowed to the widget box.
			g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
		}
	}

	@Override
	public final void onTouch(int[] touch) {
		itemList.onTouch(touch);
	}

	@Override
	public final void onKey(int key) {
		itemList.onKey(key);
	}
}
