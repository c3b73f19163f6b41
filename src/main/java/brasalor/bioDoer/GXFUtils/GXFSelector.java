package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.GXF.gxfTree.BuildGxfTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

/**
 * Selects gene models from a GFF3/GTF file: the records of the listed IDs with their children, as
 * GXFfilter keeps them, and the records above them in the file's tree (the gene of a listed mRNA),
 * as BuildGxfTree links them. Kept lines are written as they stand in the input, in input order.
 * GTF records are linked by transcript_id and gene_id, as GXFconverter renames them.
 */
public class GXFSelector {

    public static void process(File inGXF, File outGXF, HashSet<String> idList) throws IOException {
        // The listed records and their children.
        File childrenGXF = File.createTempFile("TBtools", ".selectedGXF");
        GXFfilter gf = new GXFfilter();
        gf.setInGXF(inGXF);
        gf.setOutGXF(childrenGXF);
        gf.setIDList(idList);
        gf.process();
        HashSet<String> keptLines = new HashSet<String>();
        BufferedReader br = new BufferedReader(new FileReader(childrenGXF));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            keptLines.add(inLine);
        }
        br.close();
        childrenGXF.delete();

        BuildGxfTree bgt = new BuildGxfTree();
        bgt.setInGxfFile(inGXF);
        bgt.buildTree();
        HashSet<String> ancestors = new HashSet<String>();
        addAncestors(bgt.getWft(), "Root", new ArrayList<String>(), idList, ancestors);

        GXFReader gxfReader = new GXFReader(inGXF);
        GXFconverter gxfConvert = null;
        if (gxfReader.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF) {
            gxfConvert = new GXFconverter();
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outGXF));
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (gxfConvert != null) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashSet<String> curIds = curGxf.getAttributes().get("ID");
            if (keptLines.contains(curGxf.getOriginalRegord())
                    || (curIds != null && !curIds.isEmpty() && ancestors.contains(curIds.iterator().next()))) {
                bw.write(curGxf.getOriginalRegord());
                bw.newLine();
            }
        }
        gxfReader.close();
        bw.close();
    }

    /**
     * Walks down the tree from the node; the nodes on the way to a listed ID are its ancestors.
     * A node already on the way is not entered again, so a cyclic file ends.
     */
    private static void addAncestors(WonderfulTree wft, String node, ArrayList<String> path, HashSet<String> idList,
            HashSet<String> ancestors) {
        if (idList.contains(node)) {
            for (String curNode : path) {
                if (!curNode.equals("Root")) {
                    ancestors.add(curNode);
                }
            }
        }
        LinkedHashSet<String> children = wft.getDirectChildrenList(node);
        if (children == null || path.contains(node)) {
            return;
        }
        path.add(node);
        for (String child : children) {
            addAncestors(wft, child, path, idList, ancestors);
        }
        path.remove(path.size() - 1);
    }
}
