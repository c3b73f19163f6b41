/*
 * Turns BLAST XML output into beans by treating the text as lines, not as parsed XML. The base
 * reader cuts the file into records that start at "<Iteration>" lines, and the lines before the
 * first record feed getBlastRunningInfo, which getBlastType uses in turn. getNextIteration turns
 * one record into an Iteration, then splits the same line list at "<Hit>" lines and each hit at
 * "<Hsp>" lines, using SingleLabelIterator. Each value is the text between an opening and closing
 * tag on one line, so an element spread over several lines comes out empty, as does any tag that
 * is absent.
 */
package brasalor.bioIO.BlastXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import sybeLia.SingleLabelIterator;
import sybeLia.SingleLabelReaderAdvance;

/**
 * This class is for reading Blast xml file
 *
 */
public class BlastXmlReader extends SingleLabelReaderAdvance {

    /**
     * Default constructor
     */
    public BlastXmlReader() {
        // "<Iteration>" labels the start of each record, so getNext() returns all lines of one iteration.
        setLabelPattenString("<Iteration>");
        // getBlastRunningInfo depends on the lines before the first record being returned by
        // getHeaderArr(), and it throws when that list is null or empty.
        setIsSkipHeader(true);
    }


    /**
     * Get blast type. One of the BlastN, BlastP, BlastX, tBlastN, tBlastX
     *
     * @return
     * @throws Exception
     */
    public BlastConstants.BlastType getBlastType() throws Exception {
        // The header is parsed again on each call, so a file without header lines makes this throw
        // through getBlastRunningInfo before any matching is done.
        String blastType = getBlastRunningInfo().getBlastOutput_program();
        // matches() needs the whole value to match, ignoring case, so "BLASTP" gives BlastP and
        // "tblastn" is not taken as blastn; a value with extra text or spaces matches none of the
        // five and ends in the exception.
        Pattern blastNpattern = Pattern.compile("blastn", Pattern.CASE_INSENSITIVE);
        Pattern blastPpattern = Pattern.compile("blastp", Pattern.CASE_INSENSITIVE);
        Pattern blastXpattern = Pattern.compile("blastx", Pattern.CASE_INSENSITIVE);
        Pattern tblastNpattern = Pattern.compile("tblastn", Pattern.CASE_INSENSITIVE);
        Pattern tblastXpattern = Pattern.compile("tblastx", Pattern.CASE_INSENSITIVE);
        if (blastNpattern.matcher(blastType).matches()) {
            return BlastConstants.BlastType.BlastN;
        } else if (blastPpattern.matcher(blastType).matches()) {
            return BlastConstants.BlastType.BlastP;
        } else if (blastXpattern.matcher(blastType).matches()) {
            return BlastConstants.BlastType.BlastX;
        } else if (tblastNpattern.matcher(blastType).matches()) {
            return BlastConstants.BlastType.tBlastN;
        } else if (tblastXpattern.matcher(blastType).matches()) {
            return BlastConstants.BlastType.tBlastX;
        }
        else

            throw new Exception("Input Blast XML file contain no header Info.\n before <Iteration>\'");
    }

