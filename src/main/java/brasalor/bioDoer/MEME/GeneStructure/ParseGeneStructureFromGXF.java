/*
 * Reads a gene-feature annotation file, optionally cut down to a set of IDs, and turns each mRNA's
 * UTR, CDS and exon ranges into one SeqDomainInfo per transcript, with positions relative to the
 * mRNA. If a genome FASTA was given, parse first reformats and indexes it. Each feature's genomic
 * subsequence is then attached as an action that opens a window showing it. parse fills curSdMap
 * and mRNA2ChrMap, and both transform methods read curSdMap. They map an interval onto the stored
 * segments, returning one piece per segment it covers. So setRetainIDList and insertSeqFromGenome
 * must come before parse, and parse before either transform; until parse runs, curSdMap is null
 * and containsKey throws NullPointerException.
 */
package brasalor.bioDoer.MEME.GeneStructure;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Element.GeomElement;

import brasalor.bioDoer.GXFUtils.GXFfilter;
import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.SeqDomainInfo;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sybeLia.GUItools.ShowMessage;

public class ParseGeneStructureFromGXF {
    public HashSet<String> getRetainIDList() {
        return retainIDList;
    }

    public void setRetainIDList(HashSet<String> retainIDList) {
        this.retainIDList = retainIDList;
    }



    /**
     * When non-null, parse writes a filtered copy of the input holding only these IDs and reads
     * that instead; null means the whole file is used.
     */
    private HashSet<String> retainIDList;

    /**
     * Rebuilt by every parse. Maps each mRNA name to the chromosome of the last range processed
     * for it, or to an empty string when the transcript has no UTR, CDS or exon ranges.
     */
    public HashMap<String,String> mRNA2ChrMap;
    private File genomeFa;
    private SeqExtracterAccordingFAindex seaf;

    /**
     * Only stores the file; the formatting, indexing and extractor setup happen inside parse, so
     * this has to be called beforehand for sequences to be attached.
     */
    public void insertSeqFromGenome(File genomeFa) {
        this.genomeFa = genomeFa;
    }

    public HashMap<String,String> getmRNA2ChrMap() {
        return mRNA2ChrMap;
    }

    public HashMap<String, SeqDomainInfo> getCurSdMap() {
        return curSdMap;
    }

    /**
     * Null until parse runs, then keyed by mRNA name; each value holds the domain list built in
     * UTR, then CDS, then exon order.
     */
    HashMap<String, SeqDomainInfo> curSdMap;

