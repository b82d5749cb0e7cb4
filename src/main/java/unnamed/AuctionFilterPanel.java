package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class AuctionFilterPanel extends FocusGroup {
   /**
    * This field initializer runs after super(window) and before the constructor body.
    */
   private Image backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);

   public AuctionFilterPanel(FormWindow window) {
      super(window);
      this.children = new ToggleWidget[10];
      this.children[0] = new TextItem(
         "类型：", this.x + 10, this.y + 10, FontMetrics.charWidth * 3, FontMetrics.paddedLineHeight, false
      );
      // The dropdown takes the width left after its label, minus 20 for margins. It starts on
      // "不限", the first option.
      this.children[1] = new DropdownList(
         new String[]{"不限", "装备", "宠物", "材料", "其他"},
         "不限",
         this.children[0].x + this.children[0].getWidth(),
         this.children[0].y,
         this.width - this.children[0].getWidth() - 20,
         FontMetrics.paddedLineHeight
      );
      this.children[2] = new TextItem(
         "等级：",
         this.x + 10,
         this.children[1].y + this.children[1].getHeight() + 3,
         FontMetrics.charWidth * 3,
         FontMetrics.paddedLineHeight,
         false
      );
      // The two level inputs share the width left after four character widths and 20 px. The shift
      // applies to the whole difference, so width 300 and charWidth 16 give (300 - 64 - 20) >> 1 =
      // 108 each.
      this.children[3] = new TextInputWidget(
         2,
         "",
         3,
         this.children[2].x + this.children[2].getWidth(),
         this.children[2].y,
         this.width - (FontMetrics.charWidth << 2) - 20 >> 1,
         FontMetrics.paddedLineHeight
      );
      // A one-character separator sits on the same row, right after the first level input.
      this.children[4] = new TextItem(
         "～",
         this.children[3].x + this.children[3].getWidth(),
         this.children[2].y,
         FontMetrics.charWidth,
         FontMetrics.paddedLineHeight,
         false
      );
      // Copies the first level input's width so the two boxes match.
      this.children[5] = new TextInputWidget(
         2,
         "",
         3,
         this.children[4].x + this.children[4].getWidth(),
         this.children[2].y,
         this.children[3].getWidth(),
         FontMetrics.paddedLineHeight
      );
      this.children[6] = new TextItem(
         "品质：",
         this.x + 10,
         this.children[3].y + this.children[3].getHeight() + 3,
         FontMetrics.charWidth * 3,
         FontMetrics.paddedLineHeight,
         false
      );
      this.children[7] = new DropdownList(
         new String[]{"不限", "普通", "良品", "珍品", "极品"},
         "不限",
         this.children[6].x + this.children[6].getWidth(),
         this.children[6].y,
         this.width - this.children[6].getWidth() - 20,
         FontMetrics.paddedLineHeight
      );
      this.children[8] = new TextItem(
         "名称：",
         this.x + 10,
         this.children[7].y + this.children[7].getHeight() + 3,
         FontMetrics.charWidth * 3,
         FontMetrics.paddedLineHeight,
         false
      );
      this.children[9] = new TextInputWidget(
         1,
         "",
         2,
         this.children[8].x + this.children[8].getWidth(),
         this.children[8].y,
         this.width - this.children[8].getWidth() - 20,
         FontMetrics.paddedLineHeight
      );
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         // The first background panel covers the form down to 10 px below the name input. The
         // second covers from there to the panel bottom.
         graphics.drawImageInRect(
            this.backgroundImage, new Rect(this.x, this.y, this.x + this.width, this.children[9].y + this.children[9].getHeight() + 10)
         );
         graphics.drawImageInRect(
            this.backgroundImage,
            new Rect(
               this.x,
               this.children[9].y + this.children[9].getHeight() + 10,
               this.x + this.width,
               this.y + this.height
            )
         );
         // The hint is centred by subtracting its measured pixel width from the panel width and
         // halving.
         UiDrawing.drawTextOutlined(
            graphics,
            "以上不输入表示搜索全部",
            this.x + (this.width - FontMetrics.font.measureText("以上不输入表示搜索全部") >> 1),
            this.children[9].y + this.children[9].getHeight() + 20,
            16777215,
            0,
            2
         );
         super.onInput(graphics);
      }
   }
}
