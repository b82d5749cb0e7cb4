/*
 * Growable array of GameObject references with synchronized methods, so calls from different
 * threads run one at a time on the same list. It starts with 10 slots and grows by doubling.
 * Removal shifts later elements down and clears the freed slot.
 */
package unnamed;

public final class ObjectList {

    private GameObject items[];
    private int count;

    private ObjectList() {
        items = null;
        count = 0;
        // Starts with 10 slots.
        items = new GameObject[10];
    }

    /**
     * The flag is ignored; the result is the same as the private constructor.
     */
    public ObjectList(byte flag) {
        this();
    }

    /**
     * Grows to the larger of double the current length and the requested capacity: at length 10,
     * adding an 11th item gives 20 slots. Only the first count entries are copied.
     */
    private synchronized void ensureCapacity(int capacity) {
        if (capacity > items.length) {
            GameObject objects[] = items;
            int newCapacity = items.length << 1;
            if (newCapacity < capacity) {
                newCapacity = capacity;
            }
            items = new GameObject[newCapacity];
            System.arraycopy(objects, 0, items, 0, count);
        }
    }

    public final synchronized int size() {
        return count;
    }

    /**
     * Matches by identity (==), not equals.
     */
    private synchronized int indexOf(GameObject gameObject) {
        for (int i = 0; i < count; i++) {
            if (items[i] == gameObject) {
                return i;
            }
        }

        return -1;
    }

    public final synchronized GameObject get(int index) {
        // Indices from count up to the array length are refused even though those slots exist.
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        } else {
            return items[index];
        }
    }

    public final synchronized void clear() {
        for (int i = 0; i < count; i++) {
            // Nulls the used slots so the list no longer holds the objects; capacity stays the
            // same.
            items[i] = null;
        }

        count = 0;
    }

    public final synchronized boolean add(GameObject id) {
        ensureCapacity(count + 1);
        items[count] = id;
        count++;
        return true;
    }

    public final synchronized GameObject[] toArray() {
        // Returns a new array sized to count, so later changes to the list don't affect it.
        GameObject nid[] = new GameObject[count];
        System.arraycopy(items, 0, nid, 0, count);

        return nid;
    }

    public final synchronized GameObject removeAt(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        GameObject rId = items[index];
        // Number of elements after index: removing index 1 of 4 moves 2 elements left by one.
        int toMove = (count - index) - 1;

        if (toMove > 0) {
            System.arraycopy(items, index + 1, items, index, toMove);
        }

        count--;
        // Clears the now-duplicate last slot after the shift.
        items[count] = null;

        return rId;
    }

    /**
     * Removes only the first identical reference and reports whether one was found.
     */
    public final synchronized boolean remove(GameObject id) {
        boolean rtn = false;
        int index = indexOf(id);

        if (index >= 0) {
            removeAt(index);
            rtn = true;
        }

        return rtn;
    }
}
