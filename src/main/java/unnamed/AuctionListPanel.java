/*
 * Auction result page with two 120-px buttons at the top, a three-column table under them, and a
 * page hint just below the panel. The caller sets pageCount. Because onInput draws the cached
 * pageHint string, updatePageHint must run after pageIndex or pageCount changes from outside. Taps
 * on the hint area and key bits move pageIndex, wrapping at both ends.
 */
package unnamed;

public final class AuctionListPanel extends FocusGroup {
   public SelectorWidget itemTable;
   public int pageIndex = 0;
   public int pageCount;
   private String pageHint;
   private int[] pageTapArea;

   public AuctionListPanel(FormWindow window) {
      super(window);
      this.children = new ToggleWidget[3];
      // Each button is centred in its own half. ((width >> 1) - 120) >> 1 gives the left margin
      // inside that half.
      this.children[0] = new InventorySlotView(0, "查询物品", this.x + ((this.width >> 1) - 120 >> 1), this.y, true, 0);
      this.children[1] = new InventorySlotView(
         1, "发布拍卖", this.x + (this.width >> 1) + ((this.width >> 1) - 120 >> 1), this.y, true, 0
      );
      // The table height is rounded down to whole text lines, plus 2. For example, height 300,
      // button height 30 and line height 20 give (300 - 35) / 20 = 13 lines, so 262.
      this.itemTable = new SelectorWidget(
         this.x,
         this.children[0].y + this.children[0].getHeight() + 3,
         this.width,
         (this.height - this.children[0].getHeight() - 3 - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight
            + 2
      );
      // Price is sized to seven measured digits and time to two character widths.
      this.itemTable.setItemsWithWidths(
         new String[]{"物品", "价格", "时间"},
         new int[]{
            0,
            FontMetrics.font.measureText("8888888"),
            FontMetrics.charWidth << 1
         }
      );
      this.children[2] = this.itemTable;
      // Holds x, y, width and height. The area is 130 px wide, centred, and starts 2 px below the
      // panel's bottom edge, so it lies outside the panel's own bounds.
      this.pageTapArea = new int[]{
         this.x + (this.width - 120 - 10 >> 1), this.y + this.height + 2, 120 + 10, FontMetrics.paddedLineHeight
      };
      this.result = -1;
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         // With one page or none, nothing is drawn. pageHint stays null until updatePageHint has
         // run.
         if (this.pageCount > 1) {
            UiDrawing.drawTextOutlined(
               graphics,
               this.pageHint,
               this.x + (this.width - FontMetrics.font.measureText(this.pageHint) >> 1),
               this.pageTapArea[1],
               16776960,
               0,
               2
            );
         }

         super.onInput(graphics);
      }
   }

   @Override
   public final void onTouch(int[] touch) {
      if (this.enabled) {
         super.onTouch(touch);
         // A tap advances one page. After the last page it wraps to 0.
         if (this.pageCount > 1 && pointInRect(touch, this.pageTapArea)) {
            this.pageIndex++;
            if (this.pageIndex > this.pageCount - 1) {
               this.pageIndex = 0;
            }

            this.updatePageHint();
         }
      }
   }

   public final void updatePageHint() {
      // For example, pageIndex 0 with pageCount 3 builds "点击翻页(1/3)". With one page or none the
      // hint is empty.
      if (this.pageCount > 1) {
         StringBuffer hint = new StringBuffer();
         hint.append("点击翻页(");
         hint.append(this.pageIndex + 1);
         hint.append("/");
         hint.append(this.pageCount);
         hint.append(")");
         this.pageHint = hint.toString();
      } else {
         this.pageHint = "";
      }
   }

   @Override
   public final void onKey(int keys) {
      if (this.enabled) {
         super.onKey(keys);
         if (this.pageCount > 1) {
            // Bit 8 steps back, wrapping to the last page, and bit 16 steps forward, wrapping to
            // 0. Bit 2097152 is tested separately, so a mask holding both 16 and 2097152 advances
            // two pages. For example, with 3 pages, index 2 goes to 0, then to 1.
            if ((keys & 8) != 0) {
               this.pageIndex--;
               if (this.pageIndex < 0) {
                  this.pageIndex = this.pageCount - 1;
               }
            } else if ((keys & 16) != 0) {
               this.pageIndex++;
               if (this.pageIndex > this.pageCount - 1) {
                  this.pageIndex = 0;
               }
            }

            if ((2097152 & keys) != 0) {
               this.pageIndex++;
               if (this.pageIndex > this.pageCount - 1) {
                  this.pageIndex = 0;
               }
            }

            // The hint is rebuilt after every key event whenever there is more than one page.
            this.updatePageHint();
         }
      }
   }
}
