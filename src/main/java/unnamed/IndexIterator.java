/*
 * Walks an IndexRange. hasNext is a field that turns false once the last number has been given.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasNext;
    public int nextValue;

    public IndexIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasNext = step > 0 ? first <= last : first >= last;
        this.nextValue = first;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public Integer next() {
        return nextInt();
    }

    public int nextInt() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        int value = nextValue;
        // Stops once one more step would pass last.
        if (step > 0 ? value > last - step : value < last - step) {
            hasNext = false;
        } else {
            nextValue = value + step;
        }
        return value;
    }
}
