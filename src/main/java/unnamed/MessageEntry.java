/*
 * One message: wrapped text, color, a drawing argument and its scroll offset in pixels.
 */
package unnamed;

/**
 * 消息面板中的一条消息
 */
final class MessageEntry{
	  RichText text;//消息文本
	  int color;//文本的颜色
	  int duration;
	  int offset;//偏移量

	  MessageEntry(RichText richtext, int fontColor, int srcduration)  {
	    this.text = richtext;
	    this.color = fontColor;
	    this.duration = srcduration;
	  }
}
