/*
 * Reads a MACS2 peak table and a GTF or GFF annotation and plots where each peak lies relative to
 * nearby transcription start sites. The annotation is simplified into a temporary file and
 * bin-indexed, so each peak only scans records near its summit. For each transcript record in that
 * window, the peak's start and end are taken relative to the TSS, mirrored on the minus strand and
 * clipped to [-dist, dist]. The intervals are sorted by their left end and drawn as one red row
 * each, with an axis at -dist, 0 and dist, then saved or shown. The input fields must be set
 * before process() runs; main sets them from command-line options.
 */
package brasalor.bioDoer.GarteRoToolkit.MACS2viz;

import brasalor.bioDoer.BINingIndex.Region.GxFOverlapIndexer;
import brasalor.bioDoer.FileCleaner;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;

public class peakTssHeatMap {
    public File getInGXF() {
        return inGXF;
    }

    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    public File getInMACS2Peak() {
        return inMACS2Peak;
    }

    public void setInMACS2Peak(File inMACS2Peak) {
        this.inMACS2Peak = inMACS2Peak;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public File getOutGraph() {
        return outGraph;
    }

    public void setOutGraph(File outGraph) {
        this.outGraph = outGraph;
    }

    /**
     * When this stays null, process() opens the plot on screen instead of writing a file.
     */
    private File outGraph = null;
    private File inGXF;
    private File inMACS2Peak;
    /**
     * Half-width in bases of the window around each peak summit, used both to fetch annotation
     * records and to clip the plotted offsets.
     */
    private int dist = 3000;
    /**
     * Panel size in pixels; there are no setters, so every plot is 200 by 500.
     */
    private int width = 200;
    private int height = 500;

    public peakTssHeatMap() {
    }


    public void process() throws IOException {
        File tmpGxf = File.createTempFile("TBtools", ".gxf");
        File tmpGin = File.createTempFile("TBtools", ".gin");
        // The index and the reader both work on the simplified copy, so the lines the index
        // returns are in the same form the reader parses.
        FileCleaner.simplifyFile(inGXF, tmpGxf);

        GxFOverlapIndexer boi = new GxFOverlapIndexer();
        // Columns 0, 3 and 4 are the zero-based positions of the chromosome, start and end fields
        // of a GFF or GTF line, grouped into 10 kb bins.
        boi.setBinSize(10000);
        boi.setChrColIndex(0);
        boi.setStartPosIndex(3);
        boi.setEndPosIndex(4);
        boi.setUsePreBuildIndex(false);
        boi.init(tmpGxf, tmpGin);
        BioFileReader_charSet bio = new BioFileReader_charSet(inMACS2Peak);
        GXFReader gxfReader = new GXFReader(tmpGxf);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        // For GTF input each record goes through the converter before its attributes are read, so
        // the GFF-style keys checked below can be found.
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        // find() is used, so any feature containing "mRNA" or the whole word "transcript", in any
        // case, counts as a transcript.
        Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);

        // Each entry is {left, right}: the peak edges minus the TSS position, oriented so negative
        // means upstream.
        ArrayList<long[]> peakDist2Tss = new ArrayList<>();
        DevTools.recordLog("Parsing Peak Info...");
        while (true) {
            String inLine = bio.readLine();
            if (inLine == null) {
                break;
            }
            String[] info = inLine.split("\t");
            // MACS2 peak tables start with a header whose second column is "start". Comment and
            // blank lines, with fewer than five columns, are skipped too.
            if (info.length < 5 || info[1].equals("start")) {
                //first line , head line
                continue;
            }

            String chr = info[0];
            long curPealStartPos = Long.parseLong(info[1]);
            long curPealEndPos = Long.parseLong(info[2]);
            // The fifth column is the summit position in MACS2 xls output; the fetch window is
            // centred on it, e.g. summit 10000 with dist 3000 gives 7000 to 13000.
            long curPeakPos = Long.parseLong(info[4]);
            System.err.println(String.format("Fetching %s:%s-%s", chr, curPeakPos - dist, curPeakPos + dist));

            ArrayList<String> regionRecords = boi.fetchRegionRecord(chr, curPeakPos - dist, curPeakPos + dist);
            // Reset per peak, so a gene reached through several transcripts counts once for this
            // peak but can count again for other peaks.
            HashSet<String> seenGenes = new HashSet<>();
            for (String curLine : regionRecords) {
                GXF curGxf = gxfReader.parseOneString(curLine);
                if (isGtf) {
                    gxfConvert.gtf2gff(curGxf);
                }

                String id = null;
                if (mRNAFlag.matcher(curGxf.getFeature()).find()) {
                    // The id comes from Parent, then geneID, then gene_name, taking the first
                    // value; non-transcript features keep a null id and are skipped.
                    if (curGxf.getAttributes().containsKey("Parent")) {
                        id = curGxf.getAttributes().get("Parent").iterator().next();
                    } else if (curGxf.getAttributes().containsKey("geneID")) {
                        id = curGxf.getAttributes().get("geneID").iterator().next();
                    } else if (curGxf.getAttributes().containsKey("gene_name")) {
                        id = curGxf.getAttributes().get("gene_name").iterator().next();
                    }
                }

                if (id == null) {
                    continue;
                }
                if (seenGenes.contains(id)) {
                    continue;
                }
                seenGenes.add(id);
                long startPos = Long.parseLong(curGxf.getStart());
                long endPos = Long.parseLong(curGxf.getEnd());

                long minPos;
                long maxPos;
                // Ordering the coordinates lets a record with start and end reversed give the same
                // TSS.
                if (startPos < endPos) {
                    minPos = startPos;
                    maxPos = endPos;
                } else {
                    minPos = endPos;
                    maxPos = startPos;
                }
                long tssPos;
                // The TSS is the lower coordinate on "+" and the higher one on every other strand
                // value.
                if (curGxf.getStrand().equals("+")) {
                    tssPos = minPos;
                } else {
                    tssPos = maxPos;
                }
                // A peak is kept when either edge lies within dist of the TSS.
                if (Math.abs(curPealStartPos - tssPos) <= dist || Math.abs(curPealEndPos - tssPos) <= dist) {
                    // Example: peak 6000 to 8000, TSS 10000, dist 3000 gives -4000 and -2000, and
                    // the left end is clipped to -3000.
                    long lefMost = curPealStartPos - tssPos;
                    long rightMost = curPealEndPos - tssPos;
                    if (lefMost < -dist) {
                        lefMost = -dist;
                    }
                    if (rightMost > dist) {
                        rightMost = dist;
                    }
                    // On the minus strand the interval is negated and swapped so upstream stays
                    // negative, e.g. -1000..1500 becomes -1500..1000; the clip bounds are
                    // symmetric, so clipping first gives the same result.
                    if (curGxf.getStrand().equals("-")) {
                        long tmpMost = lefMost;
                        lefMost = -rightMost;
                        rightMost = -tmpMost;
                    }
                    peakDist2Tss.add(new long[]{lefMost, rightMost});
                }
            }
        }
        gxfReader.close();
        bio.close();

        DevTools.recordLog("Sorting Peak Info...");
        // Sorting by left offset stacks the rows from the most upstream start; Collections.sort is
        // stable, so ties keep their input order.
        Collections.sort(peakDist2Tss, new Comparator<long[]>() {
            @Override
            public int compare(long[] t, long[] t1) {
                return Long.compare(t[0], t1[0]);
            }
        });
        DevTools.recordLog("peakDist2Tss.size():" + peakDist2Tss.size());
        int peakNum = peakDist2Tss.size();
        JIGSubPanel curSubPanel = new JIGSubPanel();
        Scalar panelXScalar = new Scalar(-dist, dist, 0, width);
        // Row i covers y from i to i+1, so the y range 0 to peakNum+1 leaves one spare row.
        Scalar panelYScalar = new Scalar(0, peakNum + 1, 0, height);
        curSubPanel.setPanelScalarX(panelXScalar);
        curSubPanel.setPanelScalarY(panelYScalar);
        int curNum = 0;

        for (long[] curArr : peakDist2Tss) {
            System.err.println(curArr[0] + "\t" + curArr[1]);
            JIGElement curRect = new JIGElement();
            curRect.setElementType(JIGConstants.ElementType.Rectangle);
            curRect.setFillColor(Color.RED);
            // The rectangle corners are in data units, base offsets on x and row index on y, and
            // the panel scalars convert them.
            curRect.setPoints(new Point2D[]{
                    new Point2D.Double(curArr[0], curNum),
                    new Point2D.Double(curArr[1], curNum + 1)
            });
            curSubPanel.addElement(curRect);
            curNum++;
        }
        curSubPanel.setDrawColor(Color.BLACK);
        // Tick spacing is the gap between the first two suggested breaks, and the ticks step from
        // -dist up to dist.
        ArrayList<Double> axisBreaks = AxisUtils.predictBestInteveralArr(-dist, dist);
        double breakLen = axisBreaks.get(1) - axisBreaks.get(0);
        for (double curBreak = -dist; curBreak <= dist; curBreak += breakLen) {
            JIGElement curTick = new JIGElement();
            curTick.setDrawColor(Color.BLACK);
            curTick.setElementType(JIGConstants.ElementType.Line);
            // Tick points are scaled to pixels here; after the row loop curNum equals peakNum, so
            // the 5-pixel ticks start at the bottom edge of the last row.
            curTick.setPoints(new Point2D[]{
                    new Point2D.Double(panelXScalar.getScale(curBreak), panelYScalar.getScale(curNum)),
                    new Point2D.Double(panelXScalar.getScale(curBreak), panelYScalar.getScale(curNum) + 5)
            });
            curSubPanel.addElement(curTick, false);
        }
        // Only three labels are drawn, at the two window ends and at the TSS, 8 pixels below the
        // rows.
        for (int curTickTextDist : new int[]{-dist, 0, dist}) {
            JIGElement curTickText = new JIGElement();
            curTickText.setText(Integer.toString(curTickTextDist));
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setDrawColor(Color.BLACK);
            curTickText.setPoints(new Point2D[]{
                    new Point2D.Double(panelXScalar.getScale(curTickTextDist), panelYScalar.getScale(curNum) + 8)
            });
            curTickText.setRelativePosArr(new Float[]{-0.5f, 1f});
            curSubPanel.addElement(curTickText, false);

        }


        if (outGraph != null) {
            JIGUtils.quickSave(outGraph, curSubPanel);
        } else {
            JIGUtils.quickShow(curSubPanel);
        }


    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGxf", "set gene structure annotation file");
        ap.addArgs("--inPeak", "set input peak info, eg. R_peaks.xls from MACS2");
        ap.addArgs("--outGraph", "set output graph path, suffixed with .png, .jpg, .svg or .pdf");
        ap.addArgs("--dist", "set maximum dist to TSS site", "3000");
        // --dist defaults to "3000"; on a parse failure the error and usage text are printed and
        // nothing runs.
        if (ap.parseArgs(args)) {
            File inGxf = new File(ap.getValue("--inGxf"));
            File inPeak = new File(ap.getValue("--inPeak"));
            File outGraph = new File(ap.getValue("--outGraph"));
            int dist = Integer.parseInt(ap.getValue("--dist"));

            peakTssHeatMap pdt = new peakTssHeatMap();
            pdt.setInGXF(inGxf);
            pdt.setInMACS2Peak(inPeak);
            pdt.setOutGraph(outGraph);
            pdt.setDist(dist);
            pdt.process();

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
