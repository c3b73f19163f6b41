/*
 * Draws dot plots for one BLAST query iteration, which must be set before process is called.
 * process takes the first showHitNum hits and hands each to makeDotplotFromHit. For each hit, that
 * method walks every HSP column by column and writes the matching query and subject coordinates to
 * a tab-separated temp file. It then loads the file as a table and shows the pairs as a point plot
 * in a window.
 */
package brasalor.bioIO.BlastXml.ShowAlignment;

import QuataRel.Object.GeomPoint;
import QuataRel.Object.Setting.Aesthetics;
import QuataRel.dataframe.DataFrame;
import gartero.dataframe.DfMaker;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Hsp;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import jjplot2.JJplot2GUI;

public class DotPlot {

    private Iteration inIteration;

    public Iteration getInIteration() {
        return inIteration;
    }

    public void setInIteration(Iteration inIteration) {
        this.inIteration = inIteration;
    }

    public int getShowHitNum() {
        return showHitNum;
    }

    public void setShowHitNum(int showHitNum) {
        this.showHitNum = showHitNum;
    }

    /**
     * Defaults to 1, so only the top hit is plotted unless changed; zero or a negative value plots
     * nothing.
     */
    private int showHitNum = 1;

    public void process() throws IOException, Exception {

        // Joins the first whitespace token of the id and of the definition with '_', e.g. id
        // 'Query_1' and definition 'geneA protein' give 'Query_1_geneA'; this label later names
        // the table's x column.
        String queryId = inIteration.getQueryId().split("\\s+")[0] + "_" + inIteration.getQueryDef().split("\\s+")[0];
        String queryLen = inIteration.getQueryLen();

        ArrayList<Hit> HitArr = inIteration.getHitArr();
        int totoalSize = HitArr.size();
        // An empty hit list only produces a message, and the loop below then runs zero times; if
        // the dialog cannot be shown, the text goes to standard error.
        if (totoalSize == 0) {
            try {
                JOptionPane.showMessageDialog(null, "Sorry, current query " + queryId + " contain no hits");
            } catch (Exception e) {
                System.err.println("Sorry, current query " + queryId + " contain no hits");
            }
        }

        // Stops at the smaller of showHitNum and the hit count, e.g. asking for 5 hits with 2
        // present plots 2.
        for (int hitCounts = 0; hitCounts < showHitNum && hitCounts < totoalSize; hitCounts++) {
            Hit curHit = HitArr.get(hitCounts);
            makeDotplotFromHit(queryId, queryLen, curHit);
        }
    }

