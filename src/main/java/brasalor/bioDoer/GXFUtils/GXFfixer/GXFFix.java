/*
 * Repairs a GFF3 or GTF gene annotation and writes a sorted GFF3 file. process runs a fixed chain
 * of file-to-file passes: clean and position-sort the input, check transcript ID and Parent links,
 * call RecallmRNAFeature, derive missing UTRs, then missing exons, then missing genes, rename
 * shared CDS, exon and UTR IDs, and finish with GXFSort.sortByPretty. Each pass reads the
 * temporary file the previous pass wrote, and most read it twice: first to collect per-transcript
 * or per-gene ranges and ID sets, then to rewrite every record while inserting new ones. Feature
 * types are recognised by case-insensitive regex finds on the feature column, and GTF records are
 * converted to GFF3 attributes one at a time.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import brasalor.bioDoer.GXFUtils.RecallmRNAFeature;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.CopyFileUtil;
import sybeLia.DevTools;
import sybeLia.StringTools;

/**
 * Holds the input and output files and the feature-type patterns shared by all passes; both files
 * must be set before process is called.
 */
public class GXFFix {

    /**
     * Get the value of inGXF
     *
     * @return the value of inGXF
     */
    public File getInGXF() {
        return inGXF;
    }

    /**
     * Set the value of inGXF
     *
     * @param inGXF new value of inGXF
     */
    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    /**
     * Get the value of outGXF
     *
     * @return the value of outGXF
     */
    public File getOutGXF() {
        return outGXF;
    }

    /**
     * Set the value of outGXF
     *
     * @param outGXF new value of outGXF
     */
    public void setOutGXF(File outGXF) {
        this.outGXF = outGXF;
    }
    /**
     * Source annotation read by process; templates also reads it directly.
     */
    private File inGXF;
    /**
     * Destination of the final pretty-sorted GFF3; its parent directory also receives the
     * temporary files of every pass.
     */
    private File outGXF;
    /**
     * When true, process deletes the temporary files listed in tmpFileArr after the final sort.
     */
    boolean cleanTmp = true;
    boolean autoFixCirculizedIdParent = true;

    /**
     * Each step reads the file the step before it wrote, so the order matters. UTRs are derived
     * before exons because fixedExon rebuilds missing exons by merging CDS and UTR ranges. Genes
     * are derived after that from transcript spans. An IOException from any step ends the chain at
     * once.
     */
    public void process() throws IOException {
        ArrayList<File> tmpFileArr = new ArrayList<>();
        // Temporary files go next to outGXF. If outGXF has no parent directory, getParentFile
        // returns null and createTempFile falls back to the default temporary directory.
        File sortedGXF = File.createTempFile("TBtools", ".sortedGXF", outGXF.getParentFile());
        tmpFileArr.add(sortedGXF);
        sortGXF(inGXF, sortedGXF);

        DevTools.recordLog("Check Circulized or Duplicated ID-Parent...");
        File fixCirculizedID = File.createTempFile("TBtools", ".fixedCirculizedIDGXF", outGXF.getParentFile());
        tmpFileArr.add(fixCirculizedID);
        // Throws when a transcript ID occurs twice, so the steps after it only run on files whose
        // transcript IDs are distinct.
        checkCirculizedAndDuplicated_Id_Parent(sortedGXF, fixCirculizedID);

        DevTools.recordLog("Check and Fix mRNA Features...");
        File mRNAGXF = File.createTempFile("TBtools", ".mRNAFixedGXF", outGXF.getParentFile());
        tmpFileArr.add(mRNAGXF);
        fixedmRNA(fixCirculizedID, mRNAGXF);

        DevTools.recordLog("Check and Fix UTR Features...");
        File utfGXF = File.createTempFile("TBtools", ".utrFixedGXF", outGXF.getParentFile());
        tmpFileArr.add(utfGXF);
        // Adds five_prime_UTR and three_prime_UTR records for transcripts that have a CDS but no
        // UTR of their own.
        fixedUTR(mRNAGXF, utfGXF);

        DevTools.recordLog("Check and Fix exon Features...");
        File exonGXF = File.createTempFile("TBtools", ".exonFixedGXF", outGXF.getParentFile());
        tmpFileArr.add(exonGXF);
        // Depends on the UTRs just added, because missing exons are rebuilt from merged CDS and
        // UTR intervals.
        fixedExon(utfGXF, exonGXF);

        DevTools.recordLog("Check and Fix gene Features...");
        File geneGXF = File.createTempFile("TBtools", ".geneFixedGXF", outGXF.getParentFile());
        tmpFileArr.add(geneGXF);
        // Creates gene records only for transcripts whose gene key names no existing gene.
        fixedGene(exonGXF, geneGXF);

        DevTools.recordLog("Check and Fix Duplicated IDs of CDS and Exon...");
        File deduplicatedGXF = File.createTempFile("TBtools", ".deDupGXF", outGXF.getParentFile());
        tmpFileArr.add(deduplicatedGXF);
        // Last content change; everything before it may add records, but only this step renames
        // IDs.
        fixedDuplicatedIDs(geneGXF, deduplicatedGXF);

        DevTools.recordLog("Sorting GFF3 File...");

        GXFSort gs = new GXFSort();
        // The final ordering is done by GXFSort.sortByPretty, which is given outGXF directly, so
        // no extra temporary file is needed here.
        gs.sortByPretty(deduplicatedGXF, outGXF);

        if (cleanTmp) {
            for (File tmpFile : tmpFileArr) {
                // deleteOnExit is registered before the immediate delete, so a file that cannot be
                // removed now is still removed when the JVM exits; the message only reports that
                // fallback.
                tmpFile.deleteOnExit();
                if (!tmpFile.delete()) {
                    System.err.println("Fail to Delete " + tmpFile.getAbsolutePath() + ", which will be deleted after TBtools is closed.");
                }
            }
        }

    }
    /**
     * The tests below use find, so each pattern matches anywhere inside the feature column and
     * ignores case; for example "five_prime_UTR" satisfies utrFlag and "CDS" satisfies cdsFlag.
     */
    Pattern geneFlag = Pattern.compile("(?:gene)", Pattern.CASE_INSENSITIVE);
    Pattern exonFlag = Pattern.compile("(?:exon)", Pattern.CASE_INSENSITIVE);
    Pattern cdsFlag = Pattern.compile("(?:cds)", Pattern.CASE_INSENSITIVE);
    Pattern utrFlag = Pattern.compile("(?:utr)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches "mRNA" anywhere, or "transcript" followed by a word boundary. "transcript" matches,
     * but "transcription_end_site" and "transcript_region" do not, because the next letter or
     * underscore is a word character.
     */
    Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);

