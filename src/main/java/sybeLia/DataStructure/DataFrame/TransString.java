package sybeLia.DataStructure.DataFrame;

/**
 * @param <N> type produced from a string
 */
public interface TransString<N> {
    /**
     * Converts one input string into a value of type N.
     */
    N digest(String inString);
}
