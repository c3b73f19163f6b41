/*
 * Shows a sequence logo in a window and lets its settings be changed live. process reads sequences
 * from a FASTA file, or one per line from any other file, passes them to a makeSeqLogo, and draws
 * the resulting sub-panel inside a JIGBasePanel in a scrollable frame with a save button. A
 * control dialog mirrors the makeSeqLogo settings in text fields, check boxes, a palette box and
 * font and colour buttons. Each widget event runs a shared local refresh object, which copies
 * every widget value back into msl, rebuilds the graph and swaps it into the base panel. The same
 * msl instance holds all the settings between redraws.
 */
package brasalor.bioDoer.seqLogo;

import brasalor.bioIO.FastX.CheckFxType;
import brasalor.bioIO.FastX.FastaReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.OtherTools.ColorPalette;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class makeSeqLogoControl {

    public File getInSeqLogoFile() {
        return inSeqLogoFile;
    }

    public void setInSeqLogoFile(File inSeqLogoFile) {
        this.inSeqLogoFile = inSeqLogoFile;
    }
    /**
     * Input used when setInSeqLogoFile is not called, as in main.
     */
    private File inSeqLogoFile = new File("C:\\Users\\user\\Documents\\seqlogo\\13nt.top50.seq.txt");
    private makeSeqLogo msl = new makeSeqLogo();

    public void process() throws FileNotFoundException, IOException, Exception {
        // The file type decides the reader; outside FASTA, every line, including a blank one,
        // becomes a trimmed entry.
        boolean isFa = CheckFxType.check(this.inSeqLogoFile.getAbsolutePath()) == CheckFxType.FxType.Fasta;

        ArrayList<String> inArr = new ArrayList<String>();

        if (isFa) {
            FastaReader fr = new FastaReader(this.inSeqLogoFile);
            while (fr.hasNext()) {
                // Removing line breaks joins a record's wrapped lines into one sequence string.
                inArr.add(fr.getNext().getSeq().replaceAll("[\r\n]+", "").trim());
            }
        } else {
            BufferedReader br = new BufferedReader(new FileReader(inSeqLogoFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                inArr.add(inLine.trim());
            }
            br.close();
        }

        msl.setInSeqArr(inArr);
        // process runs before makeGraph, and the first graph uses msl's default settings.
        msl.process();

        JIGSubPanel subPanel = msl.makeGraph();


        // The sub-panel's size comes from its two corner points; the base panel adds 200 by 300
        // pixels of margin.
        int curWidth = (int) Math.abs(subPanel.getPoints()[0].getX() - subPanel.getPoints()[1].getX());
        int curHeight = (int) Math.abs(subPanel.getPoints()[0].getY() - subPanel.getPoints()[1].getY());
        JIGBasePanel jbp = new JIGBasePanel(curWidth + 200, curHeight + 300);
        jbp.addSubPanel(subPanel);
        JScrollPane jscorllP = new JScrollPane(jbp);

        // The main frame
        final JFrame curJf = new JFrame();
        // Setting the preferred size too keeps the final pack from shrinking the frame below the
        // graph size.
        curJf.setSize(jbp.getSize());
        curJf.setPreferredSize(jbp.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jscorllP, BorderLayout.CENTER);

        JButton curJb = new JButton("Show Control Panel");
        curJb.setFont(new Font("Airal", Font.BOLD, 18));
        curJb.setBackground(Color.ORANGE);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(curJb);

        curJf.add(buttonPanel, BorderLayout.NORTH);

        // The dialog stays hidden until the button is pressed, and the button only shows it, so
        // closing it is left to the dialog itself.
        final JDialog controlDialog = new JDialog();
        controlDialog.setTitle("Control Panel");
        controlDialog.setAlwaysOnTop(true);

        curJb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!controlDialog.isVisible()) {
                    controlDialog.setVisible(true);
                }
            }


        });

        JPanel dialogPanel = new JPanel();
        controlDialog.setLayout(new BorderLayout());
        controlDialog.add(dialogPanel, BorderLayout.CENTER);

        JPanel graphDetailPanel = new JPanel();
        // Three rows of two cells hold five components, so the last cell stays empty.
        graphDetailPanel.setLayout(new GridLayout(3, 2));
        JLabel widthLabel = new JLabel("Width");
        JTextField widthTextField = new JTextField(Integer.toString(msl.getWidth()));
        JLabel heightLabel = new JLabel("Height");
        JTextField heightTextField = new JTextField(Integer.toString(msl.getHeight()));

        graphDetailPanel.add(widthLabel);
        graphDetailPanel.add(widthTextField);
        graphDetailPanel.add(heightLabel);
        graphDetailPanel.add(heightTextField);

        JCheckBox scaleICCheckBox = new JCheckBox("Scale IC");
        scaleICCheckBox.setSelected(msl.isScaleIC());
        graphDetailPanel.add(scaleICCheckBox);

        dialogPanel.add(graphDetailPanel);

        JPanel colorPanel = new JPanel();
        colorPanel.setLayout(new GridLayout(4, 2));

        JCheckBox randomColorCheckBox = new JCheckBox("RandomColor");
        randomColorCheckBox.setSelected(msl.isRandomColor());
        JButton randomButton = new JButton("NewColor");
        JLabel borderSizeLabel = new JLabel("BorderSize");
        JTextField borderSizeText = new JTextField();
        borderSizeText.setText(Float.toString(msl.getBorderSize()));
        JLabel fixedBorderColorLabel = new JLabel("FixedBorderColor");
        JButton fixedBorderColorButton = new JButton();
        // The button's background shows the current fixed border colour; refresh reads it back and
        // treats the grey (238,238,238) as no fixed colour.
        fixedBorderColorButton.setBackground(msl.getFixedborderColor());
        JCheckBox onlyBorderCheckBox = new JCheckBox("OnlyBorder");
        onlyBorderCheckBox.setSelected(msl.isOnlyBorder());

        colorPanel.add(randomColorCheckBox);
        colorPanel.add(randomButton);
        colorPanel.add(borderSizeLabel);
        colorPanel.add(borderSizeText);
        colorPanel.add(fixedBorderColorLabel);
        colorPanel.add(fixedBorderColorButton);
        colorPanel.add(onlyBorderCheckBox);
        // An empty panel fills the eighth cell of the 4 by 2 grid after seven controls.
        colorPanel.add(new JPanel());
        dialogPanel.add(colorPanel);

        JPanel axisControlPanel = new JPanel();
        axisControlPanel.add(new JLabel("ColorStyle"));
        LinkedHashMap<String, HashMap<Character, Color>> curMapStyles = ColorPalette.getBioCharColorStyles();
        // The array has one more slot than there are palettes, so "Null" goes last and is
        // preselected; refresh looks the chosen name up in curMapStyles, which yields null for a
        // name that is not a key.
        String[] curColorOpts = new String[curMapStyles.size() + 1];
        curMapStyles.keySet().toArray(curColorOpts);
        curColorOpts[curColorOpts.length - 1] = "Null";
        final JComboBox colorStyleComboBox = new JComboBox(curColorOpts);
        colorStyleComboBox.setSelectedIndex(curColorOpts.length - 1);
        axisControlPanel.add(colorStyleComboBox);

        // The grid layout is set after the first two components were added; the eight components
        // fill 4 rows of 2 in the order they were added.
        axisControlPanel.setLayout(new GridLayout(4, 2));
        JLabel xIntervalLabel = new JLabel("xInterval");
        JTextField xIntervalTextField = new JTextField(Double.toString(msl.getxInterval()));
        JLabel yIntervalLabel = new JLabel("yInterval");
        JTextField yIntervalTextField = new JTextField(Double.toString(msl.getyInterval()));
        JCheckBox isShowPosCheckBox = new JCheckBox("UseStartPos");
        isShowPosCheckBox.setSelected(msl.isShowPos());
        JTextField startPosTextField = new JTextField(Integer.toString(msl.getStartPos()));
        axisControlPanel.add(xIntervalLabel);
        axisControlPanel.add(xIntervalTextField);
        axisControlPanel.add(yIntervalLabel);
        axisControlPanel.add(yIntervalTextField);
        axisControlPanel.add(isShowPosCheckBox);
        axisControlPanel.add(startPosTextField);
        dialogPanel.add(axisControlPanel);

        JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new GridLayout(3, 1));
        JButton textShapeFontButton = new JButton("Text Shape Font");
        textShapeFontButton.setFont(msl.getTextShapeFont());
        JButton xAxisFontButton = new JButton("xAxis Shape Font");
        xAxisFontButton.setFont(msl.getxAxisFont());
        JButton yAxisFontButton = new JButton("yAxis Shape Font");
        yAxisFontButton.setFont(msl.getyAxisFont());

        fontPanel.add(textShapeFontButton);
        fontPanel.add(xAxisFontButton);
        fontPanel.add(yAxisFontButton);

        dialogPanel.add(fontPanel);


        // The dialog is packed once here, after all four panels are in place.
        controlDialog.pack();

        JPanel savePanel = new JPanel();
        savePanel.setLayout(new FlowLayout());
        // The save button belongs to the base panel, so it saves whatever graph jbp currently
        // holds.
        JButton saveButton = jbp.getSaveGraphButton();
        saveButton.setFont(new Font("Airal", Font.BOLD, 18));
        saveButton.setBackground(Color.ORANGE);

        savePanel.add(saveButton);
        curJf.add(savePanel, BorderLayout.SOUTH);


        // A local class lets every listener share one redraw routine that can read the widgets
        // declared above.
        class refresh{
            public void run() throws Exception {
                // Every widget is read on each run, not just the one that changed, so one bad
                // number (for example, "abc" in the width field) throws before makeGraph, and the
                // listener logs it.
                msl.setBorderSize(Float.parseFloat(borderSizeText.getText()));
                if (fixedBorderColorButton.getBackground().equals(new Color(238, 238, 238))) {
                    msl.setFixedborderColor(null);
                } else {
                    msl.setFixedborderColor(fixedBorderColorButton.getBackground());
                }
                msl.setHeight(Integer.parseInt(heightTextField.getText()));
                msl.setOnlyBorder(onlyBorderCheckBox.isSelected());
                msl.setRandomColor(randomColorCheckBox.isSelected());
                msl.setScaleIC(scaleICCheckBox.isSelected());
                msl.setTextShapeFont(textShapeFontButton.getFont());
                msl.setWidth(Integer.parseInt(widthTextField.getText()));
                msl.setxAxisFont(xAxisFontButton.getFont());
                msl.setxInterval(Double.parseDouble(xIntervalTextField.getText()));
                msl.setyAxisFont(yAxisFontButton.getFont());
                msl.setyInterval(Double.parseDouble(yIntervalTextField.getText()));
                msl.setShowPos(isShowPosCheckBox.isSelected());
                msl.setStartPos(Integer.parseInt(startPosTextField.getText()));
                msl.setCurColorMap(curMapStyles.get(colorStyleComboBox.getSelectedItem().toString()));
                // Clearing the map first makes the new sub-panel replace the old graph rather than
                // drawing over it.
                jbp.getSubPanelMap().clear();
                JIGSubPanel jsp = msl.makeGraph();
                jbp.addSubPanel(jsp);
                jbp.repaint();
                // Resetting the viewport and updating the scroll pane make the new drawing appear
                // without resizing the frame.
                jscorllP.setViewportView(jbp);
                jscorllP.update(jbp.getGraphics());
            }
        }

        // One refresh instance serves all listeners below.
        final refresh re = new refresh();


        // Shared by fields, check boxes and the palette box; any exception from run is logged and
        // the window stays open.
        ActionListener commonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    re.run();
                } catch (Exception ex) {
                    Logger.getLogger(makeSeqLogoControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        };

        // Opens the ColorSelector with the button's current colour and redraws only when the
        // returned Color is a different object from the original.
        ActionListener colorButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton) ae.getSource();
                    Color curOriginColor = curButton.getBackground();
                    ColorSelector cpda = ColorSelector.getInstance();
                    cpda.display(curOriginColor);
                    Color downColor = cpda.getSelectedColor();
                    if (downColor != curOriginColor) {
                        curButton.setBackground(downColor);
                        re.run();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(makeSeqLogoControl.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(makeSeqLogoControl.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        };

        // The dialog is modal, so setVisible blocks until it closes; the chosen font is then
        // stored on the button, and run reads it from there.
        ActionListener fontButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton = (JButton) ae.getSource();
                    FontDialog fd = new FontDialog(curButton.getFont());
                    fd.setModal(true);
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.run();
                } catch (Exception ex) {
                    Logger.getLogger(makeSeqLogoControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };

        // Drops the colour map and redraws only when RandomColor is checked; otherwise it only
        // shows a message.
        randomButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    if (randomColorCheckBox.isSelected() == true) {
                        msl.setCurColorMap(null);
                        re.run();
                    } else {
                        JOptionPane.showMessageDialog(null, "Please Click the CheckBox \"RandomColor\"\nBefore use This Function.");
                    }
                } catch (Exception ex) {
                    Logger.getLogger(makeSeqLogoControl.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });

        // Text fields fire only when Enter is pressed in them, so typing alone does not redraw.
        widthTextField.addActionListener(commonAc);
        heightTextField.addActionListener(commonAc);
        scaleICCheckBox.addActionListener(commonAc);
        randomColorCheckBox.addActionListener(commonAc);
        borderSizeText.addActionListener(commonAc);
        fixedBorderColorButton.addActionListener(colorButtonAc);
        onlyBorderCheckBox.addActionListener(commonAc);
        xIntervalTextField.addActionListener(commonAc);
        yIntervalTextField.addActionListener(commonAc);
        isShowPosCheckBox.addActionListener(commonAc);
        startPosTextField.addActionListener(commonAc);
        colorStyleComboBox.addActionListener(commonAc);
        textShapeFontButton.addActionListener(fontButtonAc);
        xAxisFontButton.addActionListener(fontButtonAc);
        yAxisFontButton.addActionListener(fontButtonAc);

        // Packing after all panels are added sizes the frame from the preferred size set earlier.
        curJf.pack();
        curJf.setVisible(true);

    }

    /**
     * Uses the default input file, since no argument is read.
     */
    public static void main(String[] args) throws Exception {
        makeSeqLogoControl mscl = new makeSeqLogoControl();
        mscl.process();
    }
}
