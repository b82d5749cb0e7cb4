package com.valvatix.college.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WayFindingUtilTest {

    /** A cost grid as TileMap builds it: PAN everywhere, BLOCK on the cells marked '#'. */
    private static WayFindingUtil finder(String... rows) {
        byte[][] grid = new byte[rows.length][rows[0].length()];
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++)
                grid[y][x] = (byte) (rows[y].charAt(x) == '#' ? WayFindingUtil.BLOCK : WayFindingUtil.PAN);
        return new WayFindingUtil(grid, rows[0].length(), rows.length);
    }

    @Test
    public void pathGoesRoundAWallToTheGoal() {
        WayFindingUtil finder = finder(
                ".....",
                ".###.",
                ".....");
        assertTrue(finder.astar(2, 0, 2, 2));
        int[] path = finder.getPath();
        int x = 2, y = 0;
        for (int node : path) {
            int nx = node >> 16, ny = node & 0xFFFF;
            assertTrue(Math.abs(nx - x) <= 1 && Math.abs(ny - y) <= 1);
            assertFalse(finder.isBlock(nx, ny));
            x = nx;
            y = ny;
        }
        assertEquals(2 << 16 | 2, path[path.length - 1]);
        // round the wall's end in straight steps, as a diagonal would cut the wall's corner:
        // (1,0) (0,0) (0,1) (0,2) (1,2) (2,2) or its mirror
        assertEquals(6, path.length);
        finder.clearPath();
        assertNull(finder.getPath());
    }

    @Test
    public void noPathToAWalledInCell() {
        WayFindingUtil finder = finder(
                ".....",
                "..###",
                "..#..",
                "..###");
        assertFalse(finder.astar(0, 0, 3, 2));
        assertNull(finder.getPath());
        assertFalse(finder.astar(0, 0, 2, 1));
    }

    @Test
    public void blockedCellsAndTheOutsideAreBlocks() {
        WayFindingUtil finder = finder(
                ".#",
                "..");
        assertTrue(finder.isBlock(1, 0));
        assertFalse(finder.isBlock(0, 1));
        assertTrue(finder.isBlock(2, 0));
        assertTrue(finder.isBlock(0, -1));
    }
}
