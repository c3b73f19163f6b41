/*
 * Parses each listed trace file with its own abiParser and draws it as one JIGSubPanel row,
 * stacking the rows ROW_STEP apart from the top, then hands all the rows to showOrSave. traceRow
 * turns one parser's four base traces, base calls and peak locations into a row whose x axis is
 * the scan index and whose y axis is signal height. element is the shared builder for both the
 * text and the polyline elements.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.Ab1Parser.abiParser;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import NorriTo.FileListInputPanel;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Multiple Ab1 Viewer: shows the traces of several Sanger sequencing files (ABIF, .ab1), one file a
 * row: the analysed signal of A, C, G and T at each scan, one scan a pixel, and each called base
 * above its peak (read by abiParser).
 */
public class MultipleAb1ViewerGUIPanel extends JPanel {

    /**
     * The order of these letters ties each trace to its colour: index b of BASES uses
     * BASE_COLORS[b], so A is green, C blue, G black and T red.
     */
    private static final String BASES = "ACGT";
    private static final Color[] BASE_COLORS = {new Color(0, 160, 0), Color.BLUE, Color.BLACK, Color.RED};
    private static final int ROW_HEIGHT = 200;
    /**
     * Rows are ROW_HEIGHT tall but start ROW_STEP apart, leaving 50 pixels between rows; the third
     * file's row (i = 2) spans y 500 to 700.
     */
    private static final int ROW_STEP = 250;

    private final PanelForm form = new PanelForm(this, "Multiple Ab1 Viewer");
    private final FileListInputPanel ab1List = form.fileList("Trace Files (.ab1)");

    public MultipleAb1ViewerGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayList<File> ab1Files = ab1List.fetchInputFile();
                JIGSubPanel[] rows = new JIGSubPanel[ab1Files.size()];
                for (int i = 0; i < rows.length; i++) {
                    abiParser parser = new abiParser();
                    parser.setInAbi(ab1Files.get(i));
                    // process() is called before traceRow reads the traces, calls and peaks out of
                    // the parser.
                    parser.process();
                    rows[i] = traceRow(ab1Files.get(i).getName(), parser, i * ROW_STEP);
                }
                return PanelForm.showOrSave("Multiple Ab1 Viewer", null, rows);
            }
        });
    }

    /**
     * One file's row, its top at y: the file name, the four traces and the base calls.
     */
    private static JIGSubPanel traceRow(String name, abiParser parser, int y) {
        short[][] traces = new short[BASES.length()][];
        // Starts at 1, not 0, so the y range stays positive even when every trace is empty or flat
        // at zero.
        int maxSignal = 1;
        for (int b = 0; b < traces.length; b++) {
            traces[b] = parser.getTrace(BASES.charAt(b));
            for (short signal : traces[b]) {
                maxSignal = Math.max(maxSignal, signal);
            }
        }
        // The A trace's length sets the scan count, the x range and the number of points drawn for
        // every base; the x scalar maps scan to pixel one to one.
        int scans = traces[0].length;
        JIGSubPanel row = new JIGSubPanel();
        row.setPoints(new Point2D[]{new Point2D.Double(0, y), new Point2D.Double(scans, y + ROW_HEIGHT)});
        row.setPanelScalarX(new Scalar(0, scans, 0, scans));
        // The top fifth of the row is left for the base calls; signals run upwards.
        row.setPanelScalarY(new Scalar(maxSignal * 1.25, 0, y, y + ROW_HEIGHT));
        row.addElement(element(JIGConstants.ElementType.Text, Color.BLACK, name, new Point2D.Double(0, y)), false);
        for (int b = 0; b < traces.length; b++) {
            Point2D[] points = new Point2D[scans];
            for (int scan = 0; scan < scans; scan++) {
                points[scan] = new Point2D.Double(scan, traces[b][scan]);
            }
            row.addElement(element(JIGConstants.ElementType.PolyLine, BASE_COLORS[b], null, points));
        }
        String calls = parser.getBaseCalls();
        short[] peaks = parser.getPeakLocations();
        // Stops at the shorter of the call string and the peak list, so a call without a peak, or
        // a peak without a call, is not drawn.
        for (int k = 0; k < calls.length() && k < peaks.length; k++) {
            // Calls are upper-cased before the lookup, so lower-case letters get their base
            // colour; any other letter, such as N, gives -1 and is drawn grey.
            int b = BASES.indexOf(Character.toUpperCase(calls.charAt(k)));
            // Each letter sits at its peak's scan and at 1.1 times the highest signal, inside the
            // band the y scale keeps above the traces, which ends at 1.25 times.
            JIGElement call = element(JIGConstants.ElementType.Text, b < 0 ? Color.GRAY : BASE_COLORS[b],
                    String.valueOf(calls.charAt(k)), new Point2D.Double(peaks[k], maxSignal * 1.1));
            call.setRelativePosArr(new Float[]{-0.5f, -1f});
            row.addElement(call);
        }
        return row;
    }

    private static JIGElement element(JIGConstants.ElementType type, Color color, String text, Point2D... points) {
        JIGElement element = new JIGElement();
        element.setElementType(type);
        element.setDrawColor(color);
        element.setText(text);
        element.setPoints(points);
        return element;
    }
}
