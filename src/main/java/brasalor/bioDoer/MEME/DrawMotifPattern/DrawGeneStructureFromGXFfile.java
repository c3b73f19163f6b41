package brasalor.bioDoer.MEME.DrawMotifPattern;

import brasalor.bioDoer.MEME.GeneStructure.ParseGeneStructureFromGXF;
import brasalor.bioDoer.MEME.SeqDomainInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Draws the transcripts of a GFF3/GTF file (UTR, CDS or exon features on each mRNA, 5' end on the
 * left) in the same way as DrawMotifPatternFromMEMEResult draws MEME/MAST results. Rows are the
 * transcripts by name unless a tree or a defined list orders them.
 */
public class DrawGeneStructureFromGXFfile extends DrawMotifPatternFromMEMEResult {

    private boolean showChrName = false;
    /**
     * This keeps the caller's map because metaParser replaces the parent's map with chromosome
     * labels. Running metaParser again then starts from the given names instead of adding the
     * chromosome twice.
     */
    private HashMap<String, String> givenRenameMap;

    public void setShowChrName(boolean showChrName) {
        this.showChrName = showChrName;
    }

    /**
     * an empty list is taken as no list, so all transcripts are drawn
     */
    @Override
    public void setDefinedRankOrSubSet(ArrayList<String> definedRankOrSubSet) {
        if (definedRankOrSubSet != null && definedRankOrSubSet.isEmpty()) {
            definedRankOrSubSet = null;
        }
        super.setDefinedRankOrSubSet(definedRankOrSubSet);
    }

    @Override
    public void setRenameMap(HashMap<String, String> renameMap) {
        this.givenRenameMap = renameMap;
        super.setRenameMap(renameMap);
    }

    @Override
    public ArrayList<SeqDomainInfo> metaParser() throws IOException {
        ParseGeneStructureFromGXF pgsg = new ParseGeneStructureFromGXF();
        try {
            pgsg.parse(getInFile());
        } catch (IOException e) {
            // IOException passes through unchanged; anything else is wrapped, so callers see only
            // IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        HashMap<String, SeqDomainInfo> curSdMap = pgsg.getCurSdMap();
        ArrayList<String> names = new ArrayList<String>(curSdMap.keySet());
        // Sorting gives a fixed row order, which HashMap iteration does not.
        Collections.sort(names);
        ArrayList<SeqDomainInfo> seqArr = new ArrayList<SeqDomainInfo>();
        for (String curName : names) {
            seqArr.add(curSdMap.get(curName));
        }
        if (showChrName) {
            // labels become "name (chromosome)", on top of any given renaming
            HashMap<String, String> labels = new HashMap<String, String>();
            for (String curName : names) {
                String label = curName;
                if (givenRenameMap != null && givenRenameMap.containsKey(curName)) {
                    label = givenRenameMap.get(curName);
                }
                String chrName = pgsg.getmRNA2ChrMap().get(curName);
                // A missing or empty chromosome leaves the label unchanged; otherwise it becomes
                // e.g. "AT1G01010.1 (Chr1)". Names not in the given map keep their own name.
                labels.put(curName, (chrName == null || chrName.isEmpty()) ? label : label + " (" + chrName + ")");
            }
            super.setRenameMap(labels);
        }
        return seqArr;
    }
}
