/*
 * Plain mutable holder for two int values.
 */
package unnamed;

public final class Pair {

	int first;
	
	int second;
	
	Pair(){}
}