    public void parse(File inGxf) throws Exception {
        if(genomeFa != null) {
            // The reformatted copy is written beside the genome file, so that directory must be
            // writable, and the extractor reads its index from the same path plus ".fai".
            String outFmtFile = genomeFa.getAbsolutePath() + ".TBtools.fa";
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(genomeFa, 60, new File(outFmtFile));
            seaf = new SeqExtracterAccordingFAindex();
            // Positions are handed to the extractor exactly as stored in the ranges, before they
            // are made relative, so this flag decides whether they are read as starting at zero.
            seaf.setZeroStart(false);
            seaf.initialize(outFmtFile, outFmtFile+".fai");
        }
        if(retainIDList != null) {
            GXFfilter gf = new GXFfilter();
            gf.setInGXF(inGxf);
            // The temporary file is removed when the JVM exits, and reassigning inGxf makes every
            // later step read the filtered file rather than the original.
            File tmpGxf = File.createTempFile("TBtools.", ".gxf");
            System.err.println("Created one .tmp file " + tmpGxf.getAbsolutePath());
            tmpGxf.deleteOnExit();
            gf.setOutGXF(tmpGxf);
            gf.setIDList(retainIDList);
            gf.process();
            inGxf = tmpGxf;
        }
        mRNA2ChrMap = new HashMap<>();
        GetGeneStructureFromGxf ggsf = new GetGeneStructureFromGxf();
        ggsf.setInGxf(inGxf);
        LinkedHashMap<String, mRNAStructure> mRNAStructureMap = ggsf.process();
        curSdMap = new HashMap<>();
        for (String curMRNAname : mRNAStructureMap.keySet()) {
            mRNAStructure curMs = mRNAStructureMap.get(curMRNAname);
            String strand = curMs.getStrand();
            long mRNAstartPos = curMs.getmRNARange().startPos;
            long mRNAendPos = curMs.getmRNARange().endPos;
            // Computed as end minus start with no +1: an mRNA spanning 1000..1999 gets length 999,
            // while a feature spanning the same bases gets 1000 from the +1 used for domains.
            long mRNAlen = mRNAendPos - mRNAstartPos;
            // Overwritten by every range in the three loops, so the chromosome of the last range
            // seen is the one recorded for this mRNA.
            String chrName = "";
            // curSeq is shared across all three loops and is cleared before each range, so a
            // failed extraction leaves it empty and no sequence is attached to that feature.
            String curSeq = "";
            if (curMs.getUtlRangeArr() != null) {
                for (PosRange pr : curMs.getUtlRangeArr()) {
                    curSeq = "";
                    if(genomeFa != null) {
                        try {
                            // Extraction must come before the strand conversion below, which
                            // overwrites startPos and endPos in place with mRNA-relative values.
                            curSeq = seaf.getOneFastaSubSeq(pr.getChrName(), pr.startPos, pr.endPos).getSeq();
                        }catch (Exception e) {
                            System.err.println("Can't extract subseq with:" +pr.getChrName() + "\t" + pr.startPos + "\t" + pr.endPos);
                        }
                    }
                    chrName = pr.getChrName();
                    // Plus-strand ranges are shifted to start from the mRNA start, e.g. mRNA
                    // 1000..2000 with UTR 1000..1099 gives 0..99. Minus-strand ranges are measured
                    // back from the mRNA end and swapped, so UTR 1901..2000 gives 2000-2000=0 to
                    // 2000-1901=99. The PosRange objects in mRNAStructureMap are changed in place.
                    if (strand.equals("+")) {
                        pr.startPos = pr.startPos - mRNAstartPos;
                        pr.endPos = pr.endPos - mRNAstartPos;
                    } else {
                        long tmpStart = pr.startPos;
                        pr.startPos = mRNAendPos - pr.endPos;
                        pr.endPos = mRNAendPos - tmpStart;
                        if(genomeFa != null ) {
                            if(!curSeq.isEmpty()) {
                                // Only this UTR loop reverse-complements minus-strand sequence;
                                // the CDS and exon loops attach the sequence as extracted.
                                curSeq = CommonNuc.RC(curSeq,false);
                            }
                        }
                    }
                    // The first feature seen for an mRNA creates its SeqDomainInfo with length
                    // mRNAlen; every later feature, of any type, is appended to that same list.
                    if(curSdMap.containsKey(curMRNAname)) {
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("UTR");
                        curDp.setStart(pr.startPos);
                        // Inclusive length: relative range 0..99 gives 100.
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        if(!curSeq.isEmpty()) {
                            // The shown text is a FASTA-style header line of mRNA name, relative
                            // start, end, phase and feature label, followed by the sequence on the
                            // next line.
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tUTR\n" + curSeq);
                        }
                        curSdMap.get(curMRNAname).getDomainList().add(curDp);
                    }else {
                        SeqDomainInfo sdi = new SeqDomainInfo();
                        sdi.setName(curMRNAname);
                        sdi.setLength(mRNAlen);
                        ArrayList<DomainPos> domainList= new ArrayList<>();
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("UTR");
                        curDp.setStart(pr.startPos);
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        if(!curSeq.isEmpty()) {
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tUTR\n" + curSeq);
                        }
                        domainList.add(curDp);
                        sdi.setDomainList(domainList);
                        curSdMap.put(curMRNAname,sdi);
                    }
                }
            }
            if (curMs.getCdsRangeArr() != null) {
                for (PosRange pr : curMs.getCdsRangeArr()) {
                    curSeq = "";
                    if(genomeFa != null) {
                        try {
                            curSeq = seaf.getOneFastaSubSeq(pr.getChrName(), pr.startPos, pr.endPos).getSeq();
                        }catch (Exception e) {
                            System.err.println("Can't extract subseq with:" +pr.getChrName() + "\t" + pr.startPos + "\t" + pr.endPos);
                        }
                    }
                    chrName = pr.getChrName();
                    if (strand.equals("+")) {
                        pr.startPos = pr.startPos - mRNAstartPos;
                        pr.endPos = pr.endPos - mRNAstartPos;

                    } else {
                        long tmpStart = pr.startPos ;
                        pr.startPos = mRNAendPos - pr.endPos;
                        pr.endPos = mRNAendPos - tmpStart;
                    }
                    // CDS and exon entries carry the range's phase; UTR entries are left without
                    // one.
                    String phase = pr.phase;
                    if(curSdMap.containsKey(curMRNAname)) {
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("CDS");
                        curDp.setStart(pr.startPos);
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        curDp.setPhase(phase);
                        if(!curSeq.isEmpty()) {
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tCDS\n" + curSeq);
                        }
                        curSdMap.get(curMRNAname).getDomainList().add(curDp);
                    }else {
                        SeqDomainInfo sdi = new SeqDomainInfo();
                        sdi.setName(curMRNAname);
                        sdi.setLength(mRNAlen);
                        ArrayList<DomainPos> domainList= new ArrayList<>();
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("CDS");
                        curDp.setStart(pr.startPos);
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        curDp.setPhase(phase);
                        if(!curSeq.isEmpty()) {
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tCDS\n" + curSeq);
                        }
                        domainList.add(curDp);
                        sdi.setDomainList(domainList);
                        curSdMap.put(curMRNAname,sdi);
                    }
                }
            }
            if (curMs.getExonRangeArr() != null) {
                for (PosRange pr : curMs.getExonRangeArr()) {
                    curSeq = "";
                    if(genomeFa != null) {
                        try {
                            curSeq = seaf.getOneFastaSubSeq(pr.getChrName(), pr.startPos, pr.endPos).getSeq();
                        }catch (Exception e) {
                            System.err.println("Can't extract subseq with:" +pr.getChrName() + "\t" + pr.startPos + "\t" + pr.endPos);
                        }
                    }
                    chrName = pr.getChrName();
                    if (strand.equals("+")) {
                        pr.startPos = pr.startPos - mRNAstartPos;
                        pr.endPos = pr.endPos - mRNAstartPos;
                    } else {
                        long tmpStart = pr.startPos;
                        pr.startPos = mRNAendPos - pr.endPos;
                        pr.endPos = mRNAendPos - tmpStart;
                    }
                    String phase = pr.phase;
                    if(curSdMap.containsKey(curMRNAname)) {
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("EXON");
                        curDp.setStart(pr.startPos);
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        curDp.setPhase(phase);
                        if(!curSeq.isEmpty()) {
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tCDS\n" + curSeq);
                        }
                        curSdMap.get(curMRNAname).getDomainList().add(curDp);
                    }else {
                        SeqDomainInfo sdi = new SeqDomainInfo();
                        sdi.setName(curMRNAname);
                        sdi.setLength(mRNAlen);
                        ArrayList<DomainPos> domainList= new ArrayList<>();
                        DomainPos curDp = new DomainPos();
                        curDp.setIdx("EXON");
                        curDp.setStart(pr.startPos);
                        curDp.setLength(pr.endPos - pr.startPos +1);
                        curDp.setPhase(phase);
                        if(!curSeq.isEmpty()) {
                            addShowSeqAction2DomainPos(curDp, ">" + curMs.getmRNAName() + "\t" + pr.startPos + "\t" + pr.endPos + "\t" + pr.phase + "\tCDS\n" + curSeq);
                        }
                        domainList.add(curDp);
                        sdi.setDomainList(domainList);
                        curSdMap.put(curMRNAname,sdi);
                    }
                }
            }
            mRNA2ChrMap.put(curMRNAname,chrName);
        }
    }

