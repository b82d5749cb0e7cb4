/*
 * Shows a shop as two item grids side by side, with a tab bar above the right grid and a currency
 * readout whose kind depends on mode. The right grid switches between the current world's bag
 * items and material items. The constructor calls refreshList, and so does any update that finds a
 * tab result, resizing the right list and swapping in the matching item vector.
 */
package unnamed;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class ShopPanel extends FocusGroup {
	private int mode;
	private SpriteSheet coinIcon;
	private SpriteSheet numberSprite;
	private Image background;
	private TabBar tabBar;
	public ListPanel2 leftList;
	public ListPanel2 rightList;

	public ShopPanel(final FormWindow parent, final int mode) {
		super(parent);
		this.mode = mode;
		this.coinIcon = ImageManager.loadSprite("itemcommon.pmg");
		this.numberSprite = ImageManager.loadSprite("smallnumber.pmg");
		this.background = ImageManager
				.loadBitmap(R.drawable.ui_widget_back);
		this.tabBar = new TabBar(new java.lang.String[] { "\u5e38\u89c4", "\u6750\u6599" },
				this.x + (this.width >> 1), this.y);
		int listWidth = ((this.width >> 1) - 40);
		// Width is rounded down to whole 45-pixel cells plus 40. A width of 400 gives 160, then 3
		// * 45 + 40 = 175.
		listWidth = listWidth / 45 * 45 + 20 + 20;
		// Each list is centred in its half, and its height is likewise cut to whole 45-pixel rows
		// plus 20.
		this.leftList = new ListPanel2(this.x
				+ ((this.width >> 1) - listWidth >> 1), this.y
				+ this.tabBar.getHeight() - 10, listWidth, (this.height - 10
				- this.tabBar.getHeight()) / 45 * 45 + 20, 50, 2, 1);
		this.leftList.list.selectedIndex = 0;
		this.rightList = new ListPanel2(this.x + (this.width >> 1)
				+ ((this.width >> 1) - listWidth >> 1), this.y
				+ this.tabBar.getHeight() - 10, listWidth,
				(this.height - 10 - this.tabBar.getHeight()) / 45 * 45 + 20,
				GameGlobals.currentWorld.bagSpace, 1);
		// The tab bar starts at the right half, then lines up with the right list's left edge.
		this.tabBar.x = this.rightList.x;
		super.children = new ToggleWidget[] { this.leftList, this.tabBar,
				this.rightList };
		this.refreshList();
	}

	@Override
	public final void update() {
		super.update();
		// Any takeResult value other than -1 reloads the right list.
		if (this.tabBar.takeResult() != -1) {
			this.refreshList();
		}
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (super.enabled) {
			g.drawImageInRect(this.background, new android.graphics.Rect(this.rightList.x,
					this.rightList.y, this.rightList.x
					+ this.rightList.getWidth(), this.rightList.y
					+ this.rightList.getHeight()));
			g.drawImageInRect(this.background, new android.graphics.Rect(this.leftList.x,
					this.leftList.y, this.leftList.x
					+ this.leftList.getWidth(), this.leftList.y
					+ this.leftList.getHeight()));
			// Mode 0 shows gold with icon frame 0, mode 2 shows arenaMerit as text, and mode 3
			// shows vouchers with icon frame 15. Any other mode shows no currency.
			if (this.mode == 0) {
				this.coinIcon.draw(g, 0, this.tabBar.x
						+ this.tabBar.getWidth() + 10, this.rightList.y
						- this.coinIcon.getHeight(0));
				UiDrawing.drawTextAdvance(
						g,
						this.numberSprite,
						java.lang.String
								.valueOf(GameGlobals.currentWorld.gold),
								this.tabBar.x
								+ this.tabBar.getWidth()
								+ 10 + this.coinIcon.getWidth(0) + 3, this.rightList.y
								- this.coinIcon.getHeight(0) + 5);
			} else if (this.mode == 2) {
				UiDrawing.drawTextOutlined(g, "\u529f\u52cb\uff1a" + GameGlobals.currentWorld.arenaMerit, this.tabBar.x
						+ this.tabBar.getWidth() + 10, this.rightList.y
						- FontMetrics.paddedLineHeight, 16777215, 0, 2);
			} else if (this.mode == 3) {
				this.coinIcon.draw(g, 15, this.tabBar.x
						+ this.tabBar.getWidth() + 10, this.rightList.y
						- this.coinIcon.getHeight(0));
				UiDrawing.drawTextAdvance(
						g,
						this.numberSprite,
						java.lang.String
								.valueOf(GameGlobals.currentWorld.voucher),
								this.tabBar.x
								+ this.tabBar.getWidth()
								+ 10 + this.coinIcon.getWidth(0) + 3, this.rightList.y
								- this.coinIcon.getHeight(0) + 5);
			}
			super.onInput(g);
		}
	}

	public final void refreshList() {
		// Swap the right list's contents only when it already holds items
		switch (this.tabBar.selected) {
		case 0: {
			int count = GameGlobals.currentWorld.bagSpace;
			this.rightList.list.setItemCount(count);
			Vector items = GameGlobals.currentWorld.getHiddenItems();
			if (this.rightList.list.items != null) {
				this.rightList.list.items = items;
				this.rightList.list.tooltip = null;
			}
			break;
		}
		case 1: {
			int count = GameGlobals.currentWorld.materialSpace;
			this.rightList.list.setItemCount(count);
			Vector items = GameGlobals.currentWorld.getActiveItems();
			if (this.rightList.list.items != null) {
				this.rightList.list.items = items;
				this.rightList.list.tooltip = null;
			}
			break;
		}
		}
	}
}