    /**
     * Gives distinct IDs to CDS, exon and UTR records that share an ID. Pass one counts how many
     * such records carry each ID value. Pass two renames every ID of a record in which any value
     * was counted more than once, and writes all records through Gff3Writer.
     */
    private void fixedDuplicatedIDs(File inGXF, File outGXF) throws IOException {
        // Keyed by ID value; a record with two ID values adds one to the count of each.
        HashMap<String, Integer> duplicatedIDCount = new HashMap<>();
        GXFReader gxfReader = new GXFReader(inGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        // When the reader reports GTF, each record is converted with gtf2gff before its attributes
        // are read. Every pass in this class repeats this preamble.
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }

            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            if (cdsFlag.matcher(curGxf.getFeature()).find() || exonFlag.matcher(curGxf.getFeature()).find() || utrFlag.matcher(curGxf.getFeature()).find()) {
                if (curAttr.containsKey("ID")) {
                    Iterator<String> curIter = curAttr.get("ID").iterator();
                    while (curIter.hasNext()) {
                        String curID = curIter.next();
                        if (!duplicatedIDCount.containsKey(curID)) {
                            duplicatedIDCount.put(curID, 0);
                        }
                        duplicatedIDCount.put(curID, duplicatedIDCount.get(curID) + 1);
                    }
                }
            }
        }
        gxfReader.close();
        // Empty only when no CDS, exon or UTR record carries an ID. The input is then handed to
        // CopyFileUtil.copyFile instead of being rewritten.
        if (duplicatedIDCount.isEmpty()) {
            CopyFileUtil.copyFile(inGXF.getAbsolutePath(), outGXF.getAbsolutePath(), true);
            return;
        }

        // One counter serves the whole file, so suffixes do not repeat. Two CDS records with ID
        // cds1 become cds1.u1 and cds1.u2, and a later duplicated exon continues at .u3.
        int UniqCount = 1;
        Gff3Writer gfw = new Gff3Writer(outGXF);
        GXFReader gxfReader1 = new GXFReader(inGXF);
        FileType curGXFtype1 = gxfReader1.getGffOrGtf();
        boolean isGtf1 = false;
        GXFconverter gxfConvert1 = null;
        if (curGXFtype1 == FileType.GTF) {
            isGtf1 = true;
            gxfConvert1 = new GXFconverter();
        }
        while (gxfReader1.hasNext()) {
            GXF curGxf = gxfReader1.getNext();
            if (isGtf1) {
                gxfConvert1.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();

            if (cdsFlag.matcher(curGxf.getFeature()).find() || exonFlag.matcher(curGxf.getFeature()).find() || utrFlag.matcher(curGxf.getFeature()).find()) {
                if (curAttr.containsKey("ID")) {
                    Iterator<String> curIter = curAttr.get("ID").iterator();
                    boolean isDup = false;
                    while (curIter.hasNext()) {
                        String curID = curIter.next();
                        // Pass one counted IDs from the same records under the same feature test,
                        // so every ID met here has a count.
                        if (duplicatedIDCount.get(curID) > 1) {
                            isDup = true;
                            break;
                        }
                    }
                    // Only records with a shared ID are renamed; a record whose IDs are all unique
                    // keeps them.
                    if (isDup) {
                        String parentPrefix = curAttr.get("Parent").iterator().next();
                        LinkedHashSet<String> dedupIDs = new LinkedHashSet<>();

                        Iterator<String> deduIter = curAttr.get("ID").iterator();
                        while (deduIter.hasNext()) {
                            String curID = deduIter.next();
                            // Every ID value of the record gets its own suffix, including values
                            // that were not shared themselves.
                            dedupIDs.add(curID + ".u" + UniqCount++);
                        }
                        curAttr.put("ID", dedupIDs);
                    }

                }

            }
            gfw.writeOneGff3Record(curGxf);
        }
        gxfReader1.close();
        gfw.close();

    }

