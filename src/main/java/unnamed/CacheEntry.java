/*
 * Pairs a cached object with the number of holders still using it.
 */
package unnamed;

final class CacheEntry {
	Object value;
	int refCount;
}
