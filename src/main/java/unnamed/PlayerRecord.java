/*
 * Plain data holder pairing a type byte with a string key and value.
 */
package unnamed;

public final class PlayerRecord
{
	public byte type;

	public String key;

	public String value;
}
