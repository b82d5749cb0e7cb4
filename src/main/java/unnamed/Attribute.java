package unnamed;

/**
 * Plain holder with public fields; nothing here checks their values.
 */
public final class Attribute {
    /** Attribute type */
    public byte type;
    public byte kind;
    /** Attribute value */
    public int value;
    public int count;
    /** Attribute display label */
    public String label;
}
