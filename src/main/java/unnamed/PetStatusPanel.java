/*
 * Shows the player's pets in three columns: the left third has the selected pet's name, sprite and
 * three value bars, the middle third its paged stat text, and the right area a SelectorWidget with
 * one row per mount slot. reloadPets copies GameGlobals.currentWorld.portals into pets, rebuilds
 * the list and marks the ridden pet. update() watches the list's selection; when it changes,
 * update() sets currentPet and calls updateInfo, which builds the RichText and the page hint.
 * onKey and onTouch turn pages, and onInput draws from currentPet, infoBox and pageHint. Because
 * pets is only a copy, reloadPets must be called again whenever the pet collection changes.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class PetStatusPanel extends FocusGroup {
	private String pageHint;
	private RichText infoBox;
	public MonsterTemplate currentPet;
	public SelectorWidget petList;
	/**
	 * The row last taken from the list's selection; update() compares against it so the text is
	 * rebuilt only when the selection changes.
	 */
	private int selectedIndex;
	private Image widgetBack;
	private Image textBack;
	private Image widgetBack2;
	private Image healthIcon;
	private Image expIcon;
	private Image lifeIcon;
	private Image hpBar1;
	private Image hpBar2;
	private Image hpBar3;
	private Image mpBar1;
	private Image mpBar2;
	private Image mpBar3;
	private Image expBar1;
	private Image expBar2;
	private Image expBar3;
	private Image hpBack1;
	private Image hpBack2;
	private Image hpBack3;
	/**
	 * Copy of the world's portals taken by reloadPets; list rows and currentPet index into it.
	 */
	private MonsterTemplate[] pets;
	/**
	 * Header row text in the form 骑宠栏count/slots, set by reloadPets. It is still null when the
	 * constructor first adds it, and reloadPets then replaces it.
	 */
	private String title;
	private Image rideIcon;
	/**
	 * Index of the pet whose tier equals MonsterTemplate.defaultTier, or -1 if none; onInput draws
	 * the ride icon beside that row.
	 */
	private int activeIndex;
	/**
	 * Digit sprites used for the value/max labels above each bar.
	 */
	private SpriteSheet smallFont;

	public PetStatusPanel(FormWindow formWindow) {
		super(formWindow);
		this.activeIndex = -1;
		this.smallFont = ImageManager.loadSprite("smallnumber2.pmg");
		ImageManager.loadSprite("playerbars2.pmg");
		this.textBack = ImageManager.loadBitmap(R.drawable.ui_text_back);
		this.widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back);
		this.widgetBack2 = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
		ImageManager.loadBitmap(R.drawable.ui_text_title);
		this.healthIcon = ImageManager.loadBitmapFile("ui_character_health.png");
		this.expIcon = ImageManager.loadBitmapFile("ui_character_exp.png");
		this.lifeIcon = ImageManager.loadBitmapFile("ui_character_life.png");
		this.hpBar1 = ImageManager.loadBitmapFile("ui_bar_hp1.png");
		this.hpBar2 = ImageManager.loadBitmapFile("ui_bar_hp2.png");
		this.hpBar3 = ImageManager.loadBitmapFile("ui_bar_hp3.png");
		this.mpBar1 = ImageManager.loadBitmapFile("ui_bar_mp1.png");
		this.mpBar2 = ImageManager.loadBitmapFile("ui_bar_mp2.png");
		this.mpBar3 = ImageManager.loadBitmapFile("ui_bar_mp3.png");
		this.hpBack1 = ImageManager.loadBitmapFile("ui_bar_back1.png");
		this.hpBack2 = ImageManager.loadBitmapFile("ui_bar_back2.png");
		this.hpBack3 = ImageManager.loadBitmapFile("ui_bar_back3.png");
		this.expBar1 = ImageManager.loadBitmapFile("ui_bar_exp1.png");
		this.expBar2 = ImageManager.loadBitmapFile("ui_bar_exp2.png");
		this.expBar3 = ImageManager.loadBitmapFile("ui_bar_exp3.png");
		this.rideIcon = ImageManager.loadBitmapFile("ui_ride_icon.png");
		// The list starts 6 px left of two thirds of the width and is 16 px wider than a third, so
		// it overlaps the middle column by 6 px.
		this.petList = new SelectorWidget(this.x + this.width * 2 / 3 - 10 + 4, this.y, this.width / 3 + 20 - 4, this.height);
		this.petList.setItemsWithWidths(new String[] { this.title }, new int[] { 0 });
		this.children = new ToggleWidget[] { this.petList };
		// Starting at 0 makes reloadPets select the first row before it reads the selection back.
		this.selectedIndex = 0;
		this.reloadPets();
	}

	/**
	 * Rebuilds infoBox from currentPet, or sets it to null when there is no pet, then refreshes
	 * the hint. The lines match PetInfoPanel's, plus a 骑乘等级 line taken from getDefense().
	 */
	private void updateInfo() {
		if (this.currentPet != null) {
			final StringBuffer sb = new StringBuffer();
			sb.append("等级：").append(this.currentPet.getAttack()).append("\n");
			sb.append("骑乘等级：").append(this.currentPet.getDefense());
			sb.append("\n品质：").append("<c").append(DataIo.toHex(DataIo.intToBytes(MonsterTemplate.qualityColors[this.currentPet.getAttribute()])).substring(2)).append(">")
					.append(MonsterTemplate.qualityNames[this.currentPet.getAttribute()]).append("</c>\n");
			sb.append("成长：")
					.append(this.currentPet.getResistDark())
					.append("(")
					.append(this.currentPet.getSkillPower() + "~" + this.currentPet.getRewardItem())
					.append(")")
					;
			{
				if (this.currentPet.getExp() > 0) {
					// Percentage of the world's getSpeed2(): getExp() 50 with speed 200 gives
					// +25%.
					sb.append("\n行走：+").append(this.currentPet.getExp() * 100 / GameGlobals.currentWorld.getSpeed2()).append("%");
				}
			}
			// Each bonus line is added only when its value is positive.
			if (this.currentPet.getResistWater() > 0) {
				sb.append("\n速度：+").append(this.currentPet.getResistWater());
			}
			if (this.currentPet.getCritRate() > 0) {
				sb.append("\n生命：+").append(this.currentPet.getCritRate());
			}
			if (this.currentPet.getResistFire() > 0) {
				sb.append("\n魔法：+").append(this.currentPet.getResistFire());
			}
			if (this.currentPet.getGold() > 0) {
				sb.append("\n物攻：+").append(this.currentPet.getGold());
			}
			if (this.currentPet.getHitRate() > 0) {
				sb.append("\n物防：+").append(this.currentPet.getHitRate());
			}
			if (this.currentPet.getDropRate() > 0) {
				sb.append("\n魔攻：+").append(this.currentPet.getDropRate());
			}
			if (this.currentPet.getEvadeRate() > 0) {
				sb.append("\n魔防：+").append(this.currentPet.getEvadeRate());
			}
			if (this.currentPet.getResistWind() > 0) {
				sb.append("\n命中：+").append(this.currentPet.getResistWind());
			}
			if (this.currentPet.getResistEarth() > 0) {
				sb.append("\n闪避：+").append(this.currentPet.getResistEarth());
			}
			if (this.currentPet.getResistLight() > 0) {
				sb.append("\n暴击：+").append(this.currentPet.getResistLight());
			}
			// The box is a third of the width less 24 px, which fits the middle column with 12 px
			// margins on each side.
			this.infoBox = new RichText(sb.toString(), this.width / 3 - 24, this.height - 24);
			new StringBuffer().append(this.currentPet.getResistDark()).append("(").append(this.currentPet.getSkillPower()).append("~").append(this.currentPet.getRewardItem()).append(")").toString();
		} else {
			this.infoBox = null;
		}
		this.updatePageHint();
	}

	private void updatePageHint() {
		if (this.infoBox == null) {
			this.pageHint = "";
		} else {
			this.pageHint = new StringBuffer("点击翻页(").append(this.infoBox.page + 1).append("/").append(this.infoBox.pageCount).append(")").toString();
		}
	}

	@Override
	public final void update() {
		  super.update();
	        // Acts only when the list has moved to a new row other than -1. A selection of -1
	        // keeps the previous pet on screen, and a row past the pet count clears it.
	        if (this.selectedIndex != this.petList.itemList.selected && this.petList.itemList.selected != -1) {
	            this.selectedIndex = this.petList.itemList.selected;
	            if (this.selectedIndex < this.pets.length) {
	                this.currentPet = this.pets[this.selectedIndex];
	            } else {
	                this.currentPet = null;
	            }
	            this.updateInfo();
	        }
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (!this.enabled) {
			return;
		}
		final int x = this.x;
		int y = this.y;
		// n is one column, a third of the width. x2 first holds the height and later the middle
		// column's x.
		final int n = this.width / 3;
		int x2 = this.height;
		g.drawImageInRect(this.widgetBack, new Rect(x, y, x + n, y + x2));
		// The name strip is one padded line high and starts 12 px down. y is advanced to the
		// strip's top inside the Rect call, so the name is drawn there.
		g.drawImageInRect(this.textBack, new Rect(x + 10, y + 12, x + n - 10, (y += 12) + FontMetrics.paddedLineHeight));
		if (this.currentPet != null) {
			// The name is the tier name, a space and the description, centred in the left column.
			UiDrawing.drawTextOutlined(
					g,
					MonsterTemplate.tierNames[this.currentPet.getElement()] + " " + this.currentPet.getDescription(),
					x + (n - FontMetrics.font.measureText(MonsterTemplate.tierNames[this.currentPet.getElement()] + " " + this.currentPet.getDescription()) >> 1), y, 16776960, 0, 2);
		}
		y = y + FontMetrics.paddedLineHeight + 5;
		// The sprite box runs from under the name strip to 5 px above the three icon rows. Each
		// row is the icon height plus a 2 px frame and a 5 px gap, so 20 px icons reserve 3*27 =
		// 81 px plus a 10 px bottom margin.
		g.drawImageInRect(this.widgetBack2, new Rect(x + 10 + 5, y, x + n - 10 - 5, this.y + this.height - 10 - (this.healthIcon.bitmap.getHeight() + 2 + 5) * 3 - 5));
		if (this.currentPet != null) {
			if (!this.currentPet.isLoaded()) {
				ImageManager.requestImage(this.currentPet);
			} else {
				final AnimationCursor sprite = this.currentPet.getSprite();
				sprite.nextFrame();
				// The sprite is anchored at the column's centre, 15 px above the sprite box's
				// bottom.
				sprite.draw(g, x + (n >> 1), this.y + this.height - 10 - (this.healthIcon.bitmap.getHeight() + 2 + 5) * 3 - 5 - 15);
			}
		}
		// y is now the top of the first icon row.
		y = this.y + this.height - 10 - (this.healthIcon.bitmap.getHeight() + 2 + 5) * 3;
		// After updateInfo, infoBox is non-null only when there is a currentPet, so this check
		// also guards the currentPet reads below.
		if (this.infoBox != null) {
			g.drawImageInRect(this.widgetBack2, new Rect(x + 10 + 5, y, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2, y + this.healthIcon.bitmap.getHeight() + 2));
			g.drawImage(this.healthIcon, x + 10 + 5 + 1, y + 1);
			g.drawImageInRect(this.widgetBack2, new Rect(x + 10 + 5, y + (this.healthIcon.bitmap.getHeight() + 2 + 5), x + 10 + 5 + this.lifeIcon.bitmap.getWidth() + 2, y + (this.healthIcon.bitmap
					.getHeight() + 2 + 5) + this.lifeIcon.bitmap.getHeight() + 2));
			g.drawImage(this.lifeIcon, x + 10 + 5 + 1, y + (this.healthIcon.bitmap.getHeight() + 2 + 5) + 1);
			g.drawImageInRect(this.widgetBack2, new Rect(x + 10 + 5, y + (this.healthIcon.bitmap.getHeight() + 2 + 5) + (this.lifeIcon.bitmap.getHeight() + 2 + 5), x + 10 + 5 + this.expIcon.bitmap.getWidth() + 2, y
					+ (this.healthIcon.bitmap.getHeight() + 2 + 5) + (this.lifeIcon.bitmap.getHeight() + 2 + 5) + this.expIcon.bitmap.getHeight() + 2));
			g.drawImage(this.expIcon, x + 10 + 5 + 1, y + (this.healthIcon.bitmap.getHeight() + 2 + 5) + (this.lifeIcon.bitmap.getHeight() + 2 + 5) + 1);
			// Each row's label starts 2 px above the row, and its bar sits one digit height plus 2
			// px below the label.
			int i = y - 2;
			UiDrawing.drawText(g, this.smallFont, new StringBuffer().append(this.currentPet.getMinLevel()).append("/")
					.append(MonsterTemplate.maxCount).toString(), x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5, i);
			i += this.smallFont.getHeight(0) + 2;
			this.hpBack1.bitmap.getHeight();
			// The background bar is both end caps plus 75 px of middle. The fill is inset 3 px
			// across and 2 px down, 4 px narrower, and scaled by value/max in integer math: with
			// 10 px caps the fill span is 91 px, and 50/100 fills 45 px.
			UiDrawing.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5, i, this.hpBack1.bitmap.getWidth() + 75
					+ this.hpBack3.bitmap.getWidth(), this.hpBack1, this.hpBack2, this.hpBack3);
			this.hpBar1.bitmap.getHeight();
			// The first row fills by getMinLevel() against MonsterTemplate.maxCount, the same pair
			// printed as its label.
			UiDrawing
					.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5 + 3, i + 2, (this.hpBack1.bitmap.getWidth() + 75 + this.hpBack3.bitmap.getWidth() - 4)
							* this.currentPet.getMinLevel() / MonsterTemplate.maxCount, this.hpBar1, this.hpBar2, this.hpBar3);
			i = y + (this.healthIcon.bitmap.getHeight() + 2 + 5) - 2;
			// The second row shows getMaxLevel() over getSpawnWeight() and uses the mp bar pieces.
			UiDrawing.drawText(g, this.smallFont, new StringBuffer().append(this.currentPet.getMaxLevel()).append("/").append(this.currentPet.getSpawnWeight()).toString(), x + 10 + 5
					+ this.healthIcon.bitmap.getWidth() + 2 + 5, i);
			i += this.smallFont.getHeight(0) + 2;
			this.hpBack1.bitmap.getHeight();
			UiDrawing.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5, i, this.hpBack1.bitmap.getWidth() + 75
					+ this.hpBack3.bitmap.getWidth(), this.hpBack1, this.hpBack2, this.hpBack3);
			this.mpBar1.bitmap.getHeight();
			UiDrawing
					.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5 + 3, i + 2, (this.hpBack1.bitmap.getWidth() + 75 + this.hpBack3.bitmap.getWidth() - 4)
							* this.currentPet.getMaxLevel() / this.currentPet.getSpawnWeight(), this.mpBar1, this.mpBar2, this.mpBar3);
			i = y + (this.healthIcon.bitmap.getHeight() + 2 + 5) + (this.healthIcon.bitmap.getHeight() + 2 + 5) - 2;
			// The third row shows getSpeed() over getMagic() and uses the exp bar pieces.
			UiDrawing.drawText(g, this.smallFont, new StringBuffer().append(this.currentPet.getSpeed()).append("/").append(this.currentPet.getMagic()).toString(), x + 10 + 5
					+ this.healthIcon.bitmap.getWidth() + 2 + 5, i);
			i += this.smallFont.getHeight(0) + 2;
			this.hpBack1.bitmap.getHeight();
			UiDrawing.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5, i, this.hpBack1.bitmap.getWidth() + 75
					+ this.hpBack3.bitmap.getWidth(), this.hpBack1, this.hpBack2, this.hpBack3);
			this.expBar1.bitmap.getHeight();
			UiDrawing
					.drawBarSegments(g, x + 10 + 5 + this.healthIcon.bitmap.getWidth() + 2 + 5 + 3, i + 2, (this.hpBack1.bitmap.getWidth() + 75 + this.hpBack3.bitmap.getWidth() - 4)
							* this.currentPet.getSpeed() / this.currentPet.getMagic(), this.expBar1, this.expBar2, this.expBar3);
		}
		x2 = x + n;
		g.drawImageInRect(this.widgetBack, new Rect(x2, this.y, x2 + n, this.y + this.height));
		if (this.infoBox != null) {
			// Text starts 12 px inside the middle column. The hint is centred in the column, one
			// line plus 5 px above the bottom, and is drawn only when there are several pages.
			this.infoBox.drawHighlighted(g, x2 + 10 + 2, this.y + 10 + 2);
			if (this.infoBox.pageCount > 1) {
				UiDrawing.drawTextOutlined(g, this.pageHint, (n - FontMetrics.font.measureText(this.pageHint) >> 1) + x2, this.y + this.height - 5 - FontMetrics.paddedLineHeight, 16776960, 0, 2);
			}
		}
		// Called after the panel backgrounds are drawn; the ride icon is drawn after it.
		super.onInput(g);
		// The ride icon sits 12 px right of the middle column, at activeIndex padded lines below a
		// start one line plus 13 px under the top.
		x2 = x2 + n + 10 + 2;
		y = this.y + 10 + 3 + FontMetrics.paddedLineHeight;
		// 标出当前骑乘的宠物
		if (this.activeIndex >= 0) {
			g.drawImage(this.rideIcon, x2, y + this.activeIndex * FontMetrics.paddedLineHeight);
		}
	}

	@Override
	public final void onKey(int keyMask) {
		if (this.enabled) {
			super.onKey(keyMask);
			// Only the 0x200000 bit turns the page: it moves forward one page and wraps from the
			// last page to 0 (with 2 pages, 0→1→0), then rebuilds the hint.
			if (this.infoBox != null && (0x200000 & keyMask) != 0) {
				if (this.infoBox.page < this.infoBox.pageCount - 1) {
					final RichText infoBox = this.infoBox;
					++infoBox.page;
					if (this.infoBox.page >= this.infoBox.pageCount) {
						infoBox.page = this.infoBox.pageCount - 1;
					}
				} else if (this.infoBox.pageCount > 0) {
					this.infoBox.page = 0;
				}
				this.updatePageHint();
			}
		}
	}

	@Override
	public final void onTouch(final int[] array) {
		if (this.enabled) {
			super.onTouch(array);
			// The touch area is the text box's rectangle at its drawn origin, 12 px inside the
			// middle column.
			if (this.infoBox != null && this.pointInRect(array, new int[] { this.x + this.width / 3 + 10 + 2, this.y + 10 + 2, this.infoBox.width, this.infoBox.height })) {
				if (this.infoBox.page < this.infoBox.pageCount - 1) {
					final RichText infoBox = this.infoBox;
					++infoBox.page;
					if (this.infoBox.page >= this.infoBox.pageCount) {
						infoBox.page = this.infoBox.pageCount - 1;
					}
				} else if (this.infoBox.pageCount > 0) {
					this.infoBox.page = 0;
				}
				this.updatePageHint();
			}
		}
	}

	public final void reloadPets() {
		final PlayerCharacter currentWorld = GameGlobals.currentWorld;
		// Takes a fresh copy of the world's portals so the rows match the current collection.
		final MonsterTemplate[] pets = new MonsterTemplate[currentWorld.portals.size()];
		currentWorld.portals.copyInto(pets);
		this.pets = pets;
		// Reset before the scan so that, if no pet matches, no icon is drawn.
		this.activeIndex = -1;
		// For example, 3 pets and 5 slots give 骑宠栏3/5.
		this.title = new StringBuffer("骑宠栏").append(this.pets.length).append("/").append(GameGlobals.currentWorld.mountSlots).toString();
		// The list is cleared and the header re-added on each call, so rows do not pile up over
		// repeated reloads.
		this.petList.itemList.clearItems();
		this.petList.setItemsWithWidths(new String[] { this.title }, new int[] { 0 });
		for (int i = 0; i < GameGlobals.currentWorld.mountSlots; ++i) {
			if (i < this.pets.length) {
				// If several pets match defaultTier, the last one's row is marked.
				if (this.pets[i].getTier() == MonsterTemplate.defaultTier) {
					this.activeIndex = i;
				}
				this.petList.setItems(new String[] { this.pets[i].getDescription() });
				this.petList.setItemAlign(i, 0, 1);
			} else {
				// Slots past the pet count show (空); pets beyond mountSlots get no row.
				this.petList.setItems(new String[] { "(空)" });
				this.petList.setItemAlign(i, 0, 1);
			}
		}
		// Restores the previous row, then reads back the list's own selection so that
		// selectedIndex matches it and update() sees no change.
		if (this.selectedIndex != -1) {
			this.petList.selectItem(this.selectedIndex);
		}
		this.selectedIndex = this.petList.itemList.selected;
		// currentPet and the text follow the kept index; any other row clears them.
		this.currentPet = this.selectedIndex >= 0 && this.selectedIndex < this.pets.length ? this.pets[this.selectedIndex] : null;
		// Rebuilds the text even when the row is unchanged, because the pet at that row may differ
		// after the reload.
		this.updateInfo();
	}
}