    /**
     * Get the header info.
     * @return
     */
    public BlastRunningInfo getBlastRunningInfo() throws Exception {
        // A header list that is null or empty goes straight to the exception in the else branch.
        if (getHeaderArr() != null && !getHeaderArr().isEmpty()) {
            ArrayList<String> HeaderLines = getHeaderArr();

            String BlastOutput_program = "";
            String BlastOutput_version = "";
            String BlastOutput_reference = "";
            String BlastOutput_db = "";
            String Parameters_matrix = "";
            String Parameters_expect = "";
            String Parameters_gap_open = "";
            String Parameters_gap_extend = "";
            String Parameters_filter = "";
            String Parameters_sc_match = "";
            String Parameters_sc_mismatch = "";


            // The if/else chain means a line counts for the first tag it contains, and if a tag
            // shows up on several lines the last one wins.
            for (String curLine : HeaderLines) {
                if (curLine.contains("<BlastOutput_program>")) {
                    BlastOutput_program = curLine;
                } else if (curLine.contains("<BlastOutput_version>")) {
                    BlastOutput_version = curLine;
                } else if (curLine.contains("<BlastOutput_reference>")) {
                    BlastOutput_reference = curLine;
                } else if (curLine.contains("<BlastOutput_db>")) {
                    BlastOutput_db = curLine;
                } else if (curLine.contains("<Parameters_matrix>")) {
                    Parameters_matrix = curLine;
                } else if (curLine.contains("<Parameters_expect>")) {
                    Parameters_expect = curLine;
                } else if (curLine.contains("<Parameters_gap-open>")) {
                    Parameters_gap_open = curLine;
                } else if (curLine.contains("<Parameters_gap-extend>")) {
                    Parameters_gap_extend = curLine;
                } else if (curLine.contains("<Parameters_filter>")) {
                    Parameters_filter = curLine;
                } else if (curLine.contains("<Parameters_sc-match>")) {
                    Parameters_sc_match = curLine;
                } else if (curLine.contains("<Parameters_sc-mismatch>")) {
                    Parameters_sc_mismatch = curLine;
                }
            }
            // A field whose tag never appeared is still "" here, and extractInfo turns it into ""
            // again rather than failing.
            BlastOutput_program = extractInfo(BlastOutput_program, "<BlastOutput_program>", "</BlastOutput_program>");
            BlastOutput_version = extractInfo(BlastOutput_version, "<BlastOutput_version>", "</BlastOutput_version>");
            BlastOutput_reference = extractInfo(BlastOutput_reference, "<BlastOutput_reference>", "</BlastOutput_reference>");
            BlastOutput_db = extractInfo(BlastOutput_db, "<BlastOutput_db>", "</BlastOutput_db>");
            Parameters_matrix = extractInfo(Parameters_matrix, "<Parameters_matrix>", "</Parameters_matrix>");
            Parameters_expect = extractInfo(Parameters_expect, "<Parameters_expect>", "</Parameters_expect>");
            Parameters_gap_open = extractInfo(Parameters_gap_open, "<Parameters_gap-open>", "</Parameters_gap-open>");
            Parameters_gap_extend = extractInfo(Parameters_gap_extend, "<Parameters_gap-extend>", "</Parameters_gap-extend>");
            Parameters_filter = extractInfo(Parameters_filter, "<Parameters_filter>", "</Parameters_filter>");
            Parameters_sc_match = extractInfo(Parameters_sc_match, "<Parameters_sc-match>", "</Parameters_sc-match>");
            Parameters_sc_mismatch = extractInfo(Parameters_sc_mismatch, "<Parameters_sc-mismatch>", "</Parameters_sc-mismatch>");
            // Every setter is called even for empty values, so the returned bean never holds a
            // value that was skipped.
            BlastRunningInfo bri = new BlastRunningInfo();
            bri.setBlastOutput_db(BlastOutput_db);
            bri.setBlastOutput_program(BlastOutput_program);
            bri.setBlastOutput_reference(BlastOutput_reference);
            bri.setBlastOutput_version(BlastOutput_version);
            bri.setParameters_expect(Parameters_expect);
            bri.setParameters_filter(Parameters_filter);
            bri.setParameters_gap_open(Parameters_gap_open);
            bri.setParameters_gap_extend(Parameters_gap_extend);
            bri.setParameters_matrix(Parameters_matrix);
            bri.setParameters_sc_match(Parameters_sc_match);
            bri.setParameters_sc_mismatch(Parameters_sc_mismatch);
            return bri;
        } else {
            throw new Exception("Input Blast XML file contain no header Info.\n before  \'<Iteration>\'");
        }
    }

    /**
     * get next iteration
     * @return
     * @throws IOException
     */
    public Iteration getNextIteration() throws IOException {

        // The record is read from the underlying file here, so each call moves the shared reader
        // on by one iteration; mixing it with plain getNext() calls skips records.
        ArrayList<String> iterationInfo = getNext();
        return extractIterationFromArr(iterationInfo);

    }

