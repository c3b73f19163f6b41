/*
 * Builds a Swing dialog for browsing a Blast XML result. process reads the file once and lists
 * each iteration's query definition and length, and the Show button reads the file again to find
 * the selected query. showIteration turns that iteration into a JIGSubPanel holding a query bar,
 * axis ticks and one gray rectangle per HSP for up to 50 hits, one row below another. Each HSP
 * rectangle carries its formatted alignment text, and all of them share one JIGAction that opens
 * that text in a dialog; every click of the button replaces the sub panel the base panel held.
 */
package brasalor.bioDoer.GarteRoToolkit.BlastVisulization;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Hsp;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.stream.XMLStreamException;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Visualizes a Blast XML result: a dialog lists the queries, and the selected
 * query is drawn as a bar with the HSPs of its hits stacked below it.
 * Clicking an HSP shows its alignment.
 */
public class ncbiPileUpPlot {
    /**
     * The file must stay readable after this returns, because iterations are not kept in memory
     * and each Show click rereads it from the start.
     */
    public static void process(File inBlastXML) throws XMLStreamException, FileNotFoundException, IOException{
        ArrayList<String> queryNameArr = new ArrayList<>();
        BlastXmlReader bxr = new BlastXmlReader();
        bxr.setTargetFile(inBlastXML);
        while(bxr.hasNext()){
            Iteration curIter = bxr.getNextIteration();
            // Each entry is queryDef###queryLen; the button splits on ### and keeps the first
            // part, so a definition that itself contains ### is cut at its first occurrence.
            queryNameArr.add(curIter.getQueryDef()+"###"+curIter.getQueryLen());         
        }
        // The reader is closed before the dialog opens; the button opens and closes its own reader
        // on each click.
        bxr.close();        
        System.err.println("Initialization Finished....");
        
        JDialog selectIterDialog = new JDialog();
        selectIterDialog.setTitle("Visualize Blast Result");
        selectIterDialog.setLayout(new BorderLayout());
        
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(new JLabel("Select One Query to Show"));
        controlPanel.setPreferredSize(new Dimension(200,450));
        selectIterDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        
        // The list holds plain Objects, so the handler casts the selected value back to String;
        // final lets the anonymous listener use it.
        final JList curJist = new JList(queryNameArr.toArray());
        JScrollPane jsp = new JScrollPane(curJist);
        controlPanel.add(jsp,BorderLayout.CENTER);
        
        
        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());
        graphPanel.setPreferredSize(new Dimension(400,450));
        // The one drawing surface shared with the listener, which clears and refills it on each
        // click.
        final JIGBasePanel curJbp = new JIGBasePanel();
        JScrollPane graphJsp = new JScrollPane(curJbp);
        graphPanel.add(graphJsp,BorderLayout.CENTER);
        
        curJbp.setPreferredSize(new Dimension(400,450));
        
        
        JButton visulizeButton = new JButton("......Show......");
        visulizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                // With nothing selected, getSelectedValue returns null, the cast passes and split
                // throws a NullPointerException, which the last catch logs.
                String selectedIteration = ((String)curJist.getSelectedValue()).split("###")[0];
                System.err.println(selectedIteration);
                Iteration hitIter = null;
                BlastXmlReader bxr = new BlastXmlReader();
                bxr.setTargetFile(inBlastXML);
                // Linear scan that stops at the first iteration whose definition equals the
                // selection, so when two queries share a definition the earlier one is shown;
                // definitions that do not match are printed to stderr.
                while(bxr.hasNext()){
                    Iteration curIter = bxr.getNextIteration();
                    if(curIter.getQueryDef().equals(selectedIteration)){
                        hitIter = curIter;
                        break;
                    }else{
                        System.err.println(curIter.getQueryDef());
                    }
                }
                bxr.close();
                
