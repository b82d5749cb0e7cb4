/*
 * Shows a single redemption-code input with its label; the label and the 100-px box are centred as
 * one block on the top row.
 */
package unnamed;

public final class ExchangeCodePanel extends FocusGroup {
   private int labelX;

   public ExchangeCodePanel(FormWindow window) {
      super(window);
      // The label starts where the combined block is centred. The input begins at labelX plus the
      // label's measured width.
      this.labelX = this.x + (this.width - FontMetrics.font.measureText("兑换码：") - 100 >> 1);
      this.children = new ToggleWidget[1];
      this.children[0] = new TextInputWidget(
         1, "", 12, this.labelX + FontMetrics.font.measureText("兑换码："), this.y, 100, FontMetrics.paddedLineHeight
      );
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         UiDrawing.drawTextOutlined(graphics, "兑换码：", this.labelX, this.y, 16777215, 0, 2);
         super.onInput(graphics);
      }
   }
}
