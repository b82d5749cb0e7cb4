/*
 * Builds a two-sided trade screen. The left half is split top and bottom, and each side holds a
 * SlotBar, a TextInputWidget and an InventorySlotView; the lower side's input and view start
 * disabled. The right half has a TabBar over a ListPanel2 that shows the world's items for the
 * chosen tab. update reloads the list whenever the tab bar reports a result, and onInput draws
 * backgrounds, titles, captions and the gold count before the children. onInput reads children[0]
 * to children[3] by index, so the slot order set in the constructor must be kept.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class TradePanel extends FocusGroup
{
    /**
     * Frame 0 of this sheet is drawn as the icon beside the gold amount.
     */
    private SpriteSheet coinFont;
    private SpriteSheet smallFont;
    private Image panelBack;
    private String subtitle;
    public SlotBar buyPanel;
    public SlotBar sellPanel;
    private TabBar tabBar;
    public ListPanel2 itemList;
    
    public TradePanel(final FormWindow formWindow, final String subtitle) {
        super(formWindow);
        this.coinFont = ImageManager.loadSprite("itemcommon.pmg");
        this.smallFont = ImageManager.loadSprite("smallnumber.pmg");
        this.panelBack = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.subtitle = subtitle;
        // Eight fixed slots: two bars, two inputs, two slot views, the tab bar and the list.
        this.children = new ToggleWidget[8];
        // The top bar sits one title line below the top edge, and the lower bar sits one title
        // line below the vertical middle.
        this.buyPanel = new SlotBar(this.y + 5 + FontMetrics.paddedLineHeight);
        this.sellPanel = new SlotBar(this.y + (this.height >> 1) + 5 + FontMetrics.paddedLineHeight);
        // Each bar is centred within the left half of the panel.
        this.buyPanel.x = this.x + ((this.width >> 1) - this.buyPanel.getWidth() >> 1);
        this.sellPanel.x = this.x + ((this.width >> 1) - this.sellPanel.getWidth() >> 1);
        this.children[0] = this.buyPanel;
        this.children[1] = this.sellPanel;
        // The input starts two characters right of the bar's left edge, leaving room for the
        // caption drawn in onInput. It sits directly under the bar.
        this.children[2] = new TextInputWidget(2, "", 9, this.buyPanel.x + (FontMetrics.charWidth << 1), this.buyPanel.y + this.buyPanel.getHeight(), this.buyPanel.getWidth() - (FontMetrics.charWidth << 1), FontMetrics.paddedLineHeight);
        this.children[3] = new TextInputWidget(2, "", 9, this.sellPanel.x + (FontMetrics.charWidth << 1), this.sellPanel.y + this.sellPanel.getHeight(), this.children[2].getWidth(), FontMetrics.paddedLineHeight);
        // A 120-pixel span is centred under each input.
        this.children[4] = new InventorySlotView(0, "\u9501\u5b9a\u4ea4\u6613", this.buyPanel.x + (this.buyPanel.getWidth() - 120 >> 1), this.children[2].y + this.children[2].getHeight(), true, 0);
        this.children[5] = new InventorySlotView(1, "\u672a\u9501\u5b9a", this.sellPanel.x + (this.sellPanel.getWidth() - 120 >> 1), this.children[3].y + this.children[3].getHeight(), false, 0);
        // Only the upper side's input and slot view accept interaction at first.
        this.children[3].setEnabled2(false);
        this.children[5].setEnabled2(false);
        this.tabBar = new TabBar(new String[] { "\u5e38\u89c4", "\u6750\u6599" }, this.x + (this.width >> 1) + 10, this.y);
        // The list width is half the panel width less 40, rounded down to a multiple of 45, plus
        // 40. For width 400: 160 becomes 135, then 175. The height is similarly a multiple of 45
        // plus 20.
        final int n = (this.width >> 1) - 40;
        final int n2 = 45;
        final int n3 = 20;
        final int n4 = n / n2 * n2 + n3 + 20;
        // The list starts 10 pixels above the tab bar's bottom edge and is centred in the right
        // half.
        this.itemList = new ListPanel2(this.x + (this.width >> 1) + ((this.width >> 1) - n4 >> 1), this.tabBar.y + this.tabBar.getHeight() - 10, n4, (this.height - 10 - this.tabBar.getHeight()) / 45 * 45 + 20, GameGlobals.currentWorld.bagSpace, 1);
        // The tab bar is moved onto the list's left edge only after the list's x is known.
        this.tabBar.x = this.itemList.x;
        this.children[6] = this.tabBar;
        this.children[7] = this.itemList;
        // Fills the list for whichever tab is selected when the panel is created.
        this.refreshItemList();
    }
    
    /**
     * Tab 0 loads getHiddenItems with commonSelection, and tab 1 loads getActiveItems with
     * materialSelection. Any other tab value changes nothing. Clearing the tooltip stops the list
     * from showing entries from the previous vector.
     */
    private void refreshItemList() {
        switch (this.tabBar.selected) {
            case 0: {
                final Vector items = GameGlobals.currentWorld.getHiddenItems();
                // The list only takes new items once it already holds some.
                if (this.itemList.list.items != null) {
                    this.itemList.list.items = items;
                    this.itemList.list.tooltip = null;
                }
                this.itemList.list.setItemCount(GameGlobals.currentWorld.bagSpace);
                break;
            }
            case 1: {
                final Vector items = GameGlobals.currentWorld.getActiveItems();
                if (this.itemList.list.items != null) {
                    this.itemList.list.items = items;
                    this.itemList.list.tooltip = null;
                }
                this.itemList.list.setItemCount(GameGlobals.currentWorld.materialSpace);
                break;
            }
        }
    }
    
    @Override
    public final void update() {
        super.update();
        // super.update runs first, so a tab tap handled this frame triggers the reload in the same
        // frame.
        if (this.tabBar.takeResult() != -1) {
            this.refreshItemList();
        }
    }
    
    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        if (!this.enabled) {
            return;
        }
        // Draws two backgrounds: the whole left half and the list's area.
        screenGraphics.drawImageInRect(this.panelBack, new Rect(this.x, this.y, this.x + (this.width >> 1), this.y + this.height));
        screenGraphics.drawImageInRect(this.panelBack, new Rect(this.itemList.x, this.itemList.y, this.itemList.x + this.itemList.getWidth(), this.itemList.y + this.itemList.getHeight()));
        // The world's name is centred at the top of the left half, and the subtitle is centred at
        // its middle, over the lower side.
        UiDrawing.drawTextOutlined(screenGraphics, GameGlobals.currentWorld.name, this.x + 10 + ((this.width >> 1) - 20 - FontMetrics.font.measureText(GameGlobals.currentWorld.name) >> 1), this.y + 5, 16776960, 0, 2);
        UiDrawing.drawTextOutlined(screenGraphics, this.subtitle, this.x + 10 + ((this.width >> 1) - 20 - FontMetrics.font.measureText(this.subtitle) >> 1), this.y + (this.height >> 1) + 5, 16776960, 0, 2);
        // The caption is drawn at each bar's x and level with its input, filling the gap left
        // before the input.
        UiDrawing.drawTextOutlined(screenGraphics, "\u91d1\u5e01", this.children[0].x, this.children[2].y, 16777215, 0, 2);
        UiDrawing.drawTextOutlined(screenGraphics, "\u91d1\u5e01", this.children[1].x, this.children[3].y, 16777215, 0, 2);
        // The coin icon sits right of the tab bar, just above the list. The gold amount follows 3
        // pixels after it and 5 pixels lower.
        this.coinFont.draw(screenGraphics, 0, this.tabBar.x + this.tabBar.getWidth() + 10, this.itemList.y - this.coinFont.getHeight(0));
        UiDrawing.drawTextAdvance(screenGraphics, this.smallFont, String.valueOf(GameGlobals.currentWorld.gold), this.tabBar.x + this.tabBar.getWidth() + 10 + this.coinFont.getWidth(0) + 3, this.itemList.y - this.coinFont.getHeight(0) + 5);
        super.onInput(screenGraphics);
    }
}
