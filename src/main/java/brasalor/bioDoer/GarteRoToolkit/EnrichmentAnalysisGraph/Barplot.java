/*
 * Reads an enrichment result table, keeps the terms with the smallest p-values, and draws one
 * horizontal bar per term whose length is -log10 of its p-value. The chart opens in a Swing
 * window. The bean-style fields configure a single generate call, which does all the work: it
 * loads and filters the rows, converts the p-values, lays out bars, labels, axes and an optional
 * class legend on a JIGBasePanel, and opens the window. Bars and labels are put into shared group
 * ids. Clicking any element opens a style dialog that applies to every element carrying the same
 * group id, so same-class bars are restyled together.
 */
package brasalor.bioDoer.GarteRoToolkit.EnrichmentAnalysisGraph;

import gartero.OtherTools.ColorMapper;
import QuataRel.dataframe.DataFrame;
import gartero.dataframe.DfMaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

/**
 * This class uses GarteRo to generate the classic barplot of -log10(p-value)
 * per term, as used for KEGG enrichment analysis and GO analysis. The graph is
 * shown in an interactive window where its elements can be restyled and the
 * result saved.
 */
public class Barplot {

    public File getInTabFile() {
        return inTabFile;
    }

    public void setInTabFile(File inTabFile) {
        this.inTabFile = inTabFile;
    }

    public String getTermColName() {
        return termColName;
    }

    public void setTermColName(String termColName) {
        this.termColName = termColName;
    }

    public String getClassColName() {
        return classColName;
    }

    public void setClassColName(String classColName) {
        this.classColName = classColName;
    }

    public String getpValueColName() {
        return pValueColName;
    }

    public void setpValueColName(String pValueColName) {
        this.pValueColName = pValueColName;
    }

    public int getMaxTermToShow() {
        return maxTermToShow;
    }

    /**
     * generate treats zero as no limit; a positive N keeps the N rows with the smallest p-values,
     * and surplus rows tied at the cutoff are trimmed from the end.
     */
    public void setMaxTermToShow(int maxTermToShow) {
        this.maxTermToShow = maxTermToShow;
    }

    public String getXlab() {
        return xlab;
    }

    public void setXlab(String xlab) {
        this.xlab = xlab;
    }

    public String getYlab() {
        return ylab;
    }

    public void setYlab(String ylab) {
        this.ylab = ylab;
    }

    public GraphMode getGraphMode() {
        return graphMode;
    }

    public void setGraphMode(GraphMode graphMode) {
        this.graphMode = graphMode;
    }

    /**
     * Normal puts bars on the left with term text at each bar's tip. TextOnLeft moves the plot
     * area right and writes the terms before the zero line. BarOnLeft reverses the x scale so bars
     * grow leftward from the right edge.
     */
    public static enum GraphMode {
        Normal, TextOnLeft, BarOnLeft
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * Read in generate to choose the plot area, the x scale direction, and where the term, y-label
     * and legend elements go.
     */
    private GraphMode graphMode = GraphMode.Normal;

    private File inTabFile;  //the input file 
    private String termColName;  // the column name of the pathways or the GO terms names
    private String classColName;  //the column name of different category 
    private String pValueColName;  //the column name of the p-Value or FDR or corrected p Value, which indicate the importance of different enriched term
    private int maxTermToShow = 50;   // limits the number of terms shown, 0 means no limit
    private String xlab = "-log10(P-value)";  //the x label
    private String ylab = "KEGG Pathway";  //the y label
    /**
     * DecimalFormat pattern used only for tick labels on the x axis; with "00.00" a tick at 2.5
     * prints as "02.50".
     */
    private String valueFormat = "00.00";

    /**
     * Maps each class value to the group id shared by its bars and its legend rectangle, so
     * clicking either one restyles the whole class; entries are added while bars are built and
     * read back when the legend is drawn.
     */
    protected HashMap<String, Integer> class2GroupId = new HashMap<>();

