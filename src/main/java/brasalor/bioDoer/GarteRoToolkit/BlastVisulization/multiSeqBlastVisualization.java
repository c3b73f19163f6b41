package brasalor.bioDoer.GarteRoToolkit.BlastVisulization;

import brasalor.bioIO.BlastXml.BlastFoolTableReader;

import java.io.File;
import java.io.IOException;

import gartero.engine.JIGSubPanel;

/**
 * Reads a blast result in tab format and prints each record; the returned
 * sub panel is still empty.
 */
public class multiSeqBlastVisualization {
    private File inBlastXml = new File("C:\\Users\\user\\Documents\\Tencent Files\\10000\\FileRecv\\user\\user\\merged.blast.tab");
    
    /**
     * The panel is created but nothing is added to it, so the returned sub panel is always empty.
     */
    public JIGSubPanel process() throws IOException{
        JIGSubPanel curJsp = new JIGSubPanel();
        BlastFoolTableReader bftr = new BlastFoolTableReader(inBlastXml);
        while(bftr.hasNext()){
            // Each record is only written to standard error.
            System.err.println(bftr.getNext());
        }
        return curJsp;
    }
    
    public static void main(String args[]) throws IOException{
        multiSeqBlastVisualization msbv = new multiSeqBlastVisualization();
        msbv.process();
                
    }
    
    
}
