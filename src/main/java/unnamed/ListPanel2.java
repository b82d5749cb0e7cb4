/*
 * Wraps an ItemGrid2 inset 10 px inside the panel and forwards update, drawing, touch, keys and
 * result-taking to it. The panel itself only tracks its flags and focus.
 */
package unnamed;

import java.util.Vector;

public final class ListPanel2
extends ToggleWidget
{
  public ItemGrid2 list;
  
  public ListPanel2(int x, int y, int width, int height, int cellWidth, int cellHeight)
  {
    this(x, y, width, height, cellWidth, cellHeight, 0);
  }
  
  public ListPanel2(int x, int y, int width, int height, int cellWidth, int cellHeight, int mode)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.enabled = true;
    this.enabled2 = true;
    // The grid receives this panel as its owner and an area 20 px smaller in each dimension.
    this.list = new ItemGrid2(this, this.x + 10, this.y + 10, this.width - 20, this.height - 20, cellWidth, cellHeight, mode);
  }
  
  public final Vector getItems()
  {
    return this.list.items;
  }
  
  public final RewardInfo getSelectedItem()
  {
    ItemGrid2 grid = this.list;
    // Returns null when the grid has no items or the selection is outside 0..size-1, including -1.
    return (grid.items == null) || (grid.selectedIndex >= grid.items.size()) || (grid.selectedIndex < 0) ? null : (RewardInfo)grid.items.elementAt(grid.selectedIndex);
  }
  
  @Override
  public final void update()
  {
    this.list.update();
  }
  
  @Override
  public final void onInput(ScreenGraphics graphics)
  {
    if (this.enabled) {
      this.list.drawContents(graphics);
    }
  }
  
  @Override
  public final void setChecked(boolean checked)
  {
    super.setChecked(checked);
    this.locked = checked;
    // Checking the panel gives the grid a first selection of 0 when none exists.
    if (this.list.selectedIndex == -1) {
      this.list.selectedIndex = 0;
    }
  }
  
  @Override
  public final void onTouch(int[] touch)
  {
    if (this.enabled) {
      this.list.onTouch(touch);
    }
  }
  
  final void clearFocus()
  {
    // Clears only locked; checked and the grid's selection are left as they are.
    this.locked = false;
  }
  
  @Override
  public final void onKey(int keys)
  {
    if (this.enabled) {
      this.list.onKey(keys);
    }
  }
  
  public final int getSelectedIndex()
  {
    return this.list.selectedIndex;
  }
  
  @Override
  public final int takeResult()
  {
    return this.list.takeResult();
  }
  
  public final int getColumns()
  {
    return this.list.columns;
  }
  
  public final int getGridOriginY()
  {
    return this.list.y;
  }
}
