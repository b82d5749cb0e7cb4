/*
 * Inventory and equipment screen split into two columns. On the right an item grid is switched
 * between general and material items by one tab bar. On the left an equipment grid is switched
 * between the current and the spare set by another tab bar, with a swap button and a star panel
 * above it. update refreshes a grid whenever its tab bar reports a change. For the spare set,
 * stored ids that match no owned equipment are cleared and written back.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

/**
 * 装备/道具栏界面类
 */
public final class EquipSwapPanel extends FocusGroup {
	private TabBar tabBar;
	public ListPanel2 itemGrid;
	public TabBar equipTabBar;
	public EquipPanel equipGrid; //装备
	public InventorySlotView swapButton;
	private StarPanel slotInfo;
	private Image backgroundImage;
	public EquipSwapPanel(FormWindow win) {
		super(win);

		ImageManager.loadSprite("itemcommon.pmg");

		tabBar = new TabBar(new String[] { "常规", "材料" }, x + (width >> 1), y);
		//用户物品的界面设定
		int panelW = 20 + 20 + (((width >> 1) - 20 - 20) / 45) * 45;
		// Height is 20 plus whole 45 px rows; the +10 offsets the grid starting 10 px above the
		// tab bar's bottom.
		int panelH = 20 + ((height - tabBar.getHeight() + 10 - 20) / 45) * 45;
		itemGrid =
		    new ListPanel2(x + width - panelW, tabBar.y + tabBar.getHeight()
		        - 10, panelW, panelH, GameGlobals.currentWorld.bagSpace, 1);

		equipTabBar = new TabBar(new String[] { "当前", "备用" }, x, tabBar.y);
		equipGrid =
		    new EquipPanel(x, equipTabBar.y + equipTabBar.getHeight() - 10, width - panelW, itemGrid.getHeight());
		equipGrid.setEquipment(GameGlobals.currentWorld.spells, GameGlobals.currentWorld);
		equipGrid.selectedSlot = 0;

		swapButton = new InventorySlotView(0, "一键换装", x + equipGrid.getWidth() - 120, equipTabBar.y,
		    true, 0);
		slotInfo =
		    new StarPanel(x, swapButton.y + swapButton.getHeight(), GameGlobals.currentWorld.getVipLevel());

		// Centers the star panel in the left column, which is width - panelW wide.
		slotInfo.x = x + ((width - panelW - slotInfo.getWidth()) >> 1);

		// Moved after the grid's width is known, so the tabs line up with the grid's left edge.
		tabBar.x = itemGrid.x;
		// Child order sets focus indexes; index 5 is equipTabBar, which setSelected(5) focuses
		// first.
		children =
		    new ToggleWidget[]
		        { itemGrid, tabBar, equipGrid, slotInfo, swapButton, equipTabBar };

		backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);

		// Both grids are filled from the current world before the first draw.
		refreshItemGrid();
		refreshEquipGrid();

		setSelected(5);

	}

	@Override
	public final void update() {
		super.update();
		if (tabBar.takeResult() != -1) {
			refreshItemGrid();
		}
		if (equipTabBar.takeResult() != -1)
			refreshEquipGrid();
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			// draw background
			g.drawImageInRect(backgroundImage, new Rect(equipGrid.x, equipGrid.y, equipGrid.x
			    + equipGrid.getWidth(), equipGrid.y + equipGrid.getHeight()));
			g.drawImageInRect(backgroundImage, new Rect(itemGrid.x, itemGrid.y, itemGrid.x + itemGrid.getWidth(), itemGrid.y
			    + itemGrid.getHeight()));
			super.onInput(g);
		}
	}

	public final void refreshItemGrid() {
		switch (tabBar.selected) {
			case 0: {
				Vector items = GameGlobals.currentWorld.getHiddenItems();
				ItemGrid2 grid = itemGrid.list;
				// only replace the items of a grid that already holds some
				if (grid.items != null) {
					grid.items = items;
					grid.tooltip = null;
				}
				// The capacity follows the tab: bagSpace for general items, materialSpace for
				// materials.
				itemGrid.list.setItemCount(GameGlobals.currentWorld.bagSpace);
				break;
			}
			case 1: {
				Vector items = GameGlobals.currentWorld.getActiveItems();
				ItemGrid2 grid = itemGrid.list;
				if (grid.items != null) {
					grid.items = items;
					grid.tooltip = null;
				}
				itemGrid.list.setItemCount(GameGlobals.currentWorld.materialSpace);
				break;
			}
			default:
				break;
		}
	}

	public final void refreshEquipGrid() {
		switch (equipTabBar.selected) {
			case 0:
				equipGrid.setEquipment(GameGlobals.currentWorld.spells, GameGlobals.currentWorld);
				break;
			case 1: { //use spare equipment
				Vector cache = new Vector();

				// Zero ids are skipped, so they stay empty slots.
				int[] spareIds = GameGlobals.currentWorld.map.getEquippedIds();

				Vector allEquips = GameGlobals.currentWorld.getItemsByType(1);

				boolean itemRemoved = false;

				for (int i = 0; i < spareIds.length; ++i) {
					// sanitize equipment ids
					if (spareIds[i] != 0) {
						boolean slotInUse = false;

						for (int j = 0; j < allEquips.size(); ++j) {
							RewardInfo cur = (RewardInfo) allEquips.elementAt(j);

							// An id matches owned equipment through getAttack(); the first match
							// is taken.
							if (cur.getAttack() == spareIds[i]) {
								cache.addElement(cur);
								slotInUse = true;
								break;
							}
						}

						// Ids with no owned item are zeroed, e.g. {5, 0, 9} with only 5 owned
						// becomes {5, 0, 0}, and the array is saved only if something changed.
						if (!slotInUse) {
							spareIds[i] = 0;
							itemRemoved = true;
						}
					}
				}

				if (itemRemoved) {
					GameGlobals.currentWorld.map.setEquippedIds(spareIds);
				}
				equipGrid.setEquipment(cache, GameGlobals.currentWorld);
				break;
			}
			default:
				break;
		}
		// Set after either tab, so both equipment views show the same extra and ornament items.
		equipGrid.setExtraItem(GameGlobals.currentWorld.getWeapon());
		equipGrid.setOrnamentItem(GameGlobals.currentWorld.getSkeleton());
	}

	public final void refreshAll() {
		refreshItemGrid();
		refreshEquipGrid();
	}
}
