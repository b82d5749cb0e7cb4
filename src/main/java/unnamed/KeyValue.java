package unnamed;

/**
 * 键值对
 */
public final class KeyValue {
  /**
   * Public and mutable; the class adds no behaviour.
   */
  public String label;//键
  public int value;//值
}
