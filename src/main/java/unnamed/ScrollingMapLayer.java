/*
 * Draws the visible window of GameGlobals.inventory.tileMap into this component's rectangle.
 * update() recentres the map's scroll on the world position, and onInput(g) does the drawing. Each
 * call to onInput takes one of two paths. While GameGlobals.currentMap is non-null it shows a
 * fixed snapshot with dimmed rows; otherwise it shows a wrapping scroll buffer over an optional
 * repeating background pattern, and building either cache drops the other. The scroll buffer is
 * kept in step by comparing the map's scroll with the scroll seen on the previous draw, patching
 * columns before rows.
 */
package unnamed;

/**
 * Draws the visible part of the tile map. While GameGlobals.currentMap is set it uses a one-off
 * snapshot; otherwise it uses a wrapping scroll buffer that is refreshed one column or row strip
 * at a time.
 */
public final class ScrollingMapLayer extends Component {
    /**
     * Background pattern of tileMap.tileWidth by tileMap.tileHeight overlay tiles, built once and
     * stamped repeatedly behind the map.
     */
    private Image tileCache;
    /**
     * Ring buffer of tileWidth by tileHeight tiles whose contents wrap at
     * cacheOffsetX/cacheOffsetY instead of being shifted when the map scrolls.
     */
    private Image scrollBuffer;
    /**
     * Snapshot of the tiles visible when it was built; later scrolling only shifts it by the
     * sub-tile remainder and never redraws it.
     */
    private Image fullCache;
    /**
     * Tile columns and rows the buffers hold, set on each draw and capped at the map size;
     * centerOnPlayer also uses them to bound the scroll.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * Pixel position inside scrollBuffer of the tile at the current start column or row, kept
     * below tileWidth*16 or tileHeight*16 by wrapping.
     */
    private int cacheOffsetX;
    private int cacheOffsetY;
    /**
     * Scroll seen at the previous draw; comparing its tile index with the new one shows which
     * strips of scrollBuffer are stale.
     */
    private int lastScrollX;
    private int lastScrollY;

