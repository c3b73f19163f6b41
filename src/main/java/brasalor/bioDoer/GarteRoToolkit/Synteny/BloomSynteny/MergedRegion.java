/*
 * Holds one chromosome interval with start and end; toString prints all three.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny;

class MergedRegion {

    String chr;
    int start;
    int end;
      @Override
        public String toString() {
            return "MergedRegion{" + "chr=" + chr + ", start=" + start + ", end=" + end + '}';
        }
  
}
