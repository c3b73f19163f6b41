/*
 * Declares a public class with no fields or methods.
 */
package brasalor.bioDoer.GarteRoToolkit.BlastVisulization;

public class BlastResultPage {
    
}