    /**
     * Adds exon records to transcripts that have none. The input is re-sorted first. Pass one
     * records which Parents already own an exon and gathers the CDS and UTR intervals of each
     * first Parent. Pass two writes each record and, right after a transcript without exons,
     * writes merged exon records that cover its CDS and UTR intervals.
     */
    private void fixedExon(File inGXF, File outGXF) throws IOException {
        // This pass keeps its own sorted copy in outGXF's directory, deleted at the end and also
        // marked deleteOnExit.
        File sortedGXF = File.createTempFile("TBtools", ".sorted2GXF", outGXF.getParentFile());
        sortedGXF.deleteOnExit();
        sortGXF(inGXF, sortedGXF);
        // Starts with the Parents of existing exons. Pass two also adds each transcript it
        // handles, so a transcript ID that appears again produces no second set of exons.
        HashSet<String> containExon = new HashSet<>();
        // Maps the first Parent value of each CDS or UTR record to its [start, end] intervals; any
        // further Parents are ignored.
        HashMap<String, ArrayList<long[]>> exonRangeArr = new HashMap<>();
        GXFReader gxfReader = new GXFReader(sortedGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            // exon is tested before CDS and UTR, so a feature name containing both words counts
            // only as exon.
            if (exonFlag.matcher(curGxf.getFeature()).find()) {
                if (curAttr.containsKey("Parent")) {
                    containExon.addAll(curAttr.get("Parent"));
                }
            } else if (cdsFlag.matcher(curGxf.getFeature()).find() || utrFlag.matcher(curGxf.getFeature()).find()) {
                long exonStart = Long.parseLong(curGxf.getStart());
                long exonEnd = Long.parseLong(curGxf.getEnd());
                String mRNAId = curAttr.get("Parent").iterator().next();
                if (!exonRangeArr.containsKey(mRNAId)) {
                    exonRangeArr.put(mRNAId, new ArrayList<>());
                }
                exonRangeArr.get(mRNAId).add(new long[]{exonStart, exonEnd});
            }
        }
        gxfReader.close();
        Gff3Writer gfw = new Gff3Writer(outGXF);

        GXFReader gxfReader1 = new GXFReader(sortedGXF);
        FileType curGXFtype1 = gxfReader1.getGffOrGtf();
        boolean isGtf1 = false;
        GXFconverter gxfConvert1 = null;
        if (curGXFtype1 == FileType.GTF) {
            isGtf1 = true;
            gxfConvert1 = new GXFconverter();
        }
        while (gxfReader1.hasNext()) {
            GXF curGxf = gxfReader1.getNext();
            if (isGtf1) {
                gxfConvert1.gtf2gff(curGxf);
            }
            // The transcript is written before its new exons, so each created exon follows its
            // parent in the output.
            gfw.writeOneGff3Record(curGxf);
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();

            if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                String mRNAId = curAttr.get("ID").iterator().next();
                if (containExon.contains(mRNAId)) {
                    continue;
                }
                containExon.add(mRNAId);
                ArrayList<long[]> curExonArr = exonRangeArr.get(mRNAId);
                // A transcript with neither CDS nor UTR intervals gets no exons.
                if (curExonArr == null) {
                    continue;
                }

                // Orders the intervals by start. Equal starts print a message naming the
                // transcript and compare as equal, and the stable Collections.sort keeps their
                // input order.
                Collections.sort(curExonArr, new Comparator<long[]>() {
                    @Override
                    public int compare(long[] t, long[] t1) {
                        int startComp = Long.compare(t[0], t1[0]);
                        if (startComp != 0) {
                            return startComp;
                        } else {
                            System.err.println("[Exception]: UTR overlaps with CDS:" + mRNAId);
                            return 0;
                        }
                    }
                });

                // Merges intervals that overlap or touch. CDS 100-200, UTR 201-250 and CDS 300-400
                // become 100-250 (200+1 >= 201) and 300-400 (250+1 < 300). The merge writes into
                // the last stored array, which also changes the lists held in exonRangeArr.
                ArrayList<long[]> mergerdExonArr = new ArrayList<>();
                mergerdExonArr.add(curExonArr.get(0));
                for (int i = 1; i < curExonArr.size(); i++) {
                    long[] curExonRange = curExonArr.get(i);
                    if ((mergerdExonArr.get(mergerdExonArr.size() - 1)[1] + 1) >= curExonRange[0]) {
                        // overlapping or adjacent
                        mergerdExonArr.get(mergerdExonArr.size() - 1)[1] = Math.max(mergerdExonArr.get(mergerdExonArr.size() - 1)[1], curExonRange[1]);
                    } else {
                        mergerdExonArr.add(curExonRange);
                    }
                }

                // Each merged interval becomes one exon on the transcript's chromosome and strand,
                // with score and phase ".", and a single Parent that points at the transcript.
                for (long[] curExonRange : mergerdExonArr) {
                    GXF forkGXF = new GXF();
                    forkGXF.setChrId(curGxf.getChrId());
                    forkGXF.setStart(Long.toString(curExonRange[0]));
                    forkGXF.setEnd(Long.toString(curExonRange[1]));
                    forkGXF.setFeature("exon");
                    forkGXF.setSource("TBtools");
                    forkGXF.setStrand(curGxf.getStrand());
                    forkGXF.setScore(".");
                    forkGXF.setPhase(".");
                    LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                    LinkedHashSet<String> attrArr = new LinkedHashSet<>();
                    attrArr.add(mRNAId);
                    fokeAttr.put("Parent", attrArr);
                    forkGXF.setAttributes(fokeAttr);
                    gfw.writeOneGff3Record(forkGXF);
                }
            }
        }

