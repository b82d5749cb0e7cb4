/*
 * Single-choice drop-down: the collapsed box shows selectedValue with an arrow, and expanding it
 * opens a list below with one padded text line per item. Keys or taps move a highlight
 * (selectedIndex), and a second confirmation copies that item into selectedValue and result.
 * Closing the list any other way leaves both unchanged. setChecked ties the lock to focus, so
 * losing focus collapses the list.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class DropdownList extends ToggleWidget {

  private String[] items;
  private  Image arrowImage;
  private  Image backgroundImage;
  private  Image focusImage;
  /**
   * Highlighted row. It starts at 0 whatever selectedValue is, and key moves keep it within
   * 0..items.length-1.
   */
  private int selectedIndex;
  public String selectedValue;
  public boolean expanded;
  /**
   * Areas returned by drawAlphaFrame, passed back to it on the next draw.
   */
  private int[] listArea;
  private int[] selectionArea;
  public DropdownList(String[] items, String selectedValue,
                                 int x, int y, int width, int height)
  {
    this.items = items;
    this.selectedValue = selectedValue;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.enabled = true;
    this.enabled2 = true;
    this.locked = false;
    backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
    focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
    arrowImage = ImageManager.loadBitmapFile("ui_scrollbar_arrow.png");
    // -1 means nothing has been confirmed yet; a confirmation stores the chosen index here.
    result = -1;
  }

  @Override
  public final void update()
  {
  }

  @Override
  public final void onInput(ScreenGraphics g)
  {
    if (!enabled) {
      return;
    }
    // The background is inset by one pixel so the focus frame drawn next can surround it.
    g.drawImageInRect(backgroundImage, new Rect(x + 1, y + 1, x + width, y + height));

    if (checked) {
      g.drawImageInRect(focusImage, new Rect(x, y, x + width + 1, y + height + 1));
    }
    g.drawTransformedImage(arrowImage, 0, 0,
        arrowImage.bitmap.getWidth(), arrowImage.bitmap.getHeight(), 3,
        x + width - arrowImage.bitmap.getWidth(),
        y + 1 + (height - arrowImage.bitmap.getHeight() >> 1));
    UiDrawing.drawTextOutlined(g, selectedValue, x + 5, y + 1, 16777215, 0, 2);

    if (expanded) {
      // The list starts one row below the top of the box and is items.length rows tall.
      listArea = UiDrawing.drawAlphaFrame(g,
          -1287694235,
          x + 1, y + 1 + FontMetrics.paddedLineHeight,
          width - 1, items.length * FontMetrics.paddedLineHeight - 1,
          2,
          listArea);

      // The highlight bar uses the same vertical offset as item selectedIndex in the loop below.
      selectionArea = UiDrawing.drawAlphaFrame(g, -1147352349, 
          x + 1, y + 1 + FontMetrics.paddedLineHeight + selectedIndex * FontMetrics.paddedLineHeight, 
          width - 1, FontMetrics.paddedLineHeight - 1, 
          2, 
          selectionArea);

      for (int i = 0; i < items.length; i++) {
        // The highlighted item is drawn in a different text colour from the other items.
        if (i == selectedIndex) {
          UiDrawing.drawTextOutlined(g, 
              items[i], 
              x + 5, y + 1 + FontMetrics.paddedLineHeight + FontMetrics.paddedLineHeight * i, 
              16776960, 0, 2);
        }
        else {
          UiDrawing.drawTextOutlined(g, items[i], 
              x + 5, y + 1 + FontMetrics.paddedLineHeight + FontMetrics.paddedLineHeight * i, 
              16777215, 0, 2);
        }
      }
    }
  }

  @Override
  public final void setChecked(boolean c)
  {
    super.setChecked(c);
    // Focus and lock move together, so the list can only stay open while the widget is focused.
    this.locked = c;
    if (!locked)
      expanded = false;
  }

  @Override
  public final void onKey(int keyState)
  {
    if ((!enabled) || (!enabled2))
      return;
    // Bit 0x2 moves up, 0x4 moves down and 0x20 opens or confirms. Example: with three items and
    // index 2, a down press gives 3, which is clamped back to 2.
    if ((keyState & 0x2) != 0) {
      if (expanded) {
        selectedIndex -= 1;
        selectedIndex = (selectedIndex >= 0 ? selectedIndex : 0);
      }
      else
      {
        // While collapsed, an arrow key clears the lock instead of moving the highlight.
        locked = false;
      }
    } else if ((keyState & 0x4) != 0) {
      if (expanded) {
        selectedIndex += 1;
        selectedIndex = (selectedIndex > items.length - 1 ? items.length - 1 : 
          selectedIndex);
      }
      else
      {
        locked = false;
      }
    } else if ((keyState & 0x20) != 0) {
      if (expanded) {
        expanded = false;
        selectedValue = items[selectedIndex];
        result = selectedIndex;
      }
      else {
        expanded = true;
      }
    }
  }

  @Override
  public final void onTouch(int[] p)
  {
    if ((!enabled) || (!enabled2))
      return;
    if (expanded) {
      // This hit area matches the drawn list except that it starts at x, one pixel left of the
      // drawn list.
      int[] listRect = { x, y + FontMetrics.paddedLineHeight, width, 
        FontMetrics.paddedLineHeight * items.length };
      if (Region2.pointInRect(p, listRect))
      {
        for (int i = 0; i < items.length; i++) {
          int[] itemRect = { 
            x, y + FontMetrics.paddedLineHeight + FontMetrics.paddedLineHeight * i, 
            width, FontMetrics.paddedLineHeight };


          if (Region2.pointInRect(p, itemRect)) {
            // A second tap on the highlighted item confirms it
            if (selectedIndex == i)
            {
              expanded = false;
              selectedValue = items[selectedIndex];
              result = selectedIndex;
              break;
            }
            // A first tap on a row only moves the highlight; result is left as it was.
            selectedIndex = i;
            break;
          }
        }
      }
      else {
        // A tap outside the open list collapses it without confirming anything.
        expanded = false;
      }
    }
    else if (Region2.containsPoint(p, this)) {
      // Tapping the collapsed box takes the lock and opens the list.
      locked = true;
      expanded = true;
    } else {
      locked = false;
    }
  }

  /**
   * Linear search that returns the index of the first item equal to selectedValue, or -1 when none
   * matches, which includes a null selectedValue.
   */
  public final int findSelectedIndex() {
    for (int i = 0; i < items.length; i++) {
      if (items[i].equals(selectedValue))
        return i;
    }
    return -1;
  }
}
