/*
 * Builds a Swing panel that collects a tab-delimited value matrix and a few options, runs a
 * principal component analysis on them and opens the resulting plot in its own window. The
 * constructor first builds and lays out the widgets through initComponents, then replaces their
 * texts from a locale bundle, sets defaults and attaches listeners. Both file buttons share
 * curDir, so each chooser opens from the last pick; one loads a matrix file into the text area and
 * the other fills the optional color style path. The Start button runs a worker thread that writes
 * the kept lines of the text area to a temp file, configures PCAanalysis from the option widgets,
 * runs it and shows its graph in a scrollable frame.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.GarteRoToolkit.PCAanalysis.PCAanalysis;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * Panel whose widgets are the only input to the analysis; nothing is read from them until Start is
 * pressed, so every option is taken as it stands at that moment.
 */
public class SimplePCAGUIPanel extends JPanel{
    /**
     * Last location picked in either file chooser, shared by both choosers so the next dialog
     * starts from it; starts at the working directory.
     */
    private String curDir = ".";
    
    /**
     * Builds the widgets first, because every later step sets text, models or listeners on fields
     * that initComponents creates and would be null before it.
     */
    public SimplePCAGUIPanel()
    {
        initComponents();
        
        /*------------------------Internationalization-------------------------*/
        Locale locale = TBtools.locale;
        
        // Loads the bundle for the locale held in TBtools.locale; a key absent from the bundle
        // makes getString throw MissingResourceException and stops construction.
        ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/SimplePCAGUIPanel", locale);
        // Each setText here overwrites the English default set in initComponents, so the layout
        // was sized against the defaults but shows the bundle's text.
        this.IdTextArea.setText(rb.getString("SimplePCAGUIPanel.this.IdTextArea"));
        this.StartButton.setText(rb.getString("StartButton"));
        this.titleLabel.setText(rb.getString("jLabel1"));
        this.valueMatrixPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel3")));
        this.IdListButton.setText(rb.getString("IdListButton"));
        this.IdTextArea.setText(rb.getString("IdTextArea"));
        this.otherOptionsPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel1")));
        this.rowNameCheckBox.setText(rb.getString("rowNameCheckBox"));
        this.columnNameCheckBox.setText(rb.getString("columnNameCheckBox"));
        this.analysisDirLabel.setText(rb.getString("jLabel2"));
        this.scaleDataCheckBox.setText(rb.getString("scaleDataCheckBox"));
        this.showLabelCheckBox.setText(rb.getString("jCheckBox1"));
        this.colorInfoFilePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("jPanel8")));
        this.ColorMapFilePathTextField.setText(rb.getString("ColorMapFilePathTextField"));
        this.ColorInfoFileButton.setText(rb.getString("ColorInfoFileButton"));
        
        
        // Colors the Start button with the shared blue from TBtools.
        StartButton.setBackground(TBtools.blueColor);
        // Replaces the placeholder strings from initComponents with the enum values, so the
        // selected item can later be cast to PCAanalysis.ProcessDirect; without this step the cast
        // at Start would fail.
        analysisDirComboBox.setModel(new DefaultComboBoxModel(PCAanalysis.ProcessDirect.values()));
        // All four options start checked, so the default run expects row and column names, scales
        // the data and draws labels.
        rowNameCheckBox.setSelected(true);
        columnNameCheckBox.setSelected(true);
        scaleDataCheckBox.setSelected(true);
        showLabelCheckBox.setSelected(true);
        // Lets a file be dropped anywhere on this panel with the link action and hands the drop to
        // the listener bound to the color path field.
        ColorMapFilePathTextField.setDropTarget(new DropTarget( this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(ColorMapFilePathTextField), true));
        ColorMapFilePathTextField.setDragEnabled(true);
        // Fills the color path field from a chooser that accepts only files; a cancelled or empty
        // choice returns early and leaves both the field and curDir as they were.
        ColorInfoFileButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            JFileChooser jfc = new JFileChooser();
            jfc.setFileSelectionMode( JFileChooser.FILES_ONLY);
            jfc.setCurrentDirectory(new File(curDir));
            if(jfc.showOpenDialog(SimplePCAGUIPanel.this)!=JFileChooser.APPROVE_OPTION || jfc.getSelectedFile()==null) return;
            // Stores the chosen file's path so the next chooser, here or for the matrix, opens
            // from it.
            curDir=jfc.getSelectedFile().getPath();
            ColorMapFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
          }
        });
        // Second drop target on this panel, this one feeding the matrix text area through its own
        // listener.
        IdTextArea.setDropTarget(new DropTarget( this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea), true));
        IdTextArea.setDragEnabled(true);
        // A monospaced font keeps tab-separated columns easier to line up by eye.
        IdTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        IdTextArea.setSelectionStart(0); // Scroll the TextArea to beginning
        IdTextArea.setSelectionEnd(0);
        // Loads a whole text file into the matrix area, replacing what was there, one line at a
        // time.
        IdListButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            BufferedReader br=null;
            try{
              JFileChooser jfc = new JFileChooser();
              jfc.setFileSelectionMode( JFileChooser.FILES_ONLY);
              jfc.setCurrentDirectory(new File(curDir));
              if(jfc.showOpenDialog(SimplePCAGUIPanel.this)!=JFileChooser.APPROVE_OPTION || jfc.getSelectedFile()==null) return;
              curDir=jfc.getSelectedFile().getPath();
              // The reader is opened before the area is cleared, so a file that cannot be opened
              // throws here and the old text is kept.
              br=new BufferedReader(new FileReader(jfc.getSelectedFile()));
              IdTextArea.setText("");
              String inline=null;
              while((inline=br.readLine())!=null) IdTextArea.append(inline+"\n");
            }
            catch(FileNotFoundException ex){
              Logger.getLogger(SimplePCAGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch(IOException ex){
              Logger.getLogger(SimplePCAGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            finally{
              try{
                if(br!=null) br.close();
              }catch(IOException ex){
                Logger.getLogger(SimplePCAGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
              }
            }
          }
        });
        // The analysis runs on a new thread so the event dispatch thread stays free to repaint and
        // respond while PCAanalysis works.
        StartButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            (new Thread(){
              public void run()
              {
                try {
                  // Disabling Start stops a second run from being launched while this one is in
                  // progress; the finally block turns it back on.
                  StartButton.setEnabled(false);
                  // PCAanalysis reads its matrix from a file, so the text area is copied to a temp
                  // file that the JVM removes on exit.
                  File tabFile=File.createTempFile("TBtools", "exp");
                  tabFile.deleteOnExit();
                  BufferedWriter idbw=new BufferedWriter(new FileWriter(tabFile));
                  // Splitting on an optional carriage return followed by a newline handles both
                  // line endings; lines starting with # and lines of only whitespace are dropped.
                  // For example, the two ## help lines of the default text are skipped while the
                  // class row and the four measurement rows are written unchanged.
                  for(String curLine:IdTextArea.getText().split("\r?\n")) if(!(curLine.startsWith("#")||curLine.matches("^\\s*$"))) { idbw.write(curLine); idbw.newLine();}
                  // Closing flushes the buffered lines, which must happen before PCAanalysis reads
                  // the file or it could see a partial matrix.
                  idbw.close();
                  PCAanalysis pca=new PCAanalysis();
                  pca.setInTabFile(tabFile);
                  // The two name flags tell PCAanalysis whether the first row and the first column
                  // of the matrix hold labels rather than values.
                  pca.setColName(columnNameCheckBox.isSelected());
                  pca.setRowName(rowNameCheckBox.isSelected());
                  // The cast holds only because the constructor replaced the combo box model with
                  // the enum values.
                  pca.setProcessDirect((PCAanalysis.ProcessDirect) analysisDirComboBox.getSelectedItem());
                  pca.setScale(scaleDataCheckBox.isSelected());
                  pca.setShowLabel(showLabelCheckBox.isSelected());
                  // The field is used only if its text names an existing file, so the placeholder
                  // text is skipped and the run goes on without a style file unless a file by that
                  // name exists.
                  File colorInfoFile=new File(ColorMapFilePathTextField.getText());
                  if(colorInfoFile.exists()) pca.setInStyleFile(colorInfoFile);
                  // doPCA runs before postGraph so the graph is drawn from computed results.
                  pca.doPCA();
                  
                  JIGSubPanel curSubPanel=pca.postGraph();
                  // The frame is sized from the first two points of the returned sub panel, taken
                  // as opposite corners. For example, points (50, 60) and (650, 460) give width
                  // 600 and height 400.
                  int curWidth=(int) Math.abs(curSubPanel.getPoints()[0].getX()-curSubPanel.getPoints()[1].getX());
                  int curHeight=(int) Math.abs(curSubPanel.getPoints()[0].getY()-curSubPanel.getPoints()[1].getY());
                  // Pads the base panel by 200 pixels across and 300 down around the plot; the
                  // example above gives an 800 by 700 panel.
                  JIGBasePanel jigPanel=new JIGBasePanel(curWidth+200,curHeight+300);
                  jigPanel.addSubPanel(curSubPanel);
                  JFrame curJf=new JFrame();
                  // Wrapping in a scroll pane keeps the whole plot reachable when it is larger
                  // than the screen.
                  curJf.add(new JScrollPane(jigPanel));
                  
                  curJf.setTitle("PCA Analysis by Example Author (author@mail.example)");
                  // The frame takes its preferred size from the base panel before pack so the
                  // window opens at the plot's size.
                  curJf.setPreferredSize(jigPanel.getSize());
                  curJf.pack();
                  // Closing a result window disposes only that window, so several results can stay
                  // open and the main program keeps running.
                  curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                  curJf.setVisible(true);
                  
                } catch (IOException ex) {
                  Logger.getLogger(SimplePCAGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }catch (Exception ex) {
                  Logger.getLogger(SimplePCAGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                }finally{
                    StartButton.setEnabled(true);
                }
              }
            }).start();
            
          }
        });
        // Installs the shared context menu on the matrix area after its other setup.
        MyPopupMenu.installToTextComponent(IdTextArea);
    }
    
    /**
     * Creates each widget and arranges them with GroupLayout: title on top, then the matrix area
     * with its load button, the color file row, the option boxes and a full-width Start button.
     * Texts set here are English defaults that the constructor overwrites from the bundle.
     */
    private void initComponents() {

    StartButton = new JButton();
    titleLabel = new JLabel();
    valueMatrixPanel = new JPanel();
    IdListButton = new JButton();
    IdScrollPane = new JScrollPane();
    IdTextArea = new JTextArea();
    otherOptionsPanel = new JPanel();
    rowNameCheckBox = new JCheckBox();
    columnNameCheckBox = new JCheckBox();
    analysisDirLabel = new JLabel();
    analysisDirComboBox = new JComboBox();
    scaleDataCheckBox = new JCheckBox();
    showLabelCheckBox = new JCheckBox();
    colorInfoFilePanel = new JPanel();
    ColorMapFilePathTextField = new JTextField();
    ColorInfoFileButton = new JButton();

    StartButton.setText("Start");

    // Keeps the label's font family, adds bold and enlarges it by 21 points over its current size.
    titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize()+21));
    titleLabel.setText("Simple PCA Analysis");

    valueMatrixPanel.setBorder(BorderFactory.createTitledBorder("Set value matrix in Tab-delimited format "));

    IdListButton.setText("....");

    // Twenty columns and five rows set only the area's preferred size; the scroll pane and layout
    // let it grow.
    IdTextArea.setColumns(20);
    IdTextArea.setRows(5);
    // The default matrix is a usable example: two ## help lines that Start skips, a class row
    // naming each sample's group, then four numeric rows with one value per sample, all
    // tab-separated.
    IdTextArea.setText("## Columns should be seperated with tab (! not space)\n## Column names or row names should be given and check the box belowed.\nclass\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-setosa\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-versicolor\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\tIris-virginica\nsepal length\t5.1\t4.9\t4.7\t4.6\t5\t5.4\t4.6\t5\t4.4\t4.9\t5.4\t4.8\t4.8\t4.3\t5.8\t5.7\t5.4\t5.1\t5.7\t5.1\t5.4\t5.1\t4.6\t5.1\t4.8\t5\t5\t5.2\t5.2\t4.7\t4.8\t5.4\t5.2\t5.5\t4.9\t5\t5.5\t4.9\t4.4\t5.1\t5\t4.5\t4.4\t5\t5.1\t4.8\t5.1\t4.6\t5.3\t5\t7\t6.4\t6.9\t5.5\t6.5\t5.7\t6.3\t4.9\t6.6\t5.2\t5\t5.9\t6\t6.1\t5.6\t6.7\t5.6\t5.8\t6.2\t5.6\t5.9\t6.1\t6.3\t6.1\t6.4\t6.6\t6.8\t6.7\t6\t5.7\t5.5\t5.5\t5.8\t6\t5.4\t6\t6.7\t6.3\t5.6\t5.5\t5.5\t6.1\t5.8\t5\t5.6\t5.7\t5.7\t6.2\t5.1\t5.7\t6.3\t5.8\t7.1\t6.3\t6.5\t7.6\t4.9\t7.3\t6.7\t7.2\t6.5\t6.4\t6.8\t5.7\t5.8\t6.4\t6.5\t7.7\t7.7\t6\t6.9\t5.6\t7.7\t6.3\t6.7\t7.2\t6.2\t6.1\t6.4\t7.2\t7.4\t7.9\t6.4\t6.3\t6.1\t7.7\t6.3\t6.4\t6\t6.9\t6.7\t6.9\t5.8\t6.8\t6.7\t6.7\t6.3\t6.5\t6.2\t5.9\nsepal width\t3.5\t3\t3.2\t3.1\t3.6\t3.9\t3.4\t3.4\t2.9\t3.1\t3.7\t3.4\t3\t3\t4\t4.4\t3.9\t3.5\t3.8\t3.8\t3.4\t3.7\t3.6\t3.3\t3.4\t3\t3.4\t3.5\t3.4\t3.2\t3.1\t3.4\t4.1\t4.2\t3.1\t3.2\t3.5\t3.1\t3\t3.4\t3.5\t2.3\t3.2\t3.5\t3.8\t3\t3.8\t3.2\t3.7\t3.3\t3.2\t3.2\t3.1\t2.3\t2.8\t2.8\t3.3\t2.4\t2.9\t2.7\t2\t3\t2.2\t2.9\t2.9\t3.1\t3\t2.7\t2.2\t2.5\t3.2\t2.8\t2.5\t2.8\t2.9\t3\t2.8\t3\t2.9\t2.6\t2.4\t2.4\t2.7\t2.7\t3\t3.4\t3.1\t2.3\t3\t2.5\t2.6\t3\t2.6\t2.3\t2.7\t3\t2.9\t2.9\t2.5\t2.8\t3.3\t2.7\t3\t2.9\t3\t3\t2.5\t2.9\t2.5\t3.6\t3.2\t2.7\t3\t2.5\t2.8\t3.2\t3\t3.8\t2.6\t2.2\t3.2\t2.8\t2.8\t2.7\t3.3\t3.2\t2.8\t3\t2.8\t3\t2.8\t3.8\t2.8\t2.8\t2.6\t3\t3.4\t3.1\t3\t3.1\t3.1\t3.1\t2.7\t3.2\t3.3\t3\t2.5\t3\t3.4\t3\npetal length\t1.4\t1.4\t1.3\t1.5\t1.4\t1.7\t1.4\t1.5\t1.4\t1.5\t1.5\t1.6\t1.4\t1.1\t1.2\t1.5\t1.3\t1.4\t1.7\t1.5\t1.7\t1.5\t1\t1.7\t1.9\t1.6\t1.6\t1.5\t1.4\t1.6\t1.6\t1.5\t1.5\t1.4\t1.5\t1.2\t1.3\t1.5\t1.3\t1.5\t1.3\t1.3\t1.3\t1.6\t1.9\t1.4\t1.6\t1.4\t1.5\t1.4\t4.7\t4.5\t4.9\t4\t4.6\t4.5\t4.7\t3.3\t4.6\t3.9\t3.5\t4.2\t4\t4.7\t3.6\t4.4\t4.5\t4.1\t4.5\t3.9\t4.8\t4\t4.9\t4.7\t4.3\t4.4\t4.8\t5\t4.5\t3.5\t3.8\t3.7\t3.9\t5.1\t4.5\t4.5\t4.7\t4.4\t4.1\t4\t4.4\t4.6\t4\t3.3\t4.2\t4.2\t4.2\t4.3\t3\t4.1\t6\t5.1\t5.9\t5.6\t5.8\t6.6\t4.5\t6.3\t5.8\t6.1\t5.1\t5.3\t5.5\t5\t5.1\t5.3\t5.5\t6.7\t6.9\t5\t5.7\t4.9\t6.7\t4.9\t5.7\t6\t4.8\t4.9\t5.6\t5.8\t6.1\t6.4\t5.6\t5.1\t5.6\t6.1\t5.6\t5.5\t4.8\t5.4\t5.6\t5.1\t5.1\t5.9\t5.7\t5.2\t5\t5.2\t5.4\t5.1\npetal width\t0.2\t0.2\t0.2\t0.2\t0.2\t0.4\t0.3\t0.2\t0.2\t0.1\t0.2\t0.2\t0.1\t0.1\t0.2\t0.4\t0.4\t0.3\t0.3\t0.3\t0.2\t0.4\t0.2\t0.5\t0.2\t0.2\t0.4\t0.2\t0.2\t0.2\t0.2\t0.4\t0.1\t0.2\t0.1\t0.2\t0.2\t0.1\t0.2\t0.2\t0.3\t0.3\t0.2\t0.6\t0.4\t0.3\t0.2\t0.2\t0.2\t0.2\t1.4\t1.5\t1.5\t1.3\t1.5\t1.3\t1.6\t1\t1.3\t1.4\t1\t1.5\t1\t1.4\t1.3\t1.4\t1.5\t1\t1.5\t1.1\t1.8\t1.3\t1.5\t1.2\t1.3\t1.4\t1.4\t1.7\t1.5\t1\t1.1\t1\t1.2\t1.6\t1.5\t1.6\t1.5\t1.3\t1.3\t1.3\t1.2\t1.4\t1.2\t1\t1.3\t1.2\t1.3\t1.3\t1.1\t1.3\t2.5\t1.9\t2.1\t1.8\t2.2\t2.1\t1.7\t1.8\t1.8\t2.5\t2\t1.9\t2.1\t2\t2.4\t2.3\t1.8\t2.2\t2.3\t1.5\t2.3\t2\t2\t1.8\t2.1\t1.8\t1.8\t1.8\t2.1\t1.6\t1.9\t2\t2.2\t1.5\t1.4\t2.3\t2.4\t1.8\t1.8\t2.1\t2.4\t2.3\t1.9\t2.3\t2.5\t2.3\t1.9\t2\t2.3\t1.8\n");
    IdScrollPane.setViewportView(IdTextArea);

    GroupLayout valueMatrixPanelLayout = new GroupLayout(valueMatrixPanel);
    valueMatrixPanel.setLayout(valueMatrixPanelLayout);
    valueMatrixPanelLayout.setHorizontalGroup(
      valueMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(valueMatrixPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(IdScrollPane)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    valueMatrixPanelLayout.setVerticalGroup(
      valueMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(valueMatrixPanelLayout.createSequentialGroup()
        .addGroup(valueMatrixPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(valueMatrixPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(IdScrollPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
          .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    otherOptionsPanel.setBorder(BorderFactory.createTitledBorder("Other Options"));

    rowNameCheckBox.setText("Contain Row Names");

    columnNameCheckBox.setText("Contain Column Names");

    analysisDirLabel.setText("Analysis on:");

    // Placeholder model, replaced by the enum values in the constructor.
    analysisDirComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    scaleDataCheckBox.setText("Scale Data");
    scaleDataCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        scaleDataCheckBoxActionPerformed(evt);
      }
    });

    showLabelCheckBox.setText("Show Labels");

    GroupLayout otherOptionsPanelLayout = new GroupLayout(otherOptionsPanel);
    otherOptionsPanel.setLayout(otherOptionsPanelLayout);
    // Two columns of options: the name boxes on the left, and on the right the analysis direction
    // above the scale and label boxes, with an 18 pixel gap between groups.
    otherOptionsPanelLayout.setHorizontalGroup(
      otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(otherOptionsPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(rowNameCheckBox)
          .addComponent(columnNameCheckBox))
        .addGap(18, 18, 18)
        .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(otherOptionsPanelLayout.createSequentialGroup()
            .addComponent(scaleDataCheckBox)
            .addGap(18, 18, 18)
            .addComponent(showLabelCheckBox))
          .addGroup(otherOptionsPanelLayout.createSequentialGroup()
            .addComponent(analysisDirLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(analysisDirComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    otherOptionsPanelLayout.setVerticalGroup(
      otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(otherOptionsPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(otherOptionsPanelLayout.createSequentialGroup()
            .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(analysisDirLabel)
              .addComponent(analysisDirComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(otherOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(scaleDataCheckBox)
              .addComponent(showLabelCheckBox)))
          .addGroup(otherOptionsPanelLayout.createSequentialGroup()
            .addComponent(rowNameCheckBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(columnNameCheckBox)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // The title describes the style file as one sample per line followed by one or more R,G,B
    // triples, tab-separated.
    colorInfoFilePanel.setBorder(BorderFactory.createTitledBorder("[Optional] Set Sample Color Sytle Info File (Sample\\tR,G,B[\\tR,G,B])"));

    ColorMapFilePathTextField.setText("[Optional] Drag Input Sample Color Sytle Info File (Sample\\tR,G,B[\\tR,G,B])");
    ColorMapFilePathTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ColorMapFilePathTextFieldActionPerformed(evt);
      }
    });

    ColorInfoFileButton.setText("....");

    GroupLayout colorInfoFilePanelLayout = new GroupLayout(colorInfoFilePanel);
    colorInfoFilePanel.setLayout(colorInfoFilePanelLayout);
    colorInfoFilePanelLayout.setHorizontalGroup(
      colorInfoFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(colorInfoFilePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(ColorMapFilePathTextField)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(ColorInfoFileButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    colorInfoFilePanelLayout.setVerticalGroup(
      colorInfoFilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, colorInfoFilePanelLayout.createSequentialGroup()
        .addGap(0, 0, 0)
        .addGroup(colorInfoFilePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(ColorMapFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(ColorInfoFileButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The title is placed 157 pixels from the left edge, while the four main blocks stretch to the
    // panel's full width inside the container gaps.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(157, 157, 157)
        .addComponent(titleLabel)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(otherOptionsPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(valueMatrixPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(StartButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(colorInfoFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    // Only the matrix panel can stretch vertically; the color row and options keep their preferred
    // heights and Start is fixed at 35 pixels.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(18, 18, 18)
        .addComponent(titleLabel)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(valueMatrixPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(colorInfoFilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(otherOptionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(StartButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
  }

  private void scaleDataCheckBoxActionPerformed(ActionEvent evt) {
  }

  private void ColorMapFilePathTextFieldActionPerformed(ActionEvent evt) {
  }

    
  
  /**
   * Holds the color style path that Start checks for an existing file.
   */
  private JTextField ColorMapFilePathTextField;
  private JButton ColorInfoFileButton;
  private JButton IdListButton;
  /**
   * Holds the matrix text, filled by typing, dropping or the load button, and read once by each
   * Start run.
   */
  private JTextArea IdTextArea;
  private JButton StartButton;
  /**
   * Holds PCAanalysis.ProcessDirect values after construction, which Start casts back to that
   * enum.
   */
  private JComboBox analysisDirComboBox;
  private JCheckBox columnNameCheckBox;
  private JCheckBox showLabelCheckBox;
  private JLabel titleLabel;
  private JLabel analysisDirLabel;
  private JPanel otherOptionsPanel;
  private JPanel valueMatrixPanel;
  private JPanel colorInfoFilePanel;
  private JScrollPane IdScrollPane;
  private JCheckBox rowNameCheckBox;
  private JCheckBox scaleDataCheckBox;

}
