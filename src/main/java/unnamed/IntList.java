package unnamed;

/**
 * 动态数组，能自动增长空间。
 */
public final class IntList {
    /**
     * Backing array. Only the first count slots hold elements, and slots past count may keep stale
     * values.
     */
    private int[] data = null;
    private int count = 0;

    /**
     * Creates an empty list with room for 10 elements.
     */
    private IntList() {
        // Initial capacity is 10, so the first resize happens on the eleventh add.
        data = new int[10];
    }

    /**
     * The byte argument is ignored. It only gives callers outside the class a way to reach the
     * private constructor.
     */
    public IntList(byte unused) {
        this();
    }


    /**
     * Increases the capacity of this list, if necessary, to ensure
     * that it can hold at least the number of elements specified by
     * the minimum capacity argument.
     */
    private synchronized void ensureCapacity(int minCapacity) {
        if( minCapacity <=data.length ) return;
        int oldtable[] = data;
        // Capacity doubles, for example 10 to 20 to 40. If doubling is still short, the requested
        // minCapacity is used instead.
        int newlen = data.length << 1;
        if( newlen<minCapacity ) newlen = minCapacity;
        data = new int[newlen];
        // Only the live elements are copied, so capacity can grow without touching size.
        System.arraycopy(oldtable, 0, data, 0, count);
    }


    /**
     * Removes and returns the first element. Every other element is
     * shifted downward to have an index one smaller than the value it
     * had previously. The size of this list is decreased by <tt>1</tt>.
     *
     * @return    the removed element.
     */
    public final synchronized int removeFirst() {
        // An empty list throws instead of returning a value.
        if( count<=0 ) throw new ArrayIndexOutOfBoundsException( "0 >= " + count );
        int oldte = data[0];
        /* Removes element by shifting array.*/
        int j = count-1;
        // Shifts the remaining count-1 elements down by one, so each call costs time proportional
        // to the size.
        if( j>0 ) java.lang.System.arraycopy( data, 1, data, 0, j );
        count--;
        return oldte;
    }

    /**
     * Returns the element at the specified index.
     * <p>
     * The index must be a value greater than or equal to <code>0</code> and 
     * less than the current size of the list. 
     *
     * @param     index   an index into this list.
     * @return    the element at the specified location.
     */ 
    public final synchronized int get(int index) {
        // Both bounds are checked, so valid indexes are 0 to count-1.
        if( index>=count )
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        if( index<0 )
            throw new ArrayIndexOutOfBoundsException(index);
        return data[index];
    }

    /**
     * Sets the element at the specified <code>index</code> of this
     * list to be the specified value and returns the previous element
     * at that position.
     * <p>
     * The index must be less than the current size of the list. 
     */ 
    public final synchronized int set(int index, int value)  {
        if( index>=count )
            throw new ArrayIndexOutOfBoundsException(index);
        int oldte = data[index];
        data[index] = value;
        return oldte;
    }


    /**
     * Removes all elements from this list and sets its size to zero.
     */
    public final synchronized void clear() {
        // The array is kept at its current capacity and old values are not zeroed.
        count = 0;
    }


    /**
     * Appends the specified element to the end of this list.
     *
     * @param obj element to be appended to this list.
     * @return    always {@code true}
     */
    public final synchronized boolean add(int obj) {
        // The capacity check must run before the write, or data[count] could fall outside the
        // array.
        ensureCapacity(count+1);
        data[count++] = obj;
        return true;
    }

    /**
     * Returns the number of elements in this list, not its capacity.
     *
     * @return  the number of elements in this list.
     */
    public final synchronized int size() {
        return count;
    }
}
