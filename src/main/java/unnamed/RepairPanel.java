/*
 * Splits the panel into an equipment grid on the left and a titled item list on the right, sized
 * so the list holds whole 45-pixel cells. The constructor fills the list from the current world's
 * items of type 1 and sizes it to the world's bag space. Each update picks the item the price
 * refers to, from the list if it is checked or else from the equipment slot the grid has selected,
 * and rebuilds priceText. onInput draws the backgrounds, then the children, then the price text on
 * top.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class RepairPanel extends FocusGroup {
    private String priceText;
    private Image backImage;
    private TabBar titleBar;
    public ListPanel2 listView;
    public EquipPanel itemGrid;

    public RepairPanel(FormWindow window) {
        super(window);
        priceText = "";
        // These two sprite sheets are loaded but not kept in fields.
        ImageManager.loadSprite("itemcommon.pmg");
        ImageManager.loadSprite("smallnumber.pmg");
        backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        // Right column width: half the panel minus 40, rounded down to whole 45-pixel cells, plus
        // 40. A width of 320 gives (160 - 40) / 45 = 2 cells, so 90 + 40 = 130.
        int n = ((width >> 1) - 20 - 20) / 45 * 45 + 20 + 20;
        titleBar = new TabBar(new String[] { "\u88c5\u5907" }, x + width - n, y);
        // The list overlaps the title bar by 10 pixels, and its height is rounded down to whole
        // 45-pixel rows plus 20.
        listView = new ListPanel2(x + width - n, titleBar.y + titleBar.getHeight() - 10, n, (height - 10 - titleBar.getHeight()) / 45 * 45 + 20, GameGlobals.currentWorld.bagSpace, 1);
        itemGrid = new EquipPanel(x, y, width - n, height);
        itemGrid.setEquipment(GameGlobals.currentWorld.spells, GameGlobals.currentWorld);
        itemGrid.selectedSlot = 0;
        children = new ToggleWidget[] { itemGrid, titleBar, listView };
        ListPanel2 listView = this.listView;
        Vector items = GameGlobals.currentWorld.getItemsByType(1);
        ItemGrid2 list = listView.list;
        // The new item vector replaces the list's items only when items is already non-null; in
        // that case the tooltip is cleared too.
        if (list.items != null) {
            list.items = items;
            list.tooltip = null;
        }
        int itemCount = GameGlobals.currentWorld.bagSpace;
        listView.list.setItemCount(itemCount);
    }
    
    @Override
    public final void update() {
        super.update();
        ItemData itemData = null;
        if (listView.isChecked()) {
            itemData = listView.getSelectedItem();
        }
        else if (itemGrid.isLocked()) {
            // The grid's selected slot index is mapped through BattleUnit.attributeOrder to find
            // the equipped item.
            itemData = GameGlobals.currentWorld.findEquipment(BattleUnit.attributeOrder[itemGrid.selectedSlot]);
        }
        if (itemData != null) {
            // The label is followed by the item's maximum durability; with no item the text is
            // empty and nothing visible is drawn.
            priceText = "\u4fee\u7406\u4ef7\u683c\uff1a" + itemData.getMaxDurability();
        }
        else {
            priceText = "";
        }
    }
    
    @Override
    public final void onInput(ScreenGraphics screen) {
        if (enabled) {
            // The left background stops at the list's x, and the right one covers only the list's
            // own bounds, leaving the title bar to draw itself.
            screen.drawImageInRect(backImage, new Rect(x, y, listView.x, y + height));
            screen.drawImageInRect(backImage, new Rect(listView.x, listView.y, listView.x + listView.getWidth(), listView.y + listView.getHeight()));
            super.onInput(screen);
            // Drawn after the children so it stays visible over the grid; it is centred on the
            // grid's width, one line plus 10 pixels above its bottom.
            UiDrawing.drawTextOutlined(screen, 
                    priceText,
                    x + (itemGrid.getWidth() - FontMetrics.font.measureText(priceText) >> 1),
                    itemGrid.y + itemGrid.getHeight() - FontMetrics.paddedLineHeight - 10,
                    16777215, 0, 2);
        }
    }
}