    /**
     * Maps a protein interval onto the transcript's CDS entries. The interval is multiplied by
     * three into CDS coordinates: protein 10..19 gives 30..59. The CDS entries are taken in the
     * order Arrays.sort gives DomainPos, and cumLen is the CDS length before the current entry.
     * With entries 0..39 and 100..199, the first yields 30..39, moving the start to 40. The second
     * gives 40-40+100=100, and the remaining span 59-40=19 fits, so it yields 100..119 and
     * returns. An unknown name, or an interval running past the last entry, returns what was
     * collected so far.
     */
    public ArrayList<DomainPos> transFormatProteinCoord2CDS(String name, String featureName, int proStartPos, int proEndPos) {
        ArrayList<DomainPos> proDpArr = new ArrayList<>();
        // proStartPos is multiplied as an int before being widened to long.
        long proCDSStart = proStartPos * 3;
        long len = proEndPos - proStartPos +1;
        long proCDSEnd = (proStartPos*3) + (len*3)-1;
        if(curSdMap.containsKey(name)) {
            SeqDomainInfo sdi = curSdMap.get(name);
            ArrayList<DomainPos> featureArr = sdi.getDomainList();
            ArrayList<DomainPos> cdsDpArr = new ArrayList<>();
            for(DomainPos curDp : featureArr) {
                if(curDp.getIdx().equals("CDS")) {
                    cdsDpArr.add(curDp);
                }
            }
            DomainPos[] cdsArr = new DomainPos[cdsDpArr.size()];
            cdsDpArr.toArray(cdsArr);
            Arrays.sort(cdsArr);
            for(DomainPos curCDSdp : cdsArr) {
                // Diagnostic dump of the sorted CDS entries to standard error.
                System.err.println(curCDSdp);
            }
            long cumLen = 0L;
            for(DomainPos curCDSdp: cdsArr) {
                long curStart = curCDSdp.getStart();
                long curLen = curCDSdp.getLength();
                long curEnd = curStart+curLen-1;
                // True only for the entry holding the current start; earlier entries are just
                // added to cumLen.
                if(proCDSStart < cumLen+curLen) {
                    // Reduces to proCDSStart - cumLen + curStart, the offset into this entry added
                    // to its start.
                    long realProStart = (proCDSStart-cumLen+1) + curStart -1;
                    // proCDSEnd stays fixed while proCDSStart advances, so the right-hand side is
                    // the span still to place, minus one.
                    if(curEnd - realProStart >= proCDSEnd-proCDSStart) {
                        long realProEnd = realProStart + (proCDSEnd-proCDSStart+1) - 1;
                        DomainPos newDp = new DomainPos();
                        newDp.setIdx(featureName);
                        newDp.setStart(realProStart);
                        newDp.setLength(realProEnd - realProStart +1);
                        proDpArr.add(newDp);
                        return proDpArr;
                    } else {
                        long realProEnd = curEnd;
                        DomainPos newDp = new DomainPos();
                        newDp.setIdx(featureName);
                        newDp.setStart(realProStart);
                        newDp.setLength(realProEnd - realProStart +1);
                        proDpArr.add(newDp);
                        // Advances the start by the bases just emitted, so the next entry resumes
                        // where this one ended.
                        proCDSStart = proCDSStart+(realProEnd-realProStart +1);
                    }
                }
                cumLen += curLen;
                System.err.println(cumLen);
            }
        }else {
            System.err.println("Do not contain record with name:" + name);
        }
        return proDpArr;
    }

