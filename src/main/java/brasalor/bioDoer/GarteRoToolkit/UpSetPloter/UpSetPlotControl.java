/*
 * Gathers UpSet plot settings (the named input sets, a three-level ranking with a direction per
 * key, a minimum overlap size and a bar width), and show hands them to a fresh UpSetPlot, renders
 * it and opens the result in a scrollable window. A strip of controls below the graph edits size,
 * fonts, colors, circle diameter, value format, bar width and overlap text. Every control funnels
 * into one local refresh routine, which copies all control values into that same UpSetPlot,
 * re-plots, swaps the scroll view and rebinds the shared save, undo and redo buttons to the new
 * panel. Setters must be called before show, because later calls never reach a window that is
 * already open.
 */
package brasalor.bioDoer.GarteRoToolkit.UpSetPloter;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.heatmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import gartero.engine.JIGBasePanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class UpSetPlotControl{

    /**
     * Maps each set name to its member strings and starts as null; show passes whatever is stored
     * here to the plot. Being a LinkedHashMap, it iterates in the order sets were inserted.
     */
    private LinkedHashMap<String,HashSet<String>> inSetHashMap;
    public LinkedHashMap<String, HashSet<String>> getInSetHashMap() {
        return inSetHashMap;
    }



    /**
     * Stores the caller's map reference; it only takes effect at the next show call.
     */
    public void setInSetHashMap(LinkedHashMap<String, HashSet<String>> inSetHashMap) {
        this.inSetHashMap = inSetHashMap;
    }



    public UpSetPlot.rankKey getFristRank() {
        return fristRank;
    }



    public void setFristRank(UpSetPlot.rankKey fristRank) {
        this.fristRank = fristRank;
    }



    public UpSetPlot.rankKey getSecondRank() {
        return secondRank;
    }



    public void setSecondRank(UpSetPlot.rankKey secondRank) {
        this.secondRank = secondRank;
    }



    public UpSetPlot.rankKey getThirdRank() {
        return thirdRank;
    }



    public void setThirdRank(UpSetPlot.rankKey thirdRank) {
        this.thirdRank = thirdRank;
    }



    public UpSetPlot.rankMode getSetSizeRankMode() {
        return SetSizeRankMode;
    }



    public void setSetSizeRankMode(UpSetPlot.rankMode SetSizeRankMode) {
        this.SetSizeRankMode = SetSizeRankMode;
    }



    public UpSetPlot.rankMode getSetCountRankMode() {
        return SetCountRankMode;
    }



    public void setSetCountRankMode(UpSetPlot.rankMode SetCountRankMode) {
        this.SetCountRankMode = SetCountRankMode;
    }



    public UpSetPlot.rankMode getSetNameRankMode() {
        return SetNameRankMode;
    }



    public void setSetNameRankMode(UpSetPlot.rankMode SetNameRankMode) {
        this.SetNameRankMode = SetNameRankMode;
    }



    public int getMinOverlapSetSize() {
        return minOverlapSetSize;
    }



    public void setMinOverlapSetSize(int minOverlapSetSize) {
        this.minOverlapSetSize = minOverlapSetSize;
    }



    public double getBarWidth() {
        return barWidth;
    }



    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Defaults used when no setter is called: overlaps ranked by Size, then Count, then Name, with
     * size decreasing and count and name increasing, a minimum overlap of 1 and a bar width of
     * 0.25. They reach the plot only inside show.
     */
    private int minOverlapSetSize=1;
    private UpSetPlot.rankKey fristRank=UpSetPlot.rankKey.Size;
    private UpSetPlot.rankKey secondRank=UpSetPlot.rankKey.Count;
    private UpSetPlot.rankKey thirdRank=UpSetPlot.rankKey.Name;
    private UpSetPlot.rankMode SetSizeRankMode=UpSetPlot.rankMode.Decreasing;
    private UpSetPlot.rankMode SetCountRankMode=UpSetPlot.rankMode.Increasing;
    private UpSetPlot.rankMode SetNameRankMode=UpSetPlot.rankMode.Increasing;
    private double barWidth=0.25;
    
    
    /**
     * Each call builds its own plot and window, so calling show twice opens two independent
     * windows with separate settings.
     */
    public void show() throws Exception   {
        
        // This instance is captured by every listener below, so all later edits in the window
        // mutate this one object rather than this controller's fields.
        UpSetPlot usp=new UpSetPlot();
        usp.setInSetHashMap(inSetHashMap);
        usp.setMinOverlapSetSize(minOverlapSetSize);
        usp.setFristRank(fristRank);
        usp.setSecondRank(secondRank);
        usp.setThirdRank(thirdRank);
        
        usp.setSetSizeRankMode(SetSizeRankMode);
        usp.setSetCountRankMode(SetCountRankMode);
        usp.setSetNameRankMode(SetNameRankMode);
        
        usp.setBarWidth(barWidth);
        // Plot runs only after every setter above, so the first rendering already reflects this
        // object's settings.
        JIGBasePanel jigPanel=usp.plot();
        final JFrame curJf=new JFrame();
        curJf.setTitle("UpSet Plot by TK (tk@mail.example)");
        // The size taken from the panel is overridden by pack at the end, which sizes the frame to
        // the 900x900 preferred size set next.
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(new Dimension(900,900));
        // Together with the listener, closing hides and disposes only this frame and never exits
        // the JVM, so other windows stay open.
        curJf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we){
                curJf.setVisible(false);
                curJf.dispose();
            }
        }
        );

        curJf.setLayout(new BorderLayout());
        JScrollPane jsp=new JScrollPane();
        jsp.setViewportView(jigPanel);
        jsp.update(jigPanel.getGraphics());
        
        curJf.add(jsp,BorderLayout.CENTER);
        
        // Red text marks the manual trigger; its listener is attached further down with the other
        // refresh sources.
        final JButton refreshButton=new JButton("Refresh If Needed");
        refreshButton.setForeground(Color.RED);
        

        //     LAYOUT
        JPanel downButtonPanel=new JPanel();

        JPanel additionPanel=new JPanel();
        additionPanel.setLayout(new GridLayout(2, 1));
        JButton saveAllFileButton=new JButton("Save All Lists !");
        // Cancelling the file chooser returns without saving. An IOException is only logged, so
        // the user sees no message when a save fails.
        saveAllFileButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                try {
                    JFileChooser jfc=new JFileChooser();
                    if(jfc.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION) return;
                    File outPutFile=jfc.getSelectedFile();
                    usp.saveAllList(outPutFile);
                    JOptionPane.showMessageDialog(null, "All List Saved!");
                } catch (IOException ex) {
                    Logger.getLogger(UpSetPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        additionPanel.add(saveAllFileButton);
        
        JCheckBox showOverlapTextSize=new JCheckBox("OverlapText?");
        // The checkbox starts from the plot's current flag and is read back on every refresh.
        showOverlapTextSize.setSelected(usp.isShowOverlapText());
        additionPanel.add(showOverlapTextSize);
        downButtonPanel.add(additionPanel);
        JPanel graphSizePanel=new JPanel();
        graphSizePanel.setLayout(new GridLayout(2, 1));

        JPanel graphWidthPanel=new JPanel();
        graphWidthPanel.setLayout(new GridLayout(1, 2));
        graphWidthPanel.add(new JLabel("Width:"));
        // The width and height fields are seeded from the plot's current size and parsed with
        // Integer.parseInt on refresh. Text such as "abc" throws at that parse, after the colors
        // were already pushed into the plot, so no new graph is drawn.
        JTextField widthTextField=new JTextField(Integer.toString(usp.getWidth()));
        graphWidthPanel.add(widthTextField);


        JPanel graphHeightPanel=new JPanel();
        graphHeightPanel.setLayout(new GridLayout(1, 2));
        graphHeightPanel.add(new JLabel("Height:"));
        JTextField heightTextField=new JTextField(Integer.toString(usp.getHeight()));
        graphHeightPanel.add(heightTextField);

        graphSizePanel.add(graphWidthPanel);
        graphSizePanel.add(graphHeightPanel);
        downButtonPanel.add(graphSizePanel);

//            Label Font
        JPanel labelFontPanel=new JPanel();
        labelFontPanel.setLayout(new GridLayout(2, 1));
        // Each font button's own font holds the chosen font; refresh reads it back from the
        // button, so the button's font must stay in sync with the dialog result.
        JButton IDFontButton=new JButton("ID Font");
        IDFontButton.setFont(usp.getSetTitleFont());
        labelFontPanel.add(IDFontButton);
        JButton CountsFontButton=new JButton("Counts Font");
        CountsFontButton.setFont(usp.getSetCountFont());
        labelFontPanel.add(CountsFontButton);
        downButtonPanel.add(labelFontPanel);
//        Axis Font
        JPanel axisFontPanel=new JPanel();
        axisFontPanel.setLayout(new GridLayout(2, 1));
        JButton xAxisFontButton=new JButton("xAxis Font");
        xAxisFontButton.setFont(usp.getxAxisFont());
        axisFontPanel.add(xAxisFontButton);

        JButton yAxisFontButton=new JButton("yAxis Font");
        yAxisFontButton.setFont(usp.getyAxisFont());
        axisFontPanel.add(yAxisFontButton);

        downButtonPanel.add(axisFontPanel);
        
        JPanel detailPanel_2=new JPanel();
        detailPanel_2.setLayout(new GridLayout(2, 1));
        JPanel barWidthPanel=new JPanel();
        barWidthPanel.setLayout(new GridLayout(1, 2));
        barWidthPanel.add(new JLabel("Bar Width:"));
        // The field shows the value pushed in by show, so the 0.25 default appears as "0.25" and
        // is parsed back with Double.parseDouble.
        JTextField barWidthTextFiled=new JTextField(Double.toString(usp.getBarWidth()));
        barWidthPanel.add(barWidthTextFiled);
        downButtonPanel.add(barWidthPanel);

        JPanel detailedPanel=new JPanel();
        detailedPanel.setLayout(new GridLayout(2, 1));
        JPanel circleDPanel=new JPanel();
        circleDPanel.setLayout(new GridLayout(1, 2));
        circleDPanel.add(new JLabel("Circle D:"));
        JTextField circleDTextFiled=new JTextField(Float.toString(usp.getCircleD()));
        circleDPanel.add(circleDTextFiled);
        
        JPanel valueFormatPanel=new JPanel();
        valueFormatPanel.setLayout(new GridLayout(1, 2));
        valueFormatPanel.add(new JLabel("Value Format:"));
        JTextField valueFormatTextField=new JTextField(usp.getValueFormatString());
        valueFormatPanel.add(valueFormatTextField);
        
        detailedPanel.add(circleDPanel);
        detailedPanel.add(valueFormatPanel);
        
        downButtonPanel.add(detailedPanel);

        JPanel colorPanel=new JPanel();
        colorPanel.setLayout(new GridLayout(2, 1));

        JPanel horizonalBarControlPanel=new JPanel();
        horizonalBarControlPanel.setLayout(new GridLayout(1, 2));
        horizonalBarControlPanel.add(new JLabel("H.Bar Color"));
        // The button background holds the chosen color, which refresh copies into the plot; the
        // button carries no text.
        JButton hbColorButton=new JButton();
        hbColorButton.setBackground(usp.getHorizonalBarColor());
        horizonalBarControlPanel.add(hbColorButton);
        
        colorPanel.add(horizonalBarControlPanel);

        JPanel verticalBarControlPanel=new JPanel();
        verticalBarControlPanel.setLayout(new GridLayout(1, 2));
        verticalBarControlPanel.add(new JLabel("V.Bar Color"));
        JButton vbColorButton=new JButton();
        vbColorButton.setBackground(usp.getVertivalBarColor());
        verticalBarControlPanel.add(vbColorButton);
        
        colorPanel.add(verticalBarControlPanel);
        downButtonPanel.add(colorPanel);
        
//        REDO  or UNDO
        JPanel redoUndoPanel=new JPanel();
        redoUndoPanel.setLayout(new GridLayout(2, 1));
        // The undo and redo buttons come from the first rendered panel and stay in the layout for
        // the window's life. Only their listeners are swapped on each refresh.
        final JButton undoButton=jigPanel.getUndoButton();
        final JButton redoButton=jigPanel.getRedoButton();
        redoUndoPanel.add(undoButton);
        redoUndoPanel.add(redoButton);
        
        downButtonPanel.add(redoUndoPanel);

//            GRAPH CONTROL LAYOUT
        JPanel GraphControlPanel=new JPanel();
        GraphControlPanel.setLayout(new GridLayout(2,1));
        // As with undo and redo, this button object is kept while its action is re-pointed to each
        // newly plotted panel.
        JButton saveButton=jigPanel.getSaveGraphButton();
        GraphControlPanel.add(saveButton);
        GraphControlPanel.add(refreshButton);

        downButtonPanel.add(GraphControlPanel);


        curJf.add(downButtonPanel,BorderLayout.SOUTH);
        // The local class captures the effectively final controls and the plot declared above, so
        // a single work method can read every current control value.
        class refreshEngine{
            
            /**
             * Order matters: all values are copied into the plot first, then plot builds the new
             * panel whose listeners are borrowed, and only then is the view replaced.
             */
            public void work() throws Exception{
                
                usp.setHorizonalBarColor(hbColorButton.getBackground());
                usp.setVertivalBarColor(vbColorButton.getBackground());
                
                usp.setWidth(Integer.parseInt(widthTextField.getText()));
                usp.setHeight(Integer.parseInt(heightTextField.getText()));
                
                usp.setSetTitleFont(IDFontButton.getFont());
                usp.setSetCountFont(CountsFontButton.getFont());
                
                usp.setxAxisFont(xAxisFontButton.getFont());
                usp.setyAxisFont(yAxisFontButton.getFont());
                
                usp.setCircleD(Float.parseFloat(circleDTextFiled.getText()));
                usp.setBarWidth(Double.parseDouble(barWidthTextFiled.getText()));
                usp.setValueFormatString(valueFormatTextField.getText());
                
                usp.setShowOverlapText(showOverlapTextSize.isSelected());
                
                
                JIGBasePanel curJIGPanel=usp.plot();
                
//                REDO UNDO and SAVE BUTTONS
                saveButton.removeActionListener(saveButton.getActionListeners()[0]);
                saveButton.addActionListener(curJIGPanel.getSaveGraphButton().getActionListeners()[0]);
                
                undoButton.removeActionListener(undoButton.getActionListeners()[0]);
                undoButton.addActionListener(curJIGPanel.getUndoButton().getActionListeners()[0]);
                
                redoButton.removeActionListener(redoButton.getActionListeners()[0]);
                redoButton.addActionListener(curJIGPanel.getRedoButton().getActionListeners()[0]);
                
                // The new panel replaces the old one as the scroll view; the previous panel is no
                // longer referenced by the window.
                jsp.setViewportView(curJIGPanel);
                jsp.update(curJIGPanel.getGraphics());
            }
        }
        
        // One engine instance is shared by the refresh, color and font listeners.
        final refreshEngine re=new refreshEngine();
        
        // Exceptions from work, such as a NumberFormatException from a typed field, are logged at
        // SEVERE and the previously drawn graph stays on screen.
        ActionListener refreshActionListener=new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    re.work();
                } catch (Exception ex) {
                    Logger.getLogger(UpSetPlotControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        
        // A refresh fires when the checkbox is toggled, when Enter is pressed in any text field or
        // when the button is clicked. Because work reads every field each time, an edit made
        // without pressing Enter is applied at the next refresh from any source.
        showOverlapTextSize.addActionListener(refreshActionListener);
        widthTextField.addActionListener(refreshActionListener);
        heightTextField.addActionListener(refreshActionListener);
        refreshButton.addActionListener(refreshActionListener);
        barWidthTextFiled.addActionListener(refreshActionListener);
        circleDTextFiled.addActionListener(refreshActionListener);
        valueFormatTextField.addActionListener(refreshActionListener);
        
        // The color selector is a shared instance; display is called with the button's current
        // color before the selection is read back.
        ActionListener colorPanelActionListener=new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JButton curButton=(JButton) ae.getSource();
                    Color curOriginColor=curButton.getBackground();
                    ColorSelector cpda=ColorSelector.getInstance();
                    cpda.display(curOriginColor);
                    Color downColor=cpda.getSelectedColor();
                    // This is a reference comparison, so a refresh runs unless the selector
                    // returns the very same Color object that was passed in.
                    if(downColor!=curOriginColor){
                        curButton.setBackground(downColor);
                        re.work();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
                }
                
            }
        };
        
        hbColorButton.addActionListener(colorPanelActionListener);
        vbColorButton.addActionListener(colorPanelActionListener);
        
        // The dialog is modal, so setVisible blocks until it closes; the selected font is then
        // applied and the graph is re-plotted unconditionally.
        ActionListener fontActionListener=new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                
                try {
                    JButton curButton = (JButton) ae.getSource();
                    FontDialog fd = new FontDialog(curButton.getFont());
                    fd.setModal(true);
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.work();
                
                } catch (Exception ex) {
                    Logger.getLogger(heatmap.class.getName()).log(Level.SEVERE, null, ex);
                }
                
            }
        };
        
        IDFontButton.addActionListener(fontActionListener);
        CountsFontButton.addActionListener(fontActionListener);
        xAxisFontButton.addActionListener(fontActionListener);
        yAxisFontButton.addActionListener(fontActionListener);


        // Pack runs after every component is added so the layout is computed once before the frame
        // appears.
        curJf.pack();
        curJf.setVisible(true);

    }
    
    /**
     * Delegates straight to UpSetPlot's own entry point; no instance of this controller is created
     * here.
     */
    public static void main(String[] args) throws Exception{
        
        UpSetPlot.main(args);
    }
    
}
