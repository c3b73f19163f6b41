/*
 * Builds a tree figure with data tracks laid out beside it as a list of sub-panels. The tree comes
 * from a fixed Newick string, with a shared clade style for two named nodes and one flipped node.
 * The tree's settings are applied before init, flipNode runs after it, and the panel size is set
 * before showTree. Each track gets the leaf-name-to-y map, a y scalar forked from the tree panel,
 * and a 150-wide slot placed 30 to the right of the previous one. main loads two tracks from
 * files, draws the panels in a scrolling window, and rebuilds them on Refresh.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * The front-end class controlling the real UI
 */
public class TreeMetaPlot {
        
    
    public ArrayList<TreeAppendTrack> getTrackArr() {
        return trackArr;
    }

    public void setTrackArr(ArrayList<TreeAppendTrack> trackArr) {
        // Stores the caller's list as it is, so later changes to that list affect the next build.
        this.trackArr = trackArr;
    }
    private ArrayList<TreeAppendTrack> trackArr= new ArrayList<TreeAppendTrack>();
    /**
     * Drawing size of the tree panel; the tracks take their height from the panel after showTree.
     */
    private int treeHeight = 600;
    private int treeWidth = 800;

    /**
     * The mainly function 
     * @return a collection of top layout left-right with treeTrack---------------appendedTrackCollection
     * @throws IOException
     * @throws Exception 
     */
    public ArrayList<JIGSubPanel> showMeYourPower() throws IOException, Exception{
        CladeStyle ns = new CladeStyle();
        LinkedHashMap<String, CladeStyle> node2Style = new LinkedHashMap<String, CladeStyle>();    
        
        ns.setHightlightColor(Color.RED);
        ns.setHightlightAlpha(0.6f);
        ns.setLineColor(Color.BLUE);
        ns.setLineStroke(2);     
        ns.setLeaveFont(new Font("arial", Font.ITALIC, 24));
        ns.setLeaveFontColor(Color.ORANGE);
        // The same CladeStyle object is stored under both keys, so a change to it restyles both
        // clades.
        node2Style.put("N12", ns);
        node2Style.put("N21", ns);
        
        ArrayList<String> flipNodeArr = new ArrayList<String>();
        // Node names refer to names the tree gives its nodes; a name that matches no node gets no
        // special style.
        flipNodeArr.add("N13");
        // The tree input is fixed in code, so each call rebuilds the same tree and only the tracks
        // vary.
        String newickString = "((((('AT3G46600.1':0.21078,'AT5G59450.1':0.17031)[&label=1.0]:0.32216,('AT1G07520.1':0.5509,('AT2G37650.1':0.49985,('AT1G07530.1':0.14256,'AT2G29060.1':0.22986)[&label=1.0]:0.22638)[&label=0.096]:0.07441)[&label=0.945]:0.12601)[&label=1.0]:0.62181,(('AT4G37650.1':0.85731,('AT3G13840.1':1.29927,'AT3G49950.1':0.91881)[&label=0.275]:0.17291)[&label=0.998]:0.45128,(('AT4G17230.1':0.51195,('AT1G50600.1':0.34142,('AT2G04890.1':0.29075,'AT5G48150.1':0.17391)[&label=0.97]:0.11898)[&label=0.972]:0.14433)[&label=0.971]:0.18723,('AT1G21450.1':0.45982,'AT5G52510.1':1.12127)[&label=0.935]:0.1654)[&label=0.994]:0.29341)[&label=0.194]:0.04628)[&label=0.987]:0.24836,(('AT4G36710.1':1.00153,('AT4G00150.1':0.54535,('AT2G45160.1':0.20183,'AT3G60630.1':0.25969)[&label=0.982]:0.31826)[&label=0.975]:0.40413)[&label=0.999]:0.83802,('AT3G50650.1':0.21979,'AT5G66770.1':0.18373)[&label=1.0]:0.75662)[&label=0.876]:0.16928)[&label=0.856,!color=#ff3333]:0.09772,('AT1G55580.1':0.97017,(('AT3G03450.1':0.126,'AT5G17490.1':0.14989)[&label=0.971]:0.10783,('AT1G66350.1':0.26771,('AT1G14920.1':0.11323,'AT2G01570.1':0.09721)[&label=1.0]:0.20923)[&label=0.69]:0.0289)HelloWorld[&label=1.0]:0.69646)[&label=0.469]:0.08423,(('AT3G54220.1':0.36709,'AT5G41920.1':0.45761)[&label=1.0]:0.56871,('AT1G63100.1':1.05385,'AT1G50420.1':0.74905)[&label=0.821]:0.11833)[&label=0.034,!color=#000099]:0.02196);";
        TreeBase tb = new TreeBase();
        tb.setInNewickStringS(newickString);
        tb.setShowHolderNodeName(true);
        tb.setShowBranchLabel(true);
        tb.setTranFormType(TreeBase.TreeBranchTranForm.Cladogram);
        tb.setClade2Style(node2Style);
        
        
        tb.init();        
        // Flipping happens after init, on the tree init has built.
        tb.flipNode(flipNodeArr);
        
         
        tb.setPanelHeight(treeHeight);
        tb.setPanelWidth(treeWidth);
        
        ArrayList<JIGSubPanel> subPanelArr = new ArrayList<JIGSubPanel>();
        JIGSubPanel treePanel= tb.showTree();
        subPanelArr.add(treePanel);        
        
        // Each track's x range is chained from the one before it: with a tree 800 wide, the first
        // track spans 830 to 980 and the second 1010 to 1160.
        double endX = tb.getPanelWidth();
        LinkedHashMap<String, Double> name2YPos = tb.getPosHashMap();
        for(TreeAppendTrack curTrack: trackArr){
            double startX = endX+30;
            endX = startX+150;
            
            // Every track gets its own fork of the tree's y scalar, so its rows line up vertically
            // with the tree's leaves.
            Scalar curYScalar = treePanel.getPanelScalarY().forkScalar();
            curTrack.setyScalar(curYScalar);
            
            // One position map is shared by all tracks; it links each leaf name to that leaf's y
            // coordinate.
            curTrack.setName2YPos(name2YPos);
            // The dimension array reads x0, y0, x1, y1, spanning the tree panel's full height.
            curTrack.setDimension(new double[]{startX,0,endX,tb.getPanelHeight()});
            
            JIGSubPanel curTrackPanel = curTrack.generalPanel();
            subPanelArr.add(curTrackPanel); 
        }  
        // The tree panel comes first, followed by the tracks in trackArr order, so the last
        // element is the rightmost panel.
        return subPanelArr;
    }
    
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        TreeMetaPlot tmp = new TreeMetaPlot();
        ArrayList<TreeAppendTrack> tatArr = new ArrayList<TreeAppendTrack>();
        TreeAppendTrack curTrack = new TreeAppendTrack();
        curTrack.setInFile(new File("I:\\进化树可视化工具开发\\BarPlotExample.txt"));
        curTrack.setTrackType(TreeAppendTrack.TreeTrackType.BarPlot);
        tatArr.add(curTrack);
        TreeAppendTrack curTrack1 = new TreeAppendTrack();
        curTrack1.setInFile(new File("I:\\进化树可视化工具开发\\ManualAssignedExample.txt"));
        curTrack1.setTrackType(TreeAppendTrack.TreeTrackType.ManualAssigned);
        tatArr.add(curTrack1);
        tmp.setTrackArr(tatArr);
        ArrayList<JIGSubPanel> subPanelArr = tmp.showMeYourPower();
        
