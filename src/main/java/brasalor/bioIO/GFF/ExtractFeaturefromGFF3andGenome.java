/*
 * Builds FASTA records for one GFF3 feature type. It groups that feature's records by chromosome
 * plus the first value of a chosen attribute, and each group becomes one record. For each group it
 * cuts every piece out of the genome, joins the pieces in sorted order and can add lowercase
 * flanking bases on either side. Minus-strand groups are then reverse-complemented. preProcess
 * only lists the feature/attribute-key pairs present, to help choose the arguments. process
 * re-reads the GFF3, loads or builds a reformatted genome copy and index through the shared
 * extractor, and writes the output file.
 */
package brasalor.bioIO.GFF;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.GXF.GXF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;

/**
 * Callers set the file paths and options through the setters, may call preProcess to list choices,
 * then call process and finally close, which releases the extractor that process initialized.
 */
public class ExtractFeaturefromGFF3andGenome {

    public int getPreProcessCount() {
        return preProcessCount;
    }

    public void setPreProcessCount(int preProcessCount) {
        this.preProcessCount = preProcessCount;
    }

    public String getGff3File() {
        return Gff3File;
    }

    public void setGff3File(String Gff3File) {
        this.Gff3File = Gff3File;
    }

    public String getOutFeatureFile() {
        return outFeatureFile;
    }

    public void setOutFeatureFile(String outFeatureFile) {
        this.outFeatureFile = outFeatureFile;
    }

    public String getInGenome() {
        return inGenome;
    }

    public void setInGenome(String inGenome) {
        this.inGenome = inGenome;
    }

    public int getMaxFeatureSize() {
        return maxFeatureSize;
    }

    public void setMaxFeatureSize(int maxFeatureSize) {
        this.maxFeatureSize = maxFeatureSize;
    }

    /**
     * An empty string leaves the current limit unchanged, so an unset command-line option keeps
     * the unbounded default. Non-numeric text throws NumberFormatException.
     */
    public void setMaxFeatureSize(String maxFeatureSize) {
        if (!maxFeatureSize.isEmpty()) {
            this.maxFeatureSize = Integer.parseInt(maxFeatureSize);
        }
    }

    public int getMinFearureSize() {
        return minFearureSize;
    }

    public void setMinFearureSize(int minFearureSize) {
        this.minFearureSize = minFearureSize;
    }

    /**
     * Same rule as the String form of setMaxFeatureSize: empty text keeps the current minimum.
     */
    public void setMinFearureSize(String minFearureSize) {
        if (!minFearureSize.isEmpty()) {
            this.minFearureSize = Integer.parseInt(minFearureSize);
        }
    }

    public int getUpStreamBases() {
        return UpStreamBases;
    }

    public void setUpStreamBases(int UpStreamBases) {
        this.UpStreamBases = UpStreamBases;
    }

    public int getDownStreamBases() {
        return DownStreamBases;
    }

    public void setDownStreamBases(int DownStreamBases) {
        this.DownStreamBases = DownStreamBases;
    }

    public boolean isOnlyUpOrDownStreamBases() {
        return onlyUpOrDownStreamBases;
    }

    public void setOnlyUpOrDownStreamBases(boolean onlyUpOrDownStreamBases) {
        this.onlyUpOrDownStreamBases = onlyUpOrDownStreamBases;
    }

    public boolean isAddUpDownN() {
        return addUpDownN;
    }

    public void setAddUpDownN(boolean addUpDownN) {
        this.addUpDownN = addUpDownN;
    }
    /**
     * Caps how many GFF3 records preProcess reads; the default effectively means the whole file.
     */
    private int preProcessCount = Integer.MAX_VALUE;
    private String Gff3File = "";
    private String outFeatureFile = "";
    private String inGenome = "";
    /**
     * Together with the MIN_VALUE minimum below, the defaults mean groups are not filtered by
     * piece count.
     */
    private int maxFeatureSize = Integer.MAX_VALUE;
    private int minFearureSize = Integer.MIN_VALUE;
    private int UpStreamBases = 0;
    private int DownStreamBases = 0;
    /**
     * When true, process skips the feature pieces themselves and writes only the flanks.
     */
    private boolean onlyUpOrDownStreamBases = false;
    /**
     * Callers that never set this get N padding, but main always passes the --addN value, which
     * defaults to false.
     */
    private boolean addUpDownN = true;
    /**
     * Shared by process, which initializes it against the genome index, and close, which releases
     * it.
     */
    SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();

