/*
 * Scrollable list of ChatMessage items in two parallel Vectors: items holds the messages and
 * entries holds their wrapped RichText at the same indices. Each added message goes to the front.
 * height is kept at the total wrapped line count times paddedLineHeight. Scrolling moves the
 * panel's own y, while scrollOffset counts the lines hidden above. Keys, touches or selectPage
 * move the selection; choosing the selected entry again, or key mask 32, copies its index into
 * result. drawAll passes drawing to the ScrollPane, which targets this panel.
 */
package unnamed;

import java.util.Vector;

public final class ItemListPanel extends ResultComponent
{
	/**
	 * Width at construction; entries wrap to it minus 22, and text is indented 10 px only while
	 * width is not below it.
	 */
	private int initialWidth;
	private Vector items;
	public Vector entries;
	/**
	 * Fixed from the constructor height, even though height later tracks the content.
	 */
	private int linesPerPage;
	private ScrollPane scroller;
	public int selectedIndex;
	/**
	 * Number of content lines scrolled above the visible top.
	 */
	private int scrollOffset;
	
	public ItemListPanel(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.initialWidth = this.width;
		this.height = height;
		this.enabled = true;
		this.items = new Vector();
		this.entries = new Vector();
		this.linesPerPage = this.height / FontMetrics.paddedLineHeight;
		this.scroller = new ScrollPane();
		this.scroller.setTarget(this);
		this.selectedIndex = -1;
		this.result = -1;
		this.scrollOffset = 0;
	}
	
	// Scrolls so that the selected entry is fully visible.
	private void adjustScroll()
	{
		// Acts only when the selection is a valid index into a non-empty list.
		if (this.entries.size() != 0 && this.selectedIndex >= 0 && this.selectedIndex < this.entries.size())
		{
			int totalLines = 0;
			
			int index;
			RichText entry;
			for (index = 0; index < this.entries.size(); ++index)
			{
				entry = (RichText) this.entries.elementAt(index);
				totalLines += entry.lines == null ? 0 : entry.lines.length;
			}
			
			int linesToSelected = 0;
			
			for (int i = 0; i <= this.selectedIndex; ++i)
			{
				entry = (RichText) this.entries.elementAt(i);
				linesToSelected += entry.lines == null ? 0 : entry.lines.length;
			}
			
			entry = (RichText) this.entries.elementAt(this.selectedIndex);
			int shift;
			if (linesToSelected - (entry.lines == null ? 0 : entry.lines.length) < this.scrollOffset && this.scrollOffset > 0)
			{
				entry = (RichText) this.entries.elementAt(this.selectedIndex);
				shift = (entry.lines == null ? 0 : entry.lines.length) - (linesToSelected - this.scrollOffset);
				this.scrollOffset -= shift;
				this.y += shift * FontMetrics.paddedLineHeight;
			}
			else if (linesToSelected > this.scrollOffset + this.linesPerPage && this.scrollOffset + this.linesPerPage < totalLines)
			{
				// Moves down when the entry ends below the view. With linesPerPage 4, counts
				// [2,3,1], selection 2 and offset 0, linesToSelected is 6, so shift = 6-4-0 = 2.
				shift = linesToSelected - this.linesPerPage - this.scrollOffset;
				this.scrollOffset += shift;
				this.y -= shift * FontMetrics.paddedLineHeight;
			}
		}
	}
	
	public final ChatMessage removeItem(int index)
	{
		ChatMessage removed;
		if (this.items.size() == 0)
		{
			removed = null;
		}
		else
		{
			removed = (ChatMessage) this.items.elementAt(index);
			if (this.items.size() == 1)
			{
				// Removing the last item resets height, scroll and selection together.
				this.items.removeAllElements();
				this.entries.removeAllElements();
				this.height = 0;
				this.scrollOffset = 0;
				this.selectedIndex = -1;
			}
			else
			{
				this.items.removeElementAt(index);
				this.entries.removeElementAt(index);
				int totalLines = 0;

				int i;
				RichText entry;
				for (i = 0; i < this.entries.size(); ++i)
				{
					entry = (RichText) this.entries.elementAt(i);
					totalLines += entry.lines == null ? 0 : entry.lines.length;
				}

				this.height = totalLines * FontMetrics.paddedLineHeight;
				// Removing at or before the selection moves it down one, with a floor of 0, so the
				// same message stays selected where possible.
				if (index <= this.selectedIndex)
				{
					--this.selectedIndex;
					if (this.selectedIndex < 0)
					{
						this.selectedIndex = 0;
					}
				}

				this.adjustScroll();
			}
		}

		return removed;
	}

	@Override
	public final void update()
	{
		if (this.scroller != null)
		{
			this.scroller.update();
		}
	}

