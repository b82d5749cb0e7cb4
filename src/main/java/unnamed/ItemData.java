/*
 * Item record with price, level, combat stats, durability and bind state, accessed through final
 * getters and setters. It also holds static quality labels and colours for display.
 */
package unnamed;

public class ItemData {

    public String name;
    public String description;
    public byte type;
    public byte level;
    public int price;
    byte durabilityFlag;
    byte stackFlag;
    int attack;
    public int defense;
    int magic;
    int weight;
    byte extraFlag;
    byte bindState;  // 1未绑定 2已绑定 3使用后绑定
    public byte slot;

    int maxDurability;
    int durability;

    public final byte getType() {
        return type;
    }

    /**
     * True only for type codes 2, 3, 5, 10 and 31; every other code is not a weapon.
     */
    public final boolean isWeapon() {
        switch (type) {
            case 2:
            case 3:
            case 5:
            case 10:
            case 31:
                return true;
            default:
                break;
        }
        return false;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setName(String s) {
        name = s;
    }

    public final String getName() {
        return name;
    }

    /**
     * k is a 1-based bit position in stackFlag: k = 3 tests mask 1 << 2 = 4, and k = 0 always
     * gives false.
     */
    public final boolean hasFlag(int k) {
        return k != 0 && (1 << (k - 1) & stackFlag) != 0;
    }

    public final void setBindState(byte bindstate) {
        bindState = bindstate;
    }

    /**
     * Sets the value that isBound checks.
     */
    public final void markBound() {
        bindState = 2;
    }

    public final void setPrice(int p) {
        price = p;
    }

    public final byte getSlot() {
        return slot;
    }

    public final String getDescription() {
        return description;
    }

    public final int getPrice() {
        return price;
    }

    public final byte getLevel() {
        return level;
    }

    public final void setDefense(int def) {
        defense = def;
    }

    public final void setLevel(byte lv) {
        level = lv;
    }

    public final int getDurability() {
        return durability;
    }

    public final int getMaxDurability() {
        return maxDurability;
    }

    public final boolean isBound() {
        return bindState == 2;
    }

    public final int getAttack() {
        return attack;
    }

    public final void drawItem(ScreenGraphics ga, int x, int y) {
        // The defense field is passed as the image number to draw.
        ImageManager.drawImage(ga, x, y, defense);
    }

    /**
     * Parallel to qualityColors: each index gives a label and its colour, six entries in each.
     */
    public static final String qualityNames[] = new String[]{
        "\u672A\u9274\u5B9A", "\u666E\u901A", "\u826F\u54C1", "\u73CD\u54C1", "\u6781\u54C1", "\u65E0\u53CC"
    };
    /**
     * 24-bit RGB values, with no alpha byte.
     */
    public static final int qualityColors[] = new int[]{
        0xffffff, 0xffffff, 0x03FC26, 0x0536FC, 0xF10CC3, 0xFD6F06
    };

    static {
        String bindStateNames[] = new String[]{
            "", "\u672A\u7ED1\u5B9A", "\u5DF2\u7ED1\u5B9A", "\u4F7F\u7528\u540E\u7ED1\u5B9A"
        };
    }

}