    /**
     * Returns each distinct "feature<TAB>attributeKey" pair in the order first seen. The key set
     * means duplicates across records collapse to one line.
     */
    public LinkedHashSet<String> preProcess() throws IOException {
        Gff3Reader gtfReader = new Gff3Reader(new File(Gff3File));
        LinkedHashSet<String> curFeatureAndUniqueId = new LinkedHashSet<String>();
        int count = 0;
        while (gtfReader.hasNext()) {
            GXF curGff = gtfReader.getNext();
            // The count rises before the limit check, so a limit of 3 stops after exactly three
            // records, and a limit of 0 or less still reads one.
            count++;
            String curfeature = curGff.getFeature();
            for (String curPotentialId : curGff.getAttributes().keySet()) {
                // An empty attribute key is reported on stderr but still added to the result.
                if (curPotentialId.isEmpty()) {
                    System.err.println("Parent key is Empty: " + curGff.getOriginalRegord());
                }
                curFeatureAndUniqueId.add(curfeature + "\t" + curPotentialId);
            }
            if (count >= preProcessCount) {
                break;
            }
        }
        gtfReader.close();
        return curFeatureAndUniqueId;
    }

    /**
     * Returns the accumulated warnings followed by the total number of written sequences. Any
     * exception inside is printed, not thrown, so callers must read the returned text to notice a
     * failure.
     */
    public StringBuffer process(String feature, String uniqId, boolean keepAttr) {
        System.err.println(maxFeatureSize);
        System.err.println(feature + "\t" + uniqId);
        StringBuffer warningInfo = new StringBuffer();
        int extractSequenceCount = 0;
        try {
            // Groups are kept under "chr#TBtools#id" so that the same id on two chromosomes stays
            // two groups. chr2Ids lets the write loop visit groups one chromosome at a time.
            LinkedHashMap<String, ArrayList<FeatureInfo>> id2FeatureInfo = new LinkedHashMap<String, ArrayList<FeatureInfo>>();
            HashMap<String, HashSet<String>> chr2Ids = new HashMap<String, HashSet<String>>();
            Gff3Reader gtfReader = new Gff3Reader(new File(Gff3File));
            System.err.println("Start parsing gtf file...");
            String sep = "#TBtools#";
            while (gtfReader.hasNext()) {
                GXF curGff = gtfReader.getNext();
                // Only records whose feature column equals the requested feature are kept; all
                // others are dropped without a warning.
                if (!curGff.getFeature().equals(feature)) {
                    continue;
                }
                LinkedHashMap<String, LinkedHashSet<String>> curArrtubute = curGff.getAttributes();
                if (curArrtubute.containsKey(uniqId)) {
                    String chr = curGff.getChrId();
                    long start;
                    long end;
                    start = Long.parseLong(curGff.getStart());
                    end = Long.parseLong(curGff.getEnd());
                    String id = null;
                    // Only the first value of the attribute names the group, so "Parent=a,b" is
                    // grouped under "a".
                    for (String s : curArrtubute.get(uniqId)) {
                        id = s;
                        break;
                    }
                    if (id == null) {
                        warningInfo.append("Warning: found record which contain the specific Attribute withOUT any value\n").append(curGff.getOriginalRegord());
                        continue;
                    } else {
                        id = chr + sep + id;
                    }
                    String strand = curGff.getStrand();
                    FeatureInfo fi = new FeatureInfo();
                    fi.setStart(start);
                    fi.setEnd(end);
                    fi.setStrand(strand);
                    // The raw record line is stored so its attributes can be re-parsed and merged
                    // when the group is written.
                    if (keepAttr) {
                        fi.setAttributes(curGff.getOriginalRegord());
                    }
                    if (id2FeatureInfo.containsKey(id)) {
                        id2FeatureInfo.get(id).add(fi);
                    } else {
                        ArrayList<FeatureInfo> newArr = new ArrayList<FeatureInfo>();
                        newArr.add(fi);
                        id2FeatureInfo.put(id, newArr);
                    }
                    if (chr2Ids.containsKey(chr)) {
                        chr2Ids.get(chr).add(id);
                    } else {
                        HashSet<String> newHash = new HashSet<String>();
                        newHash.add(id);
                        chr2Ids.put(chr, newHash);
                    }
                } else {
                    warningInfo.append("Warning: found record dos not contain the specific Attribute \n").append(curGff.getOriginalRegord());
                }

            }

            // A genome previously formatted by this code is reused through its ".TBtools.fa" and
            // ".TBtools.fa.fai" files. Otherwise a copy with 60-base lines and its index are
            // written next to the input first.
            String inFastaFile = inGenome;
            if (new File(inFastaFile + ".TBtools.fa.fai").exists()) {
                seaf.initialize(inFastaFile + ".TBtools.fa", inFastaFile + ".TBtools.fa.fai");
                System.err.println("Found Formated TBtools.fa and .fai file, skipping index building....");
            } else {
                System.err.println("Format input fasta file and build index....");
                MakeFastaIndex.FormatBigFastaFileAndMakeIndex(new File(inFastaFile), 60, new File(inFastaFile + ".TBtools.fa"));
                String inFa = inFastaFile + ".TBtools.fa";
                String inFAindex = inFastaFile + ".TBtools.fa.fai";
                seaf.initialize(inFa, inFAindex);
            }
            seaf.setZeroStart(true); // extraction coordinates below are zero-based
            System.err.println("Start extracting Feature sequences...");
            // Checks the parent directory of the absolute output path so a relative name like
            // "out.fa" resolves to the working directory. The thrown exception ends processing
            // through the catch below.
            if (!(new File(new File(outFeatureFile).getAbsolutePath())).getParentFile().canWrite()) {
                throw new Exception("Can't write into " + outFeatureFile);
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(outFeatureFile));     //输出流
            HashMap<String, FAindex> curFaIndexHash = seaf.getFaIndex();
            Iterator<String> allChrIter = curFaIndexHash.keySet().iterator();

            while (allChrIter.hasNext()) {
                String curId = allChrIter.next();
                // FASTA ids such as "chr1 assembled" reduce to "chr1", which is the form matched
                // against GFF3 chromosome names.
                String curFormattedId = curId.replaceAll("(\\S+).*", "$1");    //去除注释
                System.err.println("Processing sequences " + curFormattedId + "...");
                // GFF3 chromosomes with no matching FASTA entry are never visited, so their groups
                // are skipped without a warning.
                if (chr2Ids.containsKey(curFormattedId)) {
                    HashSet<String> curUniqIdArr = chr2Ids.get(curFormattedId); //根据染色体获取到该染色体上对应的基因id
                    for (String curUniqId : curUniqIdArr) {
                        StringBuilder mergedAttString = new StringBuilder();
                        ArrayList<FeatureInfo> curFtArr = id2FeatureInfo.get(curUniqId);
                        // Splitting "chr1#TBtools#gene1" yields ["chr1","gene1"], and index 1 is
                        // the plain id used in the header.
                        curUniqId = curUniqId.split(sep)[1]; //Get the real id
                        // The limits count pieces per group. For example, maxFeatureSize 1 keeps
                        // only groups with a single record, such as single-exon transcripts when
                        // the feature is exon.
                        if (curFtArr.size() > maxFeatureSize || curFtArr.size() < minFearureSize) {
                            continue;
                        }
                        FeatureInfo[] curFeature = new FeatureInfo[curFtArr.size()];
                        int index = 0;
                        HashMap<String, LinkedHashSet<String>> mergedAtt = new HashMap<String, LinkedHashSet<String>>();
                        for (FeatureInfo f : curFtArr) {
                            curFeature[index] = f;
                            index++;
                            if (keepAttr) { //获取源gff3的属性，并且合并gff3的属性
                                // Values from all pieces are merged per tag into ordered sets, so
                                // a value shared by several pieces appears once. The tags come
                                // from a HashMap, so their output order is not fixed.
                                LinkedHashMap<String, LinkedHashSet<String>> attributes = gtfReader.parseOneString(f.getAttributes()).getAttributes();
                                for (String curAttTag : attributes.keySet()) {
                                    if (mergedAtt.containsKey(curAttTag)) {
                                        for (String attrValue : attributes.get(curAttTag)) {
                                            mergedAtt.get(curAttTag).add(attrValue);
                                        }
                                    } else {
                                        LinkedHashSet<String> newHash = new LinkedHashSet<>();
                                        for (String attrValue : attributes.get(curAttTag)) {
                                            newHash.add(attrValue);
                                        }
                                        mergedAtt.put(curAttTag, newHash);
                                    }
                                }
                            }
                        }
                        // write merged attributes as tag=value1,value2 separated by tabs
                        for (String curTag : mergedAtt.keySet()) {
                            mergedAttString.append(curTag);
                            mergedAttString.append("=");
                            for (String curValue : mergedAtt.get(curTag)) {
                                mergedAttString.append(curValue);
                                mergedAttString.append(",");
                            }
                            // Drops the trailing comma after the last value; each tag entry ends
                            // with a tab, and the last tab is removed when the header is written.
                            mergedAttString.deleteCharAt(mergedAttString.length() - 1).append("\t");
                        }
                        // Sorted with FeatureInfo's own ordering. Everything below treats element
                        // 0 as the leftmost piece and the last element as the rightmost.
                        Arrays.sort(curFeature);   //Sort element


                        StringBuilder sb = new StringBuilder();
                        FeatureInfo firstFeature = curFeature[0];
                        boolean RevComStrand = false;
                        // The whole group takes the strand of its first piece after sorting, and
                        // that decides both flank placement and reverse complementing.
                        if (firstFeature.getStrand().equals("-")) {
                            RevComStrand = true; //如果在-链那么revCom=区反向
                            curUniqId = curUniqId + "\t-\t";
                        } else {
                            curUniqId = curUniqId + "\t+\t";
                        }
                        // Bases to the left of the group become downstream once a minus-strand
                        // sequence is reverse-complemented, so DownStreamBases is used on this
                        // side.
                        if (RevComStrand) {
                            if (DownStreamBases > 0) {   //反义链，如果设置下游
                                StringBuilder curSeq = new StringBuilder();
                                // Clipping is tested with "<= 0", so start equal to
                                // DownStreamBases is clipped at the chromosome start and no window
                                // from -1 is requested.
                                if (firstFeature.getStart() - DownStreamBases <= 0L) {
                                    if (firstFeature.getStart() == 1L) {
                                        curUniqId = curUniqId + "\tDown_Stream_Len 0 Force_Down_Stream_to_ChrLen";
                                    } else {
                                        curUniqId = curUniqId + "\tDown_Stream_Len " + firstFeature.getStart() + " Force_Down_Stream_to_ChrLen";
                                        // Near the chromosome start only the bases before the
                                        // feature are taken, and the header records the feature
                                        // start as the flank length.
                                        curSeq.append(seaf.getOneFastaSubSeq(curId, 0L, firstFeature.getStart() - 1L).getSeq().replaceAll("\\s+", "").toLowerCase());
                                    }
                                } else {
                                    curUniqId = curUniqId + "\tDown_Stream_Len " + DownStreamBases;
                                    // Uses the same (start-1, end) window convention as the
                                    // feature pieces. For start 100 and 10 bases the window is
                                    // (89, 99), which covers bases 90 to 99.
                                    curSeq.append(seaf.getOneFastaSubSeq(curId, firstFeature.getStart() - DownStreamBases - 1L, firstFeature.getStart() - 1L).getSeq().replaceAll("\\s+", "").toLowerCase());
                                }

                                // Ns go in front so the flank reaches the requested length on its
                                // outer side. For example, 4 available bases and a request of 10
                                // gives 6 Ns then the 4 bases.
                                if (addUpDownN) {
                                    for (int i = DownStreamBases - curSeq.length(); i > 0; i--) {
                                        curSeq.insert(0, 'N');
                                    }
                                }
                                sb.append(curSeq);
                            }
                        } else if (UpStreamBases > 0) {  //正义链，如果设置上游
                            StringBuilder curSeq = new StringBuilder();
                            if (firstFeature.getStart() - UpStreamBases <= 0L) {
                                if (firstFeature.getStart() == 1L) {
                                    curUniqId = curUniqId + "\tUp_Stream_Len 0 Force_Up_Stream_to_Chr_Start";
                                } else {
                                    curUniqId = curUniqId + "\tUp_Stream_Len " + firstFeature.getStart() + " Force_Up_Stream_to_Chr_Start";
                                    curSeq.append(seaf.getOneFastaSubSeq(curId, 0L, firstFeature.getStart() - 1L).getSeq().replaceAll("\\s+", "").toLowerCase());
                                }
                            } else {
                                curUniqId = curUniqId + "\tUp_Stream_Len " + UpStreamBases;
                                curSeq.append(seaf.getOneFastaSubSeq(curId, firstFeature.getStart() - UpStreamBases - 1L, firstFeature.getStart() - 1L).getSeq().replaceAll("\\s+", "").toLowerCase());
                            }

                            if (addUpDownN) {
                                for (int i = UpStreamBases - curSeq.length(); i > 0; i--) {
                                    curSeq.insert(0, 'N');
                                }
                            }
                            sb.append(curSeq);
                        }
                        // Holds the gap start(i) minus end(i-1) between consecutive pieces. For
                        // pieces 100-200 and 300-400 the list is first [100, 100]; removing the
                        // leading entry, which measures from position 0, leaves [100].
                        ArrayList<Long> featureIntervalArr = new ArrayList<Long>();
                        if (!onlyUpOrDownStreamBases){
                            long previousEndPos = 0;
                            for (FeatureInfo curF : curFeature) {
                                // Pieces keep the genome's own case and have whitespace removed,
                                // so only the flanks are lowercase.
                                sb.append(seaf.getOneFastaSubSeq(curId, curF.getStart() - 1, curF.getEnd()).getSeq().replaceAll("\\s+", ""));
                                featureIntervalArr.add(curF.getStart()-previousEndPos);
                                previousEndPos = curF.getEnd();
                            }
                            featureIntervalArr.remove(0);
                            long minStart = curFeature[0].getStart();
                            long maxEnd = curFeature[curFeature.length - 1].getEnd();
                            // The Location tag spans the first piece's start to the last piece's
                            // end, including any gaps between them.
                            mergedAttString.append("Location=").append(curFormattedId).append(":").append(minStart).append(" ").append(maxEnd).append("\t");
                        }
                        FeatureInfo lastFeature = curFeature[curFeature.length - 1];
                        // The chromosome length comes from the FASTA index and bounds the
                        // right-hand flank.
                        long curChrLen = curFaIndexHash.get(curId).getLength();
                        // On the minus strand the right side of the group is upstream after
                        // reverse complementing.
                        if (RevComStrand) {   //反向的链
                            StringBuilder curSeq = new StringBuilder();
                            if (UpStreamBases > 0) {
                                // If the flank would reach or pass the chromosome end, it is
                                // clipped to the bases that remain. When the feature already ends
                                // at the last base, no window is requested and the recorded length
                                // is 0.
                                if (lastFeature.getEnd() + UpStreamBases >= curChrLen) {
                                    curUniqId = curUniqId + "\tUp_Stream_Len " + (curChrLen - lastFeature.getEnd()) + " Force_Up_Stream_to_Chr_Start";
                                    if (lastFeature.getEnd() != curChrLen) {
                                        curSeq.append(seaf.getOneFastaSubSeq(curId, lastFeature.getEnd(), curChrLen).getSeq().replaceAll("\\s+", "").toLowerCase()); //reverse complement region
                                    }
                                } else {
                                    curUniqId = curUniqId + "\tUp_Stream_Len " + UpStreamBases;
                                    curSeq.append(seaf.getOneFastaSubSeq(curId, lastFeature.getEnd(), lastFeature.getEnd() + UpStreamBases).getSeq().replaceAll("\\s+", "").toLowerCase());
                                }

                                // Ns are appended on the right, the outer side here; after reverse
                                // complementing they end up at the start of the written sequence.
                                if (addUpDownN) {
                                    for (int i = UpStreamBases - curSeq.length(); i > 0; i--) {
                                        curSeq.append('N');
                                    }
                                }

                                sb.append(curSeq);
                            }
                        } else {  //正向链
                            StringBuilder curSeq = new StringBuilder();
                            if (DownStreamBases > 0) {
                                // Downstream on the plus strand lies to the right, clipped at the
                                // chromosome length as in the minus-strand branch.
                                if (lastFeature.getEnd() + DownStreamBases >= curChrLen) {
                                    curUniqId = curUniqId + "\tDown_Stream_Len " + (curChrLen - lastFeature.getEnd()) + " Force_Down_Stream_to_ChrLen";
                                    if (lastFeature.getEnd() != curChrLen) {
                                        curSeq.append(seaf.getOneFastaSubSeq(curId, lastFeature.getEnd(), curChrLen).getSeq().replaceAll("\\s+", "").toLowerCase());
                                    }
                                } else {
                                    curUniqId = curUniqId + "\tDown_Stream_Len " + DownStreamBases;
                                    curSeq.append(seaf.getOneFastaSubSeq(curId, lastFeature.getEnd(), lastFeature.getEnd() + DownStreamBases).getSeq().replaceAll("\\s+", "").toLowerCase());
                                }
                            }

                            // This loop runs outside the DownStreamBases check, but when that
                            // value is 0 or less the loop count is never positive, so nothing is
                            // added.
                            if (addUpDownN) {
                                for (int i = DownStreamBases - curSeq.length(); i > 0; i--) {
                                    curSeq.append('N');
                                }
                            }

                            sb.append(curSeq);
                        }

                        // With attributes the header carries the id, strand, flank labels, total
                        // length, piece count, gap list and merged tags. Without them it still
                        // carries the id, strand and flank labels. Len is measured before reverse
                        // complementing, which does not change the length.
                        if (keepAttr) {
                            bw.write(">" + curUniqId + "\tLen=" + sb.length() + "\tFeature_Counts=" + curFtArr.size() + "\tFeature_InteveralLen_Arr\t" + featureIntervalArr + "\t" + mergedAttString.deleteCharAt(mergedAttString.length() - 1).toString() + "\n");
                        } else {
                            bw.write(">" + curUniqId + "\n");
                        }
                        // Minus-strand groups are written as the reverse complement of the joined
                        // left flank, pieces and right flank.
                        if (curFeature[0].getStrand().equals("-")) {
                            Fasta tmpFa = new Fasta();
                            tmpFa.setSeq(new Fasta().setSeq(sb.toString()).getRevAndComp());
                            bw.write(tmpFa.getFormatSeq() + "\n");
                        } else {
                            bw.write((new Fasta().setSeq(sb.toString())).getFormatSeq() + "\n");
                        }
                        // Counts only records actually written; groups removed by the size filter
                        // are not counted.
                        extractSequenceCount++;
                    }
                }
            }
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure, so the returned text always ends with the count reached
            // so far.
            warningInfo.append("Extract ").append(extractSequenceCount).append(" sequences in total.");
        }
        return warningInfo;
    }

