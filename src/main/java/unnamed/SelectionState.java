/*
 * Holds selection, anchor, scroll and cursor values for a list, with a reset and an array
 * snapshot.
 */
package unnamed;

public final class SelectionState
{
	public int selectedRow = -1;
	public int selectedCol = -1;
	int anchorRow = -1;
	int anchorCol = -1;
	int scrollOffset = 0;
	int scrollLimit = 0;
	public int cursor = 0;

	/**
	 * Clears everything except cursor, which keeps its value.
	 */
	public final void reset(){
		this.selectedRow=-1;this.selectedCol=-1;this.anchorRow=-1;this.anchorCol=-1;this.scrollOffset=0;this.scrollLimit=0;
	}

	/**
	 * The snapshot holds the anchor, scroll and cursor values in this order and leaves out
	 * selectedRow and selectedCol.
	 */
	public final int[]toArray(){
		return new int[]{this.anchorRow,this.anchorCol,this.scrollOffset,this.scrollLimit,this.cursor};
	}
}
