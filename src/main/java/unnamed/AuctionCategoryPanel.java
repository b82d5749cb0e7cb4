/*
 * Pairs a two-tab bar with an item list placed 3 px below it. The selected tab decides which world
 * vector the list shows (hidden or active items) and how many slots it gets (bagSpace or
 * materialSpace). update() polls the tab bar each frame and rebuilds the list only when a new
 * choice arrives. onInput draws a background stretched over the list before the children.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

public final class AuctionCategoryPanel extends FocusGroup {
   private TabBar categoryTabs;
   public ListPanel2 itemList;
   private Image backgroundImage;

   public AuctionCategoryPanel(FormWindow window) {
      super(window);
      this.categoryTabs = new TabBar(new String[]{"常规", "材料"}, this.x, this.y);
      // List height is a whole number of 45-px rows, at most 4, plus 20. For example, height 300
      // with a 30-px tab bar gives (300 - 30 - 23) / 45 = 5, capped to 4, so 4 * 45 + 20 = 200.
      this.itemList = new ListPanel2(
         this.x,
         this.categoryTabs.y + this.categoryTabs.getHeight() + 3,
         this.width,
         ((this.height - this.categoryTabs.getHeight() - 3 - 20) / 45 <= 4 ? (this.height - this.categoryTabs.getHeight() - 3 - 20) / 45 : 4)
            * 45
            + 20,
         GameGlobals.currentWorld.bagSpace,
         1
      );
      this.children = new ToggleWidget[]{this.categoryTabs, this.itemList};
      this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
      // Filling the list here makes it match tab 0 before the first frame.
      this.refreshList();
   }

   private void refreshList() {
      switch (this.categoryTabs.selected) {
         case 0: {
            Vector items = GameGlobals.currentWorld.getHiddenItems();
            ItemGrid2 list = this.itemList.list;
            // The items are only swapped in when the list already has a vector. Clearing tooltip
            // drops the label built for the old vector.
            if (list.items != null) {
               list.items = items;
               list.tooltip = null;
            }
            // The slot count is set even when the vector was not swapped in.
            this.itemList.list.setItemCount(GameGlobals.currentWorld.bagSpace);
            break;
         }
         case 1: {
            Vector items = GameGlobals.currentWorld.getActiveItems();
            ItemGrid2 list = this.itemList.list;
            if (list.items != null) {
               list.items = items;
               list.tooltip = null;
            }
            this.itemList.list.setItemCount(GameGlobals.currentWorld.materialSpace);
            break;
         }
         default:
            break;
      }
   }

   @Override
   public final void update() {
      super.update();
      // takeResult() gives -1 while no new tab choice is pending. Any other value triggers a
      // rebuild.
      if (this.categoryTabs.takeResult() != -1) {
         this.refreshList();
      }
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         // Drawn before super.onInput so the list's own content appears on top.
         graphics.drawImageInRect(
            this.backgroundImage,
            new Rect(
               this.itemList.x,
               this.itemList.y,
               this.itemList.x + this.itemList.getWidth(),
               this.itemList.y + this.itemList.getHeight()
            )
         );
         super.onInput(graphics);
      }
   }
}
