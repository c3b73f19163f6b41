/*
 * Reads a tab-separated file whose rows hold a name, a mean and a standard deviation, and shows
 * them as a bar chart with error bars in a Swing window. plot() parses the rows into
 * qPCRStatResult records and finds the largest mean. It asks AxisUtils for tick values from zero
 * up to that mean, then sets two Scalar objects on a JIGSubPanel that map data units to pixels.
 * Bars, whiskers, axes, ticks and labels are each added as a JIGElement given in data units. The
 * subpanel then goes into a JIGBasePanel inside a scrollable JFrame, and setInFile must be called
 * before plot().
 */
package brasalor.bioDoer.GarteRoToolkit.qPCRBarPlot;

import brasalor.bioDoer.LinuxPipe.qPCRStatResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class barPlotWithErrorBar {

    private File inFile;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    /**
     * Accepts only digits, dots, E or e, spaces and minus signs, and matches() requires the whole
     * column to be made of them, so a header cell such as "mean" is rejected; it checks characters
     * only, and the order is left to Double.parseDouble.
     */
    private Pattern doublePat = Pattern.compile("[\\d.E -]+", Pattern.CASE_INSENSITIVE);

    public void plot() throws FileNotFoundException, IOException {
        // gather data from the in file
        //name
        //mean
        //sd
        ArrayList<qPCRStatResult> qPCRStatArr = new ArrayList<qPCRStatResult>();
        BufferedReader br;
        br = new BufferedReader(new FileReader(inFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            // Rows with fewer than three columns, or whose mean or sd column fails the pattern,
            // are skipped; any columns after the third are ignored.
            if (cols.length >= 3 && doublePat.matcher(cols[1]).matches() && doublePat.matcher(cols[2]).matches()) {
                qPCRStatResult qsr = new qPCRStatResult();
                qsr.name = cols[0];
                // Trimming is needed because the pattern lets spaces through, and parseDouble
                // would not accept them.
                qsr.mean = Double.parseDouble(cols[1].trim());
                qsr.sd = Double.parseDouble(cols[2].trim());
                qPCRStatArr.add(qsr);
            }
        }
        br.close();
        System.err.println("qPCRStatArr:" + qPCRStatArr);
        // Starting at 0 keeps zero in the axis range: if every mean is negative, the maximum used
        // stays 0.
        double y = 0;
        for (qPCRStatResult curQsr : qPCRStatArr) {
            if (y < curQsr.mean) {
                y = curQsr.mean;
            }
        }
        // predict the best interval array
        ArrayList<Double> bestIntervalArr = AxisUtils.predictBestInteveralArr(0, y);

        // create a subpanel which can storage quite a lot of elements , and set the x and y scalar
        JIGSubPanel jsp = new JIGSubPanel();
        // The subpanel's pixel box runs from (100, 50) to (100 + 50 per bar, 320).
        jsp.setPoints(new Point2D[]{new Point2D.Double(100, 50), new Point2D.Double(100 + qPCRStatArr.size() * 50, 320)});
        // Maps x from 0 to n + 0.5 data units onto pixels 100 to 100 + 30n, with bar i centred at
        // i + 0.5. For example, n = 4 maps 0 to 4.5 onto 100 to 220.
        Scalar xScalar = new Scalar(0, qPCRStatArr.size() + 0.5, 100, 100 + qPCRStatArr.size() * 30);
        // The largest tick maps to pixel 50 and zero maps to pixel 320, so larger values are drawn
        // higher on screen.
        Scalar yScalar = new Scalar(bestIntervalArr.get(bestIntervalArr.size() - 1), 0, 50, 320);

        jsp.setPanelScalarX(xScalar);
        jsp.setPanelScalarY(yScalar);

        // draw the bar
        double startX = 0.5;
        for (qPCRStatResult curQsr : qPCRStatArr) {
            // bar part
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            // Each bar is 0.6 data units wide and rises from 0 to the mean.
            curBar.setPoints(new Point2D[]{new Point2D.Double(startX - 0.3, 0), new Point2D.Double(startX + 0.3, curQsr.mean)});
            curBar.setFillColor(new Color(0xe9, 0xaf, 0));
            curBar.setDrawColor(Color.BLACK);
            jsp.addElement(curBar);

            // horizontal error bar part
            JIGElement hErrline = new JIGElement();
            hErrline.setDrawStroke(1);
            hErrline.setElementType(JIGConstants.ElementType.Line);
            // The caps at mean - sd and mean + sd are 0.36 units wide, narrower than the bar.
            hErrline.setPoints(new Point2D[]{new Point2D.Double(startX - 0.18, curQsr.mean - curQsr.sd), new Point2D.Double(startX + 0.18, curQsr.mean - curQsr.sd)});
            hErrline.setDrawColor(Color.BLACK);
            jsp.addElement(hErrline);
            JIGElement hErrline1 = new JIGElement();
            hErrline1.setDrawStroke(1);
            hErrline1.setElementType(JIGConstants.ElementType.Line);
            hErrline1.setPoints(new Point2D[]{new Point2D.Double(startX - 0.18, curQsr.mean + curQsr.sd), new Point2D.Double(startX + 0.18, curQsr.mean + curQsr.sd)});
            hErrline1.setDrawColor(Color.BLACK);
            jsp.addElement(hErrline1);

            // vertical error bar part
            JIGElement hErrline2 = new JIGElement();
            hErrline2.setDrawStroke(1);
            hErrline2.setElementType(JIGConstants.ElementType.Line);
            // The vertical whisker joins the two caps at the bar's centre.
            hErrline2.setPoints(new Point2D[]{new Point2D.Double(startX, curQsr.mean - curQsr.sd), new Point2D.Double(startX, curQsr.mean + curQsr.sd)});
            hErrline2.setDrawColor(Color.BLACK);
            jsp.addElement(hErrline2);

            // Moves one data unit to the right for the next sample.
            startX += 1.0;
        }


        // draw y axis
        JIGElement yAxis = new JIGElement();
        yAxis.setDrawColor(Color.BLACK);
        yAxis.setDrawStroke(1);
        yAxis.setElementType(JIGConstants.ElementType.Line);
        // getScale(0) + 1 takes zero into pixels and moves one pixel, and getUnScale brings that
        // back to data units. The axis therefore starts one pixel off the bar bases and ends at
        // the top tick shifted by the same amount.
        yAxis.setPoints(new Point2D[]{new Point2D.Double(0, yScalar.getUnScale(yScalar.getScale(0) + 1)), new Point2D.Double(0, bestIntervalArr.get(bestIntervalArr.size() - 1) + yScalar.getUnScale(yScalar.getScale(0) + 1))});
        jsp.addElement(yAxis);
        // draw the lines for the y axis
        DecimalFormat df = new DecimalFormat("0.0");
        // Draws one tick mark and one label per interval value; the "0.0" format shows 3 as "3.0"
        // and 2.5 as "2.5".
        for (Double d : bestIntervalArr) {
            double curY = d;
            JIGElement yTickLine = new JIGElement();
            yTickLine.setDrawColor(Color.BLACK);
            yTickLine.setDrawStroke(1);
            yTickLine.setElementType(JIGConstants.ElementType.Line);
            // The tick runs from x = 0 to a point given by a -3 pixel distance converted to data
            // units through getUnZeroScale.
            yTickLine.setPoints(new Point2D[]{new Point2D.Double(0, yScalar.getUnScale(yScalar.getScale(curY) + 1)), new Point2D.Double(xScalar.getUnZeroScale(-3), yScalar.getUnScale(yScalar.getScale(curY) + 1))});
            jsp.addElement(yTickLine);

            // draw the text for the y axis
            JIGElement yTickText = new JIGElement();
            yTickText.setDrawColor(Color.BLACK);
            yTickText.setFont(new Font("Arial", Font.PLAIN, 14));
            yTickText.setElementType(JIGConstants.ElementType.Text);
            yTickText.setText(df.format(curY));
            yTickText.setRelativePosArr(new Float[]{-1.0f, 0.5f});
            // The label sits further left than the tick's end, at -5 pixels, at the same height as
            // the tick.
            yTickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getUnZeroScale(-5), yScalar.getUnScale(yScalar.getScale(curY) + 1))});
            jsp.addElement(yTickText);
        }

        // draw the x axis
        JIGElement xAxis = new JIGElement();
        xAxis.setDrawColor(Color.BLACK);
        xAxis.setDrawStroke(1);
        xAxis.setElementType(JIGConstants.ElementType.Line);
        xAxis.setPoints(new Point2D[]{new Point2D.Double(0, yScalar.getUnScale(yScalar.getScale(0) + 1)), new Point2D.Double(qPCRStatArr.size() + 0.5, yScalar.getUnScale(yScalar.getScale(0) + 1))});
        jsp.addElement(xAxis);
        // Resets startX so the x ticks and labels line up with the bar centres drawn above.
        startX = 0.5;
        for (qPCRStatResult curQsr : qPCRStatArr) {
            // draw the lines for the x axis
            JIGElement xTickLine = new JIGElement();
            xTickLine.setDrawColor(Color.BLACK);
            xTickLine.setDrawStroke(1);
            xTickLine.setElementType(JIGConstants.ElementType.Line);
            // Each tick hangs down from the x axis by a 5 pixel distance converted into data
            // units.
            xTickLine.setPoints(new Point2D[]{new Point2D.Double(startX, yScalar.getUnScale(yScalar.getScale(0) + 1)), new Point2D.Double(startX, yScalar.getUnScale(yScalar.getScale(0) + 1) + yScalar.getUnZeroScale(5))});
            jsp.addElement(xTickLine);

            // draw the texts for the xaxis
            JIGElement xTickText = new JIGElement();
            xTickText.setDrawColor(Color.BLACK);
            xTickText.setFont(new Font("Arial", Font.PLAIN, 14));
            xTickText.setElementType(JIGConstants.ElementType.Text);
            xTickText.setText(curQsr.name);
            xTickText.setRelativePosArr(new Float[]{-1.0f, 1.0f});
            xTickText.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
            // Names are rotated by -30 degrees about their upper-right anchor and placed 8 pixels
            // below the axis.
            xTickText.setAngle(-30.0f);
            xTickText.setPoints(new Point2D[]{new Point2D.Double(startX, yScalar.getUnScale(yScalar.getScale(0) + 1) + yScalar.getUnZeroScale(8))});
            jsp.addElement(xTickText);
            startX += 1.0;
        }

        // create a basepanel and add the subpanel into it
        JIGBasePanel jbp = new JIGBasePanel();
        jbp.addSubPanel(jsp);

        // create a scroll and display the basepanel
        JFrame curJf = new JFrame();
        curJf.setSize(jbp.getSize());
        // Closing the window disposes only this frame.
        curJf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        JScrollPane jscrollp = new JScrollPane(jbp);
        curJf.add(jscrollp, BorderLayout.CENTER);
        curJf.pack();

        curJf.setVisible(true);

    }

    /**
     * Runs plot on a fixed input path.
     */
    public static void main(String[] args) throws IOException {
        barPlotWithErrorBar bpeb = new barPlotWithErrorBar();
        bpeb.setInFile(new File("C:\\Users\\someuser\\Documents\\qpcr\\aaaa.txt"));
        bpeb.plot();
    }
}
