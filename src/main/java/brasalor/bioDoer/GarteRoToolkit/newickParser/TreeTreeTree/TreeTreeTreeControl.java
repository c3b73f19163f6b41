/*
 * Shows the panels produced by TreeTreeTree for a config file in a Swing window with a Refresh
 * button and an Auto Refresh check box. process builds and lays out the panels once, then wires a
 * single listener that rebuilds them in place whenever the file's content hash changes. The
 * listener runs on a button press, or every 500 ms from a java.util.Timer while Auto Refresh is
 * ticked.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.FileTools;

/**
 * TreeTreeTreeControl: shows a TreeTreeTree in a frame with a refresh control.
 */
public class TreeTreeTreeControl {

    /**
     * Config file passed to TreeTreeTree; it must be set before process.
     */
    private File inFile;

    /**
     * Method getInFile returns the inFile of this TreeTreeTreeControl object.
     *
     * @return the inFile (type File) of this TreeTreeTreeControl object.
     *
     */
    public File getInFile() {
        return inFile;
    }

    /**
     * Method setInFile sets the inFile of this TreeTreeTreeControl object.
     *
     * @param  inFile the inFile of this TreeTreeTreeControl object.
     *
     */
    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    JTextField topLeftTextField = new JTextField();

    public void process() throws Exception {
        TreeTreeTree ttt = new TreeTreeTree();
        ttt.setInConfig(inFile);

        ArrayList<JIGSubPanel> subPanelArr = ttt.showMeYourPower();

        JIGSubPanel[] subSubPanels = new JIGSubPanel[subPanelArr.size()];
        subPanelArr.toArray(subSubPanels);
        // quickArrange places the sub panels and returns the total size they need, which sizes the
        // base panel.
        Dimension curDimension = JIGUtils.quickArrange(subSubPanels);

        JIGBasePanel jigPanel = new JIGBasePanel((int) curDimension.getWidth(), (int) curDimension.getHeight());
        jigPanel.removeAllMoustAction();

        for (JIGSubPanel curSubPanel : subPanelArr) {
            jigPanel.addSubPanel(curSubPanel);
        }
        JScrollPane jsp = new JScrollPane(jigPanel);
        final JFrame curJf = new JFrame();

        curJf.setTitle("TreeTreeTree");
        // The frame starts at the panel's size, and pack then fits it around the scroll pane and
        // controls.
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());

        curJf.add(jsp, BorderLayout.CENTER);

        JButton refreshButton = new JButton("Refresh");

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(refreshButton, BorderLayout.CENTER);
        JPanel refreshPanel = new JPanel();
        refreshPanel.setLayout(new GridLayout(2,1));
        JCheckBox autoRefreshCheckBox = new JCheckBox("Auto Refresh");
        refreshPanel.add(autoRefreshCheckBox);
        controlPanel.add(refreshPanel, BorderLayout.EAST);

        curJf.add(controlPanel, BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);

        // new Timer() runs on a non-daemon thread, which would keep the JVM alive, so the task
        // cancels the timer once the panel is no longer valid.
        final java.util.Timer timer = new java.util.Timer();


        // Shared by the Refresh button and the timer thread, which hands it to the event thread so
        // the panel is rebuilt where it is painted. It is synchronized so the two never rebuild at
        // once.
        final ActionListener ac = new ActionListener() {

            // isRefreshing stops a nested rebuild. preStyle starts at 0, so the first refresh
            // rebuilds unless the file's hash happens to be 0.
            boolean isRefreshing = false;
            int preStyle = 0;

            @Override
            public synchronized void actionPerformed(ActionEvent ae) {
                // rebuild only when the config file content has changed
                try{
                // The hash covers the whole file text. If reading fails, the error is logged,
                // preStyle is left unchanged and the rebuild still goes ahead.
                int curStype = FileTools.fileToString(ttt.getInConfig()).hashCode();
                if(curStype == preStyle){
                    return;
                }
                preStyle = curStype;
                }catch(IOException ex){
                    Logger.getLogger(TreeTreeTreeControl.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (!isRefreshing) {
                    isRefreshing = true;
                } else {
                    return;
                }
                try {
                    // Old sub panels are removed before the rebuilt ones are added, so panels do
                    // not pile up across refreshes.
                    jigPanel.getSubPanelMap().clear();
                    ArrayList<JIGSubPanel> subPanelArr = ttt.showMeYourPower();
                    JIGSubPanel[] subSubPanels = new JIGSubPanel[subPanelArr.size()];
                    subPanelArr.toArray(subSubPanels);
                    Dimension curDimension = JIGUtils.quickArrange(subSubPanels);
                    // Updating both sizes lets the scroll pane follow a layout that grew or
                    // shrank.
                    jigPanel.setPreferredSize(curDimension);
                    jigPanel.setSize(curDimension);
                    for (JIGSubPanel curSubPanel : subPanelArr) {
                        jigPanel.addSubPanel(curSubPanel);
                    }
                    jigPanel.repaint();
                } catch (Exception ex) {
                    Logger.getLogger(TreeTreeTree.class.getName()).log(Level.SEVERE, null, ex);
                }finally{
                    // Clearing the flag in finally lets a later refresh run even after a failed
                    // rebuild.
                    isRefreshing = false;
                }
            }
        };
        refreshButton.addActionListener(ac);

        // First check after 200 ms, then every 500 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (jigPanel.isValid()) {
                    if(autoRefreshCheckBox.isSelected()){
                        // The listener is passed null, which it never reads.
                        SwingUtilities.invokeLater(() -> ac.actionPerformed(null));
                    }
                } else {
                    timer.cancel();
                }
            }
        }, 200, 500);
    }

    public static void main(String[] args) throws Exception {
        File inFile = new File("C:\\Users\\demo\\Desktop\\TreeTreeTree Demo\\treeMetaInfo");
        TreeTreeTreeControl tttc = new TreeTreeTreeControl();
        tttc.setInFile(inFile);
        tttc.process();
    }
}