    ScrollingMapLayer(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void update() {
        if (this.enabled) {
            this.centerOnPlayer();
        }

    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            TileMap tileMap = GameGlobals.inventory.tileMap;
            // Tiles needed to cover the component, rounded up, plus one so that a partly scrolled
            // tile still fits: width 240 gives (240+15)/16+1 = 16 columns.
            this.tileWidth = (this.width + 16 - 1) / 16 + 1;
            this.tileHeight = (this.height + 16 - 1) / 16 + 1;
            if (this.tileWidth > tileMap.width) {
                this.tileWidth = tileMap.width;
            }

            if (this.tileHeight > tileMap.height) {
                this.tileHeight = tileMap.height;
            }

            // Each scroll coordinate splits into a tile index and a pixel remainder: scrollX 399
            // gives column 24 and fineX 15.
            int startCol = tileMap.scrollX / 16;
            int startRow = tileMap.scrollY / 16;
            int lastCol = this.lastScrollX / 16;
            int lastRow = this.lastScrollY / 16;
            if (startCol < 0) {
                startCol = 0;
            }

            if (startRow < 0) {
                startRow = 0;
            }

            int fineX = tileMap.scrollX % 16;
            int fineY = tileMap.scrollY % 16;
            if (this.width < DeviceEnv.screenWidth || this.height < DeviceEnv.screenHeight) {
                g.setClipRect(this.x, this.y, this.width, this.height);
            }

            int cacheWidth;
            int cacheHeight;
            if (GameGlobals.currentMap != null) {
                // The snapshot is built only once, from the scroll at that moment, and the other
                // two caches are dropped so the scrolling path rebuilds them later.
                if (this.fullCache == null) {
                    this.tileCache = null;
                    this.scrollBuffer = null;
                    cacheWidth = this.tileWidth << 4;
                    cacheHeight = this.tileHeight << 4;
                    // A cache of zero size, such as one for a map with no columns, is rejected
                    // with IllegalArgumentException.
                    if (cacheWidth > 0 && cacheHeight > 0) {
                        this.fullCache = new BitmapImage(cacheWidth, cacheHeight);
                        ScreenGraphics cacheGraphics = this.fullCache.getGraphics();
                        tileMap.drawTiles(cacheGraphics, startCol, startRow, this.tileWidth + startCol, this.tileHeight + startRow, 0, 0);
                        int[] panelBuffer = null;

                        // Each 16-pixel row of the snapshot is darkened, and the int buffer that
                        // drawDimmedPanel returns is passed back in for the next row.
                        for (int row = 0; row < this.tileHeight; ++row) {
                            panelBuffer = UiDrawing.drawDimmedPanel(cacheGraphics, -2013265920, 0, row << 4, this.tileWidth << 4, 16, panelBuffer);
                        }

                        this.cacheOffsetX = 0;
                        this.cacheOffsetY = 0;
                    } else {
                        throw new IllegalArgumentException();
                    }
                }

                // Only the remainder moves the snapshot, so scrolling by whole tiles after it is
                // built does not change which tiles are shown.
                g.drawTransformedImage(this.fullCache, 0, 0, this.fullCache.bitmap.getWidth(), this.fullCache.bitmap.getHeight(), 0, this.x - fineX, this.y - fineY);
                if (this.width < DeviceEnv.screenWidth || this.height < DeviceEnv.screenHeight) {
                    g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                }
            } else {
                if (tileMap.overlayTiles.length > 0) {
                    if (this.tileCache == null) {
                        // The pattern image is sized by the pattern's own tile counts, not by the
                        // component.
                        cacheWidth = tileMap.tileWidth << 4;
                        cacheHeight = tileMap.tileHeight << 4;
                        if (cacheWidth > 0 && cacheHeight > 0) {
                            this.tileCache = new BitmapImage(cacheWidth, cacheHeight);
                            ScreenGraphics cacheGraphics = this.tileCache.getGraphics();

                            for (int row = 0; row < tileMap.tileHeight; ++row) {
                                for (int col = 0; col < tileMap.tileWidth; ++col) {
                                    GameGlobals.inventory.session.draw(cacheGraphics, tileMap.overlayTiles[tileMap.tileWidth * row + col], col << 4, row << 4);
                                }
                            }
                        } else {
                            throw new IllegalArgumentException();
                        }
                    }

                    // the background pattern scrolls at a quarter of the map speed
                    int drawX = -((tileMap.scrollX / 4) % (tileMap.tileWidth << 4));
                    int firstY = -((tileMap.scrollY / 4) % (tileMap.tileHeight << 4));

                    // Pattern copies are stamped until the component is covered: for a 64-pixel
                    // pattern and scrollX 300, drawX starts at -(75 % 64) = -11, then 53, 117 and
                    // so on.
                    for (; drawX < this.width; drawX += tileMap.tileWidth << 4) {
                        for (int drawY = firstY; drawY < this.height; drawY += tileMap.tileHeight << 4) {
                            g.drawImage(this.tileCache, drawX, drawY);
                        }
                    }
                }

                // The fresh buffer is drawn whole at offset zero, and lastCol/lastRow are set to
                // the start so the strip updates below find nothing to patch on this frame.
                if (this.scrollBuffer == null) {
                    this.fullCache = null;
                    cacheWidth = this.tileWidth << 4;
                    cacheHeight = this.tileHeight << 4;
                    if (cacheWidth <= 0 || cacheHeight <= 0) {
                        throw new IllegalArgumentException();
                    }

                    this.scrollBuffer = new BitmapImage(cacheWidth, cacheHeight);
                    tileMap.drawTiles(this.scrollBuffer.getGraphics(), startCol, startRow, this.tileWidth + startCol, this.tileHeight + startRow, 0, 0);
                    this.cacheOffsetX = 0;
                    this.cacheOffsetY = 0;
                    lastRow = startRow;
                    lastCol = startCol;
                }

                // the scroll buffer wraps around; only newly exposed columns and rows are redrawn
                if (lastCol != startCol) {
                    // Scrolling right exposes columns lastCol+tileWidth up to startCol+tileWidth.
                    // These are clamped to the map and to at most tileWidth columns, because a
                    // larger jump replaces the whole buffer.
                    if (lastCol < startCol) {
                        int fromCol = lastCol + this.tileWidth;
                        int toCol = startCol + this.tileWidth;
                        int endRow = lastRow + this.tileHeight;
                        if (toCol < 0) {
                            toCol = 0;
                        }

                        if (fromCol < 0) {
                            fromCol = 0;
                        }

                        if (toCol > tileMap.width) {
                            toCol = tileMap.width;
                        }

                        if (fromCol > tileMap.width) {
                            fromCol = tileMap.width;
                        }

                        if (toCol - fromCol > this.tileWidth) {
                            fromCol = toCol - this.tileWidth;
                        }

                        if (fromCol != toCol) {
                            // Rows here are still those of the previous draw. Because the buffer
                            // also wraps vertically, the rows that fit below cacheOffsetY go there
                            // and the rest restart at y = 0.
                            int splitRows = this.tileHeight - this.cacheOffsetY / 16;
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), fromCol, lastRow, toCol, lastRow + splitRows, this.cacheOffsetX, this.cacheOffsetY);
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), fromCol, lastRow + splitRows, toCol, endRow, this.cacheOffsetX, 0);
                            // With tileWidth 16 (256 pixels) and cacheOffsetX 240, one new column
                            // moves the offset to 256, which wraps to 0.
                            this.cacheOffsetX += toCol - fromCol << 4;
                            if (this.cacheOffsetX >= this.tileWidth << 4) {
                                this.cacheOffsetX -= this.tileWidth << 4;
                            }
                        }
                    } else if (lastCol > startCol) {
                        // Scrolling left exposes columns startCol up to lastCol. The wrap point is
                        // moved back first so that these columns land just before the old left
                        // edge.
                        int toCol = lastCol;
                        int endRow = lastRow + this.tileHeight;
                        if (toCol < 0) {
                            toCol = 0;
                        }

                        if (startCol < 0) {
                            startCol = 0;
                        }

                        if (toCol > tileMap.width) {
                            toCol = tileMap.width;
                        }

                        if (startCol > tileMap.width) {
                            startCol = tileMap.width;
                        }

                        if (toCol - startCol > this.tileWidth) {
                            toCol = startCol + this.tileWidth;
                        }

                        if (startCol != toCol) {
                            this.cacheOffsetX -= toCol - startCol << 4;
                            if (this.cacheOffsetX < 0) {
                                this.cacheOffsetX += this.tileWidth << 4;
                            }

                            int splitRows = this.tileHeight - this.cacheOffsetY / 16;
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), startCol, lastRow, toCol, lastRow + splitRows, this.cacheOffsetX, this.cacheOffsetY);
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), startCol, lastRow + splitRows, toCol, endRow, this.cacheOffsetX, 0);
                        }
                    }
                }

                // The horizontal scroll is recorded before the row pass, so currentCol gives the
                // new columns and the row strips match the columns just patched.
                this.lastScrollX = tileMap.scrollX;
                int currentCol = this.lastScrollX / 16;
                if (lastRow != startRow) {
                    // Scrolling down draws the rows below the old bottom edge. The strip is split
                    // at the buffer's right edge: splitCols columns go at cacheOffsetX and the
                    // rest start at x = 0. Then cacheOffsetY advances and wraps.
                    if (lastRow < startRow) {
                        int endCol = currentCol + this.tileWidth;
                        int fromRow = lastRow + this.tileHeight;
                        int toRow = this.tileHeight + startRow;
                        if (fromRow < 0) {
                            fromRow = 0;
                        }

                        if (toRow < 0) {
                            toRow = 0;
                        }

                        if (fromRow > tileMap.height) {
                            fromRow = tileMap.height;
                        }

                        if (toRow > tileMap.height) {
                            toRow = tileMap.height;
                        }

                        if (toRow - fromRow > this.tileHeight) {
                            fromRow = toRow - this.tileHeight;
                        }

                        if (fromRow != toRow) {
                            int splitCols = this.tileWidth - this.cacheOffsetX / 16;
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), currentCol, fromRow, currentCol + splitCols, toRow, this.cacheOffsetX, this.cacheOffsetY);
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), currentCol + splitCols, fromRow, endCol, toRow, 0, this.cacheOffsetY);
                            this.cacheOffsetY += toRow - fromRow << 4;
                            if (this.cacheOffsetY >= this.tileHeight << 4) {
                                this.cacheOffsetY -= this.tileHeight << 4;
                            }
                        }
                    } else if (lastRow > startRow) {
                        // Scrolling up moves cacheOffsetY back first, then fills rows startRow up
                        // to lastRow at the new wrap point.
                        int endCol = currentCol + this.tileWidth;
                        if (startRow < 0) {
                            startRow = 0;
                        }

                        if (lastRow < 0) {
                            lastRow = 0;
                        }

                        if (startRow > tileMap.height) {
                            startRow = tileMap.height;
                        }

                        if (lastRow > tileMap.height) {
                            lastRow = tileMap.height;
                        }

                        if (lastRow - startRow > this.tileHeight) {
                            lastRow = startRow + this.tileHeight;
                        }

                        if (startRow != lastRow) {
                            this.cacheOffsetY -= lastRow - startRow << 4;
                            if (this.cacheOffsetY < 0) {
                                this.cacheOffsetY += this.tileHeight << 4;
                            }

                            int splitCols = this.tileWidth - this.cacheOffsetX / 16;
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), currentCol, startRow, currentCol + splitCols, lastRow, this.cacheOffsetX, this.cacheOffsetY);
                            tileMap.drawTiles(this.scrollBuffer.getGraphics(), currentCol + splitCols, startRow, endCol, lastRow, 0, this.cacheOffsetY);
                        }
                    }
                }

                this.lastScrollY = tileMap.scrollY;
                // The buffer is cut at (cacheOffsetX+fineX, cacheOffsetY+fineY) into four pieces
                // that are drawn in turn. The part right of and below the cut goes at the
                // component origin, the part left of the cut goes to its right, the part above the
                // cut goes below it, and the top-left corner goes diagonally; the wrapped pieces
                // are trimmed by 16 pixels.
                g.drawTransformedImage(this.scrollBuffer, this.cacheOffsetX + fineX, this.cacheOffsetY + fineY, this.scrollBuffer.bitmap.getWidth() - this.cacheOffsetX - fineX, this.scrollBuffer.bitmap.getHeight() - this.cacheOffsetY - fineY, 0, this.x, this.y);
                g.drawTransformedImage(this.scrollBuffer, 0, this.cacheOffsetY + fineY, this.cacheOffsetX + fineX - 16, this.scrollBuffer.bitmap.getHeight() - this.cacheOffsetY - fineY, 0, this.x + this.scrollBuffer.bitmap.getWidth() - this.cacheOffsetX - fineX, this.y);
                g.drawTransformedImage(this.scrollBuffer, this.cacheOffsetX + fineX, 0, this.scrollBuffer.bitmap.getWidth() - this.cacheOffsetX - fineX, this.cacheOffsetY + fineY - 16, 0, this.x, this.y + this.scrollBuffer.bitmap.getHeight() - this.cacheOffsetY - fineY);
                g.drawTransformedImage(this.scrollBuffer, 0, 0, this.cacheOffsetX + fineX - 16, this.cacheOffsetY + fineY - 16, 0, this.x + this.scrollBuffer.bitmap.getWidth() - this.cacheOffsetX - fineX, this.y + this.scrollBuffer.bitmap.getHeight() - this.cacheOffsetY - fineY);
                if (this.width < DeviceEnv.screenWidth || this.height < DeviceEnv.screenHeight) {
                    g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                }
            }
        }

    }

    /**
     * The next onInput rebuilds its cache from the current scroll. A fresh scroll buffer overrides
     * lastCol and lastRow, so the zeroed scroll values are never compared.
     */
    final void reset() {
        this.tileCache = null;
        this.scrollBuffer = null;
        this.fullCache = null;
        this.cacheOffsetX = 0;
        this.cacheOffsetY = 0;
        this.lastScrollX = 0;
        this.lastScrollY = 0;
    }

    /**
     * Puts the world position at the horizontal centre and 25 pixels below the vertical centre of
     * the component, then clamps the scroll.
     */
    final void centerOnPlayer() {
        GameGlobals.inventory.tileMap.scrollX = GameGlobals.currentWorld.posX - (this.width >> 1);
        GameGlobals.inventory.tileMap.scrollY = GameGlobals.currentWorld.posY - (this.height >> 1) - 25;
        if (GameGlobals.inventory.tileMap.scrollX < 0) {
            GameGlobals.inventory.tileMap.scrollX = 0;
        }

        if (GameGlobals.inventory.tileMap.scrollY < 0) {
            GameGlobals.inventory.tileMap.scrollY = 0;
        }

        // A map 40 wide with tileWidth 16 gives (40-16+1)*16-1 = 399, so the start column is at
        // most 24 and columns 24 to 39 are drawn; before the first draw tileWidth is 0 and the
        // bound is larger.
        int maxScrollX = (GameGlobals.inventory.tileMap.width - this.tileWidth + 1) * 16 - 1;
        int maxScrollY = (GameGlobals.inventory.tileMap.height - this.tileHeight + 1) * 16 - 1;
        if (GameGlobals.inventory.tileMap.scrollX > maxScrollX) {
            GameGlobals.inventory.tileMap.scrollX = maxScrollX;
        }

        if (GameGlobals.inventory.tileMap.scrollY > maxScrollY) {
            GameGlobals.inventory.tileMap.scrollY = maxScrollY;
        }

    }
}
