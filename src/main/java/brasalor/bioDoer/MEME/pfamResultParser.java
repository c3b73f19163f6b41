/*
 * Declares an empty class with no fields or methods.
 */
package brasalor.bioDoer.MEME;

public class pfamResultParser {
}
