/*
 * Plain mutable record of one slot's size, index, reward, level, progress, remaining time,
 * selection and name.
 */
package unnamed;

public final class ItemSlot
{

    public int width;
    public int slotIndex;
    public RewardInfo reward;
    public int level;
    public int progress;
    public long remainingMillis;
    public boolean selected;
    public int height;
    public String name;
}
