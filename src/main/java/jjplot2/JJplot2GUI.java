/*
 * Shows a plot in a Swing window and writes it as SVG, PDF or PNG. Data elements live in an
 * insertion-ordered set: some are added directly, and others are produced by point layers during
 * initialize, which also fits the scalar's data range to those layers' values. layoutPlot must run
 * before any painting or saving, and refresh, print, saveGraph and JustShowIt_JustPrepare each
 * call it. It rebuilds the axis elements for the current range, shifts the scalar's pixel offset
 * until every drawn bound lies at least MARGIN inside, and sizes the canvas to fit. paintPlot then
 * draws axes, elements and title, the same way for screen and files. Dragging moves the element
 * that the shared JJMouseCommunicator reports as selected.
 */
package jjplot2;

import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Advance.JJMouseCommunicator;
import QuataRel.Element.ElementSegment;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import QuataRel.Object.GeomPoint;
import QuataRel.Setting.JJObjectBounds;
import QuataRel.Tools.GeomConstants;

import com.orsonpdf.PDFDocument;
import com.orsonpdf.PDFGraphics2D;
import com.orsonpdf.Page;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.OtherTools.AxisUtils;

import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

/**
 * Swing window of the JJplot2 engine. Elements are given in data coordinates; the plot area is
 * width x height pixels, and the canvas grows so that every element, axis label and the title fit
 * with a margin around them. Clicks go to a JJMouseAdapter (double click zooms, click runs the
 * element's actions, Ctrl+click recolors); with setDraggable(true) an element can be dragged.
 */
public class JJplot2GUI extends JJplot2 {

    /**
     * Minimum gap in pixels between anything drawn and each canvas edge; at the top the title's
     * space is added on top of it.
     */
    private static final int MARGIN = 40;
    /**
     * Painting follows insertion order, and adding an element the set already holds (by its
     * equals) does nothing.
     */
    private final LinkedHashSet<GeomElement> geomElementArr = new LinkedHashSet<GeomElement>();
    private final ArrayList<GeomPoint> geomPointArr = new ArrayList<GeomPoint>();
    /**
     * Replaced on every layoutPlot and empty until the first one, so a paint before any layout
     * shows no axes.
     */
    private ArrayList<GeomElement> axisElementArr = new ArrayList<GeomElement>();
    private boolean leftAxis = true;
    private boolean downAxis = true;
    private int width = 600;
    private int height = 600;
    private String plotTitle;
    private Font titleFont = new Font("Arial", Font.BOLD, 14);
    private boolean draggable = false;
    private final JPanel canvas;
    private final JScrollPane jsp;
    private final JPanel downPanel = new JPanel();
    private JFrame frame;
    /**
     * Holds the selected element and previous mouse position; it is shared between the drag
     * listener here and the JJMouseAdapter created in JustShowIt_JustPrepare.
     */
    private final JJMouseCommunicator jmc = new JJMouseCommunicator();

