/*
 * Shows queued messages in a two-line box near the screen bottom and scrolls them up line by line.
 * update moves at most the first two entries, pauses two seconds after each full line, and drops
 * entries that have scrolled out. onInput draws those two entries clipped inside the box.
 */
package unnamed;

import java.util.Vector;

/**
 * 消息面板
 */
public final class MessagePanel extends Component{
	
	public MessagePanel(){
		this.x = -1;
	    this.y = DeviceEnv.screenHeight - (FontMetrics.paddedLineHeight << 2);
	    this.width = (DeviceEnv.screenWidth + 2);
	    this.height = (FontMetrics.paddedLineHeight << 1);

	    this.messages = new Vector();
	}
	
	@Override
	public final void update()
	  {
	    // lastTick is set each time a message reaches a line boundary, which gives the two-second
	    // pause per line.
	    if (Clock.elapsedMillis() - this.lastTick < 2000) {
	      return;
	    }
	    
	    MessageEntry prev = null;
	    int i = 0;
	    while (i < this.messages.size())
	    {
	      if (i >= 2) {
	        break;
	      }
	      MessageEntry current = (MessageEntry)this.messages.elementAt(i);
	      // A message moves only after the one before it has scrolled its full text height. Each
	      // step is 3 px, and crossing a line snaps to it: with paddedLineHeight 20, an offset of
	      // 18 becomes 21, then 20.
	      if ((prev == null) || (prev.offset >= prev.text.height))
	      {
	        int lastOffset = current.offset;
	        current.offset = (current.offset + 3);
	        if (lastOffset / FontMetrics.paddedLineHeight != current.offset / FontMetrics.paddedLineHeight)
	        {
	          current.offset = (current.offset / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight);
	          this.lastTick = Clock.elapsedMillis();
	        }
	      }
	      prev = current;
	      i++;
	    }

	    if (this.messages.size() > 0)
	      for (int j = this.messages.size() - 1 > 2 ? 2 : this.messages.size() - 1; j >= 0; j--)
	      {
	        MessageEntry current = (MessageEntry)this.messages.elementAt(j);
	        if (current.offset >= this.height + current.text.height) {
	          this.messages.removeElement(current);
	        }
	      }
	  }

	public final void addMessage(String msg, int color, int duration)
	  {
	    this.messages.addElement(new MessageEntry(new RichText(msg, this.width - 10, 0), color, duration));
	  }
	
	@Override
	public final void onInput(ScreenGraphics g)
	  {
	    if (this.messages.size() > 0)
	    {
	      // The returned background cache is kept and passed back on the next call.
	      this.savedBackground = UiDrawing.drawButtonBox(g, this.x, this.y, this.width, this.height, this.savedBackground);
	      g.setClipRect(this.x, this.y + 1, this.width - 2, this.height - 2);
	      for (int i = 0; i < this.messages.size(); i++)
	      {
	        if (i >= 2) {
	          break;
	        }
	        MessageEntry current = (MessageEntry)this.messages.elementAt(i);
	        if (current.offset > 0) {
	          // The text rises as offset grows, drawn from the box bottom minus the offset.
	          current.text.drawAligned(g, this.x + 5, this.y + this.height - current.offset, current.color, current.duration, 0);
	        }
	      }
	      g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
	    }
	  }
	
	  private int[] savedBackground;//背景缓存
	  private int lastTick;//上次滚动的时间
	  private Vector messages;
}
