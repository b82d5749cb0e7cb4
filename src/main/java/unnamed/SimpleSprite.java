/*
 * Parses a sprite built from part sheets, keeping the header's type and origin, and plays it as a
 * Sequence of timed frames. load reads per-frame part lists, each with one info word, then
 * sequences of packed entries, then part sheet names, loading and building each sheet as it goes.
 * Queries map a tick to an entry through findFrameEntry, and the entry's top byte selects the
 * frame. A second drawFrame draws a frame directly by its index. Frames, sequences and the origin
 * are public fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SimpleSprite implements Sequence {

    // --- Instance Fields ---
    public int[] frameInfo;
    /**
     * Per frame, packed part words: bits 29-31 are the part index, bits 21-28 the sheet frame,
     * bits 18-20 the transform, and bits 9-17 and 0-8 the signed offsets.
     */
    public int[][] frameParts;
    private String[] partNames;
    private SpriteSheet[] parts;
    /**
     * Per sequence, entries with the duration in bits 0-3, signed 10-bit bounds in bits 4-13 and
     * 14-23, and the frame index in the top byte.
     */
    public int[][] sequences;
    public String cacheKey;
    /**
     * Read from the header; drawing here does not apply the origin, so callers must add it
     * themselves where it matters.
     */
    public int originX;
    public int originY;
    public int type;

    // --- Construction ---
    public SimpleSprite(byte[] data) {
        try {
            load(new ByteArrayInputStream(data));
        } catch (IOException ignored) {
        }
    }

    // --- Loading ---
    private void load(InputStream in) throws IOException {
        this.type = in.read();
        this.originX = DataIo.readShort(in); //offsetX
        this.originY = DataIo.readShort(in); //offsetY
        in.read(); // padding
        int frameCount = in.read() & 0xFF;
        this.frameParts = new int[frameCount][];
        this.frameInfo = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            int partsPerFrame = in.read() & 0xFF;
            this.frameParts[i] = new int[partsPerFrame];
            for (int j = 0; j < partsPerFrame; j++) {
                this.frameParts[i][j] = DataIo.readInt(in);
            }
            // The upper 16 bits of this info word go to getFrameAttr and to the third bounds
            // value; the lower 16 bits go to getFrameFlag and to the fourth.
            this.frameInfo[i] = DataIo.readInt(in);
        }

        int seqCount = in.read() & 0xFF;
        this.sequences = new int[seqCount][];
        for (int i = 0; i < seqCount; i++) {
            int len = in.read() & 0xFF;
            this.sequences[i] = new int[len];
            for (int j = 0; j < len; j++) {
                this.sequences[i][j] = DataIo.readInt(in);
            }
        }

        int partCount = in.read() & 0xFF;
        this.partNames = new String[partCount];
        this.parts = new SpriteSheet[partCount];
        for (int i = 0; i < partCount; i++) {
            this.partNames[i] = DataIo.readUTF(in);
            // Each name is looked up as a resource with a leading slash, and its frames are built
            // at once, before any drawing.
            this.parts[i] = new SpriteSheet(new ByteArrayInputStream(ResourceLoader.loadResource("/" + this.partNames[i])));
            this.parts[i].buildFrames();
        }
    }

    // --- Public API ---
    @Override
    public final int getSequenceCount() {
        return this.sequences.length;
    }

    @Override
    public final int getSequenceDuration(int seqIndex) {
        int[] sequence = this.sequences[seqIndex];
        int duration = 0;
        for (int i = sequence.length - 1; i >= 0; i--) {
            duration += sequence[i] & 0xF;
        }
        return duration;
    }

    @Override
    public final int getFrameAttr(int seqIndex, int frameIndex) {
        int entry = findFrameEntry(seqIndex, frameIndex);
        // The attribute is the upper 16 bits of the info word, or 0 for a tick past the end.
        return entry == -1 ? 0 : (this.frameInfo[entry >>> 24] >> 16) & 0xFFFF;
    }

    @Override
    public final void release() {
        if (cacheKey != null) {
            ImageManager.release(cacheKey);
        }
    }

    @Override
    public final void setFrame(int frameIndex) {
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; i++) {
                if (this.parts[i] != null) {
                    SpriteSheet part = this.parts[i];
                    // The palette index is applied only to parts that have that many palettes; the
                    // others keep their current one.
                    if (frameIndex < part.palettes.length) {
                        part.paletteOverride = frameIndex;
                    }
                }
            }
        }
    }

    /**
     * Draws frame `frame` straight from frameParts with no tick lookup; the sequence drawFrame
     * below calls it once it has chosen the entry.
     */
    public final void drawFrame(ScreenGraphics g, int frame, int offX, int offY) {
        int[] descriptors = this.frameParts[frame];
        for (int d = 0; d < descriptors.length; d++) {
            int desc = descriptors[d];
            // The top three bits select among at most eight parts, and parts that are null are
            // skipped.
            int partIdx = (desc >> 29) & 7;
            int spriteIdx = (desc >> 21) & 0xFF;

            int transform = (desc >> 18) & 7;
            // Transform codes 4 and 7 are swapped before they reach SpriteSheet.drawFrame.
            if (transform == 7) {
                transform = 4;
            } else if (transform == 4) {
                transform = 7;
            }

            int dx = (desc >> 9) & 0x1FF;
            // The offsets are signed 9-bit values: 0x1F6 is 502, which becomes -10.
            if (dx > 255) dx -= 512;
            int dy = desc & 0x1FF;
            if (dy > 255) dy -= 512;

            if (this.parts[partIdx] != null) {
                this.parts[partIdx].drawFrame(g, spriteIdx, offX + dx, offY + dy, transform);
            }
        }
    }

    @Override
    public final void drawFrame(ScreenGraphics g, int seqIndex, int frameIndex, int x, int y) {
        int[] seq = this.sequences[seqIndex];
        int offset = 0;
        for (int i = 0; i < seq.length; i++) {
            int duration = seq[i] & 0xF;
            // With durations [2,3,1], tick 3 falls in the second entry, since that entry covers
            // ticks 2 to 4.
            if (frameIndex >= offset && frameIndex < offset + duration) {
                int frameIdx = seq[i] >>> 24;
                drawFrame(g, frameIdx, x, y);
                break;
            }
            offset += duration;
        }
    }

    @Override
    public final int[] getFrameBounds(int seqIndex, int frameIndex) {
        int entry = findFrameEntry(seqIndex, frameIndex);
        // A tick past the end yields all zeros rather than null.
        if (entry == -1) return new int[]{0, 0, 0, 0};

        int minX = (entry >> 14) & 0x3FF;
        if (minX > 511) minX -= 1024;
        int minY = (entry >> 4) & 0x3FF;
        if (minY > 511) minY -= 1024;
        int info = entry >>> 24;
        if (info < 0) info = 0;

        return new int[]{minX, minY, (this.frameInfo[info] >> 16) & 0xFFFF, this.frameInfo[info] & 0xFFFF};
    }

    @Override
    public final int getFrameFlag(int seqIndex) {
        int entry = findFrameEntry(seqIndex, 0);
        // The flag is the lower 16 bits of the info word for the entry covering tick 0.
        return entry != -1 ? this.frameInfo[entry >>> 24] & 0xFFFF : 0;
    }

    /**
     * Returns the whole packed entry covering frameIndex, or -1 when frameIndex is negative or not
     * below the total duration.
     */
    public final int findFrameEntry(int seqIndex, int frameIndex) {
        int[] sequence = this.sequences[seqIndex];
        int accumulated = 0;
        for (int i = 0; i < sequence.length; i++) {
            int duration = sequence[i] & 0xF;
            if (frameIndex >= accumulated && frameIndex < accumulated + duration) {
                return sequence[i];
            }
            accumulated += duration;
        }
        return -1;
    }
}
