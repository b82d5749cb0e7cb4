/*
 * Plain data holder for one item: an enabled flag, label, description and count.
 */
package unnamed;

public final class ItemInfo
{
	public boolean enabled;

	public String label;

	public String description;

	public int count;
}