	@Override
	public final void onInput(ScreenGraphics graphics)
	{
		// Used as the line count when the selected entry has no wrapped lines.
		int emptyLines = 0;
		if (this.enabled)
		{
			int offsetY = 0;

			int index;
			int colorIndex;
			RichText entry;
			for (index = 0; index < this.entries.size(); ++index)
			{
				entry = (RichText) this.entries.elementAt(index);
				// Maps kind -1 to color 0, -2 to 1, and so on. Kinds outside COLORS use the
				// default color with no outline.
				colorIndex = -1 - ((ChatMessage) this.items.elementAt(index)).kind;
				if (colorIndex >= 0 && colorIndex < ChatMessage.COLORS.length)
				{
					if (this.width < this.initialWidth)
					{
						entry.drawAligned(graphics, this.x + 1, this.y + offsetY, ChatMessage.COLORS[colorIndex], ChatMessage.OUTLINE_COLORS[colorIndex], 0);
					}
					else
					{
						entry.drawAligned(graphics, this.x + 1 + 10, this.y + offsetY, ChatMessage.COLORS[colorIndex], ChatMessage.OUTLINE_COLORS[colorIndex], 0);
					}
				}
				else if (this.width < this.initialWidth)
				{
					entry.drawAligned(graphics, this.x + 1, this.y + offsetY, 16777215, 0, 0);
				}
				else
				{
					entry.drawAligned(graphics, this.x + 1 + 10, this.y + offsetY, 16777215, 0, 0);
				}

				offsetY += (entry.lines == null ? 0 : entry.lines.length) * FontMetrics.paddedLineHeight;
			}

			// The highlight's top is the summed height of the earlier entries, and the box is
			// inset by 1 px.
			if (this.selectedIndex >= 0 && this.entries.size() > 0)
			{
				int selectedY = 0;

				for (index = 0; index < this.selectedIndex; ++index)
				{
					entry = (RichText) this.entries.elementAt(index);
					selectedY += (entry.lines == null ? 0 : entry.lines.length) * FontMetrics.paddedLineHeight;
				}

				graphics.setColor(16776960);
				int rectX = this.x + 1;
				int rectY = this.y + selectedY + 1;
				int rectWidth = this.width - 2;
				entry = (RichText) this.entries.elementAt(this.selectedIndex);
				int lineCount = entry.lines != null ? entry.lines.length : emptyLines;
				graphics.drawRect(rectX, rectY, rectWidth, FontMetrics.paddedLineHeight * lineCount - 2);
			}
			
		}
	}

	public final void addItem(ChatMessage message, boolean keepSelection)
	{
		// Inserting at index 0 in both Vectors keeps messages and wrapped text aligned.
		this.items.insertElementAt(message, 0);
		this.entries.insertElementAt(new RichText(message.toDisplayString(), this.initialWidth - 20 - 2, -1), 0);
		int totalLines = 0;

		int i;
		RichText entry;
		for (i = 0; i < this.entries.size(); ++i)
		{
			entry = (RichText) this.entries.elementAt(i);
			totalLines += entry.lines == null ? 0 : entry.lines.length;
		}

		this.height = totalLines * FontMetrics.paddedLineHeight;
		// Everything shifted down one, so the selection is moved by one to stay on the same
		// message, capped at the last entry.
		if (keepSelection && this.selectedIndex != -1)
		{
			++this.selectedIndex;
			if (this.selectedIndex > this.entries.size() - 1)
			{
				this.selectedIndex = this.entries.size() - 1;
			}

			this.adjustScroll();
		}
	}

