/*
 * Draws the player panel in the top-left corner: background, header image, gold, three bars and a
 * team marker, then a grid of animated buff icons with their values. Every figure is read from
 * GameGlobals.currentWorld on each draw. The buff grid can widen the panel's width. Touching the
 * panel reports -3 and clears the touch state.
 */
package unnamed;

public final class PlayerStatusPanel extends ResultComponent {

	private Image background;
	private Image header;
	private SpriteSheet numberSprite;
	private Image hpLeft;
	private Image hpMiddle;
	private Image hpRight;
	private Image mpLeft;
	private Image mpMiddle;
	private Image mpRight;
	private Image expLeft;
	private Image expMiddle;
	private Image expRight;
	private SpriteSheet teamSprite=ImageManager.loadSprite("teamtext.pmg");
	private AnimationCursor[] buffAnimations;

	public PlayerStatusPanel() {
		this.background = ImageManager.loadBitmapFile("ui_playerstatus.png");
		// A getLevel() value of 1 picks one header image; any other value picks the other.
		if (GameGlobals.currentWorld.getLevel() == 1) {
            this.header = ImageManager.loadBitmapFile("ui_maleheader.png");
		} else {
            this.header = ImageManager.loadBitmapFile("ui_femaleheader.png");
		}
        this.numberSprite = ImageManager.loadSprite("smallnumber2.pmg");

        this.hpLeft = ImageManager.loadBitmapFile("ui_bar_hp1.png");
        this.hpMiddle = ImageManager.loadBitmapFile("ui_bar_hp2.png");
        this.hpRight = ImageManager.loadBitmapFile("ui_bar_hp3.png");

        this.mpLeft = ImageManager.loadBitmapFile("ui_bar_mp1.png");
        this.mpMiddle = ImageManager.loadBitmapFile("ui_bar_mp2.png");
        this.mpRight = ImageManager.loadBitmapFile("ui_bar_mp3.png");

        this.expLeft = ImageManager.loadBitmapFile("ui_bar_exp1.png");
        this.expMiddle = ImageManager.loadBitmapFile("ui_bar_exp2.png");
        this.expRight = ImageManager.loadBitmapFile("ui_bar_exp3.png");

        this.x = 2;
        this.y = 2;
        this.width = background.bitmap.getWidth() + 2;
        this.height = background.bitmap.getHeight();
        this.enabled = true;
    }

	public final void update()
    {
    }

