/*
 * Shows one MonsterTemplate as a two-half panel: the left half draws its tier name, description
 * and animated sprite, and the right half shows a paged RichText of its stats. The constructor
 * stores the pet and calls buildInfoText, which builds the text and then calls updatePageHint.
 * onKey and onTouch turn the RichText page and rebuild the hint, and onInput draws whatever those
 * leave in infoBox and pageHint. pet is public, so a caller that changes it must call
 * buildInfoText again for the text to follow.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class PetInfoPanel extends FocusGroup {
	/**
	 * Rebuilt by updatePageHint after every page change; it is empty when there is no info box.
	 */
	private String pageHint; // 翻页提示
	private Image backImage;
	public MonsterTemplate pet; // 要显示的怪物
	private RichText infoBox;
	/**
	 * Vertical start of the text touch area, measured from y: a third of the panel height, plus
	 * one padded line on screens at least 240 px high. Only onTouch reads it.
	 */
	private int textOffset;
	
	public PetInfoPanel(FormWindow fw, MonsterTemplate pet) {
		super(fw);
		this.pet = pet; // 要显示的怪物
		backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back); // 背景图
		textOffset = height / 3 + (DeviceEnv.screenHeight >= 240 ? FontMetrics.paddedLineHeight : 0); // 显示文字的位置
		this.buildInfoText(); // 构建信息文字
	}

	// 构建信息文字
	public final void buildInfoText() {
		// With no pet the box is set to null, so onInput, onKey and onTouch skip all text work.
		if (pet != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("等级：").append(pet.getAttack());
			// The colour tag converts the quality colour int to bytes and then hex, and cuts the
			// first two characters. The same getAttribute() index picks both the colour and the
			// name.
			sb.append("\n品质：")
			.append("<c").append(DataIo.toHex(DataIo.intToBytes(MonsterTemplate.qualityColors[pet.getAttribute()])).substring(2)).append(">").append(MonsterTemplate.qualityNames[pet.getAttribute()])  
			.append("</c>");            
			sb.append("\n成长：").append(pet.getResistDark()).append("(").append(pet.getSkillPower()).append("~").append(pet.getRewardItem()).append(")");
			{
				if (pet.getExp() > 0) {
					// This is a percentage of the world's getSpeed2(): getExp() 30 with speed 200
					// gives 30*100/200 = 15, printed as +15%. Integer division drops any fraction.
					sb.append("\n行走：+").append(pet.getExp() * 100 / GameGlobals.currentWorld.getSpeed2()).append("%");
				}
			}
			// Each bonus line is added only when its getter is positive, so zero or negative
			// values leave no line and can lower the page count.
			if (pet.getResistWater() > 0) sb.append("\n速度：+").append(pet.getResistWater());
			if (pet.getCritRate() > 0) sb.append("\n生命：+").append(pet.getCritRate());
			if (pet.getResistFire() > 0) sb.append("\n魔法：+").append(pet.getResistFire());
			if (pet.getGold() > 0) sb.append("\n物攻：+").append(pet.getGold());
			if (pet.getHitRate() > 0) sb.append("\n物防：+").append(pet.getHitRate());
			if (pet.getDropRate() > 0) sb.append("\n魔攻：+").append(pet.getDropRate());
			if (pet.getEvadeRate() > 0) sb.append("\n魔防：+").append(pet.getEvadeRate());
			if (pet.getResistWind() > 0) sb.append("\n命中：+").append(pet.getResistWind());
			if (pet.getResistEarth() > 0) sb.append("\n闪避：+").append(pet.getResistEarth());
			if (pet.getResistLight() > 0) sb.append("\n暴击：+").append(pet.getResistLight());
			
			// The box fits the right half less 20 px of margin each way; pageCount and page come
			// from the RichText.
			this.infoBox = new RichText(sb.toString(), (width >> 1) - 20, height - 20);
		} else {
			this.infoBox = null;
		}
		// Called on both branches so the hint always matches the current box.
		this.updatePageHint();
	}
	
	// 更新页面提示
	private void updatePageHint() {
		if (this.infoBox == null) {
			this.pageHint = "";
		} else {
			// The page is shown 1-based: page 0 of 3 gives 点击翻页(1/3).
			this.pageHint = new StringBuffer("点击翻页(")
							.append(this.infoBox.page + 1)
							.append("/").append(this.infoBox.pageCount).append(")")
							.toString();  // 点击翻页(x/size)
		}
	}
	
	// 画出说明
	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.enabled) {
			g.drawImageInRect(this.backImage, new Rect(x, y, x + (width >> 1), y + height));  // 左边的animation
			g.drawImageInRect(this.backImage, new Rect(x + (width >> 1), y, x + width, y + height)); // 右边的text
		    if (pet != null)  // 如果有此怪物
		    {
                // w is the full width of the tier name, a 3 px gap and the description.
                // ((width>>1) - w) >> 1 centres that in the left half: with a 200 px half and w
                // 100 the name starts 50 px in, plus the 10 px margin.
                int w = 3 + FontMetrics.font.measureText(MonsterTemplate.tierNames[pet.getElement()]) + FontMetrics.font.measureText(pet.getDescription());
                UiDrawing.drawTextOutlined(g, MonsterTemplate.tierNames[pet.getElement()], ((width >> 1) - w >> 1) + x + 10, y + 10, 16777215, 0, 2);  // 白色
                // The description starts 3 px after the tier name, matching the gap counted in w.
                UiDrawing.drawTextOutlined(g, pet.getDescription(), (((width >> 1) - w >> 1) + x + 10) + FontMetrics.font.measureText(MonsterTemplate.tierNames[pet.getElement()]) + 3, y + 10, MonsterTemplate.qualityColors[pet.getAttribute()], 0, 2); // 品质颜色
                if (this.infoBox != null) // 如果存在信息框
                {
                    this.infoBox.drawWithColor(g, x + (width >> 1) + 10, y + 10, 16776960);
                    // The hint is drawn only when there is more than one page.
                    if (this.infoBox.pageCount > 1)
                    {
                        String pageHint = this.pageHint;
                        int x2 = x + (width >> 1) + 10;
                        // Centres the hint within the box width (half width less 20) and places it
                        // at the panel's bottom edge.
                        int w2 = ((width >> 1) - 20 - FontMetrics.font.measureText(this.pageHint) >> 1)+ x2; // 居中显示
                        int y2 = y + height;
                        UiDrawing.drawTextOutlined(g, pageHint, w2, y2, 16776960, 0, 2);
                    }
                }
                
                if ( !pet.isLoaded() )  // 还没加载
                {
                    // Nothing is drawn in the left half until the sprite is ready; the request is
                    // repeated on every draw until isLoaded() is true.
                    ImageManager.requestImage(pet);
                }
                else // 已经加载了精灵
                {
                    AnimationCursor animationCursor = pet.getSprite();
                    // Advancing one frame per draw ties animation speed to how often onInput runs.
                    animationCursor.nextFrame(); // 准备下一帧
                    animationCursor.draw(g, x + 10 + (width >> 2), y + height - 100);
                }
            }
			super.onInput(g);
		}
	}
	
	@Override
	public final void onKey(int keyMask) {
		if (this.enabled) {
			super.onKey(keyMask);
			// Only the 0x200000 bit of the key mask turns the page.
			if (this.infoBox != null && (0x200000 & keyMask) != 0) {
				// Moves forward one page and wraps from the last page back to 0: with 3 pages the
				// sequence is 0→1→2→0.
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
			// The touch area starts at the text's left edge, textOffset+4 below y, and is the size
			// of the box.
			if (this.infoBox != null && this.pointInRect(array, new int[] { x + (width >> 1) + 10, y + this.textOffset + 4, this.infoBox.width, this.infoBox.height })) {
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
	
	
}
