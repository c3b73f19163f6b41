/*
 * Sorts a GTF or GFF3 annotation file and writes it out as GFF3. An external merge sort first
 * orders the lines by chromosome, then by start ascending and end descending, with '#' lines on
 * top. The sorted temp file is then read record by record, GTF records are converted to GFF3, and
 * consecutive records on one chromosome with overlapping or touching coordinates are collected
 * into a block. sortByPretty builds each block into an ID/Parent tree and writes it depth-first,
 * while sortByPrettyOld sorts each block with a multi-key comparator. The fields node2info and wft
 * are replaced by sortAndWriteGxfBlock and read by nodeBlock2Text and curComp, so a block must be
 * loaded before nodeBlock2Text is called.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import com.google.code.externalsorting.ExternalSort;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.GXF.gxfTree.BuildLocalGxfTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

public class GXFSort {

    private final String headerStartString = "#";
    private final int chrColIndex = 0;
    private final int startPosIndex = 3;

    private final int endPosIndex = 4;
    private final String colSeparator = "\t";

    /**
     * find() matches a substring anywhere and ignores case, so any feature name containing "gene"
     * or "mRNA" counts as a grouping feature; "transcript" must end at a word boundary.
     */
    private final Pattern validGroupingPattern = Pattern.compile("(?:mRNA)|(?:transcript\\b)|(?:gene)", Pattern.CASE_INSENSITIVE);
    /**
     * "cds" and "utr" match anywhere in the name, so "five_prime_UTR" and "CDS" both match; "exon"
     * must end at a word boundary.
     */
    private final Pattern validCdsExonPattern = Pattern.compile("(?:cds)|(?:exon\\b)|(?:utr)", Pattern.CASE_INSENSITIVE);
    /**
     * Keys are lower case, and the rank is used only when both compared features have an entry;
     * any other pair falls back to a plain string comparison.
     */
    HashMap<String, Integer> featureRank = new HashMap<>();

    /**
     * A lower rank sorts earlier, so within one ID group the order is gene, mRNA, transcript,
     * exon, five_prime_utr, cds, three_prime_utr.
     */
    public GXFSort() {
        featureRank.put("gene", 1);
        featureRank.put("mrna", 2);
        featureRank.put("transcript", 3);
        featureRank.put("exon", 4);
        featureRank.put("five_prime_utr", 5);
        featureRank.put("cds", 6);
        featureRank.put("three_prime_utr", 7);
    }


    /**
     * 将输入的GTF/GFF3文件先按位置排序，再按基因模型的树形结构输出
     * ==========================================================================
     * <1> 完成GFF文件的读入和排序，重点考虑GTF文件转换，输出GFF3文件
     * ==========================================================================
     *
     * @param inFile  gtf/gff3，无序文件
     * @param outFile gff3，有序文件
     * @throws IOException 读写文件失败时
     */
    public void sortByPretty(File inFile, File outFile) throws IOException {
        // The position-sorted copy is put in the output's directory and deleted once it has been
        // read.
        File posSorted = File.createTempFile("TBtools", ".GxfPosSorted", outFile.getParentFile());
        sortByPos(inFile, posSorted);

        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        bw.write("##gff-version 3");
        bw.newLine();
        GXFReader gxfReader = new GXFReader(posSorted);
        // The format is guessed from the sorted copy, and one converter is shared by every record
        // when it is GTF.
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }

        String preChr = "";

        // With these start values, the first record finds the list empty, so the chromosome branch
        // is skipped; then MIN_VALUE < start sends it to the gap branch, which flushes the empty
        // list as a no-op and sets the range to that record's own start and end.
        long curStartRange = Long.MAX_VALUE;
        long curEndRange = Long.MIN_VALUE;
        // The list holds text lines, not GXF objects; a GTF record's line is replaced by its
        // GFF3 form after conversion, so the tree is built from ID/Parent and GFF3 is written.
        ArrayList<String> gxfLines = new ArrayList();
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
                // The stored text is rebuilt from the converted fields, so the tree builder sees
                // GFF3 ID/Parent attributes instead of the GTF attribute text.
                curGxf.setOriginalRegord(gff3Line(curGxf));
            }
            // parseLong throws NumberFormatException on a non-numeric coordinate, which aborts the
            // whole sort.
            long start = Long.parseLong(curGxf.getStart());
            long end = Long.parseLong(curGxf.getEnd());

            /**
             * 跨度大于1Mbp的一般情况是有问题的，将不予参与排序
             */
            if (Math.abs(start - end) > 1000000 && !validGroupingPattern.matcher(curGxf.getFeature()).find()) {
                // Example: an exon at 1..1,500,000 spans 1,499,999 > 1,000,000, so it is written
                // at once, ahead of the block still being collected; a gene of the same span stays
                // in the block.
                bw.write(curGxf.getOriginalRegord());
                bw.newLine();
                continue;
            }
            // A new chromosome always closes the current block, even if the coordinates would
            // overlap.
            if (!preChr.equals(curGxf.getChrId()) && !gxfLines.isEmpty()) {
                sortAndWriteGxfBlock(gxfLines, bw);
                gxfLines.clear();
                curStartRange = start;
                curEndRange = end;
            } else if (curEndRange < start) {
                sortAndWriteGxfBlock(gxfLines, bw);
                gxfLines.clear();
                curStartRange = start;
                curEndRange = end;
            } else {
                // Extends the block's range to cover the record; since input is start-sorted,
                // usually only the end grows.
                if (curStartRange > start) {
                    curStartRange = start;
                }
                if (curEndRange < end) {
                    curEndRange = end;
                }
            }

            preChr = curGxf.getChrId();
            // The record is added after any flush, so it becomes the first member of the new
            // block.
            gxfLines.add(curGxf.getOriginalRegord());
        }
        posSorted.delete();
        // The last block has no following record to close it, so it is flushed here.
        sortAndWriteGxfBlock(gxfLines, bw);
        gxfReader.close();
        bw.close();
    }

    // A converted record as one GFF3 line, attributes as "ID=a;Parent=b,c", as Gff3Writer writes it.
    private String gff3Line(GXF gxf) {
        // The eight fixed columns are joined by tabs in GFF3 order, then the attributes follow in
        // the map's key order.
        StringBuilder sb = new StringBuilder();
        sb.append(gxf.getChrId()).append("\t").append(gxf.getSource()).append("\t").append(gxf.getFeature()).append("\t")
                .append(gxf.getStart()).append("\t").append(gxf.getEnd()).append("\t").append(gxf.getScore()).append("\t")
                .append(gxf.getStrand()).append("\t").append(gxf.getPhase()).append("\t");
        // Example: ID=[g1] and Parent=[a, b] give "ID=g1;Parent=a,b;", whose trailing ';' is then
        // removed.
        for (String curKey : gxf.getAttributes().keySet()) {
            sb.append(curKey).append("=").append(String.join(",", gxf.getAttributes().get(curKey))).append(";");
        }
        // Removes the last ';'; with no attributes, it removes the tab after the phase column
        // instead.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * 将输入的GTF/GFF3文件先按位置排序，再按ID、Feature等规则排序输出
     * ==========================================================================
     * <1> 完成GFF文件的读入和排序，重点考虑GTF文件转换，输出GFF3文件
     * ==========================================================================
     *
     * @param inFile  gtf/gff3，无序文件
     * @param outFile gff3，有序文件
     * @throws IOException 读写文件失败时
     */
    public void sortByPrettyOld(File inFile, File outFile) throws IOException {
        File posSorted = File.createTempFile("TBtools", ".GxfPosSorted", outFile.getParentFile());
        sortByPos(inFile, posSorted);

        // The writer formats GXF objects itself, so no per-record line rebuilding is needed on
        // this path.
        Gff3Writer gff3Bw = new Gff3Writer(outFile);

        GXFReader gxfReader = new GXFReader(posSorted);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }

        String preChr = "";

        long curStartRange = Long.MAX_VALUE;
        long curEndRange = Long.MIN_VALUE;
        // Holds parsed records rather than text, because the block comparator reads attributes and
        // features directly.
        ArrayList<GXF> gxfBlock = new ArrayList();
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            long start = Long.parseLong(curGxf.getStart());
            long end = Long.parseLong(curGxf.getEnd());

            /**
             * 跨度大于1Mbp的一般情况是有问题的，将不予参与排序
             */
            if (Math.abs(start - end) > 1000000 && !validGroupingPattern.matcher(curGxf.getFeature()).find()) {
                // Same oversized-span rule as sortByPretty: written unsorted, ahead of the current
                // block.
                gff3Bw.writeOneGff3Record(curGxf);
                continue;
            }
            if (!preChr.equals(curGxf.getChrId()) && !gxfBlock.isEmpty()) {
                sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);
                gxfBlock.clear();
                curStartRange = start;
                curEndRange = end;
            } else if (curEndRange < start) {
                sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);
                gxfBlock.clear();
                curStartRange = start;
                curEndRange = end;
            } else {
                if (curStartRange > start) {
                    curStartRange = start;
                }
                if (curEndRange < end) {
                    curEndRange = end;
                }
            }

            preChr = curGxf.getChrId();
            gxfBlock.add(curGxf);
        }
        posSorted.delete();

        // Flushes the final block, which no later record triggers.
        sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);
        gxfReader.close();

        gff3Bw.close();
    }

    /**
     * Static, so after the first missing-ID warning no instance prints it again in this JVM.
     */
    static boolean softwarning = false;
    /**
     * Maps each node name of the current block to its full GFF3 line; replaced on every block.
     */
    private HashMap<String, String> node2info;

    private WonderfulTree wft = new WonderfulTree();


    /**
     * Orders node names by column index 3 (start) of their stored lines; a name absent from
     * node2info makes get return null and throws NullPointerException.
     */
    Comparator curComp = new Comparator<String>() {
        @Override
        public int compare(String t, String t1) {
            long s1 = Long.parseLong(node2info.get(t).split("\t")[3]);
            long s2 = Long.parseLong(node2info.get(t1).split("\t")[3]);
            if (s1 > s2) {
                return 1;
            } else if (s1 < s2) {
                return -1;
            } else {
                return 0;
            }
        }
    };


    /**
     * Passed to ExternalSort as the upper limit on temporary chunk files.
     */
    public static final int DEFAULTMAXTEMPFILES = 1024;

    // 将一个区块内的记录构建成树，按树形结构写出
    private void sortAndWriteGxfBlock(ArrayList<String> gxfBlock, BufferedWriter gw) throws IOException {
        // Needed because the first record always triggers a flush of the still-empty list.
        if (gxfBlock.isEmpty()) {
            return;
        }

        BuildLocalGxfTree blgt = new BuildLocalGxfTree();
        blgt.buildTreeFromLines(gxfBlock);
        // Both fields are swapped together so that nodeBlock2Text and curComp see only this
        // block's nodes.
        node2info = blgt.getCurGXFMap();
        wft = blgt.getWft();

        ArrayList<String> curNodeChildren = new ArrayList<>();
        ArrayList<String> sortedKey = new ArrayList<>();
        sortedKey.addAll(node2info.keySet());
        Collections.sort(sortedKey, curComp);

        // Output order follows the tree's basal nodes, with each subtree written before the next
        // base.
        LinkedHashSet<String> root = wft.getBasalNodes();
        for (String curBase : root) {
            nodeBlock2Text(curBase, gw);
        }
    }

    /**
     * Writes a subtree in pre-order: each child's line is written, then its own children. The node
     * passed in is never written here, because the caller has already written it.
     */
    public void nodeBlock2Text(String curNode, BufferedWriter bw) throws IOException {
        // "Root" and names missing from node2info, such as Parent values with no record of their
        // own, have no line to print, so only their children are written.
        if (curNode.equals("Root")) {
            for (String curRootChild : wft.getDirectChildrenList(curNode)) {
                bw.write(node2info.get(curRootChild));
                bw.newLine();
                nodeBlock2Text(curRootChild, bw);
            }
        } else if (!node2info.containsKey(curNode)) {
            for (String curRootChild : wft.getDirectChildrenList(curNode)) {
                bw.write(node2info.get(curRootChild));
                bw.newLine();
                nodeBlock2Text(curRootChild, bw);
            }
        } else {
            // Column 6 is the strand, compared against each child's strand.
            String[] cols = node2info.get(curNode).split("\t");
            String strand = cols[6];
            LinkedHashSet<String> curNodeList = wft.getDirectChildrenList(curNode);
            // A node with no children needs no output, since its line was written by the caller.
            if (curNodeList == null) {

            } else {
                for (String childNode : curNodeList) {

                    // A child must have an entry in node2info, or split is called on null and
                    // throws NullPointerException.
                    String childrenStrand = node2info.get(childNode).split("\t")[6];
                    if (!strand.equals(childrenStrand)) {
                        // A strand mismatch is only reported; the child is still written in place.
                        System.err.println("[Warning Exception]: Strand Flag [+|-] is inconsisitent in gene model.\n" +
                                "=======================================================\n" +
                                node2info.get(curNode) + "\n" +
                                node2info.get(childNode) +
                                "\n" + "=======================================================\n");
                    }
                    bw.write(node2info.get(childNode));
                    bw.newLine();
                    if (wft.getDirectChildrenList(childNode) == null) {

                    } else {
                        nodeBlock2Text(childNode, bw);
                    }
                }
            }
        }
    }


    // 将一个区块内的记录按 chrId、ID/Parent、Feature、位置、source 排序后写出
    private void sortAndWriteGxfBlockOld(ArrayList<GXF> gxfBlock, Gff3Writer gw) throws IOException {
        // Any exception from the comparator, such as a bad coordinate or Collections.sort's
        // IllegalArgumentException on an inconsistent ordering, is caught; the block is dumped to
        // stderr and still written in its current order.
        try {
            Collections.sort(gxfBlock, new Comparator<GXF>() {
                @Override
                public int compare(GXF t1, GXF t2) {
                    /**
                     * 首先按照 chrId 正向排序
                     */
                    int chrComp = t1.getChrId().compareTo(t2.getChrId());
                    if (chrComp != 0) {
                        return chrComp;
                    }
                /**
                 * 然后按照 ID 或 Parent 排序
                 */

                    ArrayList<String> t1_idList = new ArrayList<>();

                    // Grouping features are keyed by ID and CDS/exon/UTR by Parent, so transcript
                    // ID=t1 and its exons with Parent=t1 share the key t1; other features use
                    // both.
                    if (validGroupingPattern.matcher(t1.getFeature()).find()) {
                        if (t1.getAttributes().containsKey("ID")) {
                            t1_idList.addAll(t1.getAttributes().get("ID"));
                        }
                    } else if (validCdsExonPattern.matcher(t1.getFeature()).find()) {
                        if (t1.getAttributes().containsKey("Parent")) {
                            t1_idList.addAll(t1.getAttributes().get("Parent"));
                        }
                    } else {
                        if (t1.getAttributes().containsKey("ID")) {
                            t1_idList.addAll(t1.getAttributes().get("ID"));
                        }
                        if (t1.getAttributes().containsKey("Parent")) {
                            t1_idList.addAll(t1.getAttributes().get("Parent"));
                        }
                    }


                    ArrayList<String> t2_idList = new ArrayList<>();
                    if (validGroupingPattern.matcher(t2.getFeature()).find()) {
                        if (t2.getAttributes().containsKey("ID")) {
                            t2_idList.addAll(t2.getAttributes().get("ID"));
                        }
                    } else if (validCdsExonPattern.matcher(t2.getFeature()).find()) {
                        if (t2.getAttributes().containsKey("Parent")) {
                            t2_idList.addAll(t2.getAttributes().get("Parent"));
                        }
                    } else {
                        if (t2.getAttributes().containsKey("ID")) {
                            t2_idList.addAll(t2.getAttributes().get("ID"));
                        }
                        if (t2.getAttributes().containsKey("Parent")) {
                            t2_idList.addAll(t2.getAttributes().get("Parent"));
                        }
                    }

                    // A record with keys sorts before one without; if neither has keys, ordering
                    // falls through to the feature.
                    if (!(t1_idList.isEmpty() && t2_idList.isEmpty())) {
                        if (t1_idList.isEmpty()) {
                            return 1;
                        } else if (t2_idList.isEmpty()) {
                            return -1;
                        } else if (!(t1_idList.isEmpty() || t2_idList.isEmpty())) {
                            // Only the alphabetically smallest key of each record is compared.
                            Collections.sort(t1_idList);
                            Collections.sort(t2_idList);

                            int idComp = t1_idList.get(0).compareTo(t2_idList.get(0));
                            if (idComp != 0) {

                                // Example: keys "g1.gene" and "g1" compare unequal, but "g1.gene"
                                // is forced first, so a gene keyed "X.gene" precedes records keyed
                                // "X".
                                if (t1_idList.get(0).equals(t2_idList.get(0) + ".gene")) {
                                    return -1;
                                } else if (t2_idList.get(0).equals(t1_idList.get(0) + ".gene")) {
                                    return 1;
                                }
                                return idComp;
                            }
                        }
                    }


                /**
                 * 按照 Feature 进行排序
                 */
                    int featureComp = t1.getFeature().compareTo(t2.getFeature());
                    if (featureComp != 0) {
                        String feature_1 = t1.getFeature().toLowerCase();
                        String feature_2 = t2.getFeature().toLowerCase();
                        if (featureRank.get(feature_1) != null && featureRank.get(feature_2) != null) {
                            return featureRank.get(feature_1).compareTo(featureRank.get(feature_2));
                        } else {

                            return featureComp;

                        }
                    }
                /**
                 * 按照 start 进行排序
                 */
                    int startComp = Long.compare(Long.parseLong(t1.getStart()), Long.parseLong(t2.getStart()));
                    if (startComp != 0) {
                        return startComp;
                    }

                /**
                 * 按照 end 进行排序
                 */
                    int endComp = Long.compare(Long.parseLong(t1.getEnd()), Long.parseLong(t2.getEnd()));
                    if (endComp != 0) {
                        return endComp;
                    }

                /**
                 * 按照 source 进行排序
                 */
                    int sourceComp = t1.getSource().compareTo(t2.getSource());
                    if (sourceComp != 0) {
                        return sourceComp;
                    }

                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            System.err.println("=================");
            for (GXF curGf : gxfBlock) {
                System.err.println(curGf.getOriginalRegord());
            }
            System.err.println("=================");
        }

        for (GXF curGxf : gxfBlock) {

            // Only the first record that lacks both ID and Parent triggers the warning; every
            // record is written regardless.
            if (!curGxf.getAttributes().containsKey("ID") && !curGxf.getAttributes().containsKey("Parent") && !softwarning) {
                System.err.println("[Warning]: Soft Exception: Feature without ID or Parent Attribute. Please check [" + curGxf.getOriginalRegord() + "]");
                softwarning = true;
            }

            gw.writeOneGff3Record(curGxf);
        }
    }

    // 按染色体、起始位置排序；起始相同时较长的记录在前
    public void sortByPos(File inFile, File outFile) throws IOException {

        // Header lines go first, then chromosome and start; at equal starts the longer feature
        // comes first, so a parent usually precedes its children.
        sortSolution(inFile, outFile, new Comparator<String>() {
            @Override
            public int compare(String r1, String r2) {
                // 1) 如果有头file开头，向上移

                if (r1.startsWith(headerStartString) && r2.startsWith(headerStartString)) {
                    return 0;
                }
                if (r1.startsWith(headerStartString)) {
                    return -1;
                }
                if (r2.startsWith(headerStartString)) {
                    return 1;
                }
                // Data lines need at least five tab-separated columns, or indexing the end column
                // throws ArrayIndexOutOfBoundsException.
                String[] preCols = r1.split(colSeparator);
                String[] nextCols = r2.split(colSeparator);

                // 2) 首先对[染色体ID]进行排序
                int chrComp = preCols[chrColIndex].compareTo(nextCols[chrColIndex]);
                if (chrComp > 0) {
                    return 1;
                } else if (chrComp < 0) {
                    return -1;
                }

                // 3) 次级排序指标为[染色体上序列位置]
                if (Long.parseLong(preCols[startPosIndex]) > Long.parseLong(nextCols[startPosIndex])) {
                    return 1;
                } else if (Long.parseLong(preCols[startPosIndex]) < Long.parseLong(nextCols[startPosIndex])) {
                    return -1;
                } else if (Long.parseLong(preCols[endPosIndex]) > Long.parseLong(nextCols[endPosIndex])) {

                    return -1;
                } else if (Long.parseLong(preCols[endPosIndex]) < Long.parseLong(nextCols[endPosIndex])) {
                    return 1;
                }

                return 0;
            }
        });
    }

    // 借助外部排序对大文件按给定比较器排序
    private void sortSolution(File inFile, File outFile, Comparator<String> specificCpmparator) throws IOException {

        final List<File> l;

        // Read buffer of 50 MiB over the input file.
        final int readBufferedChunkSize = 50 * 1024 * 1024;
        // Memory budget of 4 GiB handed to ExternalSort for sizing each in-memory chunk.
        long maxMemory = 4294967296L;
        int maxtmpfiles = DEFAULTMAXTEMPFILES;
        Charset cs = Charset.defaultCharset();
        // Duplicate lines are kept, and no lines are skipped as headers, so '#' lines are ordered
        // by the comparator alone.
        boolean distinct = false;
        int skipHeaderLines = 0;
        boolean usegzip = false;
        boolean verbose = false;
        // Chunk files are written in the output's directory.
        File tempFileStore = outFile.getParentFile().getAbsoluteFile();
        Comparator<String> comparator = specificCpmparator;


        BufferedReader br = new BufferedReader(new FileReader(inFile), readBufferedChunkSize);
        // Splits the input into sorted chunk files, each sorted in memory with the given
        // comparator.
        l = ExternalSort.sortInBatch(br, inFile.length(), comparator, maxtmpfiles, maxMemory, cs, tempFileStore, distinct, skipHeaderLines, usegzip);
        if (verbose) {
            System.out.println("created " + l.size() + " tmp files");
        }
        // Merges the chunks into outFile with the same comparator; the false argument makes it
        // overwrite rather than append.
        ExternalSort.mergeSortedFiles(l, outFile, comparator, cs, distinct, false, usegzip);
    }

    public static void main(String[] args) throws IOException {

        // Runs the tree-ordered sort on a fixed input path, writing beside it with a ".sorted"
        // suffix.
        GXFSort gs = new GXFSort();
        gs.sortByPretty(new File("C:\\Users\\sampleuser\\Desktop\\IHRC会议\\PPT收集与编号\\KT_LED页PPT\\KT_LED页PPT\\15号下午\\功能精选与演示\\03. GXF Sequences Extract\\TBtools2919636025779205006.deDupGXF"),
                new File("C:\\Users\\sampleuser\\Desktop\\IHRC会议\\PPT收集与编号\\KT_LED页PPT\\KT_LED页PPT\\15号下午\\功能精选与演示\\03. GXF Sequences Extract\\TBtools2919636025779205006.deDupGXF.sorted"));
    }
}
