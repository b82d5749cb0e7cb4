/*
 * Shows a reward summary. Coins and gems share the first row, tickets take the next, then each
 * item gets a 25-px row with a border cell, an icon and a coloured name. The caller sets every
 * field before showing it, and items must be non-null because onInput loops over it. The panel
 * disables itself and its parent on any tap inside the viewport, on key bits 32 or 64, or once the
 * clock passes a non-zero expiryTime.
 */
package unnamed;

public final class ItemStripPanel extends FocusGroup {
   public int coins;
   public int gems;
   public int tickets;
   public RewardInfo[] items;
   public int expiryTime;
   private SpriteSheet numberFont = ImageManager.loadSprite("mediumnumber.pmg");
   private SpriteSheet iconSheet = ImageManager.loadSprite("itemcommon.pmg");
   private Image borderImage = ImageManager.loadBitmapFile("ui_iconborder.png");

   public ItemStripPanel(FormWindow window) {
      super(window);
   }

   @Override
   public final void update() {
      super.update();
      // An expiryTime of 0 turns off the timed close.
      if (this.expiryTime != 0 && Clock.elapsedMillis() > this.expiryTime) {
         this.enabled = false;
         this.parent.setEnabled(false);
      }
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         int drawX = this.x + 10;
         int drawY = this.y + 5;
         // Draws the icon frame, frame 3 3 px after it, then the number. drawX then moves half the
         // panel width, so gems go to the right half, or start at the left when there are no
         // coins.
         if (this.coins > 0) {
            this.iconSheet.drawFrame(graphics, 6, drawX, drawY, 0);
            this.iconSheet.drawFrame(graphics, 3, drawX + this.iconSheet.getWidth(6) + 3, drawY + 3, 0);
            UiDrawing.drawTextAdvance(
               graphics, this.numberFont, String.valueOf(this.coins), drawX + this.iconSheet.getWidth(6) + 3 + this.iconSheet.getWidth(3) + 3, drawY + 5
            );
            drawX += this.width >> 1;
         }

         if (this.gems > 0) {
            this.iconSheet.drawFrame(graphics, 7, drawX, drawY, 0);
            this.iconSheet.drawFrame(graphics, 3, drawX + this.iconSheet.getWidth(7) + 3, drawY + 3, 0);
            UiDrawing.drawTextAdvance(
               graphics, this.numberFont, String.valueOf(this.gems), drawX + this.iconSheet.getWidth(7) + 3 + this.iconSheet.getWidth(3) + 3, drawY + 5
            );
         }

         // The row advances 25 px only if coins or gems were drawn. Otherwise tickets take the top
         // row.
         if (this.coins > 0 || this.gems > 0) {
            drawY += 25;
         }

         // Tickets always start at the left edge and take a 20-px row.
         if (this.tickets > 0) {
            this.iconSheet.drawFrame(graphics, 0, this.x + 10, drawY + 1, 0);
            UiDrawing.drawTextAdvance(
               graphics, this.numberFont, String.valueOf(this.tickets), this.x + 10 + this.iconSheet.getWidth(0) + 3, drawY + 3
            );
            drawY += 20;
         }

         for (int index = 0; index < this.items.length; index++) {
            // The border image is read as six equal-width cells side by side, and getType() picks
            // the cell. For example, a 144-px image gives 24-px cells, and type 2 starts at x 48.
            graphics.drawTransformedImage(
               this.borderImage,
               this.items[index].getType() * this.borderImage.bitmap.getWidth() / 6,
               0,
               this.borderImage.bitmap.getWidth() / 6,
               this.borderImage.bitmap.getHeight(),
               0,
               this.x + 10 + 2,
               drawY + 2 + index * 25
            );
            this.items[index].drawItem(graphics, this.x + 10, index * 25 + drawY);
            // The "×count" suffix is added only when maxCount is above 1. The name colour comes
            // from qualityColors indexed by getType().
            if (this.items[index].maxCount > 1) {
               StringBuffer label = new StringBuffer();
               label.append(this.items[index].getName());
               label.append("×");
               label.append(this.items[index].maxCount);
               UiDrawing.drawTextOutlined(
                  graphics,
                  label.toString(),
                  this.x + 10 + this.borderImage.bitmap.getWidth() / 6 + 3,
                  drawY + index * 25,
                  ItemData.qualityColors[this.items[index].getType()],
                  0,
                  2
               );
            } else {
               UiDrawing.drawTextOutlined(
                  graphics,
                  this.items[index].getName(),
                  this.x + 10 + this.borderImage.bitmap.getWidth() / 6 + 3,
                  drawY + index * 25,
                  ItemData.qualityColors[this.items[index].getType()],
                  0,
                  2
               );
            }
         }

         super.onInput(graphics);
      }
   }

   @Override
   public final void onTouch(int[] touch) {
      if (this.enabled) {
         // The close runs before the children see the tap. Since enabled is already false,
         // children that check that flag ignore it.
         if (pointInRect(touch, DeviceEnv.viewport)) {
            this.enabled = false;
            this.parent.setEnabled(false);
         }

         super.onTouch(touch);
      }
   }

   @Override
   public final void onKey(int keys) {
      if (this.enabled) {
         // 96 covers bits 32 and 64. Either one closes the panel and its parent before the
         // children get the key.
         if ((keys & 96) != 0) {
            this.enabled = false;
            this.parent.setEnabled(false);
         }

         super.onKey(keys);
      }
   }
}
