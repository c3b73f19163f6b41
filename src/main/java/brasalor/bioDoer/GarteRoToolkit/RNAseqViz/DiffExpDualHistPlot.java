/*
 * Reads a tab-separated table where each row has a comparison name, an up count and a down count,
 * and builds the drawable elements of a two-part bar chart: up bars rise above a shared baseline
 * and down bars hang below it. process parses the file, finds both maxima and one shared tick
 * step, then fills an upper panel, a lower panel drawn at the same pixels per unit, and a small
 * legend panel. The styling fields are read inside process, so they must be set before it is
 * called. It returns the merged chart panel and the legend, which main hands to
 * JIGUtils.quickShow.
 */
package brasalor.bioDoer.GarteRoToolkit.RNAseqViz;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.StringTools;

public class DiffExpDualHistPlot {

    public String getNumberformat() {
        return numberformat;
    }

    public void setNumberformat(String numberformat) {
        this.numberformat = numberformat;
    }

    /**
     * Bar width in category units. Each bar spans index ± 0.4, which leaves a 0.2-unit gap between
     * neighbouring bars.
     */
    private float barWidth = 0.8f;
    private Color upColor = new Color(228,26,28);
    /**
     * Used only for the legend swatch border. The bars in process set their border to Color.BLACK
     * directly.
     */
    private Color upBorderColor = Color.BLACK;
    private float upBorderStroke = 1;
    private Color downColor = new Color(55,126,184);;
    private Color downBorderColor = Color.BLACK;
    private float downBorderStroke = 1;
    private Font xAxisFont = new Font("Arial", Font.PLAIN, 18);
    private Font yAxisFont = new Font("Arial", Font.PLAIN, 18);
    private Font barLabelFont = new Font("Arial", Font.PLAIN, 18);
    private float axisStroke = 2;
    /**
     * String.format pattern for bar values and y-tick labels; with "%.2f" a count of 12 is shown
     * as "12.00".
     */
    private String numberformat = "%.2f";


