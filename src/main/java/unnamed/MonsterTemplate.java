/*
 * Monster template: stats read from a binary stream and a sprite loaded later through
 * ImageCallback. load must be given fields in exactly the order it reads them, including several
 * values it reads and discards. When the image arrives, onImageLoaded builds an animation cursor,
 * sets loaded and notifies the owning BattleUnit. Static tables hold the quality and tier labels
 * and the colours used for display.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MonsterTemplate implements ImageCallback {

    private byte element;
    private String description;
    private BattleUnit owner;
    CompressedSprite spriteData;
    int level;
    int index;
    String name;
    boolean loaded;
    byte tier;
    private byte attribute;
    private int attack;
    private int defense;
    private int speed;
    private int magic;
    private int exp;
    private int gold;
    private int hitRate;
    private int evadeRate;
    private int resistFire;
    private int resistWater;
    private int resistWind;
    private int resistEarth;
    private int resistDark;
    private int resistLight;
    private int critRate;
    private int skillPower;
    private int rewardItem;
    private int minLevel;
    private int maxLevel;
    private int spawnWeight;
    private int dropRate;
    AnimationCursor sprite;

    /**
     * owner may be null; onImageLoaded checks for that before notifying it.
     */
    public MonsterTemplate(BattleUnit owner, int m) {
        this.owner = owner;
        index = m;
    }

    /**
     * Reads a fixed layout of UTF strings, ints, bytes and one long. A field added, removed or
     * moved on the writing side shifts every later value, and a stream that ends early throws
     * EOFException.
     */
    public final void load(DataInputStream in) throws IOException {
        name = in.readUTF();
        description = in.readUTF();
        // Read and discarded to keep the stream aligned; the same applies to the later unassigned
        // reads.
        in.readInt();
        element = in.readByte();
        level = in.readInt();
        tier = in.readByte();
        in.readByte();
        attribute = in.readByte();
        attack = in.readInt();
        defense = in.readInt();
        speed = in.readInt();
        magic = in.readInt();
        gold = in.readInt();
        dropRate = in.readInt();
        hitRate = in.readInt();
        evadeRate = in.readInt();
        critRate = in.readInt();
        resistFire = in.readInt();
        resistWater = in.readInt();
        resistWind = in.readInt();
        resistEarth = in.readInt();
        // Light comes before dark in the stream, unlike the order of the field declarations.
        resistLight = in.readInt();
        resistDark = in.readInt();
        skillPower = in.readInt();
        rewardItem = in.readInt();
        in.readLong();
        minLevel = in.readInt();
        maxLevel = in.readInt();
        spawnWeight = in.readInt();
        exp = in.readInt();
        in.readByte();
    }

    @Override
    public final boolean onImageLoaded(String imageId) {
        spriteData = ImageManager.loadImage(imageId);
        if (spriteData != null) {
            sprite = new AnimationCursor(spriteData, 0, 0, 0, true);
            loaded = true;
            if (owner != null) {
                // The owner is notified only after sprite and loaded are set, so it sees the
                // finished state.
                owner.onDeath();
            }
        }
        return true;
    }

    @Override
    public final int getImageId() {
        // The level field doubles as the id of the image to load.
        return level;
    }

    /**
     * Clears the flag so the template counts as unloaded until onImageLoaded succeeds again.
     */
    public final void resetLoaded() {
        loaded = false;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final byte getElement() {
        return element;
    }

    public final byte getAttribute() {
        return attribute;
    }

    public final int getIndex() {
        return index;
    }

    public final byte getTier() {
        return tier;
    }

    public final int getAttack() {
        return attack;
    }

    public final int getDefense() {
        return defense;
    }

    public final int getSpeed() {
        return speed;
    }

    public final int getMagic() {
        return magic;
    }

    public final int getExp() {
        return exp;
    }

    public final int getGold() {
        return gold;
    }

    public final int getDropRate() {
        return dropRate;
    }

    public final int getHitRate() {
        return hitRate;
    }

    public final int getEvadeRate() {
        return evadeRate;
    }

    public final int getCritRate() {
        return critRate;
    }

    public final int getResistFire() {
        return resistFire;
    }

    public final int getResistWater() {
        return resistWater;
    }

    public final int getResistWind() {
        return resistWind;
    }

    public final int getResistEarth() {
        return resistEarth;
    }

    public final int getResistLight() {
        return resistLight;
    }

    public final int getResistDark() {
        return resistDark;
    }

    public final int getSkillPower() {
        return skillPower;
    }

    public final int getRewardItem() {
        return rewardItem;
    }

    public final int getMinLevel() {
        return minLevel;
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    public final int getSpawnWeight() {
        return spawnWeight;
    }

    public final String getDescription() {
        return description;
    }

    public final AnimationCursor getSprite() {
        return sprite;
    }

    public static int maxCount = 3000;
    public static byte defaultTier = 1;
    /**
     * Same labels and colours as in ItemData, with the two arrays parallel by index.
     */
    public static final String qualityNames[] = new String[]{
        "\u672A\u9274\u5B9A", "\u666E\u901A", "\u826F\u54C1", "\u73CD\u54C1", "\u6781\u54C1", "\u65E0\u53CC"
    };
    public static final int qualityColors[] = new int[]{
        0xffffff, 0xffffff, 0x03FC26, 0x0536FC, 0xF10CC3, 0xFD6F06
    };
    /**
     * Index 0 is empty, so tiers 1 to 3 map straight to entries.
     */
    public static final String tierNames[] = new String[]{
        "", "\u4E00\u9636", "\u4E8C\u9636", "\u4E09\u9636"
    };

}