        // With no tracks, the last panel is the tree itself.
        Point2D[] lastDimension= subPanelArr.get(subPanelArr.size()-1).getPoints();
        // Width is the last panel's right edge plus 50, and height is its y span plus 50. For
        // example, a last panel reaching x=1160 over y 0 to 600 gives a 1210 by 650 base panel.
        final JIGBasePanel jigPanel = new JIGBasePanel((int)lastDimension[1].getX()+50, (int)(lastDimension[1].getY()-lastDimension[0].getY())+50);
        for(JIGSubPanel curSubPanel : subPanelArr){
            jigPanel.addSubPanel(curSubPanel);
        }
        
        JScrollPane jsp = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setTitle("TreeTreeTree");
        
        curJf.setSize(jigPanel.getSize());
        // pack below sizes the frame from preferred sizes, so the panel's size is set as preferred
        // too.
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        
        JButton refreshButton = new JButton("Refresh");
        curJf.add(refreshButton,BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);   
        
        refreshButton.addActionListener(new ActionListener(){ 
        @Override
        public void actionPerformed(ActionEvent ae){ 
            try {
                // Emptying the map first means only the rebuilt panels are added, rather than the
                // new ones joining the old.
                jigPanel.getSubPanelMap().clear();
                
                // Runs the whole build again with the same tracks, including reparsing the fixed
                // tree.
                ArrayList<JIGSubPanel> subPanelArr = tmp.showMeYourPower();
                for(JIGSubPanel curSubPanel : subPanelArr){
                    jigPanel.addSubPanel(curSubPanel);
                }
                jigPanel.repaint();
            } catch (Exception ex) {
                // When the rebuild fails, the error is logged and the panel stays emptied, because
                // the map was cleared before the failure.
                Logger.getLogger(TreeMetaPlot.class.getName()).log(Level.SEVERE, null, ex);
            }
        } 
    }); 
    }
}