    /**
     * Generate the Iteration Bean from String arraylist.
     * @param iterationInfo
     * @return
     */
    private Iteration extractIterationFromArr(ArrayList<String> iterationInfo) throws IOException {
        Iteration ita = new Iteration();
        String num = "";
        String id = "";
        String def = "";
        String len = "";
        // The scan stops at the first "<Hit>" line, so only the query lines of the record are
        // read; the "<Iteration>" line itself is passed over.
        for (String curLine : iterationInfo) {
            if (curLine.contains("<Hit>")) {
                break;
            } else if (curLine.contains("<Iteration>")) {
                continue;
            } else if (curLine.contains("<Iteration_iter-num>")) {
                num = curLine;
            } else if (curLine.contains("<Iteration_query-ID>")) {
                id = curLine;
            } else if (curLine.contains("<Iteration_query-def>")) {
                def = curLine;
            } else if (curLine.contains("<Iteration_query-len>")) {
                len = curLine;
            }
        }

        // Example: the line "<Iteration_iter-num>3</Iteration_iter-num>" leaves num as "3"; a
        // missing line leaves it "".
        num = extractInfo(num, "<Iteration_iter-num>", "</Iteration_iter-num>");
        id = extractInfo(id, "<Iteration_query-ID>", "</Iteration_query-ID>");
        def = extractInfo(def, "<Iteration_query-def>", "</Iteration_query-def>");
        len = extractInfo(len, "<Iteration_query-len>", "</Iteration_query-len>");
        ita.setIterNum(num);
        ita.setQueryId(id);
        ita.setQueryDef(def);
        ita.setQueryLen(len);
        // A record of fewer than 30 lines is returned with the query fields only and setHitArr is
        // never called, so its hit list keeps whatever default Iteration gives it.
        int limitLineNum = 30;
        if (iterationInfo.size() < limitLineNum) {
            return ita;
        }
        // Hits are parsed from the whole record, including the query lines already read above.
        ArrayList<Hit> hits = extractHitFromIterationArr(iterationInfo);
        ita.setHitArr(hits);
        return ita;
    }

    /**
     * Extract the Hit Bean from the Iteration String arraylist.
     * @param iterationInfo
     * @return
     */
    private ArrayList<Hit> extractHitFromIterationArr(ArrayList<String> iterationInfo) throws IOException {
        // Hits are added in the order their "<Hit>" lines appear in the record.
        ArrayList<Hit> hits = new ArrayList<>();

        // The iterator walks the given list in memory, handing back one chunk of lines per "<Hit>"
        // label, much as the file reader does with "<Iteration>".
        SingleLabelIterator slt = new SingleLabelIterator();
        slt.setLabelPattenString("<Hit>");
        slt.setTagetArray(iterationInfo);
        while (slt.hasNext()) {
            ArrayList<String> aHitArr = slt.getNext();

            Hit aHit = new Hit();
            String num = "";
            String id = "";
            String def = "";
            String accession = "";
            String len = "";
            // Scanning stops at "<Hit_hsps>", so the hit fields come only from lines before the
            // HSP block.
            for (String curLine : aHitArr) {
                if (curLine.contains("<Hit_hsps>")) {
                    break;
                } else if (curLine.contains("<Hit>")) {
                    continue;
                } else if (curLine.contains("<Hit_num>")) {
                    num = curLine;
                } else if (curLine.contains("<Hit_id>")) {
                    id = curLine;
                } else if (curLine.contains("<Hit_def>")) {
                    def = curLine;
                } else if (curLine.contains("<Hit_accession>")) {
                    accession = curLine;
                } else if (curLine.contains("<Hit_len>")) {
                    len = curLine;
                }
            }
            // Values stay strings; hit number and length are not checked or converted to numbers.
            num = extractInfo(num, "<Hit_num>", "</Hit_num>");
            id = extractInfo(id, "<Hit_id>", "</Hit_id>");
            def = extractInfo(def, "<Hit_def>", "</Hit_def>");
            accession = extractInfo(accession, "<Hit_accession>", "</Hit_accession>");
            len = extractInfo(len, "<Hit_len>", "</Hit_len>");

            aHit.setHitNum(num);
            aHit.setHitId(id);
            aHit.setHitDef(def);
            aHit.setHitAccession(accession);
            aHit.setHitLen(len);

            // The full hit chunk, not just the lines after "<Hit_hsps>", is passed on, and the HSP
            // split finds its own "<Hsp>" labels inside it.
            aHit.setHitHspArr(extractHspFromHitIndo(aHitArr));
            hits.add(aHit);
        }
        return hits;
    }



