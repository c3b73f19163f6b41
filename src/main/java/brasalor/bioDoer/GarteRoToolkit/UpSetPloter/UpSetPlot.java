/*
 * Builds the plot as JIG drawing elements and can also save each intersection's items. plot and
 * saveAllList each call getIntersections, which groups every item under the exact combination of
 * input sets holding it, drops small groups and sorts the rest. plot then draws on one sub-panel:
 * intersection bars above a dot matrix on the right, and set-size bars to the left of the set
 * names. inSetHashMap must be set before plot or saveAllList; every other setting has a default.
 */
package brasalor.bioDoer.GarteRoToolkit.UpSetPloter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ShowMessage;

/**
 * UpSet plot of named sets: the exclusive intersections (items in exactly the sets of a
 * combination) as vertical bars over a matrix of dots that marks the sets of each combination,
 * and the set sizes as horizontal bars on the left. Intersections smaller than minOverlapSetSize
 * are left out; the others are ordered by up to three keys: Size (items in the intersection),
 * Count (sets in the combination) and Name (the combination's set names), each increasing or
 * decreasing as its rank mode says.
 */
public class UpSetPlot {

    /**
     * The comparator in getIntersections tests Size and Count; any other key compares by name.
     */
    public enum rankKey {
        Count, Name, Size
    }

    /**
     * Decreasing negates a key's comparison; Increasing keeps its natural order.
     */
    public enum rankMode {
        Decreasing, Increasing
    }

    /**
     * Maps each set name to its items. Its key order fixes each set's index, the row order of the
     * dot matrix and the order of names inside intersection names.
     */
    private LinkedHashMap<String, HashSet<String>> inSetHashMap;
    /**
     * An intersection needs at least this many items to be drawn or saved; with 1, every non-empty
     * intersection stays.
     */
    private int minOverlapSetSize = 1;
    /**
     * The default order puts the largest intersections first, breaks ties by fewer sets first, and
     * then sorts by name alphabetically.
     */
    private rankKey fristRank = rankKey.Size;
    private rankKey secondRank = rankKey.Count;
    private rankKey thirdRank = rankKey.Name;
    private rankMode setSizeRankMode = rankMode.Decreasing;
    private rankMode setCountRankMode = rankMode.Increasing;
    private rankMode setNameRankMode = rankMode.Increasing;
    private double barWidth = 0.6;
    /**
     * The horizontal span of each dot in pixels; the dot is given by a left and a right point on
     * the row centre.
     */
    private float circleD = 14f;
    private int width = 900;
    private int height = 600;
    private Color horizonalBarColor = new Color(0x3faae2);
    private Color vertivalBarColor = Color.DARK_GRAY;
    private Font setTitleFont = new Font("Arial", Font.BOLD, 12);
    private Font setCountFont = new Font("Arial", Font.PLAIN, 10);
    private Font xAxisFont = new Font("Arial", Font.PLAIN, 10);
    private Font yAxisFont = new Font("Arial", Font.PLAIN, 10);
    /**
     * DecimalFormat pattern for the axis ticks and the counts over the bars; "0" prints whole
     * numbers.
     */
    private String valueFormatString = "0";
    private boolean showOverlapText = true;

    /**
     * One exclusive intersection: the indexes of its sets and its items.
     */
    private static class Intersection {

        /**
         * Indexes into the key order of inSetHashMap. They are ascending because they are added
         * while the names are scanned in order, and plot relies on this when it takes the first
         * and last index for the connecting line.
         */
        ArrayList<Integer> setIdx = new ArrayList<Integer>();
        /**
         * The set names joined with " & ", such as "A & B". It serves as the Name sort key, the
         * popup title and, with the separators replaced, part of the saved file name.
         */
        String name;
        HashSet<String> items = new HashSet<String>();
    }

    public void setInSetHashMap(LinkedHashMap<String, HashSet<String>> inSetHashMap) {
        this.inSetHashMap = inSetHashMap;
    }

    public void setMinOverlapSetSize(int minOverlapSetSize) {
        this.minOverlapSetSize = minOverlapSetSize;
    }

