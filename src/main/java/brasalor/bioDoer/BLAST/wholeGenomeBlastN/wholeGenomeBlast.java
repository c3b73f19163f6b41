/*
 * Compares two genomes with BLAST on fixed-size fragments, then writes hits in whole-sequence
 * coordinates while dropping queries that look repetitive. fragmentGenome formats each genome,
 * indexes it and cuts it into a ".fragmentGenome" FASTA, reusing any of these files that already
 * exist. blastAndParse runs blastn on the fragments. In coding mode it instead runs blastp on the
 * longest coding pieces from GetLongestCodingSequences. The result file name is built from both
 * genome names, and process skips BLAST when that file exists. parseBlastResult maps fragment ids
 * and positions back through FastaFragmentUndoer.
 */
package brasalor.bioDoer.BLAST.wholeGenomeBlastN;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioIO.FastX.FastaIndex.Fragment.FastaFragmentUndoer;
import brasalor.bioIO.FastX.FastaIndex.Fragment.FastaFragmenter;
import brasalor.bioIO.FastX.FastaIndex.Fragment.SeqIdAndPos;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class wholeGenomeBlast {

    /**
     * Default file locations, used by main because it sets nothing before calling process.
     */
    private File queryGenomeFa = new File("D:\\AmazingSuperCircos\u793a\u4f8b\u6570\u636e\\111\\Arabidopsis_thaliana.genome.fna");
    private File subjectGenomeFa = new File("D:\\AmazingSuperCircos\u793a\u4f8b\u6570\u636e\\111\\Arabidopsis_thaliana.genome.fna");
    private File outBlastTab = new File("D:\\AmazingSuperCircos\u793a\u4f8b\u6570\u636e\\111\\blastAndParse.tab.xls");
    /**
     * A query whose count of strong-hit subject switches passes repeatMaxHitNum has all of its
     * HSPs dropped. Only hits with e-value below repeatMaxEvalue count toward it.
     */
    private int repeatMaxHitNum = 50;
    private double repeatMaxEvalue = 1e-50;
    private boolean codingAlignment = false;

    public void setQueryGenomeFa(File queryGenomeFa) {
        this.queryGenomeFa = queryGenomeFa;
    }

    public void setSubjectGenomeFa(File subjectGenomeFa) {
        this.subjectGenomeFa = subjectGenomeFa;
    }

    public void setOutBlastTab(File outBlastTab) {
        this.outBlastTab = outBlastTab;
    }

    public void setRepeatMaxHitNum(int repeatMaxHitNum) {
        this.repeatMaxHitNum = repeatMaxHitNum;
    }

    public void setRepeatMaxEvalue(double repeatMaxEvalue) {
        this.repeatMaxEvalue = repeatMaxEvalue;
    }

    public void setCodingAlignment(boolean codingAlignment) {
        this.codingAlignment = codingAlignment;
    }

    public void process() throws Exception {
        // Placed in the subject genome's folder and named queryName.subjectName with whitespace
        // removed. blastAndParse and directParseBlast build the same path, so all three must
        // change together.
        File tmpBlastOut = new File(subjectGenomeFa.getParentFile()+File.separator + queryGenomeFa.getName().replaceAll("\\s+", "")+"."+ subjectGenomeFa.getName().replaceAll("\\s+", ""));
        System.err.println(tmpBlastOut.getPath());
        if (tmpBlastOut.exists()) {
            System.err.println("Blast Result Exists....");
            directParseBlast();
        } else {
            blastAndParse();
        }
    }

    private File fragmentGenome(File queryGenomeFa) throws Exception {
        File formatGenomeFile = new File(queryGenomeFa.getAbsolutePath() + ".TBtools.fa");
        // Reformatting is skipped only when both the formatted copy and its ".fai" index exist.
        if (formatGenomeFile.exists() && new File(formatGenomeFile.getAbsolutePath() + ".fai").exists()) {
            System.err.println("...... Already Formatted...Skipping...");
        } else {
           MakeFastaIndex.FormatBigFastaFileAndMakeIndex(queryGenomeFa, 60,formatGenomeFile);
        }

        System.err.println("...... Fragment Genome ......");
        File fragmentGenome = new File(formatGenomeFile.getAbsolutePath() + ".fragmentGenome");
        if (!fragmentGenome.exists()) {
            System.err.println(formatGenomeFile);
            System.err.println(formatGenomeFile.getAbsolutePath());
            // The fragmenter reads the index beside the formatted file. An existing fragment file
            // is reused even if the genome has changed.
            FastaFragmenter.fragment(formatGenomeFile,new File(formatGenomeFile.getAbsolutePath() + ".fai" ) ,fragmentGenome,120,0);

        } else {
            System.err.println("...... Fragment Genome Already exists ......");
        }

        return fragmentGenome;

    }

    public void blastAndParse() throws IOException, Exception {
        File queryFragmentGenome = fragmentGenome(queryGenomeFa);
        File subjectFragmentGenome = fragmentGenome(subjectGenomeFa);

        File tmpBlastOut = new File(subjectGenomeFa.getParentFile() +File.separator + queryGenomeFa.getName().replaceAll("\\s+", "")+"."+ subjectGenomeFa.getName().replaceAll("\\s+", ""));
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        // Coding mode writes the ".coding" protein files next to the subject genome. They keep the
        // fragment ids, so parseBlastResult can still map hits through the fragment files.
        if (codingAlignment) {
            File tmpQuery = new File(subjectGenomeFa.getParentFile()+ File.separator+ queryGenomeFa.getName().replaceAll("\\s+", "") + ".coding");
            File tmpSubject = new File(subjectGenomeFa.getParentFile()+ File.separator   + subjectGenomeFa.getName().replaceAll("\\s+", "") + ".coding");
            GetLongestCodingSequences glcs = new GetLongestCodingSequences();
            glcs.process(queryFragmentGenome, tmpQuery);
            glcs.process(subjectFragmentGenome, tmpSubject);

            cts.setSpecifiedBlastType("blastp");
            cts.setQueryFasta(tmpQuery);
            cts.setSubjectFasta(tmpSubject);
        } else {
            cts.setSpecifiedBlastType("blastn");
            cts.setQueryFasta(queryFragmentGenome);
            cts.setSubjectFasta(subjectFragmentGenome);

        }
        
        cts.setOutBlastResult(tmpBlastOut);
        cts.setOutFmt("6");
        cts.setThreadNum(6);
        // At most 20 hits per query are requested, which also limits how many subject switches a
        // query can reach in the repeat filter.
        cts.setNumberOfBlastHit("20");
        
        cts.compare();
        
        parseBlastResult(queryFragmentGenome, subjectFragmentGenome, tmpBlastOut);

    }

    public void directParseBlast() throws IOException, Exception {
        File queryFragmentGenome = fragmentGenome(queryGenomeFa);
        File subjectFragmentGenome = fragmentGenome(subjectGenomeFa);
        File tmpBlastOut = new File(subjectGenomeFa.getParentFile()+ File.separator  + queryGenomeFa.getName().replaceAll("\\s+", "")+"."+ subjectGenomeFa.getName().replaceAll("\\s+", ""));
        parseBlastResult(queryFragmentGenome, subjectFragmentGenome, tmpBlastOut);
    }

    public void parseBlastResult(File queryFragmentGenome, File subjectFragmentGenome, File tmpBlastOut) throws IOException {
        FastaFragmentUndoer queryFFU = new FastaFragmentUndoer(queryFragmentGenome);
        FastaFragmentUndoer subjectFFU = new FastaFragmentUndoer(subjectFragmentGenome);

        
        BufferedWriter bw = new BufferedWriter(new FileWriter(outBlastTab));
        BufferedReader br = new BufferedReader(new FileReader(tmpBlastOut));

        String inline;
        ArrayList<String> storeHsps = new ArrayList<>();

        String preSubject = "";
        String preQuery = "";

        int preHitCounts = 0;
        int reportedCounts = 0; 
        // Hits are grouped by consecutive query id, so the BLAST output must keep each query's
        // lines together. A group's stored HSPs are written when the next query starts; after
        // the last line an empty query id ends the last group.
        while ((inline = br.readLine()) != null || !storeHsps.isEmpty()) {
            // The two-column sentinel never matches a real query id, so it sends the final group
            // to the flush branch. The flushed list is then empty, which lets the loop condition
            // end the loop.
            String[] info = inline == null ? new String[]{"", ""} : inline.split("\t");
            if(preQuery.equals(info[0])){
                // Column 10 is the e-value in outfmt 6. Only consecutive lines with a new subject
                // count, so subjects A, B, A in a row add two.
                if (Double.parseDouble(info[10]) < repeatMaxEvalue) {
                    if (!preSubject.equals(info[1])) {
                        preHitCounts++;
                        preSubject = info[1];

                    }
                }
            }else{
                {
                    preQuery = info[0];
                    preSubject = info[1];
                    
                    // On the very first line the list is still empty, so nothing is written and
                    // only the group state is set.
                    if (preHitCounts <= repeatMaxHitNum) {
                        for (String curHspLine : storeHsps) {
                            reportedCounts++;
                            info = curHspLine.split("\t");
                            
                            // getPos turns the fragment id and its start and end into a
                            // SeqIdAndPos, whose id and positions replace the query columns.
                            SeqIdAndPos querySib = queryFFU.getPos(info[0],Long.parseLong(info[6]) , Long.parseLong(info[7]));
                            info[0] = querySib.getId();
                            info[6] = Long.toString(querySib.getStart());
                            info[7] = Long.toString(querySib.getEnd());
                            
                            
                            SeqIdAndPos subjectSib = subjectFFU.getPos(info[1],Long.parseLong(info[8]) , Long.parseLong(info[9]));
                            info[1] = subjectSib.getId();
                            info[8] = Long.toString(subjectSib.getStart());
                            info[9] = Long.toString(subjectSib.getEnd());
                            
                            StringBuilder sb = new StringBuilder();
                            for(String curCol : info){
                                sb.append(curCol).append("\t");
                            }
                            bw.write(sb.deleteCharAt(sb.length()-1).toString()+"\n");
                        }
                    }

                    // free memory;
                    storeHsps.clear();
                    // Starts at 1 because the line that opened the group counts as one subject,
                    // whatever its e-value.
                    preHitCounts = 1;

                }
            }
            if (inline != null) {
                storeHsps.add(inline);
            }

        }
        bw.flush();
        br.close();
        // reportedCounts sums the HSPs of every group that passed the repeat filter.
        System.err.println("report "+reportedCounts+" hsp...");
    }
    
    public static void main(String[] args) throws Exception{
        wholeGenomeBlast wgb = new wholeGenomeBlast();
        wgb.process();
    }
}