    /**
     * Extract the Hsp Bean from Hit String arraylist.
     * @param hitInfo
     * @return
     * @throws IOException
     */
    public ArrayList<Hsp> extractHspFromHitIndo(ArrayList<String> hitInfo) throws IOException {
        // One Hsp is built per chunk, kept in file order; a hit with no "<Hsp>" lines gives an
        // empty list.
        ArrayList<Hsp> hspArr = new ArrayList<>();
        // A fresh iterator is made for each hit because it holds its own position in the list it
        // is given.
        SingleLabelIterator slt = new SingleLabelIterator();
        slt.setLabelPattenString("<Hsp>");
        slt.setTagetArray(hitInfo);
        while(slt.hasNext()){
            ArrayList<String> hspInfo =slt.getNext();
            hspArr.add(makeHspFromHspInfoArr(hspInfo));
        }
        return hspArr;
    }

    /**
     * Wrap all Hsp information into a Hsp Bean. All member variables would be initialized.
     * @param hspInfo
     * @return
     */
    public Hsp makeHspFromHspInfoArr(ArrayList<String> hspInfo) {
        Hsp aHsp = new Hsp();
        String num = "";
        String bitScore = "";
        String score = "";
        String evalue = "";
        String queryFrom = "";
        String queryTo = "";
        String hitFrom = "";
        String hitTo = "";
        String queryFrame = "";
        String hitFrame = "";
        String identity = "";
        String positive = "";
        String gaps = "";
        String alignLen = "";
        String qseq = "";
        String hseq = "";
        String midLine = "";
        // The tags do not clash: "<Hsp>" is not found in "<Hsp_num>", and "<Hsp_score>" is not
        // found in "<Hsp_bit-score>", so the order of the tests does not change which field a line
        // fills.
        for (String curLine : hspInfo) {
            if (curLine.contains("<Hsp>")) {
                continue;
            } else if (curLine.contains("<Hsp_num>")) {
                num = curLine;
            } else if (curLine.contains("<Hsp_bit-score>")) {
                bitScore = curLine;
            } else if (curLine.contains("<Hsp_score>")) {
                score = curLine;
            } else if (curLine.contains("<Hsp_evalue>")) {
                evalue = curLine;
            } else if (curLine.contains("<Hsp_query-from>")) {
                queryFrom = curLine;
            } else if (curLine.contains("<Hsp_query-to>")) {
                queryTo = curLine;
            } else if (curLine.contains("<Hsp_hit-from>")) {
                hitFrom = curLine;
            } else if (curLine.contains("<Hsp_hit-to>")) {
                hitTo = curLine;
            } else if (curLine.contains("<Hsp_query-frame>")) {
                queryFrame = curLine;
            } else if (curLine.contains("<Hsp_hit-frame>")) {
                hitFrame = curLine;
            } else if (curLine.contains("<Hsp_identity>")) {
                identity = curLine;
            } else if (curLine.contains("<Hsp_positive>")) {
                positive = curLine;
            } else if (curLine.contains("<Hsp_gaps>")) {
                gaps = curLine;
            } else if (curLine.contains("<Hsp_align-len>")) {
                alignLen = curLine;
            } else if (curLine.contains("<Hsp_qseq>")) {
                qseq = curLine;
            } else if (curLine.contains("<Hsp_hseq>")) {
                hseq = curLine;
            } else if (curLine.contains("<Hsp_midline>")) {
                midLine = curLine;
            }
        }
        // Absent tags, such as frame tags that some programs leave out, yield "" for that field.
        num = extractInfo(num, "<Hsp_num>", "</Hsp_num>");
        bitScore = extractInfo(bitScore, "<Hsp_bit-score>", "</Hsp_bit-score>");
        score = extractInfo(score, "<Hsp_score>", "</Hsp_score>");
        evalue = extractInfo(evalue, "<Hsp_evalue>", "</Hsp_evalue>");
        queryFrom = extractInfo(queryFrom, "<Hsp_query-from>", "</Hsp_query-from>");
        queryTo = extractInfo(queryTo, "<Hsp_query-to>", "</Hsp_query-to>");
        hitFrom = extractInfo(hitFrom, "<Hsp_hit-from>", "</Hsp_hit-from>");
        hitTo = extractInfo(hitTo, "<Hsp_hit-to>", "</Hsp_hit-to>");
        queryFrame = extractInfo(queryFrame, "<Hsp_query-frame>", "</Hsp_query-frame>");
        hitFrame = extractInfo(hitFrame, "<Hsp_hit-frame>", "</Hsp_hit-frame>");
        identity = extractInfo(identity, "<Hsp_identity>", "</Hsp_identity>");
        positive = extractInfo(positive, "<Hsp_positive>", "</Hsp_positive>");
        gaps = extractInfo(gaps, "<Hsp_gaps>", "</Hsp_gaps>");
        alignLen = extractInfo(alignLen, "<Hsp_align-len>", "</Hsp_align-len>");
        // Query, hit and midline sequences are taken from one line each, so alignments written
        // over several lines come back empty.
        qseq = extractInfo(qseq, "<Hsp_qseq>", "</Hsp_qseq>");
        hseq = extractInfo(hseq, "<Hsp_hseq>", "</Hsp_hseq>");
        midLine = extractInfo(midLine, "<Hsp_midline>", "</Hsp_midline>");

        // All seventeen setters run whatever was found, in keeping with the bean being fully set
        // up.
        aHsp.setHspNum(num);
        aHsp.setHspBitScore(bitScore);
        aHsp.setHspScore(score);
        aHsp.setHspEvalue(evalue);
        aHsp.setHspQueryFrom(queryFrom);
        aHsp.setHspQueryTo(queryTo);
        aHsp.setHspHitFrom(hitFrom);
        aHsp.setHspHitTo(hitTo);
        aHsp.setHspQueryFrame(queryFrame);
        aHsp.setHspHitFrame(hitFrame);
        aHsp.setHspIdentity(identity);
        aHsp.setHspPositive(positive);
        aHsp.setHspGaps(gaps);
        aHsp.setHspAlignLen(alignLen);
        aHsp.setHspQqueyseq(qseq);
        aHsp.setHspHitseq(hseq);
        aHsp.setHspMidLine(midLine);

        return aHsp;
    }