    private void makeDotplotFromHit(String queryId, String queryLen, Hit curHit) throws IOException, Exception {
        //get tmp preProcess File
        File tmpPreprocessFile = File.createTempFile("TBtools", ".dotplot");
        tmpPreprocessFile.deleteOnExit();
        BufferedWriter preProcessFileBw = new BufferedWriter(new FileWriter(tmpPreprocessFile));

        String subjectId = curHit.getHitId().split("\\s+")[0] + "_" + curHit.getHitDef().split("\\s+")[0];
        String subjectLen = curHit.getHitLen();

        //write preprocess File , make it to prepare for jjplot2 
        preProcessFileBw.write(queryId + "\t" + subjectId + "\n");
        // After the header row, these two rows add points at (1,1) and at the two sequence
        // lengths, so the plotted range covers both whole sequences and not just the aligned
        // parts.
        preProcessFileBw.write("1\t1\n");
        preProcessFileBw.write(queryLen + "\t" + subjectLen + "\n");

        ArrayList<Hsp> HspArr = curHit.getHitHspArr();
        for (Hsp curHsp : HspArr) {
            //get Query and Subject start, end and isRevcom information
            int queryStart = Integer.parseInt(curHsp.getHspQueryFrom());
            int queryEnd = Integer.parseInt(curHsp.getHspQueryTo());
            int subjectStart = Integer.parseInt(curHsp.getHspHitFrom());
            int subjectEnd = Integer.parseInt(curHsp.getHspHitTo());
            boolean isQueryRevCom = false;
            // A negative frame marks that sequence as reverse strand; the frame fields must parse
            // as integers.
            if (Integer.parseInt(curHsp.getHspQueryFrame()) < 0) {
                isQueryRevCom = true;
            }
            boolean isSubjectRevCom = false;
            if (Integer.parseInt(curHsp.getHspHitFrame()) < 0) {
                isSubjectRevCom = true;
            }

            //get mid line information
            char[] matchLine = curHsp.getHspMidLine().toCharArray();
            char[] queryLine = curHsp.getHspQqueyseq().toCharArray();
            char[] subjectLine = curHsp.getHspHitseq().toCharArray();
            // Positions move on only past a residue, not a gap '-': by 1, or by 3 on a translated
            // nucleotide sequence, where the coordinates span three times the residues.
            int queryStep = (Math.abs(queryEnd - queryStart) + 1) / Math.max(1, curHsp.getHspQqueyseq().replace("-", "").length());
            // For example, a span of 1..300 holding 100 ungapped residues gives a step of 3, and
            // 1..100 with 100 residues gives 1.
            int subjectStep = (Math.abs(subjectEnd - subjectStart) + 1) / Math.max(1, curHsp.getHspHitseq().replace("-", "").length());
            int queryOffset = 0;
            int subjectOffset = 0;
            // The midline length sets the column count, so the query and subject strings must be
            // at least that long or indexing them throws.
            int totalLine = matchLine.length;
            for (int lineCounts = 0; lineCounts < totalLine; lineCounts++) {
                // Only non-space midline columns count as matches. On the reverse strand the count
                // runs down from the larger end; e.g. end 100 and 3 residues before the column give
                // position 97.
                if (matchLine[lineCounts] != ' ') {
                    int queryPos = queryStart + queryOffset;
                    if (isQueryRevCom) {
                        queryPos = Math.max(queryStart, queryEnd) - queryOffset;
                    }
                    String curQueryPos = Integer.toString(queryPos);

                    int subjectPos = subjectStart + subjectOffset;
                    if (isSubjectRevCom) {
                        subjectPos = Math.max(subjectStart, subjectEnd) - subjectOffset;
                    }
                    String curSubjectPos = Integer.toString(subjectPos);

                    //write preprocess File , make it to prepare for jjplot2 
                    preProcessFileBw.write(curQueryPos + "\t" + curSubjectPos + "\n");
                }
                // Offsets grow only after the point is written, so the first column maps to the
                // start position itself, and a gap column leaves that sequence's offset unchanged.
                if (queryLine[lineCounts] != '-') {
                    queryOffset += queryStep;
                }
                if (subjectLine[lineCounts] != '-') {
                    subjectOffset += subjectStep;
                }
            }
        }
        preProcessFileBw.close();

        //make DataFrame 
        DataFrame curDf = new DfMaker().setIsColNames(true).setIsRowNames(false).setInFileTable(tmpPreprocessFile).loadFromFile();

        // Because the table was loaded with a header row, its columns are named queryId and
        // subjectId, and the aesthetics map x and y to them by those names.
        JJplot2GUI jpGui = new JJplot2GUI();
        GeomPoint gp = new GeomPoint();
        gp.setFixedPointSize(1.0).setDf(curDf).setAes(new Aesthetics().setX(queryId).setY(subjectId));
        //process JJplot2 Graph
        jpGui.setWidth(600);
        jpGui.setHeight(600);
        jpGui.AddGeom_XXX(gp);
        jpGui.initialize();
        jpGui.addSaveGraphButton();
        jpGui.setPlotTitle(subjectId + "(Subject_Y)  VS  " + queryId + "(Query_X)");
        jpGui.setTitleFont(new Font("Arial", Font.BOLD, 10));
        jpGui.JustShowIt("Dot plot of [" + queryId + " vs " + subjectId + "]");

    }

    public static void main(String[] args) throws IOException, Exception {
        // Test run that plots the top two hits of every query in a fixed local file.
        String inXML = "C:\\Users\\Administrator\\Desktop\\test.xml";
        BlastXmlReader bxr = new BlastXmlReader();
        bxr.setTargetFile(new File(inXML));
        while (bxr.hasNext()) {
            Iteration ita = bxr.getNextIteration();
            DotPlot dp = new DotPlot();
            dp.setInIteration(ita);
            dp.setShowHitNum(2);
            dp.process();
        }

    }
}
