/*
 * Parses a sprite built from part sheets and plays it as a Sequence of timed frames. load reads
 * per-frame part lists, each with one info word, then sequences of packed entries, then part sheet
 * names, loading and building each sheet as it goes. Every query maps a tick to an entry through
 * findFrameEntry or the same walk, and the entry's top byte selects the frame in frameParts and
 * frameInfo. The header's offsets are skipped, so drawing uses only the caller's coordinates.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CompressedSprite implements Sequence {

    // --- Instance Fields ---
    public int[] frameInfo;
    /**
     * Per frame, packed part words: bits 29-31 are the part index, bits 21-28 the sheet frame,
     * bits 18-20 the transform, and bits 9-17 and 0-8 the signed offsets.
     */
    private int[][] frameParts;
    private String[] partNames;
    private SpriteSheet[] parts;
    private int[][] sequences;
    /**
     * release frees this name only when it has been set.
     */
    String cacheKey;

    // --- Construction ---
    public CompressedSprite(byte[] data) {
        try {
            load(new ByteArrayInputStream(data));
        } catch (IOException ignored) {
        }
    }

    // --- Loading ---
    private void load(InputStream in) throws IOException {
        in.read(); // type, unused here
        DataIo.readShort(in); //offsetX
        DataIo.readShort(in); //offsetY
        in.read(); // padding

        int frameCount = in.read() & 0xFF;
        frameParts = new int[frameCount][];
        frameInfo = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            int partCount = in.read() & 0xFF;
            frameParts[i] = new int[partCount];
            for (int j = 0; j < partCount; j++) {
                frameParts[i][j] = DataIo.readInt(in);
            }
            // getFrameAttr reads bits 8-15 of this info word, getFrameBounds reads its upper and
            // lower 16 bits, and getFrameFlag reads its low byte.
            frameInfo[i] = DataIo.readInt(in);
        }

        int seqCount = in.read() & 0xFF;
        sequences = new int[seqCount][];
        for (int i = 0; i < seqCount; i++) {
            int entryCount = in.read() & 0xFF;
            sequences[i] = new int[entryCount];
            for (int j = 0; j < entryCount; j++) {
                sequences[i][j] = DataIo.readInt(in);
            }
        }

        int numParts = in.read() & 0xFF;
        partNames = new String[numParts];
        parts = new SpriteSheet[numParts];
        for (int i = 0; i < numParts; i++) {
            partNames[i] = DataIo.readUTF(in);
            // Each name is looked up as a resource with a leading slash, and its frames are built
            // right away, so every part sheet is ready before any drawing.
            parts[i] = new SpriteSheet(new ByteArrayInputStream(ResourceLoader.loadResource("/" + partNames[i])));
            parts[i].buildFrames();
        }
    }

    // --- Public API ---
    @Override
    public final int getSequenceCount() {
        return sequences.length;
    }

    @Override
    public final int getSequenceDuration(int index) {
        int[] seq = sequences[index];
        int duration = 0;
        // The loop runs backwards, but the sum is the same: durations [2,3,1] give 6.
        for (int i = seq.length - 1; i >= 0; i--) {
            duration += seq[i] & 0xF;
        }
        return duration;
    }

    @Override
    public final int getFrameAttr(int seqIndex, int frameIndex) {
        int packed = findFrameEntry(seqIndex, frameIndex);
        // Returns bits 8-15 of the frame's info word, or 0 when the tick is past the end.
        return packed == -1 ? 0 : (frameInfo[packed >>> 24] >> 8) & 0xFF;
    }

    @Override
    public final void release() {
        if (cacheKey != null) {
            ImageManager.release(cacheKey);
        }
    }

    @Override
    public final void setFrame(int frameIndex) {
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null) {
                    SpriteSheet part = parts[i];
                    if (frameIndex < part.palettes.length) {
                        part.paletteOverride = frameIndex;
                    }
                }
            }
        }
    }

    @Override
    public final void drawFrame(ScreenGraphics g, int seqIndex, int frameIndex, int x, int y) {
        int[] seq = sequences[seqIndex];
        int offset = 0;
        for (int i = 0; i < seq.length; i++) {
            int duration = seq[i] & 0xF;
            if (frameIndex >= offset && frameIndex < offset + duration) {
                int[] drawData = frameParts[seq[i] >>> 24];
                for (int i2 = 0; i2 < drawData.length; i2++) {
                    int data = drawData[i2];
                    int partId = (data >> 29) & 7;
                    int sprite = (data >> 21) & 0xFF;

                    int transform = (data >> 18) & 7;
                    // Transform codes 4 and 7 are swapped before they reach SpriteSheet.drawFrame.
                    if (transform == 7) {
                        transform = 4;
                    } else if (transform == 4) {
                        transform = 7;
                    }

                    // The offsets are signed 9-bit values: 0x1FF is 511, which becomes -1.
                    int dx = (data >> 9) & 0x1FF;
                    if (dx > 255) {
                        dx -= 512;
                    }
                    int dy = data & 0x1FF;
                    if (dy > 255) {
                        dy -= 512;
                    }

                    // Part sheets that are null are skipped.
                    if (parts[partId] != null) {
                        parts[partId].drawFrame(g, sprite, x + dx, y + dy, transform);
                    }
                }
                // Only the first entry covering the tick is drawn.
                return;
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

        // The last two values are the info word's upper and lower 16 bits, each taken as unsigned.
        return new int[]{minX, minY, (frameInfo[info] >> 16) & 0xFFFF, frameInfo[info] & 0xFFFF};
    }

    @Override
    public final int getFrameFlag(int seqIndex) {
        // Reads the entry that covers tick 0, so any leading zero-duration entry is passed over.
        int entry = findFrameEntry(seqIndex, 0);
        return entry != -1 ? frameInfo[entry >>> 24] & 0xFF : 0;
    }

    /**
     * Returns the whole packed entry covering frameIndex, or -1 when frameIndex is negative or not
     * below the total duration. With durations [2,3,1], tick 5 returns the third entry.
     */
    public final int findFrameEntry(int seqIndex, int frameIndex) {
        int[] seq = sequences[seqIndex];
        int offset = 0;
        for (int i = 0; i < seq.length; i++) {
            int duration = seq[i] & 0xF;
            if (frameIndex >= offset && frameIndex < offset + duration) {
                return seq[i];
            }
            offset += duration;
        }
        return -1;
    }

}
