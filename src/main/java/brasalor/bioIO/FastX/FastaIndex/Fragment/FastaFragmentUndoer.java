/*
 * Turns positions inside fragment records, whose IDs read seqId:::start...end, back into positions
 * on the source sequence. The constructor reads the whole file once into posMap, and getPos and
 * getLen only look that map up.
 */
package brasalor.bioIO.FastX.FastaIndex.Fragment;

import brasalor.bioIO.FastX.FastaReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FastaFragmentUndoer {

    private HashMap<String, SeqIdAndPos> posMap = new HashMap<String, SeqIdAndPos>();

    public FastaFragmentUndoer( File fastaFragmentFile) throws IOException {
        FastaReader fr = new FastaReader(fastaFragmentFile);
        while (fr.hasNext()) {
            String id = fr.getNext().getId();
            int indexIdEnd = id.indexOf(":::");
            String seqId = id.substring(0, indexIdEnd);
            // The first '...' ends the start value, so the source ID must not contain '...'; an ID
            // without ':::' makes substring throw.
            int indexPosEnd = id.indexOf("...");
            long startPos = Long.parseLong(id.substring(indexIdEnd + 3, indexPosEnd));
            long endPos = Long.parseLong(id.substring(indexPosEnd + 3));
            SeqIdAndPos curSip = new SeqIdAndPos();
            curSip.id = seqId;
            curSip.start = startPos;
            curSip.end = endPos;
            posMap.put(id, curSip);
        }
        fr.close();
    }

//scaffold10_23482:::50...150
    public SeqIdAndPos getPos(String fragmentedId, long start, long end) {
        // An ID not in the map gives null and a NullPointerException. Offsets add to the fragment
        // start: scaffold10_23482:::50...150 with 10 and 30 gives 60 to 80.
        SeqIdAndPos curSip = posMap.get(fragmentedId);
        long realStart=curSip.start + start;
        long realEnd=curSip.start + end;
        return new SeqIdAndPos(curSip.id, realStart, realEnd);
    }

    public long getLen(String fragmentedId) {
        SeqIdAndPos curSip = posMap.get(fragmentedId);
        return curSip.end - curSip.start + 1;
    }

    public static void main(String[] args) throws IOException {
        File inFragmentFile = new File("E:\\迅雷下载\\loci_iso.uni\\MergedPHAS24.500.fa.FRAMENT.fa");

        FastaFragmentUndoer ffu = new FastaFragmentUndoer(inFragmentFile);
        System.err.println(ffu.getPos("scaffold10_23482:::50...150", 10, 30));
    }
}
