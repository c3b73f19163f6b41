/*
 * Builds a form for a circos plot. A chromosome-length file is required, while genome-feature and
 * link files are optional. Each path is entered in a text field by typing, a file chooser or a
 * drop. The preset button takes a directory and fills the fields from ChrInfo.tab, GenePos.tab and
 * LinkRegion.tab when they exist there, storing the directory in configDir only if ChrInfo.tab is
 * present. The Start button turns the three field texts into files and passes the readable ones to
 * AmazingSuperCircos2, plus configDir when set, then calls process on the event thread.
 * generateInputTextPanel gives back a [panel, text field] pair; the constructor lays out the panel
 * and keeps the field to read at Start. main shows the form alone in a frame.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos.AmazingSuperCircos2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

public class AmazingSuperCircos_2_GUIPanel extends javax.swing.JPanel {

    private int curPos = 100;
    private int trackHeight = 10;
    private int trackStep = 5;
    /**
     * Null until a preset directory containing ChrInfo.tab is chosen. Nothing in this class clears
     * it afterwards, so every later Start also passes it to readConfigDir, even if the path fields
     * were edited.
     */
    private File configDir;

    /**
     * These English defaults are all overwritten from the resource bundle in the constructor
     * before any component is built, so the bundle text is what appears.
     */
    String currTrackTitle = "Curr TackInfo";
    String trackNote = "Drag a input trackin file, Chr\\tStartPos\\tEndPos\\tValus";
    String oneColor = "One Color:";
    String twoColor = "Two Color:";
    String threeColor = "Three Color:";
    String seqLineValue = "SepLine Value:";
    String lineStroke = "Line Stroke:";
    String colorByChr = "Color By Chr";
    String barFill = "Bar Fill:";
    String barBorde = "Bar Border:";
    String endPos = "EndPos:";
    String startPos = "StartPos:";
    String trackTypeText = "TrackType:";
    String parameterText = "Parameters";
    String startButtonText = "Show My Circos Plot!";
    String addButtonText = "Add";
    String inputPanelText = "Input Setting";
    String presetButtonText = "[Optional] Load Preset Configuration...";
    String chrLenLabelText = "Set Input ChrLen file (ChrID\\tLength)";
    String chrLenText = "Drag Chr Length Info file Over here (ChrID\\tLength)";
    String genomeFeatureLabelText = "[Optional] Set Input Genome Feature List (ChrID\\tFeatureName\\tStartPos\\tEndPos[\\tR,G,B])";
    String genomeFeatureText = "Drag Feature Info Here.(ChrID\\tFeatureName\\tStartPos\\tEndPos[\\tR,G,B])";
    String linkedRegionLabelText = "[Optional] Set Linked Info (ChrID\\tStartPos\\tEndPos\\tChrID\\tStartPos\\tEndPos[\\tR,G,B]))";
    String linkedRegionText = "Drag Input Links Info.(ChrID\\tStartPos\\tEndPos\\tChrID\\tStartPos\\tEndPos[\\tR,G,B])";
    String functionLabelText = "Amazing Super Circos";

    /**
     * Creates new form AmazingSuperCircos_2_GUIPanel
     */
    public AmazingSuperCircos_2_GUIPanel() {
        // The bundle is read first because the label strings it supplies feed every component
        // created below; a missing key throws MissingResourceException.
        Locale locale = TBtools.locale;
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/AmazingSuperCircosGUIPanel", locale);
        currTrackTitle = rb.getString("currTrackTitle");
        trackNote = rb.getString("trackNote");
        oneColor = rb.getString("oneColor");
        twoColor = rb.getString("twoColor");
        threeColor = rb.getString("threeColor");
        seqLineValue = rb.getString("seqLineValue");
        lineStroke = rb.getString("lineStroke");
        colorByChr = rb.getString("colorByChr");
        barFill = rb.getString("barFill");
        barBorde = rb.getString("barBorde");
        endPos = rb.getString("endPos");
        startPos = rb.getString("startPos");

        trackTypeText = rb.getString("trackTypeText");
        parameterText = rb.getString("parameterText");

        startButtonText = rb.getString("startButtonText");
        addButtonText = rb.getString("addButtonText");
        inputPanelText = rb.getString("inputPanelText");

        presetButtonText = rb.getString("presetButtonText");
        chrLenLabelText = rb.getString("chrLenLabelText");
        chrLenText = rb.getString("chrLenText");
        genomeFeatureLabelText = rb.getString("genomeFeatureLabelText");
        genomeFeatureText = rb.getString("genomeFeatureText");
        linkedRegionLabelText = rb.getString("linkedRegionLabelText");
        linkedRegionText = rb.getString("linkedRegionText");
        functionLabelText = rb.getString("functionLabelText");

        this.setLayout(new BorderLayout());
        
        // Title
        JLabel functionLabel = new JLabel(functionLabelText);
        functionLabel.setFont(new Font("Arial", Font.BOLD, 36));
        functionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(functionLabel, BorderLayout.CENTER);
        
        JPanel notePanel = new JPanel();
        notePanel.setLayout(new BorderLayout());    
        JLabel noteLabel=new JLabel("Note: Tracks for Genomic Region Statistics Should be Appened after the Plot Showed!",JLabel.CENTER);
        noteLabel.setForeground(Color.blue);
        notePanel.add(noteLabel, BorderLayout.CENTER);
        JButton tutorialButton=new JButton("Tutorial");
        // Opens a fixed tutorial address in the system browser; IOException and URISyntaxException
        // are logged, and nothing is shown to the user.
        tutorialButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    URL link = new URL("https://tutorial.example/s/circos");
                    Desktop.getDesktop().browse(link.toURI());
                } catch (IOException ex) {
                    Logger.getLogger(AmazingSuperCircos_2_GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(AmazingSuperCircos_2_GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        tutorialButton.setForeground(Color.WHITE);
        tutorialButton.setBackground(Color.BLACK);
        notePanel.add(tutorialButton, BorderLayout.EAST);
        
        
        titlePanel.add(notePanel, BorderLayout.SOUTH);
        
        add(titlePanel, BorderLayout.NORTH);
        
        
        
        JPanel allInputPanel = new JPanel();
        add(allInputPanel, BorderLayout.CENTER);
        allInputPanel.setLayout(new BorderLayout());
        
        
        JPanel fixedMetaPanel = new JPanel();
        fixedMetaPanel.setLayout(new BorderLayout());  
        // Meta Input, no changed
        JPanel fixedInputPanel = new JPanel();
        fixedMetaPanel.add(fixedInputPanel, BorderLayout.CENTER);
        // Three rows of equal height, filled in order by the chromosome-length, feature and link
        // inputs.
        fixedInputPanel.setLayout(new GridLayout(3, 1));     
        allInputPanel.add(fixedMetaPanel, BorderLayout.CENTER);
       
        
        // Index 0 is the titled panel added to the grid, and index 1 is its text field, which is
        // kept so Start can read the path later.
        final JComponent[] chrLenComponent = generateInputTextPanel(chrLenLabelText, chrLenText);
        fixedInputPanel.add(chrLenComponent[0]);
        final JComponent[] genomeFeatureComponent = generateInputTextPanel(genomeFeatureLabelText, genomeFeatureText);
        fixedInputPanel.add(genomeFeatureComponent[0]);
        final JComponent[] linkedRegionComponent = generateInputTextPanel(linkedRegionLabelText, linkedRegionText);
        fixedInputPanel.add(linkedRegionComponent[0]); 
        
        
        JButton presetConfigButton=new JButton(presetButtonText);
        presetConfigButton.setBackground(new Color(62, 57, 56));
        presetConfigButton.setForeground(Color.WHITE);
        presetConfigButton.setFont(presetConfigButton.getFont().deriveFont(Font.BOLD,18));
        presetConfigButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc=new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int curSelection=jfc.showOpenDialog(null);
                // Any result other than approval, such as cancel, leaves all fields and configDir
                // as they were.
                if(curSelection==JFileChooser.APPROVE_OPTION){
                    // ChrInfo.tab alone decides whether the directory is taken as a config
                    // directory. Without it, an IOException is built only to be logged, the
                    // chromosome-length field keeps its text and configDir is not changed.
                    if(new File(jfc.getSelectedFile()+File.separator+"ChrInfo.tab").exists()){
                        configDir=jfc.getSelectedFile();
                         ((JTextField)chrLenComponent[1]).setText(jfc.getSelectedFile()+File.separator+"ChrInfo.tab");
                    } 
                    else {
                        try {
                            throw new IOException("Not a valid Amazing Super Circos Config Dir [can't find File: ChrInfo.tab]");
                        } catch (IOException ex) {
                            Logger.getLogger(AmazingSuperCircos_2_GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    // These two checks do not depend on ChrInfo.tab, so a directory lacking it can
                    // still fill the feature and link fields.
                    if(new File(jfc.getSelectedFile()+File.separator+"GenePos.tab").exists()){
                        ((JTextField)genomeFeatureComponent[1]).setText(jfc.getSelectedFile()+File.separator+"GenePos.tab");
                    }
                    if(new File(jfc.getSelectedFile()+File.separator+"LinkRegion.tab").exists()){
                         ((JTextField)linkedRegionComponent[1]).setText(jfc.getSelectedFile()+File.separator+"LinkRegion.tab");
                    }
                }
            }
        });
       
        // The casts hold because generateInputTextPanel always puts its JTextField at index 1.
        final JTextField chrLenTextField=(JTextField)chrLenComponent[1];
        final JTextField genomeFeatureTextField=(JTextField)genomeFeatureComponent[1];
        final JTextField linkedInfoTextField=(JTextField)linkedRegionComponent[1];
        
        JButton startButton = new JButton(startButtonText);
        startButton.setFont(new Font("Arial", Font.BOLD, 24));
        startButton.setBackground(TBtools.blueColor);
        
        JPanel controlPanel=new JPanel();
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(presetConfigButton, BorderLayout.WEST);
        controlPanel.add(startButton, BorderLayout.CENTER);
        allInputPanel.add(controlPanel, BorderLayout.SOUTH);
        
        // Runs on the event thread, so the form does not respond until process returns. The
        // untouched hint texts are not existing files. Left as it is, the chromosome field shows
        // the warning and returns, and the two optional inputs are skipped.
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    File chrLenFile=new File(chrLenTextField.getText());
                    File genomeFeatureFile=new File(genomeFeatureTextField.getText());
                    File linkedInfoFile=new File(linkedInfoTextField.getText());
                    AmazingSuperCircos2 asc=new AmazingSuperCircos2();
                    // Only the chromosome-length input is required; failing either check shows a
                    // dialog and stops before AmazingSuperCircos2 is given anything more.
                    if(chrLenFile.exists() && chrLenFile.canRead()){
                        asc.setInChrInfo(chrLenFile);
                    } else {
                        JOptionPane.showMessageDialog(null, "At least, Chr Len Info. Should be Provided.");
                        return;
                    }
                    if(genomeFeatureFile.exists() && genomeFeatureFile.canRead()){
                        asc.setGeneInfo(genomeFeatureFile);
                    }
                    if(linkedInfoFile.exists() && linkedInfoFile.canRead()){
                        asc.setLinkInfo(linkedInfoFile);
                    }
                    // configDir is passed after the input files are set, and only when the preset
                    // directory held ChrInfo.tab.
                    if(configDir!=null){
                       asc.readConfigDir(configDir);
                    }
                    asc.process();
                    // This hint appears only after process returns without throwing.
                    JOptionPane.showMessageDialog(null, "Note: Clicking the \"Refresh Graph\" Button at Left Corner\n to Update the Plot if Needed.");
                } catch (Exception ex) {
                    // Any failure from reading or processing is logged only; no dialog is shown.
                    Logger.getLogger(AmazingSuperCircos_2_GUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
    }
    
    
    
    /**
     * Builds one titled input row and returns {panel, text field}; the caller relies on that
     * order. Drops on the field go to a listener bound to the same field. The "..." button writes
     * the absolute path of the chosen file, and cancelling leaves the text unchanged.
     */
    private JComponent[] generateInputTextPanel(final String panelTitle, final String defaultText){
         final JPanel curPanel=new JPanel();
         curPanel.setBorder(BorderFactory.createTitledBorder(panelTitle));
         curPanel.setLayout(new BorderLayout());
         final JTextField curTextField=new JTextField(defaultText);
         // A preferred width of 10 is enough because BorderLayout.CENTER stretches the field
         // across the row; the 25 sets its preferred height.
         curTextField.setPreferredSize(new Dimension(10, 25));
         curPanel.add(curTextField, BorderLayout.CENTER);
         final JButton chrLenButton=new JButton("...");
         curPanel.add(chrLenButton, BorderLayout.EAST);
         
         curTextField.setDropTarget(new DropTarget(curTextField, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(curTextField), true));
         curTextField.setDragEnabled(true);
         
         chrLenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {   
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY); // only read one file.
                if (jfc.showOpenDialog(curPanel) == JFileChooser.APPROVE_OPTION) {
                    curTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            }
        });
        MyPopupMenu.installToTextComponent(curTextField);
        return new JComponent[]{curPanel, curTextField};
    }

    
    /**
     * Shows the panel alone in a frame for trying it out; EXIT_ON_CLOSE ends the JVM when the
     * window closes, and pack sizes the frame to the panel's preferred size.
     */
    public static void main(String[] args){
        JFrame jf=new JFrame();
        jf.setTitle("Test Circos");
        jf.add(new AmazingSuperCircos_2_GUIPanel());
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.pack();
        jf.setVisible(true);
    }

}
