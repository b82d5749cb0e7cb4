/*
 * Holds one chat entry and turns it into a line of text in which <cRRGGBB>...</c> marks a colored
 * run. The negative kind field picks the layout. Kind -8 builds a two-party line, and every other
 * kind takes a prefix from PREFIXES and a colored speaker name. Both layouts compare against
 * fields of GameGlobals.currentWorld.
 */
package unnamed;

public final class ChatMessage
{
	/**
	 * Indexed by -1 - kind, so kind -1 uses entry 0 and kind -11 uses entry 10; empty entries add
	 * no prefix.
	 */
	private static String[] PREFIXES = {"[世]", "[区]", "[团]", "", "[队]", "[阵]", "[系]", "[密]", "[系]", "", ""};
	
	/**
	 * Eleven 24-bit RGB values, the same count as PREFIXES.
	 */
	public static final int[] COLORS = {
		  0xFFFFFF, 0xD59D7C, 0x00F0F0, 0xF94800, 0xFF9400, 0x00FF00,
		  0xFFFF00, 0xFFAEC9, 0xFFBF12, 0xFFFFFF, 0xFFFFFF
	};
	
	public static final int[] OUTLINE_COLORS = {
		 0x000000, 0x4F2811, 0x000000, 0x844B00, 0x840F00, 0x4F2811, 0x000000, 0x55004D, 0x4F2811, 0x000000, 0x000000
	};
    public int extraIndex;
    public int flagIndex;
    public int kind;
    public String ownerName;
    public String speakerName;
    public int speakerId;
    public int colorIndex;
    public int cacheState;
    public String cachedText;
    /**
     * These index fields start at -1 rather than 0.
     */
    public ChatMessage()
    {
      colorIndex = -1;
      extraIndex = -1;
      flagIndex = -1;
    }

    public final String toDisplayString() 
    {
      // A cacheState of -9 returns cachedText as it is, with no markup added.
      if (this.cacheState == -9)
        return this.cachedText; 
      StringBuffer localStringBuffer = new StringBuffer();
      if (this.kind == -8) {
        // The wording depends on whether speakerId equals GameGlobals.currentWorld.width: a match
        // names ownerName, any other value names speakerName.
        if (this.speakerId == GameGlobals.currentWorld.width) {
          localStringBuffer.append("<cFFFFFF>你对</c><cFF0072>")
            .append(this.ownerName)
            .append("</c><cFFFFFF>说:</c>");
        }
        else localStringBuffer.append("<cFF0072>")
          .append(this.speakerName)
          .append("</c><cFFFFFF>对你说:</c>");
      }
      else
      {
        // A kind outside -1 to -11 indexes past PREFIXES and throws
        // ArrayIndexOutOfBoundsException.
        if (!"".equals(PREFIXES[(-1 - this.kind)])) {
          localStringBuffer.append(PREFIXES[(-1 - this.kind)]);
        }
        if (this.kind != -7) {
 
            // The name is green when it equals the current world's name, yellow for kind -1 and
            // white otherwise; kind -7 shows no name.
            if (GameGlobals.currentWorld.name.equals(this.speakerName)) { 

              localStringBuffer.append("<c00FF00>").append(this.speakerName).append("</c>"); 
              }
            else if (this.kind == -1)
              localStringBuffer.append("<cFFF200>").append(this.speakerName).append("</c>");
            else {
              localStringBuffer.append("<cFFFFFF>").append(this.speakerName).append("</c>");
            }
        }
        // A speakerId of -1 leaves out the speech marker before the body.
        if (this.speakerId != -1) localStringBuffer.append("说:"); 
      }
      // In both layouts cachedText supplies the message body.
      localStringBuffer.append(this.cachedText);
      return localStringBuffer.toString();
    }
}
