/*
 * Item binding panel with one item slot centered in the panel and a centered hint at the top. A
 * cost row along the bottom shows a label, the first frame of the item sprite sheet and the number
 * 100 in small digits.
 */
package unnamed;

public final class ItemBindPanel extends FocusGroup {
	private SpriteSheet itemImage = ImageManager.loadSprite("itemcommon.pmg");
	private SpriteSheet numberImage = ImageManager.loadSprite("smallnumber.pmg");
	private String hintText = "请放入你需要绑定的物品";

	public ItemBindPanel(FormWindow win) {
		super(win);
		children = new ToggleWidget[1];

		children[0] = new InventorySlotView(0, null, x + ((width - 44) >> 1), y + ((height - 44) >> 1),
		    true, 2);
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			UiDrawing.drawTextOutlined(g, hintText,
			    x + ((width - FontMetrics.font.measureText(this.hintText)) >> 1), y, 0xffffff, 0, 2);

			String needStr = "所需:";
			// Label, icon and number form one centered row of width text + icon + 18, each piece
			// starting where the previous ends, e.g. the icon at the label's x plus the text
			// width.
			UiDrawing.drawTextOutlined(g, needStr,
			    x + ((width - FontMetrics.font.measureText(needStr) - itemImage.getWidth(0) - 18) >> 1),
			    y + height - FontMetrics.paddedLineHeight, 0xffffff, 0,
			    2);

			itemImage.drawFrame(g, 0, x
			    + ((width + FontMetrics.font.measureText("所需:") - itemImage.getWidth(0) - 18) >> 1), y + height
			    - FontMetrics.paddedLineHeight, 0);

			// Digits are drawn 8 px lower than the text line.
			UiDrawing.drawTextAdvance(g, numberImage, 100 + "", x
			    + ((width + FontMetrics.font.measureText("所需:") + itemImage.getWidth(0) - 18) >> 1), y + height
			    - FontMetrics.paddedLineHeight + 8);
			super.onInput(g);
		}
	}

}
