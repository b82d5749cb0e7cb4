/*
 * Draws a panel of animated emotes in a four-column grid and lets touch or keys move a selection
 * among them. The constructor builds one animation cursor per sequence in the emote sprite, and
 * every drawing pass advances each cursor one frame. The first touch on the panel only locks it.
 * Later touches inside it pick a cell, and touching the already selected cell stores its index in
 * result. Keys work only while the panel is checked, and confirming copies selectedIndex into
 * result.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

/**
 * Grid of animated emotes, four to a row; keys or taps move the selection, and confirming or
 * tapping the selected cell again sets result.
 */
public final class EmotePanel
  extends ToggleWidget
{
  public String[] emoteCodes = { "#00", "#01", "#02", "#03", "#04", "#05", "#06", "#07", "#08", "#09", "#10", "#11", "#12", "#13", "#14", "#15", "#16", "#17" };
  private AnimationCursor[] emotes;
  private Image backgroundImage;
  private Image focusImage;
  private int[] bounds;
  public int selectedIndex;
  private int[] cache;
  
  public EmotePanel(int x, int y, int width, int height)
  {
    SimpleSprite sprite = ImageManager.loadTile("emote.apg");
    // The emote count comes from the sprite's sequences, not from emoteCodes, so the two lengths
    // can differ.
    this.emotes = new AnimationCursor[sprite.sequences.length];
    this.backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
    this.focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
    for (int i = 0; i < this.emotes.length; i++) {
      this.emotes[i] = new AnimationCursor(sprite, i, 0, 0, true);
    }
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    // The first two entries are the top-left origin of cell 0, inset 2 px. The last two are the
    // 50×26 size used for the highlight and for touch hit-testing.
    this.bounds = new int[] { this.x + 2, this.y + 2, 50, 26 };
    this.enabled = true;
    this.enabled2 = true;
    this.locked = false;
    this.result = -1;
  }
  
  @Override
  public final void update() {}
  
  @Override
  public final void onInput(ScreenGraphics graphics)
  {
    if (this.enabled)
    {
      graphics.drawImageInRect(this.backgroundImage, new Rect(this.x + 1, this.y + 1, this.x + this.width, this.y + this.height));
      if (this.checked)
      {
        graphics.drawImageInRect(this.focusImage, new Rect(this.x, this.y, this.x + this.width + 1, this.y + this.height + 1));
        // emotes are laid out in a grid of four columns
        int left = this.bounds[0];
        // For example, with width 240 and height 150 a cell is 60×30, so index 6 (column 2, row 1)
        // is highlighted at left+120, top+30.
        int column = this.selectedIndex % 4;
        int cellWidth = this.width / 4;
        int top = this.bounds[1];
        int row = this.selectedIndex / 4;
        int cellHeight = this.height / 5;
        // The returned array is kept and passed back on the next frame.
        this.cache = UiDrawing.drawAlphaFrame(graphics, -1147352349, left + column * cellWidth, top + row * cellHeight, this.bounds[2], this.bounds[3], 0, this.cache);
      }
      for (int i = 0; i < this.emotes.length; i++)
      {
        this.emotes[i].nextFrame();
        // Each emote is centred horizontally in its 50-px box and anchored 4 px above the box
        // bottom.
        this.emotes[i].draw(graphics, this.bounds[0] + (this.bounds[2] >> 1) + i % 4 * (this.width / 4), this.bounds[1] + this.bounds[3] - 4 + i / 4 * (this.height / 5));
      }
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
    if ((!this.enabled) || (!this.enabled2)) {
      return;
    }
    // While unlocked, a touch inside the panel only locks it. While locked, a touch outside
    // unlocks it.
    if (this.locked)
    {
      if (Region2.containsPoint(touch, this))
      {
        for (int i = 0; i < this.emotes.length; i++) {
          if (Region2.pointInRect(touch, new int[] { this.bounds[0] + i % 4 * (this.width / 4), this.bounds[1] + i / 4 * (this.height / 5), this.bounds[2], this.bounds[3] }))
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
      return;
    }
    if (Region2.containsPoint(touch, this)) {
      this.locked = true;
    }
  }
  
  @Override
  public final void onKey(int keys)
  {
    if ((!this.enabled) || (!this.enabled2) || (!this.checked)) {
      return;
    }
    // The vertical and horizontal checks are separate if-chains, so one key mask can move in both
    // directions, and a confirm bit in the same mask then takes the moved index.
    if ((keys & 0x2) != 0)
    {
      if (this.selectedIndex < 4) {
        this.locked = false;
      } else {
        this.selectedIndex -= 4;
      }
    }
    else if ((keys & 0x4) != 0) {
      // A down move from the last row-and-a-bit jumps to the final emote. With 18 emotes, index 13
      // goes to 17 and index 14 also goes to 17.
      if (this.selectedIndex <= this.emotes.length - 4 - 1) {
        this.selectedIndex += 4;
      } else if (this.selectedIndex + 4 > this.emotes.length - 1) {
        this.selectedIndex = (this.emotes.length - 1);
      }
    }
    if ((keys & 0x8) != 0)
    {
      // Left and right wrap: left from 0 goes to the last index, and right from the last index
      // goes to 0.
      this.selectedIndex -= 1;
      if (this.selectedIndex < 0) {
        this.selectedIndex = (this.emotes.length - 1);
      }
    }
    else if ((keys & 0x10) != 0)
    {
      this.selectedIndex += 1;
      if (this.selectedIndex > this.emotes.length - 1) {
        this.selectedIndex = 0;
      }
    }
    if ((keys & 0x20) != 0) {
      this.result = this.selectedIndex;
    }
  }
}
