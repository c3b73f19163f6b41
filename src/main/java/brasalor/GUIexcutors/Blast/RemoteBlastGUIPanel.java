package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioWeb.ConductWebBlast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Remote BLAST (Parallel): each sequence of a FASTA file is sent to the NCBI BLAST web service
 * (see ConductWebBlast), several at a time, and each report is saved in the output folder as
 * [sequence id].[format].
 */
public class RemoteBlastGUIPanel extends BlastToolPanel {

    private final JTextField queryTextField = new JTextField();
    private final JTextField outDirTextField = new JTextField();
    private final JComboBox<ConductWebBlast.BlastType> programComboBox = new JComboBox<ConductWebBlast.BlastType>(ConductWebBlast.BlastType.values());
    private final JTextField databaseTextField = new JTextField("nr", 8);
    private final JTextField evalueTextField = new JTextField("1e-5", 6);
    private final JTextField hitNumTextField = new JTextField("10", 3);
    private final JTextField descriptionNumTextField = new JTextField("10", 3);
    private final JTextField alignmentNumTextField = new JTextField("10", 3);
    private final JComboBox<ConductWebBlast.OutAlignmentFmt> outFmtComboBox = new JComboBox<ConductWebBlast.OutAlignmentFmt>(ConductWebBlast.OutAlignmentFmt.values());
    private final JTextField triesTextField = new JTextField("5", 3);
    private final JTextField parallelTextField = new JTextField("2", 3);

    public RemoteBlastGUIPanel() {
        programComboBox.setSelectedItem(ConductWebBlast.BlastType.blastp);
        outFmtComboBox.setSelectedItem(ConductWebBlast.OutAlignmentFmt.Text);
        layOut("Remote BLAST (Parallel)",
                GUItools.fileRow(this, "Set the Query Sequence File (FASTA)", queryTextField, false),
                optionRow("Search", "Program:", programComboBox, "Database:", databaseTextField, "E-value:", evalueTextField,
                        "Hits:", hitNumTextField, "Descriptions:", descriptionNumTextField, "Alignments:", alignmentNumTextField),
                optionRow("Run", "Report format:", outFmtComboBox, "Tries to send each sequence:", triesTextField,
                        "Sequences searched at once:", parallelTextField),
                GUItools.fileRow(this, "Set the Output Folder", outDirTextField, true));
    }

    @Override
    Callable<String> job() {
        final File query = inputFile(queryTextField, "query sequence file");
        final File outDir = query == null ? null : outputFile(outDirTextField, "output folder");
        if (outDir == null) {
            return null;
        }
        doubleValue(evalueTextField, "The e-value");
        intValue(hitNumTextField, "The number of hits");
        intValue(descriptionNumTextField, "The number of descriptions");
        intValue(alignmentNumTextField, "The number of alignments");
        final int tries = intValue(triesTextField, "The number of tries");
        final int parallel = intValue(parallelTextField, "The number of sequences searched at once");
        final ConductWebBlast.BlastType program = (ConductWebBlast.BlastType) programComboBox.getSelectedItem();
        final ConductWebBlast.OutAlignmentFmt outFmt = (ConductWebBlast.OutAlignmentFmt) outFmtComboBox.getSelectedItem();
        final String database = databaseTextField.getText().trim();
        final String evalue = evalueTextField.getText().trim();
        final String hitNum = hitNumTextField.getText().trim();
        final String descriptionNum = descriptionNumTextField.getText().trim();
        final String alignmentNum = alignmentNumTextField.getText().trim();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                outDir.mkdirs();
                ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, parallel));
                List<Future<?>> searches = new ArrayList<Future<?>>();
                FastaReader fr = new FastaReader(query);
                while (fr.hasNext()) {
                    Fasta fa = fr.getNext();
                    final String id = fa.getId().trim().split("\\s+")[0];
                    final ConductWebBlast cwb = new ConductWebBlast();
                    cwb.setId(id);
                    cwb.setSeq(fa.getSeq());
                    cwb.setBlastProg(program);
                    cwb.setBlastDB(database);
                    cwb.setEvalue(evalue);
                    cwb.setNumberOfHit(hitNum);
                    cwb.setNumberOfDes(descriptionNum);
                    cwb.setNumberOfAlign(alignmentNum);
                    cwb.setOutFmt(outFmt);
                    cwb.setMaxTrySentTimes(tries);
                    searches.add(pool.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            String report = cwb.quickBlast();
                            Files.write(new File(outDir, id.replaceAll("[^\\w.-]", "_") + "." + outFmt).toPath(),
                                    report.getBytes(StandardCharsets.UTF_8));
                            return null;
                        }
                    }));
                }
                pool.shutdown();
                for (Future<?> search : searches) {
                    search.get();
                }
                return "Remote BLAST Finished:\n" + outDir.getAbsolutePath();
            }
        };
    }
}
