/*
 * Builds a three-column Swing window that turns sample names into named groups, turns pairs of
 * groups into comparisons, and writes both out as two tab-separated files. Samples selected in the
 * first list become a group string such as "CK: CK_1,CK_2" in groupListData. Two selected groups
 * become a "first vs second" string in comparisonListData, and the click history in orderList
 * decides which side each group takes. The export button splits those strings apart again when it
 * writes the files. The list models read the backing array and lists directly, so callers set
 * sampleListData before process() and the handlers call updateUI after each change.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;

public class ComparisonPrepare {

    /**
     * Returns the array the sample list model reads, not a copy.
     */
    public String[] getSampleListData() {
        return sampleListData;
    }

    /**
     * Should be called before process(): the sample model reads this field on each call but never
     * notifies its list, so a later change is not pushed to the visible list.
     */
    public void setSampleListData(String[] sampleListData) {
        this.sampleListData = sampleListData;
    }
    /**
     * Default names, used when no caller supplies samples, as in main.
     */
    private String[] sampleListData = {"CK_1","CK_2","CK_3","Case_1","Case_2","Case_3"};
    /**
     * Each entry has the form "name: sample1,sample2,...", built by the Group Samples handler and
     * split again on ": " at export.
     */
    private ArrayList<String> groupListData = new ArrayList<String>();
    /**
     * Each entry has the form "first vs second" and is split again on " vs " at export.
     */
    private ArrayList<String> comparisonListData = new ArrayList<String>();
    private JList sampleList;
    private JList groupList;
    private JList comparisonList;
    private JPanel mainPanel = new JPanel();
    // groups in the order they were clicked; decides which side of a comparison each group goes
    private ArrayList<Object> orderList = new ArrayList<Object>();
    
    /**
     * Lays out the window, wires the handlers and shows the frame; it returns right after
     * setVisible, and all later work happens in the listeners.
     */
    public void process(){
        mainPanel.setLayout(new GridLayout(1, 3));
        // All three models ignore listener registration, so a JList is never told when its data
        // changes; the handlers call updateUI after each add so that the list reads its size and
        // elements again.
        ListModel sampleListModel = new ListModel() {

            @Override
            public int getSize() {
                return sampleListData.length;
            }

            @Override
            public Object getElementAt(int i) {
                return sampleListData[i];
            }

            @Override
            public void addListDataListener(ListDataListener ll) {
            }

            @Override
            public void removeListDataListener(ListDataListener ll) {
            }
        };
        ListModel groupListModel = new ListModel() {

            @Override
            public int getSize() {
                return groupListData.size();
            }

            @Override
            public Object getElementAt(int i) {
                return groupListData.get(i);
            }

            @Override
            public void addListDataListener(ListDataListener ll) {
            }

            @Override
            public void removeListDataListener(ListDataListener ll) {
            }
        };
        ListModel comparisonListModel = new ListModel() {

            @Override
            public int getSize() {
                return comparisonListData.size();
            }

            @Override
            public Object getElementAt(int i) {
                return comparisonListData.get(i);
            }

            @Override
            public void addListDataListener(ListDataListener ll) {
            }

            @Override
            public void removeListDataListener(ListDataListener ll) {
            }
        };
        // Shared by all three lists; it draws each entry as a new check box, ticked on an orange
        // background when the row is selected and unticked on white otherwise.
        ListCellRenderer listCellRender = new ListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JCheckBox curCheckBox = new JCheckBox((String)value);
                if(cellHasFocus){
                    curCheckBox.setBackground(Color.ORANGE);
                }else{
                    curCheckBox.setBackground(Color.WHITE);
                }
                if(isSelected){
                    curCheckBox.setBackground(Color.ORANGE);
                    curCheckBox.setSelected(true);
                }else{
                    curCheckBox.setBackground(Color.WHITE);
                    curCheckBox.setSelected(false);
                }
                return curCheckBox;
            }
            
        };
        sampleList = new JList<>(sampleListModel);
        sampleList.setCellRenderer(listCellRender);
        groupList = new JList<>(groupListModel);
        groupList.setCellRenderer(listCellRender);
        comparisonList = new JList<>(comparisonListModel);
        comparisonList.setCellRenderer(listCellRender);
        // Records every press on a group row, including repeats of the same row, so the Compare
        // Groups handler can tell which of two selected groups was clicked last.
        groupList.addMouseListener(new MouseAdapter(){
            
            @Override
            public void mousePressed(MouseEvent mouseEvent){
                int index = groupList.locationToIndex(mouseEvent.getPoint());
                // locationToIndex gives -1 when the list is empty, so nothing is recorded then.
                if(index >= 0){
                    Object obj = groupList.getModel().getElementAt(index);
                    orderList.add(obj);
                }
            }
        });
        JButton sampleButton = new JButton("Group Samples");
        JButton groupButton = new JButton("Compare Groups");
        JButton compareButton = new JButton("Export Files");
        JPanel samplePanel = new JPanel();
        samplePanel.setLayout(new BorderLayout());
        samplePanel.add(new JLabel("Sample", SwingConstants.CENTER), BorderLayout.NORTH);
        samplePanel.add(new JScrollPane(sampleList),BorderLayout.CENTER);
        samplePanel.add(sampleButton, BorderLayout.SOUTH);
        samplePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        JPanel groupPanel = new JPanel();
        groupPanel.setLayout(new BorderLayout());
        groupPanel.add(new JLabel("Group", SwingConstants.CENTER), BorderLayout.NORTH);
        groupPanel.add(new JScrollPane(groupList),BorderLayout.CENTER);
        groupPanel.add(groupButton, BorderLayout.SOUTH);
        groupPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        JPanel comparisonPanel = new JPanel();
        comparisonPanel.setLayout(new BorderLayout());
        comparisonPanel.add(new JLabel("Comparison", SwingConstants.CENTER), BorderLayout.NORTH);
        comparisonPanel.add(new JScrollPane(comparisonList), BorderLayout.CENTER);
        comparisonPanel.add(compareButton, BorderLayout.SOUTH);
        comparisonPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        mainPanel.add(samplePanel);
        mainPanel.add(groupPanel);
        mainPanel.add(comparisonPanel);
        sampleButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
                if(sampleList.getSelectedValuesList().isEmpty()){
                    JOptionPane.showMessageDialog(mainPanel, "No sample is selected.");
                }else{
                    String groupName = JOptionPane.showInputDialog(mainPanel, "Please set a sample group name, for example \"CK\",\"Treatment\".");
                    // A null result means the dialog was cancelled, so nothing is added and no
                    // message is shown.
                    if(groupName == null){
                        return;
                    }
                    if(groupName.isEmpty()){
                        JOptionPane.showMessageDialog(mainPanel, "Group name should NOT be empty.");
                    }else{
                        // Example: the name "CK" with CK_1 and CK_3 selected gives "CK:
                        // CK_1,CK_3".
                        StringBuilder sb = new StringBuilder();
                        sb.append(groupName);
                        sb.append(": ");
                        for(Object curSelect:sampleList.getSelectedValuesList()){
                            sb.append((String)curSelect);
                            sb.append(",");
                        }
                        // Drops the trailing comma; the selection is known to be non-empty here,
                        // so at least one comma exists.
                        sb.deleteCharAt(sb.length() - 1);
                        groupListData.add(sb.toString());
                        groupList.updateUI();
                    }
                }
            }
            
        });
        groupButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
                if(groupList.getSelectedValuesList().isEmpty()){
                    JOptionPane.showMessageDialog(mainPanel, "No group is selected.");
                }else{
                    if(groupList.getSelectedValuesList().size() != 2){
                        JOptionPane.showMessageDialog(mainPanel,"Only Two groups at one time is accepted.");
                    }else{
                        // Walks the click history from the newest press backwards, so the first
                        // element is the most recently clicked selected group; the set drops
                        // repeats of the same group.
                        LinkedHashSet<String> orderedSelectedTerms = new LinkedHashSet<String>();
                        for(int i = orderList.size() - 1;i>=0;i--){
                            if(groupList.getSelectedValuesList().contains((String)orderList.get(i))){
                                orderedSelectedTerms.add((String)orderList.get(i));
                                if(orderedSelectedTerms.size() == 2){
                                    break;
                                }
                            }
                        }
                        // Groups selected without a mouse click are appended in list order.
                        for(Object curSelect:groupList.getSelectedValuesList()){
                            orderedSelectedTerms.add((String)curSelect);
                        }
                        Iterator<String> iter = orderedSelectedTerms.iterator();
                        // The earlier-clicked group goes left of " vs " and the last-clicked one
                        // goes right, keeping only the text before the first colon. Example: click
                        // "CK: CK_1,CK_2", then Ctrl-click "Case: Case_1"; orderList ends with CK
                        // then Case, the backward walk yields Case then CK, and the entry becomes
                        // "CK vs Case".
                        String secondGroup = iter.next().split(":")[0];
                        String firstGroup = iter.next().split(":")[0];
                        comparisonListData.add(firstGroup + " vs " + secondGroup);
                        comparisonList.updateUI();
                    }
                }
            }
            
        });
        compareButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Only a folder is chosen; sample.info and comp.info are created in it, and
                // FileWriter replaces any existing files of those names.
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int sel = jfc.showSaveDialog(mainPanel);
                if(sel == JFileChooser.APPROVE_OPTION){
                    BufferedWriter sampleBw = null;
                    BufferedWriter compBw = null;
                    // Set when writing fails, so the finally block shows neither a second error
                    // nor the success message.
                    boolean failed = false;
                    try {
                        File outDir = jfc.getSelectedFile();
                        sampleBw = new BufferedWriter(new FileWriter(new File(outDir,"sample.info")));
                        compBw = new BufferedWriter(new FileWriter(new File(outDir,"comp.info")));
                        Iterator<String> curIterStr = groupListData.iterator();
                        while(curIterStr.hasNext()){
                            String curGroup = curIterStr.next();
                            // A limit of 2 splits only at the first ": ", so "CK: CK_1,CK_2" gives
                            // "CK" and "CK_1,CK_2", which then write the lines "CK_1\tflag\tCK"
                            // and "CK_2\tflag\tCK".
                            String[] infoArr = curGroup.split(": ", 2);
                            for(String curSample:infoArr[1].split(",")){
                                sampleBw.write(curSample + "\tflag\t" + infoArr[0]);
                                sampleBw.newLine();
                            }
                        }
                        curIterStr = comparisonListData.iterator();
                        while(curIterStr.hasNext()){
                            String curGroup = curIterStr.next();
                            // Example: "CK vs Case" becomes the line "CK\tCase".
                            String[] infoArr = curGroup.split(" vs ",2);
                            compBw.write(infoArr[0]+"\t"+infoArr[1]);
                            compBw.newLine();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ComparisonPrepare.class.getName()).log(Level.SEVERE, null, ex);
                        failed = true;
                        JOptionPane.showMessageDialog(mainPanel, "Exporting failed: " + ex.getMessage());
                    } finally {
                        // Closing both writers also flushes their buffered text; a failure to
                        // close is reported only if no error message was already shown.
                        try {
                            if(sampleBw != null){
                                sampleBw.close();
                            }
                            if(compBw != null){
                                compBw.close();
                            }
                            // This message is shown only when the writing step and closing the
                            // writers both succeed.
                            if(!failed){
                                JOptionPane.showMessageDialog(mainPanel, "Exporting Finished.");
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(ComparisonPrepare.class.getName()).log(Level.SEVERE, null, ex);
                            if(!failed){
                                JOptionPane.showMessageDialog(mainPanel, "Exporting failed: " + ex.getMessage());
                            }
                        }
                        
                    }
                }
            }
            
        });
        // DISPOSE_ON_CLOSE closes only this window, so a host application keeps running.
        JFrame curJF = new JFrame();
        curJF.setTitle("Sample Group Comparison Prepare");
        curJF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJF.setLayout(new BorderLayout());
        curJF.add(new JLabel("Press Ctrl to Select Multiple Iterm.",SwingConstants.CENTER),BorderLayout.NORTH);
        curJF.add(mainPanel,BorderLayout.CENTER);
        curJF.pack();
        curJF.setVisible(true);
    }
    /**
     * Runs the window on its own with the default sample names.
     */
    public static void main(String[] args){
        ComparisonPrepare cp = new ComparisonPrepare();
        cp.process();
    }
}
