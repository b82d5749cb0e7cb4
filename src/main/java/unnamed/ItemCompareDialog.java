/*
 * Compares two items side by side in a centered panel. Each slot shows a border frame chosen by
 * level, the item image, a marker when the item is bound, and the name colored by level, with
 * paged description text below. The constructor sizes the panel from DeviceEnv, places the close
 * button over its top-right corner and splits the text into pages. updatePageLabel is called after
 * every page change so the footer matches. Touches inside the panel but off the close button cycle
 * through pages; other touches, and keys in mask 224, set result to -2.
 */
package unnamed;

public final class ItemCompareDialog extends ResultComponent
{
	private String pageLabel;
	private int[] panelCache;
	private int[] frameCache;
	private Image iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
	private Image itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");
	private SpriteSheet itemIcons = ImageManager.loadSprite("itemcommon.pmg");
	private Image closeButton = ImageManager.loadBitmapFile("ui_close.png");
	private RecordEntry2 leftSide;
	/**
	 * The two sides have different types but are used through the same calls: getLevel, drawItem,
	 * isBound and getName.
	 */
	private ItemData rightSide;
	/**
	 * Close button rectangle {x, y, w, h}, centered on the panel's top-right corner and pulled 2
	 * px inward.
	 */
	private int[] closeBounds;
	private RichText pager;
	
	public ItemCompareDialog(RecordEntry2 leftSide, ItemData rightSide, String text)
	{
		this.enabled = true;
		this.result = -1;
		this.leftSide = leftSide;
		this.rightSide = rightSide;
		this.width = DeviceEnv.hudHeight - 10;
		// Screens 240 px tall or less lose 50 px, taller ones lose 70. y centers the panel with 30
		// px reserved below, so a 320 px screen gives height 250 and y = (320-250-30)>>1 = 20.
		this.height = DeviceEnv.screenHeight <= 240 ? DeviceEnv.screenHeight - 50 : DeviceEnv.screenHeight - 70;
		this.x = DeviceEnv.screenWidth - this.width >> 1;
		this.y = DeviceEnv.screenHeight - this.height - 30 >> 1;
		this.closeBounds = new int[]{this.x + this.width - (this.closeButton.bitmap.getWidth() >> 1) - 2, this.y - (this.closeButton.bitmap.getHeight() >> 1) + 2, this.closeButton.bitmap.getWidth(), this.closeButton.bitmap.getHeight()};
		// Page height leaves room for three padded lines (title, names and footer) plus the 44 px
		// slot row.
		this.pager = new RichText(text, this.width - 10, this.height - FontMetrics.paddedLineHeight * 3 - 44);
		this.updatePageLabel();
	}
	
	private void updatePageLabel()
	{
		// The page number is shown 1-based next to the page count.
		this.pageLabel = (new StringBuffer("\u70b9\u51fb\u7ffb\u9875(")).append(this.pager.page + 1).append("/").append(this.pager.pageCount).append(")").toString();
	}
	
	@Override
	public final void update()
	{
	}
	
