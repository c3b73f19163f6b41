package brasalor.bioIO.GXF.gxfTree;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

/**
 * Builds the parent-child tree of a whole GFF3/GTF file, keeping each node's original line keyed
 * by its ID. GTF records are linked through their gene_id/transcript_id, renamed to ID/Parent as
 * GXFconverter does.
 */
public class BuildGxfTree {
    private File inGxfFile;
    private GXFReader gr;
    private WonderfulTree wft = new WonderfulTree();
    //Each Node->the original record line of this Node
    private HashMap<String, String> curGXFMap = new HashMap<String, String>();

    public void setInGxfFile(File inGxfFile) {
        this.inGxfFile = inGxfFile;
    }

    public GXFReader getGr() {
        return gr;
    }

    public WonderfulTree getWft() {
        return wft;
    }

    public HashMap<String, String> getCurGXFMap() {
        return curGXFMap;
    }

    public void buildTree() throws IOException {
        // Each call opens a new reader. wft and curGXFMap are not reset, so a second buildTree
        // call adds to the same tree and map.
        gr = new GXFReader(inGxfFile);
        GXFconverter gc = null;
        if (gr.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF) {
            // Only GTF records are converted, so records of both formats reach the loop below with
            // ID and Parent tags.
            gc = new GXFconverter();
        }
        // Records with no usable or a repeated ID are named "Node.N", each with its own N.
        int fakeCounts = 0;
        while (gr.hasNext()) {
            GXF curGxf = gr.getNext();
            if (gc != null) {
                gc.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            String parentName;
            if (!curAttr.containsKey("Parent") || curAttr.get("Parent").isEmpty()) {
                // Records without Parent hang from the single node "Root".
                parentName = "Root";
            } else {
                // Only the first Parent is used.
                parentName = curAttr.get("Parent").iterator().next();
            }
            // The literal ID text "null" counts as missing. Repeats are checked against curGXFMap,
            // so the first line with an ID keeps the real name and later lines with that ID become
            // Node.N.
            String childName;
            // A repeated ID (a CDS on several lines, as GFF3 writes it) gets its own node too, so
            // every line of it is kept.
            if (!curAttr.containsKey("ID") || curAttr.get("ID").isEmpty()
                    || curAttr.get("ID").iterator().next().equals("null")
                    || curGXFMap.containsKey(curAttr.get("ID").iterator().next())) {
                childName = "Node." + fakeCounts;
                fakeCounts++;
            } else {
                childName = curAttr.get("ID").iterator().next();
            }
            wft.addRelation(parentName, childName);
            // Keyed by node name, so a Node.N key holds the line of the record that was given that
            // name.
            curGXFMap.put(childName, curGxf.getOriginalRegord());
        }
        gr.close();
    }
}