        gxfReader1.close();
        sortedGXF.delete();
        gfw.close();

    }

    /**
     * Adds gene records for transcripts whose gene is missing. Pass one, over a re-sorted copy,
     * collects existing gene IDs and the widest span of the transcripts under each gene key. Pass
     * two rewrites inGXF and, before the first transcript of an unknown gene, writes a gene record
     * with that span.
     */
    private void fixedGene(File inGXF, File outGXF) throws IOException {
        File sortedGXF = File.createTempFile("TBtools", ".sorted2GXF", outGXF.getParentFile());
        sortGXF(inGXF, sortedGXF);
        // IDs of existing gene records. Pass two adds each gene it creates, so that gene is
        // written only once.
        HashSet<String> containGenes = new HashSet<>();
        // Maps a gene key to [min start, max end], seeded with [Long.MAX_VALUE, Long.MIN_VALUE] so
        // the first transcript sets both ends. Transcripts 100-500 and 300-900 under gene G give G
        // the range 100-900.
        HashMap<String, long[]> geneRangeMap = new HashMap<>();

        GXFReader gxfReader = new GXFReader(sortedGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }

        while (gxfReader.hasNext()) {

            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            // geneFlag is tested first, so in this pass a feature containing "gene" is not treated
            // as a transcript.
            if (geneFlag.matcher(curGxf.getFeature()).find()) {
                if (curAttr.containsKey("ID")) {
                    containGenes.addAll(curAttr.get("ID"));
                }
            } else if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                long mRNAStart = Long.parseLong(curGxf.getStart());
                long mRNAEnd = Long.parseLong(curGxf.getEnd());
                String geneId;
                // The gene key is the first Parent, else the first geneID value, else the first ID
                // plus ".gene". Pass two uses the same order, so the keys from both passes agree.
                if (curAttr.containsKey("Parent")) {
                    geneId = curAttr.get("Parent").iterator().next();
                } else if (curAttr.containsKey("geneID")) {
                    geneId = curAttr.get("geneID").iterator().next();
                } else {
                    geneId = curAttr.get("ID").iterator().next() + ".gene";
                }
                if (!geneRangeMap.containsKey(geneId)) {
                    geneRangeMap.put(geneId, new long[]{Long.MAX_VALUE, Long.MIN_VALUE});
                }
                if (geneRangeMap.get(geneId)[0] > mRNAStart) {
                    geneRangeMap.get(geneId)[0] = mRNAStart;
                }
                if (geneRangeMap.get(geneId)[1] < mRNAEnd) {
                    geneRangeMap.get(geneId)[1] = mRNAEnd;
                }
            }
        }
        gxfReader.close();

        Gff3Writer gfw = new Gff3Writer(outGXF);
        // This pass reads inGXF, not the sorted copy. geneRangeMap is complete before it starts,
        // so record order only decides where each new gene line lands.
        GXFReader gxfReader1 = new GXFReader(inGXF);
        FileType curGXFtype1 = gxfReader1.getGffOrGtf();
        boolean isGtf1 = false;
        GXFconverter gxfConvert1 = null;
        if (curGXFtype1 == FileType.GTF) {
            isGtf1 = true;
            gxfConvert1 = new GXFconverter();
        }
        while (gxfReader1.hasNext()) {
            GXF curGxf = gxfReader1.getNext();
            if (isGtf1) {
                gxfConvert1.gtf2gff(curGxf);
            }

            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            // A feature that matches both patterns, for example one containing both "gene" and
            // "transcript", is written unchanged below.
            if (mRNAFlag.matcher(curGxf.getFeature()).find() && !geneFlag.matcher(curGxf.getFeature()).find()) {
                String geneId;
                if (curAttr.containsKey("Parent")) {
                    geneId = curAttr.get("Parent").iterator().next();
                } else if (curAttr.containsKey("geneID")) {
                    geneId = curAttr.get("geneID").iterator().next();
                    // The transcript gets its geneID as Parent, so it is linked to that gene.
                    curAttr.put("Parent", new LinkedHashSet<>(Collections.singletonList(geneId)));
                } else {
                    // A transcript with ID T1 and no Parent or geneID gets the Parent T1.gene, the
                    // same key pass one built for it.
                    geneId = curAttr.get("ID").iterator().next() + ".gene";
                    LinkedHashSet<String> attrArr = new LinkedHashSet<>();
                    attrArr.add(geneId);
                    curAttr.put("Parent", attrArr);
                }

                // If the gene already exists, or was created for an earlier transcript, the
                // transcript is written as it is.
                if (containGenes.contains(geneId)) {
                    gfw.writeOneGff3Record(curGxf);
                } else {
                    // The new gene takes its chromosome and strand from this first transcript and
                    // its span from pass one; its only attribute is ID.
                    GXF forkGXF = new GXF();
                    forkGXF.setChrId(curGxf.getChrId());
                    forkGXF.setStart(Long.toString(geneRangeMap.get(geneId)[0]));
                    forkGXF.setEnd(Long.toString(geneRangeMap.get(geneId)[1]));
                    forkGXF.setFeature("gene");
                    forkGXF.setSource("TBtools");
                    forkGXF.setStrand(curGxf.getStrand());
                    forkGXF.setScore(".");
                    forkGXF.setPhase(".");
                    LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                    LinkedHashSet<String> attrArr = new LinkedHashSet<>();
                    attrArr.add(geneId);
                    fokeAttr.put("ID", attrArr);
                    forkGXF.setAttributes(fokeAttr);
                    gfw.writeOneGff3Record(forkGXF);
                    containGenes.add(geneId);
                    gfw.writeOneGff3Record(curGxf);
                }
            } else {
                gfw.writeOneGff3Record(curGxf);
            }

        }
        gfw.close();
        gxfReader1.close();
        sortedGXF.delete();
    }

    /**
     * Writes every record through Gff3Writer and checks transcript records on the way. Each
     * transcript needs an ID attribute. A transcript ID seen before is collected as a duplicate. A
     * Parent equal to the transcript's own ID is rewritten to that ID plus ".gene". Duplicates
     * raise an IOException after the output is closed; the Parent rewrites are only reported on
     * standard error.
     */
    private void checkCirculizedAndDuplicated_Id_Parent(File sortedGXF, File fixCirculizedIDGXF) throws IOException {
        GXFReader gxfReader = new GXFReader(sortedGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }

        // Transcript IDs seen so far; only the first ID value of each record is tracked.
        HashSet<String> duplicatedmRNAId = new HashSet<>();
        ArrayList<String> allDuplicatedIds = new ArrayList<>();
        ArrayList<String> circlizedParant_ID = new ArrayList<>();
        Gff3Writer gfw = new Gff3Writer(fixCirculizedIDGXF);
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            // A transcript record without an ID stops the whole run here.
            if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("ID")) {
                    throw new IOException("No ID Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("ID").iterator().next();
                    if (duplicatedmRNAId.contains(curId)) {
                        allDuplicatedIds.add("Duplicated Transcript ID:[" + curGxf.getOriginalRegord() + "]");
                    }
                    duplicatedmRNAId.add(curId);

                    String curParent = null;
                    if (curAttr.containsKey("Parent")) {
                        curParent = curAttr.get("Parent").iterator().next();
                    }
                    // curParent stays null when there is no Parent attribute, and equals on the
                    // non-null curId then returns false.
                    if (curId.equals(curParent)) {
                        circlizedParant_ID.add("Circulized ID and Parent Record:[" + curGxf.getOriginalRegord() + "]");

                        // For example, transcript g1 with Parent g1 gets Parent g1.gene. fixedGene
                        // later creates gene g1.gene unless a gene with that ID exists.
                        circlizedParant_ID.add("Auto Modify Gene ID to " + curParent + ".gene");
                        LinkedHashSet<String> fixParentID = new LinkedHashSet<>();
                        fixParentID.add(curParent + ".gene");
                        curAttr.put("Parent", fixParentID);

                    }

                }
            }

            // Fixes are made in curAttr before this write, so the output carries the rewritten
            // Parent.
            gfw.writeOneGff3Record(curGxf);
        }
        gxfReader.close();
        gfw.close();

        // Raised only after gfw is closed; the message lists every duplicated transcript record,
        // one per line.
        if (!allDuplicatedIds.isEmpty()) {
            throw new IOException("\n"
                    + "============================================\n"
                    + StringTools.join(allDuplicatedIds, "\n") + "\n"
                    + "=======================================\n");
        }

        // Self-parented transcripts only produce a warning, because their Parent was already
        // rewritten in the output.
        if (!circlizedParant_ID.isEmpty()) {
            System.err.println("[Warning Exception]: mRNA ID is conflict with Gene ID.");
            System.err.println("\n"
                    + "============================================\n"
                    + StringTools.join(circlizedParant_ID, "\n") + "\n"
                    + "=======================================\n");
        }

    }

    /**
     * Derives UTR records for transcripts that have a CDS but no UTR. Pass one, over a re-sorted
     * copy, collects for each transcript its own span, its CDS span and its exon span, each as
     * [min start, max end] keyed by ID or first Parent, plus the Parents that already own a UTR.
     * Pass two writes every record and, after each exon or exonless transcript, writes the parts
     * outside the CDS span as UTRs named by strand.
     */
    private void fixedUTR(File inGXF, File outGXF) throws IOException {
        File sortedGXF = File.createTempFile("TBtools", ".sorted2GXF", outGXF.getParentFile());
        sortGXF(inGXF, sortedGXF);

        // Seeded with [Long.MAX_VALUE, Long.MIN_VALUE], like the two maps below, so the first
        // record sets both ends.
        LinkedHashMap<String, long[]> mRNArangeMap = new LinkedHashMap<>();
        LinkedHashMap<String, long[]> cdsRangeMap = new LinkedHashMap<>();
        LinkedHashMap<String, long[]> exonRangeMap = new LinkedHashMap<>();
        // First Parent of every UTR record; the transcripts listed here get no new UTRs.
        LinkedHashSet<String> containUTR = new LinkedHashSet<>();
        GXFReader gxfReader = new GXFReader(sortedGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("ID")) {
                    throw new IOException("No ID Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("ID").iterator().next();
                    if (!mRNArangeMap.containsKey(curId)) {
                        mRNArangeMap.put(curId, new long[]{Long.MAX_VALUE, Long.MIN_VALUE});
                    }
                    if (mRNArangeMap.get(curId)[0] > Long.parseLong(curGxf.getStart())) {
                        mRNArangeMap.get(curId)[0] = Long.parseLong(curGxf.getStart());
                    }
                    if (mRNArangeMap.get(curId)[1] < Long.parseLong(curGxf.getEnd())) {
                        mRNArangeMap.get(curId)[1] = Long.parseLong(curGxf.getEnd());
                    }
                }
            }
            // These are separate if statements, not else-if, so a feature name that matches
            // several patterns updates several maps.
            if (cdsFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("Parent")) {
                    throw new IOException("No Parent Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("Parent").iterator().next();
                    if (!cdsRangeMap.containsKey(curId)) {
                        cdsRangeMap.put(curId, new long[]{Long.MAX_VALUE, Long.MIN_VALUE});
                    }
                    if (cdsRangeMap.get(curId)[0] > Long.parseLong(curGxf.getStart())) {
                        cdsRangeMap.get(curId)[0] = Long.parseLong(curGxf.getStart());
                    }
                    if (cdsRangeMap.get(curId)[1] < Long.parseLong(curGxf.getEnd())) {
                        cdsRangeMap.get(curId)[1] = Long.parseLong(curGxf.getEnd());
                    }
                }
            }
            if (exonFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("Parent")) {
                    throw new IOException("No Parent Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("Parent").iterator().next();
                    if (!exonRangeMap.containsKey(curId)) {
                        exonRangeMap.put(curId, new long[]{Long.MAX_VALUE, Long.MIN_VALUE});
                    }
                    if (exonRangeMap.get(curId)[0] > Long.parseLong(curGxf.getStart())) {
                        exonRangeMap.get(curId)[0] = Long.parseLong(curGxf.getStart());
                    }
                    if (exonRangeMap.get(curId)[1] < Long.parseLong(curGxf.getEnd())) {
                        exonRangeMap.get(curId)[1] = Long.parseLong(curGxf.getEnd());
                    }
                }
            }

            // UTR records must also carry a Parent, or the run stops.
            if (utrFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("Parent")) {
                    throw new IOException("No Parent Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("Parent").iterator().next();
                    containUTR.add(curId);
                }
            }

        }
        gxfReader.close();

        Gff3Writer gff3Bw = new Gff3Writer(outGXF);

        GXFReader gxfReader1 = new GXFReader(sortedGXF);
        FileType curGXFtype1 = gxfReader1.getGffOrGtf();
        boolean isGtf1 = false;
        GXFconverter gxfConvert1 = null;
        if (curGXFtype1 == FileType.GTF) {
            isGtf1 = true;
            gxfConvert1 = new GXFconverter();
        }
        while (gxfReader1.hasNext()) {
            GXF curGxf = gxfReader1.getNext();
            if (isGtf1) {
                gxfConvert1.gtf2gff(curGxf);
            }
            // Each source record is written first, so the UTRs derived from it follow the exon or
            // transcript they come from.
            gff3Bw.writeOneGff3Record(curGxf);
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            if (exonFlag.matcher(curGxf.getFeature()).find()) {
                if (!curAttr.containsKey("Parent")) {
                    throw new IOException("No Parent Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                } else {
                    String curId = curAttr.get("Parent").iterator().next();
                    // Exons of transcripts that already have UTRs pass through with no new
                    // records.
                    if (containUTR.contains(curId)) {
                        continue;
                    }
                    long exonStart = Long.parseLong(curGxf.getStart());
                    long exonEnd = Long.parseLong(curGxf.getEnd());

                    // Exons whose transcript has no CDS get no UTR.
                    if (cdsRangeMap.containsKey(curId)) {
                        GXF forkGXF = new GXF();
                        long cdsRange[] = cdsRangeMap.get(curId);

                        // exon lies within the CDS range, no UTR
                        if (exonStart >= cdsRange[0] && exonEnd <= cdsRange[1]) {
                        } else if (exonEnd <= cdsRange[0]) {
                            //only UTR, left of the CDS
                            if (exonEnd == cdsRange[0]) {
                                // An exon that ends exactly on the CDS start shares that base with
                                // the CDS, so the UTR stops one base earlier: CDS 200-800 and exon
                                // 150-200 give a UTR of 150-199. An exon ending before 200 keeps
                                // its own end.
                                forkGXF.setEnd(Long.toString(cdsRange[0] - 1));
                            } else {
                                forkGXF.setEnd(curGxf.getEnd());
                            }

                            forkGXF.setChrId(curGxf.getChrId());
                            forkGXF.setStart(curGxf.getStart());

                            // On the plus strand the part left of the CDS is five_prime_UTR. On
                            // any other strand value it is three_prime_UTR. The right-side cases
                            // below use the mirror image.
                            if (curGxf.getStrand().equals("+")) {
                                forkGXF.setFeature("five_prime_UTR");
                            } else {
                                forkGXF.setFeature("three_prime_UTR");
                            }
                            forkGXF.setSource("TBtools");
                            forkGXF.setStrand(curGxf.getStrand());
                            forkGXF.setScore(curGxf.getScore());
                            forkGXF.setPhase(curGxf.getPhase());
                            LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                            // Score, phase and the Parent set come from the exon, so the UTR
                            // belongs to the same transcript.
                            fokeAttr.put("Parent", curGxf.getAttributes().get("Parent"));
                            forkGXF.setAttributes(fokeAttr);
                            gff3Bw.writeOneGff3Record(forkGXF);
                        } else if (exonStart >= cdsRange[1]) {
                            //only UTR, right of the CDS
                            if (exonStart == cdsRange[1]) {
                                // Mirror of the left case: CDS 200-800 and exon 800-950 give a UTR
                                // of 801-950.
                                forkGXF.setStart(Long.toString(cdsRange[1] + 1));
                            } else {
                                forkGXF.setStart(curGxf.getStart());
                            }

                            forkGXF.setChrId(curGxf.getChrId());

                            forkGXF.setEnd(curGxf.getEnd());
                            if (curGxf.getStrand().equals("+")) {
                                forkGXF.setFeature("three_prime_UTR");
                            } else {
                                forkGXF.setFeature("five_prime_UTR");
                            }
                            forkGXF.setSource("TBtools");
                            forkGXF.setStrand(curGxf.getStrand());
                            forkGXF.setScore(curGxf.getScore());
                            forkGXF.setPhase(curGxf.getPhase());
                            LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                            fokeAttr.put("Parent", curGxf.getAttributes().get("Parent"));
                            forkGXF.setAttributes(fokeAttr);
                            gff3Bw.writeOneGff3Record(forkGXF);
                        } else {
                            // The exon straddles a CDS end. CDS 200-800 and exon 100-900 on the
                            // plus strand give five_prime_UTR 100-199 and three_prime_UTR 801-900.
                            // Both are written in turn from the same forkGXF object.
                            boolean dispart = false;
                            if (exonStart < cdsRange[0]) {
                                dispart = true;
                                //dispart exon, left part
                                forkGXF.setChrId(curGxf.getChrId());
                                forkGXF.setStart(curGxf.getStart());
                                forkGXF.setEnd(Long.toString(cdsRange[0] - 1));
                                if (curGxf.getStrand().equals("+")) {
                                    forkGXF.setFeature("five_prime_UTR");
                                } else {
                                    forkGXF.setFeature("three_prime_UTR");
                                }
                                forkGXF.setSource("TBtools");
                                forkGXF.setStrand(curGxf.getStrand());
                                forkGXF.setScore(curGxf.getScore());
                                forkGXF.setPhase(curGxf.getPhase());
                                LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                                fokeAttr.put("Parent", curGxf.getAttributes().get("Parent"));
                                forkGXF.setAttributes(fokeAttr);
                                gff3Bw.writeOneGff3Record(forkGXF);
                            }
                            if (exonEnd > cdsRange[1]) {
                                dispart = true;
                                //dispart exon, right part
                                forkGXF.setChrId(curGxf.getChrId());
                                forkGXF.setStart(Long.toString(cdsRange[1] + 1));
                                forkGXF.setEnd(curGxf.getEnd());
                                if (curGxf.getStrand().equals("+")) {
                                    forkGXF.setFeature("three_prime_UTR");
                                } else {
                                    forkGXF.setFeature("five_prime_UTR");
                                }
                                forkGXF.setSource("TBtools");
                                forkGXF.setStrand(curGxf.getStrand());
                                forkGXF.setScore(curGxf.getScore());
                                forkGXF.setPhase(curGxf.getPhase());
                                LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                                fokeAttr.put("Parent", curGxf.getAttributes().get("Parent"));
                                forkGXF.setAttributes(fokeAttr);
                                gff3Bw.writeOneGff3Record(forkGXF);
                            }
                            // Prints the exon's original line and raises an IOException when
                            // neither flank lies outside the CDS span.
                            if (!dispart) {
                                System.err.println("curGxf:" + curGxf.getOriginalRegord());
                                throw new IOException("Out of range, contact support to check this file... support@mail.example.");
                            }
                        }
                    }
                }

            } else {
                // A transcript reaches UTR prediction only when it has no UTR, no exon and a CDS;
                // its own span then takes the place of an exon.
                if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                    if (!curAttr.containsKey("ID")) {
                        throw new IOException("No ID Attr for mRNA:[" + curGxf.getOriginalRegord() + "]");
                    } else {
                        String curId = curAttr.get("ID").iterator().next();
                        // skip transcripts that already have UTRs or exons
                        if (containUTR.contains(curId)) {
                            continue;
                        }
                        if (exonRangeMap.containsKey(curId)) {
                            continue;
                        }
                        if (cdsRangeMap.containsKey(curId)) {
                            GXF forkGXF = new GXF();
                            long cdsRange[] = cdsRangeMap.get(curId);
                            // Both values are read from the transcript record, so its span is
                            // compared with the CDS span: transcript 100-900 with CDS 200-800
                            // gives UTRs 100-199 and 801-900.
                            long cdsStart = Long.parseLong(curGxf.getStart());
                            long cdsEnd = Long.parseLong(curGxf.getEnd());
                            // transcript lies within the CDS range, no UTR
                            if (cdsStart >= cdsRange[0] && cdsEnd <= cdsRange[1]) {
                            } else {
                                //UTR Prediction
                                if (cdsStart < cdsRange[0]) {
                                    forkGXF.setChrId(curGxf.getChrId());
                                    forkGXF.setStart(Long.toString(cdsStart));
                                    forkGXF.setEnd(Long.toString(cdsRange[0] - 1));
                                    if (curGxf.getStrand().equals("+")) {
                                        forkGXF.setFeature("five_prime_UTR");
                                    } else {
                                        forkGXF.setFeature("three_prime_UTR");
                                    }
                                    forkGXF.setSource("TBtools");
                                    forkGXF.setStrand(curGxf.getStrand());
                                    forkGXF.setScore(curGxf.getScore());
                                    forkGXF.setPhase(curGxf.getPhase());
                                    LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                                    // The Parent of a predicted UTR is the transcript's ID set.
                                    fokeAttr.put("Parent", curGxf.getAttributes().get("ID"));
                                    forkGXF.setAttributes(fokeAttr);
                                    gff3Bw.writeOneGff3Record(forkGXF);
                                }
                                if (cdsEnd > cdsRange[1]) {
                                    forkGXF.setChrId(curGxf.getChrId());
                                    forkGXF.setStart(Long.toString(cdsRange[1] + 1));
                                    forkGXF.setEnd(Long.toString(cdsEnd));
                                    if (curGxf.getStrand().equals("+")) {
                                        forkGXF.setFeature("three_prime_UTR");
                                    } else {
                                        forkGXF.setFeature("five_prime_UTR");
                                    }
                                    forkGXF.setSource("TBtools");
                                    forkGXF.setStrand(curGxf.getStrand());
                                    forkGXF.setScore(curGxf.getScore());
                                    forkGXF.setPhase(curGxf.getPhase());
                                    LinkedHashMap<String, LinkedHashSet<String>> fokeAttr = new LinkedHashMap<>();
                                    fokeAttr.put("Parent", curGxf.getAttributes().get("ID"));
                                    forkGXF.setAttributes(fokeAttr);
                                    gff3Bw.writeOneGff3Record(forkGXF);
                                }
                            }
                        }
                    }
                }
            }

        }
        gff3Bw.close();
        gxfReader1.close();
        sortedGXF.delete();
    }

    /**
     * Hands transcript repair to RecallmRNAFeature.recall, passing inGXF and outGXF.
     */
    private void fixedmRNA(File inGXF, File outGXF) throws IOException {
        RecallmRNAFeature.recall(inGXF, outGXF);
    }

    /**
     * Normalises the raw input before position sorting. Blank lines and lines starting with # are
     * dropped, reading stops at a ##FASTA line, start and end are swapped when reversed, and the
     * cleaned lines go to GXFSort.sortByPos.
     */
    private void sortGXF(File inGXF, File outGXF) throws IOException {
        GXFSort gs = new GXFSort();
        // The cleaned intermediate file sits in outGXF's directory and is deleted after sorting.
        File tmpFile = File.createTempFile("TBtools", ".tmpClean", outGXF.getParentFile());
        BufferedReader brTmp = new BufferedReader(new FileReader(inGXF));
        BufferedWriter bwTmp = new BufferedWriter(new FileWriter(tmpFile));
        String inLine;
        while ((inLine = brTmp.readLine()) != null) {
            // "\\s*" matches empty and whitespace-only lines. Lines starting with # include ##
            // directives, which are dropped too.
            if (inLine.matches("\\s*") || inLine.startsWith("#")) {
                // Everything after ##FASTA is sequence data, so the loop ends instead of skipping
                // it line by line.
                if (inLine.startsWith("##FASTA")) {
                    System.err.println("Skip Sequence Block...");
                    break;
                }
                continue;
            }
            String[] cols = inLine.split("\t");
            if (cols.length < 4) {
                System.err.println("Invalid Line:" + inLine);
            }
            String curChr = cols[0];

            // Columns 4 and 5 (indices 3 and 4) hold start and end and must parse as long.
            long curStart = Long.parseLong(cols[3]);
            long curEnd = Long.parseLong(cols[4]);
            // Reversed coordinates are swapped as text: start 500 and end 200 become start 200 and
            // end 500, and the other columns stay unchanged.
            if (curStart > curEnd) {
                String tmp = cols[3];
                cols[3] = cols[4];
                cols[4] = tmp;
            }
            StringBuilder sb = new StringBuilder();
            for (String curCol : cols) {
                sb.append(curCol).append("\t");
            }
            // Drops the tab added after the last column.
            sb.deleteCharAt(sb.length() - 1);
            bwTmp.write(sb.toString());
            bwTmp.newLine();
        }
        bwTmp.close();
        brTmp.close();

        gs.sortByPos(tmpFile, outGXF);
        tmpFile.delete();
    }

    /**
     * Reads inGXF, converts GTF records, and gathers every attribute key in first-seen order into
     * a local set.
     */
    private void templates() throws IOException {
        LinkedHashSet<String> attrList = new LinkedHashSet<>();
        GXFReader gxfReader = new GXFReader(inGXF);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
            for (String curKey : curAttr.keySet()) {
                attrList.add(curKey);
            }
        }
        gxfReader.close();
    }

    /**
     * @param args the command line arguments
     */
    public static void main2(String[] args) {
        // Prints false: the letter after "transcript" in "transcription_end_site" is a word
        // character, so mRNAFlag's boundary does not match there.
        System.err.println(Pattern.compile("transcript\\b").matcher("transcription_end_site").find());
    }

    /**
     * @param args the command line arguments
     */
    public static void main1(String[] args) throws IOException {
        // Runs process on a fixed local input and prints the resulting file with
        // DevTools.FilePrint.
        GXFFix gf = new GXFFix();
        gf.setInGXF(new File("D:\\AmazingSuperCircos示例数据\\111\\cds.txt"));
        gf.setOutGXF(new File("D:\\AmazingSuperCircos示例数据\\111\\cds.fix"));
        gf.process();
        DevTools.FilePrint(new File("D:\\AmazingSuperCircos示例数据\\111\\cds.fix"));
    }

    /**
     * Command-line entry point. --inGXF names the input and --outGff3 the output. If the arguments
     * do not parse, the parser's error and help text are printed instead of running.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGXF", "Set input GXF");
        ap.addArgs("--outGff3", "Set output GXF");
        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inGXF"));
            File outFile = new File(ap.getValue("--outGff3"));

            GXFFix gf = new GXFFix();
            gf.setInGXF(inFile);
            gf.setOutGXF(outFile);
            gf.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

    public static void mainAAAAA(String[] args) throws IOException {

        // Runs process on every .gff3 file in a fixed local directory and writes each result
        // beside it, with ".fixed" appended to the full file name.
        for (File curFile : new File("C:\\Users\\someuser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\unchecked").listFiles()) {

            if (curFile.getName().endsWith(".gff3")) {
                System.err.println("curFile:" + curFile.getName());
                File outFile = new File(curFile.getAbsolutePath() + ".fixed");
                GXFFix gf = new GXFFix();
                gf.setInGXF(curFile);
                gf.setOutGXF(outFile);
                gf.process();
            }
        }

    }

}