    public JJplot2GUI() {
        canvas = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // The super call clears the panel to its white background before the plot is drawn
                // over it.
                super.paintComponent(g);
                paintPlot((Graphics2D) g);
            }
        };
        canvas.setBackground(Color.WHITE);
        jsp = new JScrollPane(canvas);
        // Only motion events are handled here; the click listener that sets the selection is added
        // in JustShowIt_JustPrepare, so before that a drag finds nothing selected and does
        // nothing.
        MouseAdapter dragger = new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent me) {
                GeomElement selected = jmc.getSelectedElement();
                Point prePos = jmc.getPrePos();
                // Nothing moves when dragging is switched off, no element is selected, or no press
                // position has been recorded yet.
                if (!draggable || selected == null || prePos == null) {
                    return;
                }
                // The move is the difference between the unscaled current and previous mouse
                // positions, so the element shifts by the mouse travel expressed in data units.
                selected.moveBy(scalar.XunScale(me.getX()) - scalar.XunScale(prePos.x),
                        scalar.YunScale(me.getY()) - scalar.YunScale(prePos.y));
                // Storing the current point keeps each move incremental; without it every event
                // would reapply the whole distance from the press and the element would run ahead
                // of the mouse.
                jmc.setPrePos(me.getPoint());
                // Only a repaint: axes and canvas size stay as last laid out until refresh runs.
                canvas.repaint();
            }
        };
        canvas.addMouseMotionListener(dragger);
    }

    /**
     * A plot of data range 0..xMax by 0..yMax on a widthPx x heightPx area, with both axes.
     */
    public static JJplot2GUI prepareBackgroundCoordinate(int xMax, int yMax, int widthPx, int heightPx) {
        JJplot2GUI jp = new JJplot2GUI();
        // setWidth and setHeight each push both sizes into the scalar, so after setWidth the
        // scalar briefly holds the new width with the current height (600 by default) until
        // setHeight runs.
        jp.scalar.setDataRange(0, xMax, 0, yMax);
        jp.setWidth(widthPx);
        jp.setHeight(heightPx);
        return jp;
    }

    public static JJplot2GUI prepareBackgroundCoordinateWithoutAxis(int xMax, int yMax, int widthPx, int heightPx) {
        // The axis setters return this, which lets both flags be switched off in one chain.
        return prepareBackgroundCoordinate(xMax, yMax, widthPx, heightPx).setLeftAxis(false).setDownAxis(false);
    }

    public JJplot2GUI setLeftAxis(boolean leftAxis) {
        this.leftAxis = leftAxis;
        return this;
    }

    public JJplot2GUI setDownAxis(boolean downAxis) {
        this.downAxis = downAxis;
        return this;
    }

    public void AddElement(GeomElement element) {
        geomElementArr.add(element);
    }

    /**
     * The layer is only stored here; its values and elements take effect when initialize runs.
     */
    public void AddGeom_XXX(GeomPoint geomPoint) {
        geomPointArr.add(geomPoint);
    }

    /**
     * Sets the data range to the span of the layers' values and adds their elements.
     */
    public void initialize() {
        // Minimums start at MAX_VALUE and maximums at -MAX_VALUE, so the first value seen replaces
        // both; Double.MIN_VALUE would not work because it is the smallest positive double.
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (GeomPoint gp : geomPointArr) {
            for (double x : gp.getXValues()) {
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
            }
            for (double y : gp.getYValues()) {
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        // If either axis got no values, its min stays above its max and the previous range is
        // kept. Example: x values 2 and 8 and y values 1..5 give a data range of 2..8 by 1..5.
        if (minX <= maxX && minY <= maxY) {
            scalar.setDataRange(minX, maxX, minY, maxY);
        }
        for (GeomPoint gp : geomPointArr) {
            // Elements are built after the range is set, because getElements receives the scalar
            // with the new range.
            geomElementArr.addAll(gp.getElements(scalar));
        }
    }

    public void setWidth(int width) {
        this.width = width;
        // Both dimensions are passed each time, so the scalar always holds the latest width and
        // height.
        scalar.setPlotSize(this.width, this.height);
    }

    public void setHeight(int height) {
        this.height = height;
        scalar.setPlotSize(this.width, this.height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setPlotTitle(String plotTitle) {
        this.plotTitle = plotTitle;
    }

    public void setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public JPanel getCanvas() {
        return canvas;
    }

    public JPanel getDownPanel() {
        return downPanel;
    }

    public JScrollPane getJsp() {
        return jsp;
    }

    public LinkedHashSet<GeomElement> getGeomElementArr() {
        return geomElementArr;
    }

    /**
     * Axis lines with ticks and labels, built in data coordinates for the current range.
     */
    private ArrayList<GeomElement> buildAxes() {
        ArrayList<GeomElement> axes = new ArrayList<GeomElement>();
        double xMin = scalar.getXMin();
        double xMax = scalar.getXMax();
        double yMin = scalar.getYMin();
        double yMax = scalar.getYMax();
        if (downAxis) {
            // The bottom ticks extend downward from yMin by a length obtained from
            // scalar.YunZeroScale(5).
            double tick = scalar.YunZeroScale(5);
            axes.add(ElementSegment.getOneSegment(xMin, yMin, xMax, yMin, scalar));
            for (double v : AxisUtils.predictBestInteveralArr(xMin, xMax)) {
                // Suggested values outside the range are skipped, so no tick or label sits beyond
                // the ends of the axis line.
                if (v < xMin || v > xMax) {
                    continue;
                }
                axes.add(ElementSegment.getOneSegment(v, yMin, v, yMin - tick, scalar));
                // The label sits at the tick's end, and the "0.##" format drops trailing zeros and
                // keeps at most two decimals, so 2.50 shows as 2.5; the rotate mode places the
                // text relative to its own bounds.
                ElementText label = ElementText.getOneText(v, yMin - tick, Double.toString(v), scalar).setValueFormat("0.##");
                label.setRotateMode(GeomConstants.TextRotate.MoveHalfLeftAndLittleBigDownByTextBounds);
                axes.add(label);
            }
        }
        if (leftAxis) {
            // Five pixels expressed in x data units: a range of 0..100 drawn over 500 pixels gives
            // a tick of 1, drawn leftward from xMin.
            double tick = 5 * (xMax - xMin) / width;
            axes.add(ElementSegment.getOneSegment(xMin, yMin, xMin, yMax, scalar));
            for (double v : AxisUtils.predictBestInteveralArr(yMin, yMax)) {
                if (v < yMin || v > yMax) {
                    continue;
                }
                axes.add(ElementSegment.getOneSegment(xMin, v, xMin - tick, v, scalar));
                ElementText label = ElementText.getOneText(xMin - tick, v, Double.toString(v), scalar).setValueFormat("0.##");
                label.setRotateMode(GeomConstants.TextRotate.MoveLittleBigLeftAndHalfDownByTextBounds);
                axes.add(label);
            }
        }
        return axes;
    }

    private int titleSpace() {
        // The title takes twice its font size in pixels: 28 for the default 14-point font, and 0
        // when no title is set.
        return plotTitle == null ? 0 : titleFont.getSize() * 2;
    }

    /**
     * Places the plot area so that everything drawn lies at least MARGIN pixels inside the canvas,
     * and sizes the canvas to hold it.
     */
    private void layoutPlot() {
        scalar.setPlotSize(width, height);
        // First pass: the plot is placed at the plain margins, and the axes are built and measured
        // there.
        scalar.setOffset(MARGIN, MARGIN + titleSpace());
        axisElementArr = buildAxes();
        double[] b = drawnBounds();
        // Second pass: the offset grows by however far the drawn bounds reach past the left or top
        // margin. Example with no title: a y label whose left edge lies at 12 gives 40 + (40 - 12)
        // = 68 as the x offset.
        scalar.setOffset(MARGIN + Math.max(0, MARGIN - b[0]), MARGIN + titleSpace() + Math.max(0, MARGIN + titleSpace() - b[1]));
        // The bounds are measured again after the shift, so the canvas size below uses the final
        // positions.
        b = drawnBounds();
        // Each canvas dimension is the farther of the drawn edge and the plot edge, plus MARGIN,
        // rounded up. Example: x offset 68, width 600 and a rightmost bound of 690 give max(690,
        // 668) + 40 = 730.
        Dimension size = new Dimension((int) Math.ceil(Math.max(b[2], scalar.getOffsetX() + width) + MARGIN),
                (int) Math.ceil(Math.max(b[3], scalar.getOffsetY() + height) + MARGIN));
        canvas.setPreferredSize(size);
        canvas.setSize(size);
    }

    /**
     * minX, minY, maxX, maxY in pixels of every element and axis part.
     */
    private double[] drawnBounds() {
        // Start from inverted extremes so that the first element's bounds replace them all.
        double[] b = new double[]{Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        ArrayList<GeomElement> all = new ArrayList<GeomElement>(axisElementArr);
        all.addAll(geomElementArr);
        for (GeomElement ge : all) {
            JJObjectBounds ob = ge.getOutBounds();
            b[0] = Math.min(b[0], ob.MinX);
            b[1] = Math.min(b[1], ob.MinY);
            b[2] = Math.max(b[2], ob.MaxX);
            b[3] = Math.max(b[3], ob.MaxY);
        }
        // With no elements and no axes, the plot rectangle stands in for the bounds, so layout
        // adds only the margins around it.
        if (all.isEmpty()) {
            b = new double[]{scalar.getOffsetX(), scalar.getOffsetY(), scalar.getOffsetX() + width, scalar.getOffsetY() + height};
        }
        return b;
    }

    private void paintPlot(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (GeomElement ge : axisElementArr) {
            ge.draw(g2d);
        }
        // Iterating a copy means that changes to the element set during painting cannot disturb
        // this loop.
        for (GeomElement ge : new ArrayList<GeomElement>(geomElementArr)) {
            ge.draw(g2d);
        }
        if (plotTitle != null) {
            g2d.setFont(titleFont);
            g2d.setPaint(Color.BLACK);
            int titleWidth = g2d.getFontMetrics().stringWidth(plotTitle);
            // The title is centred over the plot width, with its baseline one font size above the
            // plot top; for example, offset 68 with a 14-point font puts the baseline at 54.
            g2d.drawString(plotTitle, (float) (scalar.getOffsetX() + (width - titleWidth) / 2.0),
                    (float) (scalar.getOffsetY() - titleFont.getSize()));
        }
    }

    public void refresh() throws IOException {
        // Layout runs before revalidate so that the scroll pane sees the new preferred size.
        layoutPlot();
        canvas.revalidate();
        canvas.repaint();
    }

    /**
     * Writes the plot as an SVG file.
     */
    public void print(String svgPath) throws IOException {
        // Layout first, so that the preferred size used for the SVG canvas is current; the white
        // fill matters because paintPlot draws no background.
        layoutPlot();
        Dimension size = canvas.getPreferredSize();
        SVGGraphics2D g2d = new SVGGraphics2D(size.width, size.height);
        g2d.setPaint(Color.WHITE);
        g2d.fillRect(0, 0, size.width, size.height);
        paintPlot(g2d);
        SVGUtils.writeToSVG(new File(svgPath), g2d.getSVGElement());
    }

    /**
     * Writes the plot as SVG, PDF or (any other extension) PNG.
     */
    private void saveGraph(File outFile) throws IOException {
        String name = outFile.getName().toLowerCase();
        if (name.endsWith(".svg")) {
            print(outFile.getAbsolutePath());
            return;
        }
        // Unlike the SVG and PNG paths, the PDF page gets no white fill before painting.
        layoutPlot();
        Dimension size = canvas.getPreferredSize();
        if (name.endsWith(".pdf")) {
            PDFDocument pdfDoc = new PDFDocument();
            Page page = pdfDoc.createPage(new Rectangle(size.width, size.height));
            PDFGraphics2D g2d = page.getGraphics2D();
            paintPlot(g2d);
            pdfDoc.writeToFile(outFile);
        } else {
            // TYPE_INT_RGB has no alpha, so the white fill sets the background; any extension
            // other than svg or pdf is written as PNG data under the chosen name.
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            g2d.setPaint(Color.WHITE);
            g2d.fillRect(0, 0, size.width, size.height);
            paintPlot(g2d);
            g2d.dispose();
            ImageIO.write(image, "png", outFile);
        }
    }

    public void addSaveGraphButton() {
        JButton saveButton = new JButton("Save Graph (.png/.svg/.pdf)");
        saveButton.addActionListener(e -> {
            JFileChooser jfc = new JFileChooser();
            // A cancelled dialog or an empty selection leaves everything unchanged.
            if (jfc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                return;
            }
            try {
                saveGraph(jfc.getSelectedFile());
            } catch (IOException ex) {
                // A failed write is both logged and shown to the user, and the button stays usable
                // for another try.
                Logger.getLogger(JJplot2GUI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(frame, "Failed to save the graph: " + ex.getMessage());
            }
        });
        downPanel.add(saveButton);
    }

    /**
     * A button opening a dialog that sets the size of the plot area.
     */
    public void addGraphSettingButton() {
        JButton settingButton = new JButton("Graph Setting");
        settingButton.addActionListener(e -> {
            JDialog dialog = new JDialog(frame, "Graph Setting");
            // Three rows of two cells: width, height, then an empty cell next to Apply.
            dialog.setLayout(new GridLayout(3, 2));
            JTextField widthField = new JTextField(Integer.toString(width));
            JTextField heightField = new JTextField(Integer.toString(height));
            dialog.add(new JLabel("Width:"));
            dialog.add(widthField);
            dialog.add(new JLabel("Height:"));
            dialog.add(heightField);
            JButton apply = new JButton("Apply");
            apply.addActionListener(ae -> {
                try {
                    // Width is applied before height is parsed, so a bad height leaves the new
                    // width set while refresh is skipped.
                    setWidth(Integer.parseInt(widthField.getText().trim()));
                    setHeight(Integer.parseInt(heightField.getText().trim()));
                    refresh();
                } catch (NumberFormatException | IOException ex) {
                    JOptionPane.showMessageDialog(dialog, "Width and height must be whole numbers.");
                }
            });
            dialog.add(new JLabel());
            dialog.add(apply);
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });
        downPanel.add(settingButton);
    }

    /**
     * Lays the plot out and builds its window without showing it, so element bounds can be read.
     */
    public void JustShowIt_JustPrepare() {
        // Layout runs on every call, but the frame and its mouse listener are created only once.
        layoutPlot();
        if (frame == null) {
            frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setLayout(new BorderLayout());
            frame.add(jsp, BorderLayout.CENTER);
            frame.add(downPanel, BorderLayout.SOUTH);
            JJMouseAdapter jma = new JJMouseAdapter(this, frame, jmc);
            canvas.addMouseListener(jma);
            Dimension canvasSize = canvas.getPreferredSize();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // The window is the canvas size plus room around it, capped at the screen size; larger
            // plots scroll.
            frame.setSize(Math.min(canvasSize.width + 40, screen.width), Math.min(canvasSize.height + 100, screen.height));
        }
    }

    public void JustShowIt_ShowAfterPrepare(String title) {
        if (frame == null) {
            // An existing frame is reused as is, with no new layout.
            JustShowIt_JustPrepare();
        }
        frame.setTitle(title);
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
    }

    public void JustShowIt(String title) {
        // JustShowIt_ShowAfterPrepare then finds the frame already built and only titles and shows
        // it.
        JustShowIt_JustPrepare();
        JustShowIt_ShowAfterPrepare(title);
    }
}
