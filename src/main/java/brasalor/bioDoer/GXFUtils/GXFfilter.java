package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Keeps the records of a GFF3/GTF file whose ID, or an ID up their Parent chain, is in the ID
 * list, so the children of a kept mRNA or gene survive. Kept lines are written as they stand in
 * the input, in input order.
 */
public class GXFfilter {
    private File inGXF;
    private File outGXF;
    private HashSet<String> idList;

    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    public void setOutGXF(File outGXF) {
        this.outGXF = outGXF;
    }

    public void setIDList(HashSet<String> idList) {
        this.idList = idList;
    }

    public void process() throws IOException {
        // First pass: every ID's parents, so a child listed before its parent is still kept.
        HashMap<String, LinkedHashSet<String>> id2Parents = new HashMap<String, LinkedHashSet<String>>();
        GXFReader gxfReader = new GXFReader(inGXF);
        GXFconverter gxfConvert = null;
        // GTF records go through gtf2gff in both passes before their ID and Parent attributes are
        // read.
        if (gxfReader.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF) {
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (gxfConvert != null) {
                gxfConvert.gtf2gff(curGxf);
            }
            // Only records with both ID and Parent add edges. A record with a Parent but no ID is
            // still checked through its Parent values in the second pass.
            if (curGxf.getAttributes().containsKey("ID") && curGxf.getAttributes().containsKey("Parent")) {
                for (String curId : curGxf.getAttributes().get("ID")) {
                    if (!id2Parents.containsKey(curId)) {
                        id2Parents.put(curId, new LinkedHashSet<String>());
                    }
                    // An ID on several lines gathers the parents from all of them.
                    id2Parents.get(curId).addAll(curGxf.getAttributes().get("Parent"));
                }
            }
        }
        gxfReader.close();

        // Second pass: write the records that hit the list.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outGXF));
        gxfReader = new GXFReader(inGXF);
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (gxfConvert != null) {
                gxfConvert.gtf2gff(curGxf);
            }
            // Both a record's own IDs and its direct parents start the walk. An exon with
            // Parent=t1, where t1 has Parent=g1, is kept when g1 is listed.
            LinkedHashSet<String> toCheck = new LinkedHashSet<String>();
            if (curGxf.getAttributes().containsKey("ID")) {
                toCheck.addAll(curGxf.getAttributes().get("ID"));
            }
            if (curGxf.getAttributes().containsKey("Parent")) {
                toCheck.addAll(curGxf.getAttributes().get("Parent"));
            }
            if (hitsIdList(toCheck, id2Parents)) {
                // The input line is written as it stood, not the converted record.
                bw.write(curGxf.getOriginalRegord());
                bw.newLine();
            }
        }
        gxfReader.close();
        bw.close();
    }

    /**
     * Walks up from the given IDs through their parents; the visited set stops a cyclic file.
     */
    private boolean hitsIdList(LinkedHashSet<String> startIds, HashMap<String, LinkedHashSet<String>> id2Parents) {
        HashSet<String> visited = new HashSet<String>();
        LinkedHashSet<String> curIds = startIds;
        while (!curIds.isEmpty()) {
            LinkedHashSet<String> nextIds = new LinkedHashSet<String>();
            for (String curId : curIds) {
                // add returns false for an ID already seen, which is what ends a parent cycle.
                if (!visited.add(curId)) {
                    continue;
                }
                if (idList.contains(curId)) {
                    return true;
                }
                if (id2Parents.containsKey(curId)) {
                    nextIds.addAll(id2Parents.get(curId));
                }
            }
            // The walk goes up one generation per loop and ends when no new parents are found.
            curIds = nextIds;
        }
        return false;
    }
}
