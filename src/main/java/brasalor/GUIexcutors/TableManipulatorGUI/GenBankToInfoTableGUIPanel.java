package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GBff.GBFFreader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GenBank to Info Table: one row per record of a GenBank flat file: accession, length,
 * definition and organism.
 */
public class GenBankToInfoTableGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GenBank to Info Table");
    private final JTextField inTextField = form.file("Set the GenBank File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public GenBankToInfoTableGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                writeInfoTable(fileOf(inTextField), fileOf(outTextField));
                return PanelForm.done("GenBank to Info Table", fileOf(outTextField));
            }
        });
    }

    /**
     * Reads the sections of each record with GBFFreader: the length is the number before "bp" or
     * "aa" on the LOCUS line, the accession the first of the ACCESSION line, the definition all
     * lines of DEFINITION, the organism the ORGANISM line of SOURCE; a row is written at "//".
     */
    static void writeInfoTable(File gbFile, File outFile) throws IOException {
        // The header row is written first, and every later row follows its four columns.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        bw.write("Accession\tLength\tDefinition\tOrganism");
        bw.newLine();
        // These values persist across the sections of one record and are cleared at "//". A record
        // without some section gets an empty column there.
        String accession = "";
        String length = "";
        String definition = "";
        String organism = "";
        GBFFreader reader = new GBFFreader(gbFile);
        while (reader.hasNext()) {
            ArrayList<String> lines = reader.getNext();
            // The limit of 2 splits off only the keyword. The rest of the line stays as head[1].
            String[] head = lines.get(0).trim().split("\\s+", 2);
            // Lines after the keyword line that are indented belong to the section; the last line
            // may be the next section's keyword line.
            StringBuilder text = new StringBuilder(head.length > 1 ? head[1] : "");
            for (int i = 1; i < lines.size() && Character.isWhitespace(lines.get(i).charAt(0)); i++) {
                String line = lines.get(i).trim();
                // ORGANISM appears as an indented line of the SOURCE section. It is taken wherever
                // it appears among the indented lines.
                if (line.startsWith("ORGANISM")) {
                    organism = line.substring("ORGANISM".length()).trim();
                }
                text.append(" ").append(line);
            }
            if (head[0].equals("LOCUS")) {
                // For "LOCUS NC_000913 4641652 bp DNA circular" the word before "bp" is 4641652,
                // so length is "4641652". Starting at 1 keeps i - 1 in range.
                String[] words = head[1].split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    if (words[i].equals("bp") || words[i].equals("aa")) {
                        length = words[i - 1];
                    }
                }
            } else if (head[0].equals("ACCESSION")) {
                // Only the first accession is kept: "ACCESSION U00096 AE000111" gives "U00096".
                accession = head[1].split("\\s+")[0];
            } else if (head[0].equals("DEFINITION")) {
                // The definition joins the keyword line and its indented lines with single spaces.
                definition = text.toString();
            } else if (head[0].equals("//")) {
                bw.write(accession + "\t" + length + "\t" + definition + "\t" + organism);
                bw.newLine();
                // The values are reset so the next record cannot inherit this one's values.
                accession = length = definition = organism = "";
            }
        }
        // The writer is closed only after the last record.
        bw.close();
    }
}
