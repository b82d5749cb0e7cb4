/*
 * Holds one piece of an avatar draw list, namely its slot, layer and packed draw word, and gathers
 * static text helpers. truncate and wrap fit text to a pixel width measured through a TextMetrics,
 * splitOn and replaceAll cut and rewrite strings, and isInteger tests whether a string parses as
 * an int.
 */
package unnamed;

import java.util.Vector;

public final class DrawEntry {

    // --- Instance Fields ---
    int slot;
    /**
     * The sort key in AvatarSprite's draw lists, with slot breaking ties.
     */
    int layer;
    int packed;

    // --- Construction ---
    public DrawEntry() {
    }

    DrawEntry(int slot, int layer, int packed) {
        this.slot = slot;
        this.layer = layer;
        this.packed = packed;
    }

    // --- String Utilities ---
    public static String truncate(String source, int maxWidth, TextMetrics measurer) {
        // Cuts at the first character whose width would pass maxWidth minus the ellipsis. With 10
        // pixels per character, a 10-pixel ellipsis and maxWidth 35, the limit is 25, so two
        // characters fit and the result is those two plus the ellipsis.
        if (measurer.measureText(source) > maxWidth) {
            int ellipsisWidth = measurer.measureChar('…');
            int limit = maxWidth - ellipsisWidth;
            int cur = 0;
            for (int i = 0; i < source.length(); i++) {
                int charW = measurer.measureChar(source.charAt(i));
                if (cur + charW > limit) return source.substring(0, i) + '…';
                cur += charW;
            }
        }
        // The string is also returned unchanged when the per-character widths never cross the
        // limit.
        return source;
    }

    public static String replaceAll(String source, String find, String replacement) {
        // Any null argument gives null. Each match is replaced left to right in the remaining
        // text, so inserted replacements are never searched again.
        if (source == null || find == null || replacement == null) return null;
        StringBuffer result = new StringBuffer();
        int idx;
        while ((idx = source.indexOf(find)) != -1) {
            result.append(source.substring(0, idx) + replacement);
            source = source.substring(idx + find.length());
        }
        return result.append(source).toString();
    }

    public static boolean isInteger(String s) {
        boolean res = false;
        try {
            // Parsing goes through Integer.valueOf, so a leading sign is accepted and values
            // outside the int range give false.
            Integer.valueOf(s);
            res = true;
        } catch (NumberFormatException ignored) {
        }
        return res;
    }

    /**
     * Splitting "a,,b" on ',' gives "a", "" and "b"; a trailing separator adds a final empty
     * string, and a string with no separator gives a single element.
     */
    public static String[] splitOn(String source, int sep) {
        int prev = 0;
        Vector res = new Vector();
        for (int next = source.indexOf(sep, prev); next >= 0; next = source.indexOf(sep, prev)) {
            res.addElement(source.substring(prev, next));
            prev = next + 1;
        }
        res.addElement(source.substring(prev));
        String[] out = new String[res.size()];
        res.copyInto(out);
        return out;
    }

    public static String[] wrap(String source, int maxWidth, TextMetrics measurer) {
        Vector res = new Vector();
        int cur = 0;
        int prev = 0;
        for (int i = 0; i < source.length(); i++) {
            // A newline ends the current line and drops a carriage return just before it.
            if (source.charAt(i) == '\n') {
                if (i > 0 && source.charAt(i - 1) == '\r') {
                    res.addElement(source.substring(prev, i - 1));
                } else {
                    res.addElement(source.substring(prev, i));
                }
                prev = i + 1;
                cur = 0;
            } else {
                int charW = measurer.measureChar(source.charAt(i));
                // A character that does not fit starts the next line, but the first character of a
                // line is always kept, so a single over-wide character still gets a line of its
                // own.
                if (cur != 0 && cur + charW > maxWidth) {
                    res.addElement(source.substring(prev, i));
                    prev = i;
                    cur = charW;
                } else {
                    cur += charW;
                }
            }
        }
        // Text that ends in a newline adds no trailing empty line.
        if (cur > 0) {
            res.addElement(source.substring(prev));
        }
        String[] out = new String[res.size()];
        res.copyInto(out);
        return out;
    }


}
