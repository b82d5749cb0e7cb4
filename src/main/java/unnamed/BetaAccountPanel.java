/*
 * Centres a two-field form: an account input and a password input, each 100 px wide and stacked 5
 * px apart, with the first centred vertically. onInput draws a title one padded line plus 5 px
 * above the first field, and labels right-aligned against each field.
 */
package unnamed;

public final class BetaAccountPanel extends FocusGroup {
   public BetaAccountPanel(FormWindow window) {
      super(window);
      // Centres the label plus the 100-px input as one block, then steps past the label. For
      // example, width 300 and a label 80 px wide give (300 - 80 - 100) >> 1 = 60, plus 80, so
      // 140.
      int inputX = this.x + (this.width - FontMetrics.font.measureText("内测帐号：") - 100 >> 1)
         + FontMetrics.font.measureText("内测帐号：");
      this.children = new ToggleWidget[2];
      this.children[0] = new TextInputWidget(
         1, "", 12, inputX, this.y + (this.height - FontMetrics.paddedLineHeight >> 1), 100, FontMetrics.paddedLineHeight
      );
      this.children[1] = new TextInputWidget(
         1, "", 12, inputX, this.children[0].y + this.children[0].getHeight() + 5, 100, FontMetrics.paddedLineHeight
      );
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         UiDrawing.drawTextOutlined(
            graphics,
            "内测礼包兑换",
            this.x + (this.width - FontMetrics.font.measureText("内测礼包兑换") >> 1),
            this.children[0].y - FontMetrics.paddedLineHeight - 5,
            16777215,
            0,
            2
         );
         UiDrawing.drawTextOutlined(
            graphics,
            "内测帐号：",
            this.children[0].x - FontMetrics.font.measureText("内测帐号："),
            this.children[0].y,
            16777215,
            0,
            2
         );
         UiDrawing.drawTextOutlined(
            graphics,
            "内测密码：",
            this.children[1].x - FontMetrics.font.measureText("内测密码："),
            this.children[1].y,
            16777215,
            0,
            2
         );
         super.onInput(graphics);
      }
   }
}