    /**
     * Extract the information between  indexStringStart and indexStringEnd.
     * Returns an empty string if either tag is missing.
     * @param inInfo
     * @param indexStringStart
     * @param indexStringEnd
     * @return
     */
    private String extractInfo(String inInfo, String indexStringStart, String indexStringEnd) {
        // Any failure below, whether null input, a missing end tag or bad indices, is caught and
        // leaves this "" as the result.
        String returnString = "";
        try {
            // Example: for "  <Hit_len>1520</Hit_len>" the start tag is at 2 and is 9 characters
            // long, giving begin 11; the end tag is at 15, so substring(11, 15) returns "1520".
            // With no end tag, indexOf gives -1 and substring throws.
            returnString = inInfo.substring(inInfo.indexOf(indexStringStart) + indexStringStart.length(),
                    inInfo.indexOf(indexStringEnd));
        } catch (Exception e) {

        }
        return returnString;
    }

    /**
     * A small manual check that counts the records in a file at a fixed local path and prints the
     * count to standard error; it calls getNext() directly, so no beans are built.
     */
    public static void main(String args[]) throws IOException {
        String inXML = "C:\\Users\\sampleuser\\Documents\\FileRecv\\blast1.xml";
        BlastXmlReader bxr = new BlastXmlReader();
        bxr.setTargetFile(new File(inXML));
        int count = 0;
        // hasNext() is checked first so getNext() is only called while a record remains.
        while (bxr.hasNext()) {
            bxr.getNext();
            count++;
        }
        System.err.println(count);
    }

}