    public JIGSubPanel[] process(File inDiffStat) throws FileNotFoundException, IOException{
        BufferedReader br = new BufferedReader(new FileReader(inDiffStat));

        // LinkedHashMap keeps file order, so bar positions 1..n follow row order. A repeated name
        // replaces the earlier values but keeps its first position, while the maxima still include
        // the replaced row.
        LinkedHashMap<String, double[]> comp2Counts = new LinkedHashMap<>();
        // Starts at the most negative finite double, so the first parsed value always replaces it.
        // If no row is accepted, both maxima keep this value.
        double maxUp = -1.7976931348623157e+308;
        double maxDown = -1.7976931348623157e+308;
        String inLine;
        while ((inLine = br.readLine())!=null){
            String[] cols = inLine.split("\t");
            // Only the second column is checked as a number; a non-numeric third column makes
            // Double.parseDouble throw NumberFormatException. Rejected lines, including "#"
            // headers, are echoed to stderr.
            if(!inLine.startsWith("#") && cols.length > 2 && StringTools.isNumber(cols[1])) {
                comp2Counts.put(cols[0], new double[]{Double.parseDouble(cols[1]), Double.parseDouble(cols[2])});
                if (maxUp < Double.parseDouble(cols[1])){
                    maxUp = Double.parseDouble(cols[1]);
                }
                if (maxDown < Double.parseDouble(cols[2])){
                    maxDown = Double.parseDouble(cols[2]);
                }
            }else{
                System.err.println("Skip Line:"+inLine);
            }
        }
        br.close();

        // One step is chosen from the combined span of both halves, so the upper and lower axes
        // use the same tick interval.
        double bestStep = AxisUtils.predictBestInteveral(maxUp+maxDown);

        JIGSubPanel curSubUpPanel = new JIGSubPanel();
        // The x domain runs from 0 to n+1, so bars centred at 1..n leave half a slot or more at
        // each end; the y axis sits in that space at x = 0.5.
        Scalar xScalar = new Scalar(0, comp2Counts.size()+1, 0, 800);
        // The range is inverted (300 down to 0): larger counts get smaller screen y, so up bars
        // grow upward from a baseline at y = 300.
        Scalar yScalar = new Scalar(0, maxUp, 300, 0);
        curSubUpPanel.setPanelScalarX(xScalar);
        curSubUpPanel.setPanelScalarY(yScalar);
        int upIndex = 0;
        for (String curComp:comp2Counts.keySet()
             ) {
            upIndex++;
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            curBar.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(upIndex-barWidth/2), yScalar.getScale(0)),
                    new Point2D.Double(xScalar.getScale(upIndex+barWidth/2),yScalar.getScale(comp2Counts.get(curComp)[0]))});
            curBar.setFillColor(upColor);
            curBar.setDrawColor(Color.BLACK);
            curBar.setDrawStroke(upBorderStroke);
            curSubUpPanel.addElement(curBar, false);

            JIGElement curText = new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            // The label is placed 10 pixels above the bar top, in screen units after scaling.
            curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(upIndex), yScalar.getScale(comp2Counts.get(curComp)[0])-10)});
            curText.setText(String.format(numberformat, comp2Counts.get(curComp)[0]));
            curText.setDrawColor(Color.BLACK);
            curText.setRelativePosArr(new Float[]{-0.5f,0f});
            curSubUpPanel.addElement(curText, false);
        }

        // Ticks continue until the previous tick reaches maxUp, so the top tick covers the tallest
        // bar. Example: maxUp = 250, step = 100 gives ticks 0, 100, 200 and 300, and the loop ends
        // with upCurY = 4.
        int upCurY = 0;
        while (bestStep*(upCurY-1) < maxUp){
            JIGElement curTickLine = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.5), yScalar.getScale(bestStep * upCurY)),
                    new Point2D.Double(xScalar.getScale(0.5)-5,yScalar.getScale(bestStep * upCurY))});
            curTickLine.setFillColor(Color.RED);
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubUpPanel.addElement(curTickLine, false);

            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setText(String.format(numberformat, (bestStep * upCurY)));
            curTickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.5)-8, yScalar.getScale(bestStep * upCurY))});
            curTickText.setDrawColor(Color.BLACK);
            curTickText.setRelativePosArr(new Float[]{-1f,0.5f});
            curSubUpPanel.addElement(curTickText, false);
            upCurY+=1;
        }

        JIGElement yAxis = new JIGElement();
        yAxis.setElementType(JIGConstants.ElementType.Line);
        yAxis.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.5), yScalar.getScale(bestStep * 0)),
                new Point2D.Double(xScalar.getScale(0.5),yScalar.getScale(bestStep * (upCurY-1)))});
        yAxis.setDrawColor(Color.BLACK);
        yAxis.setDrawStroke(axisStroke);
        curSubUpPanel.addElement(yAxis, false);


        JIGSubPanel curSubDownPanel = new JIGSubPanel();
        Scalar downXScalar = new Scalar(0, comp2Counts.size()+1, 0, 800);
        // The range starts at the shared 300-pixel baseline and extends by 300*maxDown/maxUp, so
        // both halves have 300/maxUp pixels per unit. Example: maxUp = 250, maxDown = 120 gives a
        // range of 300 to 444.
        Scalar downYScalar = new Scalar(0, maxDown, 300, 300+300*(maxDown/maxUp));
        curSubDownPanel.setPanelScalarX(downXScalar);
        curSubDownPanel.setPanelScalarY(downYScalar);
        int downIndex = 0;
        for (String curComp:comp2Counts.keySet()
        ) {
            downIndex++;
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            curBar.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(downIndex-barWidth/2), downYScalar.getScale(0)),
                    new Point2D.Double(downXScalar.getScale(downIndex+barWidth/2),downYScalar.getScale(comp2Counts.get(curComp)[1]))});
            curBar.setFillColor(downColor);
            curBar.setDrawColor(Color.BLACK);
            curBar.setDrawStroke(downBorderStroke);
            curSubDownPanel.addElement(curBar, false);

            JIGElement curText = new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            // The label goes 10 pixels below the end of the down bar, because bars in this panel
            // grow downward.
            curText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(downIndex), downYScalar.getScale(comp2Counts.get(curComp)[1])+10)});
            curText.setText(String.format(numberformat, comp2Counts.get(curComp)[1]));
            curText.setDrawColor(Color.BLACK);
            curText.setRelativePosArr(new Float[]{-0.5f,1f});
            curSubDownPanel.addElement(curText, false);
        }

        // Starts at 1 because the zero tick at the shared baseline is already drawn by the upper
        // panel. Example: maxDown = 120, step = 100 gives ticks 100 and 200, and the loop ends
        // with downCurY = 3.
        int downCurY = 1;
        while (bestStep*(downCurY-1) < maxDown){
            JIGElement curTickLine = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * downCurY)),
                    new Point2D.Double(downXScalar.getScale(0.5)-5, downYScalar.getScale(bestStep * downCurY))});
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubDownPanel.addElement(curTickLine, false);

            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setText(String.format(numberformat, (bestStep * downCurY)));
            curTickText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5)-8, downYScalar.getScale(bestStep * downCurY))});
            curTickText.setDrawColor(Color.BLACK);
            curTickText.setRelativePosArr(new Float[]{-1f,0.5f});
            curSubDownPanel.addElement(curTickText, false);
            downCurY+=1;
        }

        JIGElement downYAxis = new JIGElement();
        downYAxis.setElementType(JIGConstants.ElementType.Line);
        downYAxis.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * 0)),
                new Point2D.Double(downXScalar.getScale(0.5),downYScalar.getScale(bestStep * (downCurY-1)))});
        downYAxis.setDrawColor(Color.BLACK);
        downYAxis.setDrawStroke(axisStroke);
        curSubDownPanel.addElement(downYAxis, false);

        JIGElement xAxis = new JIGElement();
        xAxis.setElementType(JIGConstants.ElementType.Line);
        // The category axis is drawn at the bottom of the lower panel (the last down tick), not at
        // the zero baseline, so names sit below the hanging bars.
        xAxis.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * (downCurY-1))),
                new Point2D.Double(downXScalar.getScale(comp2Counts.size()+1),downYScalar.getScale(bestStep * (downCurY-1)))});
        xAxis.setDrawColor(Color.BLACK);
        xAxis.setDrawStroke(axisStroke);
        curSubDownPanel.addElement(xAxis, false);

        // The array order matches the insertion order of the map, so compNames[curX-1] names the
        // bar at position curX.
        String[] compNames = new String[comp2Counts.size()];
        comp2Counts.keySet().toArray(compNames);

        for (int curX=1;curX<comp2Counts.size()+1;curX++){
            JIGElement curTickLine = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(curX), downYScalar.getScale(bestStep * (downCurY-1))),
                    new Point2D.Double(downXScalar.getScale(curX),downYScalar.getScale(bestStep * (downCurY-1))+5)});
            curTickLine.setFillColor(Color.RED);
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubDownPanel.addElement(curTickLine, false);

            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(curX), downYScalar.getScale(bestStep * (downCurY-1))+8)});
            curTickText.setText(compNames[curX-1]);
            curTickText.setRelativePosArr(new Float[]{-1f,1f});
            // Names are anchored at their upper right and rotated by -45 degrees, so long names
            // slant away under their tick instead of overlapping.
            curTickText.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
            curTickText.setAngle(-45);
            curTickText.setDrawColor(Color.BLACK);
            curSubDownPanel.addElement(curTickText, false);
        }

        JIGSubPanel legendSubPanel = new JIGSubPanel();
        Scalar legendXScalar = new Scalar(0,30,60,90);
        // 300*(1+maxDown/maxUp) is the bottom of the lower panel, so the legend starts 90 pixels
        // above it, near the lower left. With the example values it starts at y = 354.
        double legendY = 300*(1+maxDown/maxUp)-90;
        Scalar legendYScalar = new Scalar(0,45,legendY,legendY+45);
        legendSubPanel.setPanelScalarX(legendXScalar);
        legendSubPanel.setPanelScalarY(legendYScalar);

        JIGElement upRect = new JIGElement();
        upRect.setElementType(JIGConstants.ElementType.Rectangle);
        upRect.setFillColor(upColor);
        upRect.setDrawColor(upBorderColor);
        upRect.setDrawStroke(upBorderStroke);
        // Swatch coordinates are in legend units (0 to 30 across, 0 to 45 down); the up swatch
        // takes the top row and the down swatch the row starting at 30.
        upRect.setPoints(new Point2D[]{new Point2D.Double(0,0),new Point2D.Double(30,20)});
        legendSubPanel.addElement(upRect);

        JIGElement upText = new JIGElement();
        upText.setElementType(JIGConstants.ElementType.Text);
        upText.setText("Up-regulated");
        upText.setDrawColor(Color.BLACK);
        upText.setDrawStroke(upBorderStroke);
        upText.setRelativePosArr(new Float[]{0f,0.5f});
        upText.setPoints(new Point2D[]{new Point2D.Double(35,10)});
        legendSubPanel.addElement(upText);

        JIGElement downRect = new JIGElement();
        downRect.setElementType(JIGConstants.ElementType.Rectangle);
        downRect.setFillColor(downColor);
        downRect.setDrawColor(downBorderColor);
        downRect.setDrawStroke(downBorderStroke);
        downRect.setPoints(new Point2D[]{new Point2D.Double(0,30),new Point2D.Double(30,50)});
        legendSubPanel.addElement(downRect);

        JIGElement downText = new JIGElement();
        downText.setElementType(JIGConstants.ElementType.Text);
        downText.setText("Down-regulated");
        downText.setDrawColor(Color.BLACK);
        downText.setDrawStroke(downBorderStroke);
        downText.setRelativePosArr(new Float[]{0f,0.5f});
        downText.setPoints(new Point2D[]{new Point2D.Double(35,40)});
        legendSubPanel.addElement(downText);

        // The group id is applied only after all four legend elements have been added, so an
        // element added after this loop would not join the group.
        int legendGroup = legendSubPanel.getNewGroupID();
        for (JIGElement curEle:legendSubPanel.getElementList()
        ) {
            curEle.setGroupId(legendGroup);
        }

        // The up and down panels are merged into one chart; the legend stays a separate panel with
        // its own scalars.
        return new JIGSubPanel[]{JIGUtils.mergedPanel(curSubUpPanel, curSubDownPanel), legendSubPanel};
    }

    /**
     * Builds a plot with the default styling from a fixed local file path and displays it with
     * JIGUtils.quickShow.
     */
    public static void main(String[] args) throws IOException {
        DiffExpDualHistPlot dedhp = new DiffExpDualHistPlot();
        JIGUtils.quickShow(dedhp.process(new File("C:\\Users\\sampleuser\\Desktop\\2022暑期培训PPT\\Day6_Introduction_and_GeneFamily\\03.DataViz\\DEGs Dist Plot\\diff.gene.stat - 副本.txt")));
    }
}