                // When no iteration matches, the panel keeps its previous drawing.
                if(hitIter!=null){
                    JIGSubPanel curJIGSubPanel = showIteration(hitIter);
                    // Clearing the map before adding leaves only the newly built plot on screen.
                    curJbp.getSubPanelMap().clear();
                    curJbp.addSubPanel(curJIGSubPanel);
                    curJbp.repaint();                    
                }
                } catch(XMLStreamException ex){
                    Logger.getLogger(ncbiPileUpPlot.class.getName()).log(Level.SEVERE, null, ex);
                }catch(FileNotFoundException ex){
                    Logger.getLogger(ncbiPileUpPlot.class.getName()).log(Level.SEVERE, null, ex);
                }catch(Exception ex){
                    Logger.getLogger(ncbiPileUpPlot.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        selectIterDialog.add(controlPanel, BorderLayout.WEST);
        selectIterDialog.add(graphPanel,BorderLayout.CENTER);
        selectIterDialog.setPreferredSize(new Dimension(800,400));
        selectIterDialog.add(visulizeButton,BorderLayout.SOUTH);
        selectIterDialog.pack();
        selectIterDialog.setAlwaysOnTop(true);
        selectIterDialog.setVisible(true);
        
    }

    

    /**
     * Builds the plot inside the sub panel's corner points (100,50) and (500,450); it throws as
     * soon as the query length or an HSP coordinate fails to parse.
     */
    public static JIGSubPanel showIteration(Iteration curIter) throws Exception{
        System.err.println(curIter.getQueryDef());
        double curLen = Double.parseDouble(curIter.getQueryLen());
        // AxisUtils picks the tick spacing from the query length; the loop below places ticks from
        // one interval up to, but not including, the length.
        double axisBreaks = AxisUtils.predictBestInteveral(curLen);
        
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setDrawColor(Color.BLACK);
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(100, 50),new Point2D.Double(500, 450)});
        
        // Each hit row is curHeight tall with a curStep gap, so rows start 8 units apart.
        double curStep = 4;
        double curHeight = 4;
        double curYstart = 80;
        
        // Built from the query range 1..curLen and the x range 100..500 that the sub panel spans;
        // every x coordinate below goes through getScale.
        Scalar xScalar = new Scalar(1, curLen,100,500);
        
        JIGElement queryBar = new JIGElement();
        queryBar.setElementType(JIGConstants.ElementType.Rectangle);
        queryBar.setFillColor(Color.CYAN);
        queryBar.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(1), curYstart),new Point2D.Double(xScalar.getScale(curLen), curYstart+20.0)});
        curSubPanel.addElement(queryBar);

        //Axis ticks and their labels
        for(int curBreak=(int)axisBreaks;curBreak<curLen;curBreak+=axisBreaks){
            JIGElement axisTick = new JIGElement();
            axisTick.setElementType(JIGConstants.ElementType.Line);
            axisTick.setDrawColor(Color.BLACK);
            // Each tick runs from the bar's top edge 3 units upward, and its label is anchored at
            // the same point.
            axisTick.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curBreak), curYstart),new Point2D.Double(xScalar.getScale(curBreak), curYstart - 3)});
            curSubPanel.addFirstElement(axisTick); //Add as the first element
            
            JIGElement breadLabel = new JIGElement();
            breadLabel.setElementType(JIGConstants.ElementType.Text);
            breadLabel.setDrawColor(Color.BLACK);
            breadLabel.setFont(new Font("Arial", Font.BOLD, 8));
            breadLabel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curBreak), curYstart)});
            breadLabel.setText(Integer.toString(curBreak));
            breadLabel.setRelativePosArr(new Float[]{-0.5f,-1f});
            curSubPanel.addElement(breadLabel);
        }
        
        //label
        JIGElement queryLabel = new JIGElement();
        queryLabel.setElementType(JIGConstants.ElementType.Text);
        queryLabel.setDrawColor(Color.BLACK);
        queryLabel.setFont(new Font("Arial", Font.BOLD, 12));
        // Placed at half the query length and 10 units down, the middle of the 20-unit-tall bar.
        queryLabel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curLen/2), curYstart+10)});
        queryLabel.setText("Query");
        queryLabel.setRelativePosArr(new Float[]{-0.5f,0.5f});
        curSubPanel.addElement(queryLabel);
        
        // Skips the 20-unit bar plus a 10-unit gap, so the first hit row spans y 110 to 114 and
        // the second 118 to 122.
        curYstart = curYstart + 20 + 10;        
        // One action instance serves every HSP bar; it shows the clicked element's own text, so no
        // state per bar is needed, and each click opens a new dialog.
        JIGAction jia = new JIGAction(){
            @Override
            public void run(JIGElement curEle) {
                JDialog curDialog = new JDialog();
                curDialog.setTitle("Curr Align Info");
                curDialog.setLayout(new BorderLayout());
                JTextArea curJta = new JTextArea();
                curDialog.add(new JScrollPane(curJta));
                curJta.setText(curEle.getText());
                curJta.setFont(new Font("Monospaced", Font.PLAIN,12));
                curDialog.setPreferredSize(new Dimension(600,250));
                curDialog.pack();
                curDialog.setLocationByPlatform(true);
                curDialog.setVisible(true);
            }            
        };
        
        int curCount=0;
        for(Hit curHit : curIter.getHitArr()){
            // The comparison uses the value before the increment, so hits 1 to 50 are drawn and
            // the 51st ends the loop; the printed count is therefore 1-based.
            if(curCount++>=50) { break;}
            System.err.println("Curr Hit:"+curCount);   

            // All HSPs of one hit share the same row, so overlapping HSPs of a hit are drawn on
            // top of each other.
            for(Hsp curHsp: curHit.getHitHspArr()){
                double start = Double.parseDouble(curHsp.getHspQueryFrom());
                double end = Double.parseDouble(curHsp.getHspQueryTo());
                JIGElement hspBar = new JIGElement();
                hspBar.setDrawColor(Color.BLACK);
                hspBar.setFillAlpha(0.6f);
                hspBar.setElementType(JIGConstants.ElementType.Rectangle);
                hspBar.setFillColor(Color.gray);
                // The corners are passed as query from and to in that order, even when from is
                // greater than to.
                hspBar.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(start), curYstart),new Point2D.Double(xScalar.getScale(end), curYstart+curHeight)});
                curSubPanel.addElement(hspBar);

                String queryStart = curHsp.getHspQueryFrom();
                String hitStart = curHsp.getHspHitFrom();
                
                // The two loops left-pad the shorter start coordinate with spaces until both have
                // the same width, e.g. query start 5 and hit start 1234 become "   5" and "1234",
                // so the two sequences begin in the same column.
                for(int curI = queryStart.length() - hitStart.length();curI>0;curI--){
                    hitStart = " "+hitStart;
                }
                
                for(int curI = hitStart.length() - queryStart.length();curI>0;curI--){
                    queryStart = " "+queryStart;
                }
                
                // midInterval has the padded width, and with the ten plus five fixed spaces it
                // equals the 15 + n characters of the prefix "     Query+(" + start + "): ", so
                // the match line sits under the sequences.
                String midInterval = "";
                for(int curSpaceLen = hitStart.length();curSpaceLen>0;curSpaceLen--){
                    midInterval += " ";
                }
                
                String queryEnd = curHsp.getHspQueryTo();
                String hitEnd = curHsp.getHspHitTo();
                
                StringBuilder curInfo = new StringBuilder();
                // The strand sign is "-" when the from coordinate is numerically greater than the
                // to coordinate and "+" otherwise, tested separately for the query and the
                // subject; end coordinates are not padded.
                curInfo.append("  QueryDef: ").append(curIter.getQueryDef()).append("\n")
                        .append("SubjectDef: ").append(curHit.getHitDef()).append("\n")
                        .append("   E-value: ").append(curHsp.getHspEvalue()).append("\n")
                        .append(" Bit-score: ").append(curHsp.getHspBitScore()).append("\n")
                        .append("  Identity: ").append(curHsp.getHspIdentity()).append("\n")
                        .append("=======================================================").append("\n")
                        //Plus or minus for the query
                        .append("     Query").append(Double.parseDouble(curHsp.getHspQueryFrom())>Double.parseDouble(curHsp.getHspQueryTo())? "-":"+").append("(").append(queryStart).append("): ")
                                    .append(curHsp.getHspQqueyseq()).append(" ").append("(").append(queryEnd).append(")").append("\n")
                        .append("          ").append("     ").append(midInterval).append(curHsp.getHspMidLine()).append("\n")
                        //Plus or minus for subject
                        .append("   Subject").append(Double.parseDouble(curHsp.getHspHitFrom())>Double.parseDouble(curHsp.getHspHitTo())? "-":"+").append("(").append(hitStart).append("): ")
                                    .append(curHsp.getHspHitseq()).append(" ").append("(").append(hitEnd).append(")").append("\n");
                // The text stored on the bar is what the shared action shows when the bar is
                // clicked.
                hspBar.setText(curInfo.toString());
                curSubPanel.addAction(hspBar, jia);
            }
            // Advances one row per hit even when the hit has no HSPs, which leaves an empty row.
            curYstart = curYstart + curHeight + curStep;
        }
    return curSubPanel;
    }
    
    /**
     * Runs process on a fixed file; the dialog is the only output besides the stderr trace.
     */
    public static void main(String args[]) throws XMLStreamException, FileNotFoundException, IOException{
        File inBlastXML = new File("C:\\Users\\user\\AppData\\Local\\Temp\\TBtools8648286695975638175.blastTmp");
        ncbiPileUpPlot.process(inBlastXML);
    }
}
