/*
 * Shows a dialog window with a title, up to two labelled buttons and an optional content group
 * drawn on top. The constructors pick a layoutMode from the requested size. The choices are full
 * screen with a decorated title strip and buttons in the top corners, a centred window with
 * buttons in the bottom corners, or a bare title bar. Button labels and title images are found by
 * matching text against two fixed tables. A touch or key press starts a four-frame timer, and
 * update publishes the pressed code (-3 left, -2 right) only when the timer runs out; takeResult
 * then hands it out once.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class FormWindow extends ResultComponent
{
  /**
   * A null title turns off title drawing; setTitle maps an empty string to null.
   */
  private String title;
  private Image background;
  private Image contextBackground;
  private Image titleBar;
  /**
   * Image chosen by the title's position in menuNames; null when the title matches no entry.
   */
  private Image titleIcon;
  private Image titleOrnament;
  private Image titleCapLeft;
  private Image titleFill;
  private Image titleCapRight;
  private Image buttonBackground;
  private SpriteSheet buttonText;
  /**
   * Optional child group, drawn after everything else so it appears above the frame and buttons.
   */
  FocusGroup content;
  /**
   * Position of the left and right button text in actionLabels, also used as the frame number in
   * buttonText; -1 hides and disables that button.
   */
  private int leftButtonIndex;
  private int rightButtonIndex;
  /**
   * Left button rectangle as {x, y, width, height}, 88 by 40 px.
   */
  private int[] okBounds;
  /**
   * Right button rectangle in the same form.
   */
  private int[] cancelBounds;
  // 1: full-screen form, 2: windowed form, 3: title bar only
  int layoutMode;
  /**
   * -3 for the left button, -2 for the right, -1 before any press.
   */
  private int pressedButton;
  private int pressTimer;

  /**
   * The index of each label is the buttonText frame that draws it.
   */
  private static String[] actionLabels = { "确定", "取消", "返回", "操作", "查看", 
    "完成", "放弃", "接受", "寻路", "加点", "设置", "保存", "充值", 
    "查询", "加入", "发送", "绑定", "合成", "打造", "熔炼", "镶嵌", 
    "升星", "转星", "打孔", "拆除", "蕴化", "幻化", "涅磐", "发布", 
    "继承", "签到" };

  /**
   * Index i selects ui_form_title_character_i.png. The lookups stop at the first match, so the
   * second 聊天设置 entry is never reached.
   */
  private static String[] menuNames = { "vip介绍", "角色列表", "选择服务器", 
    "创建角色", "帐号登陆", "帐号注册", "宝石拆除", "宝石合成", 
    "仇人列表", "代金券商城", "点券商城", "副本列表", "个人签到", 
    "好友列表", "黑名单", "活动列表", "技能设置", "可接任务", 
    "聊天记录", "聊天设置", "买卖物品", "买卖装备", "频道发言", 
    "骑宠道具", "骑宠管理", "骑宠幻化", "骑宠经验继承", "骑宠蕴化", 
    "人物属性", "任务列表", "社团列表", "聊天设置", "物品绑定", 
    "物品打造", "物品装备", "系统设置", "已学技能", "游戏助手", 
    "装备打孔", "装备镶嵌", "装备修理", "装备转星" };

  public FormWindow(String title, String leftButtonText, String rightButtonText)
  {
    // Asking for the full screen size makes the centring offsets zero and leads the private
    // constructor to choose layoutMode 1.
    this(title, leftButtonText, rightButtonText, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
  }

  /**
   * Builds a title-bar-only form that covers the screen; it loads the title bar but none of the
   * frame images the other layouts use. title must be non-null, because equals is called on it.
   */
  public FormWindow(String title, String leftButtonText, String rightButtonText, byte mode)
  {
    this.width = DeviceEnv.screenWidth;
    this.x = 0;
    this.y = 0;
    this.height = DeviceEnv.screenHeight;

    titleBar = ImageManager.loadBitmapFile("ui_form_title_back.png");
    this.title = title;
    for (int i = 0; i < menuNames.length; i++) {
      if (title.equals(menuNames[i])) {
        titleIcon = ImageManager
          .loadBitmapFile("ui_form_title_character_" + i + ".png");
        break;
      }
    }

    buttonBackground = ImageManager.loadBitmapFile("ui_button_back.png");
    buttonText = ImageManager.loadSprite("buttontext.pmg");

    leftButtonIndex = -1;
    rightButtonIndex = -1;
    for (int i = 0; i < actionLabels.length; i++) {
      if (actionLabels[i].equals(leftButtonText)) {
        leftButtonIndex = i;
      }
      if (actionLabels[i].equals(rightButtonText)) {
        rightButtonIndex = i;
      }
    }
    // Both buttons sit 5 px in from the bottom corners of the screen.
    okBounds = new int[] { this.x + 5, this.y + this.height - 40 - 5, 88, 40 };

    cancelBounds = new int[] { this.x + this.width - 88 - 5, 
      this.y + this.height - 40 - 5, 88, 40 };

    // Layout 3 is chosen only by this constructor.
    layoutMode = 3;
    result = -1;
    pressedButton = -1;
    enabled = true;
  }

  public FormWindow(String title, String leftButtonText, String rightButtonText, int contentWidth, int contentHeight)
  {
    // Minus binds tighter than >>, so each offset is (screen - content) / 2. Example: an 800 px
    // wide screen and a 400 px wide form give x = 200.
    this(title, leftButtonText, rightButtonText, DeviceEnv.screenWidth - contentWidth >> 1, DeviceEnv.screenHeight - contentHeight >> 1, contentWidth, contentHeight);
  }

  private FormWindow(String title, String leftButtonText, String rightButtonText, int x, int y, int contentWidth, int contentHeight)
  {
    // The background is named after the screen height, with the 533 version as fallback when that
    // load returns null.
    this.background = ImageManager
      .loadBitmapFile("ui_formbg_" + DeviceEnv.screenHeight + ".png");
    if (background == null) {
      background = ImageManager.loadBitmapFile("ui_formbg_533.png");
    }
    this.buttonBackground = ImageManager.loadBitmapFile("ui_button_back.png");
    this.buttonText = ImageManager.loadSprite("buttontext.pmg");

    this.titleOrnament = ImageManager.loadBitmapFile("ui_form_title_left.png");
    this.titleCapLeft = ImageManager.loadBitmapFile("ui_form_title_back1.png");
    this.titleFill = ImageManager.loadBitmapFile("ui_form_title_back2.png");
    this.titleCapRight = ImageManager.loadBitmapFile("ui_form_title_back3.png");
    this.contextBackground = ImageManager.loadBitmap(R.drawable.ui_form_context_back);

    // The form is windowed when it is shorter than the screen, or narrower except when it is 400
    // wide on a screen wider than 480. Example: on an 800x480 screen, a 400x480 form fails both
    // tests (400 is not below the width limit rule, and the height is full), so it gets layout 1.
    if ((contentWidth < DeviceEnv.screenWidth) && 
      ((DeviceEnv.screenWidth <= 480) || (contentWidth != 400)) || (contentHeight < DeviceEnv.screenHeight))
    {
      this.layoutMode = 2;
      this.x = x;
      this.y = y;
      this.width = contentWidth;
      this.height = contentHeight;
      okBounds = 
        new int[] { this.x + 5, this.y + this.height - 40 - 5, 88, 40 };
      cancelBounds = new int[] { this.x + this.width - 88 - 5, 
        this.y + this.height - 40 - 5, 88, 40 };
    } else {
      this.layoutMode = 1;
      this.x = 0;
      this.y = 0;
      this.width = DeviceEnv.screenWidth;
      this.height = DeviceEnv.screenHeight;
      // The full-screen layout puts the buttons in the top corners instead.
      okBounds = new int[] { this.x + 5, this.y + 5, 88, 40 };
      cancelBounds = new int[] { this.x + this.width - 88 - 5, 
        this.y + 5, 88, 40 };
    }

    this.title = title;
    // title must be non-null here, because equals is called on it.
    for (int i = 0; i < menuNames.length; i++) {
      if (title.equals(menuNames[i])) {
        titleIcon = 
          ImageManager.loadBitmapFile("ui_form_title_character_" + i + ".png");
        break;
      }
    }

    leftButtonIndex = -1;
    rightButtonIndex = -1;
    for (int i = 0; i < actionLabels.length; i++) {
      if (actionLabels[i].equals(leftButtonText)) {
        leftButtonIndex = i;
      }
      if (actionLabels[i].equals(rightButtonText)) {
        rightButtonIndex = i;
      }
    }
    result = -1;
    pressedButton = -1;
    enabled = true;
  }

  @Override
  public final void update()
  {
    // Counts down four updates before the press becomes the result.
    if (pressTimer <= 0) {
      return;
    }
    pressTimer -= 1;
    if (pressTimer == 0)
      result = pressedButton;
  }

  public final void setTitle(String title)
  {
    // An empty string clears the title, which stops the title text from being drawn.
    if ("".equals(title))
      this.title = null;
    else
      this.title = title;
    // The icon is reset first, so a title not found in menuNames shows text instead of the
    // previous image; a null title never matches.
    titleIcon = null;
    for (int i = 0; i < menuNames.length; i++) {
      if (menuNames[i].equals(this.title)) {
        titleIcon = ImageManager.loadBitmapFile("ui_form_title_character_" + i + ".png");
        break;
      }
    }
  }

  @Override
  public final void onInput(ScreenGraphics g)
  {
    if (!enabled) {
      return;
    }
    if (layoutMode == 3)
    {
      // x is 0 in this layout, so centring uses width alone.
      g.drawImage(titleBar, width - titleBar.bitmap.getWidth() >> 1, 0);
      if (titleIcon != null) {
        g.drawImage(titleIcon, 
          width - titleIcon.bitmap.getWidth() >> 1, 
          titleBar.bitmap.getHeight() - titleIcon.bitmap.getHeight() >> 1);
      }
      else if (title != null)
      {
        UiDrawing.drawTextOutlined(g, 
          title, 
          width - 
          FontMetrics.font.measureText(title) >> 1, 
          titleBar.bitmap.getHeight() - FontMetrics.paddedLineHeight >> 1, 
          16776960, 
          0, 
          0);
      }
    }
    else if (layoutMode == 1)
    {
      int dx = 0;
      // Tiles the background from left to right, and the do-while always draws at least one tile.
      // Example: with width 800 and a 300 px tile, tiles go at 0, 300 and 600, then 900 exceeds
      // the width and the loop stops.
      do {
        g.drawImage(background, dx, y);
        dx += background.bitmap.getWidth(); } while (dx <= width);

      if (contextBackground != null) {
        g.drawImageInRect(contextBackground, 
          new Rect(x + 2, y + 3 + titleCapLeft.bitmap.getHeight() + 3, 
          x + 2 + width - 4, 
          y + 3 + height - 3));
      }

      if (title != null) {
        // Number of fill tiles needed between the two title caps, rounded up
        int n = ((width >> 1) - titleCapLeft.bitmap.getWidth() - titleCapRight.bitmap.getWidth()) / titleFill.bitmap.getWidth();

        // Example: width 800, caps 40 px each and a 30 px tile give 320 / 30 = 10 with 20 left
        // over, so 11 tiles.
        if (((width >> 
          1) - titleCapLeft.bitmap.getWidth() - titleCapRight.bitmap.getWidth()) % 
          titleFill.bitmap.getWidth() != 0)
          n++;
        // The strip covers the middle half of the form starting at width/4. Fill tiles are drawn
        // first so the caps drawn afterwards cover both ends, and the tiles are bottom-aligned
        // with the left cap.
        for (int i = 0; i < n; i++) {
          g.drawImage(
            titleFill, 
            x + (width >> 2) + titleCapLeft.bitmap.getWidth() + 
            titleFill.bitmap.getWidth() * i, 
            y + 3 + titleCapLeft.bitmap.getHeight() - 
            titleFill.bitmap.getHeight());
        }

        g.drawImage(titleCapLeft, x + (width >> 2), y + 3);

        // The right cap ends 3 px short of the strip's right edge.
        g.drawImage(titleCapRight, 
          x + (width >> 2) + (width >> 1) - titleCapRight.bitmap.getWidth() - 
          3, 
          y + 3);

        if (titleIcon != null) {
          // The icon is centred horizontally and bottom-aligned with the left cap.
          g.drawImage(
            titleIcon, 
            width - titleIcon.bitmap.getWidth() >> 1, 
            y + 3 + titleCapLeft.bitmap.getHeight() - titleIcon.bitmap.getHeight());

          if (titleOrnament != null) {
            // One ornament goes 10 px left of the icon, and a second copy drawn with transform 2
            // goes 10 px right of it.
            g.drawImage(
              titleOrnament, 
              (width - 
              titleIcon.bitmap.getWidth() >> 1) - titleOrnament.bitmap.getWidth() - 
              10, 
              y + 3 + 
              titleCapLeft.bitmap.getHeight() - 
              titleOrnament.bitmap.getHeight() - 1);

            g.drawTransformedImage(titleOrnament, 0, 0, 
              titleOrnament.bitmap.getWidth(), 
              titleOrnament.bitmap.getHeight(), 
              2, 
              (width - 
              titleIcon.bitmap.getWidth() >> 1) + 
              titleIcon.bitmap.getWidth() + 10, 
              y + 3 + titleCapLeft.bitmap.getHeight() - 
              titleOrnament.bitmap.getHeight() - 1);
          }

        }
        else
        {
          // The text row ends 10 px above the bottom of the cap row; the ornaments flank it with
          // the same 10 px gaps, placed using the measured text width.
          UiDrawing.drawTextOutlined(g, 
            title, 
            width - 
            FontMetrics.font.measureText(title) >> 1, 
            y + 
            3 + titleCapLeft.bitmap.getHeight() - 
            FontMetrics.paddedLineHeight - 10, 
            16776960, 
            0, 
            0);

          if (titleOrnament != null) {
            g.drawImage(
              titleOrnament, 
              (width - 
              FontMetrics.font.measureText(title) >> 1) - 
              titleOrnament.bitmap.getWidth() - 10, 
              y + 
              3 + 
              titleCapLeft.bitmap.getHeight() - 
              titleOrnament.bitmap.getHeight() - 1);

            g.drawTransformedImage(
              titleOrnament, 
              0, 
              0, 
              titleOrnament.bitmap.getWidth(), 
              titleOrnament.bitmap.getHeight(), 
              2, 
              (width - 
              FontMetrics.font.measureText(title) 
              >> 1) + 
              FontMetrics.font.measureText(title) + 10, 
              y + 
              3 + titleCapLeft.bitmap.getHeight() - 
              titleOrnament.bitmap.getHeight() - 
              1);
          }
        }
      }
    }
    else
    {
      // Windowed layout: the context background fills the whole form and the title is centred 3 px
      // below its top.
      if (contextBackground != null) {
        g.drawImageInRect(contextBackground, 
          new Rect(x, y, x + width, y + height));
      }
      if (title != null) {
        UiDrawing.drawTextOutlined(g, 
          title, 
          x + (width - 
          FontMetrics.font.measureText(title) 
          >> 1), 
          y + 3, 16776960, 0, 2);
      }
    }
    if (leftButtonIndex != -1) {
      // The left button image is centred inside okBounds, while the right button below is drawn at
      // its rectangle's top-left corner.
      if ((pressTimer > 0) && (pressedButton == -3)) {
        g.drawTransformedImage(
          buttonBackground, 
          buttonBackground.bitmap.getWidth() >> 1, 
          0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0] + 
          (okBounds[2] - (buttonBackground.bitmap.getWidth() >> 1) >> 1), 
          okBounds[1] + 
          (okBounds[3] - buttonBackground.bitmap.getHeight() >> 1));
      } else {
        g.drawTransformedImage(
          buttonBackground, 
          0, 
          0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0] + 
          (okBounds[2] - (buttonBackground.bitmap.getWidth() >> 1) >> 1), 
          okBounds[1] + 
          (okBounds[3] - buttonBackground.bitmap.getHeight() >> 1));
      }

      buttonText.draw(g, 
        leftButtonIndex, 
        okBounds[0] + (okBounds[2] - buttonText.getWidth(leftButtonIndex) >> 1), 
        okBounds[1] + (okBounds[3] - buttonText.getHeight(leftButtonIndex) >> 1));
    }
    if (rightButtonIndex != -1) {
      // Draws the pressed face, from the right half of the strip, only while this button's timer
      // runs.
      if ((pressTimer > 0) && (pressedButton == -2)) {
        g.drawTransformedImage(
          buttonBackground, 
          buttonBackground.bitmap.getWidth() >> 1, 
          0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          cancelBounds[0], 
          cancelBounds[1]);
      } else {
        g.drawTransformedImage(buttonBackground, 0, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          cancelBounds[0], 
          cancelBounds[1]);
      }

      buttonText.draw(g, 
        rightButtonIndex, 
        cancelBounds[0] + (cancelBounds[2] - 
        buttonText.getWidth(rightButtonIndex) >> 1), 
        cancelBounds[1] + (cancelBounds[3] - 
        buttonText.getHeight(rightButtonIndex) >> 1));
    }

    // The content group is drawn last so it lies over the frame.
    if (content != null)
      content.onInput(g);
  }

  @Override
  public final void onTouch(int[] p)
  {
    // Further presses are ignored until the running timer has published its result.
    if ((!enabled) || (pressTimer > 0)) {
      return;
    }
    if ((leftButtonIndex != -1) && 
      (Region2.pointInRect(p, okBounds))) {
      pressedButton = -3;
      pressTimer = 4;
    }
    // If a point hit both rectangles, the right button would win because it is tested last.
    if ((rightButtonIndex != -1) && 
      (Region2.pointInRect(p, cancelBounds))) {
      pressedButton = -2;
      pressTimer = 4;
    }
  }

  @Override
  public final void onKey(int keyState)
  {
    if ((!enabled) || (pressTimer > 0)) {
      return;
    }
    // Bit 0x40 presses the left button and 0x80 the right; with both bits set, the right button
    // wins.
    if (((keyState & 0x40) != 0) && 
      (leftButtonIndex != -1)) {
      pressedButton = -3;
      pressTimer = 4;
    }
    if (((keyState & 0x80) != 0) && 
      (rightButtonIndex != -1)) {
      pressedButton = -2;
      pressTimer = 4;
    }
  }

  /**
   * Rectangle of the left button, which yields result -3.
   */
  public final int[] getOkBounds() {
    return okBounds;
  }

  /**
   * Rectangle of the right button, which yields result -2.
   */
  public final int[] getCancelBounds() {
    return cancelBounds;
  }
}