	@Override
	public final void onTouch(int[] point)
	{
		if (this.enabled && this.entries.size() != 0 && containsPoint(point, this.scroller))
		{
			// If the content fits, the full width selects entries. Otherwise the right 20 px act
			// as a bar: the upper half steps back, wrapping to the last entry, and the lower half
			// steps forward, wrapping to the first.
			if (this.height <= this.scroller.getHeight())
			{
				int line = (point[1] - this.y) / FontMetrics.paddedLineHeight;
				int lineEnd = 0;

				for (int i = 0; i < this.entries.size(); ++i)
				{
					RichText entry = (RichText) this.entries.elementAt(i);
					lineEnd += entry.lines == null ? 0 : entry.lines.length;
					entry = (RichText) this.entries.elementAt(i);
					if (line >= lineEnd - (entry.lines == null ? 0 : entry.lines.length) && line <= lineEnd - 1)
					{
						if (this.selectedIndex == i)
						{
							this.result = this.selectedIndex;
						}
						else
						{
							this.selectedIndex = i;
							if (this.selectedIndex > this.entries.size() - 1)
							{
								this.selectedIndex = 0;
							}
						}
						break;
					}
				}
			}
			else if (point[0] <= this.scroller.x + this.scroller.getWidth() - 20)
			{
				int line = (point[1] - this.y) / FontMetrics.paddedLineHeight;
				int lineEnd = 0;

				for (int i = 0; i < this.entries.size(); ++i)
				{
					RichText entry = (RichText) this.entries.elementAt(i);
					lineEnd += entry.lines == null ? 0 : entry.lines.length;
					entry = (RichText) this.entries.elementAt(i);
					if (line >= lineEnd - (entry.lines == null ? 0 : entry.lines.length) && line <= lineEnd - 1)
					{
						if (this.selectedIndex == i)
						{
							this.result = this.selectedIndex;
						}
						else
						{
							this.selectedIndex = i;
							if (this.selectedIndex > this.entries.size() - 1)
							{
								this.selectedIndex = 0;
							}
						}
						break;
					}
				}
			}
			else if (pointInRect(point, new int[]{this.scroller.x + this.scroller.getWidth() - 20, this.scroller.y, 20, this.scroller.getHeight() >> 1}))
			{
				--this.selectedIndex;
				if (this.selectedIndex < 0)
				{
					this.selectedIndex = this.entries.size() - 1;
				}
			}
			else if (pointInRect(point, new int[]{this.scroller.x + this.scroller.getWidth() - 20, this.scroller.y + (this.scroller.getHeight() >> 1), 20, this.scroller.getHeight() >> 1}))
			{
				++this.selectedIndex;
				if (this.selectedIndex > this.entries.size() - 1)
				{
					this.selectedIndex = 0;
				}
			}

			this.adjustScroll();
		}
	}

	/**
	 * Acts only when there are at least two pages. It jumps to the last entry that starts before
	 * the end of the next page, or to the last entry from the second-to-last page, and from the
	 * last page it wraps to 0.
	 */
	public final void selectPage()
	{
		if (this.enabled && this.entries.size() != 0)
		{
			if (this.selectedIndex == -1)
			{
				this.selectedIndex = 0;
			}

			int totalLines = 0;

			int i;
			RichText entry;
			for (i = 0; i < this.entries.size(); ++i)
			{
				entry = (RichText) this.entries.elementAt(i);
				totalLines += entry.lines == null ? 0 : entry.lines.length;
			}

			// Ceiling division: 10 lines at 4 per page gives 3 pages.
			int pageCount = (this.linesPerPage + totalLines - 1) / this.linesPerPage;
			if (pageCount >= 2)
			{
				int linesToSelected = 0;

				for (i = 0; i <= this.selectedIndex; ++i)
				{
					entry = (RichText) this.entries.elementAt(i);
					linesToSelected += entry.lines == null ? 0 : entry.lines.length;
				}

				int currentPage = (linesToSelected - 1) / this.linesPerPage;
				if (currentPage < pageCount - 2)
				{
					int nextPage = currentPage + 1;
					int index = 0;

					// With counts [2,3,1,2,2] and selection 0, nextPage is 1 and the bound is 8.
					// Entries start at 0, 2, 5, 6 and 8, so the loop stops with selection 3.
					for (int lines = 0; index < this.entries.size() && lines < (nextPage + 1) * this.linesPerPage; ++index)
					{
						this.selectedIndex = index;
						entry = (RichText) this.entries.elementAt(index);
						lines += entry.lines == null ? 0 : entry.lines.length;
					}
				}
				else if (currentPage == pageCount - 2)
				{
					this.selectedIndex = this.entries.size() - 1;
				}
				else
				{
					this.selectedIndex = 0;
				}

				this.adjustScroll();
			}
		}
	}

	@Override
	public final void onKey(int keys)
	{
		if (this.enabled && this.entries.size() != 0)
		{
			if ((keys & 2) != 0)
			{
				// Mask 2 steps back with wrap, and only when something is already selected. Mask 4
				// steps forward, so from -1 it goes to 0.
				if (this.selectedIndex != -1)
				{
					--this.selectedIndex;
					if (this.selectedIndex < 0)
					{
						this.selectedIndex = this.entries.size() - 1;
					}

					this.adjustScroll();
				}
			}
			else if ((keys & 4) != 0)
			{
				++this.selectedIndex;
				if (this.selectedIndex > this.entries.size() - 1)
				{
					this.selectedIndex = 0;
				}

				this.adjustScroll();
			}
			else if ((keys & 32) != 0)
			{
				// Reports selectedIndex as is, which can be -1 when nothing is selected.
				this.result = this.selectedIndex;
			}

		}
	}

	public final void drawAll(ScreenGraphics graphics)
	{
		if (this.enabled)
		{
			// With no scroller the panel draws itself; otherwise the scroller does the drawing.
			if (this.scroller == null)
			{
				this.onInput(graphics);
			}
			else
			{
				this.scroller.onInput(graphics);
			}
		}

	}
}
