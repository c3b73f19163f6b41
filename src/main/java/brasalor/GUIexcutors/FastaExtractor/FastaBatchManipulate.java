/*
 * Declares only a private bases-per-line count, initialised to 60.
 */
package brasalor.GUIexcutors.FastaExtractor;

public class FastaBatchManipulate {

    private int basePerLine = 60;

}
