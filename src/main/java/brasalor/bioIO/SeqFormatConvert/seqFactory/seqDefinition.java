/*
 * Guesses a file's sequence format in three stages: keywords or a '>' line near the top, then a
 * full trial parse as Phylip, then a full trial parse as PAML. The first stage that succeeds
 * decides and later stages are skipped; Unknown is returned if none does. A file that fails the
 * first stage is handed to both readers in turn.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import brasalor.bioIO.SeqFormatConvert.PAML.PamlReader;
import brasalor.bioIO.SeqFormatConvert.Phylip.PhylipReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class seqDefinition {

    public enum SeqFormatType {

        Fasta, Clustal, MEGA, PAML, Phylip, Nexus, Unknown
    }

    public static SeqFormatType predictSeqType(File inFile) throws FileNotFoundException, IOException {
        int maxTextLine = 10;
        SeqFormatType curFormatType = SeqFormatType.Unknown;
        Pattern emptyLinePattern = Pattern.compile("^\\s*$");
        Pattern fastaPattern = Pattern.compile("^>.*$", Pattern.CASE_INSENSITIVE);
        Pattern clustalPattern = Pattern.compile("Clustal", Pattern.CASE_INSENSITIVE);
        Pattern megaPattern = Pattern.compile("Mega", Pattern.CASE_INSENSITIVE);
        Pattern pamlPattern = Pattern.compile("paml", Pattern.CASE_INSENSITIVE);
        Pattern phylipPattern = Pattern.compile("phylip", Pattern.CASE_INSENSITIVE);
        Pattern nexusPattern = Pattern.compile("Nexus", Pattern.CASE_INSENSITIVE);
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inline;
        int curLineCount = 0;

        boolean defined = false;
        // Blank lines are skipped without counting, and the count is checked before each line is
        // examined, so up to 11 non-blank lines are looked at.
        while ((inline = br.readLine()) != null && curLineCount <= maxTextLine) {
            if (emptyLinePattern.matcher(inline).matches()) {
                continue;
            }
            curLineCount++;
            // Keywords are found anywhere in a line and tested before the '>' check, so a FASTA
            // header such as ">x clustal run" is reported as Clustal.
            if (clustalPattern.matcher(inline).find()) {
                curFormatType = SeqFormatType.Clustal;
                defined = true;
                break;
            } else if (megaPattern.matcher(inline).find()) {
                curFormatType = SeqFormatType.MEGA;
                defined = true;
                break;
            } else if (nexusPattern.matcher(inline).find()) {
                curFormatType = SeqFormatType.Nexus;
                defined = true;
                break;
            } else if (fastaPattern.matcher(inline).matches()) {
                curFormatType = SeqFormatType.Fasta;
                defined = true;
                break;
            }
        }
        br.close();

        // Success means the reader parsed every record without throwing; any exception, not only a
        // format error, moves on to the PAML attempt.
        if (!defined) {
            try {
                PhylipReader pr = new PhylipReader(inFile);
                pr.getPhylipRecords();
                curFormatType = SeqFormatType.Phylip;
                defined = true;
            } catch (Exception e) {
                System.err.println("Trying read input file as phylip format -> Failed -> It may not a phylip file. ");
            }
        }

        if (!defined) {
            try {
                // Every record is read with getNext until hasNext is false, so the whole file must
                // parse for PAML to be chosen.
                PamlReader pr = new PamlReader(inFile);
                while (pr.hasNext()) {
                    pr.getNext();
                }
                curFormatType = SeqFormatType.PAML;
                defined = true;
            } catch (Exception e) {
                System.err.println("Trying read input file as paml format -> Failed -> It may not a paml file. ");
            }
        }

        return curFormatType;
    }
    
    /**
     * Prints the guessed format for one fixed path to standard error; an IOException is logged.
     */
    public static void main(String[] args) {
        try {
            System.err.println(seqDefinition.predictSeqType(new File("H:\\Users\\user01\\AppData\\Local\\Temp\\TBtools7348461211973679033mergeSeq.aln")));
        } catch (IOException ex) {
            Logger.getLogger(seqDefinition.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
