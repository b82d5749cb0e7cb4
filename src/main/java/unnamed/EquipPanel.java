/*
 * Draws an equipment panel: twelve 45-px item slots, the character unit in the middle, and HP and
 * MP bars with gold below. setEquipment, setExtraItem and setOrnamentItem fill slotItems by
 * matching each item's slot code against BattleUnit.attributeOrder. Each of them, and every touch
 * or key, drops the cached tooltip so the next drawing pass rebuilds it for the current slot.
 * While locked, keys move selectedSlot; choosing the already selected slot or pressing confirm
 * copies it into result. update only asks ImageManager to load the unit's images that are not yet
 * loaded.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

import java.util.Vector;

/**
 * Equipment screen: twelve item slots in two columns around the character, with HP, MP and gold
 * below. Touch and keys pick a slot, and choosing the selected slot again sets result.
 */
public final class EquipPanel
  extends ToggleWidget
{
  /**
   * Every resource is loaded in a field initializer, so each new panel makes these loader calls
   * again.
   */
  private SpriteSheet equipShadow = ImageManager.loadSprite("equipshadow.pmg");
  private Image iconBorder = ImageManager.loadBitmapFile("ui_iconborder.png");
  private Image itemBorder = ImageManager.loadBitmapFile("ui_itemborder.png");
  private SpriteSheet commonItems = ImageManager.loadSprite("itemcommon.pmg");
  private SpriteSheet smallNumbers = ImageManager.loadSprite("smallnumber2.pmg");
  private Image goldIcon = ImageManager.loadBitmapFile("ui_gold.png");
  private Image hpIcon = ImageManager.loadBitmapFile("ui_hp.png");
  private Image mpIcon = ImageManager.loadBitmapFile("ui_mp.png");
  private Image hpBarFill1 = ImageManager.loadBitmapFile("ui_bar_hp1.png");
  private Image hpBarFill2 = ImageManager.loadBitmapFile("ui_bar_hp2.png");
  private Image hpBarFill3 = ImageManager.loadBitmapFile("ui_bar_hp3.png");
  private Image mpBarFill1 = ImageManager.loadBitmapFile("ui_bar_mp1.png");
  private Image mpBarFill2 = ImageManager.loadBitmapFile("ui_bar_mp2.png");
  private Image mpBarFill3 = ImageManager.loadBitmapFile("ui_bar_mp3.png");
  private Image barBack1 = ImageManager.loadBitmapFile("ui_bar_back1.png");
  private Image barBack2 = ImageManager.loadBitmapFile("ui_bar_back2.png");
  private Image barBack3 = ImageManager.loadBitmapFile("ui_bar_back3.png");
  private Image panelBackground = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
  private Image focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
  private BattleUnit equipment;
  private ItemData[] slotItems;
  private LabelWidget tooltip;
  /**
   * Base length of the HP and MP bars: 100 px on screens wider than 480 px, otherwise 60.
   */
  private int barWidth;
  private String[] slotNames = { "武器", "项链", "头盔", "护肩", "戒指", "护符", "衣服", "护腕", "时装", "翅膀", "护腿", "鞋子" };
  private int[][] slotBounds;
  /**
   * -1 means no slot is selected yet. Confirming in that state sets result to -1.
   */
  public int selectedSlot;
  
  public EquipPanel(int x, int y, int width, int height)
  {
    // Both arrays are sized by BattleUnit.attributeOrder, but the layout below writes entries 0 to 11,
    // so skillIds needs at least twelve entries. Slot i holds the item whose getSlot() equals
    // skillIds[i].
    this.slotItems = new ItemData[BattleUnit.attributeOrder.length];
    this.slotBounds = new int[BattleUnit.attributeOrder.length][2];
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.barWidth = (DeviceEnv.screenWidth > 480 ? 100 : 60);
    this.enabled = true;
    this.enabled2 = true;
    this.result = -1;
    this.selectedSlot = -1;
    // slots are laid out in two columns; slots 8 to 11 are then repositioned
    int rowY = this.y + (this.height - (this.slotNames.length - 2) / 2 * 45 >> 1);
    int i = 0;
    while (i < this.slotNames.length / 2)
    {
      // Even slots go in the left column at x+12 and odd slots in the right column at x+width-55.
      // Width 300 puts the right column at x+245.
      int columnX = this.x + 10 + 2;
      for (int j = 0; j < 2; j++)
      {
        this.slotBounds[((i << 1) + j)][0] = columnX;
        columnX += 45;
        if (j == 0) {
          columnX = this.x + this.width - 10 - 45;
        }
        this.slotBounds[((i << 1) + j)][1] = rowY;
      }
      rowY += 45;
      i++;
    }
    // Slots 8 and 9 move inward next to the top row's columns, at y+113. Slots 10 and 11 move up
    // into the row 8 and 9 left.
    this.slotBounds[8][0] = (this.slotBounds[0][0] + 45);
    this.slotBounds[8][1] = (this.y + 135 - 22);
    this.slotBounds[9][0] = (this.slotBounds[1][0] - 45);
    this.slotBounds[9][1] = (this.y + 135 - 22);
    this.slotBounds[10][1] -= 45;
    this.slotBounds[11][1] -= 45;
  }
  
  @Override
  public final void update()
  {
    // These checks run on every update, so a load is requested again on each frame until the entry
    // reports itself loaded.
    if (this.equipment != null)
    {
      MonsterTemplate animation = this.equipment.getAnimation();
      if ((animation != null) && (!animation.isLoaded())) {
        ImageManager.requestImage(animation);
      }
      ImageEntry skeleton = this.equipment.getSkeleton();
      if ((skeleton != null) && (!skeleton.loaded)) {
        ImageManager.requestImage(skeleton);
      }
      Accessory weapon = this.equipment.getWeapon();
      if ((weapon != null) && (!weapon.loaded)) {
        ImageManager.requestImage(weapon);
      }
    }
  }
  
  public final void setExtraItem(Accessory accessory)
  {
    // The accessory goes only into the first slot whose attribute code is 17. If no slot has that
    // code, nothing is stored, but the tooltip is still cleared.
    for (int i = 0; i < BattleUnit.attributeOrder.length; i++) {
      if (BattleUnit.attributeOrder[i] == 17)
      {
        this.slotItems[i] = accessory;
        break;
      }
    }
    this.tooltip = null;
  }
  
  public final void setEquipment(Vector items, BattleUnit unit)
  {
    // A null vector leaves the slots, the unit and the tooltip unchanged.
    if (items != null)
    {
      for (int i = 0; i < BattleUnit.attributeOrder.length; i++)
      {
        ItemData item;
        // This is a linear search for the first item whose getSlot() matches this slot's code.
        // Later items with the same code are ignored, and a slot with no match is set to null,
        // which clears whatever it held before.
        for (int j = 0;; j++)
        {
          if (j >= items.size())
          {
            item = null;
            break;
          }
          item = (ItemData)items.elementAt(j);
          if ((item != null) && (item.getSlot() == BattleUnit.attributeOrder[i])) {
            break;
          }
        }
        this.slotItems[i] = item;
      }
      this.equipment = unit;
      this.tooltip = null;
    }
  }
  
  @Override
  public final void onInput(ScreenGraphics graphics)
  {
    Image background = this.panelBackground;
    // The background fills the gap between the two slot columns, from y+35 down to y+158.
    int left = this.x + 45 + 10;
    int top = this.y + 45 - 10;
    int right = this.x + this.width - 45 - 10;
    int bottom = this.y + 180 - 22;
    graphics.drawImageInRect(background, new Rect(left, top, right, bottom));
    for (int slot = 0; slot < this.slotItems.length; slot++)
    {
      if (this.slotItems[slot] == null)
      {
        graphics.drawImage(this.itemBorder, this.slotBounds[slot][0], this.slotBounds[slot][1]);
        Image border = this.iconBorder;
        // The icon border image is a strip of six frames, so one frame is a sixth of its width. An
        // empty slot uses frame 0 and adds the slot's shadow glyph, indexed by slot number.
        int frameWidth = this.iconBorder.bitmap.getWidth() / 6;
        int frameHeight = this.iconBorder.bitmap.getHeight();
        int slotX = this.slotBounds[slot][0];
        // The shift binds after subtraction, so the frame is centred in a 44-px box.
        int borderX = (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1) + slotX;
        int slotY = this.slotBounds[slot][1];
        graphics.drawTransformedImage(border, 0, 0, frameWidth, frameHeight, 0, borderX, (44 - this.iconBorder.bitmap.getHeight() >> 1) + slotY);
        if (slot < BattleUnit.attributeOrder.length) {
          this.equipShadow.draw(graphics, slot, this.slotBounds[slot][0] + (45 - this.equipShadow.getWidth(slot) >> 1), this.slotBounds[slot][1] + (45 - this.equipShadow.getHeight(slot) >> 1));
        }
      }
      else
      {
        graphics.drawImage(this.itemBorder, this.slotBounds[slot][0], this.slotBounds[slot][1]);
        Image border = this.iconBorder;
        // The item's level picks the border frame: level 2 starts at two sixths of the strip
        // width.
        int frameX = this.slotItems[slot].getLevel() * this.iconBorder.bitmap.getWidth() / 6;
        int frameWidth = this.iconBorder.bitmap.getWidth() / 6;
        int frameHeight = this.iconBorder.bitmap.getHeight();
        int slotX = this.slotBounds[slot][0];
        int borderX = (44 - this.iconBorder.bitmap.getWidth() / 6 >> 1) + slotX;
        int slotY = this.slotBounds[slot][1];
        graphics.drawTransformedImage(border, frameX, 0, frameWidth, frameHeight, 0, borderX, (44 - this.iconBorder.bitmap.getHeight() >> 1) + slotY);
        this.slotItems[slot].drawItem(graphics, this.slotBounds[slot][0] + 10, this.slotBounds[slot][1] + 10);
        if (this.slotItems[slot].isBound()) {
          // Bound items get common-items glyph 9 in the slot's bottom-left corner.
          this.commonItems.draw(graphics, 9, this.slotBounds[slot][0], this.slotBounds[slot][1] + 45 - this.commonItems.getHeight(9));
        }
      }
    }
    // The character is drawn only when the unit has its mainSprite, at about the panel centre: width
    // 300 gives x+150.
    if ((this.equipment != null) && (this.equipment.mainSprite != null))
    {
      int unitX = this.x + (this.width - 90 >> 1) + 45;
      int unitY = this.y + 180 - 22 - 18;
      this.equipment.draw(graphics, unitX, unitY);
    }
    int statsX = this.x + 45 + 10 + 10;
    int statsY = this.y + 180 - 22 + 2;
    // The fill length is the bar's inner length, which is 4 px shorter than the back, scaled by
    // getHp()/getMp(). Multiplying before dividing keeps integer precision. With an inner length
    // of 64 and values 50/100, the fill is 32. A divisor of 0 or less gives an empty fill instead
    // of dividing.
    int hpFill = GameGlobals.currentWorld.getMp() > 0 ? (this.barWidth + this.barBack1.bitmap.getWidth() + this.barBack3.bitmap.getHeight() - 4) * GameGlobals.currentWorld.getHp() / GameGlobals.currentWorld.getMp() : 0;
    int mpFill = GameGlobals.currentWorld.getMaxMp() > 0 ? (this.barWidth + this.barBack1.bitmap.getWidth() + this.barBack3.bitmap.getHeight() - 4) * GameGlobals.currentWorld.getAttack() / GameGlobals.currentWorld.getMaxMp() : 0;
    UiDrawing.drawText(graphics, this.smallNumbers, String.valueOf(new StringBuffer(String.valueOf(GameGlobals.currentWorld.getHp())).append("/").append(GameGlobals.currentWorld.getMp()).toString()), this.hpIcon.bitmap.getWidth() + statsX, statsY);
    int hpY = statsY + (this.smallNumbers.getHeight(0) + 1);
    graphics.drawImage(this.hpIcon, statsX, hpY);
    int hpBarX = this.mpIcon.bitmap.getWidth() + statsX + 1;
    int hpBarInner = this.barWidth + this.barBack1.bitmap.getWidth();
    int hpBarLength = this.barBack3.bitmap.getHeight() + hpBarInner;
    this.barBack2.bitmap.getHeight();
    UiDrawing.drawBarSegments(graphics, hpBarX, hpY, hpBarLength, this.barBack1, this.barBack2, this.barBack3);
    // The fill starts 2 px right of the back and 2 px lower, so it sits inside the frame.
    int hpFillX = this.mpIcon.bitmap.getWidth() + statsX + 3;
    this.hpBarFill1.bitmap.getHeight();
    UiDrawing.drawBarSegments(graphics, hpFillX, hpY + 2, hpFill, this.hpBarFill1, this.hpBarFill2, this.hpBarFill3);
    int mpTextY = this.hpIcon.bitmap.getHeight() + 1 + hpY;
    UiDrawing.drawText(graphics, this.smallNumbers, String.valueOf(new StringBuffer(String.valueOf(GameGlobals.currentWorld.getAttack())).append("/").append(GameGlobals.currentWorld.getMaxMp()).toString()), this.mpIcon.bitmap.getWidth() + statsX, mpTextY);
    int mpY = mpTextY + (this.smallNumbers.getHeight(0) + 1);
    graphics.drawImage(this.mpIcon, statsX, mpY);
    int mpBarX = this.mpIcon.bitmap.getWidth() + statsX + 1;
    int mpBarInner = this.barWidth + this.barBack1.bitmap.getWidth();
    int mpBarLength = this.barBack3.bitmap.getHeight() + mpBarInner;
    this.barBack2.bitmap.getHeight();
    UiDrawing.drawBarSegments(graphics, mpBarX, mpY, mpBarLength, this.barBack1, this.barBack2, this.barBack3);
    int mpFillX = this.mpIcon.bitmap.getWidth() + statsX + 3;
    this.mpBarFill1.bitmap.getHeight();
    UiDrawing.drawBarSegments(graphics, mpFillX, mpY + 2, mpFill, this.mpBarFill1, this.mpBarFill2, this.mpBarFill3);
    int goldY = this.mpIcon.bitmap.getHeight() + 1 + mpY;
    graphics.drawImage(this.goldIcon, statsX, goldY);
    UiDrawing.drawText(graphics, this.smallNumbers, String.valueOf(GameGlobals.currentWorld.gold), this.mpIcon.bitmap.getWidth() + statsX + 1, goldY + this.goldIcon.bitmap.getHeight() - this.smallNumbers.getHeight(0));
    // The focus and tooltip are shown only while locked and with a slot chosen.
    if ((this.locked) && (this.selectedSlot != -1))
    {
      graphics.drawImageInRect(this.focusImage, new Rect(this.slotBounds[this.selectedSlot][0], this.slotBounds[this.selectedSlot][1], this.slotBounds[this.selectedSlot][0] + 45 - 1, this.slotBounds[this.selectedSlot][1] + 45 - 1));
      if (this.slotItems[this.selectedSlot] == null)
      {
        if (this.tooltip == null)
        {
          String text = this.slotNames[this.selectedSlot];
          // Left-column slots align the label to the slot's left edge. Right-column slots end the
          // label 10 px before the slot's right edge. Slots 0 and 1 put it below the slot; all
          // others put it one padded line above.
          int tipX = this.slotBounds[this.selectedSlot][0] + (this.selectedSlot % 2 == 0 ? 0 : -FontMetrics.font.measureText(this.slotNames[this.selectedSlot]) - 10 + 45);
          int tipY = this.slotBounds[this.selectedSlot][1];
          int offsetY = this.selectedSlot < 2 ? 45 : -FontMetrics.paddedLineHeight - 1;
          this.tooltip = new LabelWidget(text, tipX, offsetY + tipY);
        }
        this.tooltip.onInput(graphics);
      }
      else
      {
        if ((this.tooltip == null) && (this.tooltip == null))
        {
          // A filled slot shows the item's name, and an empty one shows the slot's label from
          // slotNames.
          String text = this.slotItems[this.selectedSlot].getName();
          int tipX = this.slotBounds[this.selectedSlot][0] + (this.selectedSlot % 2 == 0 ? 0 : -FontMetrics.font.measureText(this.slotItems[this.selectedSlot].getName()) - 10 + 45);
          int tipY = this.slotBounds[this.selectedSlot][1];
          int offsetY = this.selectedSlot < 2 ? 45 : -FontMetrics.paddedLineHeight - 1;
          this.tooltip = new LabelWidget(text, tipX, offsetY + tipY);
        }
        this.tooltip.onInput(graphics);
      }
    }
  }
  
  public final void setOrnamentItem(ImageEntry entry)
  {
    for (int i = 0; i < BattleUnit.attributeOrder.length; i++) {
      // This works like setExtraItem but targets the first slot with attribute code 16.
      if (BattleUnit.attributeOrder[i] == 16)
      {
        this.slotItems[i] = entry;
        break;
      }
    }
    this.tooltip = null;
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
    boolean hit = false;
    this.tooltip = null;
    // A touch on the selected slot confirms it, and a touch on another slot only selects it. A
    // touch on no slot unlocks the panel and keeps selectedSlot. No enabled flag is checked here.
    for (int j = 0; j < this.slotItems.length; j++) {
      if (pointInRect(touch, new int[] { this.slotBounds[j][0], this.slotBounds[j][1], 45, 45 }))
      {
        if (j == this.selectedSlot) {
          this.result = this.selectedSlot;
        } else {
          this.selectedSlot = j;
        }
        hit = true;
        break;
      }
    }
    this.locked = hit;
  }
  
  @Override
  public final void onKey(int keys)
  {
    if (!this.locked) {
      return;
    }
    this.tooltip = null;
    // Only one action runs per call, in the order left, right, up, down, confirm. Moves follow
    // slot numbering, not screen position.
    if ((keys & 0x8) != 0)
    {
      // Left from 0, or from -1 when nothing is selected, wraps to the last slot.
      if (this.selectedSlot <= 0) {
        this.selectedSlot = (this.slotItems.length - 1);
      } else {
        this.selectedSlot -= 1;
      }
    }
    else if ((keys & 0x10) != 0)
    {
      if (this.selectedSlot == this.slotItems.length - 1) {
        this.selectedSlot = 0;
      } else {
        // From -1 this selects slot 0.
        this.selectedSlot += 1;
      }
    }
    else if ((keys & 0x2) != 0)
    {
      // Up and down step by 2, keeping the column parity. Up from slot 0 or 1 unlocks.
      if (this.selectedSlot >= 2) {
        this.selectedSlot -= 2;
      } else {
        this.locked = false;
      }
    }
    else if ((keys & 0x4) != 0)
    {
      // With twelve slots, down from 9 goes to 11, but down from 10 or 11 unlocks.
      if (this.selectedSlot < BattleUnit.attributeOrder.length - 2) {
        this.selectedSlot += 2;
      } else {
        this.locked = false;
      }
    }
    else if ((keys & 0x20) != 0) {
      this.result = this.selectedSlot;
    }
  }
}
