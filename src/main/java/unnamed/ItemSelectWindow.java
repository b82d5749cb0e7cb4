/*
 * Shows a left panel, a two-tab bar and a right panel whose contents follow the selected tab. When
 * selectedCount is 0 or more, an item icon and the count are drawn beside the tabs. The
 * constructor fills the right panel once, and update refills it whenever the tab bar returns a
 * result other than -1.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class ItemSelectWindow extends FocusGroup {
	private SpriteSheet itemCommonPack;
	private SpriteSheet smallNumberPack;
	private Image backTexture;
	private TabBar tabs;
	public ListPanel2 leftPanel;
	public ListPanel2 rightPanel;
	public int selectedCount;

	public ItemSelectWindow(final FormWindow formWindow) {
		super(formWindow);
		this.itemCommonPack = ImageManager.loadSprite("itemcommon.pmg");
		this.smallNumberPack = ImageManager.loadSprite("smallnumber.pmg");
		this.backTexture = ImageManager.loadBitmap(R.drawable.ui_widget_back);
		this.tabs = new TabBar(new String[] { "\u5e38\u89c4", "\u6750\u6599" }, this.x + (this.width >> 1), this.y);
		// The panel width is the half width minus 40, rounded down to 45-pixel cells, plus 40; for
		// example, width 480 gives (240 - 40) / 45 = 4 cells, and 4 * 45 + 40 = 220.
		final int n = ((this.width >> 1) - 40) / 45 * 45 + 20 + 20;
		// The height is rounded down to whole 45-pixel cells below the tab bar, plus 20 pixels.
		this.leftPanel = new ListPanel2(this.x + ((this.width >> 1) - n >> 1), this.y + this.tabs.getHeight(), n, (this.height - 10 - this.tabs.getHeight()) / 45 * 45 + 20, 50, 2);
		this.leftPanel.list.selectedIndex = 0;
		this.rightPanel = new ListPanel2(this.x + (this.width >> 1) + ((this.width >> 1) - n >> 1), this.y + this.tabs.getHeight(), n, (this.height - 10 - this.tabs.getHeight()) / 45 * 45 + 20, GameGlobals.currentWorld.bagSpace, 1);
		// The tabs are first built at the midpoint and then moved onto the right panel's left
		// edge, so this line must follow the right panel's construction.
		this.tabs.x = this.rightPanel.x;
		super.children = new ToggleWidget[] { this.leftPanel, this.tabs, this.rightPanel };
		this.selectedCount = -1;
		this.refreshRightList();
		this.setSelected(0);
	}

	@Override
	public final void update() {
		super.update();
		if (this.tabs.takeResult() != -1) {
			this.refreshRightList();
		}
	}

	@Override
	public final void onInput(final ScreenGraphics screenGraphics) {
		if (super.enabled) {
			screenGraphics.drawImageInRect(this.backTexture, new Rect(this.leftPanel.x, this.leftPanel.y, this.leftPanel.x + this.leftPanel.getWidth(), this.leftPanel.y + this.leftPanel.getHeight()));
			screenGraphics.drawImageInRect(this.backTexture, new Rect(this.rightPanel.x, this.rightPanel.y, this.rightPanel.x + this.rightPanel.getWidth(), this.rightPanel.y + this.rightPanel.getHeight()));
			if (this.selectedCount >= 0) {
				// The icon sits just right of the tab bar with its bottom aligned to the bar's
				// bottom. The count is drawn 3 pixels after the icon.
				this.itemCommonPack.draw(screenGraphics, 0, this.tabs.x + this.tabs.getWidth() + 5, this.tabs.y + this.tabs.getHeight() - this.itemCommonPack.getHeight(0));
				UiDrawing.drawTextAdvance(screenGraphics, this.smallNumberPack, String.valueOf(this.selectedCount), this.tabs.x + this.tabs.getWidth() + 5 + this.itemCommonPack.getWidth(0) + 3, this.tabs.y + this.tabs.getHeight() - this.itemCommonPack.getHeight(0) + 5);
			}
			super.onInput(screenGraphics);
		}
	}

	public final void refreshRightList() {
		// Tab 0 sizes the grid to bagSpace and takes getHiddenItems. Tab 1 sizes it to
		// materialSpace and takes getActiveItems. Any other tab value changes nothing.
		switch (this.tabs.selected) {
		case 0: {
			this.rightPanel.list.setItemCount(GameGlobals.currentWorld.bagSpace);
			final ListPanel2 rightPanel = this.rightPanel;
			final Vector normalItems = GameGlobals.currentWorld.getHiddenItems();
			final ItemGrid2 list = rightPanel.list;
			// The vector is swapped and the tooltip cleared only when the grid already holds an
			// items vector. Otherwise only the item count changes.
			if (list.items != null) {
				list.items = normalItems;
				list.tooltip = null;
				break;
			}
			break;
		}
		case 1: {
			this.rightPanel.list.setItemCount(GameGlobals.currentWorld.materialSpace);
			final ListPanel2 rightPanel2 = this.rightPanel;
			final Vector materialItems = GameGlobals.currentWorld.getActiveItems();
			final ItemGrid2 list2 = rightPanel2.list;
			if (list2.items != null) {
				list2.items = materialItems;
				list2.tooltip = null;
				break;
			}
			break;
		}
		}
	}
}
