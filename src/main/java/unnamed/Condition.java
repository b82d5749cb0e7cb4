package unnamed;

/**
 * Plain holder with public fields; nothing here checks their values.
 */
public final class Condition {
    /** Condition type */
    public byte type;
    /** Condition value */
    public int value;
    public int count;
    public String tag;
}
