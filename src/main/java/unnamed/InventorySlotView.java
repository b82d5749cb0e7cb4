/*
 * A clickable cell that draws as a text button, an item slot, a buff slot or a mosaic item slot,
 * depending on kind. Touches and keys choose slotIndex: a key sets result at once, while a touch
 * is staged in pendingSelect and published by update once hideTimer has run out. Callers read
 * result and treat -1 as no selection. Text buttons draw their click images while hideTimer is
 * still running.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class InventorySlotView extends ToggleWidget {

	/**
	 * onTouch stores the slot here and starts hideTimer. update() copies it to result once
	 * the timer runs out.
	 */
	private int pendingSelect = -1;

	private int hideTimer;

	public String labelText;

	private int kind; // 0=text button 1=short text button 2=slot 3=buff
						// 4=item slot with mosaic background 5=item slot

	public RewardInfo reward;

	public int slotIndex;

	public Buff buff;

	private SpriteSheet numberFont;

	private Image buttonNormal;

	private Image buttonHover;

	private Image buttonPressed;

	private Image buttonClickNormal;

	private Image buttonClickHover;

	private Image buttonClickPressed;

	private SpriteSheet itemBadgeSprite;

	private Image iconBorder;

	private Image itemBorder;

	private int[] flashBuffer;

	private int[] borderBuffer;

	private Image focusFrame;

	private SimpleSprite mosaic;

	private AnimationCursor mosaicAnim;

	public InventorySlotView(int slotIndex, String label, int x, int y, boolean hasItem, int kind) {
		this.numberFont = ImageManager.loadSprite("smallnumber.pmg");
		this.iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
		this.itemBadgeSprite = ImageManager.loadSprite("itemcommon.pmg");
		this.itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");

		this.buttonNormal = ImageManager.loadBitmapFile("ui_text_button1.png");
		this.buttonHover = ImageManager.loadBitmapFile("ui_text_button2.png");
		this.buttonPressed = ImageManager.loadBitmapFile("ui_text_button3.png");

		this.buttonClickNormal = ImageManager.loadBitmapFile("ui_text_click_button1.png");
		this.buttonClickHover = ImageManager.loadBitmapFile("ui_text_click_button2.png");
		this.buttonClickPressed = ImageManager.loadBitmapFile("ui_text_click_button3.png");

		this.focusFrame = ImageManager.loadBitmap(R.drawable.ui_foucs);
		// Only kinds 4 and 5 load the mosaic and its animation cursor, and only those kinds draw
		// them.
		if (kind == 4 || kind == 5) {
			this.mosaic = ImageManager.loadTile("equipmosaic.apg");
			this.mosaicAnim = new AnimationCursor(this.mosaic, 2, 0, 0, true);
		}
		this.slotIndex = slotIndex;
		this.labelText = label;
		this.x = x;
		this.y = y;
		this.enabled = true;
		// enabled2 gates touch and key selection but not drawing, so an empty slot still renders
		// and simply ignores input.
		this.enabled2 = hasItem;
		this.kind = kind;
		// Slot kinds share a fixed 44x44 cell. Text buttons take their height from the normal
		// button image. Any kind above 5 keeps the inherited size.
		if (this.kind == 2 || this.kind == 3
				|| this.kind == 4 || this.kind == 5) {
			this.width = 44;
			this.height = 44;
		} else if (this.kind == 0) {
			this.width = 120;
			this.height = this.buttonNormal.bitmap.getHeight();
		} else if (this.kind == 1) {
			this.width = 72;
			this.height = this.buttonNormal.bitmap.getHeight();
		}
		// Starting at -1 means nothing counts as selected until a touch or key occurs.
		this.result = -1;
	}

	/**
	 * After a hit, five updates count hideTimer down and the sixth publishes pendingSelect. With
	 * no pending hit, each update resets result to -1, so a key selection lasts one frame.
	 */
	@Override
	public final void update() {
		if (this.hideTimer > 0) {
			--this.hideTimer;
		} else {
			this.result = this.pendingSelect;
			this.pendingSelect = -1;
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		// A disabled view draws nothing. Unknown kinds also draw nothing, via the default branch.
		if (this.enabled)
			switch (this.kind) {
				case 0 :
				case 1 :
					// hideTimer is above 0 for five updates after a touch, so the button shows its
					// click images for that long. The focus frame is drawn only when no touch is
					// pending.
					if (this.hideTimer > 0) {
						UiDrawing.drawBarSegments(g, this.x, this.y,
								this.width,
								this.buttonClickNormal,
								this.buttonClickHover,
								this.buttonClickPressed);
					} else {
						UiDrawing.drawBarSegments(g, this.x, this.y,
								this.width,
								this.buttonNormal,
								this.buttonHover,
								this.buttonPressed);
						if (this.checked) {
							g.drawImageInRect(this.focusFrame,
									new Rect(this.x, this.y,
											this.x + this.width,
											this.y + this.height));
						}
					}
					// Because >> binds looser than + and -, the text is centred. A 120-wide button
					// with a 40-wide label draws the label at x+40.
					if (this.labelText != null)
						UiDrawing.drawTextOutlined(g, this.labelText, this.x
								+ (this.width - FontMetrics.font
										.measureText(this.labelText) >> 1), this.y
								+ (this.height - FontMetrics.lineHeight >> 1),
								16777215, 0, 2);
					break;
				case 2 :
					if (this.reward != null) {
						g.drawImage(this.itemBorder, this.x, this.y);
						// The icon border is a strip of six equal frames, and quality picks the
						// source column. For a 240-wide strip at quality 2, the source x is 80,
						// the frame is 40 wide, and it sits 2 px in from the cell edge.
						g.drawTransformedImage(this.iconBorder, this.reward
								.getQuality()
								* this.iconBorder.bitmap.getWidth()
								/ 6, 0,
								this.iconBorder.bitmap.getWidth() / 6,
								this.iconBorder.bitmap.getHeight(), 0, this.x
										+ (44 - this.iconBorder.bitmap
												.getWidth() / 6 >> 1),
								this.y + (44
										- this.iconBorder.bitmap.getHeight() >> 1));
						this.reward.drawItem(g, this.x + 10,
								this.y + 10);
						// Bound rewards get badge frame 9 in the bottom-left corner.
						if (this.reward.isBound())
							this.itemBadgeSprite
									.drawFrame(g, 9, this.x, this.y
											+ 44 - this.itemBadgeSprite
													.getHeight(9), 0);
						// The count is right-aligned 2 px in from the bottom-right corner. It is
						// shown only when cost is above 1 and maxCount is positive.
						if (this.reward.cost > 1 && this.reward.maxCount > 0) {
							UiDrawing.drawTextAdvance(g, this.numberFont,
									String.valueOf(this.reward.maxCount),
									this.x
											+ 44
											- UiDrawing.measureText(this.numberFont,
													String.valueOf(this.reward.maxCount))
											- 2,
									this.y + 44
											- this.numberFont.getHeight(0) - 2);
						}
					} else {
						g.drawImage(this.itemBorder, this.x, this.y);
						// An empty slot shows column 0 of the border strip.
						g.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap
								.getWidth()
								/ 6, this.iconBorder.bitmap
									.getHeight(), 0, this.x
										+ (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1), this.y
												+ (44 - this.iconBorder.bitmap
														.getHeight() >> 1));
					}
					if (this.checked)
						g.drawImageInRect(this.focusFrame,
								new Rect(this.x, this.y,
										this.x + 44,
										this.y + 44));
					break;
				case 3 :
					g.drawImage(this.itemBorder, this.x, this.y);
					g.drawTransformedImage(this.iconBorder, 0, 0, this.iconBorder.bitmap
							.getWidth()
							/ 6, this.iconBorder.bitmap.getHeight(), 0, this.x
							+ (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1), this.y
							+ (44 - this.iconBorder.bitmap.getHeight() >> 1));
					if (this.buff != null) {
						this.buff.draw(g, this.x + 10, this.y + 10);
						// Buff types 2 and 3 tint the cell with different colours. The returned
						// buffer is stored back so the next frame can reuse it, and other types
						// are left untinted.
						switch (this.buff.getType()) {
							case 2 :
								this.flashBuffer = UiDrawing
										.drawDimmedPanel(g,
												1996488704, this.x + 1, this.y + 1,
												43, 43, this.flashBuffer);
								break;
							case 3 :
								this.flashBuffer = UiDrawing
										.drawDimmedPanel(g,
												-1157627904, this.x + 1, this.y + 1,
												43, 43, this.flashBuffer);
						}
						if (this.checked)
							this.borderBuffer = UiDrawing
									.drawBorderedFrame(g,
											16776960, this.x, this.y,
											this.width + 1, this.height + 1, 0,
											this.borderBuffer);
						// The sub-type number is right-aligned flush to the cell's right edge, 5
						// px above the bottom.
						UiDrawing.drawTextAdvance(g, this.numberFont,
								String.valueOf(this.buff.getSubType()),
								this.x
										+ 44
										- UiDrawing.measureText(this.numberFont,
												String.valueOf(this.buff.getSubType())),
								this.y + 44 - 5);
					} else if (this.checked)
						this.borderBuffer = UiDrawing.drawBorderedFrame(g,
								16776960, this.x, this.y,
								this.width + 1, this.height + 1, 0,
								this.borderBuffer);
					break;
				case 4 :
					// The mosaic background is frame 3, centred one pixel past the cell middle.
					this.mosaic.drawFrame(g, 3, 0, this.x
							+ (this.width >> 1) + 1, this.y
							+ (this.height >> 1) + 1);
					if (this.reward != null) {
						this.reward.drawItem(g, this.x + 10,
								this.y + 10);
					}
					if (this.checked) {
						// The cursor advances once per draw, so the highlight animates only while
						// checked and at the draw rate.
						this.mosaicAnim.nextFrame();
						this.mosaicAnim.draw(g, this.x
								+ (this.width >> 1) + 1, this.y
								+ (this.height >> 1) + 1);
					}
					break;
				case 5 :
					if (this.reward != null) {
						this.reward.drawItem(g, this.x + 10,
								this.y + 10);
					}
					if (this.checked) {
						this.mosaicAnim.nextFrame();
						this.mosaicAnim.draw(g, this.x
								+ (this.width >> 1) + 1, this.y
								+ (this.height >> 1) + 1);
					}
					break;
				default :
					return;
			}
	}

	@Override
	public final void onTouch(int[] point) {
		// The hit area is the view's own x, y, width and height.
		if (this.enabled && this.enabled2
				&& Region2.pointInRect(point, new int[]{this.x,
						this.y, this.width, this.height})) {
			// The slot is only staged here; result changes after update has counted hideTimer down
			// from 5 to 0.
			this.hideTimer = 5;
			this.pendingSelect = this.slotIndex;
		}
	}

	@Override
	public final void onKey(int key) {
		// Any key code with bit 32 set selects the slot.
		if (this.enabled && this.enabled2
				&& (key & 32) != 0) {
			this.result = this.slotIndex;
		}
	}
}
