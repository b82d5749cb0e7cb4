package unnamed;

/**
 * Holds one run of a RichText row: either text with a colour, where -1 means the caller's colour,
 * or an animated emote from a sheet shared by all segments and loaded on first use. Its width
 * drives row wrapping and the x advance when drawing.
 */
final class TextSegment {
    private static SimpleSprite emoteSheet;
    AnimationCursor emote;
    int width;
    String text;
    int color;

    TextSegment(int emoteIndex) {
        if (emoteSheet == null) {
            emoteSheet = ImageManager.loadTile("emote.apg");
        }
        // An emote index outside the sheet's sequences yields an empty white text segment instead
        // of an emote.
        if (emoteIndex < 0 || emoteIndex >= emoteSheet.sequences.length) {
            this.text = "";
            this.color = 0xFFFFFF;
            this.width = FontMetrics.font.measureText(this.text);
        } else {
            this.emote = new AnimationCursor(emoteSheet, emoteIndex, 0, 0, true);
            // Emote width is a frame attribute plus 1, using index 0 when the cursor's index is
            // -1.
            this.width = emoteSheet.getFrameAttr(this.emote.frame,
                    this.emote.index != -1 ? this.emote.index : 0) + 1;
        }
    }

    TextSegment(String text, int color) {
        this.text = text;
        this.color = color;
        this.width = FontMetrics.font.measureText(this.text);
    }
}
