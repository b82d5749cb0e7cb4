/*
 * Holds one tile map: per-cell stacks of 16-bit tile codes, a small repeating background pattern,
 * and a cost grid for WayFindingUtil. load(in) fills all three from a stream and resets scrolling.
 * drawTiles renders a rectangle of cells into a cache, and findTiles reports tiles that rise past
 * a position. The low 10 bits of a code select the frame to draw.
 */
package unnamed;

import com.valvatix.college.util.WayFindingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TileMap {
    int tileWidth;
    public WayFindingUtil pathFinder;
    public String mapName;
    /**
     * Pattern frame numbers in row order, tileWidth*tileHeight entries.
     */
    short[] overlayTiles;
    /**
     * One array of tile codes per cell, indexed width*row+col.
     */
    short[][] tileLayers;
    int tileHeight;
    public int width;
    public int height;
    public int extent;
    public int scrollX;
    public int scrollY;
    public boolean loaded;

    TileMap() {
    }

    final void load(InputStream in) throws IOException {
        this.mapName = DataIo.readUTF(in);
        this.width = DataIo.readShort(in);
        this.height = DataIo.readShort(in);
        int base = in.read();
        this.tileWidth = in.read();
        // The pattern height is stored relative to the byte read before the width, and the byte
        // after it is skipped.
        this.tileHeight = in.read() - base;
        in.read();
        this.overlayTiles = new short[this.tileWidth * this.tileHeight];
        this.tileLayers = new short[this.width * this.height][];

        for (int row = 0; row < this.height; ++row) {
            for (int col = 0; col < this.width; ++col) {
                int index = this.width * row + col;
                int count = in.read();
                if (count == 0) {
                    this.tileLayers[index] = new short[0];
                } else {
                    short[] tiles = new short[count];
                    int kept = 0;

                    for (int k = 0; k < count; ++k) {
                        short tile = DataIo.readShort(in);
                        // tiles of type 1 go to the repeating background pattern
                        if (((tile >> 10) & 63) == 1 && this.tileWidth * row + col < this.overlayTiles.length) {
                            // Only the frame bits are kept, and only when the index falls inside
                            // the pattern; any other type-1 tile stays with its cell.
                            this.overlayTiles[this.tileWidth * row + col] = (short)(tile & 1023);
                        } else {
                            tiles[kept] = tile;
                            ++kept;
                        }
                    }

                    if (kept == count) {
                        this.tileLayers[index] = tiles;
                    } else {
                        this.tileLayers[index] = new short[kept];
                        System.arraycopy(tiles, 0, this.tileLayers[index], 0, kept);
                    }
                }
            }
        }

        // Cells are stored as linear indices: with width 40, cell 85 is row 2, column 5.
        int[] blockedCells = new int[DataIo.readShort(in)];

        int i;
        for (i = 0; i < blockedCells.length; ++i) {
            blockedCells[i] = DataIo.readInt(in);
        }

        // cost grid for path finding; the listed cells get 90
        byte[][] grid = new byte[this.height][this.width];

        for (i = 0; i < this.height; ++i) {
            for (int col = 0; col < this.width; ++col) {
                grid[i][col] = 10;
            }
        }

        for (i = 0; i < blockedCells.length; ++i) {
            grid[blockedCells[i] / this.width][blockedCells[i] % this.width] = 90;
        }

        this.pathFinder = new WayFindingUtil(grid, this.width, this.height);
        this.scrollX = 0;
        this.scrollY = 0;
    }

    /**
     * Cell (startCol, startRow) is placed at (offsetX, offsetY), and each following cell 16 pixels
     * on. The pattern tile repeats every tileWidth columns and tileHeight rows and is drawn
     * beneath the cell's own tiles.
     */
    final void drawTiles(ScreenGraphics g, int startCol, int startRow, int endCol, int endRow, int offsetX, int offsetY) {
        for (int row = startRow; row < endRow; ++row) {
            for (int col = startCol; col < endCol; ++col) {
                int index = this.width * row + col;
                int layer;
                if (this.overlayTiles.length > 0) {
                    layer = (row % this.tileHeight) * this.tileWidth;
                    int patternIndex = layer + col % this.tileWidth;
                    GameGlobals.inventory.session.drawFrame(g, this.overlayTiles[patternIndex] & 1023, (col << 4) - (startCol << 4) + offsetX, (row << 4) - (startRow << 4) + offsetY, 0);
                }

                // Columns past the map edge get only the pattern. A cell's tiles are drawn from
                // last to first, so its first tile ends up on top.
                if (col < this.width && index < this.tileLayers.length) {
                    layer = this.tileLayers[index].length - 1;

                    while (layer >= 0) {
                        GameGlobals.inventory.session.drawFrame(g, this.tileLayers[index][layer] & 1023, (col << 4) - (startCol << 4) + offsetX, (row << 4) - (startRow << 4) + offsetY, 0);
                        --layer;
                    }
                }
            }
        }

    }

    /**
     * box holds an x offset, y offset, width and height relative to (x, y), and its tile range is
     * rounded outwards. For x 100, y 50 and box {-8,-16,16,16}, this scans columns 5 to 6 and rows
     * 2 to 3, with baseRow 3.
     */
    public final int[] findTiles(int x, int y, byte tag, int[] box) {
        int baseRow = y / 16;
        int startCol = (box[0] + x) / 16;
        int startRow = (box[1] + y) / 16;
        int endCol = (box[0] + x + box[2] + 16 - 1) / 16;
        int endRow = (box[1] + y + box[3] + 16 - 1) / 16;
        if (startCol < 0) {
            startCol = 0;
        }

        if (startRow < 0) {
            startRow = 0;
        }

        if (endCol > this.width) {
            endCol = this.width;
        }

        if (endRow > this.height) {
            endRow = this.height;
        }

        Vector found = new Vector();

        for (int row = startRow; row < endRow; ++row) {
            for (int col = startCol; col < endCol; ++col) {
                int index = this.width * row + col;
                int layer = this.tileLayers[index].length - 1;

                while (layer >= 0) {
                    // bits 11..15 hold a signed rise: low bit is the sign, the rest the size
                    int encoded = (this.tileLayers[index][layer] >> 11) & 31;
                    int rise;
                    if ((encoded & 1) == 0) {
                        rise = encoded >> 1;
                    } else {
                        rise = -(encoded >> 1);
                    }

                    // Encoded 6 gives rise 3, so a tile in row 2 qualifies because 5 > 3. Each hit
                    // packs tag, layer and cell index into one int.
                    if (rise > 0 && rise + row > baseRow) {
                        found.addElement(layer << 16 | index | tag << 24);
                    }

                    --layer;
                }
            }
        }

        int[] result = new int[found.size()];

        for (int i = 0; i < result.length; ++i) {
            result[i] = ((Integer)found.elementAt(i));
        }

        return result;
    }
}
