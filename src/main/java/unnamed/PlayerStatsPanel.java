/*
 * Shows a character sheet built from GameGlobals.currentWorld. The left part has the level text,
 * the portrait, two labelled counters (energy and potentialPoints) and three filled bars. The
 * right part has five AttributeButton rows in a two-column grid, followed by ten combat stat rows.
 * refreshFromPlayer copies world values into the panel's fields. Until it runs, attrCaps and
 * attrValues are zero and the statValues entries are null. update moves points between the
 * potentialPoints pool and the selected attribute, and onInput draws everything from those fields
 * before letting the children draw on top.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class PlayerStatsPanel extends FocusGroup
{
    /**
     * Unspent points. Each spend in update lowers this by one, and each refund raises it by one.
     * refreshFromPlayer overwrites it with the world's value.
     */
    public int potentialPoints;
    /**
     * Taken from currentWorld.mapWidth in refreshFromPlayer and drawn only as the number under the
     * first caption button.
     */
    private int energy;
    private String[] attributeNames;
    private String[] combatStatNames;
    private SpriteSheet numberFont;
    private Image textButtonNormal;
    private Image textButtonHover;
    private Image textButtonPressed;
    private Image widgetBack;
    private Image textBack;
    private Image widgetBack2;
    private Image widgetBack3;
    private Image hpIcon;
    private Image mpIcon;
    private Image expIcon;
    private Image hpBar1;
    private Image hpBar2;
    private Image hpBar3;
    private Image mpBar1;
    private Image mpBar2;
    private Image mpBar3;
    private Image barBack1;
    private Image barBack2;
    private Image barBack3;
    private Image expBar1;
    private Image expBar2;
    private Image expBar3;
    private Image line1;
    private Image line2;
    private Image line3;
    private Image point;
    private int[][] statSlots;
    /**
     * Ten display strings, one per combatStatNames entry, set by refreshFromPlayer. Entries 0 and
     * 2 hold two values joined with "~".
     */
    private String[] statValues;
    /**
     * Attribute values as they stood at the last refresh. update never lets attrValues drop below
     * these, so only points added in this panel can be refunded.
     */
    public int[] attrCaps;
    /**
     * Current attribute values, including points spent but not yet applied anywhere. They reach
     * the rows only through syncAttrValues.
     */
    public int[] attrValues;
    private String levelText;
    private AttributeButton[] attrRows;
    /**
     * x, y, width and height of the first attribute row, captured once in the constructor.
     */
    private int[] layout;
    
    public PlayerStatsPanel(final FormWindow formWindow) {
        super(formWindow);
        this.attributeNames = new String[] { "\u529b\u91cf", "\u654f\u6377", "\u667a\u529b", "\u7cbe\u795e", "\u4f53\u8d28" };
        this.combatStatNames = new String[] { "\u7269\u653b", "\u7269\u9632", "\u9b54\u653b", "\u9b54\u9632", "\u901f\u5ea6", "\u751f\u547d", "\u9b54\u6cd5", "\u547d\u4e2d", "\u95ea\u907f", "\u66b4\u51fb" };
        // Only the normalnumber sheet is kept in a field; these other sprite loads discard their
        // results.
        ImageManager.loadSprite("smallnumber.pmg");
        this.numberFont = ImageManager.loadSprite("normalnumber.pmg");
        ImageManager.loadSprite("itemcommon.pmg");
        ImageManager.loadSprite("playerinfoicon.pmg");
        ImageManager.loadSprite("playerinfotext.pmg");
        ImageManager.loadSprite("playerbars2.pmg");
        this.textButtonNormal = ImageManager.loadBitmapFile("ui_text_button1.png");
        this.textButtonHover = ImageManager.loadBitmapFile("ui_text_button2.png");
        this.textButtonPressed = ImageManager.loadBitmapFile("ui_text_button3.png");
        this.widgetBack = ImageManager.loadBitmap(R.drawable.ui_widget_back);
        this.textBack = ImageManager.loadBitmap(R.drawable.ui_text_back);
        this.widgetBack2 = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
        this.widgetBack3 = ImageManager.loadBitmap(R.drawable.ui_widget_back3);
        this.hpIcon = ImageManager.loadBitmapFile("ui_hp.png");
        this.mpIcon = ImageManager.loadBitmapFile("ui_mp.png");
        this.expIcon = ImageManager.loadBitmapFile("ui_exp.png");
        this.hpBar1 = ImageManager.loadBitmapFile("ui_bar_hp1.png");
        this.hpBar2 = ImageManager.loadBitmapFile("ui_bar_hp2.png");
        this.hpBar3 = ImageManager.loadBitmapFile("ui_bar_hp3.png");
        this.mpBar1 = ImageManager.loadBitmapFile("ui_bar_mp1.png");
        this.mpBar2 = ImageManager.loadBitmapFile("ui_bar_mp2.png");
        this.mpBar3 = ImageManager.loadBitmapFile("ui_bar_mp3.png");
        this.barBack1 = ImageManager.loadBitmapFile("ui_bar_back1.png");
        this.barBack2 = ImageManager.loadBitmapFile("ui_bar_back2.png");
        this.barBack3 = ImageManager.loadBitmapFile("ui_bar_back3.png");
        this.expBar1 = ImageManager.loadBitmapFile("ui_bar_exp1.png");
        this.expBar2 = ImageManager.loadBitmapFile("ui_bar_exp2.png");
        this.expBar3 = ImageManager.loadBitmapFile("ui_bar_exp3.png");
        this.line1 = ImageManager.loadBitmapFile("ui_line1.png");
        this.line2 = ImageManager.loadBitmapFile("ui_line2.png");
        this.line3 = ImageManager.loadBitmapFile("ui_line3.png");
        this.point = ImageManager.loadBitmapFile("ui_point.png");
        // Combat stat rows each attribute influences; highlighted while that attribute is selected.
        this.statSlots = new int[][] { { 0, 5 }, { 4, 5 }, { 2, 5 }, { 1, 3, 5 }, { 1, 3, 5 } };
        this.statValues = new String[10];
        this.attrCaps = new int[5];
        this.attrValues = new int[5];
        // getMaxHp() is used as an index into professionNames. A value of zero appends no name.
        this.levelText = GameGlobals.currentWorld.speed + "\u7ea7";
        if (GameGlobals.currentWorld.getMaxHp() != 0) {
            this.levelText += BattleUnit.professionNames[GameGlobals.currentWorld.getMaxHp()];
        }
        this.attrRows = new AttributeButton[this.attrCaps.length];
        // Rows start 10 pixels past the 3/7 split. n is the right section's width less margins,
        // and each row takes half of it. For width 420: x offset 190, n = 218, row width 109.
        int x = this.x + this.width * 3 / 7 + 10;
        int y = this.y + 10 - 1;
        final int n = this.width * 4 / 7 - 20 - 2;
        // Even indices step right by half of n plus a 2-pixel gap. Odd indices wrap back to the
        // left edge and move down one row height. This places rows (0,1), (2,3) and (4) on three
        // lines.
        for (int i = 0; i < this.attrRows.length; ++i) {
            // attrValues is still all zeros here, so every row starts showing 0 until
            // refreshFromPlayer runs.
            this.attrRows[i] = new AttributeButton(x, y, n >> 1, this.attributeNames[i], this.attrValues[i]);
            if (i % 2 == 0) {
                x += (n >> 1) + 2;
            }
            else {
                x = this.x + this.width * 3 / 7 + 10;
                y += this.attrRows[i].getHeight();
            }
        }
        // Snapshot of the first row's bounds, later handed out through getLayout.
        this.layout = new int[] { this.attrRows[0].x, this.attrRows[0].y, this.attrRows[0].getWidth(), this.attrRows[0].getHeight() };
        this.children = new ToggleWidget[this.attrRows.length];
        for (int j = 0; j < this.children.length; ++j) {
            this.children[j] = this.attrRows[j];
        }
        // Selecting row 0 gives update a row to poll and gives onInput a statSlots entry to
        // highlight from the first frame.
        this.setSelected(0);
    }
    
    /**
     * Pushes attrValues into each row's value field. The rows display their own copy, so this must
     * follow every change to attrValues.
     */
    private void syncAttrValues() {
        for (int i = 0; i < this.attrRows.length; ++i) {
            this.attrRows[i].value = this.attrValues[i];
        }
    }
    
    @Override
    public final void update() {
        if (this.getSelected() >= 0) {
            // takeResult answers -3 for a refund and -2 for a spend; any other result leaves the
            // values alone.
            final int pollButton = this.attrRows[this.getSelected()].takeResult();
            if (pollButton == -3) {
                // A refund is allowed only while the value is above its cap. Example: cap 10,
                // value 11, pool 2 becomes value 10, pool 3. A second refund is then ignored.
                if (this.attrValues[this.getSelected()] > this.attrCaps[this.getSelected()]) {
                    final int[] attrValues = this.attrValues;
                    final int n = this.getSelected();
                    --attrValues[n];
                    ++this.potentialPoints;
                    this.syncAttrValues();
                }
            }
            else if (pollButton == -2 && this.potentialPoints > 0) {
                final int[] attrValues2 = this.attrValues;
                final int n2 = this.getSelected();
                ++attrValues2[n2];
                --this.potentialPoints;
                this.syncAttrValues();
            }
        }
        // Runs after the row's result has been taken, so the children update with the new values
        // already in place.
        super.update();
    }
    
    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        // A disabled panel draws nothing, not even its children.
        if (!this.enabled) {
            return;
        }
        final int x = this.x;
        final int y = this.y;
        // n is the width of the left section (3/7 of the panel). Everything up to the attribute
        // rows is positioned from x and n.
        final int n = this.width * 3 / 7;
        final int height = this.height;
        // Two backgrounds: the left section from x to x+n, and the right section from x+n to the
        // panel's right edge.
        screenGraphics.drawImageInRect(this.widgetBack, new Rect(x, y, x + n, height + y));
        final int x2 = this.x + n;
        final int y2 = this.y;
        final int width = this.width;
        final int height2 = this.height;
        screenGraphics.drawImageInRect(this.widgetBack, new Rect(x2, y2, width + x, height2 + y2));
        final int x3 = this.x + 10;
        final int y3 = this.y + 10;
        screenGraphics.drawImageInRect(this.textBack, new Rect(x3, y3, x + n - 10, FontMetrics.paddedLineHeight + y3));
        // Text is centred over the whole left width n, not the 10-pixel-inset box behind it. Note
        // that the shift applies to (n - textWidth).
        UiDrawing.drawTextOutlined(screenGraphics, this.levelText, x + (n - FontMetrics.font.measureText(this.levelText) >> 1), y3, 16777215, 0, 2);
        final int y4 = y3 + (FontMetrics.paddedLineHeight + 2);
        // The portrait backdrop leaves a four-character-wide column on its right for the caption
        // buttons. It runs down to 4 pixels past the panel's vertical middle.
        screenGraphics.drawImageInRect(this.widgetBack2, new Rect(x3 + 2, y4, x + n - (FontMetrics.charWidth << 2) - 4 - 10, this.y + (this.height >> 1) + 4));
        // The horizontal offset is half of the backdrop width less 38. The vertical position is 11
        // pixels above the panel's middle.
        GameGlobals.currentWorld.drawPortrait(screenGraphics, x3 + 2 + (n - (FontMetrics.charWidth << 2) - 2 - 10 - 2 - 38 >> 1), this.y + (this.height >> 1) - 11);
        // The three text-button images are drawn as a stretched bar four characters wide to act as
        // a caption plate. The caption text is centred on it, both across and by (plateHeight -
        // lineHeight) / 2 vertically.
        UiDrawing.drawBarSegments(screenGraphics, x + n - (FontMetrics.charWidth << 2) + 2 - 10, y4, FontMetrics.charWidth << 2, this.textButtonNormal, this.textButtonHover, this.textButtonPressed);
        UiDrawing.drawTextOutlined(screenGraphics, "\u80fd\u91cf", x + n - (FontMetrics.charWidth << 2) + 2 - 10 + ((FontMetrics.charWidth << 2) - FontMetrics.font.measureText("\u80fd\u91cf") >> 1), y4 + (this.textButtonNormal.bitmap.getHeight() - FontMetrics.paddedLineHeight >> 1), 16776960, 0, 2);
        final int n2 = y4 + (this.textButtonNormal.bitmap.getHeight() + 2);
        // The value box sits 2 pixels under the plate and is one padded line tall. The number is
        // centred in it and drawn 1 pixel down.
        screenGraphics.drawImageInRect(this.widgetBack2, new Rect(x + n - (FontMetrics.charWidth << 2) + 2 - 10, n2, x + n - 10, FontMetrics.paddedLineHeight + n2));
        final String value = String.valueOf(this.energy);
        UiDrawing.drawTextOutlined(screenGraphics, value, x + n - (FontMetrics.charWidth << 2) + 2 - 10 + ((FontMetrics.charWidth << 2) - FontMetrics.font.measureText(String.valueOf(this.energy)) >> 1), n2 + 1, 16776960, 0, 2);
        final int n3 = n2 + (FontMetrics.paddedLineHeight + 2);
        UiDrawing.drawBarSegments(screenGraphics, x + n - (FontMetrics.charWidth << 2) + 2 - 10, n3, FontMetrics.charWidth << 2, this.textButtonNormal, this.textButtonHover, this.textButtonPressed);
        UiDrawing.drawTextOutlined(screenGraphics, "\u6f5c\u80fd", x + n - (FontMetrics.charWidth << 2) + 2 - 10 + ((FontMetrics.charWidth << 2) - FontMetrics.font.measureText("\u6f5c\u80fd") >> 1), n3 + (this.textButtonNormal.bitmap.getHeight() - FontMetrics.paddedLineHeight >> 1), 16776960, 0, 2);
        final int n4 = n3 + (this.textButtonNormal.bitmap.getHeight() + 2);
        screenGraphics.drawImageInRect(this.widgetBack2, new Rect(x + n - (FontMetrics.charWidth << 2) + 2 - 10, n4, x + n - 10, FontMetrics.paddedLineHeight + n4));
        UiDrawing.drawTextOutlined(screenGraphics, "" + String.valueOf(this.potentialPoints), x + n - (FontMetrics.charWidth << 2) + 2 - 10 + ((FontMetrics.charWidth << 2) - FontMetrics.font.measureText(String.valueOf(this.potentialPoints)) >> 1), n4 + 1, 16776960, 0, 2);
        // The bar block starts 8 pixels below the vertical middle, in line with the portrait
        // backdrop's left edge.
        final int n5 = this.y + (this.height >> 1) + 8;
        final int n6 = x3 + 2;
        int n7;
        if (GameGlobals.currentWorld.getMp() > 0) {
            // The fill width is the bar's inner width (both end caps + 100 - 4) scaled by
            // getHp()/getMp(). For example, 6-pixel caps give 108, and 50 of 200 gives 27. A zero
            // or negative denominator gives an empty bar instead of dividing.
            n7 = (this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth() - 4) * GameGlobals.currentWorld.getHp() / GameGlobals.currentWorld.getMp();
        }
        else {
            n7 = 0;
        }
        int n8;
        if (GameGlobals.currentWorld.getMaxMp() > 0) {
            n8 = (this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth() - 4) * GameGlobals.currentWorld.getAttack() / GameGlobals.currentWorld.getMaxMp();
        }
        else {
            n8 = 0;
        }
        int n9;
        if (GameGlobals.currentWorld.expToNext > 0) {
            n9 = (this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth() - 4) * GameGlobals.currentWorld.currentExp / GameGlobals.currentWorld.expToNext;
        }
        else {
            n9 = 0;
        }
        // Each bar gets its "value/limit" text on the line above. All three texts and bars are
        // offset by the exp icon's width.
        UiDrawing.drawTextSimple(screenGraphics, this.numberFont, String.valueOf(GameGlobals.currentWorld.getHp() + "/" + GameGlobals.currentWorld.getMp()), n6 + this.expIcon.bitmap.getWidth(), n5);
        final int height3 = n5 + (this.numberFont.getHeight(0) + 1);
        screenGraphics.drawImage(this.hpIcon, n6, height3);
        this.barBack2.bitmap.getHeight();
        // The back is drawn at full width. The fill goes 2 pixels right and 2 down, and the -4 in
        // its width keeps a 2-pixel rim on both sides.
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 1, height3, this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth(), this.barBack1, this.barBack2, this.barBack3);
        this.hpBar1.bitmap.getHeight();
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 3, height3 + 2, n7, this.hpBar1, this.hpBar2, this.hpBar3);
        final int n10 = height3 + (this.hpIcon.bitmap.getHeight() + 1);
        UiDrawing.drawTextSimple(screenGraphics, this.numberFont, String.valueOf(GameGlobals.currentWorld.getAttack() + "/" + GameGlobals.currentWorld.getMaxMp()), n6 + this.expIcon.bitmap.getWidth(), n10);
        final int n11 = n10 + (this.numberFont.getHeight(0) + 1);
        screenGraphics.drawImage(this.mpIcon, n6, n11);
        this.barBack2.bitmap.getHeight();
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 1, n11, this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth(), this.barBack1, this.barBack2, this.barBack3);
        this.mpBar1.bitmap.getHeight();
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 3, n11 + 2, n8, this.mpBar1, this.mpBar2, this.mpBar3);
        final int n12 = n11 + (this.mpIcon.bitmap.getHeight() + 1);
        UiDrawing.drawTextSimple(screenGraphics, this.numberFont, String.valueOf(GameGlobals.currentWorld.currentExp + "/" + GameGlobals.currentWorld.expToNext), n6 + this.expIcon.bitmap.getWidth(), n12);
        final int n13 = n12 + (this.numberFont.getHeight(0) + 1);
        screenGraphics.drawImage(this.expIcon, n6, n13);
        this.barBack2.bitmap.getHeight();
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 1, n13, this.barBack1.bitmap.getWidth() + 100 + this.barBack3.bitmap.getWidth(), this.barBack1, this.barBack2, this.barBack3);
        this.expBar1.bitmap.getHeight();
        UiDrawing.drawBarSegments(screenGraphics, n6 + this.expIcon.bitmap.getWidth() + 3, n13 + 2, n9, this.expBar1, this.expBar2, this.expBar3);
        // The separator goes under the attribute grid: length/2 full lines, plus one more if the
        // count is odd. Five rows give three row heights.
        final int n14 = this.y + 10;
        final int n15 = this.x + n + 10;
        final int n16 = n14 + this.attrRows[0].getHeight() * (this.attrRows.length / 2);
        int n17;
        if (this.attrRows.length % 2 != 0) {
            n17 = n16 + this.attrRows[0].getHeight();
        }
        else {
            n17 = n16;
        }
        final int n18 = this.width * 4 / 7 - 20;
        UiDrawing.drawBarSegments(screenGraphics, n15, n17, n18, this.line1, this.line2, this.line3);
        // Stat rows start 4 pixels under the separator. n20 is the right section's width.
        final int n19 = n17 + 4;
        final int n20 = this.width - n;
        // Stats 0 to 3 each take a full-width line.
        for (int i = 0; i < 4; ++i) {
            // Highlight frame: 0 for plain, 1 if the stat is listed in the selected attribute's
            // statSlots entry. Frame 2 applies only to attribute 3 on stat 1 and attribute 4 on
            // stat 3, which tells those two otherwise identical entries apart.
            int n21 = 0;
            if (this.getSelected() >= 0) {
                for (int j = 0; j < this.statSlots[this.getSelected()].length; ++j) {
                    if (this.statSlots[this.getSelected()][j] == i) {
                        n21 = 1;
                        if (this.getSelected() == 3 && i == 1) {
                            n21 = 2;
                        }
                        if (this.getSelected() == 4 && i == 3) {
                            n21 = 2;
                        }
                    }
                }
            }
            screenGraphics.drawImageInRect(this.widgetBack3, new Rect(n15 + 2, n19 + this.point.bitmap.getHeight() * i, n15 + n20 - 20, n19 + this.point.bitmap.getHeight() * i + this.point.bitmap.getHeight() - 2));
            // The point image holds three frames side by side, and the frame index times a third
            // of the width selects the source column.
            screenGraphics.drawTransformedImage(this.point, n21 * this.point.bitmap.getWidth() / 3, 0, this.point.bitmap.getWidth() / 3, this.point.bitmap.getHeight(), 0, n15, n19 + this.point.bitmap.getHeight() * i);
            UiDrawing.drawTextOutlined(screenGraphics, this.combatStatNames[i], n15 + this.point.bitmap.getWidth() / 3, n19 + this.point.bitmap.getHeight() * i, 16776960, 0, 2);
            // The value box starts right after the stat name's measured width and is inset 2
            // pixels top and bottom. The number is vertically centred inside it.
            screenGraphics.drawImageInRect(this.widgetBack2, new Rect(n15 + this.point.bitmap.getWidth() / 3 + FontMetrics.font.measureText(this.combatStatNames[i]), n19 + this.point.bitmap.getHeight() * i + 2, n15 + n20 - 20 - 2, n19 + this.point.bitmap.getHeight() * i + this.point.bitmap.getHeight() - 2 - 2));
            UiDrawing.drawTextSimple(screenGraphics, this.numberFont, this.statValues[i], n15 + this.point.bitmap.getWidth() / 3 + 2 + FontMetrics.font.measureText(this.combatStatNames[i]), n19 + this.point.bitmap.getHeight() * i + 2 + (this.point.bitmap.getHeight() - 4 - this.numberFont.getHeight(0) >> 1));
        }
        // The second block starts four row heights below the first.
        int n22 = n19 + (this.point.bitmap.getHeight() << 2);
        // Stats 4 to 9 go in two columns: k % 2 picks the column, half of n20 less 10 wide, and (k
        // - 4) / 2 picks the line. For example, k = 7 goes to the right column on the second line.
        // Stat 5 appears in every statSlots entry, so it is lit whenever a row is selected.
        for (int k = 4; k < this.statValues.length; ++k) {
            int n23 = 0;
            if (this.getSelected() >= 0) {
                for (int l = 0; l < this.statSlots[this.getSelected()].length; ++l) {
                    if (this.statSlots[this.getSelected()][l] == k) {
                        n23 = 1;
                        if (this.getSelected() == 3 && k == 1) {
                            n23 = 2;
                        }
                        if (this.getSelected() == 4 && k == 3) {
                            n23 = 2;
                        }
                    }
                }
            }
            screenGraphics.drawImageInRect(this.widgetBack3, new Rect(k % 2 * ((n20 >> 1) - 10) + n15 + 2, (k - 4) / 2 * this.point.bitmap.getHeight() + n22, k % 2 * ((n20 >> 1) - 10) + n15 + ((n20 >> 1) - 10), (k - 4) / 2 * this.point.bitmap.getHeight() + n22 + this.point.bitmap.getHeight() - 2));
            screenGraphics.drawTransformedImage(this.point, n23 * this.point.bitmap.getWidth() / 3, 0, this.point.bitmap.getWidth() / 3, this.point.bitmap.getHeight(), 0, n15 + k % 2 * ((n20 >> 1) - 10), n22 + (k - 4) / 2 * this.point.bitmap.getHeight());
            UiDrawing.drawTextOutlined(screenGraphics, this.combatStatNames[k], n15 + k % 2 * ((n20 >> 1) - 10) + this.point.bitmap.getWidth() / 3, n22 + (k - 4) / 2 * this.point.bitmap.getHeight(), 16776960, 0, 2);
            screenGraphics.drawImageInRect(this.widgetBack2, new Rect(k % 2 * ((n20 >> 1) - 10) + n15 + this.point.bitmap.getWidth() / 3 + FontMetrics.font.measureText(this.combatStatNames[k]), (k - 4) / 2 * this.point.bitmap.getHeight() + n22 + 2, k % 2 * ((n20 >> 1) - 10) + n15 + ((n20 >> 1) - 10) - 2, (k - 4) / 2 * this.point.bitmap.getHeight() + n22 + this.point.bitmap.getHeight() - 2 - 2));
            UiDrawing.drawTextSimple(screenGraphics, this.numberFont, this.statValues[k], k % 2 * ((n20 >> 1) - 10) + n15 + this.point.bitmap.getWidth() / 3 + 2 + FontMetrics.font.measureText(this.combatStatNames[k]), (k - 4) / 2 * this.point.bitmap.getHeight() + n22 + 2 + (this.point.bitmap.getHeight() - 4 - this.numberFont.getHeight(0) >> 1));
        }
        // Children are drawn last, so the attribute rows appear over the backgrounds.
        super.onInput(screenGraphics);
    }
    
    @Override
    public final void onTouch(final int[] array) {
        // A disabled panel swallows touches instead of passing them to its rows.
        if (!this.enabled) {
            return;
        }
        super.onTouch(array);
    }
    
    /**
     * Reloads every displayed value from the world. The caps come from headId, hairId, bodyId,
     * weaponId and shieldId, in row order.
     */
    public final void refreshFromPlayer() {
        this.potentialPoints = GameGlobals.currentWorld.potential;
        this.energy = GameGlobals.currentWorld.mapWidth;
        this.attrCaps[0] = GameGlobals.currentWorld.headId;
        this.attrCaps[1] = GameGlobals.currentWorld.hairId;
        this.attrCaps[2] = GameGlobals.currentWorld.bodyId;
        this.attrCaps[3] = GameGlobals.currentWorld.weaponId;
        this.attrCaps[4] = GameGlobals.currentWorld.shieldId;
        this.statValues[0] = GameGlobals.currentWorld.strength2 + "~" + GameGlobals.currentWorld.agility2;
        this.statValues[1] = String.valueOf(GameGlobals.currentWorld.dexterity);
        this.statValues[2] = GameGlobals.currentWorld.vitality + "~" + GameGlobals.currentWorld.intellect;
        this.statValues[3] = String.valueOf(GameGlobals.currentWorld.luck2);
        this.statValues[4] = String.valueOf(GameGlobals.currentWorld.level2);
        this.statValues[5] = String.valueOf(GameGlobals.currentWorld.getMp());
        this.statValues[6] = String.valueOf(GameGlobals.currentWorld.getMaxMp());
        this.statValues[7] = String.valueOf(GameGlobals.currentWorld.experience);
        this.statValues[8] = String.valueOf(GameGlobals.currentWorld.dodge);
        this.statValues[9] = String.valueOf(GameGlobals.currentWorld.critRate);
        // Resetting attrValues to the caps, together with reloading potentialPoints, discards any
        // spends or refunds made since the last refresh.
        System.arraycopy(this.attrCaps, 0, this.attrValues, 0, this.attrCaps.length);
        this.syncAttrValues();
    }
    
    @Override
    public final void onKey(final int n) {
        // Keys are ignored while the panel is disabled.
        if (!this.enabled) {
            return;
        }
        super.onKey(n);
    }
    
    /**
     * Returns a fresh copy, so changes made by the caller never reach the stored layout.
     */
    public final int[] getLayout() {
        final int[] array = new int[this.layout.length];
        System.arraycopy(this.layout, 0, array, 0, this.layout.length);
        return array;
    }
}
