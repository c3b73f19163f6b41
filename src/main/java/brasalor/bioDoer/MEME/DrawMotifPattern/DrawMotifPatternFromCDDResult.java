package brasalor.bioDoer.MEME.DrawMotifPattern;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.SeqDomainInfo;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Draws the domains of an NCBI Batch CD-Search result (hitdata table) on the proteins of a fasta
 * file, in the same way as DrawMotifPatternFromMEMEResult draws MEME/MAST results. The fasta gives
 * the rows and their lengths; each hit row gives the query (e.g. "Q#1 - &gt;AT1G01010.1"), its
 * From and To (1-based, inclusive) and the domain's short name, which names the feature.
 */
public class DrawMotifPatternFromCDDResult extends DrawMotifPatternFromMEMEResult {

    private File inFasta;

    public void setInFasta(File inFasta) {
        this.inFasta = inFasta;
    }

    @Override
    public ArrayList<SeqDomainInfo> metaParser() throws IOException {
        // LinkedHashMap keeps the fasta order as row order. A repeated id replaces the earlier one
        // but keeps its place.
        LinkedHashMap<String, SeqDomainInfo> name2Seq = new LinkedHashMap<String, SeqDomainInfo>();
        FastaReader fr = new FastaReader(inFasta);
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            SeqDomainInfo sdi = new SeqDomainInfo();
            // The first word of the header must equal the first word after '>' in the hit's query.
            String name = curFa.getId().trim().split("\\s+")[0];
            sdi.setName(name);
            // Length counts only non-whitespace characters.
            sdi.setLength(curFa.getSeq().replaceAll("\\s+", "").length());
            name2Seq.put(name, sdi);
        }
        BufferedReader br = new BufferedReader(new FileReader(getInFile()));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (inLine.startsWith("#") || inLine.trim().isEmpty() || inLine.startsWith("Query\t")) {
                continue;
            }
            String[] cols = inLine.split("\t");
            // A hit row needs at least 9 tab columns, with From and To as plain digits.
            if (cols.length < 9 || !cols[3].trim().matches("\\d+") || !cols[4].trim().matches("\\d+")) {
                System.err.println("Skip line that is not a CD-Search hit: " + inLine);
                continue;
            }
            // "Q#1 - >AT1G01010.1 some description" names AT1G01010.1
            String query = cols[0].trim();
            if (query.contains(">")) {
                query = query.substring(query.indexOf('>') + 1);
            }
            query = query.trim().split("\\s+")[0];
            SeqDomainInfo sdi = name2Seq.get(query);
            if (sdi == null) {
                System.err.println("Query not found in the fasta file: " + query);
                continue;
            }
            long from = Long.parseLong(cols[3].trim());
            long to = Long.parseLong(cols[4].trim());
            DomainPos dp = new DomainPos();
            dp.setIdx(cols[8].trim());
            dp.setStart(from);
            // Both ends are inclusive: From 10, To 20 gives start 10, length 11.
            dp.setLength(to - from + 1);
            sdi.getDomainList().add(dp);
        }
        br.close();
        // Proteins without hits stay as plain bars.
        return new ArrayList<SeqDomainInfo>(name2Seq.values());
    }
}
