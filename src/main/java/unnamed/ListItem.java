/*
 * One cell of a list row: its text, its alignment code and its color.
 */
package unnamed;

final class ListItem
{
	String text;
	int align, color;

	ListItem(String t)
	{
		color = 0xffffff;
		text = t;
	}
}
