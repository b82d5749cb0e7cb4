/*
 * Draws two side-by-side slots. Each slot shows its template's animated sprite and a caption, and
 * a highlight frame sits over the selected slot. Below the slots it shows either tipText or a
 * fixed description, plus a cost row when requiredCount is positive. petSlots, tipText and
 * requiredCount are public fields read on every draw. Touch and keys update selectedTab and write
 * result, and reset restores the tip and cost defaults.
 */
package unnamed;

import com.valvatix.college.android.R;

/**
 * Two-slot panel in which slot i is drawn with tabNames[i]. selectedTab marks the highlighted
 * slot, and result is set only when the already selected slot is activated again.
 */
public final class PetTransferPanel extends FocusGroup {

	private SpriteSheet commonSprite;
	private SpriteSheet numberSprite;
	private SpriteSheet actorBgSprite;
	private Image background;
	private int[][] slotRects;
	public MonsterTemplate[] petSlots;

	private java.lang.String[] tabNames;

	public int selectedTab;

	public java.lang.String tipText;

	public int requiredCount;
	
	private RichText descriptionText;

	public PetTransferPanel(final FormWindow parent) {
		super(parent);
		this.commonSprite = ImageManager.loadSprite("itemcommon.pmg");
		this.numberSprite = ImageManager.loadSprite("smallnumber.pmg");
		this.actorBgSprite = ImageManager.loadSprite("actorbg.pmg");
		this.background = ImageManager
				.loadBitmap(R.drawable.ui_widget_back);
		// Splits the spare width into three equal gaps: left, between and right. Width 300 with
		// slot width 90 gives a gap of 40, so the slots start at x+40 and x+170.
		int gap = (this.width - (this.actorBgSprite.getWidth(1) << 1)) / 3;
		// Both slots share one top edge: a 108-pixel box centred in half the height plus 30.
		// Height 200 gives y + (100 + 30 - 108) / 2 = y + 11.
		this.slotRects = new int[][] {
				new int[] { this.x + gap,
						this.y + (((this.height >> 1) + 30) - 108 >> 1),
						this.actorBgSprite.getWidth(1), 108 },
				new int[] {
						this.x + (gap << 1) + this.actorBgSprite.getWidth(1),
						(this.y + (((this.height >> 1) + 30) - 108 >> 1)),
						this.actorBgSprite.getWidth(1), 108 } };
		this.petSlots = new MonsterTemplate[2];
		this.tabNames = new java.lang.String[] { "\u8f6c\u51fa", "\u8f6c\u5165" };
		this.selectedTab = 0;
		// -1 means no slot has been confirmed yet.
		this.result = -1;
		this.tipText = null;
		this.requiredCount = 0;
		this.descriptionText = new RichText(
				"\u9a91\u5ba0\u8f6c\u5316\u540e\uff0c\u8f6c\u51fa\u9a91\u5ba0\u6c38\u4e45\u6d88\u5931\uff0c\u90e8\u5206\u7ecf\u9a8c\u4f1a\u9644\u52a0\u81f3\u8f6c\u5165\u9a91\u5ba0",
				this.width - 20, 0);
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (super.enabled) {
			for (int i = 0; i < this.petSlots.length; ++i) {
				g.drawImageInRect(this.background, new android.graphics.Rect(
						this.slotRects[i][0],
						this.slotRects[i][1],
						this.slotRects[i][0] + this.slotRects[i][2],
						this.slotRects[i][1]
								+ this.slotRects[i][3]
								));
				if (this.petSlots[i] != null) {
					// An unloaded sprite is only requested here, so the slot stays empty until a
					// later draw finds it loaded.
					if (!this.petSlots[i].isLoaded())
						ImageManager.requestImage(this.petSlots[i]);
					else {
						AnimationCursor animationCursor = this.petSlots[i]
								.getSprite();
						// The animation advances one frame per draw call. It is anchored at the
						// slot's horizontal centre, 20 pixels above the slot's bottom.
						animationCursor.nextFrame();
						animationCursor.draw(g, this.slotRects[i][0]
								+ (this.slotRects[i][2] >> 1), this.slotRects[i][1]
								+ this.slotRects[i][3] - 20);
					}
				}
				UiDrawing.drawTextOutlined(g, this.tabNames[i], this.slotRects[i][0]
						+ (this.slotRects[i][2] - FontMetrics.font
								.measureText(this.tabNames[i]) >> 1),
						this.slotRects[i][1] + this.slotRects[i][3],
						16777215, 0, 2);
			}
			// Drawn after both slots, so the highlight frame lies over the selected slot, centred
			// on it.
			this.actorBgSprite.draw(g, 0,
					this.slotRects[this.selectedTab][0]
							+ (this.slotRects[this.selectedTab][2] - this.actorBgSprite
									.getWidth(0) >> 1),
					this.slotRects[this.selectedTab][1]
							+ (this.slotRects[this.selectedTab][3] - this.actorBgSprite
									.getHeight(0) >> 1));
			g.drawImageInRect(this.background, new android.graphics.Rect(
					this.x,
					this.slotRects[0][1]
							+ this.slotRects[0][3] + FontMetrics.paddedLineHeight + 3,
					this.x + this.width, this.y + this.height));
			// A non-null tipText replaces the description in the same area.
			if (this.tipText != null)
				UiDrawing.drawTextOutlined(g, this.tipText, this.x
						+ (this.width - FontMetrics.font
								.measureText(this.tipText) >> 1),
						this.slotRects[0][1] + this.slotRects[0][3]
								+ FontMetrics.paddedLineHeight + 10, 16777215,
						0, 2);
			else
				this.descriptionText.drawAligned(g, this.x + 10,
						this.slotRects[0][1] + this.slotRects[0][3]
								+ FontMetrics.paddedLineHeight + 10, 16777215, 0, 1);
			// The label, icon and number are each placed right after the previous one, so the
			// group sits roughly centred across the panel, 10 pixels above the bottom line.
			if (this.requiredCount > 0) {
				int subtotal = FontMetrics.font.measureText("\u6240\u9700\uff1a");
				UiDrawing.drawTextOutlined(g, "\u6240\u9700\uff1a", this.x
						+ (this.width - subtotal - this.commonSprite
								.getWidth(0) - 25 >> 1), this.y - 10
								+ this.height - FontMetrics.paddedLineHeight,
						16777215, 0, 2);
				this.commonSprite.draw(g, 0, this.x
						+ (this.width + subtotal - this.commonSprite
								.getWidth(0) - 25 >> 1), this.y - 10
						+ this.height - (FontMetrics.paddedLineHeight + this.commonSprite
								.getHeight(0) >> 1));
				UiDrawing.drawTextAdvance(g, this.numberSprite,
						java.lang.String.valueOf(this.requiredCount), this.x
								+ (this.width + subtotal + this.commonSprite
										.getWidth(0) - 18 >> 1), this.y - 10
								+ this.height - FontMetrics.paddedLineHeight + 8);
			}
			super.onInput(g);
		}
	}
	
