/*
 * Builds a layered avatar from a binary description and plays it as a Sequence of timed frames.
 * The constructor parses per-entry component tables and a frame table. setSlotSelection must then
 * pick one numbered item per equipment slot; from that choice it builds drawList, sorted by layer,
 * and loads one SpriteSheet per selected slot. drawFrame and drawAvatar walk one drawList row and
 * hand each packed word to the sheet of its slot. release frees the sheets under the same file
 * names they were loaded by, and every frame-table query treats an entry's low four bits as its
 * duration in ticks.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class AvatarSprite implements Sequence {
    // --- Slot Constants ---
    public static final String[] slotNames = new String[]{"head", "body", "hair", "helmet", "cloth", "weapon", "shield", "effect", "mounts"};

    // --- Instance Fields ---
    private int offsetX;
    private int offsetY;
    /**
     * One sheet per slot, null where the slot has no selection; loadSlotSprites fills it and
     * release clears it.
     */
    private SpriteSheet[] slotSprites;
    private String avatarType;
    /**
     * Selected item number per slot, with -1 for none; it picks the variant in setSlotSelection
     * and forms part of the sheet file name.
     */
    private int[] slotSelection;
    /**
     * Per sequence, a list of packed entries: bits 0-3 are the duration, bits 4-13 and 14-23 are
     * signed 10-bit bounds, and the top byte is the index into drawList and slotFlags.
     */
    private int[][] frameTable;
    /**
     * Read from the first byte; drawAvatar later uses it as the drawList row to draw.
     */
    private int bodyType;
    /**
     * One row per outer entry of the parsed tables, holding that row's selected pieces in drawing
     * order.
     */
    private DrawEntry[][] drawList;
    /**
     * slotIds, slotVariants, slotItems and slotOffsets share their first two indexes: the outer
     * entry, then the component. slotIds gives the slot each component belongs to.
     */
    private int[][] slotIds;
    /**
     * Per component, the item number each variant stands for; the third index of slotItems and
     * slotOffsets is the matching variant.
     */
    private int[][][] slotVariants;
    /**
     * Packed draw words per variant piece, in the layout that drawEntries decodes.
     */
    private int[][][][] slotItems;
    /**
     * Per piece, the value used as the sort layer in drawList.
     */
    private short[][][][] slotOffsets;
    /**
     * Per outer entry: the bits from 16 up are returned by getFrameAttr and as the third bounds
     * value, and the low byte by getFrameFlag and as the fourth bounds value.
     */
    private int[] slotFlags;

    // --- Construction ---
    public AvatarSprite(byte[] data) {
        // An IOException ends loading early; fields read so far keep their values and the later
        // ones stay null.
        try {
            load(new ByteArrayInputStream(data));
        } catch (IOException ignored) {
        }
    }

    // --- Loading ---
    private void load(InputStream in) throws IOException {
        this.bodyType = in.read();
        this.offsetX = DataIo.readShort(in);
        this.offsetY = DataIo.readShort(in);

        in.read(); // padding

        // Each count is a single byte masked to 0-255, so every level of these tables holds at
        // most 255 entries.
        int numSlots = in.read() & 0xFF;
        this.slotFlags = new int[numSlots];
        this.slotIds = new int[numSlots][];
        this.slotVariants = new int[numSlots][][];
        this.slotOffsets = new short[numSlots][][][];
        this.slotItems = new int[numSlots][][][];

        for (int i = 0; i < numSlots; i++) {
            int numComponents = in.read() & 0xFF;
            this.slotIds[i] = new int[numComponents];
            this.slotVariants[i] = new int[numComponents][];
            this.slotOffsets[i] = new short[numComponents][][];
            this.slotItems[i] = new int[numComponents][][];

            for (int j = 0; j < numComponents; j++) {
                this.slotIds[i][j] = in.read() & 0xFF;
                int count = in.read() & 0xFF;
                this.slotVariants[i][j] = new int[count];
                this.slotOffsets[i][j] = new short[count][];
                this.slotItems[i][j] = new int[count][];

                // Each variant holds a piece count and its item number, then for each piece a
                // 16-bit layer and a 32-bit packed draw word.
                for (int k = 0; k < count; k++) {
                    int spriteCount = in.read() & 0xFF;
                    this.slotVariants[i][j][k] = in.read() & 0xFF;
                    this.slotOffsets[i][j][k] = new short[spriteCount];
                    this.slotItems[i][j][k] = new int[spriteCount];

                    for (int l = 0; l < spriteCount; l++) {
                        this.slotOffsets[i][j][k][l] = DataIo.readShort(in);
                        this.slotItems[i][j][k][l] = DataIo.readInt(in);
                    }
                }
            }
            // The flags word comes after all components of its outer entry.
            this.slotFlags[i] = DataIo.readInt(in);
        }

        // The frame table is read last: for each sequence, a length byte followed by that many
        // packed ints.
        int seqCount = in.read() & 0xFF;
        this.frameTable = new int[seqCount][];
        for (int i = 0; i < seqCount; i++) {
            int len = in.read() & 0xFF;
            this.frameTable[i] = new int[len];
            for (int j = 0; j < len; j++) {
                this.frameTable[i][j] = DataIo.readInt(in);
            }
        }
    }

    // --- Rendering ---
    private void drawEntries(ScreenGraphics g, int animIndex, int porposX, int porposY) {
        // Packed layout: bits 21-28 are the sheet frame, bits 18-20 the transform, and bits 9-17
        // and 0-8 the signed 9-bit x and y offsets.
        DrawEntry[] entries = this.drawList[animIndex];
        for (int i = 0; i < entries.length; i++) {
            int packed = entries[i].packed;
            int sprite = (packed >> 21) & 0xFF;
            int flip = (packed >> 18) & 7;
            int offX = (packed >> 9) & 0x1FF;
            int offY = packed & 0x1FF;
            // The offsets are 9-bit two's complement: 0x1F6 is 502, which is above 255, so it
            // becomes 502 - 512 = -10.
            if (offX > 255) {
                offX -= 512;
            }
            if (offY > 255) {
                offY -= 512;
            }

            // Pieces whose slot sheet is not loaded are skipped, so an unselected slot draws
            // nothing.
            if (this.slotSprites[this.drawList[animIndex][i].slot] != null) {
                // Transform codes 4 and 7 are exchanged before they reach SpriteSheet.drawFrame;
                // every other code passes through unchanged.
                if (flip == 7) {
                    flip = 4;
                } else if (flip == 4) {
                    flip = 7;
                }
                this.slotSprites[this.drawList[animIndex][i].slot].drawFrame(g, sprite, porposX + offX, porposY + offY, flip);
            }
        }
    }

    private void loadSlotSprites() {
        this.slotSprites = new SpriteSheet[this.slotSelection.length];
        for (int i = 0; i < this.slotSelection.length; i++) {
            if (this.slotSelection[i] != -1) {
                // For avatarType "girl", helmet and cloth sheets are numbered 100 higher: item 3
                // for cloth loads "cloth103.pmg", while for any other type it loads "cloth3.pmg".
                if ("girl".equals(this.avatarType) && ("helmet".equals(slotNames[i]) || "cloth".equals(slotNames[i]))) {
                    this.slotSprites[i] = ImageManager.loadSprite(slotNames[i] + (this.slotSelection[i] + 100) + ".pmg");
                } else {
                    this.slotSprites[i] = ImageManager.loadSprite(slotNames[i] + this.slotSelection[i] + ".pmg");
                }
            }
        }
    }

    // --- Public API ---
    @Override
    public final int getSequenceCount() {
        return this.frameTable.length;
    }

    @Override
    public final int getSequenceDuration(int seqIndex) {
        // Sums the low four bits of each entry; durations [2,3,1] give 6 ticks.
        int duration = 0;
        for (int i = 0; i < this.frameTable[seqIndex].length; i++) {
            duration += this.frameTable[seqIndex][i] & 0xF;
        }
        return duration;
    }

    @Override
    public final int getFrameAttr(int seqIndex, int frameIndex) {
        // Walks the entries while tracking the tick at which each one starts; frameIndex 3 with
        // durations [2,3,1] lands in the second entry, which covers ticks 2 to 4.
        int frameIdx = -1;
        int accumulated = 0;
        for (int k = 0; k < this.frameTable[seqIndex].length; k++) {
            int duration = this.frameTable[seqIndex][k] & 0xF;
            if (frameIndex >= accumulated && frameIndex < accumulated + duration) {
                frameIdx = this.frameTable[seqIndex][k] >>> 24;
                break;
            }
            accumulated += duration;
        }
        // When frameIndex is past the last tick, 0 is returned instead of a flags value.
        return frameIdx < 0 ? 0 : this.slotFlags[frameIdx] >> 16;
    }

    @Override
    public final void release() {
        // Each loaded slot is released under the same name loadSlotSprites built, so the naming
        // rule must stay identical in both places. Because slotSprites is set to null afterwards,
        // a repeated call skips this loop.
        if (this.slotSprites != null) {
            for (int i = this.slotSprites.length - 1; i >= 0; i--) {
                if (this.slotSelection[i] != -1) {
                    if ("girl".equals(this.avatarType) && ("helmet".equals(slotNames[i]) || "cloth".equals(slotNames[i]))) {
                        ImageManager.release(slotNames[i] + (this.slotSelection[i] + 100) + ".pmg");
                    } else {
                        ImageManager.release(slotNames[i] + this.slotSelection[i] + ".pmg");
                    }
                    this.slotSprites[i] = null;
                }
            }
            this.slotSprites = null;
        }
        // The avatarType string is also released as a name of its own.
        if (this.avatarType != null) {
            ImageManager.release(this.avatarType);
        }
    }

    @Override
    public final void setFrame(int frameIndex) {
        // The palette index is applied only to sheets that have that many palettes; the other
        // sheets keep their current one.
        if (this.slotSprites != null) {
            for (int i = 0; i < this.slotSprites.length; i++) {
                if (this.slotSprites[i] != null) {
                    SpriteSheet sprite = this.slotSprites[i];
                    if (frameIndex < sprite.palettes.length) {
                        sprite.paletteOverride = frameIndex;
                    }
                }
            }
        }
    }

    /**
     * Only loadSlotSprites and release read this, so it must be set before setSlotSelection for
     * the sheets to load under the matching names.
     */
    public final void setAvatarType(String filename) {
        this.avatarType = filename;
    }

    public final void drawAvatar(ScreenGraphics g, int porposX, int porposY) {
        // Clips to a 31-pixel square that starts 5 pixels left of and 9 above the given point,
        // then resets the clip to the full screen so later drawing is not clipped.
        g.setClipRect(porposX - 5, porposY - 9, 31, 31);
        // Subtracting the stored offsets places the avatar's reference point at the given
        // position.
        drawEntries(g, this.bodyType, porposX - this.offsetX, porposY - this.offsetY);
        g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
    }

    @Override
    public final void drawFrame(ScreenGraphics g, int seqIndex, int frameIndex, int x, int y) {
        // Uses the same tick walk as getFrameAttr; if frameIndex is beyond the sequence's total,
        // nothing is drawn.
        int offset = 0;
        for (int k = 0; k < this.frameTable[seqIndex].length; k++) {
            int duration = this.frameTable[seqIndex][k] & 0xF;
            if (frameIndex >= offset && frameIndex < offset + duration) {
                drawEntries(g, this.frameTable[seqIndex][k] >>> 24, x, y);
                break;
            }
            offset += duration;
        }
    }

    public final void setSlotSelection(int[] newSelection) {
        // The sheets of the old selection are released by their own names before it is replaced.
        release();
        this.slotSelection = newSelection;
        // With no selection given, every slot that any component refers to gets item 1 and the
        // others stay -1, so slot ids must be below slotNames.length.
        if (this.slotSelection == null) {
            this.slotSelection = new int[slotNames.length];
            for (int i = 0; i < this.slotSelection.length; i++) {
                this.slotSelection[i] = -1;
            }
            for (int k = 0; k < this.slotItems.length; k++) {
                for (int l = 0; l < this.slotItems[k].length; l++) {
                    if (this.slotSelection[this.slotIds[k][l]] == -1) {
                        this.slotSelection[this.slotIds[k][l]] = 1;
                    }
                }
            }
        }

        this.drawList = new DrawEntry[this.slotItems.length][];
        for (int k = 0; k < this.slotItems.length; k++) {
            Vector drawEntry = new Vector();
            for (int l = 0; l < this.slotItems[k].length; l++) {
                // A component is skipped when its slot has no item. Otherwise its variant is the
                // one whose item number matches, or variant 0 when none does.
                int itemIdx = this.slotSelection[this.slotIds[k][l]];
                if (itemIdx != -1) {
                    int index = 0;
                    while (index < this.slotVariants[k][l].length && itemIdx != this.slotVariants[k][l][index]) {
                        index++;
                    }
                    if (index >= this.slotVariants[k][l].length) {
                        index = 0;
                    }
                    for (int i = 0; i < this.slotItems[k][l][index].length; i++) {
                        // Each piece becomes an entry that carries its slot, its 16-bit value as
                        // the layer, and its packed draw word.
                        drawEntry.addElement(new DrawEntry(this.slotIds[k][l], this.slotOffsets[k][l][index][i], this.slotItems[k][l][index][i]));
                    }
                }
            }
            this.drawList[k] = new DrawEntry[drawEntry.size()];
            for (int i = 0; i < drawEntry.size(); i++) {
                this.drawList[k][i] = (DrawEntry) drawEntry.elementAt(i);
            }

            // A bubble sort orders entries by layer, then by slot within a layer, and stops after
            // a pass with no swap. Entries with layers 2 and 1 end as layer 1 then layer 2, so
            // later, higher layers are drawn over earlier ones.
            boolean allOrdered = false;
            for (int i = 0; i < this.drawList[k].length - 1 && !allOrdered; i++) {
                allOrdered = true;
                for (int j = this.drawList[k].length - 1; j > i; j--) {
                    if (this.drawList[k][j].layer < this.drawList[k][j - 1].layer || this.drawList[k][j].layer == this.drawList[k][j - 1].layer && this.drawList[k][j].slot < this.drawList[k][j - 1].slot) {
                        DrawEntry temp = this.drawList[k][j];
                        this.drawList[k][j] = this.drawList[k][j - 1];
                        this.drawList[k][j - 1] = temp;
                        allOrdered = false;
                    }
                }
            }
        }

        // The sheets are reloaded so slotSprites matches the current slotSelection.
        loadSlotSprites();
    }

    public final int[] getSlotSelection() {
        // A copy is returned so callers cannot change the selection without going through
        // setSlotSelection.
        int[] copy = new int[this.slotSelection.length];
        System.arraycopy(this.slotSelection, 0, copy, 0, this.slotSelection.length);
        return copy;
    }

    @Override
    public final int[] getFrameBounds(int seqIndex, int frameIndex) {
        int foundEntry = -1;
        int accumulated = 0;
        for (int k = 0; k < this.frameTable[seqIndex].length; k++) {
            int duration = this.frameTable[seqIndex][k] & 0xF;
            if (frameIndex >= accumulated && frameIndex < accumulated + duration) {
                foundEntry = this.frameTable[seqIndex][k];
                break;
            }
            accumulated += duration;
        }
        // A frameIndex past the sequence's end returns null, so callers must check the result
        // before reading bounds.
        if (foundEntry == -1) {
            return null;
        }
        // The bounds are 10-bit two's complement: 0x3F0 is 1008, which is above 511, so it gives
        // -16.
        int minX = (foundEntry >> 14) & 0x3FF;
        if (minX > 511) {
            minX -= 1024;
        }
        int minY = (foundEntry >> 4) & 0x3FF;
        if (minY > 511) {
            minY -= 1024;
        }
        int frameIdx = foundEntry >>> 24;
        if (frameIdx < 0) {
            frameIdx = 0;
        }
        // The last two values come from the flags word of the entry's outer index: its bits from
        // 16 up and its low byte.
        return new int[]{minX, minY, this.slotFlags[frameIdx] >> 16, this.slotFlags[frameIdx] & 0xFF};
    }

    @Override
    public final int getFrameFlag(int seqIndex) {
        int frameIdx = -1;
        int accumulated = 0;
        for (int k = 0; k < this.frameTable[seqIndex].length; k++) {
            int duration = this.frameTable[seqIndex][k] & 0xF;
            // Stops at the first entry with a nonzero duration, which is the one covering tick 0;
            // a sequence made only of zero durations gives 0.
            if (accumulated <= 0 && accumulated + duration > 0) {
                frameIdx = this.frameTable[seqIndex][k] >>> 24;
                break;
            }
            accumulated += duration;
        }
        return frameIdx < 0 ? 0 : this.slotFlags[frameIdx] & 0xFF;
    }

    /**
     * After this call setSlotSelection can no longer rebuild drawList, because it reads these
     * arrays; drawing and the frame-table queries still work.
     */
    public final void clearCachedData() {
        this.slotItems = null;
        this.slotOffsets = null;
        this.slotVariants = null;
        this.slotIds = null;
    }
}
