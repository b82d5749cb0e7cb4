/*
 * Holds the state of one battle screen: readFrom fills the unit arrays from a server packet,
 * addPacket queues further battle packets and tracks the furthest point they reach, and the draw
 * helpers render the round counter and colored numbers from sprite-sheet fonts. The number methods
 * come in matched pairs, each width method adding the same frames its draw method lays out, so a
 * caller can measure before drawing. findUnit and refreshUnits work on the arrays readFrom builds,
 * so readFrom runs first; release hands the units back, drops both arrays and frees cached skill
 * animation images.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class BattleHud {
    /**
     * Animation file names, one per skill slot; several slots share a file (15 and 16; 22, 24 and
     * 25).
     */
    public static String[] skillFiles;
    public static int[] skillIds;
    /**
     * Picks which of the first two unit groups in readFrom becomes playerUnits: zero keeps the
     * monster group, any other value the character group.
     */
    byte kind;
    int count;
    /**
     * Round value that drawTotal prints in the orange font between the two round frames.
     */
    short level;
    boolean flagged;
    /**
     * Set by readFrom; null before the first read and again after release.
     */
    Drawable[] playerUnits;
    public int offsetX;
    boolean active;
    Drawable[] enemyUnits;
    public int offsetY;
    /**
     * Largest start plus length over every packet addPacket has accepted; it only grows.
     */
    int end;
    Vector packets = new Vector();
    int selected = -1;
    /**
     * The static block has already run when an instance is built, so this has one empty slot per
     * skillFiles entry (35).
     */
    SimpleSprite[] skillAnims = new SimpleSprite[skillFiles.length];
    SimpleSprite autoSprite = ImageManager.loadTile("battleauto.apg");
    SimpleSprite targetSprite = ImageManager.loadTile("battletarget.apg");
    SimpleSprite stateSprite = ImageManager.loadTile("battlestate.apg");
    SimpleSprite resultSprite = ImageManager.loadTile("battleresult.apg");
    /**
     * Number fonts index frames 0 to 9 as digits, frame 10 as the mark before positive values and
     * frame 11 before negative ones.
     */
    private SpriteSheet orangeNumberFont = ImageManager.loadSprite("battlenumorange.pmg");
    private SpriteSheet redNumberFont = ImageManager.loadSprite("battlenumred.pmg");
    private SpriteSheet greenNumberFont = ImageManager.loadSprite("battlenumgreen.pmg");
    private SpriteSheet blueNumberFont = ImageManager.loadSprite("battlenumblue.pmg");
    private SpriteSheet roundFont = ImageManager.loadSprite("battleround.pmg");

    BattleHud() {
    }

    /**
     * Measures what drawTotal draws without drawing it: frame 0, a one-pixel gap, the level digits
     * in orange with no sign, another gap, then frame 1. Change both together or the measured and
     * drawn widths part.
     */
    final int totalWidth() {
        int width = 0;
        width += this.roundFont.getWidth(0);
        width += 1;
        width += numberWidth((int)this.level, 3, false);
        width += 1;
        return width + this.roundFont.getWidth(1);
    }

    /**
     * Returns the height of frame 0 of the font picked by color (0 green, 1 red, 2 blue, 3
     * orange); any other color gives 0.
     */
    final int colorWidth(int color) {
        int width = 0;
        switch (color) {
            case 0:
                width = this.greenNumberFont.getHeight(0);
                break;
            case 1:
                width = this.redNumberFont.getHeight(0);
                break;
            case 2:
                width = this.blueNumberFont.getHeight(0);
                break;
            case 3:
                width = this.orangeNumberFont.getHeight(0);
        }
        return width;
    }

    /**
     * Adds frame widths in the order drawNumber draws them; with showSign, zero gets no sign
     * frame. For -25 with showSign the result is width(11) + width(2) + width(5). An unknown color
     * leaves font null and returns 0.
     */
    final int numberWidth(int value, int color, boolean showSign) {
        int width = 0;
        SpriteSheet font = null;
        switch (color) {
            case 0:
                font = this.greenNumberFont;
                break;
            case 1:
                font = this.redNumberFont;
                break;
            case 2:
                font = this.blueNumberFont;
                break;
            case 3:
                font = this.orangeNumberFont;
        }
        if (font != null) {
            if (showSign) {
                if (value > 0) {
                    width += font.getWidth(10);
                }
                if (value < 0) {
                    width += font.getWidth(11);
                }
            }
            // Only the magnitude is spelled out; the digit check skips any other character, such
            // as the '-' that Math.abs leaves on Integer.MIN_VALUE.
            char[] chars = String.valueOf(Math.abs(value)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    width += font.getWidth(chars[i] - 48);
                }
            }
        }
        return width;
    }

    /**
     * Draws the round counter on row 10 from x and returns the total advance, equal to
     * totalWidth().
     */
    final int drawTotal(ScreenGraphics g, int x) {
        int width = 0;
        this.roundFont.drawFrame(g, 0, x, 10, 0);
        width = width + this.roundFont.getWidth(0) + 1;
        width += drawNumber(g, x + width, 10, (int)this.level, 3, false) + 1;
        this.roundFont.drawFrame(g, 1, x + width, 10, 0);
        return width + this.roundFont.getWidth(1);
    }

    /**
     * Draws left to right from x and returns the pixels advanced, which matches numberWidth for
     * the same value, color and sign flag.
     */
    final int drawNumber(ScreenGraphics g, int x, int y, int value, int color, boolean showSign) {
        int width = 0;
        SpriteSheet font = null;
        switch (color) {
            case 0:
                font = this.greenNumberFont;
                break;
            case 1:
                font = this.redNumberFont;
                break;
            case 2:
                font = this.blueNumberFont;
                break;
            case 3:
                font = this.orangeNumberFont;
        }
        if (font != null) {
            if (showSign) {
                if (value > 0) {
                    // width is still 0 here, so this frame goes at x itself.
                    font.drawFrame(g, 10, x, y, 0);
                    width += font.getWidth(10);
                }
                if (value < 0) {
                    font.drawFrame(g, 11, x + width, y, 0);
                    width += font.getWidth(11);
                }
            }
            char[] chars = String.valueOf(Math.abs(value)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    font.drawFrame(g, chars[i] - 48, x + width, y, 0);
                    width += font.getWidth(chars[i] - 48);
                }
            }
        }
        return width;
    }

    /**
     * Searches enemyUnits before playerUnits, so an enemy wins when both hold the id; returns null
     * when none match. Both arrays must already be set.
     */
    final Drawable findUnit(int unitId) {
        int i;
        for (i = 0; i < this.enemyUnits.length; i++) {
            if (this.enemyUnits[i].getState() == unitId) {
                return this.enemyUnits[i];
            }
        }
        for (i = 0; i < this.playerUnits.length; i++) {
            if (this.playerUnits[i].getState() == unitId) {
                return this.playerUnits[i];
            }
        }
        return null;
    }

    /**
     * Each unit must be a GameObject; an array that is still null is skipped.
     */
    final void refreshUnits() {
        int i;
        if (this.enemyUnits != null) {
            for (i = 0; i < this.enemyUnits.length; i++) {
                ((GameObject) this.enemyUnits[i]).updateFrame();
            }
        }
        if (this.playerUnits != null) {
            for (i = 0; i < this.playerUnits.length; i++) {
                ((GameObject) this.playerUnits[i]).updateFrame();
            }
        }
    }

    /**
     * Reads the header, then three unit groups, each a count followed by parallel arrays that must
     * hold at least that many entries. Every group is read in full even when it is not kept, so
     * the reads must follow the sender's field order exactly or every later field shifts.
     */
    final void readFrom(Packet packet) {
        int i;
        int kind0Count;
        this.count = packet.readInt();
        this.level = packet.readShort();
        this.flagged = packet.readBoolean();
        this.kind = packet.readByte();
        kind0Count = packet.readByte();
        Drawable[] kind0Units = new Drawable[kind0Count];
        int[] ids = packet.readInts();
        String[] names = packet.readStrings();
        int[] xs = packet.readInts();
        int[] mps = packet.readInts();
        int[] states = packet.readInts();
        int[] attacks = packet.readInts();
        int[] speeds = packet.readInts();
        byte[] levels = packet.readBytes();
        byte[] exps = packet.readBytes();
        byte[] maxHps = packet.readBytes();
        byte[] clothingTops = packet.readBytes();
        byte[] clothingBottoms = packet.readBytes();
        byte[] accessories = packet.readBytes();
        byte[] battleFrames = packet.readBytes();
        byte[] facings = packet.readBytes();
        int[] hatIds = packet.readInts();
        for (i = 0; i < kind0Count; i++) {
            Character kind0Unit = new Character(ids[i]);
            kind0Unit.name = names[i];
            kind0Unit.speed = speeds[i];
            kind0Unit.mp = mps[i];
            kind0Unit.attack = attacks[i];
            kind0Unit.setX(xs[i]);
            kind0Unit.setState(states[i]);
            kind0Unit.level = levels[i];
            kind0Unit.exp = exps[i];
            kind0Unit.maxHp = maxHps[i];
            kind0Unit.enterBattle();
            kind0Unit.clothingTop = clothingTops[i];
            kind0Unit.clothingBottom = clothingBottoms[i];
            kind0Unit.accessory = accessories[i];
            kind0Unit.battleFrame = battleFrames[i];
            kind0Unit.vipLevel = facings[i];
            kind0Unit.setHatId(hatIds[i]);
            kind0Unit.frameCount = 1;
            if (kind0Unit.frameCount == 1) {
                kind0Unit.layer = 1;
            }
            kind0Unit.onDeath();
            // Every field read: draw() shows the unit now.
            kind0Unit.loaded = true;
            kind0Units[i] = kind0Unit;
        }
        // The character group is kept only for a nonzero kind; otherwise it is dropped and the
        // monster group below takes its place.
        if (this.kind != (byte) 0) {
            this.playerUnits = kind0Units;
        }
        int kind1Count = packet.readByte();
        Drawable[] kind1Units = new Drawable[kind1Count];
        ids = packet.readInts();
        names = packet.readStrings();
        xs = packet.readInts();
        int[] maxHpValues = packet.readInts();
        states = packet.readInts();
        int[] maxMpValues = packet.readInts();
        speeds = packet.readInts();
        int[] durations = packet.readInts();
        byte[] paletteIndexes = packet.readBytes();
        for (i = 0; i < kind1Count; i++) {
            MonsterSprite kind1Unit = new MonsterSprite(ids[i]);
            kind1Unit.maxHp = maxHpValues[i];
            kind1Unit.maxMp = maxMpValues[i];
            kind1Unit.setX(xs[i]);
            kind1Unit.setState(states[i]);
            kind1Unit.speed = speeds[i];
            kind1Unit.name = names[i];
            kind1Unit.mp = durations[i];
            kind1Unit.paletteIndex = paletteIndexes[i];
            kind1Unit.visible = true;
            kind1Unit.frameCount = 1;
            if (kind1Unit.frameCount == 1) {
                kind1Unit.layer = 1;
            }
            kind1Units[i] = kind1Unit;
        }
        if (this.kind == (byte) 0) {
            this.playerUnits = kind1Units;
        }
        int enemyCount = packet.readByte();
        this.enemyUnits = new Drawable[enemyCount];
        ids = packet.readInts();
        names = packet.readStrings();
        xs = packet.readInts();
        mps = packet.readInts();
        states = packet.readInts();
        attacks = packet.readInts();
        speeds = packet.readInts();
        levels = packet.readBytes();
        exps = packet.readBytes();
        maxHps = packet.readBytes();
        clothingTops = packet.readBytes();
        clothingBottoms = packet.readBytes();
        accessories = packet.readBytes();
        battleFrames = packet.readBytes();
        facings = packet.readBytes();
        hatIds = packet.readInts();
        // Enemy units get frameCount 0 and layer 0, where both player groups get 1 and 1.
        for (i = 0; i < enemyCount; i++) {
            Character enemyUnit = new Character(ids[i]);
            enemyUnit.name = names[i];
            enemyUnit.speed = speeds[i];
            enemyUnit.mp = mps[i];
            enemyUnit.attack = attacks[i];
            enemyUnit.setX(xs[i]);
            enemyUnit.setState(states[i]);
            enemyUnit.level = levels[i];
            enemyUnit.exp = exps[i];
            enemyUnit.maxHp = maxHps[i];
            enemyUnit.enterBattle();
            enemyUnit.frameCount = 0;
            enemyUnit.layer = 0;
            enemyUnit.clothingTop = clothingTops[i];
            enemyUnit.clothingBottom = clothingBottoms[i];
            enemyUnit.accessory = accessories[i];
            enemyUnit.battleFrame = battleFrames[i];
            enemyUnit.vipLevel = facings[i];
            enemyUnit.setHatId(hatIds[i]);
            enemyUnit.onDeath();
            enemyUnit.loaded = true;
            this.enemyUnits[i] = enemyUnit;
        }
        // Move the local player's unit to the first slot
        if (this.enemyUnits[0].getState() != GameGlobals.currentWorld.width) {
            // enemyUnits[0] is read before this loop, so the enemy group needs at least one unit.
            // The first match is swapped into slot 0 and the method ends; with no match the order
            // stays as received.
            for (i = 0; i < this.enemyUnits.length; i++) {
                if (this.enemyUnits[i].getState() == GameGlobals.currentWorld.width) {
                    Drawable temp = this.enemyUnits[i];
                    this.enemyUnits[i] = this.enemyUnits[0];
                    this.enemyUnits[0] = temp;
                    return;
                }
            }
        }
    }

    /**
     * With end at 50, a packet starting at 40 of length 20 raises end to 60, while one at 10 of
     * length 20 leaves it. If parsing throws IOException the packet is dropped and end is
     * unchanged.
     */
    final void addPacket(byte[] data) {
        try {
            BattlePacket packet = new BattlePacket(this, data);
            BattlePacket packet2 = packet;
            if (packet2.start + packet2.length > this.end) {
                this.end = packet2.start + packet2.length;
            }
            this.packets.addElement(packet2);
        } catch (IOException e) {
        }
    }

    /**
     * After this findUnit cannot be used and refreshUnits does nothing; the skillAnims slots stay
     * filled, only their images are freed by cache key.
     */
    final void release() {
        int i;
        if (this.enemyUnits != null) {
            for (i = 0; i < this.enemyUnits.length; i++) {
                this.enemyUnits[i].play();
            }
            this.enemyUnits = null;
        }
        if (this.playerUnits != null) {
            for (i = 0; i < this.playerUnits.length; i++) {
                this.playerUnits[i].play();
            }
            this.playerUnits = null;
        }
        if (this.skillAnims != null) {
            for (i = 0; i < this.skillAnims.length; i++) {
                if (this.skillAnims[i] != null) {
                    SimpleSprite skillAnim = this.skillAnims[i];
                    if (skillAnim.cacheKey != null) {
                        ImageManager.release(skillAnim.cacheKey);
                    }
                }
            }
        }
    }

    static {
        String[] strArr = new String[35];
        strArr[0] = "sk_bingyu.apg";
        strArr[1] = "sk_diliezhan.apg";
        strArr[2] = "sk_jufengshu.apg";
        strArr[3] = "sk_kuangmengyiji.apg";
        strArr[4] = "sk_leipan.apg";
        strArr[5] = "sk_leitingzhongji.apg";
        strArr[6] = "sk_shihuasiyao.apg";
        strArr[7] = "sk_shipotianjing.apg";
        strArr[8] = "sk_duren.apg";
        strArr[9] = "sk_hunluandaji.apg";
        strArr[10] = "sk_jududaji.apg";
        strArr[11] = "sk_juduxianjing.apg";
        strArr[12] = "sk_qiangwuzimei.apg";
        strArr[13] = "sk_zhimingjiaosha.apg";
        strArr[14] = "sk_dushang.apg";
        strArr[15] = "sk_duwu.apg";
        strArr[16] = "sk_duwu.apg";
        strArr[17] = "sk_emojianglin.apg";
        strArr[18] = "sk_hengsao.apg";
        strArr[19] = "sk_huoying.apg";
        strArr[20] = "sk_lieyanzhan.apg";
        strArr[21] = "sk_qiangwuliuxing.apg";
        strArr[22] = "sk_shengge.apg";
        strArr[23] = "sk_shouliexianjing.apg";
        strArr[24] = "sk_shengge.apg";
        strArr[25] = "sk_shengge.apg";
        strArr[26] = "sk_shenshengxisheng.apg";
        strArr[27] = "sk_shalu.apg";
        strArr[28] = "sk_shixuezhan.apg";
        strArr[29] = "sk_siwangbiaoji.apg";
        strArr[30] = "sk_shengmingranshao.apg";
        strArr[31] = "sk_nuguanchanghong.apg";
        strArr[32] = "sk_shengmingzhanfang.apg";
        strArr[33] = "sk_moshenzhinu.apg";
        strArr[34] = "sk_siwangshouge.apg";
        skillFiles = strArr;
        int[] iArr = new int[5];
        iArr[0] = 3;
        iArr[1] = 18;
        iArr[2] = 19;
        iArr[3] = 2;
        iArr[4] = 1;
        skillIds = iArr;
    }
}
