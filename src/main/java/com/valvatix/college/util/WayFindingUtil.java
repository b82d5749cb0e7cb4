/*
 * Java wrapper over a native path finder from the castar library: the constructor flattens a byte
 * grid and passes it to native code, then astar, getPath, clearPath and isBlock forward to native
 * methods.
 */
package com.valvatix.college.util;

public class WayFindingUtil 
{
	private native void CWayFindingUtil(byte[] wayArrayArg, int widthArg, int heightArg);
	
	public native boolean Castar(int startX, int startY, int endX, int endY);

	public native int[] CgetPath();
	
	public native void CclearPath();
	
	private native boolean CisBlock(int x, int y);

	public static final int PAN = 10;
	public static final int SKEW = 14;
	public static final int BLOCK = 90;

	static
	{
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("castar");
	}
	
	public WayFindingUtil(byte[][] wayArray, int width, int height)
	{
		// flatten the grid row by row for the native side
		byte[] wayArray1D = new byte[width*height];
		for(int i=0;i<width*height;i++) 
		{
			// Row-major order: index i reads row i/width, column i%width; with width 4, i=9 reads
			// wayArray[2][1].
			wayArray1D[i]=wayArray[i/width][i%width];
		}
		this.CWayFindingUtil(wayArray1D,width,height); 
	}
	
	public boolean astar(int startX, int startY, int endX, int endY)
	{
		return Castar(startX, startY, endX, endY);
	}
	
	public void clearPath()
	{
		CclearPath();
	}
	
	public int[] getPath()
	{
		return CgetPath();
	}
	
	public boolean isBlock(int x, int y)
	{
		return CisBlock(x, y);
	}
}
