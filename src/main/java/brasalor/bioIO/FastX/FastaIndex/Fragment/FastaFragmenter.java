/*
 * Cuts every sequence of an indexed FASTA into overlapping windows and writes each as a FASTA
 * record named seqId:::start...end, the ID form that FastaFragmentUndoer parses back. fragment
 * takes each sequence length from the index and pulls each window through the extractor, writing
 * header and sequence on one line each. main makes sure a formatted copy and its .fai index exist
 * before calling fragment.
 */
package brasalor.bioIO.FastX.FastaIndex.Fragment;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class FastaFragmenter {

    public static void fragment(File inFormatedFa,
            File inFAindex,
            File outFa,
            int numOfBasesPerFragments,
            int numOfBaeseOverlap
    ) throws IOException, Exception {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFa));
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        seaf.setZeroStart(true);
        seaf.initialize(inFormatedFa, inFAindex);
        LinkedHashMap<String, FAindex> curFaIndex = seaf.getFaIndex();
        for (String curSeqId : curFaIndex.keySet()) {
            FAindex curIndex = curFaIndex.get(curSeqId);
            long curSeqLen = curIndex.getLength();
            long curPos;
            // Windows go on only while more than two window lengths remain past curPos, and the
            // rest goes into one last record. With length 100, size 20 and overlap 0, windows
            // start at 0, 20 and 40, and the final record spans 60 to 100, 40 bases; a sequence of
            // 30 gets a single record from 0 to 30. Size minus overlap must be positive, or curPos
            // never advances.
            for (curPos = 0;
                    curPos < curSeqLen - 2 * numOfBasesPerFragments;
                    curPos += (long) (numOfBasesPerFragments - numOfBaeseOverlap)) {
                bw.write(">" + curSeqId + ":::" + curPos + "..." + (curPos + numOfBasesPerFragments) + "\n");
                bw.write(seaf.getOneFastaSubSeq(curSeqId,
                        curPos, curPos + numOfBasesPerFragments).getSeq() + "\n");
            }
            bw.write(">" + curSeqId + ":::" + curPos + "..." + curSeqLen + "\n");
            bw.write(seaf.getOneFastaSubSeq(curSeqId, curPos, curSeqLen).getSeq() + "\n");
        }

        bw.close();
        seaf.close();
    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFa", "Set input file");
        ap.addArgs("--BINsize", "Set BIN size");
        ap.addArgs("--BINovelap", "Set step size");
        ap.addArgs("--outFa", "Set output fragment file ");

        ap.setValue("--inFa", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fna");
        ap.setValue("--outFa", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fragment.fna");

        ap.setValue("--BINsize", "20");
        ap.setValue("--BINovelap", "0");

        if (ap.parseArgs(args)) {

            String inFa = ap.getValue("--inFa");
            String outFa = ap.getValue("--outFa");
            String stepSize = ap.getValue("--BINovelap");
            String BINSize = ap.getValue("--BINsize");

            File inFaFile = new File(inFa);
            // The formatted copy and its index are rebuilt only if either file is missing; an
            // existing pair is reused as is.
            File inFormatedGenomeFa = new File(inFaFile.getAbsolutePath() + ".TBtools.fa");
            File inFormatedGenomeFaIndex = new File(inFaFile.getAbsolutePath() + ".TBtools.fa.fai");

            if (!inFormatedGenomeFa.exists() || !inFormatedGenomeFaIndex.exists()) {
                System.err.println("...building Fasta Index of Ref Sequences...");
                MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inFaFile, 60, inFormatedGenomeFa);
            }

            // The --BINovelap value is passed as the overlap, and both values must parse as int or
            // parseInt throws.
            fragment(inFormatedGenomeFa, inFormatedGenomeFaIndex, new File(outFa), Integer.parseInt(BINSize), Integer.parseInt(stepSize));

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