    /**
     * Steps run in a fixed order because each stage feeds the next: the loaded table is filtered
     * to the row limit, the remaining p-values become bar lengths, the largest length fixes the x
     * scale, and that scale places ticks and the legend. The window is shown at the end. Any
     * non-numeric p-value cell makes Double.parseDouble throw NumberFormatException during sorting
     * or filtering.
     */
    public void generate() throws FileNotFoundException, IOException, Exception {
        // Built before any drawing so the tick loop near the end can format every interval with
        // the configured pattern.
        DecimalFormat df = new DecimalFormat(this.valueFormat);
        // The first line of the file is taken as column names and no column is treated as row
        // names, so rows are read by position and columns by header.
        DataFrame curDf = new DfMaker()
                .setInFileTable(inTabFile)
                .setIsRowNames(false)
                .setIsColNames(true)
                .loadFromFile();
        //find the index of the p-value column
        int pValueColumnIndex = 0;
        // Counts columns until the header equals pValueColName, giving the position used to read
        // the p-value from each raw row during filtering.
        for (String curColName : curDf.getColNames()) {
            if (curColName.equals(pValueColName)) {
                break;
            }
            pValueColumnIndex++;
        }
        ArrayList<String> pValueArr = curDf.getColAt(pValueColName);
        // Numeric ascending order, smallest p-value first, so the element at position
        // maxTermToShow-1 is the cutoff value.
        Collections.sort(pValueArr,
                new Comparator<String>() {
            @Override
            public int compare(String t, String t1) {
                double pvalue1 = Double.parseDouble(t);
                double pvalue2 = Double.parseDouble(t1);
                if (pvalue1 < pvalue2) {
                    return -1;
                } else if (pvalue1 > pvalue2) {
                    return 1;
                }
                return 0;
            }
        });
        // Default cutoff when there is no limit or too few rows; filtering with it keeps every row
        // whose p-value is at most 1.
        double maxPvalue = 1;
        System.err.println("pValueArr:" + pValueArr);
        // Example: limit 3 with p-values 0.01, 0.05, 0.02, 0.05, 0.3 sorts to 0.01, 0.02, 0.05,
        // 0.05, 0.3, so the cutoff is 0.05.
        if (this.maxTermToShow != 0 && pValueArr.size() >= this.maxTermToShow) {
            maxPvalue = Double.parseDouble(pValueArr.get(this.maxTermToShow - 1));
        }
        System.err.println("maxPvalue:" + maxPvalue);
        //keep only the rows whose p-value is within the threshold
        ArrayList<ArrayList<String>> allRows = new ArrayList<>();
        // Keeps rows in their file order, so bar order follows the file rather than significance;
        // continuing the example, four rows survive (0.01, 0.05, 0.02, 0.05).
        for (ArrayList<String> curRows : curDf.getDf()) {
            if (Double.parseDouble(curRows.get(pValueColumnIndex)) <= maxPvalue) {
                allRows.add(curRows);
            }
        }
        curDf.setDf(allRows);
        System.err.println("maxTermToShow:" + this.maxTermToShow);
        if (this.maxTermToShow != 0) {
            // Ties at the threshold can let more rows than the limit through the filter above.
            // Rows tied at the threshold are then dropped from the end in file order until exactly
            // maxTermToShow remain.
            for (int curR = curDf.rowNums() - 1; curR >= 0 && curDf.rowNums() > this.maxTermToShow; curR--) {
                // Walking backwards means a removal never shifts rows not yet visited. Every
                // surviving row is at most the cutoff, so only rows equal to it are dropped.
                // Example: four rows with limit 3 drop the last 0.05 row, then the loop stops.
                if (Double.parseDouble(curDf.getDf().get(curR).get(pValueColumnIndex)) >= maxPvalue) {
                    curDf.getDf().remove(curR);
                }
            }
        }
        System.err.println("curDf.rowNums():" + curDf.rowNums());
        ArrayList<String> termArr = curDf.getColAt(this.termColName);
        ArrayList<String> classArr = null;
        // The class column is optional. Without it, classArr and the color mapper stay null, every
        // bar is orange in one shared group, and no legend is drawn.
        if (this.classColName != null && curDf.colNames.contains(this.classColName)) {
            classArr = curDf.getColAt(this.classColName);
        }
        ArrayList<String> pValueArr1 = curDf.getColAt(pValueColName);
        ColorMapper gc = null;
        if (classArr != null) {
            // Colors come from the full class list of the kept rows, and each bar later looks up
            // its own class.
            gc = new ColorMapper(classArr);
        }
        System.err.println(pValueArr1);
        ArrayList<Double> posiDoubleArr = new ArrayList<>();
        //convert the p-values to -log10, zero p-values are replaced below
        int i = 0;
        double minValue = Double.MAX_VALUE;
        ArrayList<Integer> maxIndex = new ArrayList<>();
        for (String curDouble : pValueArr1) {
            double curDoubleValue = Double.parseDouble(curDouble);
            // A p-value of zero would give an infinite bar, so its position is remembered; the
            // smallest nonzero p-value is tracked at the same time.
            if (curDoubleValue == 0) {
                maxIndex.add(i);
            } else if (minValue > curDoubleValue) {
                minValue = curDoubleValue;
            }
            i++;
            posiDoubleArr.add(-Math.log10(curDoubleValue));
        }
        System.err.println("minValue:" + minValue);
        // Zero p-values are drawn one unit beyond the longest finite bar. Example: with smallest
        // nonzero 1e-5 (length 5), each zero becomes -log10(1e-6) = 6.
        for (int curI : maxIndex) {
            posiDoubleArr.set(curI, -Math.log10(minValue / 10));
        }
        //get the max value of the array so the the x lim of the graph can be setted
        double maxValue = -Double.MAX_VALUE;
        for (double curDouble : posiDoubleArr) {
            if (maxValue < curDouble) {
                maxValue = curDouble;
            }
        }
        int graphWidth = 600;
        // Gives 16 pixels per bar with a 300 pixel floor. Example: 10 rows give 160, raised to
        // 300, while 50 rows give 800.
        int graphHeight = posiDoubleArr.size() * 16;
        if (graphHeight < 300) {
            graphHeight = 300;
        }
        final JIGBasePanel jigPanel = new JIGBasePanel(graphWidth, graphHeight);
        double panelStartX = 100;
        // Integer arithmetic: 600/8*5 = 375, so in Normal and BarOnLeft the plot spans x 100 to
        // 375, leaving room on the right for labels and the legend.
        double panelEndX = graphWidth / 8 * 5;
        if (graphMode == GraphMode.TextOnLeft) {
            // TextOnLeft shifts the plot to x 225..500 so term text fits to the left of the bars.
            panelStartX = graphWidth / 8 * 3;
            panelEndX = graphWidth - 100;
        } else {
            panelStartX = 100;
            panelEndX = graphWidth / 8 * 5;
        }
        double panelStartY = 20;
        double panelEndY = graphHeight - 100;
        // Group id shared by all bars when there is no class column, so one click restyles every
        // bar.
        int fakeGroupId = jigPanel.getNewGroupID();
        JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
        mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(panelStartX, panelStartY),
            new Point2D.Double(panelEndX, panelEndY)});
        mainGraphPanel.setPanelId(1);
        System.err.println("Max Value:" + maxValue);
        // Data range 0..1.1×maxValue leaves 10% room beyond the longest bar. The argument order
        // (inMin, inMax, outMin, outMax) matches the one used for the legend scalar below.
        Scalar panelScalarX = new Scalar(0, maxValue * 1.1, panelStartX, panelEndX);
        if (graphMode == GraphMode.BarOnLeft) {
            // Swapping the input ends maps 0 to the right pixel edge, so bars grow leftward in
            // BarOnLeft.
            panelScalarX = new Scalar(maxValue * 1.1, 0, panelStartX, panelEndX);
        }
        System.err.println(panelScalarX);
        // Rows sit at y 0..size-1. The extra unit at -1 is top margin, and y = size is where the x
        // axis and ticks are drawn.
        Scalar panelScalarY = new Scalar(-1, posiDoubleArr.size(), panelStartY, panelEndY);
        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);
        // Shared click handler for bars, term labels, tick labels, axis titles and legend items.
        // It finds every element with the clicked element's group id and opens a dialog whose
        // changes apply to that whole set.
        JIGAction jigAction = new JIGAction() {
            @Override
            public void run(JIGElement curEle) {
                int curGroupId = curEle.getGroupId();
                System.err.println("curGroupId:" + curGroupId);
                final ArrayList<JIGElement> selectedEle = new ArrayList<>();
                // Scans all elements the base panel yields, so legend rectangles sharing a class
                // group id are included when found there.
                Iterator eleIter = jigPanel.elementIterator();
                while (eleIter.hasNext()) {
                    JIGElement inEle = (JIGElement) eleIter.next();
                    if (inEle.getGroupId() == curGroupId) {
                        selectedEle.add(inEle);
                    }
                }
                final JDialog modifyDialog = new JDialog();
                modifyDialog.setTitle("Change Sytle");
                modifyDialog.setLayout(new GridLayout(4, 1));
                JPanel fillColorPanel = new JPanel();
                fillColorPanel.setLayout(new GridLayout(1, 2));
                modifyDialog.add(fillColorPanel);
                JLabel fillColorLabel = new JLabel("Fill Color:");
                fillColorPanel.add(fillColorLabel);
                JButton jb = new JButton();
                fillColorPanel.add(jb);
                // Buttons show the clicked element's current colors and font, and the chosen value
                // is applied to the whole group, not only the clicked element.
                jb.setBackground(curEle.getFillColor());
                jb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent me) {
                        Color curOriginColor;
                        curOriginColor = ((JButton) me.getSource()).getBackground();
                        ((JButton) me.getSource()).setBackground(curOriginColor);
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color chooseColor = cpda.getSelectedColor();
                        // Compares object identity, so elements are updated and the panel
                        // repainted only when the selector returns a different Color object than
                        // the button's current one.
                        if (chooseColor != curOriginColor) {
                            for (JIGElement curEle : selectedEle) {
                                curEle.setFillColor(chooseColor);
                            }
                            jigPanel.repaint();
                        }
                        ((JButton) me.getSource()).setBackground(chooseColor);
                    }
                });
                JPanel drawColorPanel = new JPanel();
                drawColorPanel.setLayout(new GridLayout(1, 2));
                JLabel drawColorLabel = new JLabel("Boarder Color:");
                drawColorPanel.add(drawColorLabel);
                JButton drawColorButton = new JButton();
                drawColorButton.setBackground(curEle.getDrawColor());
                drawColorPanel.add(drawColorButton);
                drawColorButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent me) {
                        Color curOriginColor;
                        curOriginColor = ((JButton) me.getSource()).getBackground();
                        ((JButton) me.getSource()).setBackground(curOriginColor);
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color chooseColor = cpda.getSelectedColor();
                        if (chooseColor != curOriginColor) {
                            for (JIGElement curEle : selectedEle) {
                                curEle.setDrawColor(chooseColor);
                            }
                            jigPanel.repaint();
                        }
                        ((JButton) me.getSource()).setBackground(chooseColor);
                    }
                });
                modifyDialog.add(drawColorPanel);
                JButton fontButton = new JButton("Cur Font");
                fontButton.setFont(curEle.getFont());
                fontButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        JButton curButton = (JButton) ae.getSource();
                        FontDialog fd = new FontDialog(curButton.getFont());
                        // Modal, so setVisible blocks until the dialog closes; selectFont is read
                        // only after the user has finished choosing.
                        fd.setModal(true);
                        fd.setVisible(true);
                        curButton.setFont(fd.selectFont);
                        for (JIGElement curEle : selectedEle) {
                            curEle.setFont(fd.selectFont);
                        }
                        jigPanel.repaint();
                    }
                });
                modifyDialog.add(fontButton);
                modifyDialog.pack();
                modifyDialog.setVisible(true);
            }
        };
        // All term labels share one group so a font or color change affects every term at once.
        int termLabelGroup = jigPanel.getNewGroupID();
        for (int curRow = 0; curRow<posiDoubleArr.size(); curRow ++) {
            double curDouble = posiDoubleArr.get(curRow);
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            if (gc != null) {
                String curClass = classArr.get(curRow);
                curBar.setFillColor(gc.getColorOf(curClass));
                // The first bar of each class creates its group id and later bars reuse it. This
                // map is the only place the legend finds those ids.
                if (class2GroupId.containsKey(curClass)) {
                    curBar.setGroupId(class2GroupId.get(curClass));
                } else {
                    int newGroupId = jigPanel.getNewGroupID();
                    curBar.setGroupId(newGroupId);
                    class2GroupId.put(curClass, newGroupId);
                }
            } else {
                curBar.setFillColor(Color.ORANGE);
                curBar.setGroupId(fakeGroupId);
            }
            System.err.println(curDouble);
            // In data units: the bar runs from 0 to its length and is 0.8 tall, centered on its
            // row index, which leaves a 0.2 gap between neighbouring bars.
            curBar.setPoints(new Point2D[]{new Point2D.Double(0, (double) curRow - 0.4),
                new Point2D.Double(curDouble, (double) curRow + 0.4)});
            System.err.println(curBar);
            mainGraphPanel.addElement(curBar);
            mainGraphPanel.addAction(curBar, jigAction);
            {
                JIGElement curTextLablel = new JIGElement();
                curTextLablel.setElementType(JIGConstants.ElementType.Text);
                curTextLablel.setDrawColor(Color.black);
                // Leading spaces pad the text away from the bar tip or zero line; TextOnLeft
                // replaces it with trailing spaces instead.
                curTextLablel.setText("   " + termArr.get(curRow));
                if (this.graphMode == GraphMode.TextOnLeft) {
                    curTextLablel.setText(termArr.get(curRow) + "   ");
                    // Anchored just left of zero, at one fiftieth of the longest bar, with
                    // horizontal factor -1.0 so the text lies before the anchor instead of after
                    // it.
                    curTextLablel.setPoints(new Point2D[]{new Point2D.Double(-maxValue / 50, curRow)});
                    curTextLablel.setRelativePosArr(new Float[]{-1.0f, 0.5f});
                } else if (this.graphMode == GraphMode.BarOnLeft) {
                    // With the reversed BarOnLeft scale, x = 0 is the right pixel edge, so labels
                    // start where the bars begin.
                    curTextLablel.setPoints(new Point2D[]{new Point2D.Double(0, curRow)});
                    curTextLablel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                } else {
                    // Normal mode starts the text at each bar's tip.
                    curTextLablel.setPoints(new Point2D[]{new Point2D.Double(curDouble, curRow)});
                    curTextLablel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                }
                curTextLablel.setGroupId(termLabelGroup);
                mainGraphPanel.addElement(curTextLablel);
                mainGraphPanel.addAction(curTextLablel, jigAction);
            }
        }
        // Tick values between 0 and the longest bar; the first and last entries also set where
        // both axis lines, the x title and the y title go.
        ArrayList<Double> bestIntervalArr = AxisUtils.predictBestInteveralArr(0, maxValue);
        int axisNumGroupId = jigPanel.getNewGroupID();
        for (double curInterval : bestIntervalArr) {
            JIGElement curTextLablel = new JIGElement();
            curTextLablel.setElementType(JIGConstants.ElementType.Text);
            curTextLablel.setDrawColor(Color.black);
            curTextLablel.setText(df.format(curInterval));
            // Tick text and tick marks are given pixel positions already converted through the
            // panel scalars. They are placed 8 pixels below the x axis at y = size, unlike the
            // other elements, which use data units.
            curTextLablel.setPoints(new Point2D[]{new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(curInterval),
                mainGraphPanel.getPanelScalarY().getScale(posiDoubleArr.size()) + 8)});
            curTextLablel.setRelativePosArr(new Float[]{-0.5f, 1.0f});
            curTextLablel.setGroupId(axisNumGroupId);
            // The extra false argument is used only for the pixel-positioned tick text and tick
            // marks.
            mainGraphPanel.addElement(curTextLablel, false);
            mainGraphPanel.addAction(curTextLablel, jigAction);
            JIGElement curTick = new JIGElement();
            curTick.setElementType(JIGConstants.ElementType.Line);
            curTick.setDrawColor(Color.black);
            // Each tick is a 5 pixel vertical stroke hanging below the x axis at the tick's scaled
            // position.
            curTick.setPoints(new Point2D[]{new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(curInterval),
                mainGraphPanel.getPanelScalarY().getScale(posiDoubleArr.size()) + 0),
                new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(curInterval),
                    mainGraphPanel.getPanelScalarY().getScale(posiDoubleArr.size()) + 5)});
            curTick.setGroupId(axisNumGroupId);
            mainGraphPanel.addElement(curTick, false);
        }
        int xlabLabelGroupId = jigPanel.getNewGroupID();
        {
            JIGElement curXlabText = new JIGElement();
            curXlabText.setElementType(JIGConstants.ElementType.Text);
            curXlabText.setDrawColor(Color.black);
            curXlabText.setFont(new Font("Arial", Font.BOLD, 16));
            curXlabText.setText(this.xlab);
            // Centered between the first and last tick, just below the axis row, with a vertical
            // factor of 2.0 pushing it further down past the tick labels.
            curXlabText.setPoints(new Point2D[]{new Point2D.Double((bestIntervalArr.get(0) + bestIntervalArr.get(bestIntervalArr.size() - 1)) / 2,
                posiDoubleArr.size() + 0.3)});
            curXlabText.setRelativePosArr(new Float[]{-0.5f, 2.0f});
            curXlabText.setGroupId(xlabLabelGroupId);
            mainGraphPanel.addElement(curXlabText);
            mainGraphPanel.addAction(curXlabText, jigAction);
        } // the simple x label for this graph
        {
            JIGElement curYlabText = new JIGElement();
            curYlabText.setElementType(JIGConstants.ElementType.Text);
            curYlabText.setDrawColor(Color.black);
            curYlabText.setFont(new Font("Arial", Font.BOLD, 16));
            curYlabText.setText(this.ylab);
            if (graphMode == GraphMode.TextOnLeft) {
                // (size - 1) / 2 is integer division, so with 10 rows the title centers on row 4,
                // not 4.5.
                curYlabText.setPoints(new Point2D[]{new Point2D.Double(bestIntervalArr.get(bestIntervalArr.size() - 1),
                    (posiDoubleArr.size() - 1)/ 2)});
            } else if (graphMode == GraphMode.BarOnLeft) {
                curYlabText.setPoints(new Point2D[]{new Point2D.Double(bestIntervalArr.get(bestIntervalArr.size() - 1),
                    (posiDoubleArr.size() - 1)/ 2)});
            } else {
                // Normal mode puts the title at the first tick, beside the zero line; the other
                // two modes use the last tick value.
                curYlabText.setPoints(new Point2D[]{new Point2D.Double(bestIntervalArr.get(0),
                    (posiDoubleArr.size() - 1)/ 2)});
            }
            // Rotated -90 degrees around its lower-left anchor before being moved, so the text
            // runs vertically along the y axis.
            curYlabText.setRotateBeforeMove(true);
            curYlabText.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
            curYlabText.setAngle(-90);
            curYlabText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
            int ylabLabelGroupId = jigPanel.getNewGroupID();
            curYlabText.setGroupId(ylabLabelGroupId);
            mainGraphPanel.addElement(curYlabText);
            mainGraphPanel.addAction(curYlabText, jigAction);
        }
        {
            JIGElement axisXLine = new JIGElement();
            axisXLine.setElementType(JIGConstants.ElementType.Line);
            axisXLine.setDrawColor(Color.black);
            axisXLine.setDrawStroke(1.5f);
            // Spans from the first to the last tick at y = size, just below the last bar row.
            axisXLine.setPoints(new Point2D[]{new Point2D.Double(bestIntervalArr.get(0), posiDoubleArr.size()),
                new Point2D.Double(bestIntervalArr.get(bestIntervalArr.size() - 1), posiDoubleArr.size())});
            mainGraphPanel.addElement(axisXLine);
        }
        //    <editor-fold defaultstate="collapsed" desc="Draw the axis">
        {
            JIGElement axisYLine = new JIGElement();
            axisYLine.setElementType(JIGConstants.ElementType.Line);
            axisYLine.setDrawColor(Color.black);
            axisYLine.setDrawStroke(1.5f);
            // Runs at the first tick value from the x axis up to the top margin at -1, covering
            // all rows.
            axisYLine.setPoints(new Point2D[]{new Point2D.Double(bestIntervalArr.get(0), posiDoubleArr.size()),
                new Point2D.Double(bestIntervalArr.get(0), -1.0d)});
            mainGraphPanel.addElement(axisYLine);
        }
        //</editor-fold>
        if (gc != null) {
            // The legend starts at the bottom row, y = size, and each new class moves one unit up.
            double startY = (double) posiDoubleArr.size();
            HashSet<String> seenClass = new HashSet<>();
            JIGSubPanel legendPanel = new JIGSubPanel();
            legendPanel.setComponentType(JIGConstants.ComponentType.Panel);
            Scalar mainScalarX = mainGraphPanel.getPanelScalarX();
            Scalar mainScalarY = mainGraphPanel.getPanelScalarY();
            // Legend x covers 0..1 in data units, placed at 1.3 to 1.4 times the main panel's
            // right pixel edge. Example: Normal mode's edge of 375 gives 487.5..525.
            Scalar legendScalarX = new Scalar(0, 1,
                    mainScalarX.getOutMax() * 1.3,
                    mainScalarX.getOutMax() * 1.4);
            // Copies the main y scale so legend rows line up with bar rows.
            Scalar legendScalarY = new Scalar(mainScalarY.getInMin(), mainScalarY.getInMax(),
                    mainScalarY.getOutMin(), mainScalarY.getOutMax());
            if (graphMode == GraphMode.BarOnLeft) {
                // BarOnLeft puts the legend at the left pixel edge instead, since the labels then
                // run right from the bars. Example: 100..137.5.
                legendScalarX = new Scalar(0, 1,
                    mainScalarX.getOutMin(),
                    mainScalarX.getOutMin() + mainScalarX.getOutMax() * 0.10);
            }
            legendPanel.setPoints(new Point2D[]{new Point2D.Double(legendScalarX.getOutMin(), mainScalarY.getOutMin()),
                new Point2D.Double(legendScalarX.getOutMax(), mainScalarY.getOutMax())});
            legendPanel.setPanelScalarX(legendScalarX);
            legendPanel.setPanelScalarY(legendScalarY);
            jigPanel.addSubPanel(legendPanel);
            int legendTextgGroupId = jigPanel.getNewGroupID();
            // Walks rows from last to first and skips repeats, so each class appears once. The
            // class of the last row is drawn lowest.
            for (int curI = classArr.size() - 1; curI >= 0; curI--) {
                String curClass = classArr.get(curI);
                if (seenClass.contains(curClass)) {
                    continue;
                }
                seenClass.add(curClass);
                System.err.println(this.class2GroupId);
                System.err.println(curClass);
                System.err.println("class2GroupId.get(curClass):"+class2GroupId.get(curClass));
                JIGElement curLegendRect = new JIGElement();
                curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                curLegendRect.setFillColor(gc.getColorOf(curClass));
                // Example with 10 rows: the first entry's swatch spans y 8.1..8.9 and its text is
                // centered at 8.5, beside the swatch's right edge at x 0.5.
                curLegendRect.setPoints(new Point2D[]{
                    new Point2D.Double(0, startY - 1.1),
                    new Point2D.Double(0.5, startY - 1.9)
                });
                // Reuses the class's bar group id, so clicking a swatch restyles that class's bars
                // too.
                curLegendRect.setGroupId(class2GroupId.get(curClass));
                legendPanel.addElement(curLegendRect);
                legendPanel.addAction(curLegendRect, jigAction);
                JIGElement curLegendText = new JIGElement();
                curLegendText.setElementType(JIGConstants.ElementType.Text);
                curLegendText.setDrawColor(Color.BLACK);
                curLegendText.setText(curClass);
                curLegendText.setPoints(new Point2D[]{
                    new Point2D.Double(0.5, startY - 1.5)
                });
                curLegendText.setRelativePosArr(new Float[]{0.0f, 0.5f});
                curLegendText.setGroupId(legendTextgGroupId);
                legendPanel.addElement(curLegendText);
                legendPanel.addAction(curLegendText, jigAction);
                startY -= 1;
            }
        }
        // Added after the legend panel, and the scroll pane below wraps the finished base panel.
        jigPanel.addSubPanel(mainGraphPanel);
        JScrollPane jsp = new JScrollPane(jigPanel);
        final JFrame curJf = new JFrame();
        // The frame starts at the base panel's size. Tall charts rely on the scroll pane, since
        // the height grows 16 pixels per row.
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        curJf.add(buttonPanel, BorderLayout.SOUTH);
        JButton undoButton = new JButton("Undo");
        buttonPanel.add(undoButton);
        // Undo and redo delegate to the base panel. A CloneNotSupportedException from either is
        // only logged, and the window stays open.
        undoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.undo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(Barplot.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        JButton redoButton = new JButton("Redo");
        buttonPanel.add(redoButton);
        redoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.redo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(Barplot.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Saving is provided by the base panel's own button.
        buttonPanel.add(jigPanel.getSaveGraphButton());
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * Example run on a GO enrichment table with a hard-coded Windows path. It uses a class column,
     * so bars are colored by class and a legend is drawn, and it shows at most 20 terms.
     */
    public static void main(String args[]) throws IOException, Exception {
        Barplot bp = new Barplot();
        File inFile = new File("C:\\Users\\user\\Documents\\data\\DEG..GO.Enrichment.final.xls");
        bp.setTermColName("GO_Name");
        bp.setpValueColName("P_value");
        bp.setClassColName("Class");
        bp.setXlab("-log10(P-value)");
        bp.setYlab("GO Term");
        bp.setMaxTermToShow(20);
        bp.setInTabFile(inFile);
        bp.generate();
    }
}