    public final void onInput(ScreenGraphics screenGraphics) {
        if (this.enabled) {
            screenGraphics.drawImage(background, this.x, this.y);
            screenGraphics.drawImage(this.header, this.x, this.y);

            // Gold is drawn in the number font at a fixed offset on the background.
            UiDrawing.drawTextAdvance(screenGraphics, this.numberSprite, (String.valueOf(GameGlobals.currentWorld.gold)), (this.x + 67), (this.y + 52));

            int barMaxWidth = 84;
            // Each bar is its value scaled to 84 pixels, and a divisor of zero or less gives an
            // empty bar; with getHp() 30 over getMp() 120 the bar is 30 * 84 / 120 = 21 pixels.
            int hpBarWidth = GameGlobals.currentWorld.getMp() > 0 ? GameGlobals.currentWorld.getHp() * barMaxWidth / GameGlobals.currentWorld.getMp() : 0;
            int mpBarWidth = GameGlobals.currentWorld.getMaxMp() > 0 ? GameGlobals.currentWorld.getAttack() * barMaxWidth / GameGlobals.currentWorld.getMaxMp() : 0;
            int expBarWidth = GameGlobals.currentWorld.expToNext > 0 ? GameGlobals.currentWorld.currentExp * barMaxWidth / GameGlobals.currentWorld.expToNext : 0;

            // The three bars sit 16 pixels apart, starting 66 pixels right of the panel's left
            // edge.
            UiDrawing.drawBarSegments(screenGraphics, this.x + 66, this.y + 3, hpBarWidth, this.hpLeft, this.hpMiddle, this.hpRight);
            UiDrawing.drawBarSegments(screenGraphics, this.x + 66, this.y + 3 + 16, mpBarWidth, this.mpLeft, this.mpMiddle, this.mpRight);
            UiDrawing.drawBarSegments(screenGraphics, this.x + 66, this.y + 3 + 32, expBarWidth, this.expLeft, this.expMiddle, this.expRight);

            if ((GameGlobals.currentUi != null)) {
                // The team sprite is drawn with index 0 when currentWorld is currentUi's leader;
                // otherwise index 1 is drawn, and only when getState2() is 0.
                if (GameGlobals.currentWorld == GameGlobals.currentUi.leader) {
                    teamSprite.drawFrame(screenGraphics, 0, this.x + 100 + 3, this.y + 50 + 2, 0);
                } else if (GameGlobals.currentWorld.getState2() == 0) {
                    teamSprite.drawFrame(screenGraphics, 1, this.x + 100 + 3, this.y + 50 + 2, 0);
                }
            }

            if (GameGlobals.currentWorld.buffs.size() > 0) {
                // Cursors are built once, on the first draw that has a buff, one per sequence in
                // buff.apg, and are reused afterwards.
                if (this.buffAnimations == null) {
                    SimpleSprite localSimpleSprite2 = ImageManager.loadTile("buff.apg");
                    this.buffAnimations = new AnimationCursor[localSimpleSprite2.sequences.length];
                    for (int i = 0; i < this.buffAnimations.length; i++) {
                        this.buffAnimations[i] = new AnimationCursor(localSimpleSprite2, i, 0, 0, true);
                    }
                }

                int iconOffsetX = this.x + (this.background.bitmap.getWidth()) + 2 + 2;
                int iconOffsetY = this.y + 4;
                // widest buff value drawn so far
                int max = 0;
                for (int i = 0; i < GameGlobals.currentWorld.buffs.size(); i++) {
                    Record buff = (Record) GameGlobals.currentWorld.buffs.elementAt(i);
                    // A buff whose type has no sequence is skipped, with no icon and no layout
                    // step, though it still counts in i % 4.
                    if (buff.type < this.buffAnimations.length) {
                        // Each draw advances the cursor for this buff's type by one frame.
                        this.buffAnimations[buff.type].nextFrame();
                        this.buffAnimations[buff.type].draw(screenGraphics, iconOffsetX, iconOffsetY);

                        //buff值
                        UiDrawing.drawTextAdvance(screenGraphics, this.numberSprite, String.valueOf(((buff.type == 1) || (buff.type == 2)) ? buff.value : buff.extra / 1000L), iconOffsetX + 12, iconOffsetY + 3);
                        // Types 1 and 2 show value; other types show extra / 1000, truncated.
                        int valueWidth = UiDrawing.measureText(this.numberSprite, String.valueOf(((buff.type == 1) || (buff.type == 2)) ? buff.value : buff.extra / 1000L));
                        if (max < valueWidth)
                            max = valueWidth;

                        // four icons per column
                        if (i % 4 == 3) {
                            // The next column starts after the widest value so far plus 14 pixels.
                            iconOffsetX += max + 14;
                            iconOffsetY = this.y + 4;
                        } else {
                            iconOffsetY += 12;
                        }
                    }
                }
                // The width covers the background, 4 pixels of gap, a 12-pixel icon and the widest
                // value, and is set only when the last column is partly filled; with max 20 it is
                // the background width + 36.
                if (GameGlobals.currentWorld.buffs.size() % 4 != 0)
                    this.width = (this.background.bitmap.getWidth() + 2 + 2 + 12 + max);
            }
        }
    }

	public final void onTouch(int[] paramArrayOfInt){
        if (this.enabled) {
            this.result = -3;
            GameMain.touchState.reset();
        }
    }
	public final void onKey(int paramInt) {
	}
}
