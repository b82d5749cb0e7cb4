/*
 * Draws five battle command icons in a plus shape near the screen centre and turns a touch or key
 * press into a command code from 1 to 5 in the inherited result field, which starts at -1. The row
 * order of buttonBounds ties together drawing, hit testing and the codes. Each accepted input
 * clears GameMain's touch or key state so it is not handled twice.
 */
package unnamed;

public final class BattleMenu extends ResultComponent {
    private Image skillIcon;
    private Image propsIcon;
    private Image autoIcon;
    private Image attackIcon;
    private Image defenseIcon;
    public int[][] buttonBounds;

    public BattleMenu() {
        result = -1;
        skillIcon = ImageManager.loadBitmapFile("ui_battlemenu_skill.png");
        propsIcon = ImageManager.loadBitmapFile("ui_battlemenu_Props.png");
        autoIcon = ImageManager.loadBitmapFile("ui_battlemenu_auto.png");
        attackIcon = ImageManager.loadBitmapFile("ui_battlemenu_attack.png");
        defenseIcon = ImageManager.loadBitmapFile("ui_battlemenu_defense.png");
        width = skillIcon.bitmap.getWidth();
        height = skillIcon.bitmap.getHeight();
        // Subtraction binds tighter than >>, so this is (screenWidth - width) / 2. For example, a
        // 480-wide screen with 60-pixel icons gives x = 210, and a 320-high screen gives y = (320
        // - 60 - 40) >> 1 = 110.
        x = DeviceEnv.screenWidth - width >> 1;
        y = DeviceEnv.screenHeight - height - 40 >> 1;
        int buttonWidth = width + 2;
        int buttonHeight = height + 2;
        // Row 0 is the centre cell, and rows 1 to 4 sit one button above, below, left and right of
        // it. The extra 2 pixels per button leave a gap between cells.
        buttonBounds = new int[][]{
            {x, y, buttonWidth, buttonHeight},
            {x, y - buttonHeight, buttonWidth, buttonHeight},
            {x, y + buttonHeight, buttonWidth, buttonHeight},
            {x - buttonWidth, y, buttonWidth, buttonHeight},
            {x + buttonWidth, y, buttonWidth, buttonHeight},
        };
        enabled = true;
    }

    @Override
    public final void update() {}

    @Override
    public final void onInput(ScreenGraphics g) {
        if (enabled) {
            g.drawImage(skillIcon, buttonBounds[0][0], buttonBounds[0][1]);
            g.drawImage(propsIcon, buttonBounds[1][0], buttonBounds[1][1]);
            g.drawImage(autoIcon, buttonBounds[2][0], buttonBounds[2][1]);
            g.drawImage(attackIcon, buttonBounds[3][0], buttonBounds[3][1]);
            g.drawImage(defenseIcon, buttonBounds[4][0], buttonBounds[4][1]);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (enabled) {
            for (int i = 0; i < buttonBounds.length; i++) {
                if (Region2.pointInRect(touch, buttonBounds[i])) {
                    // Rows are 0-based but codes are 1-based, so the cell above the centre (row 1)
                    // yields 2.
                    i++;
                    result = i;
                    GameMain.touchState.reset();
                    return;
                }
            }
        }
    }

    @Override
    public final void onKey(int key) {
        if (enabled) {
            if ((key & 0x20) != 0) {
                result = 1;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x2) != 0) {
                result = 2;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x4) != 0) {
                result = 3;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x8) != 0) {
                result = 4;
                GameMain.keyState.flags = 0;
            } else if ((key & 0x10) != 0) {
                result = 5;
                GameMain.keyState.flags = 0;
            }
        }
    }
}