	/**
	 * The first tap on a slot only selects it, and a second tap on the same slot sets
	 * result. Touches outside both slots change nothing.
	 */
	@Override
	public final void onTouch(final int[] touch) {
		if (super.enabled) {
			super.onTouch(touch);
			for (int i = 0; i < this.petSlots.length; ++i) {
				if (Region2.pointInRect(touch, this.slotRects[i])) {
					if (this.selectedTab == i) {
						this.result = this.selectedTab;
						break;
					}
					this.selectedTab = i;
					break;
				}
			}
		}
	}
	
	/**
	 * Restores the tip and cost to their defaults and rebuilds the description. selectedTab,
	 * result and petSlots are left as they are.
	 */
	public final void reset() {
		this.tipText = null;
		this.requiredCount = 0;
		this.descriptionText = new RichText(
				"\u9a91\u5ba0\u8f6c\u5316\u540e\uff0c\u8f6c\u51fa\u9a91\u5ba0\u6c38\u4e45\u6d88\u5931\uff0c\u90e8\u5206\u7ecf\u9a8c\u4f1a\u9644\u52a0\u81f3\u8f6c\u5165\u9a91\u5ba0",
				this.width - 20, 0);
	}

	@Override
	public final void onKey(final int keyCode) {
		if (super.enabled) {
			super.onKey(keyCode);
			// Key bits 0x18 flip between the two slots. Bit 0x20 confirms the selected slot at
			// once, without the second press that touch needs.
			if ((keyCode & 0x18) != 0) {
				if (this.selectedTab == 1) {
					this.selectedTab = 0;
				} else {
					this.selectedTab = 1;
				}
			} else if ((keyCode & 0x20) != 0) {
				this.result = this.selectedTab;
			}
		}
	}
}
