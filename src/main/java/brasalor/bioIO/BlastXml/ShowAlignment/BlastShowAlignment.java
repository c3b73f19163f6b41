/*
 * Command-line entry that reads a BLAST XML file and shows each query iteration in turn. Each
 * iteration gets its own BlastAlignmentShowerGUI, which is given the iteration, hit count and
 * output prefix before showOneAlignment is called.
 */
package brasalor.bioIO.BlastXml.ShowAlignment;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Iteration;

import java.io.File;
import java.io.IOException;

import sybeLia.ArgsParser;

public class BlastShowAlignment {

    public static void main(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--InputXML", "Set input blastXML file");
        ap.addArgs("--HitNum", "How many Hit to draw Alignment Graph");
        ap.addArgs("--outFilePrefix", "Set outFile prefix, just like --the same as input file path");

        if (ap.parseArgs(args)) {
            // --HitNum must hold an integer; a non-numeric value makes parseInt throw before the
            // XML file is opened.
            int showHitNum = Integer.parseInt(ap.getValue("--HitNum"));
            String inXML = ap.getValue("--InputXML");
            String outFilePrefix = ap.getValue("--outFilePrefix");

            BlastXmlReader bxr = new BlastXmlReader();
            bxr.setTargetFile(new File(inXML));
            while (bxr.hasNext()) {
                Iteration ita = bxr.getNextIteration();
                BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
                bas.setIta(ita);
                bas.setShowHitNum(showHitNum);
                bas.setOutTiffPrefix(outFilePrefix);
                bas.showOneAlignment();
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
