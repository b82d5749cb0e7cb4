/*
 * Holds a fixed table of integer ids in one package-visible static array.
 */
package unnamed;

public final class ImageIdTable {
	static final int[] validIds = { 275, 4427, 4423, 4609, 4635, 4636, 4632, 4865, 5123, 5124, 
			5126, 5127, 5130, 5131, 5141, 5145, 5653, 5655, 5657, 5661, 5889, 5890, 5893, 5898, 5899, 5900, 5934, 5935, 5936, 7169, 
			7170, 7186, 7187, 7192, 16385 };
}