    /**
     * Uses the same walk as transFormatProteinCoord2CDS with no factor of three, so input
     * positions are read as mRNA-relative. Every EXON, UTR and CDS entry counts toward the running
     * length, so when a transcript has both exon and UTR or CDS entries over the same bases, each
     * of them adds its length.
     */
    public ArrayList<DomainPos> transFormatMRNACoord2Exon(String name, String featureName, int proStartPos, int proEndPos) {
        ArrayList<DomainPos> proDpArr = new ArrayList<>();
        long proCDSStart = proStartPos;
        long proCDSEnd = proEndPos;
        if(curSdMap.containsKey(name)) {
            SeqDomainInfo sdi = curSdMap.get(name);
            ArrayList<DomainPos> featureArr = sdi.getDomainList();
            ArrayList<DomainPos> cdsDpArr = new ArrayList<>();
            for(DomainPos curDp : featureArr) {
                if(curDp.getIdx().equals("EXON") || curDp.getIdx().equals("UTR")  || curDp.getIdx().equals("CDS")) {
                    cdsDpArr.add(curDp);
                }
            }
            DomainPos[] cdsArr = new DomainPos[cdsDpArr.size()];
            cdsDpArr.toArray(cdsArr);
            Arrays.sort(cdsArr);
            for(DomainPos curCDSdp : cdsArr) {
                System.err.println(curCDSdp);
            }
            long cumLen = 0L;
            for(DomainPos curCDSdp: cdsArr) {
                long curStart = curCDSdp.getStart();
                long curLen = curCDSdp.getLength();
                long curEnd = curStart+curLen-1;
                if(proCDSStart < cumLen+curLen) {
                    long realProStart = (proCDSStart-cumLen+1) + curStart -1;
                    if(curEnd - realProStart >= proCDSEnd-proCDSStart) {
                        long realProEnd = realProStart + (proCDSEnd-proCDSStart+1) - 1;
                        DomainPos newDp = new DomainPos();
                        newDp.setIdx(featureName);
                        newDp.setStart(realProStart);
                        newDp.setLength(realProEnd - realProStart +1);
                        proDpArr.add(newDp);
                        return proDpArr;
                    } else {
                        long realProEnd = curEnd;
                        DomainPos newDp = new DomainPos();
                        newDp.setIdx(featureName);
                        newDp.setStart(realProStart);
                        newDp.setLength(realProEnd - realProStart +1);
                        proDpArr.add(newDp);
                        proCDSStart = proCDSStart+(realProEnd-realProStart +1);
                    }
                }
                cumLen += curLen;
                System.err.println(cumLen);
            }
        }else {
            System.err.println("Do not contain record with name:" + name);
        }
        return proDpArr;
    }

    /**
     * The info string is captured by the anonymous action, and each time act runs it opens a new
     * "Current Seq" ShowMessage window with that text.
     */
    private void addShowSeqAction2DomainPos(DomainPos curDp, String info) {
        curDp.setFunnyAction(new JJAction() {
            @Override
            public void act(JJMouseAdapter jjma, GeomElement ge) {
                ShowMessage sm = new ShowMessage("Current Seq", info);
                sm.setVisible(true);
            }
        });
    }

}