    /**
     * Call after process; before process has run, the extractor was never initialized.
     */
    public void close() throws IOException {
        seaf.close();
    }

    /**
     * Always lists the feature/attribute-key pairs on stderr. Sequences are extracted only when
     * --onlyCheck is not "true", and it defaults to "true".
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGtf", "Set input gtf file");
        ap.addArgs("--inGenome", "Set input Genome sequence");
        ap.addArgs("--outFile", "Set output file");
        ap.addArgs("--targetFeature", "Set target feature for subsequences extraction, such as 'CDS','mRNA'...");
        ap.addArgs("--targetIdTag", "Set the ID of the target feature sequences in the out put fasta file, such as 'ID','Name','Alias','Parent'...");
        ap.addArgs("--retainAttr", "Set to 'true if you want to retain all Attributes of features, which I prefer '", "true");
        ap.addArgs("--onlyCheck", "Set to 'true' if you just want to check the available feature and Uniq id", "true");
        ap.addArgs("--maxFeatureCounts", "Set if you want to filter Features that contained more features than this counts", "");
        ap.addArgs("--minFeatureCounts", "Set if you want to filter Features that contained less features than this counts", "");
        ap.addArgs("--upStreamBases", "Extract Specific Length Upstream from specific features", "0");
        ap.addArgs("--downStreamBases", "Extract Specific Length DownStream from specific features", "0");
        ap.addArgs("--onlyRetainFlank", "Only Extract Specific Upstream or Downstream Sequence from specific feature", "false");
        ap.addArgs("--addN", "Whether to add N when flank sequence is not enough", "false");
        // When argument parsing fails, the parser's error text and help text are printed instead.
        if (ap.parseArgs(args)) {
            String inGff3 = ap.getValue("--inGtf");
            String inGenome = ap.getValue("--inGenome");
            String outFile = ap.getValue("--outFile");
            String feature = ap.getValue("--targetFeature");
            String featureIdTag = ap.getValue("--targetIdTag");
            String maxFeatureCount = ap.getValue("--maxFeatureCounts");
            String minFeatureCount = ap.getValue("--minFeatureCounts");
            String upStreamBases = ap.getValue("--upStreamBases");
            String downStreamBases = ap.getValue("--downStreamBases");
            String onlyRetainFlank = ap.getValue("--onlyRetainFlank");
            boolean isRetainAttr = Boolean.parseBoolean(ap.getValue("--retainAttr"));
            boolean isOnly = Boolean.parseBoolean(ap.getValue("--onlyCheck"));
            boolean addN = Boolean.parseBoolean(ap.getValue("--addN"));
            ExtractFeaturefromGFF3andGenome Efgg = new ExtractFeaturefromGFF3andGenome();
            Efgg.setGff3File(inGff3);
            for (String curFeatureAndUniqId : Efgg.preProcess()) {
                System.err.println(curFeatureAndUniqId);
            }
            if (!isOnly) {
                Efgg.setOutFeatureFile(outFile);
                Efgg.setInGenome(inGenome);
                // The String setters are used here so an empty option keeps the unbounded
                // defaults.
                Efgg.setMaxFeatureSize(maxFeatureCount);
                Efgg.setMinFearureSize(minFeatureCount);
                // Flank lengths must be integer text; anything else throws NumberFormatException
                // out of main before extraction starts.
                Efgg.setUpStreamBases(Integer.parseInt(upStreamBases));
                Efgg.setDownStreamBases(Integer.parseInt(downStreamBases));
                Efgg.setOnlyUpOrDownStreamBases(Boolean.parseBoolean(onlyRetainFlank));
                Efgg.setAddUpDownN(addN);
                System.err.println(Efgg.process(feature, featureIdTag, isRetainAttr).toString());
            }

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
