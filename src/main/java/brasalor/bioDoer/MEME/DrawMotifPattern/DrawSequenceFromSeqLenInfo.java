package brasalor.bioDoer.MEME.DrawMotifPattern;

import brasalor.bioDoer.MEME.SeqDomainInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Draws plain sequence bars from an "id&lt;TAB&gt;length" table, in the same way as
 * DrawMotifPatternFromMEMEResult draws MEME/MAST results; features come from
 * setAdditionalDomain. Lines starting with "#", blank lines and lines without a numeric length
 * are skipped.
 */
public class DrawSequenceFromSeqLenInfo extends DrawMotifPatternFromMEMEResult {

    @Override
    public ArrayList<SeqDomainInfo> metaParser() throws IOException {
        ArrayList<SeqDomainInfo> seqArr = new ArrayList<SeqDomainInfo>();
        BufferedReader br = new BufferedReader(new FileReader(getInFile()));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (inLine.startsWith("#") || inLine.trim().isEmpty()) {
                continue;
            }
            // Any whitespace separates the columns, and columns after the second are ignored.
            String[] cols = inLine.trim().split("\\s+");
            // The length must be all digits, so "-5" or "1e3" is skipped.
            if (cols.length < 2 || !cols[1].matches("\\d+")) {
                System.err.println("Skip line without a sequence length: " + inLine);
                continue;
            }
            SeqDomainInfo sdi = new SeqDomainInfo();
            // A leading ">" is dropped so fasta-style ids can be pasted.
            sdi.setName(cols[0].replaceFirst("^>", ""));
            sdi.setLength(Long.parseLong(cols[1]));
            seqArr.add(sdi);
        }
        br.close();
        return seqArr;
    }
}