	@Override
	public final void onInput(ScreenGraphics graphics)
	{
		if (this.enabled)
		{
			this.panelCache = UiDrawing.drawAlphaFrame(graphics, -1287694235, this.x, this.y, this.width, this.height, 2, this.panelCache);
			this.frameCache = UiDrawing.drawBorderedFrame(graphics, 8256443, this.x, this.y, this.width, this.height, 2, this.frameCache);
			if (GameGlobals.paused)
			{
				// The button is drawn only while GameGlobals.paused is set, but the hit test in
				// onTouch uses closeBounds either way.
				graphics.drawImage(this.closeButton, this.closeBounds[0], this.closeBounds[1]);
			}
			
			String label = "\u88c5\u5907\u6bd4\u8f83";
			int textX = this.x;
			// Centers the title as if it were four charWidth cells wide.
			UiDrawing.drawTextOutlined(graphics, label, (this.width - (FontMetrics.charWidth << 2) >> 1) + textX, this.y, 16776960, 0, 2);
			textX = this.x;
			textX += (this.width - FontMetrics.font.measureText("VS") >> 1);
			int textY = this.y + FontMetrics.paddedLineHeight;
			// Centers VS vertically within the 44 px slot row that starts one line below the top.
			UiDrawing.drawTextOutlined(graphics, "VS", textX, (44 - FontMetrics.paddedLineHeight >> 1) + textY, 16777215, 0, 2);
			// Each 44 px slot is centered in its half of the panel: with width 200 the left slot
			// sits at x+28 and the right one at x+128.
			int slotX = this.x + ((this.width >> 1) - 44 >> 1);
			if (this.leftSide != null)
			{
				graphics.drawImage(this.itemBorder, slotX, this.y + FontMetrics.paddedLineHeight);
				Image border = this.iconBorder;
				// The border image is a strip of six equal frames and the level selects one. A 120
				// px strip at level 2 gives srcX 40 and width 20, so levels are expected to be 0
				// to 5.
				int srcX = this.leftSide.getLevel() * this.iconBorder.bitmap.getWidth() / 6;
				int srcWidth = this.iconBorder.bitmap.getWidth() / 6;
				int srcHeight = this.iconBorder.bitmap.getHeight();
				int drawX = slotX + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1);
				int drawY = this.y + FontMetrics.paddedLineHeight;
				graphics.drawTransformedImage(border, srcX, 0, srcWidth, srcHeight, 0, drawX, (44 - this.iconBorder.bitmap.getHeight() >> 1) + drawY);
				this.leftSide.drawItem(graphics, slotX + 10, this.y + FontMetrics.paddedLineHeight + 10);
				if (this.leftSide.isBound())
				{
					// Sprite frame 9 marks a bound item, placed at the slot's bottom-left corner.
					this.itemIcons.drawFrame(graphics, 9, slotX, this.y + FontMetrics.paddedLineHeight + 44 - this.itemIcons.getHeight(9), 0);
				}
			}
			
			slotX += this.width >> 1;
			if (this.rightSide != null)
			{
				graphics.drawImage(this.itemBorder, slotX, this.y + FontMetrics.paddedLineHeight);
				Image border = this.iconBorder;
				int srcX = this.rightSide.getLevel() * this.iconBorder.bitmap.getWidth() / 6;
				int srcWidth = this.iconBorder.bitmap.getWidth() / 6;
				int srcHeight = this.iconBorder.bitmap.getHeight();
				int drawX = slotX + (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1);
				int drawY = this.y + FontMetrics.paddedLineHeight;
				graphics.drawTransformedImage(border, srcX, 0, srcWidth, srcHeight, 0, drawX, (44 - this.iconBorder.bitmap.getHeight() >> 1) + drawY);
				this.rightSide.drawItem(graphics, slotX + 10, this.y + FontMetrics.paddedLineHeight + 10);
				if (this.rightSide.isBound())
				{
					this.itemIcons.drawFrame(graphics, 9, slotX, this.y + FontMetrics.paddedLineHeight + 44 - this.itemIcons.getHeight(9), 0);
				}
			}
			
			label = this.leftSide.getName();
			textX = this.x;
			// Names sit under the slots, centered in each half, and are colored through
			// qualityColors indexed by level.
			UiDrawing.drawTextOutlined(graphics, label, ((this.width >> 1) - FontMetrics.font.measureText(this.leftSide.getName()) >> 1) + textX, this.y + FontMetrics.paddedLineHeight + 44, ItemData.qualityColors[this.leftSide.getLevel()], 0, 2);
			label = this.rightSide.getName();
			textX = this.x + (this.width >> 1);
			UiDrawing.drawTextOutlined(graphics, label, ((this.width >> 1) - FontMetrics.font.measureText(this.rightSide.getName()) >> 1) + textX, this.y + FontMetrics.paddedLineHeight + 44, ItemData.qualityColors[this.rightSide.getLevel()], 0, 2);
			this.pager.drawAligned(graphics, this.x + 5, this.y + (FontMetrics.paddedLineHeight << 1) + 44, 16777215, 0, 0);
			// The footer appears only when the text spans more than one page.
			if (this.pager.pageCount > 1)
			{
				label = this.pageLabel;
				textX = this.x;
				UiDrawing.drawTextOutlined(graphics, label, (this.width - FontMetrics.font.measureText(this.pageLabel) >> 1) + textX, this.y + this.height - FontMetrics.paddedLineHeight, 16776960, 0, 2);
			}
		}
	}
	
	@Override
	public final void onTouch(int[] point)
	{
		if (this.enabled)
		{
			if (!pointInRect(point, this.closeBounds) && containsPoint(point, this))
			{
				// Advances one page and wraps to the first after the last: with three pages,
				// 0→1→2→0.
				if (this.pager.page < this.pager.pageCount - 1)
				{
					++this.pager.page;
					if (this.pager.page >= this.pager.pageCount)
					{
						this.pager.page = this.pager.pageCount - 1;
					}
					
					this.updatePageLabel();
				}
				else
				{
					if (this.pager.pageCount > 0)
					{
						this.pager.page = 0;
					}
					
					this.updatePageLabel();
				}
			}
			else
			{
				this.result = -2;
			}
		}
	}
	
	@Override
	public final void onKey(int keys)
	{
		if (this.enabled)
		{
			// Only the first matching mask acts: 10 goes back and stops at 0, 20 goes forward and
			// stops at the last page, 2097152 cycles like a touch, and 224 closes.
			if ((keys & 10) != 0)
			{
				--this.pager.page;
				if (this.pager.page < 0)
				{
					this.pager.page = 0;
				}
				
				this.updatePageLabel();
			}
			else if ((keys & 20) != 0)
			{
				++this.pager.page;
				if (this.pager.page >= this.pager.pageCount)
				{
					this.pager.page = this.pager.pageCount - 1;
				}
				
				this.updatePageLabel();
			}
			else if ((2097152 & keys) != 0)
			{
				if (this.pager != null)
				{
					if (this.pager.page < this.pager.pageCount - 1)
					{
						++this.pager.page;
						if (this.pager.page >= this.pager.pageCount)
						{
							this.pager.page = this.pager.pageCount - 1;
						}
					}
					else
					{
						if (this.pager.pageCount > 0)
						{
							this.pager.page = 0;
						}
					}
					
					this.updatePageLabel();
				}
			}
			else if ((keys & 224) != 0)
			{
				this.result = -2;
			}
		}
	}
}
