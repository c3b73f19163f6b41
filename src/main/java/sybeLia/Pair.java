package sybeLia;

/**
 * Two values of one type; equal when both elements are equal.
 */
public class Pair<T> {

    private final T firstElement;
    private final T secondElement;

    public Pair(T firstElement, T secondElement) {
        this.firstElement = firstElement;
        this.secondElement = secondElement;
    }

    public T getFirstElement() {
        return firstElement;
    }

    public T getSecondElement() {
        return secondElement;
    }

    @Override
    public boolean equals(Object obj) {
        // Any Pair qualifies whatever its type argument; only the elements decide equality.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?> other = (Pair<?>) obj;
        return (firstElement == null ? other.firstElement == null : firstElement.equals(other.firstElement))
                && (secondElement == null ? other.secondElement == null : secondElement.equals(other.secondElement));
    }

    @Override
    public int hashCode() {
        // Order counts, so (a, b) and (b, a) usually hash differently, matching equals. A null
        // element counts as 0.
        return 31 * (firstElement == null ? 0 : firstElement.hashCode()) + (secondElement == null ? 0 : secondElement.hashCode());
    }
}
