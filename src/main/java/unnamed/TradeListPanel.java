/*
 * Shows two item lists side by side. The left list always shows the world's zoneList with
 * storageSpace slots. The right list shows hidden items with bagSpace slots or active items with
 * materialSpace slots, depending on the tab bar placed over it. update() polls the tabs and calls
 * refreshLists(), which refreshes both lists. The constructor fills both lists, then gives
 * selection to child 2, the right list.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class TradeListPanel extends FocusGroup {
   /**
    * Field initializer that runs before the constructor body. Its x is later moved to the right
    * list's x.
    */
   private TabBar tabs = new TabBar(new String[]{"常规", "材料"}, this.x + (this.width >> 1), this.y);
   public ListPanel2 sellList;
   public ListPanel2 buyList;
   private Image backgroundImage;

   public TradeListPanel(FormWindow window) {
      super(window);
      // Half the width minus 40, rounded down to whole 45-px cells, plus 40. For example, width
      // 480 gives (240 - 40) / 45 = 4, so 180 + 40 = 220.
      int listWidth = ((this.width >> 1) - 40) / 45 * 45 + 20 + 20;
      // Centred in the left half. Its top sits 10 px above the tab bar's bottom edge. Its height
      // is whole 45-px rows plus 20, so height 300 with a 30-px tab bar gives 5 rows, or 245.
      this.sellList = new ListPanel2(
         this.x + ((this.width >> 1) - listWidth >> 1),
         this.y + this.tabs.getHeight() - 10,
         listWidth,
         (this.height - 10 - this.tabs.getHeight()) / 45 * 45 + 20,
         50,
         2
      );
      this.sellList.list.selectedIndex = 0;
      this.buyList = new ListPanel2(
         this.x + (this.width >> 1) + ((this.width >> 1) - listWidth >> 1),
         this.y + this.tabs.getHeight() - 10,
         listWidth,
         (this.height - 10 - this.tabs.getHeight()) / 45 * 45 + 20,
         GameGlobals.currentWorld.bagSpace,
         1
      );
      this.tabs.x = this.buyList.x;
      // setSelected(2) below refers to this order, so index 2 is the right list.
      this.children = new ToggleWidget[]{this.sellList, this.tabs, this.buyList};
      this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
      this.refreshLists();
      this.setSelected(2);
   }

   @Override
   public final void update() {
      super.update();
      if (this.tabs.takeResult() != -1) {
         this.refreshLists();
      }
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         graphics.drawImageInRect(
            this.backgroundImage,
            new Rect(
               this.sellList.x,
               this.sellList.y,
               this.sellList.x + this.sellList.getWidth(),
               this.sellList.y + this.sellList.getHeight()
            )
         );
         graphics.drawImageInRect(
            this.backgroundImage,
            new Rect(
               this.buyList.x,
               this.buyList.y,
               this.buyList.x + this.buyList.getWidth(),
               this.buyList.y + this.buyList.getHeight()
            )
         );
         super.onInput(graphics);
      }
   }

   public final void refreshLists() {
      // The left list is refreshed on every call, whatever tab is selected.
      this.sellList.list.setItemCount(GameGlobals.currentWorld.storageSpace);
      Vector sellItems = GameGlobals.currentWorld.zoneList;
      ItemGrid2 sellView = this.sellList.list;
      // Only replaces items when a vector is already present. A null tooltip drops the label
      // built for the old vector.
      if (sellView.items != null) {
         sellView.items = sellItems;
         sellView.tooltip = null;
      }
      // Only the right list depends on the tab. Any index other than 0 or 1 leaves it unchanged.
      switch (this.tabs.selected) {
         case 0: {
            this.buyList.list.setItemCount(GameGlobals.currentWorld.bagSpace);
            Vector items = GameGlobals.currentWorld.getHiddenItems();
            ItemGrid2 buyView = this.buyList.list;
            if (buyView.items != null) {
               buyView.items = items;
               buyView.tooltip = null;
            }
            break;
         }
         case 1: {
            this.buyList.list.setItemCount(GameGlobals.currentWorld.materialSpace);
            Vector items = GameGlobals.currentWorld.getActiveItems();
            ItemGrid2 buyView = this.buyList.list;
            if (buyView.items != null) {
               buyView.items = items;
               buyView.tooltip = null;
            }
            break;
         }
         default:
            break;
      }
   }
}
