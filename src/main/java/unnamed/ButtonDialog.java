/*
 * Shows a message dialog with one or two buttons below the text panel drawn by its parent. The
 * constructor sizes and places the panel, then lays out the button rectangles by buttonMode: 3
 * gives two buttons, 4 gives one. A touch or key press starts a four-frame press countdown. update
 * counts it down and copies the pressed button into result only when it reaches zero, so the
 * pressed image shows first. takeResult hands the value out once, resets it to 0 and hides the
 * dialog.
 */
package unnamed;

public final class ButtonDialog extends TitledPanel
{
  /**
   * Frames left in the press animation; while this is above zero, input is ignored and the pressed
   * button is drawn from the second half of its image.
   */
  private int pressFrames;
  /**
   * Holds two button faces side by side, the left half unpressed and the right half pressed, so
   * each button is half the bitmap wide.
   */
  private Image buttonBackground = ImageManager.loadBitmapFile("ui_button_back.png");
  private SpriteSheet buttonText = ImageManager.loadSprite("buttontext.pmg");

  private int formId;

  /**
   * 3 shows a left and a right button, 4 only the right one; any other value sets no bounds, draws
   * no buttons and accepts no presses.
   */
  private int buttonMode;

  private int[] okBounds;

  private int[] cancelBounds;

  /**
   * Button code published as result: 1 for left and 2 for right in mode 3, 4 in mode 4, and -1
   * before any press.
   */
  private int pressedButton;

  // Unused label table
  static {
    String[] labels = { "确定", "取消", "返回" };
  }

  public ButtonDialog(int formId, String title, String text, int buttonMode)
  {
    super(title, text, true);

    this.formId = formId;
    this.buttonMode = buttonMode;

    // Text rows: the wrapped content lines plus one row for the title, if there is one.
    int s = (content.lines == null ? 0 : content.lines.length) + (this.title == null ? 0 : 1);

    // Example: two content lines and a title give 3 rows; with a 20 px row and a 40 px button
    // image, the height is 60 + 40 + 15 = 115 px.
    height = (s * FontMetrics.paddedLineHeight + buttonBackground.bitmap.getHeight() + 15);

    // Places the dialog a third of the way down the free vertical space rather than centring it.
    y = ((DeviceEnv.screenHeight - height) / 3);

    // Top edge of the button row, 5 px above the bottom of the dialog.
    int by = y + height - buttonBackground.bitmap.getHeight() - 5;

    if (this.buttonMode == 3) {
      okBounds = new int[] { 
        x + width - (buttonBackground.bitmap.getWidth() >> 1) - 5, 
        by, 
        buttonBackground.bitmap.getWidth() >> 1, 
        buttonBackground.bitmap.getHeight() };

      cancelBounds = new int[] { 
        x + 5, by, 
        buttonBackground.bitmap.getWidth() >> 1, 
        buttonBackground.bitmap.getHeight() };
    } else if (this.buttonMode == 4) {
      okBounds = new int[] { 
        x + width - (buttonBackground.bitmap.getWidth() >> 1) - 5, 
        by, 
        buttonBackground.bitmap.getWidth() >> 1, 
        buttonBackground.bitmap.getHeight() };
    }

    // 0 marks no pending result here; takeResult treats any nonzero value as a finished press.
    result = 0;
    pressedButton = -1;
  }

  @Override
  public final void update()
  {
    if ((hidden) || (pressFrames <= 0))
      return;
    pressFrames -= 1;
    // The result appears only after the fourth update, so the pressed face stays visible for four
    // frames.
    if (pressFrames == 0)
      result = pressedButton;
  }

  @Override
  public final void onInput(ScreenGraphics g)
  {
    if (hidden) {
      return;
    }
    super.onInput(g);

    if (buttonMode == 3)
    {
      // Draws the pressed face (right half of the strip) only while this button's countdown runs.
      if ((pressFrames > 0) && (pressedButton == 1))
        g.drawTransformedImage(buttonBackground, 
          buttonBackground.bitmap.getWidth() >> 1, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          cancelBounds[0], 
          cancelBounds[1]);
      else {
        g.drawTransformedImage(buttonBackground, 0, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          cancelBounds[0], 
          cancelBounds[1]);
      }

      if ((pressFrames > 0) && (pressedButton == 2))
        g.drawTransformedImage(buttonBackground, 
          buttonBackground.bitmap.getWidth() >> 1, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0], 
          okBounds[1]);
      else {
        g.drawTransformedImage(buttonBackground, 0, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0], 
          okBounds[1]);
      }

      // Each label is centred in its button rectangle by halving the space left over in width and
      // height.
      buttonText.drawFrame(g, 
        0, 
        cancelBounds[0] + (cancelBounds[2] - buttonText.getWidth(4) >> 1), 
        cancelBounds[1] + (cancelBounds[3] - buttonText.getHeight(4) >> 1), 
        0);

      buttonText.drawFrame(g, 
        1, 
        okBounds[0] + (okBounds[2] - buttonText.getWidth(0) >> 1), 
        okBounds[1] + (okBounds[3] - buttonText.getHeight(0) >> 1), 
        0);
    } else if (buttonMode == 4)
    {
      if ((pressFrames > 0) && (pressedButton == 4))
        g.drawTransformedImage(buttonBackground, 
          buttonBackground.bitmap.getWidth() >> 1, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0], 
          okBounds[1]);
      else {
        g.drawTransformedImage(buttonBackground, 0, 0, 
          buttonBackground.bitmap.getWidth() >> 1, 
          buttonBackground.bitmap.getHeight(), 
          0, 
          okBounds[0], 
          okBounds[1]);
      }

      buttonText.drawFrame(g, 
        2, 
        okBounds[0] + (okBounds[2] - buttonText.getWidth(3) >> 1), 
        okBounds[1] + (okBounds[3] - buttonText.getHeight(3) >> 1), 
        0);
    }
  }

  @Override
  public final void onTouch(int[] p)
  {
    if ((hidden) || (pressFrames > 0) || (!titleVisible)) {
      return;
    }
    // If a point lay in both rectangles, the right button would win because it is tested last.
    if (buttonMode == 3) {
      if (Region2.pointInRect(p, cancelBounds)) {
        pressedButton = 1;
        pressFrames = 4;
      }
      if (Region2.pointInRect(p, okBounds)) {
        pressedButton = 2;
        pressFrames = 4;
      }

    }
    else if ((buttonMode == 4) && 
      (Region2.pointInRect(p, okBounds))) {
      pressedButton = 4;
      pressFrames = 4;
    }
  }

  @Override
  public final void onKey(int keyState)
  {
    if ((hidden) || (pressFrames > 0) || (!titleVisible))
      return;
    if (buttonMode == 3) {
      // Either bit of 0x60 picks the left button; if 0x80 is also set, the right button check
      // below overrides it.
      if ((keyState & 0x60) != 0) {
        pressedButton = 1;
        pressFrames = 4;
      }
      if ((keyState & 0x80) != 0) {
        pressedButton = 2;
        pressFrames = 4;
      }

    }
    else if ((buttonMode == 4) && 
      ((keyState & 0x80) != 0)) {
      pressedButton = 4;
      pressFrames = 4;
    }
  }

  @Override
  public final int takeResult()
  {
    int r = result;
    // Once a button result is taken, the dialog hides itself
    if (result != 0) {
      result = 0;
      hidden = true;
    }
    return r;
  }

  // The left button: result 1, drawn with label frame 0 (确定), so this is the OK button.
  public final int[] getCancelBounds() {
    return cancelBounds;
  }

  public final int getFormId() {
    return formId;
  }
}
