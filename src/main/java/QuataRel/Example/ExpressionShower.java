/*
 * Plots chosen rows of a table file in a JJplot2 window. getRows picks each requested id's values,
 * and preparePlot builds the shared frame: y range, sample axis and legend. The two public methods
 * then add the data elements and open the window. setInDf must run before plotting, and in both
 * plots the colors follow the legend order.
 */
package QuataRel.Example;

import QuataRel.Element.ElementRect;
import QuataRel.Element.ElementSegment;
import QuataRel.Element.ElementText;
import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;
import QuataRel.dataframe.DataFrame;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import gartero.OtherTools.ColorPalette;
import gartero.dataframe.DfMaker;

import jjplot2.JJplot2GUI;

/**
 * Shows rows of an expression table (first line: column names; one column holds the ids, the
 * others numbers per sample). showExpressionGraph draws the given rows as lines across the
 * samples in one graph; doExpressionCompare draws them as bars side by side per sample.
 */
public class ExpressionShower {

    private DataFrame inDf;
    private int colNum = 0;

    public ExpressionShower setInDf(String tablePath) throws IOException {
        inDf = new DfMaker().setInFileTable(tablePath).setIsColNames(true).setIsRowNames(false).loadFromFile();
        return this;
    }

    /**
     * The column holding the ids, counted from 0.
     */
    public ExpressionShower setColNum(int colNum) {
        this.colNum = colNum;
        return this;
    }

    /**
     * Values per sample of each listed id found in the table, in the order listed.
     */
    private LinkedHashMap<String, double[]> getRows(ArrayList<String> ids) {
        LinkedHashMap<String, double[]> rows = new LinkedHashMap<String, double[]>();
        // Scans every row for each id and keeps only the first match. Ids are matched and stored
        // trimmed, ids missing from the table are left out, and a repeated id keeps its first
        // position in the map.
        for (String id : ids) {
            for (int r = 0; r < inDf.rowNums(); r++) {
                ArrayList<String> row = inDf.getRowAt(r);
                if (row.get(colNum).equals(id.trim())) {
                    double[] values = new double[row.size() - 1];
                    for (int c = 0, v = 0; c < row.size(); c++) {
                        if (c != colNum) {
                            // Every cell outside the id column must parse as a number, or
                            // NumberFormatException ends the call.
                            values[v++] = Double.parseDouble(row.get(c));
                        }
                    }
                    rows.put(id.trim(), values);
                    break;
                }
            }
        }
        return rows;
    }

    private ArrayList<String> sampleNames() {
        ArrayList<String> names = new ArrayList<String>(inDf.getColNames());
        names.remove(colNum);
        return names;
    }

    /**
     * A plot whose y range holds 0 and every value, with the sample names under the x positions
     * 1..n and a legend of the ids to the right.
     */
    private JJplot2GUI preparePlot(LinkedHashMap<String, double[]> rows, ArrayList<Color> colors) {
        ArrayList<String> samples = sampleNames();
        // Both bounds start at 0, so the range always includes 0: values {2, 5} give 0..5, and
        // values {-1, 3} give -1..3.
        double maxY = 0;
        double minY = 0;
        for (double[] values : rows.values()) {
            for (double v : values) {
                maxY = Math.max(maxY, v);
                minY = Math.min(minY, v);
            }
        }
        JJplot2GUI jp = new JJplot2GUI().setDownAxis(false);
        // x runs from 0 to n + 1, so the samples at 1..n have one unit of room at each end.
        jp.getScalar().setDataRange(0, samples.size() + 1, minY, maxY);
        GeomScalar gs = jp.getScalar();
        // With the built-in bottom axis off, this segment at minY draws the x axis, with a tick
        // and a label under each sample.
        jp.AddElement(ElementSegment.getOneSegment(0, minY, samples.size() + 1, minY, gs));
        double tick = gs.YunZeroScale(5);
        for (int i = 0; i < samples.size(); i++) {
            jp.AddElement(ElementSegment.getOneSegment(i + 1, minY, i + 1, minY - tick, gs));
            ElementText label = ElementText.getOneText(i + 1, minY - tick, samples.get(i), gs);
            label.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndLittleBigDownByTextBounds);
            jp.AddElement(label);
        }
        int i = 0;
        // Legend entries step down from the top by a twentieth of the y span; a span of 0..10 puts
        // them at 10, 9.5, 9.
        double legendStep = (gs.getYMax() - gs.getYMin()) / 20;
        for (String id : rows.keySet()) {
            double y = gs.getYMax() - i * legendStep;
            // The swatch sits at x n+1.2..n+1.4, beyond the data range, and the id text starts at
            // n+1.5.
            jp.AddElement(ElementRect.getOneRect(samples.size() + 1.2, y - legendStep / 3, samples.size() + 1.4, y + legendStep / 3, gs)
                    .setFill(colors.get(i % colors.size())));
            ElementText text = ElementText.getOneText(samples.size() + 1.5, y, id, gs);
            text.setRotateMode(GeomConstants.TextRotate.MoveHaldDown);
            jp.AddElement(text);
            i++;
        }
        jp.addSaveGraphButton();
        return jp;
    }

    public void showExpressionGraph(ArrayList<String> ids) {
        LinkedHashMap<String, double[]> rows = getRows(ids);
        if (rows.isEmpty()) {
            return;
        }
        ArrayList<Color> colors = ColorPalette.selfdefined_26();
        JJplot2GUI jp = preparePlot(rows, colors);
        GeomScalar gs = jp.getScalar();
        int i = 0;
        for (double[] values : rows.values()) {
            // i counts rows in map order, the same order preparePlot used for the legend colors.
            Color color = colors.get(i++ % colors.size());
            for (int s = 0; s < values.length; s++) {
                if (s > 0) {
                    // Value s sits at x = s + 1, so this segment joins the previous value at x = s
                    // to this one.
                    ElementSegment line = ElementSegment.getOneSegment(s, values[s - 1], s + 1, values[s], gs);
                    line.setFill(color);
                    jp.AddElement(line);
                }
                double half = gs.YunZeroScale(3);
                // A small marker 0.06 x units wide and 2*half high; colorAlpha 0 hides its
                // outline.
                jp.AddElement(ElementRect.getOneRect(s + 1 - 0.03, values[s] - half, s + 1 + 0.03, values[s] + half, gs)
                        .setFill(color).setColorAlpha(0f));
            }
        }
        jp.JustShowIt("Expression of " + rows.keySet());
    }

    public void doExpressionCompare(ArrayList<String> ids) {
        LinkedHashMap<String, double[]> rows = getRows(ids);
        if (rows.isEmpty()) {
            return;
        }
        ArrayList<Color> colors = ColorPalette.selfdefined_26();
        JJplot2GUI jp = preparePlot(rows, colors);
        GeomScalar gs = jp.getScalar();
        // The bars of one sample share 0.8 of a unit centred on it. With two ids each bar is 0.4
        // wide, at 0.6..1.0 and 1.0..1.4 for sample 1.
        double barWidth = 0.8 / rows.size();
        int i = 0;
        for (double[] values : rows.values()) {
            Color color = colors.get(i % colors.size());
            for (int s = 0; s < values.length; s++) {
                double left = s + 1 - 0.4 + i * barWidth;
                // Bars rise from 0 to the value; a negative value hangs below 0 because pixelRect
                // orders the corners.
                jp.AddElement(ElementRect.getOneRect(left, 0, left + barWidth, values[s], gs).setFill(color));
            }
            i++;
        }
        jp.JustShowIt("Expression compare of " + rows.keySet());
    }
}
