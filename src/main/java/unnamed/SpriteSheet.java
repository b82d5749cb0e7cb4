/*
 * Parses a palette-indexed sprite file into per-sprite index data and palettes, and turns them
 * into ARGB pixels. The constructor reads the palettes and one index buffer per sprite, packing
 * each sprite's size and format into an int. buildFrames renders every sprite with every palette
 * into bitmaps and drops the raw data. Until it is called, drawFrame decodes pixels on each draw
 * and can apply one of eight flip or rotation modes. Frame ids combine both as palette *
 * spriteCount + sprite.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class SpriteSheet
{
    /**
     * One ARGB colour table per palette, indexed by the unsigned pixel byte; null after
     * buildFrames.
     */
    int[][] palettes;
    /**
     * Null until buildFrames; then one bitmap per palette and sprite pair, null for sprites of
     * zero width or height.
     */
    private Image[] frames;
    /**
     * Per sprite: bits 28-30 depth, 20-27 colour type, 10-19 width, 0-9 height.
     */
    private int[] frameSizes;
    private byte[][] pixelData;
    /**
     * A value above zero forces that palette on every decode; 0 and -1 keep the palette asked for.
     */
    int paletteOverride = -1;

    private int[] decodePixels(int width, int height, int paletteIdx, byte[] indices, int transform)
    {
        int totalPixels = indices.length;
        int[] pixelArray = new int[totalPixels];
        if (paletteOverride > 0) paletteIdx = paletteOverride;
        // An out-of-range palette falls back to palette 0 instead of failing.
        if (paletteIdx >= palettes.length) paletteIdx = 0;
        int pos;
        int idx;
        switch (transform)
        {
        // Mode 0 and any unknown mode copy the indices in order.
        default:
            for (int i = 0; i < totalPixels; i++)
                pixelArray[i] = palettes[paletteIdx][indices[i] & 0xFF];
            break;
        case 1:
            // rows are written bottom-up
            pos = totalPixels - width - 1;
            idx = 0;
            for (int row = 0; row < height; row++)
            {
                for (int col = 0; col < width; col++)
                {
                    pos++;
                    pixelArray[pos] = palettes[paletteIdx][indices[idx] & 0xFF];
                    idx++;
                }
                pos -= width << 1;
            }
            break;
        case 2:
            // each row is written right to left
            pos = width;
            idx = 0;
            for (int row = 0; row < height; row++)
            {
                for (int col = 0; col < width; col++)
                {
                    pos--;
                    pixelArray[pos] = palettes[paletteIdx][indices[idx] & 0xFF];
                    idx++;
                }
                pos += width << 1;
            }
            break;
        case 3:
            // Reading the indices backwards turns the image by 180 degrees.
            for (int i = 0; i < totalPixels; i++)
                pixelArray[i] = palettes[paletteIdx][indices[(totalPixels - 1 - i)] & 0xFF];
            break;
        case 4:
            // Modes 4 to 7 produce an image height pixels wide and width pixels high; this one
            // transposes, sending source (row, col) to output row col, column row.
            for (int row = 0; row < height; row++)
                for (int col = 0; col < width; col++)
                    pixelArray[(col * height + row)] = palettes[paletteIdx][indices[(row * width + col)] & 0xFF];
            break;
        case 5:
            // Output row col, column height-1-row: a clockwise quarter turn that moves the
            // source's top-left pixel to the output's top-right.
            for (int row = 0; row < height; row++)
                for (int col = 0; col < width; col++)
                    pixelArray[(row * -1 + height - 1 + col * height)] = palettes[paletteIdx][indices[(row * width + col)] & 0xFF];
            break;
        case 6:
            // Output row width-1-col, column row: a counter-clockwise quarter turn.
            for (int row = 0; row < height; row++)
                for (int col = 0; col < width; col++)
                    pixelArray[((width - 1 - col) * height + row)] = palettes[paletteIdx][indices[(row * width + col)] & 0xFF];
            break;
        case 7:
            // Output row width-1-col, column height-1-row: a transpose across the other diagonal.
            for (int row = 0; row < height; row++)
                for (int col = 0; col < width; col++)
                    pixelArray[(row * -1 + height - 1 + (width - 1 - col) * height)] = palettes[paletteIdx][indices[(row * width + col)] & 0xFF];
        }
        return pixelArray;
    }

    public SpriteSheet(InputStream in) throws IOException
    {
        byte[] chunkType = new byte[3];
        if (in.read(chunkType) != chunkType.length)
            throw new EOFException();

        // The palette count is one unsigned byte, so there are at most 255 palettes.
        int paletteCount = in.read() & 0xFF;

        palettes = new int[paletteCount][];
        for (int i = 0; i < paletteCount; i++)
        {
            int colorCount = DataIo.readInt(in);
            palettes[i] = new int[colorCount];

            // Four bytes after each colour count are read and discarded.
            byte[] alpha = new byte[4];
            if (in.read(alpha) != alpha.length)
                throw new EOFException();

            // Colours are stored as full ints and later go straight to an ARGB_8888 bitmap, so
            // each entry is an ARGB value.
            for (int j = 0; j < palettes[i].length; j++)
                palettes[i][j] = DataIo.readInt(in);
        }
        // Chosen by the second and third type bytes: this layout keeps all sprites in one block
        // that may be inflated as a whole.
        if ((chunkType[1] == 83) && (chunkType[2] == 80))
        {
            int spriteCount = DataIo.readShort(in) & 0xFFFF;

            byte[] header = new byte[4];
            if (in.read(header) != header.length)
                throw new EOFException();

            int totalSize = DataIo.readInt(in);

            byte[] compressedData = new byte[totalSize];
            new DataInputStream(in).readFully(compressedData);

            // The block is inflated only when header[1] is 65; otherwise it is used as read.
            if (header[1] == 65)
                compressedData = GzipInflater.inflate(compressedData);

            frameSizes = new int[spriteCount];
            pixelData = new byte[spriteCount][];

            int offset = 0;
            for (int i = 0; i < spriteCount; i++)
            {
                int depth = compressedData[offset] & 0xFF;
                int colorType = compressedData[(offset + 1)] & 0xFF;
                // Record layout in the block: depth at +0, colour type at +1, width at +2, height
                // at +4, an unread byte at +6, pixel byte count at +7, pixels from +11.
                short width = DataIo.readShortFrom(compressedData, offset + 2);
                short height = DataIo.readShortFrom(compressedData, offset + 4);
                int imageSize = DataIo.readIntFrom(compressedData, offset + 7);
                pixelData[i] = new byte[imageSize];
                System.arraycopy(compressedData, offset + 11, pixelData[i], 0, pixelData[i].length);
                // Width and height keep only their low 10 bits; 24x16 packs as (24 << 10) | 16 =
                // 24592, which getWidth and getHeight split back into 24 and 16.
                frameSizes[i] = ((depth & 0x7) << 28 | (colorType & 0xFF) << 20 | (width & 0x3FF) << 10 | height & 0x3FF);
                // The next record starts right after this one's pixels, so a wrong size shifts
                // every later record.
                offset += imageSize + 11;
            }
        }
        else
        {
            int spriteCount;
        	// When the third type byte is 76 the sprite count is a short; otherwise it is one
        	// unsigned byte.
        	if (chunkType[2] == 76)
                spriteCount = DataIo.readShort(in) & 0xFFFF;
        	else
                spriteCount = in.read() & 0xFF;

            frameSizes = new int[spriteCount];
            pixelData = new byte[spriteCount][];
            for (int i = 0; i < spriteCount; i++)
            {
                // The stored length minus 6 gives the number of pixel bytes read below.
                int dataSize = DataIo.readInt(in) - 6;
                byte[]  compressionHeader = new byte[4];
                if (in.read(compressionHeader) != compressionHeader.length)
                    throw new EOFException();

                int depth = in.read() & 0xFF;
                int colorType = in.read() & 0xFF;
                short width = DataIo.readShort(in);
                short height = DataIo.readShort(in);
                // A flag of 1 adds an int that is read and discarded.
                int isCompressed = in.read() & 0xFF;
                if (isCompressed == 1)
                {
                    DataIo.readInt(in);
                }

                byte[] data = new byte[dataSize];
                new DataInputStream(in).readFully(data);

                // Here each sprite is inflated on its own when its header's second byte is 65.
                if (compressionHeader[1] == 65)
                    pixelData[i] = GzipInflater.inflate(data);
                else
                    pixelData[i] = data;
                frameSizes[i] = ((depth & 0x7) << 28 | (colorType & 0xFF) << 20 | (width & 0x3FF) << 10 | height & 0x3FF);
            }
        }
    }

    public final void buildFrames()
    {
        // Slot i * spriteCount + j: with 5 sprites, palette 1 sprite 2 lands at 7, the same id
        // drawFrame splits into sprite 2 and palette 1 before this runs.
        frames = new Image[palettes.length * pixelData.length];
        for (int i = 0; i < palettes.length; i++)
            for (int j = 0; j < frameSizes.length; j++)
            {
                int width = frameSizes[j] >> 10 & 0x3FF;
                int height = frameSizes[j] & 0x3FF;
                // Empty sprites leave their slot null; drawFrame then skips them and getWidth and
                // getHeight report 0.
                if ((width > 0) && (height > 0))
                {
                    int[] pixels = decodePixels(width, height, i, pixelData[j], 0);
                    if (pixels == null) {
                    	throw new NullPointerException();
                    } else if (width <= 0 || height <= 0) {
                    	throw new IllegalArgumentException();
                    } else {
                    	Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                    	if (bitmap != null)
                    		frames[(i * pixelData.length + j)] = new BitmapImage(bitmap);
                    	else
                    		throw new NullPointerException();
                    }
                }
            }
        // Once the source data is dropped, decodePixels and the raw branch of drawFrame cannot
        // run, and a second buildFrames call would fail on the null palettes.
        palettes = (null);
        pixelData = (null);
        frameSizes = (null);
    }

    public final void draw(ScreenGraphics g, int frameId, int x, int y)
    {
        drawFrame(g, frameId, x, y, 0);
    }

    public final void drawFrame(ScreenGraphics g, int frameId, int x, int y, int transform)
    {
        if (frames != null)
        {
            if (frames[frameId] != null)
            {
                // After buildFrames, mode 0 draws the bitmap as it is; other modes go through
                // drawTransformedImage with the full bitmap bounds.
                if (transform == 0)
                    g.drawImage(frames[frameId], x, y);
                else g.drawTransformedImage(frames[frameId], 0, 0, frames[frameId].bitmap.getWidth(), frames[frameId].bitmap.getHeight(), transform, x, y);
            }
        }
        else
        {
            // Without built frames, frameId % spriteCount picks the sprite record and frameId /
            // spriteCount the palette, so with 5 sprites id 7 decodes sprite 2 with palette 1.
            int colorPaletteIndex = frameId % frameSizes.length;
            int imageIndex = frameId / frameSizes.length;

            int imageWidth = frameSizes[colorPaletteIndex] >> 10 & 0x3FF;
            int imageHeight = frameSizes[colorPaletteIndex] & 0x3FF;

            int[] rgbArray = decodePixels(imageWidth, imageHeight, imageIndex, pixelData[colorPaletteIndex], transform);

            // Modes 4 and above return a transposed buffer, so width and height swap for the row
            // stride and the drawn size.
            if (transform < 4)
                g.drawRgb(rgbArray, imageWidth, x, y, imageWidth, imageHeight);
            else g.drawRgb(rgbArray, imageHeight, x, y, imageHeight, imageWidth);
        }
    }

    public final int getWidth(int idx)
    {
        // After buildFrames the size comes from the bitmap, with 0 for an empty slot.
        if (frames != null)
            return frames[idx] != null ? frames[idx].bitmap.getWidth() : 0;
        // Ids past the sprite count wrap to their sprite, so every palette variant reports the
        // size of the same record.
        if (idx >= frameSizes.length)
            idx %= frameSizes.length;
        return frameSizes[idx] >> 10 & 0x3FF;
    }

    public final int getHeight(int idx)
    {
        if (frames != null)
            return frames[idx] != null ? frames[idx].bitmap.getHeight() : 0;
        if (idx >= frameSizes.length)
            idx %= frameSizes.length;
        return frameSizes[idx] & 0x3FF;
    }
}
