/*
 * Shows four stars that light up one by one, every fifth frame, until starLevel of them are lit.
 * Touch or keys pick a star, and a tooltip describing its requirement appears below it.
 * Confirming, or touching the selected star again, stores the star's index in result. setStarLevel
 * restarts the lighting animation.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class StarPanel
  extends ToggleWidget
{
  private Image starImage;
  private Image focusImage;
  private String[] tooltips;
  private int starLevel;
  private LabelWidget tooltip;
  private int selectedIndex;
  /**
   * Starts at -1 and is counted up by update. The star at this index is the one drawn as lighting.
   */
  private int litStars;
  
  public StarPanel(int x, int y, int starLevel)
  {
    this.starImage = ImageManager.loadBitmapFile("ui_star.png");
    this.focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
    this.tooltips = new String[4];
    String[] effectNames = { "简单", "闪亮", "特炫", "超炫" };
    for (int i = 0; i < this.tooltips.length; i++)
    {
      StringBuffer text = new StringBuffer("身上十件");
      // Each tooltip embeds a count of 2i+3 (3, 5, 7, 9 for stars 0 to 3) and an effect name, each
      // wrapped in colour tags.
      StringBuilder part = new StringBuilder("<c0536FC>");
      part.append("珍品");
      part.append("</c>");
      text.append(part.toString());
      text.append("以上装备都强化到");
      part = new StringBuilder("<cFF0000>");
      part.append((i << 1) + 3);
      part.append("星");
      part.append("</c>");
      text.append(part.toString());
      text.append("可以点亮，并会给人物带来");
      part = new StringBuilder("<cFF0000>");
      part.append(effectNames[i]);
      part.append("</c>");
      text.append(part.toString());
      text.append("发光效果");
      this.tooltips[i] = text.toString();
    }
    this.x = x;
    this.y = y;
    // The star image is a strip of four frames, so the panel is the full image width and each star
    // is a quarter of it.
    this.width = (this.starImage.bitmap.getWidth() * 4 / 4);
    this.height = this.starImage.bitmap.getHeight();
    this.enabled = true;
    this.enabled2 = true;
    this.starLevel = starLevel;
    this.litStars = -1;
    this.result = -1;
  }
  
  @Override
  public final void update()
  {
    // Counting stops once litStars reaches starLevel. With starLevel 2 it goes -1, 0, 1, 2 over
    // three increments.
    if ((GameMain.frameCount % 5 == 0) && (this.litStars <= this.starLevel - 1)) {
      this.litStars += 1;
    }
  }
  
  @Override
  public final void onInput(ScreenGraphics graphics)
  {
    // the star image holds four frames side by side; the frame depends on how many stars are lit so far
    for (int i = 0; i < 4; i++)
    {
      // Stars before litStars use frame 3. The star at litStars uses frame 2 while still below
      // starLevel. All others use frame 0. With starLevel 2 and litStars 1, star 0 is frame 3,
      // star 1 is frame 2, and stars 2 and 3 are frame 0.
      if (i < this.litStars) {
        graphics.drawTransformedImage(this.starImage, this.starImage.bitmap.getWidth() * (0 + 3) / 4, 0, this.starImage.bitmap.getWidth() / 4, this.starImage.bitmap.getHeight(), 0, this.x + this.starImage.bitmap.getWidth() * i / 4, this.y);
      } else if ((i != this.litStars) || (this.litStars >= this.starLevel)) {
        graphics.drawTransformedImage(this.starImage, 0, 0, this.starImage.bitmap.getWidth() / 4, this.starImage.bitmap.getHeight(), 0, this.x + this.starImage.bitmap.getWidth() * i / 4, this.y);
      } else {
        graphics.drawTransformedImage(this.starImage, this.starImage.bitmap.getWidth() * (0 + 2) / 4, 0, this.starImage.bitmap.getWidth() / 4, this.starImage.bitmap.getHeight(), 0, this.x + this.starImage.bitmap.getWidth() * i / 4, this.y);
      }
    }
    if (this.locked)
    {
      graphics.drawImageInRect(this.focusImage, new Rect(this.x + this.selectedIndex * this.starImage.bitmap.getWidth() / 4, this.y, this.x + this.selectedIndex * this.starImage.bitmap.getWidth() / 4 + this.starImage.bitmap.getWidth() / 4 + 1, this.y + this.starImage.bitmap.getHeight() + 1));
      if (this.tooltip == null)
      {
        // The tooltip is built once per selection and cached until a touch or key clears it.
        this.tooltip = new LabelWidget(this.tooltips[this.selectedIndex], 160);
        // Stars 0 and 1 start the label 30 px left of the star. Stars 2 and 3 end it 30 px past
        // the star's right edge, keeping the label toward the panel's centre.
        if (this.selectedIndex < 2) {
          this.tooltip.x = (this.x + this.selectedIndex * this.starImage.bitmap.getWidth() / 4 - 30);
        } else {
          this.tooltip.x = (this.x + (this.selectedIndex + 1) * this.starImage.bitmap.getWidth() / 4 + 30 - this.tooltip.getWidth());
        }
        this.tooltip.y = (this.y + this.starImage.bitmap.getHeight() + 2);
      }
      this.tooltip.onInput(graphics);
    }
  }
  
  @Override
  public final void setChecked(boolean checked)
  {
    super.setChecked(checked);
    this.locked = checked;
  }
  
  @Override
  public final void onTouch(int[] touch)
  {
    this.tooltip = null;
    // A touch inside locks the panel. Touching the selected star confirms it, and touching another
    // star selects it. A touch outside unlocks. No enabled flag is checked.
    if (Region2.containsPoint(touch, this))
    {
      this.locked = true;
      for (int i = 0; i < 4; i++) {
        if (pointInRect(touch, new int[] { this.x + this.starImage.bitmap.getWidth() * i / 4, this.y, this.starImage.bitmap.getWidth() / 4, this.starImage.bitmap.getHeight() }))
        {
          if (this.selectedIndex == i)
          {
            this.result = this.selectedIndex;
            return;
          }
          this.selectedIndex = i;
          return;
        }
      }
      return;
    }
    this.locked = false;
  }
  
  @Override
  public final void onKey(int keys)
  {
    this.tooltip = null;
    // Unlike the touch path, keys act even while the panel is unlocked. Left and right stop at
    // stars 0 and 3 instead of wrapping, and down unlocks.
    if ((keys & 0x8) != 0)
    {
      if (this.selectedIndex > 0) {
        this.selectedIndex -= 1;
      }
    }
    else if ((keys & 0x10) != 0)
    {
      if (this.selectedIndex < 3) {
        this.selectedIndex += 1;
      }
    }
    else if ((keys & 0x20) != 0) {
      this.result = this.selectedIndex;
    } else if ((keys & 0x4) != 0) {
      this.locked = false;
    }
  }
  
  public final void setStarLevel(int starLevel)
  {
    this.starLevel = starLevel;
    // Resetting to -1 replays the lighting animation from the first star and discards any pending
    // result.
    this.litStars = -1;
    this.result = -1;
  }
}
