/*
 * Public fields pairing a line and block number with the text that matched.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

public class HitRegion {

  public int lineNumber,  blockNumer;
  public String matcherString;

}
