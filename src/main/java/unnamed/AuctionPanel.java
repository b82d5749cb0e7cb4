/*
 * Form for posting an auction. Child 0 is an item slot view, child 1 the starting-price input and
 * child 2 the buyout input. All three share an x column, leaving room for labels that are
 * right-aligned by measuring their text. onInput reads the slot view's reward every frame, so the
 * name and count line follows whatever reward it holds. The background is split at 10 px below the
 * buyout input, and the wrapped rules text is drawn 20 px below that input.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class AuctionPanel extends FocusGroup {
   private Image backgroundImage;
   private RichText rulesText;

   public AuctionPanel(FormWindow window) {
      super(window);
      this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
      // The rules text is wrapped to the panel width minus 20, matching its 10-px left inset when
      // drawn.
      this.rulesText = new RichText(
         "拍卖行以点券作为交易货币；发布拍卖需要收取一口价10倍数量的金币作为佣金；一口价必须高于起拍价；若交易成功需要收取成交价的5%作为税金",
         this.width - 20,
         0
      );
      this.children = new ToggleWidget[3];
      // x leaves four character widths plus 10 px for the four-character label drawn to its left.
      this.children[0] = new InventorySlotView(
         0, null, this.x + (FontMetrics.charWidth << 2) + 10, this.y + 10, true, 2
      );
      // The width leaves six character widths and 20 px: four for the label on the left and two
      // for the currency text drawn after the box.
      this.children[1] = new TextInputWidget(
         2,
         "",
         9,
         this.children[0].x,
         this.children[0].y + this.children[0].getHeight() + 3,
         this.width - FontMetrics.charWidth * 6 - 20,
         FontMetrics.paddedLineHeight
      );
      this.children[2] = new TextInputWidget(
         2,
         "",
         9,
         this.children[1].x,
         this.children[1].y + this.children[1].getHeight() + 3,
         this.children[1].getWidth(),
         FontMetrics.paddedLineHeight
      );
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         graphics.drawImageInRect(
            this.backgroundImage, new Rect(this.x, this.y, this.x + this.width, this.children[2].y + this.children[2].getHeight() + 10)
         );
         graphics.drawImageInRect(
            this.backgroundImage,
            new Rect(
               this.x,
               this.children[2].y + this.children[2].getHeight() + 10,
               this.x + this.width,
               this.y + this.height
            )
         );
         // Subtracting the measured label width right-aligns the label against the slot. The text
         // is centred in a 23-px row, so a line height of 15 gives an offset of (23 - 15) >> 1 =
         // 4.
         UiDrawing.drawTextOutlined(
            graphics,
            "拍卖品：",
            this.children[0].x - FontMetrics.font.measureText("拍卖品："),
            this.children[0].y + (23 - FontMetrics.lineHeight >> 1),
            16777215,
            0,
            2
         );
         // Shown only when the slot holds a reward. The colour comes from qualityColors indexed by
         // getQuality().
         RewardInfo item = ((InventorySlotView)this.children[0]).reward;
         if (item != null) {
            StringBuffer label = new StringBuffer();
            label.append(item.getName());
            label.append("×");
            label.append(item.maxCount);
            UiDrawing.drawTextOutlined(
               graphics,
               label.toString(),
               this.children[0].x + this.children[0].getWidth() + 5,
               this.children[0].y + (23 - FontMetrics.lineHeight >> 1),
               ItemData.qualityColors[item.getQuality()],
               0,
               2
            );
         }

         UiDrawing.drawTextOutlined(
            graphics,
            "起拍价：",
            this.children[1].x - FontMetrics.font.measureText("起拍价："),
            this.children[1].y,
            16777215,
            0,
            2
         );
         UiDrawing.drawTextOutlined(
            graphics,
            "一口价：",
            this.children[2].x - FontMetrics.font.measureText("一口价："),
            this.children[2].y,
            16777215,
            0,
            2
         );
         // The currency text starts exactly at each input's right edge.
         UiDrawing.drawTextOutlined(
            graphics,
            "点券",
            this.children[1].x + this.children[1].getWidth(),
            this.children[1].y,
            16777215,
            0,
            2
         );
         UiDrawing.drawTextOutlined(
            graphics,
            "点券",
            this.children[2].x + this.children[2].getWidth(),
            this.children[2].y,
            16777215,
            0,
            2
         );
         this.rulesText.drawAligned(
            graphics, this.x + 10, this.children[2].y + this.children[2].getHeight() + 20, 16777215, 0, 1
         );
         super.onInput(graphics);
      }
   }
}