    public void setFristRank(rankKey fristRank) {
        this.fristRank = fristRank;
    }

    public void setSecondRank(rankKey secondRank) {
        this.secondRank = secondRank;
    }

    public void setThirdRank(rankKey thirdRank) {
        this.thirdRank = thirdRank;
    }

    public void setSetSizeRankMode(rankMode setSizeRankMode) {
        this.setSizeRankMode = setSizeRankMode;
    }

    public void setSetCountRankMode(rankMode setCountRankMode) {
        this.setCountRankMode = setCountRankMode;
    }

    public void setSetNameRankMode(rankMode setNameRankMode) {
        this.setNameRankMode = setNameRankMode;
    }

    public double getBarWidth() {
        return barWidth;
    }

    /**
     * Bar thickness as a fraction (0..1) of the space of one column or row.
     */
    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    public float getCircleD() {
        return circleD;
    }

    public void setCircleD(float circleD) {
        this.circleD = circleD;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Color getHorizonalBarColor() {
        return horizonalBarColor;
    }

    public void setHorizonalBarColor(Color horizonalBarColor) {
        this.horizonalBarColor = horizonalBarColor;
    }

    public Color getVertivalBarColor() {
        return vertivalBarColor;
    }

    public void setVertivalBarColor(Color vertivalBarColor) {
        this.vertivalBarColor = vertivalBarColor;
    }

    public Font getSetTitleFont() {
        return setTitleFont;
    }

    public void setSetTitleFont(Font setTitleFont) {
        this.setTitleFont = setTitleFont;
    }

    public Font getSetCountFont() {
        return setCountFont;
    }

    public void setSetCountFont(Font setCountFont) {
        this.setCountFont = setCountFont;
    }

    public Font getxAxisFont() {
        return xAxisFont;
    }

    public void setxAxisFont(Font xAxisFont) {
        this.xAxisFont = xAxisFont;
    }

    public Font getyAxisFont() {
        return yAxisFont;
    }

    public void setyAxisFont(Font yAxisFont) {
        this.yAxisFont = yAxisFont;
    }

    public String getValueFormatString() {
        return valueFormatString;
    }

    public void setValueFormatString(String valueFormatString) {
        this.valueFormatString = valueFormatString;
    }

    public boolean isShowOverlapText() {
        return showOverlapText;
    }

    public void setShowOverlapText(boolean showOverlapText) {
        this.showOverlapText = showOverlapText;
    }

    /**
     * The exclusive intersections that reach minOverlapSetSize, in rank order.
     */
    private ArrayList<Intersection> getIntersections() {
        ArrayList<String> names = new ArrayList<String>(inSetHashMap.keySet());
        LinkedHashMap<String, Intersection> byKey = new LinkedHashMap<String, Intersection>();
        HashSet<String> allItems = new HashSet<String>();
        for (HashSet<String> curSet : inSetHashMap.values()) {
            allItems.addAll(curSet);
        }
        // Each item lands in exactly one intersection: the combination of all sets that hold it.
        // Example: with A = {x,y} and B = {y,z}, x goes to [0] (A), y to [0, 1] (A & B) and z to
        // [1] (B).
        for (String item : allItems) {
            Intersection probe = new Intersection();
            for (int i = 0; i < names.size(); i++) {
                if (inSetHashMap.get(names.get(i)).contains(item)) {
                    probe.setIdx.add(i);
                }
            }
            // The index list's toString, such as "[0, 1]", is the grouping key, so equal
            // combinations share one entry.
            String key = probe.setIdx.toString();
            Intersection curInter = byKey.get(key);
            // The first item of a combination makes its probe the stored intersection and gives it
            // its name; later items reuse that entry, and their own probes are discarded.
            if (curInter == null) {
                curInter = probe;
                ArrayList<String> setNames = new ArrayList<String>();
                for (int i : probe.setIdx) {
                    setNames.add(names.get(i));
                }
                curInter.name = String.join(" & ", setNames);
                byKey.put(key, curInter);
            }
            curInter.items.add(item);
        }
        ArrayList<Intersection> inters = new ArrayList<Intersection>();
        for (Intersection curInter : byKey.values()) {
            if (curInter.items.size() >= minOverlapSetSize) {
                inters.add(curInter);
            }
        }
        // Keys are tried in this order and the first non-zero comparison decides, with its sign
        // flipped for Decreasing; if the same key appears twice, the repeat changes nothing.
        final rankKey[] keys = new rankKey[]{fristRank, secondRank, thirdRank};
        Collections.sort(inters, new Comparator<Intersection>() {
            @Override
            public int compare(Intersection o1, Intersection o2) {
                for (rankKey key : keys) {
                    int cmp;
                    rankMode mode;
                    if (key == rankKey.Size) {
                        cmp = Integer.compare(o1.items.size(), o2.items.size());
                        mode = setSizeRankMode;
                    } else if (key == rankKey.Count) {
                        cmp = Integer.compare(o1.setIdx.size(), o2.setIdx.size());
                        mode = setCountRankMode;
                    } else {
                        cmp = o1.name.compareTo(o2.name);
                        mode = setNameRankMode;
                    }
                    if (cmp != 0) {
                        return mode == rankMode.Decreasing ? -cmp : cmp;
                    }
                }
                return 0;
            }
        });
        return inters;
    }

    private static JIGElement rect(double x1, double y1, double x2, double y2, Color fill) {
        JIGElement curRect = new JIGElement();
        curRect.setElementType(ElementType.Rectangle);
        // Corners are normalised with min and max, so callers may pass them in any order; the
        // rectangle has no outline.
        curRect.setPoints(new Point2D[]{new Point2D.Double(Math.min(x1, x2), Math.min(y1, y2)), new Point2D.Double(Math.max(x1, x2), Math.max(y1, y2))});
        curRect.setFillColor(fill);
        curRect.setDrawColor(null);
        return curRect;
    }

    private static JIGElement line(double x1, double y1, double x2, double y2, Color color, float stroke) {
        JIGElement curLine = new JIGElement();
        curLine.setElementType(ElementType.Line);
        curLine.setPoints(new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)});
        curLine.setDrawColor(color);
        curLine.setDrawStroke(stroke);
        return curLine;
    }

    /**
     * Black text anchored at (x, y), with relX and relY passed unchanged as the element's relative
     * position.
     */
    private static JIGElement text(String value, double x, double y, Font font, float relX, float relY) {
        JIGElement curText = new JIGElement();
        curText.setElementType(ElementType.Text);
        curText.setText(value);
        curText.setPoints(new Point2D[]{new Point2D.Double(x, y)});
        curText.setDrawColor(Color.BLACK);
        curText.setFont(font);
        curText.setRelativePosArr(new Float[]{relX, relY});
        return curText;
    }

    /**
     * Computes the intersections once and draws everything into a single sub-panel that covers the
     * whole width by height canvas.
     */
    public JIGBasePanel plot() throws Exception {
        ArrayList<String> names = new ArrayList<String>(inSetHashMap.keySet());
        ArrayList<Intersection> inters = getIntersections();
        DecimalFormat df = new DecimalFormat(valueFormatString);
        JIGBasePanel jigPanel = new JIGBasePanel(width, height);
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(width, height)});

        double margin = 30;
        // Horizontally, the left 22% holds the set-size bars and the next 12% holds the set names,
        // so the columns start at 34% of the width. Example: width 900 with 10 intersections gives
        // x0 = 306 and colStep = (900 - 306 - 30) / 10 = 56.4.
        double leftW = width * 0.22;
        double nameW = width * 0.12;
        double x0 = leftW + nameW;
        int nCols = Math.max(1, inters.size());
        double colStep = (width - x0 - margin) / nCols;
        double topH = height * 0.55;
        // The bars take the top 55% of the height, and the matrix shares the rest, less two
        // margins, among the sets. The Math.max calls keep both steps finite when there are no
        // intersections or no sets.
        double rowStep = (height - topH - 2 * margin) / Math.max(1, names.size());

        // vertical bars of the intersection sizes, with their axis
        int maxInter = 1;
        // maxInter starts at 1, so the scaling below never divides by zero, even with no
        // intersections.
        for (Intersection curInter : inters) {
            maxInter = Math.max(maxInter, curInter.items.size());
        }
        double barTop = margin + 20;
        double barSpan = topH - barTop;
        double axisX = x0 - 5;
        curSubPanel.addElement(line(axisX, topH, axisX, barTop, Color.BLACK, 1f));
        // Ticks above maxInter are skipped so that none sits above the tallest bar; a tick's y is
        // topH less its share of barSpan.
        for (double tick : AxisUtils.predictBestInteveralArr(0, maxInter)) {
            if (tick > maxInter) {
                continue;
            }
            double y = topH - tick / maxInter * barSpan;
            curSubPanel.addElement(line(axisX, y, axisX - 5, y, Color.BLACK, 1f));
            curSubPanel.addElement(text(df.format(tick), axisX - 7, y, yAxisFont, -1f, 0.5f));
        }
        for (int j = 0; j < inters.size(); j++) {
            final Intersection curInter = inters.get(j);
            // Bar j is centred in column j. With colStep 56.4 and barWidth 0.6, half is 16.92, so
            // the bar is 33.84 wide.
            double cx = x0 + (j + 0.5) * colStep;
            double half = colStep * barWidth / 2;
            // Heights scale to the largest intersection, whose bar reaches barTop.
            double barH = (double) curInter.items.size() / maxInter * barSpan;
            JIGElement bar = rect(cx - half, topH - barH, cx + half, topH, vertivalBarColor);
            curSubPanel.addElement(bar);
            // Clicking a bar opens a message window titled with the intersection's name that lists
            // its items one per line; curInter is final so that the action can capture it.
            curSubPanel.addAction(bar, new JIGAction() {
                @Override
                public void run(JIGElement curEle) {
                    StringBuilder sb = new StringBuilder();
                    for (String item : curInter.items) {
                        sb.append(item).append("\n");
                    }
                    new ShowMessage(curInter.name, sb.toString()).setVisible(true);
                }
            });
            if (showOverlapText) {
                curSubPanel.addElement(text(df.format(curInter.items.size()), cx, topH - barH - 3, setCountFont, -0.5f, 0f));
            }
        }

        // the matrix of dots, one row per set, with a line joining the sets of each combination
        int maxSet = 1;
        // maxSet scales the horizontal bars: the largest set spans leftW - margin, growing
        // leftward from leftW, and the start value of 1 keeps the division safe.
        for (HashSet<String> curSet : inSetHashMap.values()) {
            maxSet = Math.max(maxSet, curSet.size());
        }
        double matrixTop = topH + margin;
        for (int i = 0; i < names.size(); i++) {
            double cy = matrixTop + (i + 0.5) * rowStep;
            curSubPanel.addElement(text(names.get(i), x0 - 8, cy, setTitleFont, -1f, 0.5f));
            // Example: width 900 gives leftW 198 and 168 px of bar room, so a set half the size of
            // the largest gets an 84 px bar from x 114 to 198.
            double barLen = (double) inSetHashMap.get(names.get(i)).size() / maxSet * (leftW - margin);
            curSubPanel.addElement(rect(leftW - barLen, cy - rowStep * barWidth / 2, leftW, cy + rowStep * barWidth / 2, horizonalBarColor));
        }
        for (int j = 0; j < inters.size(); j++) {
            Intersection curInter = inters.get(j);
            double cx = x0 + (j + 0.5) * colStep;
            // Indexes are ascending, so first and last are the topmost and bottommost filled dots;
            // every item belongs to some set, so the list is never empty. The joining line is
            // drawn only for combinations of two or more sets.
            int first = curInter.setIdx.get(0);
            int last = curInter.setIdx.get(curInter.setIdx.size() - 1);
            if (first != last) {
                curSubPanel.addElement(line(cx, matrixTop + (first + 0.5) * rowStep, cx, matrixTop + (last + 0.5) * rowStep, vertivalBarColor, 2f));
            }
            for (int i = 0; i < names.size(); i++) {
                double cy = matrixTop + (i + 0.5) * rowStep;
                JIGElement dot = new JIGElement();
                dot.setElementType(ElementType.Circle);
                dot.setPoints(new Point2D[]{new Point2D.Double(cx - circleD / 2, cy), new Point2D.Double(cx + circleD / 2, cy)});
                // Every column gets a dot in every row: filled in the vertical bar colour for the
                // sets in the combination, light grey for the others.
                dot.setFillColor(curInter.setIdx.contains(i) ? vertivalBarColor : new Color(220, 220, 220));
                dot.setDrawColor(null);
                curSubPanel.addElement(dot);
            }
        }

        // axis of the set sizes, under the horizontal bars
        double axisY = matrixTop + names.size() * rowStep + 5;
        // The set-size axis runs from leftW back to margin, mirroring the bars, with zero at
        // leftW.
        curSubPanel.addElement(line(leftW, axisY, margin, axisY, Color.BLACK, 1f));
        for (double tick : AxisUtils.predictBestInteveralArr(0, maxSet)) {
            if (tick > maxSet) {
                continue;
            }
            // Ticks are measured leftward from leftW, so a tick equal to maxSet lands at margin.
            double x = leftW - tick / maxSet * (leftW - margin);
            curSubPanel.addElement(line(x, axisY, x, axisY + 5, Color.BLACK, 1f));
            curSubPanel.addElement(text(df.format(tick), x, axisY + 7, xAxisFont, -0.5f, 1f));
        }
        jigPanel.addSubPanel(curSubPanel);
        return jigPanel;
    }

    /**
     * Writes every drawn intersection's items to a file, one per line. A directory takes files
     * named after the intersection and its size; any other path becomes their name prefix.
     */
    public void saveAllList(File outPutFile) throws IOException {
        String prefix = "";
        File outDir = outPutFile;
        // A directory path takes the files directly with no prefix; any other path puts the files
        // in its parent directory, with its name and a dot as the prefix.
        if (!outPutFile.isDirectory()) {
            prefix = outPutFile.getName() + ".";
            outDir = outPutFile.getAbsoluteFile().getParentFile();
        }
        // getIntersections runs again here, so the saved lists match what plot draws under the
        // same settings.
        for (Intersection curInter : getIntersections()) {
            String kind = curInter.setIdx.size() == 1 ? ".uniq" : ".common";
            // Example: prefix "out." and an intersection "A & B" of 12 items give
            // out.A.and.B.common.12.txt; an intersection of one set gets .uniq instead.
            File outFile = new File(outDir, prefix + curInter.name.replace(" & ", ".and.") + kind + "." + curInter.items.size() + ".txt");
            BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
            for (String item : curInter.items) {
                bw.write(item + "\n");
            }
            bw.close();
        }
    }

    /**
     * Shows the UpSet plot of the id list files given as arguments (one id per line), each set
     * named after its file.
     */
    public static void main(String[] args) throws Exception {
        LinkedHashMap<String, HashSet<String>> sets = new LinkedHashMap<String, HashSet<String>>();
        // Lines are trimmed and blank ones skipped, and the HashSet collapses duplicate ids; a
        // later file with the same name replaces the earlier set under that key.
        for (String path : args) {
            HashSet<String> ids = new HashSet<String>();
            BufferedReader br = new BufferedReader(new FileReader(path));
            String inline;
            while ((inline = br.readLine()) != null) {
                if (!inline.trim().isEmpty()) {
                    ids.add(inline.trim());
                }
            }
            br.close();
            sets.put(new File(path).getName(), ids);
        }
        // Only the sets are supplied, so the plot uses every default ranking, size and colour.
        UpSetPlot usp = new UpSetPlot();
        usp.setInSetHashMap(sets);
        JIGBasePanel jigPanel = usp.plot();
        JFrame curJf = new JFrame("UpSet Plot");
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        // The panel sits in a scroll pane, with the panel's own save button below it.
        curJf.add(new JScrollPane(jigPanel), BorderLayout.CENTER);
        curJf.add(jigPanel.getSaveGraphButton(), BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
    }
}
