package gartero.engine;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import sybeLia.DevTools;
import com.orsonpdf.PDFDocument;
import com.orsonpdf.PDFGraphics2D;
import com.orsonpdf.Page;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import gartero.OtherTools.Scalar;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;
import com.twelvemonkeys.imageio.metadata.Entry;
import com.twelvemonkeys.imageio.metadata.tiff.Rational;
import com.twelvemonkeys.imageio.metadata.tiff.TIFFEntry;
import com.twelvemonkeys.imageio.plugins.tiff.TIFFImageMetadata;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import java.awt.Font;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.RoundRectangle2D;
import gartero.OtherTools.CalcUtils;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import javax.swing.ImageIcon;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedHashSet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import javax.swing.JSeparator;
import gartero.OtherTools.JIGUtils;
import org.jdom.JDOMException;
import java.awt.Component;
import java.util.regex.Pattern;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGConstants.GradientType;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Panel holding subpanels in insertion order. It paints static content into an offscreen image on
 * one pass and shows that image on the next. Exports paint directly.
 */
/**
 * Holds a graph made of subpanels and their elements, and exports it to files or the clipboard.
 * The raster exports crop to the bounds of everything drawn plus a 20-pixel margin.
 */
/**
 * Swing panel holding sub panels by id. It builds Java2D shapes for elements and listens for mouse
 * and action events.
 */
/**
 * A panel that takes mouse, wheel, motion and action events and owns the sub-panels and the
 * element selection. Its element menu edits the selected element, the elements that share its
 * group id, or the whole selection.
 */
public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    //=======
    //    Element Map Section for Arranging Elements.
    //=======
    /**
     * Current Selected Element on SubPanel.
     */
    private JIGElement selectedEle = null;
    private JIGElement focusedEle = null;
    boolean textEditing = false;
    /**
     * Holds the text in front of the editing cursor.
     */
    JIGElement editingTextShawdowEle = null;

    /**
     * Walks every element of every subpanel in map insertion order. Changing subPanelMap during
     * the walk breaks its values iterator.
     */
    public Iterator elementIterator() {
        Iterator elementIter = new Iterator() {
            Iterator subPanelIterator = subPanelMap.values().iterator();
            // Starts on the first subpanel's elements, or on an empty iterator when there are no
            // subpanels.
            Iterator subPanelElementIteraror = subPanelIterator.hasNext()
                    ? ((JIGSubPanel) subPanelIterator.next()).getElementList().iterator()
                    : Collections.emptyIterator();

            @Override
            public boolean hasNext() {
                if (subPanelElementIteraror.hasNext()) {
                    return true;
                } else {
                    // Skips subpanels with empty element lists. This advance only happens here, so
                    // next() must be preceded by a true hasNext().
                    while (subPanelIterator.hasNext()) {
                        subPanelElementIteraror = ((JIGSubPanel) subPanelIterator.next()).getElementList().iterator();
                        if (subPanelElementIteraror.hasNext()) {
                            return true;
                        }
                    }
                    return false;
                }
            }

            @Override
            public Object next() {
                return subPanelElementIteraror.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
        return elementIter;
    }

    private int totalElement = 0;
    //=======
    //    Group Section for Arranging Selected Elements.
    //=======
    private int groupCount = 0;

    public int getNewGroupID() {
        // The int cast keeps only the low 32 bits of the time, so the ID can be negative. The
        // counter makes two calls in the same millisecond differ by 1.
        groupCount++;
        // we avoid the duplicate using System Currenttime as default group.
        return (int) System.currentTimeMillis() + groupCount;
    }
    //=======
    //    Paint Panel Section and Undo Section
    //=======

    /**
     * Add a SubPanel to Current BasePanel
     * @param addSubPanel
     */
    public void addSubPanel(JIGSubPanel addSubPanel) {
        // In editing mode the cached static image is kept. Otherwise it is cleared so the next
        // paint rebuilds it with this subpanel.
        if (!isEditingGraphMode) {
            this.hiddenStaticBufferedImage = null;
            this.isStaticImageInited = false;
            DevTools.recordLog("Add SubPanel, Clean Static Graph.");
        }
        addSubPanel.basePanel = this;
        // The map is keyed by panel id, so a duplicate id replaces the earlier panel but keeps its
        // original position.
        this.subPanelMap.put(addSubPanel.getPanelId(), addSubPanel);
    }

    public void removeSubPanel(JIGSubPanel rmSubPanel) {
        if (!isEditingGraphMode) {
            this.hiddenStaticBufferedImage = null;
            this.isStaticImageInited = false;
            DevTools.recordLog("Revmove SubPanel, Clean Static Graph.");
        }
        this.subPanelMap.remove(rmSubPanel.getPanelId());
    }

    public void removeSubPanel(int subPanelId) {
        this.subPanelMap.remove(subPanelId);
    }

    /**
     * Returns the live map. Changes made through it skip the basePanel and cache handling in
     * addSubPanel.
     */
    public LinkedHashMap<Integer, JIGSubPanel> getSubPanelMap() {
        return subPanelMap;
    }

    /**
     * Replace SubPanels in Current BasePanel with given SubPanels.
     * The SubPanels' count should not be less than current subpanelMap.
     * @param updatedSubPanelArr
     */
    public void replaceSubPanels(JIGSubPanel... updatedSubPanelArr) {
        // Fewer replacements than current subpanels would leave some old panels unpaired, so that
        // case throws.
        if (updatedSubPanelArr.length < this.subPanelMap.size()) {
            throw new ArrayIndexOutOfBoundsException("\n=======\n"
                    + "\tNew SubPanelArr should contain no less SubPanels than Previous SubPanelArr.\n"
                    + "=======\n");
        }
        int curI = 0;
        // Pairs the i-th existing subpanel, in map insertion order, with updatedSubPanelArr[i].
        // Any extra entries in the array are only added, not resized.
        for (JIGSubPanel preSubPanel : this.subPanelMap.values()) {
            JIGSubPanel cubSubPanel = updatedSubPanelArr[curI];
            Point2D[] curPointArr = cubSubPanel.getPoints();
            Point2D[] prePointArr = preSubPanel.getPoints();
            // Each new subpanel is scaled so its X span matches the old one before the old corner
            // points are copied in. For example, an old span of 300 and a new span of 150 give a
            // factor of 2.0. A new span of zero gives an infinite factor.
            double preXrange = Math.abs(prePointArr[0].getX() - prePointArr[1].getX());
            double curXrange = Math.abs(curPointArr[0].getX() - curPointArr[1].getX());
            scaleSubPanel(cubSubPanel, preXrange / curXrange, true);
            // Copies as many points as the old panel has, so the new panel needs at least that
            // many.
            for (int curIter = 0; curIter < prePointArr.length; curIter++) {
                curPointArr[curIter].setLocation(prePointArr[curIter].getX(), prePointArr[curIter].getY());
            }
            curI++;
        }
        // Re-adding through addSubPanel sets basePanel on each new panel and, outside editing
        // mode, drops the cached static image.
        this.subPanelMap.clear();
        for (JIGSubPanel curSubPanel : updatedSubPanelArr) {
            this.addSubPanel(curSubPanel);
        }
    }

    /**
     * The given map is used as is. No basePanel is set and the cached static image is kept.
     */
    public void setSubPanelMap(LinkedHashMap<Integer, JIGSubPanel> subPanelMap) {
        this.subPanelMap = subPanelMap;
    }
    /**
     * Mark how many subPanels are on the paint Current BasePanel.
     */
    private int subPanelCount = 0;

    /**
     * Mark available undo steps.
     */
    private Stack<ArrayList<JIGElement>> undoStack = new Stack<ArrayList<JIGElement>>();
    /**
     * Mark available redo steps.
     */
    private Stack<ArrayList<JIGElement>> redoStack = new Stack<ArrayList<JIGElement>>();
    //=======
    //    SubPanel Setting Section.
    //   Map Definition
    //=======
    /**
     * One Paint Panel can include multiple subPlotPanels.
     * This is for Putting the subPlotPanels Id-object pair
     * into the subPlotPanel Set.
     * All Control here through subPlotPanel.
     */
    /**
     * Keys are kept in insertion order, but painting order comes from sorting the subpanels.
     */
    /**
     * Insertion order is kept, so bounds measurement walks subpanels in the order they were added.
     */
    /**
     * Sub panels keyed by panel id, kept in insertion order. The Ray and ArcIn link types look up
     * their panel here.
     */
    /**
     * Insertion-ordered, so iteration and merging follow the order panels were added.
     */
    /**
     * Sub-panels are kept in insertion order under their Integer keys, and the delete actions walk
     * the values in that order.
     */
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<Integer, JIGSubPanel>();
    /**
     * Temporary files of the SubPlotPanels' polar plots, by panel id.
     */
    // Temp files holding the unpolarized state of each panel, keyed by panel id
    private LinkedHashMap<Integer, File> subPanelPolarTmp = new LinkedHashMap<Integer, File>();
    //=======
    //    Mouse Action Variable Definition
    //=======

    /**
     * Controls whether use Anti-Aliasing/Smooth Drawing
     */
    //Some painter setting
    /**
     * When true, raster exports are drawn with antialiasing.
     */
    private boolean Smooth = true;

    /**
     * @return the autoMouseAction
     */
    public boolean isAutoMouseAction() {
        return autoMouseAction;
    }

    /**
     * @param autoMouseAction the autoMouseAction to set
     */
    public void setAutoMouseAction(boolean autoMouseAction) {
        this.autoMouseAction = autoMouseAction;
    }

    /**
     * @return the showToolTips
     */
    public boolean isShowToolTips() {
        return showToolTips;
    }

    /**
     * @param showToolTips the showToolTips to set
     */
    public void setShowToolTips(boolean showToolTips) {
        this.showToolTips = showToolTips;
    }

    /**
     * @return the showVerticalLine
     */
    public boolean isShowVerticalLine() {
        return showVerticalLine;
    }

    /**
     * @param showVerticalLine the showVerticalLine to set
     */
    public void setShowVerticalLine(boolean showVerticalLine) {
        this.showVerticalLine = showVerticalLine;
    }

    /**
     * @return the showHorizonLine
     */
    public boolean isShowHorizonLine() {
        return showHorizonLine;
    }

    /**
     * @param showHorizonLine the showHorizonLine to set
     */
    public void setShowHorizonLine(boolean showHorizonLine) {
        this.showHorizonLine = showHorizonLine;
    }
    /**
     * Controls whether showing selection line,
     * for keep dragging consistent.
     */
    private boolean showVerticalLine = false;
    private boolean showHorizonLine = false;
    private boolean autoMouseAction = true;
    private boolean showToolTips = false;
    private JIGElement verticalLine;
    private JIGElement horizonLine;

    /**
     * @return the arrowWidth
     */
    public double getArrowWidth() {
        return arrowWidth;
    }

    /**
     * @param arrowWidth the arrowWidth to set
     */
    public void setArrowWidth(double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    /**
     * @return the arrwoHeight
     */
    public double getArrwoHeight() {
        return arrwoHeight;
    }

    /**
     * @param arrwoHeight the arrwoHeight to set
     */
    public void setArrwoHeight(double arrwoHeight) {
        this.arrwoHeight = arrwoHeight;
    }
    private double arrowWidth = 50;
    private double arrwoHeight = 50;

    public JIGBasePanel() {
        this(600, 400);
    }

    /**
     * Undoes the binding made in the constructor.
     */
    public void removeAllMoustAction() {
        this.removeMouseListener(this);
        this.removeMouseMotionListener(this);
        this.removeMouseWheelListener(this);

    }

    public JIGBasePanel(int preferImageWidth, int preferImageHeight) {
        this.setSize(preferImageWidth, preferImageHeight);
        this.setPreferredSize(new Dimension(preferImageWidth, preferImageHeight));
        //=======
        //        Mouse Action
        //=======
        // Bind Mouse Action
        if (this.autoMouseAction) {
            // autoMouseAction is already true from its initializer when this runs, so listeners
            // are always bound here. Changing it later does not rebind them.
            this.addMouseWheelListener(this);
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }
        //=======
        //        Keyboard Action
        //=======
        //Press Ctrl+C to copy current panel.
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setClipboardImage();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getSaveDialogImage().setVisible(true);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DevTools.recordLog("Switch Editing Status.");
                // The flag is flipped before switchEditingMode runs, so that method sees the new
                // mode.
                isEditingGraphMode = !isEditingGraphMode;
                switchEditingMode();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (focusedEle != null && focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    // Ctrl+= and Ctrl+- use 1.1 and 1/1.1 so one press of each roughly restores
                    // the size, e.g. 100 to 110 to 100.
                    scaleSubPanel((JIGSubPanel) focusedEle, 1.1, true);
                    repaint();
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (focusedEle != null && focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    scaleSubPanel((JIGSubPanel) focusedEle, 1 / 1.1, true);
                    repaint();
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The shadow text is the part of the selected text before the cursor. Dropping its
                // last character moves the cursor left, and nothing happens at the start.
                if (selectedEle != null && textEditing && editingTextShawdowEle.getText().length() >= 1) {
                    editingTextShawdowEle.setText(editingTextShawdowEle.getText().substring(0, editingTextShawdowEle.getText().length() - 1));
                    System.err.println(editingTextShawdowEle.getText());
                    repaint();
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JPanel.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Extends the shadow text by the next character of the selected text. It stops at
                // the end, so the shadow text stays a prefix.
                if (selectedEle != null && textEditing && editingTextShawdowEle.getText().length() < selectedEle.getText().length()) {
                    editingTextShawdowEle.setText(selectedEle.getText().substring(0, editingTextShawdowEle.getText().length() + 1));
                    System.err.println(editingTextShawdowEle.getText());
                    repaint();
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JPanel.WHEN_IN_FOCUSED_WINDOW);
        // Unlike the keyboard actions above, this listener only receives keys while the panel
        // itself has focus. It needs editingTextShawdowEle to be set whenever textEditing is on.
        this.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (selectedEle != null && textEditing) {
                    // getKeyChar is compared with the VK codes, which equal the backspace and
                    // enter characters.
                    if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                        if (editingTextShawdowEle.getText().length() >= 1) {
                            // Backspace keeps the part after the cursor and drops one character
                            // before it. For example, "abcd" with cursor after "ab" becomes "acd"
                            // with cursor after "a".
                            String newText = selectedEle.getText().substring(editingTextShawdowEle.getText().length());
                            editingTextShawdowEle.setText(editingTextShawdowEle.getText().substring(0, editingTextShawdowEle.getText().length() - 1));
                            selectedEle.setText(editingTextShawdowEle.getText() + newText);
                            repaint();
                        }
                    } else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                        stopTextEditing();
                    } else {
                        //Part Behind the Mark
                        String newText = selectedEle.getText().substring(editingTextShawdowEle.getText().length());
                        // A typed character goes at the cursor. For example, "abcd" with cursor
                        // after "ab" plus 'x' gives "abxcd" with cursor after "abx".
                        editingTextShawdowEle.setText(editingTextShawdowEle.getText() + e.getKeyChar());
                        selectedEle.setText(editingTextShawdowEle.getText() + newText);
                        repaint();
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

    }

    private boolean isEditingGraphMode = false;
    //cached image of the static graph
    private BufferedImage hiddenStaticBufferedImage = null;
    //for zoom view
    private double foldScale = 1;
    /**
     * Furthest right and bottom coordinates reached by anything plotted.
     */
    private double maxGraphicsX = 0;
    private double maxGraphicsY = 0;
    /**
     * Cleared together with hiddenStaticBufferedImage whenever the subpanel set changes outside
     * editing mode.
     */
    private boolean isStaticImageInited = false;
    HashMap<JIGSubPanel, Boolean> subpanel2TooltipFlag = new HashMap<JIGSubPanel, Boolean>();


    public long sumTime = 0L;
    public long getShapeTime = 0L;
    private double staticImageScaleFactor = 1.0;
    // 0 means the thread count is chosen automatically
    private int numberOfThread = 0;
    Rectangle2D curSelectionRect = null;

    int mousePosX = 0;
    int mousePosY = 0;

    @Override
    public void paint(Graphics g) {
        // Screen DPI relative to 96. For example, 144 dpi gives 1.5. Offscreen images are
        // allocated in device pixels by this factor.
        double ScreenScaleRatio = Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
        DevTools.recordLog("ScreenScaleRatio:" + ScreenScaleRatio);
        boolean allowMultipleThreads = true;

        if (this.getWidth() * this.getHeight() * ScreenScaleRatio * ScreenScaleRatio < 0.0) {
            DevTools.recordLog("Disable Multiple Thread Mode.");
            allowMultipleThreads = false;
        } else if (this.getWidth() * this.getHeight() > 8 * 1024 * 1024) {
            DevTools.recordLog("Disable Multiple Thread Mode.");
            allowMultipleThreads = false;
        }
        DevTools.recordLog("Start Painting");

        //Global Graphics
        Graphics2D g2d = (Graphics2D) g;

        g2d.setBackground(Color.WHITE);
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());

        if (Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // Export and edit mode paint straight onto the given graphics, without the offscreen
        // image.
        if (this.exportingGraph || this.isEditingGraphMode) {
            //paint directly on the given graphics.
        }//when no static graph, we will repainit one.
        else if (this.hiddenStaticBufferedImage != null) {
            DevTools.recordLog("Use cached graph.");
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            //paint static image
            g2d.drawImage(this.hiddenStaticBufferedImage,
                    0, 0, (int) ((this.maxGraphicsX + 10) * this.staticImageScaleFactor), (int) ((this.maxGraphicsY + 10) * this.staticImageScaleFactor),
                    0, 0, (int) ((this.maxGraphicsX + 10) * ScreenScaleRatio), (int) ((this.maxGraphicsY + 10) * ScreenScaleRatio), null
            );

            //draw vline
            if (this.showVerticalLine || this.showHorizonLine) {
                g2d.setColor(Color.RED);
                //vline
                if (this.showVerticalLine) {
                    g2d.drawLine(this.mousePosX, 0, this.mousePosX, this.getHeight());
                }
                //hline
                if (this.showHorizonLine) {
                    g2d.drawLine(0, this.mousePosY, this.getWidth(), this.mousePosY);
                }
            }

            // Only the guide lines are drawn over the cached image. Nothing is re-plotted in this
            // branch.
            g2d.dispose();
            return;
        } else {
            if (this.maxGraphicsY == 0 && this.maxGraphicsY == 0) {
                DevTools.recordLog("Initilized a Huge Image, 2*2 times the screen size");
                // Before any extent is known, the image is sized to twice the screen in each
                // direction. For example, 1920 x 1080 gives 3840 x 2160 logical units.
                this.maxGraphicsX = Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 2;
                this.maxGraphicsY = Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 2;
            }
            //[[1]]initiale a huge BufferedImage for the static elements. just big enough. giev double size.
            this.hiddenStaticBufferedImage = new BufferedImage((int) ((this.maxGraphicsX + 10) * ScreenScaleRatio), (int) ((this.maxGraphicsY + 10) * ScreenScaleRatio), BufferedImage.TYPE_INT_ARGB);
            this.staticImageScaleFactor = 1.0;
            // From here on, g2d draws into the offscreen image, not the panel's graphics.
            // Everything plotted below lands in the image.
            g2d = this.hiddenStaticBufferedImage.createGraphics();
            // With this scale, logical coordinates land on device pixels of the high-resolution
            // image.
            g2d.scale(ScreenScaleRatio, ScreenScaleRatio);
            if (Smooth) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }
        // Reset before plotting, so the size check after plotting compares only the extent
        // recorded in this pass against the image.
        this.maxGraphicsX = 0.0;
        this.maxGraphicsY = 0.0;

        //prepage for mouse event.
        this.subpanel2TooltipFlag.clear();
        //change scalar in case the size of the graph changed.
        for (JIGSubPanel curSubPanel : this.subPanelMap.values()) {
            Scalar preScalarX = curSubPanel.getPanelScalarX();
            Scalar preScalarY = curSubPanel.getPanelScalarY();
            // On a subpanel's first paint, the scalar is built from its corner points with equal
            // input and output ranges. The continue skips rescaling, so elements keep their given
            // coordinates.
            if (preScalarX == null && preScalarX == null) {
                Scalar curScalarX = new Scalar(curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX());
                Scalar curScalarY = new Scalar(curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY());
                curSubPanel.setPanelScalarX(curScalarX);
                curSubPanel.setPanelScalarY(curScalarY);
                continue;
            }
            Scalar curScalarX, curScalarY;

            //for scale graph. use can change the size of a panel. also when when dragging.
            if (curSubPanel.isIndependentScalar()) {
                //this is scalar out min max
                final double preOutMinX = preScalarX.getOutMin();
                final double preOutMaxX = preScalarX.getOutMax();
                final double preOutMinY = preScalarY.getOutMin();
                final double preOutMaxY = preScalarY.getOutMax();
                //this is the subpanel prevale dimention
                final double prePanelMinX = curSubPanel.getPreDimension()[0];
                final double prePanelMaxX = curSubPanel.getPreDimension()[1];
                final double prePanelMinY = curSubPanel.getPreDimension()[2];
                final double prePanelMaxY = curSubPanel.getPreDimension()[3];

                //follow subpanel to get the scalor size
                double curOutMinX = (preOutMinX - prePanelMinX) * (curSubPanel.getPoints()[1].getX() - curSubPanel.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + curSubPanel.getPoints()[0].getX();
                double curOutMaxX = (preOutMaxX - prePanelMinX) * (curSubPanel.getPoints()[1].getX() - curSubPanel.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + curSubPanel.getPoints()[0].getX();
                double curOutMinY = (preOutMinY - prePanelMinY) * (curSubPanel.getPoints()[1].getY() - curSubPanel.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + curSubPanel.getPoints()[0].getY();
                double curOutMaxY = (preOutMaxY - prePanelMinY) * (curSubPanel.getPoints()[1].getY() - curSubPanel.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + curSubPanel.getPoints()[0].getY();

                curScalarX = new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curOutMinX, curOutMaxX);
                curScalarY = new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curOutMinY, curOutMaxY);
            } else {
                // The input range is kept, and the output range follows the panel's current
                // corners.
                curScalarX = new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX());
                curScalarY = new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY());
            }

            curSubPanel.setPanelScalarX(curScalarX);
            curSubPanel.setPanelScalarY(curScalarY);
            for (JIGElement curPanelEle : curSubPanel.getElementList()) {
                // Elements of these types are not moved when the scalars change.
                if (curPanelEle.getComponentType() == JIGConstants.ComponentType.Link || curPanelEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curPanelEle.getComponentType() == JIGConstants.ComponentType.LinkRegion || curPanelEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                    continue;
                }
                for (Point2D curPoint : curPanelEle.getPoints()) {
                    // The point is converted back to a data value with the previous scalar and
                    // then forward with the new one. Points are changed in place. When nothing
                    // changed between paints, both scalars agree and the point stays where it was.
                    curPoint.setLocation(curScalarX.getScale(preScalarX.getUnScale(curPoint.getX())), curScalarY.getScale(preScalarY.getUnScale(curPoint.getY())));
                }
                if (curPanelEle.getLinkPoint() != null) {
                    curPanelEle.getLinkPoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getLinkPoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getLinkPoint().getY())));
                }
                if (curPanelEle.getAnglePoint() != null) {
                    curPanelEle.getAnglePoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getAnglePoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getAnglePoint().getY())));
                }
                if (curPanelEle.getDesignatedRotatePoint() != null) {
                    curPanelEle.getDesignatedRotatePoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getDesignatedRotatePoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getDesignatedRotatePoint().getY())));
                }
            }
        }

        //plot all elements
        ArrayList<JIGElement> parrentEleArr = new ArrayList<>();
        try {
            JIGSubPanel[] sortedSubPanel = new JIGSubPanel[this.subPanelMap.size()];
            this.subPanelMap.values().toArray(sortedSubPanel);
            // Subpanels are painted in their natural order, so later ones draw over earlier ones.
            Arrays.sort(sortedSubPanel);
            for (JIGSubPanel curSubPanel : sortedSubPanel) {
                this.subpanel2TooltipFlag.put(curSubPanel, false);
                this.plot(curSubPanel, g2d);
                //sort JIGELement
                Collections.sort(curSubPanel.getElementList());
                this.sumTime = 0L;
                this.getShapeTime = 0L;
                DevTools.recordLog("CurPanel JIGElement Number:" + curSubPanel.getElementList().size());
                allowMultipleThreads = false;
                if (this.exportingGraph == false && allowMultipleThreads && ((this.numberOfThread == 0 && curSubPanel.getElementList().size() > 1000) || this.numberOfThread != 0) && !(g instanceof PDFGraphics2D) && !(g instanceof SVGGraphics2D)) {
                    DevTools.recordLog("...Using GarteRo Multiple Threads Mode!...");
                    if (this.numberOfThread == 0) {
                        DevTools.recordLog("...Auto Multiple Mode, Set Threads to 4!...");
                        this.numberOfThread = 4;
                    }
                    ExecutorService executorService = Executors.newFixedThreadPool(this.numberOfThread);
                    // Chunk size per task. For example, 1003 elements over 4 threads gives 250, so
                    // 5 tasks, the last with 3 elements. There can be more tasks than threads. The
                    // size is at least 1 when there are fewer elements than threads.
                    int breaks = curSubPanel.getElementList().size() / this.numberOfThread;
                    if (breaks == 0) {
                        breaks = 1;
                    }
                    ArrayList<BufferedImage> bufferedImage = new ArrayList<>();
                    for (int i = 0; i < curSubPanel.getElementList().size(); i += breaks) {
                        final int start = i;
                        final int end = (i + breaks < curSubPanel.getElementList().size()) ? i + breaks : curSubPanel.getElementList().size();
                        // Each chunk gets its own full-panel-size layer. The layers are composited
                        // in submission order, so element order is kept across chunks.
                        BufferedImage curBuffImage = new BufferedImage((int) (this.getWidth() * ScreenScaleRatio), (int) (this.getHeight() * ScreenScaleRatio), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D curG2D = curBuffImage.createGraphics();
                        curG2D.scale(ScreenScaleRatio, ScreenScaleRatio);
                        if (Smooth) {
                            curG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        }
                        curG2D.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                        bufferedImage.add(curBuffImage);
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = start; j < end; j++) {
                                    JIGElement curPanelEle = curSubPanel.getElementList().get(j);
                                    if (curPanelEle.getComponentType() == JIGConstants.ComponentType.ClipPath) {
                                        continue;
                                    }
                                    if (curPanelEle.getAttachingEle() != null) {
                                        parrentEleArr.add(curPanelEle);
                                        continue;
                                    }
                                    plot(curPanelEle, curG2D);
                                    //for eventMouse
                                    if (curPanelEle.getInfo() != null && !curPanelEle.getInfo().toString().isEmpty()) {
                                        subpanel2TooltipFlag.put(curSubPanel, true);
                                    }

                                }
                            }
                        }
                        );
                    }
                    executorService.shutdown();
                    // All chunks must finish before their layers are composited.
                    executorService.awaitTermination(365L, TimeUnit.DAYS);
                    RenderingHints rh = g2d.getRenderingHints();
                    // Antialiasing and interpolation are turned off only while layers are copied
                    // 1:1, then the previous hints are restored.
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    for (BufferedImage curBfImage : bufferedImage) {
                        g2d.drawImage(curBfImage, 0, 0, this.getWidth(), this.getHeight(), null);
                        curBfImage.getGraphics().dispose();
                    }
                    //restore
                    g2d.setRenderingHints(rh);
                } else {
                    for (JIGElement curPanelEle : curSubPanel.getElementList()) {
                        if (curPanelEle.getComponentType() == JIGConstants.ComponentType.ClipPath) {
                            continue;
                        }
                        if (curPanelEle.getAttachingEle() != null) {
                            parrentEleArr.add(curPanelEle);
                            continue;
                        }
                        plot(curPanelEle, g2d);
                        //for eventMouse
                        if (curPanelEle.getInfo() != null && !curPanelEle.getInfo().toString().isEmpty()) {
                            subpanel2TooltipFlag.put(curSubPanel, true);
                        }

                    }
                }
            }

        } catch (ConcurrentModificationException e) {
            System.err.println("Possible cocurrence Conflict.... -- 20190908 for autoRefresh。");
        } catch (InterruptedException ex) {
            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        //plot elements attached to a parent element.
        for (JIGElement childEle : parrentEleArr) {
            Rectangle2D parentEleRect = this.getShape(childEle.getAttachingEle(), g2d).getBounds();
            //what relative postion?
            double xStepRatio = 0, yStepRatio = 0;
            // Without a relative position, both ratios stay 0, which puts the first point at the
            // parent's top-left corner.
            if (childEle.getAttachingRelativePosArr() != null) {
                xStepRatio = childEle.getAttachingRelativePosArr()[0].floatValue();
                yStepRatio = childEle.getAttachingRelativePosArr()[1].floatValue();
            }
            Point2D[] curAttachingElePosArr = childEle.getPoints();
            Point2D firstPoint = curAttachingElePosArr[0];

            //relateive position to firse point
            if (curAttachingElePosArr.length > 1) {
                // The offsets to the first point must be taken before it moves, because the first
                // point is moved in place.
                ArrayList<double[]> retivePos = new ArrayList<>();
                for (Point2D curPoint : childEle.getPoints()) {//calculate the reltive range
                    retivePos.add(new double[]{curPoint.getX() - firstPoint.getX(), curPoint.getY() - firstPoint.getY()});
                }
                firstPoint.setLocation(parentEleRect.getX() + parentEleRect.getWidth() * xStepRatio, parentEleRect.getY() + parentEleRect.getHeight() * yStepRatio);
                for (int curI = 0; curI < curAttachingElePosArr.length; curI++) {
                    double[] relativeInterval = retivePos.get(curI);
                    Point2D curPoint = curAttachingElePosArr[curI];
                    curPoint.setLocation(firstPoint.getX() + relativeInterval[0], firstPoint.getY() + relativeInterval[1]);
                }

            } //for single point.
            else {
                firstPoint.setLocation(parentEleRect.getX() + parentEleRect.getWidth() * xStepRatio, parentEleRect.getY() + parentEleRect.getHeight() * yStepRatio);
            }
            plot(childEle, g2d);
        }

        //Rectangle select
        if (this.curSelectionRect != null) {
            Color defaultColor = g2d.getColor();
            Composite defaultComp = g2d.getComposite();
            g2d.setColor(Color.red);
            g2d.draw(this.curSelectionRect);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            g2d.fill(this.curSelectionRect);
            g2d.setColor(defaultColor);
            g2d.setComposite(defaultComp);
        }

        //previous static graph have been repainted.
        if (this.exportingGraph || this.isEditingGraphMode) {
            //vertical and horizontal guide lines
            if (this.showVerticalLine || this.showHorizonLine) {
                //vline
                if (this.showVerticalLine) {
                    g2d.drawLine(this.mousePosX, 0, this.mousePosX, this.getHeight());
                }
                //hline
                if (this.showHorizonLine) {
                    g2d.drawLine(0, this.mousePosY, this.getWidth(), this.mousePosY);
                }
            }

        } else {
            DevTools.recordLog("Prepare first graph.");
            // After a pass into the offscreen image, the panel only requests another paint, which
            // then takes the cached-image branch. If the image was never sized from real content,
            // or the recorded extent outgrew it, the image is dropped and rebuilt once at the
            // measured size.
            if (!this.isStaticImageInited || (int) maxGraphicsX > this.hiddenStaticBufferedImage.getWidth() + 1
                    || (int) maxGraphicsY > this.hiddenStaticBufferedImage.getHeight()) {
                DevTools.recordLog("Insufficient BufferedImage Size. Perform Double Repaint.");
                this.hiddenStaticBufferedImage = null;
                this.isStaticImageInited = true;
            }
            // The panel's own graphics only received the background clear in this pass. The next
            // paint shows the image.
            this.repaint();
            return;
        }
        DevTools.recordLog("Finished Painting");
    }

    /**
     * Set by the export methods around their paint call, so painting goes directly to the export
     * graphics and skips the threaded path.
     */
    /**
     * Set to true for the length of an export and reset after the file is written.
     */
    private boolean exportingGraph = false;

    public void save2PDF(File outPDF) {
        this.exportingGraph = true;
        double[] bestDimension = this.getBestGraphDimension();
        final double minX = bestDimension[0];
        final double minY = bestDimension[1];
        final double maxX = bestDimension[2];
        final double maxY = bestDimension[3];
        final double fixedWidth = maxX - minX;
        final double fixedHeight = maxY - minY;

        PDFDocument doc = new PDFDocument();
        // The page is sized to the panel's current width and height.
        Page pdfPage = doc.createPage(new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight()));
        PDFGraphics2D g2d = pdfPage.getGraphics2D();
        g2d.setBackground(new Color(255, 255, 255));
        g2d.setPaint(new Color(0, 0, 0));
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());
        if (this.Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Paint takes the direct branch because exportingGraph is set.
        this.paint(g2d);
        g2d.dispose();
        doc.writeToFile(outPDF);
        // Cleared so that later screen paints use the offscreen image again.
        this.exportingGraph = false;
    }

    public void save2SVG(File outSVGFile) throws IOException {
        this.exportingGraph = true;

        double[] bestDimension = this.getBestGraphDimension();
        final double minX = bestDimension[0];
        final double minY = bestDimension[1];
        final double maxX = bestDimension[2];
        final double maxY = bestDimension[3];

        final double fixedWidth = maxX - minX;
        final double fixedHeight = maxY - minY;

        // The canvas is sized to the graph's extent. For example, min 20,30 and max 520,430 give
        // 500 x 400.
        SVGGraphics2D g2d = new SVGGraphics2D((int) fixedWidth, (int) fixedHeight);

        // Shifts the graph so its top-left extent lands at the canvas origin.
        g2d.translate(-minX, -minY);
        g2d.setBackground(new Color(255, 255, 255));
        g2d.setPaint(new Color(0, 0, 0));
        // The clear is issued in translated coordinates.
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());
        if (this.Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        //[[1]]paint it
        this.paint(g2d);
        //[[2]]save it
        String svgElement = g2d.getSVGElement();
        SVGUtils.writeToSVG(outSVGFile, svgElement);
        this.exportingGraph = false;
    }


    public void save2Graph(File outFilePath) throws IOException
    {
        // The extension test is case-sensitive, so "plot.JPG" does not match ".jpg" and falls
        // through to the PNG branch.
        String outFilePathString = outFilePath.getAbsolutePath();
        if (outFilePathString.endsWith(".pdf"))
        {
            save2PDF(outFilePath);
        }
        else if (outFilePathString.endsWith(".jpg"))
        {
            // A ".jpg" path is written at 300 dpi, not by the screen-resolution save2JPEG.
            save2AdvancedJPEG(outFilePath, 300);
        }
        else if (outFilePathString.endsWith(".png"))
        {
            save2PNG(outFilePath);
        }
        else if (outFilePathString.endsWith(".tiff"))
        {
            try
            {
                save2Tiff(outFilePath, 300);
            }
            catch (Exception ex)
            {
                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else if (outFilePathString.endsWith(".svg"))
        {
            save2SVG(outFilePath);
        }
        else
        {
            // Unknown or missing extensions are written as PNG with ".png" appended. For example,
            // "plot.gif" becomes "plot.gif.png".
            save2PNG(new File(outFilePath.getAbsolutePath() + ".png"));
        }
    }

    /**
     * Renders at screen resolution. qualityPercent must be 0..100.
     */
    public void save2JPEG(File outFilePath, int qualityPercent) throws IOException
    {
        exportingGraph = true;
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;

        OutputStream stream = new FileOutputStream(outFilePath);
        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Shift the drawing so the box's top-left corner lands at the image origin. The image then
        // holds only the padded content area.
        g2d.translate(-minX, -minY);
        paint(g2d);
        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        if (qualityPercent < 0 || qualityPercent > 100)
        {
            throw new IllegalArgumentException("Quality out of bounds!");
        }
        // Map 0..100 onto the writer's 0..1 scale. For example, 85 becomes 0.85f.
        float quality = qualityPercent / 100f;

        ImageWriter writer = null;
        Iterator iter = ImageIO.getImageWritersByFormatName("jpg");/*Get the image writer*/

        if (iter.hasNext())
        {
            writer = (ImageWriter) iter.next();
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
        writer.setOutput(ios);
        ImageWriteParam iwparam = new JPEGImageWriteParam(java.util.Locale.getDefault());
        iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwparam.setCompressionQuality(quality);
        writer.write(null, new IIOImage(image, null, null), iwparam);
        ios.flush();
        writer.dispose();
        ios.close();
        stream.close();/*Finish image compression and stream writting*/
        exportingGraph = false;
    }

    /**
     * Renders at the given dpi, with the density stored in the JFIF header and compression quality
     * fixed at 1.0.
     */
    public void save2AdvancedJPEG(File outFilePath, final int dpi) throws IOException
    {
        /*Get Image*/
        exportingGraph = true;
        // Scale from the 96 px/inch screen to the requested density. For example, 300 dpi gives
        // 3.125, so a 400x300 graph is drawn at 1250x937.5 before padding.
        final double fold = dpi / 96d;

        // The graph is scaled before its bounds are measured, so the crop box covers the enlarged
        // drawing. The matching scaleGraphics(1 / fold) further down returns the panel to screen
        // size.
        scaleGraphics(fold, true);

        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        // A TYPE_INT_RGB image stores one int per pixel in a single int array, so the pixel count
        // must fit in an int. This check runs before the output file is opened, so an oversized
        // graph leaves no file behind.
        if (fixedWidth * fixedHeight > Integer.MAX_VALUE)
        {
            throw new IOException("Can't save JPG - Graph size too large (>" + Integer.MAX_VALUE + "):" + (fixedWidth * fixedHeight));
        }
        OutputStream stream = new FileOutputStream(outFilePath);
        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g2d.translate(-minX, -minY);
        paint(g2d);

        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        ImageWriter writer = ImageIO.getImageWritersBySuffix("jpg").next();
        final ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
        writer.setOutput(ios);
        IIOMetadata imageMetaData = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);

        final String formatName = "javax_imageio_jpeg_image_1.0";
        org.w3c.dom.Element tree = (org.w3c.dom.Element) imageMetaData.getAsTree(formatName);
        org.w3c.dom.Element jfif = (org.w3c.dom.Element) tree.getElementsByTagName("app0JFIF").item(0);

        jfif.setAttribute("Xdensity", Integer.toString(dpi));
        jfif.setAttribute("Ydensity", Integer.toString(dpi));
        // In JFIF a density unit of 1 means dots per inch, so Xdensity and Ydensity are read as
        // dpi.
        jfif.setAttribute("resUnits", "1");
        imageMetaData.setFromTree(formatName, tree);
        JPEGImageWriteParam jpegParams = (JPEGImageWriteParam) writer.getDefaultWriteParam();
        jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        jpegParams.setCompressionQuality((float) 1);

        writer.write(imageMetaData, new IIOImage(image, null, imageMetaData), jpegParams);
        ios.close();
        writer.dispose();
        stream.close();/*Finish image compression and stream writting*/
        // Dividing by the same factor restores the on-screen scale before the repaint.
        scaleGraphics(1 / fold, true);
        repaint();
        exportingGraph = false;
    }

    public static String encodeImageToBase64(File imageFile) throws Exception {
        // Load the image
        BufferedImage bufferedImage = ImageIO.read(imageFile);

        // Convert the image to a byte array output stream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image is re-encoded as JPEG whatever its source format. ImageIO.read returns null
        // when no reader recognizes the file.
        ImageIO.write(bufferedImage, "jpg", byteArrayOutputStream);

        // Encode the byte array to a Base64-encoded string
        String base64Image = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());

        return base64Image;
    }

    /**
     * Renders at the given dpi and writes an LZW-compressed TIFF.
     */
    public void save2Tiff(File outTiffLzw, final int dpi) throws Exception
    {

        exportingGraph = true;
        // Same screen-to-print factor as the JPEG export: 300 dpi gives 3.125.
        final double fold = dpi / 96d;

        scaleGraphics(fold, true);
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        System.err.println("Tiff width:" + fixedWidth);
        System.err.println("Tiff height:" + fixedHeight);

        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        g2d.translate(-minX, -minY);
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }

        paint(g2d);
        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();

        ImageOutputStream ios = ImageIO.createImageOutputStream(outTiffLzw);
        writer.setOutput(ios);
        ImageWriteParam param = writer.getDefaultWriteParam();
        // ImageWriteParam accepts setCompressionType only in MODE_EXPLICIT; in any other mode it
        // throws IllegalStateException.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("LZW");

        // X and Y resolution tags
        List<Entry> entries = new ArrayList<Entry>();
        // TIFF tags 282 and 283 are XResolution and YResolution. Rational(300L) stands for 300/1.
        entries.add(new TIFFEntry(282, new Rational(300L)));
        entries.add(new TIFFEntry(283, new Rational(300L)));
        IIOMetadata tiffImageMetadata = new TIFFImageMetadata(entries);

        writer.write(null, new IIOImage(image, null, tiffImageMetadata), param);
        // Undo the export scale before repainting.
        scaleGraphics(1 / fold, true);
        repaint();
        exportingGraph = false;
        writer.dispose();
        ios.close();
    }

    /**
     * Renders at screen resolution with no scaling.
     */
    public void save2PNG(File outImagePath) throws IOException
    {
        /*Get Image*/
        exportingGraph = true;
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        System.err.println("PNG width:" + fixedWidth);
        System.err.println("PNG height:" + fixedHeight);

        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        g2d.translate(-minX, -minY);
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }

        paint(g2d);
        g2d.dispose();  /*Draw the graph to the BufferedImage*/

        ImageIO.write(image, "png", outImagePath);
        exportingGraph = false;
    }

    /**
     * Returns {minX, minY, maxX, maxY} covering every subpanel and element, each side widened by
     * 20.
     */
    private double[] getBestGraphDimension()
    {

        // Painting into a scratch image the size of the panel gives getShape a Graphics2D to
        // measure with. The image itself is thrown away. A panel with zero width or height makes
        // this constructor throw.
        BufferedImage image = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        paint(g2d);
        // The box starts inverted (min at the panel size, max at 0), and each shape's bounds widen
        // it. With no subpanels it stays inverted: an 800x600 panel gives {780, 580, 20, 20}.
        double minX = this.getWidth();
        double maxX = 0;
        double minY = this.getHeight();
        double maxY = 0;
        for (JIGSubPanel curSubPanel : subPanelMap.values())
        {
            Shape curShape = getShape(curSubPanel, g2d);
            Rectangle2D curRect = curShape.getBounds();

            if (minY > curRect.getMinY())
            {
                minY = curRect.getMinY();
            }
            if (minX > curRect.getMinX())
            {
                minX = curRect.getMinX();
            }
            if (maxX < curRect.getMaxX())
            {
                maxX = curRect.getMaxX();
            }
            if (maxY < curRect.getMaxY())
            {
                maxY = curRect.getMaxY();
            }

            for (JIGElement curEle : curSubPanel.getElementList())
            {
                Shape curShape1 = getShape(curEle, g2d);
                Rectangle2D curRect1 = curShape1.getBounds();

                if (minY > curRect1.getMinY())
                {
                    minY = curRect1.getMinY();
                }
                if (minX > curRect1.getMinX())
                {
                    minX = curRect1.getMinX();
                }
                if (maxX < curRect1.getMaxX())
                {
                    maxX = curRect1.getMaxX();
                }
                 if (maxY < curRect1.getMaxY())
                {
                    maxY = curRect1.getMaxY();
                }
            }
        }
        g2d.dispose();
        // A content box of 100..500 becomes 80..520, so the image is 440 pixels wide.
        return new double[]{minX - 20, minY - 20, maxX + 20, maxY + 20};//The 20s serve as slight paddings
    }

    /**
     * Returns the bottom-right corner {maxX, maxY} of the shape's integer bounds.
     */
    private double[] calcMaxXY(Shape inShape)
    {
        Rectangle2D curRect = inShape.getBounds();
        return new double[]
        {
            curRect.getMaxX(),
            curRect.getMaxY()
        };
    }

    public void setClipboardImage()
    {

        Transferable trans = new Transferable()
        {

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
            {
                // The image is rendered only when a paste asks for it, so it shows the graph as it
                // is at paste time, not when it was copied.
                if (isDataFlavorSupported(flavor))
                {
                    double[] bestDimension = getBestGraphDimension();
                    double minX = bestDimension[0];
                    double minY = bestDimension[1];
                    double maxX = bestDimension[2];
                    double maxY = bestDimension[3];

                    double fixedWidth = maxX - minX;
                    double fixedHeight = maxY - minY;
                    BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = image.createGraphics();

                    g2d.setBackground(new java.awt.Color(255, 255, 255));
                    g2d.setPaint(new java.awt.Color(0, 0, 0));
                    g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
                    if (Smooth)
                    {
                        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                             java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    paint(g2d);
                    g2d.dispose();
                    return image;
                }
                throw new UnsupportedFlavorException(flavor);
            }

            @Override
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[]
                {
                    DataFlavor.imageFlavor
                };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                // Only imageFlavor is offered; any other flavor reaches the
                // UnsupportedFlavorException below.
                return DataFlavor.imageFlavor.equals(flavor);
            }
        };
        this.getToolkit().getSystemClipboard().setContents(trans, null);
    }

    public JDialog getSaveDialogImage()
    {
        JDialog saveImgageDialog = new JDialog();
        saveImgageDialog.setTitle("Save Current Image");
        saveImgageDialog.setLayout(new BorderLayout());
        JLabel label = new JLabel("Choose Image Format:");
        JPanel OptionPanel = new JPanel();
        // Components fill the 5x2 grid row by row, so each format checkbox sits beside the next
        // item added. For example, the TIFF box shares a row with its "(Publishable)" label.
        OptionPanel.setLayout(new GridLayout(5, 2));
        JCheckBox isPNG = new JCheckBox(".png");
        JCheckBox isJPG = new JCheckBox(".jpg");
        JCheckBox isSVG = new JCheckBox(".svg");
        JCheckBox isPDF = new JCheckBox(".pdf");
        JLabel dpi300Lzw = new JLabel("(Publishable)");
        JCheckBox isTiff = new JCheckBox(".tiff");
        JCheckBox isJPG300 = new JCheckBox(".jpg");
        JLabel dpi300 = new JLabel("(300dpi)");
        JCheckBox isJPG600 = new JCheckBox(".jpg");
        JLabel dpi600 = new JLabel("(600dpi)");
        OptionPanel.add(isPNG);
        OptionPanel.add(isJPG);
        OptionPanel.add(isSVG);
        OptionPanel.add(isPDF);
        OptionPanel.add(isTiff);
        OptionPanel.add(dpi300Lzw);
        OptionPanel.add(isJPG300);
        OptionPanel.add(dpi300);
        OptionPanel.add(isJPG600);
        OptionPanel.add(dpi600);

        JPanel ButtonPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        JButton cancelButton = new JButton("Cancel");
        ButtonPanel.add(saveButton);
        ButtonPanel.add(cancelButton);

        saveImgageDialog.add(label, BorderLayout.NORTH);
        saveImgageDialog.add(OptionPanel, BorderLayout.CENTER);
        saveImgageDialog.add(ButtonPanel, BorderLayout.SOUTH);

        saveImgageDialog.setLocationByPlatform(true);
        saveImgageDialog.pack();

        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveImgageDialog.setVisible(false);
                saveImgageDialog.dispose();
            }
        });

        saveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser jfc = new JFileChooser();
                if (jfc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null)
                {
                    return;
                }
                // Each checked format appends its own suffix to the chosen path. For example,
                // "plot" gives "plot.svg" and "plot.600dpi.jpg", and a chosen "plot.png" gives
                // "plot.png.png".
                String outFilePath = jfc.getSelectedFile().getAbsolutePath();
                try
                {
                    // Formats are written one after another in this order. An exception stops the
                    // rest, leaves the dialog open and only logs the error.
                    if (isSVG.isSelected())
                    {
                        save2SVG(new File(outFilePath + ".svg"));
                    }

                    if (isPDF.isSelected())
                    {
                        save2PDF(new File(outFilePath + ".pdf"));
                    }
                    if (isJPG.isSelected())
                    {
                        // The plain .jpg option uses screen resolution at full quality and writes
                        // no density metadata.
                        save2JPEG(new File(outFilePath + ".jpg"), 100);
                    }
                    if (isPNG.isSelected())
                    {
                        save2PNG(new File(outFilePath + ".png"));
                    }
                    if (isTiff.isSelected())
                    {
                        save2Tiff(new File(outFilePath + ".tiff"), 300);
                    }
                    if (isJPG300.isSelected())
                    {
                        save2AdvancedJPEG(new File(outFilePath + ".300dpi.jpg"), 300);
                    }
                    if (isJPG600.isSelected())
                    {
                        save2AdvancedJPEG(new File(outFilePath + ".600dpi.jpg"), 600);
                    }
                    // With no box checked nothing is written, yet the dialog still closes and
                    // reports success.
                    saveImgageDialog.setVisible(false);
                    saveImgageDialog.dispose();
                    JOptionPane.showMessageDialog(JIGBasePanel.this, "Save Image Finished.");
                }
                catch (IOException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                catch (Exception ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return saveImgageDialog;
    }

    public JButton getSaveGraphButton()
    {
        JButton saveCurrentSVGButton = new JButton("Save Graph");
        saveCurrentSVGButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Each click builds a new dialog, so checkbox choices do not carry over between
                // saves.
                JDialog saveDialog = getSaveDialogImage();
                saveDialog.setVisible(true);
            }
        });
        return saveCurrentSVGButton;
    }

    public JButton getUndoButton()
    {
        JButton undoButton = new JButton("Undo");
        undoButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    undo();
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return undoButton;
    }

    public JButton getRedoButton()
    {
        JButton undoButton = new JButton("Redo");
        undoButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    redo();
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return undoButton;
    }

    public Shape getShape(JIGElement curEle)
    {
        // Component.getGraphics returns null while the panel is not displayable, so this overload
        // needs a shown panel.
        return getShape(curEle, (Graphics2D) this.getGraphics(), true, true);
    }

    public Shape getShape(JIGElement curEle, Graphics2D g2d)
    {
        return getShape(curEle, g2d, true, true);
    }

    boolean defaultFontWarning = false;


    /**
     * Parameter step used when CuteShape samples each cubic segment, so each segment contributes
     * about 100 points. The loop counter is a float, so accumulated rounding makes the exact count
     * and the last sampled u approximate.
     */
    private double stepForSelfCal = 0.01;
    /**
     * Fraction of the distance from a vertex to its shifted midpoint that CuteShape keeps for each
     * Bezier control point. At 0 the controls sit on the vertices and every segment becomes
     * straight, so the result is the plain polygon; larger values round the corners more.
     */
    private double scaleForSelfCal = 0.6;

    /**
     * Builds the outline of an element from its element type, or for handles and panels from its
     * component type, then rotates or moves it when asked and updates its link point. g2d is used
     * only for the default font. The result stays null when no branch matches. An element without
     * a font gets the default one assigned.
     */
    public Shape getShape(JIGElement curEle, Graphics2D g2d, boolean rotate, boolean translate) {

        Font defaultFont;
        if (g2d != null) {
            defaultFont = g2d.getFont();
        } else {
            // If the g2d is null, then it just get a default font.
            if (!defaultFontWarning) {
                defaultFontWarning = true;
                System.err.println("g2d is null. Use default font.");
            }
            defaultFont = new Font("Arial", Font.PLAIN, 14);
        }

        Point2D[] curPointArr = curEle.getPoints();

        Shape curShape = null;

        // Handles with no element type get a 10 by 10 square (anchor) or circle (angle) centred on
        // point 0. They return early, so no rotation, translation or link point update applies.
        if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint
                && curEle.getElementType() == null) {

            double len = 10.0;
            curShape = new Rectangle2D.Double(curEle.getPoints()[0].getX() - len / 2,
                    curEle.getPoints()[0].getY() - len / 2, len, len);
            return curShape;
        } else if (curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint
                && curEle.getElementType() == null) {

            double len = 10.0;
            curShape = new Ellipse2D.Double(curEle.getPoints()[0].getX() - len / 2,
                    curEle.getPoints()[0].getY() - len / 2, len, len);
            return curShape;
        }

        if (curEle.getElementType() == JIGConstants.ElementType.Line) {
            if (curPointArr.length == 2) {
                curShape = new Line2D.Double(curPointArr[0], curPointArr[1]);
            } else {
                GeneralPath gp = new GeneralPath();
                // Points pair up into separate segments (0-1, 2-3, and so on). Five points give
                // two segments and the fifth is ignored.
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    Shape inShape = new Line2D.Double(curPointArr[curI], curPointArr[curI + 1]);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Polygon) {

            // Needs at least one point, and closePath joins the last point back to the first.
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            for (int index = 1; index < curPointArr.length; index++) {
                s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
            }
            s.closePath();
            curShape = s;

        } else if (curEle.getElementType() == JIGConstants.ElementType.CuteShape) {
            ArrayList<Point2D> curvePoint = new ArrayList<>();

            int originCount = curPointArr.length;
            Point2D[] midpoints = new Point2D[originCount];
            for (int i = 0; i < originCount; i++) {
                // Wraps so the last midpoint lies between the last and the first vertex.
                int nexti = (i + 1) % originCount;
                midpoints[i] = new Point2D.Double();
                midpoints[i].setLocation((curPointArr[i].getX() + curPointArr[nexti].getX()) / 2,
                        (curPointArr[i].getY() + curPointArr[nexti].getY()) / 2);
            }
            //extrapoints to determine the control points of bezier.
            Point2D[] extrapoints = new Point2D[2 * originCount];
            for (int i = 0; i < originCount; i++) {
                // Wraps so vertex 0 pairs with the midpoint of the last edge.
                int backi = (i + originCount - 1) % originCount;

                // midinmid is the midpoint of the two edge midpoints next to vertex i, and the
                // offset moves that midpoint-to-midpoint segment so its centre lands on the
                // vertex. The tangent at each vertex is therefore parallel to the chord joining
                // its two neighbours. Example: vertex (0,0) with previous vertex (-4,0) and next
                // vertex (0,4) has edge midpoints (-2,0) and (0,2), so midinmid is (-1,1) and the
                // offset is (1,-1).
                Point2D midinmid = new Point2D.Double();
                midinmid.setLocation((midpoints[i].getX() + midpoints[backi].getX()) / 2,
                        (midpoints[i].getY() + midpoints[backi].getY()) / 2);

                double offsetx = curPointArr[i].getX() - midinmid.getX();
                double offsety = curPointArr[i].getY() - midinmid.getY();

                int extraindex = 2 * i;
                extrapoints[extraindex] = new Point2D.Double();
                // The shifted back midpoint becomes the incoming control point (even index 2i). In
                // the example it is (-2,0)+(1,-1) = (-1,-1), which the next step pulls to
                // (-0.6,-0.6) with scale 0.6.
                extrapoints[extraindex].setLocation(midpoints[backi].getX() + offsetx, midpoints[backi].getY() + offsety);

                double addx = (extrapoints[extraindex].getX() - curPointArr[i].getX()) * scaleForSelfCal;
                double addy = (extrapoints[extraindex].getY() - curPointArr[i].getY()) * scaleForSelfCal;
                extrapoints[extraindex].setLocation(curPointArr[i].getX() + addx, curPointArr[i].getY() + addy);

                int extranexti = (extraindex + 1) % (2 * originCount);
                extrapoints[extranexti] = new Point2D.Double();
                // The shifted forward midpoint becomes the outgoing control point (odd index
                // 2i+1). In the example it is (1,1), pulled to (0.6,0.6). Both controls stay on
                // one line through the vertex, so neighbouring segments join without a corner.
                extrapoints[extranexti].setLocation(midpoints[i].getX() + offsetx, midpoints[i].getY() + offsety);

                addx = (extrapoints[extranexti].getX() - curPointArr[i].getX()) * scaleForSelfCal;
                addy = (extrapoints[extranexti].getY() - curPointArr[i].getY()) * scaleForSelfCal;
                extrapoints[extranexti].setLocation(curPointArr[i].getX() + addx, curPointArr[i].getY() + addy);

            }
            Point2D[] controlPoint = new Point2D[4];
            for (int i = 0; i < originCount; i++) {
                controlPoint[0] = curPointArr[i];

                int extraindex = 2 * i;
                controlPoint[1] = extrapoints[extraindex + 1];

                // Segment i uses vertex i, its own outgoing control (2i+1), the incoming control
                // of vertex i+1 (2i+2, wrapped to 0 for the last vertex), and vertex i+1.
                int extranexti = (extraindex + 2) % (2 * originCount);
                controlPoint[2] = extrapoints[extranexti];

                int nexti = (i + 1) % originCount;
                controlPoint[3] = curPointArr[nexti];
                // Sampling goes from u = 1 down toward 0 in float steps. The points of all
                // segments are collected in order and later joined with straight lines.
                for (float u = 1; u >= 0; u -= stepForSelfCal) {
                    double px = bezier3funcX(u, controlPoint);
                    double py = bezier3funcY(u, controlPoint);
                    Point2D tempP = new Point2D.Double(px, py);
                    curvePoint.add(tempP);
                }
            }

            // The sampled points are joined by straight lines and closed, so at least one vertex
            // is required.
            GeneralPath s = new GeneralPath();
            s.moveTo(curvePoint.get(0).getX(), curvePoint.get(0).getY());
            for (int index = 1; index < curvePoint.size(); index++) {
                s.lineTo(curvePoint.get(index).getX(), curvePoint.get(index).getY());
            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.HorizonalTrapezium) {
            if (curPointArr.length < 4) {
                System.err.println("Trapezium need four point to get shape for drawing.");
            }

            GeneralPath s = new GeneralPath();
            if (curPointArr[0].getY() < curPointArr[2].getY()) {
                //up first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                // With pair 0/1 on top, the larger of its two y values is used and pair 2/3 takes
                // its smaller y. Both edges are flattened toward each other. Example: y 10 and 12
                // give upY 12, and y 50 and 48 give downY 48.
                double upY = curPointArr[0].getY() > curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() > curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                // The quad is drawn as upStart, upEnd, downStart, downEnd. It only stays free of
                // self-crossing when the two edges run in opposite directions. Non-Link components
                // keep the point order they were given.
                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                s.moveTo(upStartX, upY);
                s.lineTo(upEndX, upY);

                s.lineTo(downStartX, downY);
                s.lineTo(downEndX, downY);

            } else {
                //down first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                // Here pair 0/1 is the lower one, so its smaller y is taken and pair 2/3 takes its
                // larger y. The edges are again flattened toward the inside. "up" and "down" name
                // the point pairs, not screen positions.
                double upY = curPointArr[0].getY() < curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() < curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                // When pair 0/1 lies below, the path starts on the edge built from points 2 and 3.
                s.moveTo(downStartX, downY);
                s.lineTo(downEndX, downY);

                s.lineTo(upStartX, upY);
                s.lineTo(upEndX, upY);

            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
            if (curPointArr.length < 4) {
                System.err.println("BrezierRegion need four point to get shape for drawing.");
            }

            GeneralPath s = new GeneralPath();
            if (curPointArr[0].getY() < curPointArr[2].getY()) {
                //up first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                double upY = curPointArr[0].getY() > curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() > curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }

                if (curEle.getDesignatedRotateAngle() != null) {

                    Point2D designatedPoint = ((JIGElement[]) curEle.getInfo())[0].getDesignatedRotatePoint();
                    float designatedAngle = ((JIGElement[]) curEle.getInfo())[0].getDesignatedRotateAngle();

                    // Rotates the up-edge endpoints about the designated point of the first
                    // element in getInfo() using x' = px + (x-px)cos - (y-py)sin and y' = py +
                    // (x-px)sin + (y-py)cos. This is the same convention as
                    // AffineTransform.getRotateInstance, so positive angles turn clockwise on
                    // screen. Example: (10,0) turned 90 degrees about (0,0) becomes (0,10).
                    // getInfo() must hold a JIGElement array with at least one entry.
                    double upStartTmpX = upStartX * Math.cos(Math.toRadians(designatedAngle)) + upY * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getX() - (designatedPoint.getX() * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)));
                    double upEndTmpX = upEndX * Math.cos(Math.toRadians(designatedAngle)) + upY * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getX() - (designatedPoint.getX() * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)));
                    double upStartTmpY = upStartX * Math.sin(Math.toRadians(designatedAngle)) + upY * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() - (designatedPoint.getX() * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getY() * Math.cos(Math.toRadians(designatedAngle)));
                    double upEndTmpY = upEndX * Math.sin(Math.toRadians(designatedAngle)) + upY * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() - (designatedPoint.getX() * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getY() * Math.cos(Math.toRadians(designatedAngle)));

                    upStartX = upStartTmpX;
                    upEndX = upEndTmpX;

                    // Only the up edge is rotated here. The down edge and the curve control
                    // heights are still built from downY.
                    s.moveTo(upStartX, upStartTmpY);
                    s.lineTo(upEndX, upEndTmpY);

                    // Each side is a cubic whose first control shares the x of the start point and
                    // whose second shares the x of the end point, both at the height halfway
                    // between the edges. The sides therefore leave and enter each edge vertically
                    // as an S-curve. Example: upY 0 and downY 100 put both controls at y 50.
                    s.curveTo(upEndX, (upStartTmpY + downY) / 2, downStartX, (upEndTmpY + downY) / 2, downStartX, downY);

                    s.lineTo(downEndX, downY);

                    s.curveTo(downEndX, (upStartTmpY + downY) / 2, upStartX, (upEndTmpY + downY) / 2, upStartX, upStartTmpY);

                } else {
                    s.moveTo(upStartX, upY);
                    s.lineTo(upEndX, upY);

                    // Unrotated case: the same S-shaped side, from the end of the up edge down to
                    // the start of the down edge.
                    s.curveTo(upEndX, (upY + downY) / 2, downStartX, (upY + downY) / 2, downStartX, downY);

                    s.lineTo(downEndX, downY);

                    s.curveTo(downEndX, (upY + downY) / 2, upStartX, (upY + downY) / 2, upStartX, upY);
                }
            } else {
                //down first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                double upY = curPointArr[0].getY() < curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() < curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                s.moveTo(downStartX, downY);
                s.lineTo(downEndX, downY);

                // With the 0/1 pair below, the path starts on the down edge and the sides use the
                // same mid-height controls.
                s.curveTo(downEndX, (upY + downY) / 2, upStartX, (upY + downY) / 2, upStartX, upY);

                s.lineTo(upEndX, upY);

                s.curveTo(upEndX, (upY + downY) / 2, downStartX, (upY + downY) / 2, downStartX, downY);
            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.PolyLine) {

            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            for (int index = 1; index < curPointArr.length; index++) {
                s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
            }
            curShape = s;

        } else if (curEle.getElementType() == JIGConstants.ElementType.Brezier) {
            if (curPointArr.length == 3) {
                curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), curPointArr[1].getX(), curPointArr[1].getY(), curPointArr[2].getX(), curPointArr[2].getY());

            } else if (curPointArr.length == 4) {
                curShape = new CubicCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), curPointArr[1].getX(), curPointArr[1].getY(), curPointArr[2].getX(), curPointArr[2].getY(), curPointArr[3].getX(), curPointArr[3].getY());
            } else if (curPointArr.length == 2) {
                //The two points are the start and end points of bezier. 
                //There are two control points to make the curve smooth.
                double middleY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2;
                curShape = new CubicCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(),
                        curPointArr[0].getX(), middleY, curPointArr[1].getX(), middleY, curPointArr[1].getX(), curPointArr[1].getY());

            } else {
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double middleY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2;
                    Shape inShape = new CubicCurve2D.Double(curPointArr[curI].getX(), curPointArr[curI].getY(),
                            curPointArr[curI].getX(), middleY, curPointArr[curI + 1].getX(), middleY, curPointArr[curI + 1].getX(), curPointArr[curI + 1].getY());
                    gp.append(inShape, false);
                }
                curShape = gp;
            }

        } else if (curEle.getElementType() == JIGConstants.ElementType.Path) {
            // Each character of the element text is one path command, and the points are consumed
            // in order from getPoints(). Upper and lower case are handled alike. H and V take a
            // full point just like L. Z also advances the point index, so the point list needs an
            // entry for every Z. Characters that are not commands consume no points but still
            // become preStep, so a space between C and S makes S fall back to a quadratic.
            char[] stepArr = curEle.getText().toCharArray();
            Point2D[] pointArr = curEle.getPoints();

            int curI = 0;
            GeneralPath gp = new GeneralPath();

            // Without a fill rule the path keeps the GeneralPath default of non-zero winding.
            if (curEle.getFillRule() != null) {
                if (curEle.getFillRule() == JIGConstants.FillRule.EvenOdd) {
                    gp.setWindingRule(GeneralPath.WIND_EVEN_ODD);
                } else {
                    gp.setWindingRule(GeneralPath.WIND_NON_ZERO);
                }

            }

            char preStep = ' ';
            for (int i = 0; i < stepArr.length; i++) {
                char curStep = stepArr[i];

                if (curStep == 'M' || curStep == 'm') {
                    gp.moveTo(pointArr[curI].getX(), pointArr[curI].getY());
                    curI++;
                } else if (curStep == 'L' || curStep == 'l'
                        || curStep == 'H' || curStep == 'h' || curStep == 'V' || curStep == 'v') {
                    gp.lineTo(pointArr[curI].getX(), pointArr[curI].getY());
                    curI++;
                } else if (curStep == 'C' || curStep == 'c') {
                    Point2D firstPoint = pointArr[curI];
                    curI++;
                    Point2D secodingPoint = pointArr[curI];
                    curI++;
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.curveTo(firstPoint.getX(), firstPoint.getY(), secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                } else if (curStep == 'S' || curStep == 's') {
                    if (preStep == 'C' || preStep == 'c' || preStep == 'S' || preStep == 's') {
                        // The first control of the smooth cubic reflects the previous second
                        // control through the previous end point: 2*end - control. Example:
                        // control (4,2) and end (6,4) give (8,6).
                        Point2D firstPoint = new Point2D.Double(2 * pointArr[curI - 1].getX() - pointArr[curI - 2].getX(),
                                2 * pointArr[curI - 1].getY() - pointArr[curI - 2].getY());

                        Point2D secondPoint = pointArr[curI];
                        curI++;
                        Point2D thirdPoint = pointArr[curI];
                        curI++;
                        gp.curveTo(firstPoint.getX(), firstPoint.getY(), secondPoint.getX(), secondPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                    } else {
                        // When S does not follow C or S, its two points form a quadratic with a
                        // single control.
                        Point2D secodingPoint = pointArr[curI];
                        curI++;
                        Point2D thirdPoint = pointArr[curI];
                        curI++;
                        gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                    }
                } else if (curStep == 'Q' || curStep == 'q') {

                    Point2D secodingPoint = pointArr[curI];
                    curI++;
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());

                } else if (curStep == 'T' || curStep == 't') {

                    // T reflects the two points before it in the same way whatever command came
                    // earlier, so it needs at least two points already consumed.
                    Point2D secodingPoint = new Point2D.Double(2 * pointArr[curI - 1].getX() - pointArr[curI - 2].getX(),
                            2 * pointArr[curI - 1].getY() - pointArr[curI - 2].getY());
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                } else if (curStep == 'A' || curStep == 'a') {

                    // An arc takes eight points. p0 is the frame's upper-left corner, and p1 minus
                    // p6 gives the width and height. p2 and p3.x hold angles stored as offset p6
                    // and scale p5 - p6. p4 is the rotation centre.
                    Point2D p0 = pointArr[curI++];

                    Point2D p1 = pointArr[curI++];

                    Point2D p2 = pointArr[curI++];

                    Point2D p3 = pointArr[curI++];

                    Point2D p4 = pointArr[curI++];

                    Point2D p5 = pointArr[curI++];

                    Point2D p6 = pointArr[curI++];

                    Point2D p7 = pointArr[curI++];

                    //Arc values are stored as points offset by p6 and scaled by p5 - p6.
                    double xStep = p6.getX();
                    double yStep = p6.getY();
                    double xScaleFactor = p5.getX() - p6.getX();
                    double yScaleFactor = p5.getY() - p6.getY();

                    Arc2D.Double arc = new Arc2D.Double();
                    arc.x = p0.getX();
                    arc.y = p0.getY();
                    arc.width = p1.getX() - p6.getX();
                    arc.height = p1.getY() - p6.getY();
                    // Example: p6 (100,100) and p5 (101,101) give a scale of 1, so p2 (130,190)
                    // decodes to start 30 and extent 90 degrees. p5 must differ from p6 in both
                    // coordinates, or the division gives infinite or NaN angles.
                    arc.start = (p2.getX() - xStep) / xScaleFactor;
                    arc.extent = (p2.getY() - yStep) / yScaleFactor;

                    AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians((p3.getX() - xStep) / xScaleFactor), p4.getX(), p4.getY());
                    Shape s = t.createTransformedShape(arc);
                    // Appending with connect true joins the current point to the start of the arc
                    // with a straight line.
                    gp.append(s, true);

                } else if (curStep == 'Z' || curStep == 'z') {
                    gp.closePath();
                    curI++;
                }
                preStep = curStep;
            }
            curShape = gp;

        } else if (curEle.getElementType() == JIGConstants.ElementType.VerticalTruningLink) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // Elbow that goes vertically first, then horizontally. Example: (0,0) and (10,20) run
            // to (0,20) and then to (10,20).
            s.lineTo(curPointArr[0].getX(), curPointArr[1].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.HorizonTruningLink) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // Elbow that goes horizontally first, then vertically.
            s.lineTo(curPointArr[1].getX(), curPointArr[0].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RightRectLink) {
            // The offset to the right equals the vertical distance between the points. Example:
            // (0,0) and (0,30) draw (30,0) to (30,30) to (0,30).
            double bubbleWidth = Math.abs(curPointArr[1].getY() - curPointArr[0].getY());

            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            s.moveTo(curPointArr[0].getX() + bubbleWidth, curPointArr[0].getY());
            s.lineTo(curPointArr[1].getX() + bubbleWidth, curPointArr[1].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RightBubbleLink) {
            double bubbleWidth = Math.abs(curPointArr[1].getY() - curPointArr[0].getY());
            double middleY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2;
            // The control point lies right of point 0 by the vertical distance, at mid height.
            // Example: (0,0) and (0,40) put the control at (40,20), so the curve reaches x 20 at
            // its middle.
            curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(),
                    curPointArr[0].getX() + bubbleWidth, middleY, curPointArr[1].getX(), curPointArr[1].getY());
        } else if (curEle.getElementType() == JIGConstants.ElementType.Rectangle
                || curEle.getComponentType() == JIGConstants.ComponentType.Panel) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            // Adding 1 and later subtracting 1 cancel, so the rectangle spans exactly from corner
            // to corner. Example: (10,20) and (4,5) give x 4, y 5, width 6 and height 15.
            double width = maxX - minX + 1;
            double height = maxY - minY + 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            curShape = new Rectangle2D.Double(minX, minY, width - 1, height - 1);

        } else if (curEle.getElementType() == JIGConstants.ElementType.TopLeftTriangle
                || curEle.getElementType() == JIGConstants.ElementType.TopRightTriangle
                || curEle.getElementType() == JIGConstants.ElementType.BottomLeftTriangle
                || curEle.getElementType() == JIGConstants.ElementType.BottomRightTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX + 1;
            double height = maxY - minY + 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath gp = new GeneralPath();
            // Each variant is a right triangle in the box with its right angle at the corner its
            // name gives.
            if (curEle.getElementType() == JIGConstants.ElementType.TopLeftTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(maxX, minY);
                gp.lineTo(minX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.TopRightTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(maxX, minY);
                gp.lineTo(maxX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.BottomLeftTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(minX, maxY);
                gp.lineTo(maxX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.BottomRightTriangle) {
                gp.moveTo(maxX, minY);
                gp.lineTo(maxX, maxY);
                gp.lineTo(minX, maxY);
                gp.closePath();
            } else {
                curShape = new Rectangle2D.Double(minX, minY, width - 1, height - 1);
            }
            curShape = gp;

        } else if (curEle.getElementType() == JIGConstants.ElementType.TowardEastRect) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            // Unlike Rectangle, this box shrinks by one before the clamp to at least 1.
            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            // The pointed end takes a tenth of the width, capped at 50. Example: a width of 200
            // gives 20, and 1000 gives 50.
            double triangleLen = width / 10.0;
            if (triangleLen > 50) {
                triangleLen = 50.0;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, minY);
            s.lineTo(maxX - triangleLen, minY);
            s.lineTo(maxX, (minY + maxY) / 2.0);
            s.lineTo(maxX - triangleLen, maxY);
            s.lineTo(minX, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.TowardWestRect) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            double triangleLen = width / 10.0;
            if (triangleLen > 50) {
                triangleLen = 50.0;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, (minY + maxY) / 2.0);
            s.lineTo(minX + triangleLen, minY);
            s.lineTo(maxX, minY);
            s.lineTo(maxX, maxY);
            s.lineTo(minX + triangleLen, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardSouth
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardNorth
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardEast
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardWest) {
            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double controlX = curPointArr[2].getX();
            double controlY = curPointArr[2].getY();

            // The control point is clamped into the box first, so the shaft and head never reach
            // outside it.
            if (controlX > maxX) {
                controlX = maxX;
            }
            if (controlX < minX) {
                controlX = minX;
            }
            if (controlY > maxY) {
                controlY = maxY;
            }
            if (controlY < minY) {
                controlY = minY;
            }

            if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardSouth) {

                double arrowX = (minX + maxX) / 2;
                double arrowY = maxY;

                // Half the width of the shaft is the control point's distance to the nearer side.
                // Example: x from 0 to 100 with control x 30 gives a shaft from 30 to 70. A
                // control at the centre gives a zero-width shaft. controlY is where the head
                // starts.
                double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX + halfArrowWidth, minY);
                s.lineTo(maxX - halfArrowWidth, minY);
                s.lineTo(maxX - halfArrowWidth, controlY);
                s.lineTo(maxX, controlY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(minX, controlY);
                s.lineTo(minX + halfArrowWidth, controlY);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardNorth) {
                double arrowX = (minX + maxX) / 2;
                double arrowY = minY;

                double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX + halfArrowWidth, maxY);
                s.lineTo(maxX - halfArrowWidth, maxY);
                s.lineTo(maxX - halfArrowWidth, controlY);
                s.lineTo(maxX, controlY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(minX, controlY);
                s.lineTo(minX + halfArrowWidth, controlY);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardWest) {

                double arrowX = minX;
                double arrowY = (minY + maxY) / 2;

                // For the sideways arrows, controlY sets the shaft thickness and controlX is where
                // the head starts.
                double halfArrowWidth = Math.min(controlY - minY, maxY - controlY);

                GeneralPath s = new GeneralPath();
                s.moveTo(maxX, minY + halfArrowWidth);
                s.lineTo(maxX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(controlX, minY);
                s.lineTo(controlX, minY + halfArrowWidth);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardEast) {
                double arrowX = maxX;
                double arrowY = (minY + maxY) / 2;

                double halfArrowWidth = Math.min(controlY - minY, maxY - controlY);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX, minY + halfArrowWidth);
                s.lineTo(minX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(controlX, minY);
                s.lineTo(controlX, minY + halfArrowWidth);
                s.closePath();
                curShape = s;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.DonwTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, minY);
            s.lineTo(maxX, minY);
            // The apex sits at the bottom centre of the box.
            s.lineTo((minX + maxX) / 2D, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.UpTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, maxY);
            s.lineTo(maxX, maxY);
            // The apex sits at the top centre of the box.
            s.lineTo((minX + maxX) / 2D, minY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.Triangle
                || curEle.getElementType() == JIGConstants.ElementType.TriangleNoPolar) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
            s.lineTo(curEle.getPoints()[1].getX(), curEle.getPoints()[1].getY());
            s.lineTo(curEle.getPoints()[2].getX(), curEle.getPoints()[2].getY());
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RoundRectangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            // The corner arc size is a fifth of the shorter side, but at least 10. Example: a 100
            // by 40 box gives 99 by 39, so 7.8 is raised to 10.
            double roundLen;
            if (width < height) {
                roundLen = width / 5.0;
            } else {
                roundLen = height / 5.0;
            }
            if (roundLen < 10.0) {
                roundLen = 10;
            }
            curShape = new RoundRectangle2D.Double(minX, minY, width, height, roundLen, roundLen);
        } else if (curEle.getElementType() == JIGConstants.ElementType.Circle) {

            if (curPointArr.length == 2) {
                double centerX = (curPointArr[0].getX() + curPointArr[1].getX()) / 2.0;
                double centerY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2.0;
                // The two points are the ends of a diameter. Example: (0,0) and (6,8) give D 10,
                // centre (3,4) and frame (-2,-1,10,10).
                double D = Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[1].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[1].getY(), 2.0));

                double d = D / 2.0;
                double startX = centerX - d;
                double srartY = centerY - d;
                curShape = new Ellipse2D.Double(startX, srartY, D, D);
            } else {
                // Each consecutive pair is one circle, all in one path, and a trailing odd point
                // is ignored.
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double centerX = (curPointArr[curI].getX() + curPointArr[curI + 1].getX()) / 2.0;
                    double centerY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2.0;
                    double D = Math.sqrt(Math.pow(curPointArr[curI].getX() - curPointArr[curI + 1].getX(), 2.0) + Math.pow(curPointArr[curI].getY() - curPointArr[curI + 1].getY(), 2.0));

                    double d = D / 2.0;
                    double startX = centerX - d;
                    double srartY = centerY - d;
                    Shape inShape = new Ellipse2D.Double(startX, srartY, D, D);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Point) {
            if (curPointArr.length == 2) {
                double centerX = (curPointArr[0].getX() + curPointArr[1].getX()) / 2.0;
                double centerY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2.0;
                double D = Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[1].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[1].getY(), 2.0));
                // The diameter is at least 2, so a pair of equal points still shows a dot.
                if (D < 2) {
                    D = 2;
                }
                double d = D / 2.0;
                double startX = centerX - d;
                double srartY = centerY - d;
                curShape = new Ellipse2D.Double(startX, srartY, D, D);
            } else {
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double centerX = (curPointArr[curI].getX() + curPointArr[curI + 1].getX()) / 2.0;
                    double centerY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2.0;
                    double D = Math.sqrt(Math.pow(curPointArr[curI].getX() - curPointArr[curI + 1].getX(), 2.0) + Math.pow(curPointArr[curI].getY() - curPointArr[curI + 1].getY(), 2.0));
                    if (D < 2) {
                        D = 2;
                    }
                    double d = D / 2.0;
                    double startX = centerX - d;
                    double srartY = centerY - d;
                    Shape inShape = new Ellipse2D.Double(startX, srartY, D, D);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Arc) {

            if (curPointArr.length < 3) {
                System.err.println("Warning: Missing Point Pos for Arc");
            } else {
                // Point 2 is the centre, and the radius is the larger of its distances to points 0
                // and 1, so both points lie on or inside the circle.
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[2].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[2].getY(), 2.0)));
                double startX = curPointArr[2].getX() - d;
                double startY = curPointArr[2].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                // The y difference is taken as centre minus point, which flips screen y so the
                // angles run counterclockwise on screen as Arc2D expects. The arc sweeps
                // counterclockwise from point 1's angle to point 0's. Example: angles 30 and 300
                // give -270, wrapped to an extent of 90.
                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                }
                // Equal angles leave the extent at 0, so the arc is empty.
                curShape = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Pie) {

            if (curPointArr.length < 3) {
                System.err.println("Warning: Missing Point Pos for Arcj");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[2].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[2].getY(), 2.0)));
                double startX = curPointArr[2].getX() - d;
                double startY = curPointArr[2].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                }
                curShape = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Ring) {

            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[4].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[4].getY(), 2.0)));
                double startX = curPointArr[4].getX() - d;
                double startY = curPointArr[4].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[1].getY());
                // Unlike Arc and Pie, equal angles become a full 360-degree ring, but only when
                // angleOne is above 0. Both at angle 0 keep an extent of 0.
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                // Points 2 and 3 give the radius and angles of the second circle, and point 4 is
                // the common centre.
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[4].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[4].getY(), 2.0)));
                double instartX = curPointArr[4].getX() - ind;
                double instartY = curPointArr[4].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                // The larger circle minus the smaller one gives the band, which is then cut to the
                // larger circle's pie, so only the larger circle's angles bound the sector.
                if (d > ind) {

                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    Shape bigCircle = new Ellipse2D.Double(startX, startY, width, height);
                    Area outArea = new Area(bigCircle);
                    outArea.subtract(new Area(inCircle));

                    outArea.intersect(new Area(outPie));
                    curShape = outArea;
                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle, java.awt.geom.Arc2D.PIE);
                    Shape bigCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    Area outArea = new Area(bigCircle);
                    outArea.subtract(new Area(outCircle));
                    outArea.intersect(new Area(inoutPie));
                    curShape = outArea;
                }
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowClockwise) {

            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                // Same layout as Ring, except points 4 to 6 form the arrow head triangle and point
                // 7 is the centre.
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[7].getY(), 2.0)));
                double startX = curPointArr[7].getX() - d;
                double startY = curPointArr[7].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[7].getY(), 2.0)));
                double instartX = curPointArr[7].getX() - ind;
                double instartY = curPointArr[7].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                Area mergedArea = null;
                if (d > ind) {

                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    mergedArea = new Area(outPie);
                    mergedArea.subtract(new Area(inCircle));

                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle, java.awt.geom.Arc2D.PIE);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    mergedArea = new Area(inoutPie);
                    mergedArea.subtract(new Area(outCircle));
                }
                GeneralPath gp = new GeneralPath();
                gp.moveTo(curPointArr[4].getX(), curPointArr[4].getY());
                gp.lineTo(curPointArr[5].getX(), curPointArr[5].getY());
                gp.lineTo(curPointArr[6].getX(), curPointArr[6].getY());
                gp.closePath();
                // Appended without connecting, the head triangle and the band stay separate
                // subpaths of one shape.
                gp.append(mergedArea, false);
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowAntiClockwise) {
            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[7].getY(), 2.0)));
                double startX = curPointArr[7].getX() - d;
                double startY = curPointArr[7].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[7].getY(), 2.0)));
                double instartX = curPointArr[7].getX() - ind;
                double instartY = curPointArr[7].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                Area mergedArea = null;
                if (d > ind) {

                    // Unlike the clockwise variant, the sweep runs 0.1 degrees past point 0's
                    // angle (or point 2's in the other branch).
                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle + 0.1, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    mergedArea = new Area(outPie);
                    mergedArea.subtract(new Area(inCircle));

                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle + 0.1, java.awt.geom.Arc2D.PIE);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    mergedArea = new Area(inoutPie);
                    mergedArea.subtract(new Area(outCircle));

                }
                GeneralPath gp = new GeneralPath();
                gp.moveTo(curPointArr[4].getX(), curPointArr[4].getY());
                gp.lineTo(curPointArr[5].getX(), curPointArr[5].getY());
                gp.lineTo(curPointArr[6].getX(), curPointArr[6].getY());
                gp.closePath();
                gp.append(mergedArea, false);
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayOutLink) {

            // The panel id must map to a sub panel in subPanelMap, and its points give the
            // bounding box whose centre the arc turns around.
            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double minR;
            if (d1 > d2) {
                linkingAngle = angleOne;
                minR = d2;
            } else {
                linkingAngle = angleTwo;
                minR = d1;
            }
            // A zero radius is replaced by 1e-9, so tranP lies a hair off the centre in the
            // linking direction and its angle below is still that direction.
            if (minR == 0D) {
                minR = 1e-9;
            }

            // tranP sits at the radius of the nearer endpoint, along the direction of the farther
            // one. When point 0 is nearer, the link arcs around the centre at point 0's radius to
            // tranP and then runs straight out along the ray to point 1.
            Point2D tranP = new Point2D.Double(midX + minR * Math.cos(linkingAngle), midY - minR * Math.sin(linkingAngle));

            GeneralPath gp = new GeneralPath();
            double d = Math.max(
                    Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            gp.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // The extent is brought into -180..180 so the arc takes the shorter way round.
            // Example: 270 becomes an arc starting at inAngleOne with extent 90, which ends at
            // inAngleTwo + 360, the same direction as inAngleTwo.
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            gp.append(curArc2D, false);
            gp.moveTo(tranP.getX(), tranP.getY());
            gp.lineTo(curPointArr[1].getX(), curPointArr[1].getY());

            curShape = gp;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayClockwiseOutLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double maxR;
            if (d1 > d2) {
                linkingAngle = angleTwo;
                maxR = d1;
            } else {
                linkingAngle = angleOne;
                maxR = d2;
            }
            if (maxR == 0D) {
                maxR = 1e-9;
            }

            // Unlike the plain out-link, tranP is placed at the radius of the farther endpoint,
            // along the direction of the nearer one. The arc runs around point 1 and the straight
            // part goes to point 0.
            Point2D tranP = new Point2D.Double(midX + maxR * Math.cos(linkingAngle), midY - maxR * Math.sin(linkingAngle));

            double d = Math.max(
                    Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            GeneralPath gp = new GeneralPath();
            gp.moveTo(curPointArr[1].getX(), curPointArr[1].getY());
            gp.append(curArc2D, false);

            gp.moveTo(tranP.getX(), tranP.getY());
            gp.lineTo(curPointArr[0].getX(), curPointArr[0].getY());

            curShape = gp;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayClockwiseInLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double minR;
            if (d1 > d2) {
                linkingAngle = angleOne;
                minR = d2;
            } else {
                linkingAngle = angleTwo;
                minR = d1;
            }
            if (minR == 0D) {
                minR = 1e-9;
            }

            Point2D tranP = new Point2D.Double(midX + minR * Math.cos(linkingAngle), midY - minR * Math.sin(linkingAngle));

            // The arc radius is the smaller of the two distances here. The path below starts at
            // point 1 or point 0 depending on which endpoint is farther.
            double d = Math.min(
                    Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            GeneralPath gp = new GeneralPath();
            if (d1 > d2) {
                gp.moveTo(curPointArr[1].getX(), curPointArr[1].getY());
                gp.append(curArc2D, false);

                gp.moveTo(tranP.getX(), tranP.getY());
                gp.lineTo(curPointArr[0].getX(), curPointArr[0].getY());

                curShape = gp;
            } else {
                gp.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
                gp.append(curArc2D, false);

                gp.moveTo(tranP.getX(), tranP.getY());
                gp.lineTo(curPointArr[1].getX(), curPointArr[1].getY());

                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            // With an even count above two, each consecutive pair becomes its own quadratic pulled
            // toward the sub panel centre (four points give two curves). Any other count uses only
            // the first two points.
            if (curPointArr.length > 2 && curPointArr.length % 2 == 0) {
                //curve
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI < curPointArr.length; curI += 2) {
                    gp.moveTo(curPointArr[curI].getX(), curPointArr[curI].getY());
                    gp.quadTo(midX, midY, curPointArr[curI + 1].getX(), curPointArr[curI + 1].getY());
                }
                curShape = gp;
            } else {
                curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), midX, midY, curPointArr[1].getX(), curPointArr[1].getY());
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArcRegion) {

            if (curPointArr.length < 5) {

                System.err.println("Warning: Missing Point Pos for ArcRegion\nReplace it with Polygon.");

                GeneralPath s = new GeneralPath();
                s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
                for (int index = 1; index < curPointArr.length; index++) {
                    s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
                }
                s.closePath();
                curShape = s;

            } else {
                GeneralPath allPath = new GeneralPath();
                // Points come in groups of five: 0 and 1 lie on one arc, 2 and 3 on another, and 4
                // is the shared centre. The point count must be a multiple of five, since every
                // group reads five entries.
                for (int curI = 0; curI < curPointArr.length; curI += 5) {
                    Point2D[] curIterPointArr = new Point2D[5];
                    for (int curJ = 0; curJ < 5; curJ++) {
                        curIterPointArr[curJ] = curPointArr[curI + curJ];
                    }

                    GeneralPath gp = new GeneralPath();
                    Point2D endPoint = curIterPointArr[0];
                    gp.moveTo(curIterPointArr[0].getX(), curIterPointArr[0].getY());

                    //1 0 center arc
                    Point2D centerPoint = curIterPointArr[4];
                    Point2D startArcPoint = curIterPointArr[0];
                    Point2D endArcPoint = curIterPointArr[1];

                    Shape curArc = getArc(startArcPoint, centerPoint, endArcPoint);
                    gp.append(curArc, true);

                    //1 to 2, quadCurve
                    gp.quadTo(curIterPointArr[4].getX(), curIterPointArr[4].getY(), curIterPointArr[2].getX(), curIterPointArr[2].getY());

                    //2 3
                    Point2D centerPoint1 = curIterPointArr[4];
                    Point2D startArcPoint1 = curIterPointArr[2];
                    Point2D endArcPoint1 = curIterPointArr[3];

                    Shape curArc1 = getArc(startArcPoint1, centerPoint1, endArcPoint1);
                    gp.append(curArc1, true);

                    //3 to 0
                    gp.quadTo(curIterPointArr[4].getX(), curIterPointArr[4].getY(), endPoint.getX(), endPoint.getY());
                    gp.closePath();

                    allPath.append(gp, false);
                }
                curShape = allPath;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Eclipse) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }
            // The width and height are one less than the box spans.
            curShape = new Ellipse2D.Double(minX, minY, maxX - minX - 1, maxY - minY - 1);
        } else if (curEle.getElementType() == JIGConstants.ElementType.Image) {
            try {
                String imagePath = curEle.getText();
                BufferedImage img = ImageIO.read(new File(imagePath));

                int height = img.getHeight();
                int width = img.getWidth();

                double ratio = (double) height / (double) width;
                double curWidth = curEle.getPoints()[1].getX() - curEle.getPoints()[0].getX();
                double curHeight = curEle.getPoints()[1].getY() - curEle.getPoints()[0].getY();
                // Fits the image's aspect ratio inside the box anchored at its top-left corner.
                // Example: a 200 by 100 image in a 300 by 300 box gives 300 by 150.
                if (curWidth * ratio > curHeight) {
                    curWidth = curHeight / ratio;
                } else {
                    curHeight = curWidth * ratio;
                }
                double minX = curPointArr[0].getX();
                double maxX = curPointArr[1].getX();
                double minY = curPointArr[0].getY();
                double maxY = curPointArr[1].getY();

                if (curPointArr[0].getX() > curPointArr[1].getX()) {
                    minX = curPointArr[1].getX();
                    maxX = curPointArr[0].getX();
                }
                if (curPointArr[0].getY() > curPointArr[1].getY()) {
                    minY = curPointArr[1].getY();
                    maxY = curPointArr[0].getY();
                }
                curShape = new Rectangle2D.Double(minX, minY, curWidth, curHeight);
            } catch (IOException ex) {
                // On a read failure the error is logged and no shape is built.
                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Text
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut
                || curEle.getElementType() == JIGConstants.ElementType.TextTangent
                || curEle.getElementType() == JIGConstants.ElementType.TextRayIn
                || curEle.getElementType() == JIGConstants.ElementType.TextRayOut) {

            if (curEle.getFont() == null) {
                curEle.setFont(defaultFont);
            }

            double minX = curEle.getPoints()[0].getX();
            double minY = curEle.getPoints()[0].getY();

            String curText = curEle.getText();

            if (curText.isEmpty()) {
                // TextLayout throws on an empty string, so the caret height is measured from "|"
                // instead and drawn upward from the baseline point.
                TextLayout v = new TextLayout("|", curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());
                double curHeight = v.getOutline(new AffineTransform()).getBounds2D().getHeight();
                curShape = new Line2D.Double(minX, minY, minX, minY - curHeight);
            } else {
                //Spaces are replaced by '-' before the outline is measured.
                TextLayout v = new TextLayout(curText.replace(' ', '-'), curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());

                AffineTransform affineTransform = new AffineTransform();
                curShape = v.getOutline(affineTransform);

                affineTransform.setToTranslation(minX, minY);
                curShape = affineTransform.createTransformedShape(curShape);
                // Point 0 is the left end of the baseline, and the result is the outline's
                // bounding rectangle.
                curShape = curShape.getBounds2D();
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.TextShape) {
            if (curEle.getFont() == null) {
                curEle.setFont(defaultFont);
            }

            double minX = curEle.getPoints()[0].getX();
            double maxX = curEle.getPoints()[1].getX();
            double minY = curEle.getPoints()[0].getY();
            double maxY = curEle.getPoints()[1].getY();
            if (minX > maxX) {
                double tmpX = minX;
                minX = maxX;
                maxX = tmpX;
            }
            if (minY > maxY) {
                double tmpY = minY;
                minY = maxY;
                maxY = tmpY;
            }
            double finalWidth = maxX - minX;
            double finalHeight = maxY - minY;

            TextLayout v = new TextLayout(curEle.getText(), curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());

            AffineTransform affineTransform = new AffineTransform();
            curShape = v.getOutline(affineTransform);

            //Scale the outline to the target box, then move it to the box corner.
            Rectangle2D curBound = curShape.getBounds2D();
            double xStep = curBound.getMinX();
            double yStep = curBound.getMaxY();

            // Stretches the outline to fill the box, so the text needs glyphs with nonzero width
            // and height or the scale divides by zero.
            affineTransform.scale(finalWidth / curBound.getWidth(), finalHeight / curBound.getHeight());
            curShape = affineTransform.createTransformedShape(curShape);

            // After scaling, this moves the outline's left edge to minX and its bottom to maxY: x'
            // = minX + (x - xStep) * sx.
            affineTransform.setToTranslation(minX - xStep * finalWidth / curBound.getWidth(), maxY - yStep * finalHeight / curBound.getHeight());
            curShape = affineTransform.createTransformedShape(curShape);
        }
        // Links skip both transform steps and the designated rotation, so their shape stays
        // exactly on their points.
        if (curEle.getComponentType() != JIGConstants.ComponentType.Link) {
            // isRotateBeforeMove decides the order. Moving first shifts by the unrotated bounds,
            // while rotating first uses the rotated bounds for both the pivot and the shift size.
            if (!curEle.isRotateBeforeMove()) {
                if (translate) {
                    if (curEle.getRelativePosArr() != null) {
                        Float[] anchorArr = curEle.getRelativePosArr();

                        // The shift is a fraction of the shape's own size. Example: bounds 80 by
                        // 20 with anchors (-0.5,-1) move the shape by (-40,-20).
                        AffineTransform transform = AffineTransform.getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0], curShape.getBounds2D().getHeight() * anchorArr[1]);
                        curShape = transform.createTransformedShape(curShape);
                    }
                }
                if (rotate) {
                    if (curEle.getAngle() != null) {
                        AffineTransform transform = null;
                        // The pivot is a corner or edge midpoint of the current bounds, and a null
                        // or Center anchor turns around the centre. Positive angles turn clockwise
                        // on screen because y grows downward.
                        if (curEle.getRotateAnchorMode() != null
                                && curEle.getRotateAnchorMode() != JIGConstants.Anchor.Center) {
                            if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                            }
                        } else {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                        }

                        curShape = transform.createTransformedShape(curShape);
                    }
                }
            } else {

                if (rotate) {
                    if (curEle.getAngle() != null) {
                        AffineTransform transform = null;
                        if (curEle.getRotateAnchorMode() != null
                                && curEle.getRotateAnchorMode() != JIGConstants.Anchor.Center) {
                            if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                            }
                        } else {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                        }

                        curShape = transform.createTransformedShape(curShape);

                    }
                }

                if (translate) {
                    if (curEle.getRelativePosArr() != null) {
                        Float[] anchorArr = curEle.getRelativePosArr();

                        AffineTransform transform = AffineTransform.getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0], curShape.getBounds2D().getHeight() * anchorArr[1]);
                        curShape = transform.createTransformedShape(curShape);
                    }
                }
            }
            // The designated rotation is applied last, whatever the rotate and translate flags
            // say.
            if (curEle.getDesignatedRotatePoint() != null) {
                if (curEle.getDesignatedRotateAngle() != null) {
                    AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getDesignatedRotateAngle()),
                            curEle.getDesignatedRotatePoint().getX(), curEle.getDesignatedRotatePoint().getY());
                    curShape = transform.createTransformedShape(curShape);
                }
            }
        }

        JIGConstants.Anchor lpam = curEle.getLinkPointAnchorMode();

        // This writes into the element's own link point, so callers see it change as a side
        // effect. It runs for Links as well.
        if (curEle.getLinkPoint() != null) {
            if (lpam != null
                    && lpam != JIGConstants.Anchor.Center) {
                if (lpam == JIGConstants.Anchor.DownLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.UpLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.DownRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.UpRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.MidLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                } else if (lpam == JIGConstants.Anchor.MidRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                } else if (lpam == JIGConstants.Anchor.MidDown) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.MidUp) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.FirstPoint) {
                    // FirstPoint takes the raw first point and ignores every transform applied
                    // above.
                    curEle.getLinkPoint().setLocation(curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                }

            } else {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
            }
        }
        return curShape;
    }

    Color shadowColor = new Color(242,33,5);
    
    /**
     * Builds an open arc on the square centered on centerPoint, using the larger of the two radii.
     */
    private Shape getArc(Point2D startArcPoint,Point2D centerPoint, Point2D endArcPoint) {        
        double radius = Math.max(Math.sqrt(Math.pow(startArcPoint.getX() - centerPoint.getX(), 2) + Math.pow(startArcPoint.getY() - centerPoint.getY(), 2)),
                Math.sqrt(Math.pow(endArcPoint.getX() - centerPoint.getX(), 2) + Math.pow(endArcPoint.getY() - centerPoint.getY(), 2)));//取半径最大者，避免deltY与deltX都为0的情况
        double startX = centerPoint.getX() - radius;
        double startY = centerPoint.getY() - radius;
        double width = 2 * radius;
        double height = 2 * radius;
        // Screen y grows downward while Arc2D angles run counterclockwise, so the y differences
        // are taken as center minus point.
        double angleOne = CalcUtils.getAngle(startArcPoint.getX() - centerPoint.getX(), centerPoint.getY() - startArcPoint.getY());
        double angleTwo = CalcUtils.getAngle(endArcPoint.getX() - centerPoint.getX(), centerPoint.getY() - endArcPoint.getY());
        // The extent is the signed difference of the two angles, so the arc runs from the start
        // point toward the end point in whichever direction that sign gives.
        Shape curArc = new Arc2D.Double(startX, startY, width, height, angleOne, angleTwo - angleOne,
                Arc2D.OPEN);
        return curArc;
    }
    
    private Font scaleFont(String text, Rectangle rect, Graphics g) {
        Font font = g.getFont();
        int width = g.getFontMetrics(font).stringWidth(text);
        // The size is scaled so the text width matches rect.width: text 100 px wide at 12pt in a
        // 200 px rect gives 24pt. Height is not considered, and empty text measures 0 wide, which
        // makes the size infinite.
        float fontSize = ((float) rect.width / width)*g.getFont().getSize();
        return g.getFont().deriveFont(fontSize);
    }
    /**
     * Intersects the shapes of every element along the clip chain, starting from curEle's clip
     * element; curEle's own shape is left out. The caller must check that getClipEle() is
     * non-null, and the chain must end in an element whose clip element is null.
     */
    private Area getClipArea(JIGElement curEle,Graphics2D grphcs){
        Shape clipShape = getShape(curEle.getClipEle(),grphcs);
        Area area = new Area(clipShape);
        curEle = curEle.getClipEle();
        while(curEle.getClipEle()!=null){
            area.intersect(new Area(getShape(curEle.getClipEle(),grphcs)));
            curEle = curEle.getClipEle();
        }
        return area;
    }

    private void plot(JIGElement curEle,Graphics2D grphcs) {  
        // Saved so the clip set for this element can be put back afterwards.
        Shape defaultClip=grphcs.getClip();
        
        if(curEle.getClipEle()!=null){
            
            Shape clipShape = getClipArea(curEle,grphcs);
            grphcs.setClip(clipShape);
        }
        // Links and link regions keep their stored angle. Only other components get it recomputed
        // while a handle is selected.
        if (curEle.getComponentType() == JIGConstants.ComponentType.Link 
                || curEle.getComponentType() == JIGConstants.ComponentType.LinkRegion) {                        
        }else{
            // While an angle point is dragged, the angle follows that point's position relative to
            // the center of the element's bounds.
            if (curEle.getAnglePoint() != null && selectedEle != null && selectedEle.getComponentType()== JIGConstants.ComponentType.AnglePoint) {
                Rectangle2D bound2D = getShape(curEle, (Graphics2D) getGraphics()).getBounds2D();
                curEle.setAngle((float)CalcUtils.getAngle(curEle.getAnglePoint().getX() - bound2D.getCenterX(),
                        curEle.getAnglePoint().getY() - bound2D.getCenterY()));
            }else if(selectedEle != null&&selectedEle.getComponentType()== JIGConstants.ComponentType.AnchorPoint){//当调相对位置时        
                refreshAnglePoint(curEle);                        
            }
        }
        //绘制文字
        if (curEle.getElementType() == JIGConstants.ElementType.Text 
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut 
                || curEle.getElementType() == JIGConstants.ElementType.TextTangent
                || curEle.getElementType() == JIGConstants.ElementType.TextRayOut 
                || curEle.getElementType() == JIGConstants.ElementType.TextRayIn 
        ) {
            
            // getText() must be non-null here. Empty text gets no background.
            if (curEle.getFillColor() != null&& !(curEle.getText().isEmpty())) {
                Shape curShape = getShape(curEle,grphcs);               
                if (curEle.getFillAlpha() == null) {
                    Color defaultColor = grphcs.getColor();
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                } else {
                    Composite defaultCom = grphcs.getComposite();
                    grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, curEle.getFillAlpha()));
                    Color defaultColor = grphcs.getColor();
                    grphcs.setColor(curEle.getFillColor());
                    // The translucent background fills the integer bounding rectangle of the
                    // shape, while the opaque one fills the shape itself.
                    grphcs.fill(curShape.getBounds());
                    grphcs.setColor(defaultColor);
                    grphcs.setComposite(defaultCom);
                }
            }
            if (curEle.getDrawColor() != null) {
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                Font defaultFont = grphcs.getFont();                
                grphcs.setFont(curEle.getFont());
                Stroke defaultStoke = grphcs.getStroke();
                // A missing or zero stroke keeps whatever stroke the graphics already has.
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Shape curShape;
                if (curEle.isRotateBeforeMove()==false) {
                    curShape = getShape(curEle,grphcs,false,false);
                }else{
                    curShape = getShape(curEle,grphcs,true,false);
                }
                Rectangle2D curBound = curShape.getBounds2D();
                double xStep=0,yStep=0;
                // The offset is a fraction of the text bounds: [0.5, -1] on an 80x20 box gives
                // xStep 40 and yStep -20.
                if(curEle.getRelativePosArr()!=null){//当用户指定了与锚点的相对位置时
                    double width = curBound.getWidth();
                    double height = curBound.getHeight();
                    xStep = curEle.getRelativePosArr()[0] * width;
                    yStep = curEle.getRelativePosArr()[1] * height;
                }     
                // With an angle, the relative offset is applied as a translate before the rotation
                // and removed by the opposite translate after it. Both use the bounds of the same
                // curShape, so they cancel exactly.
                if (curEle.getAngle() != null) {  
                    if (curEle.getRelativePosArr()!=null) {//当用户指定了与锚点的相对位置时
                        Float[] anchorArr = curEle.getRelativePosArr();
                        grphcs.translate(curShape.getBounds2D().getWidth() *anchorArr[0],curShape.getBounds2D().getHeight() * anchorArr[1]);
                    }                  
                    Rectangle2D textOriBound = curBound; 
                    // drawString takes the baseline as y, so the text box runs from y minus its
                    // height up to y; each pivot below is worked out from that box, and Center
                    // turns about (x + w/2, y - h/2).
                    if (curEle.getRotateAnchorMode() == null || curEle.getRotateAnchorMode() == JIGConstants.Anchor.Center) {
                        // Every rotate is paired with the opposite rotate about the same pivot
                        // after the string is drawn, so later elements get the original transform
                        // back. Change both calls of a pair together.
                        grphcs.rotate(Math.toRadians(curEle.getAngle()),
                            curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2,
                            curEle.getPoints()[0].getY() - textOriBound.getHeight() / 2);
                        grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                        grphcs.rotate(Math.toRadians(-curEle.getAngle()),
                            curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2,
                            curEle.getPoints()[0].getY() - textOriBound.getHeight() / 2);
                        
                    }else{
                        if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight()/2);
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2, curEle.getPoints()[0].getY() );
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth() / 2, curEle.getPoints()[0].getY() );
                        }else if(curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight){
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() - textOriBound.getHeight());
                        }else{//down right为默认
                            grphcs.rotate(Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() );
                            grphcs.drawString(curEle.getText(), (float) curEle.getPoints()[0].getX(), (float) curEle.getPoints()[0].getY());
                            grphcs.rotate(-Math.toRadians(curEle.getAngle()),
                                curEle.getPoints()[0].getX() + textOriBound.getWidth(), curEle.getPoints()[0].getY() );
                        }
                    } 
                    if(curEle.getRelativePosArr()!=null){
                        Float[] anchorArr = curEle.getRelativePosArr();
                        grphcs.translate(-curShape.getBounds2D().getWidth()*anchorArr[0],-curShape.getBounds2D().getHeight()*anchorArr[1]);
                    }
                } else {
                    // Without an angle, the offset moves the baseline point directly.
                    grphcs.drawString(curEle.getText(),
                            (float) (curEle.getPoints()[0].getX()+xStep), (float) (curEle.getPoints()[0].getY()+yStep));
                }
                // Font, color and stroke are restored so the next element starts from the same
                // state.
                grphcs.setFont(defaultFont);
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
                
                // The text extent is measured after drawing, with the default font restored.
                Rectangle2D curTextBound = getShape(curEle,grphcs).getBounds2D();
                updateMaxGraphicsXY(curTextBound.getMaxX(), curTextBound.getMaxY());
            }
        } else if(curEle.getElementType() == JIGConstants.ElementType.Image) {
            // For images the text field holds the file path.
            String imagePath = curEle.getText();
            ImageIcon imageIcon = new ImageIcon(imagePath);
            Image img = imageIcon.getImage();
            int height = img.getHeight(this);
            int width = img.getWidth(this);
            double ratio = (double) height / width;
            double curWidth = curEle.getPoints()[1].getX() - curEle.getPoints()[0].getX();
            double curHeight = curEle.getPoints()[1].getY() - curEle.getPoints()[0].getY();
            // Keeps the image's aspect ratio inside the box from points[0] to points[1]. A 200x100
            // image (ratio 0.5) in a 300x120 box: 300*0.5 = 150 > 120, so width becomes 240 and
            // height 120.
            if(curWidth * ratio > curHeight) {
                curWidth = curHeight/ratio;
            } else {
                curHeight = curWidth*ratio;
            }
            grphcs.drawImage(img,(int)curEle.getPoints()[0].getX(),
                    (int) curEle.getPoints()[0].getY(),(int)curWidth,(int)curHeight,this);
            updateMaxGraphicsXY(curEle.getPoints()[0].getX() + curWidth, curEle.getPoints()[0].getY() + curHeight);
        } else{
                Shape curShape = getShape(curEle,grphcs);
                // The extent is recorded before drawing, so hidden handles still count.
                updateMaxGraphicsXY(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                // Anchor and angle handles and panel shadows are drawn only while editing and not
                // exporting. Otherwise they are still counted in the drawn extent but not painted.
                if(this.exportingGraph == false&&this.isEditingGraphMode == true) {
                    fillShape(curEle,grphcs,curShape);
                    drawShape(curEle,grphcs,curShape);
                } else{
                    if( curEle.getComponentType() != JIGConstants.ComponentType.AnchorPoint
                            && curEle.getComponentType() != JIGConstants.ComponentType.AnglePoint){
                        // The color is compared by reference, so only an element that holds this
                        // same Color object counts as a panel shadow.
                        if (curEle.getComponentType() == JIGConstants.ComponentType.Panel
                            && curEle.getDrawColor() == shadowColor
                            ) {//过滤掉非编辑模式下面板的阴影边框
                        }else{                            
                            fillShape(curEle,grphcs,curShape);
                            drawShape(curEle,grphcs,curShape);
                        }
                    }
                }
                // Puts back the clip saved on entry so this element's clip does not reach the next
                // one.
                grphcs.setClip( defaultClip);
        }
    }
    
    /**
     * The extents only grow here. Since they start at 0, negative coordinates never lower them.
     */
    private void updateMaxGraphicsXY(double maxX, double maxY) {
        if(this.maxGraphicsX < maxX) {
            this.maxGraphicsX = maxX;
        }
        if(this.maxGraphicsY < maxY) {
            this.maxGraphicsY = maxY;
        }
    }
    
    private void drawShape(JIGElement curEle, Graphics2D grphcs, Shape curShape) {
        if (curEle.getDrawColor() != null) {
            if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {
                // Arcs in links are drawn without antialiasing. The hint is switched on again
                // afterwards, whatever it was before.
                grphcs.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            // Without alpha, a missing or zero stroke becomes width 1. With alpha, the current
            // stroke is kept instead.
            if (curEle.getDrawAlpha() == null) {
                Stroke defaultStoke = grphcs.getStroke();
                float curStrokeSize = 0.0f;
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    curStrokeSize = curEle.getDrawStroke();
                } else {//使用默认边框大小
                    curStrokeSize = 1.f;
                }
                // Rectangles get square or butt caps and miter joins so their corners stay sharp.
                // Other shapes get round ends.
                if (curEle.getElementType() == JIGConstants.ElementType.Rectangle) {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, BasicStroke.CAP_SQUARE, 
                                BasicStroke.JOIN_MITER, 8f));
                    }
                } else {
                    if (curEle.getDashPattern() != null) {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curStrokeSize, 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                grphcs.draw(curShape);
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
            } else {
                Composite defaultCom = grphcs.getComposite();
                grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
                        curEle.getDrawAlpha()));
                Stroke defaultStoke = grphcs.getStroke();
                if (curEle.getDrawStroke() != null && curEle.getDrawStroke() != 0.0f) {
                    if (curEle.getDashPattern() != null) {//画虚线
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(), 
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, curEle.getDashPattern(), 0.0f));
                    } else {
                        grphcs.setStroke(new BasicStroke(curEle.getDrawStroke(),
                                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                }
                Color defaultColor = grphcs.getColor();
                grphcs.setColor(curEle.getDrawColor());
                grphcs.draw(curShape);                
                grphcs.setColor(defaultColor);
                grphcs.setStroke(defaultStoke);
                grphcs.setComposite(defaultCom); 
            }
            if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {
                grphcs.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            }
        }
    }
    
    private void fillShape(JIGElement curEle, Graphics2D grphcs, Shape curShape) {
        if (curEle.getFillColor() != null) {
            if (curEle.getFillAlpha() == null) {
                Color defaultColor = grphcs.getColor();
                if (curEle.getGradientType()==JIGConstants.GradientType.Yes) {
                    Paint curPaint= grphcs.getPaint();
                    // Vertical gradient from the fill color at the top of the bounds to white at
                    // 80% of their height. The paint is acyclic, so the rest is solid white: y=10,
                    // h=100 turns white from y=90 on.
                    GradientPaint redtowhite = new GradientPaint(
                            (float)curShape.getBounds().getX(), (float)curShape.getBounds().getY(), curEle.getFillColor(),
                            (float)curShape.getBounds().getX(), (float)(curShape.getBounds().getY()+ curShape.getBounds().getHeight()*0.8), Color.white);
                    grphcs.setPaint(redtowhite);
                    grphcs.fill(curShape);
                    grphcs.setPaint(curPaint);
                } else {
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                }
            } else {
                Composite defaultCom = grphcs.getComposite();
                grphcs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, curEle.getFillAlpha()));
                Color defaultColor = grphcs.getColor();
                if (curEle.getGradientType() == JIGConstants.GradientType.Yes) {
                    Paint curPaint= grphcs.getPaint();
                    GradientPaint redtowhite = new GradientPaint(
                            (float)curShape.getBounds().getX(), (float)curShape.getBounds().getY(), curEle.getFillColor(),
                            (float)curShape.getBounds().getX(), (float)(curShape.getBounds().getY()+ curShape.getBounds().getHeight()*0.8), Color.white);
                    grphcs.setPaint(redtowhite);
                    grphcs.fill(curShape);
                    grphcs.setPaint(curPaint);
                } else {
                    grphcs.setColor(curEle.getFillColor());
                    grphcs.fill(curShape);
                    grphcs.setColor(defaultColor);
                }
                grphcs.setComposite(defaultCom);
            }
        }
    }    
    
    /**
     * Only two-point elements other than lines are adjusted. The points are changed through
     * setLocation on the Point2D objects that getPoints returns.
     */
    private void renderPixelMode(JIGElement curEle) {//按照像素进行渲染
        //两个端点落在同一像素格内时，第二个端点后移一格
        if (curEle.getElementType() == JIGConstants.ElementType.Line) {
            return;//不处理线
        }
        Point2D[] curPointArr = curEle.getPoints();
        if (curPointArr.length == 2) {            
            double x1 = curPointArr[0].getX();
            double x2 = curPointArr[1].getX();
            // The cast truncates toward zero: 3.2 and 3.7 become 3 and 4, which gives a span of
            // one pixel. Note that -0.5 and 0.5 also fall in cell 0. Ends already in different
            // cells are left as they are, fractions included.
            if ((int)x1 == (int)x2) {//取值允许小数，故按所在格子比较
                x1 = (int)x1;
                x2 = (int)x2 + 1;
            }
            double y1 = curPointArr[0].getY();
            double y2 = curPointArr[1].getY();
            if ((int)y1 == (int)y2) {
                y1 = (int)y1;
                y2 = (int)y2 +1;
            }
            curPointArr[0].setLocation(x1, y1);
            curPointArr[1].setLocation(x2, y2);                    
        }
    }


    /**
     * Returns the points holding the extremes, in the order [min X, min Y, max X, max Y]. On a tie
     * the first point found is kept, an empty array gives four nulls, and a single point fills all
     * four slots.
     */
    private Point2D[] calcMinMaxAnchor(Point2D[] curPointArr) {
        Point2D[] minXminYmaxXmaxYPointArr = new Point2D[4];
        double minX = Double.MAX_VALUE;
        double maxX = -1 * Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -1 * Double.MAX_VALUE;
        for (Point2D curPoint : curPointArr) {
            double curX = curPoint.getX();
            double curY = curPoint.getY();
            if (minX > curX) {
                minXminYmaxXmaxYPointArr[0] = curPoint;
                minX = curX;
            }
            if (maxX < curX) {
                minXminYmaxXmaxYPointArr[2] = curPoint;
                maxX = curX;
            }
            if (minY > curY) {
                minXminYmaxXmaxYPointArr[1] = curPoint;
                minY = curY;
            }
            if (maxY < curY) {
                minXminYmaxXmaxYPointArr[3] = curPoint;
                maxY = curY;
            }
        }
        return minXminYmaxXmaxYPointArr;
    }
    /**
     * Size of the square around the cursor that counts as a hit, in panel pixels. At 1 by 1 a
     * click at (10, 10) tests the square from (9.5, 9.5) to (10.5, 10.5).
     */
    private double hitRegionHeight = 1d;
    private double hitRegionWidth = 1d;
    private Point2D preP = null;

    private boolean isForseScale = false;

    /**
     * this kind of operation will lose the data in back of point, may lose precision of coordinates
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent me) {

        // Negative rotation zooms in. The two factors are reciprocals, so one notch in and one
        // notch out return exactly to the old scale.
        double dir = me.getPreciseWheelRotation();

        double fold;
        if (dir < 0) {
            fold = 1.1;
        } else {
            fold = 1 / 1.1;
        }

        // The panel must be the view of a JViewport inside a JScrollPane, or these casts throw.
        JViewport curJvp = (JViewport) this.getParent();
        JScrollPane curJsp = (JScrollPane) (curJvp.getParent());
        // The new size comes from the current int size, so truncation can drift by a pixel over
        // many notches.
        Dimension curDimension = new Dimension((int) (fold * this.getWidth()), (int) (fold * this.getHeight()));

        scaleGraphics(fold);

        this.setPreferredSize(curDimension);
        this.setSize(curDimension);
        // The crosshair position is kept in panel coordinates and has to follow the zoom, or the
        // lines would jump away from the cursor.
        if (showVerticalLine || showHorizonLine) {
            mousePosX = (int) (mousePosX * fold);
            mousePosY = (int) (mousePosY * fold);
        }
        this.repaint();

        int curJspX = curJsp.getHorizontalScrollBar().getValue();
        int curJspY = curJsp.getVerticalScrollBar().getValue();

        // This is the cursor's distance from the visible edge. The new scroll value keeps the same
        // content point under the cursor. For example, with mouse x 500, scroll 200 and fold 1.1,
        // the distance is 300 and the new scroll is 550 - 300 = 250.
        double intervalX = me.getX() - curJspX;
        double intervalY = me.getY() - curJspY;

        curJsp.getHorizontalScrollBar().setValue((int) ((me.getX() * fold) - intervalX));
        curJsp.getVerticalScrollBar().setValue((int) ((me.getY() * fold) - intervalY));
    }

	/**
	 * Factor for growing element shapes in hit tests outside editing mode.
	 */
    private double intervalFold = 1d;

    /**
     * foldScale and staticImageScaleFactor accumulate the total zoom. intervalFold holds zoom not
     * yet applied to element geometry. Outside editing mode only the factors change. Three
     * zoom-ins leave intervalFold at 1.331, which is applied once when editing mode is switched
     * on.
     */
    public void scaleGraphics(double fold) {
        DevTools.recordLog("Static Graph Scaling");
        foldScale = foldScale * fold;
        intervalFold = intervalFold * fold;
        staticImageScaleFactor = staticImageScaleFactor * fold;
        if (isEditingGraphMode) {
            scaleGraphics(intervalFold, true);

            // Reset after applying, so the same zoom is never applied to the geometry twice. While
            // editing mode is on, intervalFold therefore stays 1.
            intervalFold = 1d;

        }
    }

    public void scaleGraphics(double fold, boolean scaledStroke) {
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {
            scaleSubPanel(curSubPanel, fold, scaledStroke);
        }
    }

    /**
     * Rescales coordinates in place by fold. Anchor, link and angle point elements only get their
     * stroke scaled, never their points.
     */
    public void scaleSubPanel(JIGSubPanel curSubPanel, double fold, boolean scaledStroke) {
        for (JIGElement curEle : curSubPanel.getElementList()) {
            if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curEle.getComponentType() == JIGConstants.ComponentType.Link || curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                if (scaledStroke == true) {
                    if (curEle.getDrawStroke() != null) {
                        curEle.setDrawStroke((float) (curEle.getDrawStroke() * fold));
                    } else {
                        curEle.setDrawStroke((float) fold);
                    }
                }
            } else {


                // The point objects are mutated directly, not replaced.
                for (Point2D curPoint : curEle.getPoints()) {
                    curPoint.setLocation(curPoint.getX() * fold, curPoint.getY() * fold);
                }
                if (curEle.getLinkPoint() != null) {
                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() * fold, curEle.getLinkPoint().getY() * fold);
                }

                if (curEle.getAnglePoint() != null) {
                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() * fold, curEle.getAnglePoint().getY() * fold);
                }
                if (curEle.getDesignatedRotatePoint() != null) {
                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() * fold, curEle.getDesignatedRotatePoint().getY() * fold);
                }
                if (curEle.getFont() != null) {
                    curEle.setFont(curEle.getFont().deriveFont((float) (curEle.getFont().getSize2D() * fold)));
                } else if (curEle.getElementType() == JIGConstants.ElementType.Text || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut || curEle.getElementType() == JIGConstants.ElementType.TextTangent || curEle.getElementType() == JIGConstants.ElementType.TextRayIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextRayOut) {
                    //text element's font should not be null
                    if (curEle.getFont() == null) {
                        System.err.println("[Warning]: exception, font is null...Contact Sam to fix it.");
                    }
                    curEle.setFont(curEle.getFont().deriveFont((float) (curEle.getFont().getSize2D() * fold)));
                }


                // A null stroke is treated as width 1, so it becomes fold itself.
                if (scaledStroke == true) {
                    if (curEle.getDrawStroke() != null) {
                        curEle.setDrawStroke((float) (curEle.getDrawStroke() * fold));
                    } else {
                        curEle.setDrawStroke((float) fold);
                    }
                }

                // Dash lengths scale with the geometry so the dash rhythm looks the same at every
                // zoom. The result goes into a new array.
                if (curEle.getDashPattern() != null) {
                    float[] dashArray = curEle.getDashPattern();

                    float[] scaledDashArray = new float[dashArray.length];

                    for (int i = 0; i < scaledDashArray.length; i++) {
                        scaledDashArray[i] = (float) (dashArray[i] * fold);
                    }
                    curEle.setDashPattern(scaledDashArray);
                }


            }
        }
        for (Point2D curPoint : curSubPanel.getPoints()) {
            curPoint.setLocation(curPoint.getX() * fold, curPoint.getY() * fold);
        }

        if (curSubPanel.getAnglePoint() != null) {
            curSubPanel.getAnglePoint().setLocation(curSubPanel.getAnglePoint().getX() * fold, curSubPanel.getAnglePoint().getY() * fold);
        }
        if (curSubPanel.getDesignatedRotatePoint() != null) {
            curSubPanel.getDesignatedRotatePoint().setLocation(curSubPanel.getDesignatedRotatePoint().getX() * fold, curSubPanel.getDesignatedRotatePoint().getY() * fold);
        }

        // The input range is kept and the output range is reset to the new pixel corners points[0]
        // and points[1], so data values map onto the zoomed panel. This needs at least two points
        // and a Y scalar whenever an X scalar exists.
        if (curSubPanel.getPanelScalarX() == null) {
            //this panel should not have any scale relations...
        } else {
            curSubPanel.setPanelScalarX(new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX()));
            curSubPanel.setPanelScalarY(new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY()));
        }


    }
    /**
     * Insertion-ordered and free of duplicates. "Merge Selected Panels" walks it in the order
     * elements were selected.
     */
    /**
     * The set keeps insertion order and holds no duplicates, so each bulk action applies to every
     * selected element once, in the order they were added. Listeners read this field when they
     * fire, not when the menu is built.
     */
    LinkedHashSet<JIGElement> curSelectedEleArr = new LinkedHashSet<>();
    boolean appendFlag = false;
    JIGElement editingTextEle = null;
    JIGElement editingLineEle = null;

    //blinks the text cursor while a text element is being edited
    Timer timer = new Timer(500, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (selectedEle != null && editingTextEle == selectedEle) {
                DevTools.recordLog("Timer Running...");
                if (textEditing) {
                    if (appendFlag) {
                        appendFlag = false;
                        editingLineEle.setDrawColor(Color.BLACK);
                    } else {
                        appendFlag = true;
                        editingLineEle.setDrawColor(Color.WHITE);
                    }
                    repaint();
                    // Keeps keyboard focus on the panel while the caret blinks.
                    requestFocus();
                }
            } else {
                stopTextEditing();
            }
        }
    });

    private void stopTextEditing() {
        // The caret and shadow were added to the first subpanel in map insertion order, so they
        // are removed from that same one. editingLineEle is not cleared, so it is reused the next
        // time editing starts.
        getSubPanelMap().values().iterator().next().removeElement(editingTextShawdowEle);
        getSubPanelMap().values().iterator().next().removeElement(editingLineEle);
        DevTools.recordLog("Timer Stop");
        timer.stop();
        appendFlag = false;
        editingLineEle.setDrawColor(Color.WHITE);
        editingTextEle = null;
        editingTextShawdowEle = null;
        this.repaint();
        ((JViewport) this.getParent()).getParent().setEnabled(true);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // Outside editing mode, any non-left click only offers the mode toggle.
        if (isEditingGraphMode != true && (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            JPopupMenu confirmEditingModeDialog = new JPopupMenu();
            insertEditGraphCheckBoxMenuItem(confirmEditingModeDialog);
            confirmEditingModeDialog.show(e.getComponent(), (int) e.getPoint().getX(), (int) e.getPoint().getY());
            return;
        }
        Point2D p = e.getPoint();

        // Shift keeps the earlier selection and adds to it.
        if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
            curSelectedEleArr.clear();
        }

        Rectangle2D hitRegion = new Rectangle2D.Double((p.getX() - this.hitRegionWidth / 2), (p.getY() - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));

        ArrayList<JIGElement> curHitLinkEleArr = new ArrayList<>();
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            ArrayList<JIGElement> curAnchorPointArr = new ArrayList<>();
            for (JIGElement curEle : curSubPanel.getElementList()) {

                if (curEle.isSkipSelection()) {
                    continue;
                }

                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                // Anchor and angle points are never hit candidates. They are collected here and
                // removed from their subpanel on every click.
                if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                    curAnchorPointArr.add(curEle);
                } else if (sp.intersects(hitRegion)) {
                    if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                        curHitLinkEleArr.add(curEle);
                    } else {
                        // The last intersecting non-link element in iteration order wins.
                        selectedEle = curEle;
                    }
                }

            }

            //remove untied AnchorPoint
            for (JIGElement anchor2rm : curAnchorPointArr) {
                curSubPanel.removeElement(anchor2rm);
            }
        }

        // Links are chosen only when no other element was hit, and then the first one found.
        if (selectedEle == null) {
            if (!curHitLinkEleArr.isEmpty()) {
                selectedEle = curHitLinkEleArr.get(0);
            }
        }

        // Whole subpanels are a fallback when no element was hit. The first intersecting one wins.
        if (selectedEle == null) {
            for (JIGSubPanel curSubPanel : subPanelMap.values()) {

                if (curSubPanel.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curSubPanel, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {
                    selectedEle = curSubPanel;
                    break;
                }
            }
        }

        if (selectedEle != null) {
            curSelectedEleArr.add(selectedEle);
        }

        int count = e.getClickCount();

        if (count == 2) {
            //double clicked

            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                // Toggles a highlight. Subpanels and elements with no draw color, and no visible
                // fill or draw alpha, get shadowColor. A second double click clears it. Elements
                // with their own color are left alone.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    Color curPanelColor = curSubPanel.getDrawColor();
                    if (curPanelColor == null) {
                        curSubPanel.setDrawColor(shadowColor);
                    } else if (curPanelColor.equals(shadowColor)) {
                        curSubPanel.setDrawColor(null);
                    }

                    for (JIGElement curEle : curSubPanel.getElementList()) {
                        Color curDrawColor = curEle.getDrawColor();
                        if (curDrawColor == null) {
                            Color curFillColor = curEle.getFillColor();
                            Float fillAlpha = curEle.getFillAlpha();
                            Float drawAlpha = curEle.getDrawAlpha();
                            if (curFillColor == null && (fillAlpha == null || fillAlpha.floatValue() == 0f) && (drawAlpha == null || drawAlpha.floatValue() == 0f)) {
                                curEle.setDrawColor(shadowColor);
                            }
                        } else if (curDrawColor.equals(shadowColor)) {
                            curEle.setDrawColor(null);
                        }
                    }
                    this.repaint();
                }
            } else {
                //hidden layers handling
                if (selectedEle != null) {
                    //set text, rename, etc
                    if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && (selectedEle.getElementType() == JIGConstants.ElementType.Text)) {

                        if (editingLineEle == null) {
                            editingLineEle = new JIGElement();
                            editingLineEle.setElementType(JIGConstants.ElementType.Line);
                            editingLineEle.setDrawColor(Color.BLACK);
                        }

                        JIGSubPanel curSubPanel = getSubPanelMap().values().iterator().next();
                        curSubPanel.addElement(editingLineEle, false);

                        // The caret is a vertical line along the right edge of the text bounds,
                        // from the bottom to the top.
                        editingLineEle.setPoints(new Point2D[]{new Point2D.Double(getShape(selectedEle).getBounds2D().getMaxX(), getShape(selectedEle).getBounds2D().getMaxY()),
                                    new Point2D.Double(getShape(selectedEle).getBounds2D().getMaxX(), getShape(selectedEle).getBounds2D().getMinY())});

                        textEditing = true;
                        editingTextEle = selectedEle;

                        try {
                            // Editing shows an opaque copy of the text, with the caret attached at
                            // its relative corner (1, 1).
                            editingTextShawdowEle = selectedEle.deepClone();
                            editingTextShawdowEle.setDrawAlpha(1.0f);

                        } catch (CloneNotSupportedException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        curSubPanel.addElement(editingTextShawdowEle, false);
                        editingLineEle.setAttachingEle(editingTextShawdowEle);
                        editingLineEle.setAttachingRelativePosArr(new Float[]{1f, 1f});

                        timer.start();

                        ((JViewport) this.getParent()).getParent().setEnabled(false);
                    } else {
                        //dealing with meta action, like editable text box, combo box, action box, etc?
                        if (selectedEle != null) {
                            // Runs every action registered for the element in its own subpanel.
                            // The element's panel id must be a key of subPanelMap.
                            if (subPanelMap.get(selectedEle.getPanelId()).getJiaActionMap().containsKey(selectedEle)) {
                                for (JIGAction curJia : subPanelMap.get(selectedEle.getPanelId()).getJiaActionMap().get(selectedEle)) {
                                    curJia.run(selectedEle);
                                }
                            }
                        }
                    }
                }
            }

        } else if (count == 1) {
            //Single clicked
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                if (selectedEle != null) {
                    JPopupMenu popManagerMenu = new JPopupMenu();

                    JMenu elementEditMenu = getElementManager();
                    JMenu panelEditMenu = getPanelManager(e);

                    popManagerMenu.add(elementEditMenu);
                    popManagerMenu.add(panelEditMenu);
                    popManagerMenu.add(getElementFinder());

                    JMenuItem mi = getMetaControlManager();
                    if (mi != null) {
                        popManagerMenu.add(this.getMetaControlManager());
                    }
                    insertEditGraphCheckBoxMenuItem(popManagerMenu);

                    popManagerMenu.show(e.getComponent(), (int) p.getX(), (int) p.getY());

                }
            } else {
                //hidden layer
                focusedEle = null;
                if (selectedEle != null) {
                    focusedEle = selectedEle;
                }
            }

            if (curSelectedEleArr.size() > 0) {
                this.setSelectedEleArr(curSelectedEleArr);
            }
        }

    }

    /**
     * The listener is added before setSelected, so when the mode is already on, building the menu
     * fires it once. Since intervalFold is 1 then, that only repaints.
     */
    private void insertEditGraphCheckBoxMenuItem(JPopupMenu inPopupMenu) {
        //editModeCheckBox
        JCheckBoxMenuItem editModeCheckBox = new JCheckBoxMenuItem("Interactive Mode?(Ctrl+W)");
        editModeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                isEditingGraphMode = editModeCheckBox.isSelected();
                switchEditingMode();
            }
        });

        editModeCheckBox.setSelected(isEditingGraphMode);

        inPopupMenu.add(editModeCheckBox);
    }

    private void switchEditingMode() {
        // Leaving editing mode drops the cached static image so it is rebuilt at the current
        // scale.
        if (isEditingGraphMode == false && hiddenStaticBufferedImage != null) {
            hiddenStaticBufferedImage = null;
        }

        // Entering editing mode applies the zoom collected while static, including stroke widths.
        if (isEditingGraphMode) {
            scaleGraphics(this.intervalFold, true);
            intervalFold = 1d;
        }

        this.repaint();
    }

    /**
     * Returns every hit across all subpanels in map order, including anchors and links.
     * Skip-selection elements are left out only when the flag is set. The list is empty when
     * nothing is hit.
     */
    public ArrayList<JIGElement> getElesByPoint(double x, double y, boolean alwareSkipSelection) {

        Rectangle2D hitRegion = new Rectangle2D.Double((x - this.hitRegionWidth / 2), (y - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));
        ArrayList<JIGElement> hitEleList = new ArrayList<>();
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            for (JIGElement curEle : curSubPanel.getElementList()) {
                if (alwareSkipSelection && curEle.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {
                    hitEleList.add(curEle);
                }
            }
        }

        return hitEleList;
    }

    public ArrayList<JIGElement> getElesByPoint(double x, double y) {
        return getElesByPoint(x, y, false);
    }

    public JIGElement getEleByPoint(double x, double y) {
        return getEleByPoint(x, y, false);
    }

    /**
     * Returns the first hit in map order, or null. This differs from mouseClicked, where the last
     * non-link hit wins.
     */
    public JIGElement getEleByPoint(double x, double y, boolean alwareSkipSelection) {

        Rectangle2D hitRegion = new Rectangle2D.Double((x - this.hitRegionWidth / 2), (y - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            for (JIGElement curEle : curSubPanel.getElementList()) {
                if (alwareSkipSelection && curEle.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {

                    return curEle;
                }
            }
        }

        return null;
    }


        /**
         * Builds the "Meta Control" menu item for the sub-panel that owns the selected element. It
         * returns null when that panel has no meta controls, so callers must check for null before
         * adding the item. selectedEle must be non-null here, because it is dereferenced at once.
         */
        private JMenuItem getMetaControlManager() {
        JIGSubPanel selectedPanel = getSubPanelMap().get(selectedEle.getPanelId());
        JMenuItem ppm = new JMenuItem("Meta Control");
        LinkedHashMap<JIGControl, ArrayList<JIGElement>> metaControlMap = selectedPanel.getMetaControlMap();
        if (metaControlMap.isEmpty()) {
            return null;
        }
        System.err.println("selectedPanel:" + selectedPanel);
        // One dialog is built per call and shared by every click on the returned item. Its rows
        // keep the values they were created with, rather than being rebuilt on each opening.
        JDialog curDialog = new JDialog();
        curDialog.setTitle("Meta Control");
        curDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel mainJPanel = new JPanel();
        curDialog.setLayout(new BorderLayout());
        curDialog.add(mainJPanel);
        curDialog.pack();
        BoxLayout bl = new BoxLayout(mainJPanel, BoxLayout.Y_AXIS);
        mainJPanel.setLayout(bl);

        // one row per meta control, each editing all of its target elements at once
        for (JIGControl curCc : metaControlMap.keySet()) {
            String notation = curCc.note;
            final JIGConstants.ControlGoal cgoal = curCc.controlGoal;
            // This is the list held in the map, not a copy. The listeners below edit whatever
            // elements it holds at click time.
            final ArrayList<JIGElement> targetEleList = metaControlMap.get(curCc);
            if (cgoal == JIGConstants.ControlGoal.FillColor) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                JButton colorButton = new JButton();
                curPanel.add(note, BorderLayout.WEST);
                curPanel.add(colorButton, BorderLayout.CENTER);
                colorButton.setBackground(targetEleList.get(0).getFillColor());
                colorButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curButton = (JButton) e.getSource();
                        // The colour is re-read from the first target on each click, so the button
                        // catches up with changes made elsewhere before the selector opens.
                        Color curOriginColor = targetEleList.get(0).getFillColor();
                        curButton.setBackground(curOriginColor);
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color selectColor = cpda.getSelectedColor();
                        // This compares references, so any new Color instance counts as a change,
                        // even one equal in value. Nothing is applied only when the selector hands
                        // back the very object it was shown.
                        if (selectColor != curOriginColor) {
                            // Unlike the other rows, fill colour goes to every target, Panel
                            // elements included.
                            for (JIGElement curEle : targetEleList) {
                                curEle.setFillColor(selectColor);
                            }
                            curButton.setBackground(selectColor);
                            JIGBasePanel.this.repaint();
                        }
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.FillAlpha) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null alpha on the first target shows as 1.0, meaning fully opaque.
                float curAlpha = 1.0f;
                if (targetEleList.get(0).getFillAlpha() != null) {
                    curAlpha = targetEleList.get(0).getFillAlpha();
                }
                final JTextField fillAlphaTextField = new JTextField(Float.toString(curAlpha));
                curPanel.add(fillAlphaTextField,BorderLayout.CENTER);
                // Text-field rows apply their value only when Enter fires the action event.
                fillAlphaTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                // The same text is parsed for each target. Non-numeric text throws
                                // NumberFormatException at the first non-Panel target, so no
                                // element changes.
                                curSelectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.BorderColor) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                final JButton drawColorButton = new JButton();
                curPanel.add(drawColorButton,BorderLayout.CENTER);
                drawColorButton.setBackground(targetEleList.get(0).getDrawColor());
                drawColorButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curButton = (JButton) e.getSource();
                        // The border colour is re-read on each click. Unlike the fill row, the
                        // button is only repainted once a new colour is chosen.
                        Color curOriginColor = targetEleList.get(0).getDrawColor();
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color selectColor = cpda.getSelectedColor();
                        if (selectColor != curOriginColor) {
                            for (JIGElement curSelectedEle : targetEleList) {
                                if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                    curSelectedEle.setDrawColor(selectColor);
                                }
                            }
                            curButton.setBackground(selectColor);
                            JIGBasePanel.this.repaint();
                        }
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.BorderAlpha) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null border alpha on the first target shows as 1.0.
                float curAlpha = 1.0f;
                if (targetEleList.get(0).getDrawAlpha() != null) {
                    curAlpha = targetEleList.get(0).getDrawAlpha();
                }
                final JTextField drawAlphaTextField = new JTextField(Float.toString(curAlpha));
                curPanel.add(drawAlphaTextField,BorderLayout.CENTER);
                drawAlphaTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setDrawAlpha(Float.parseFloat(drawAlphaTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.BorderStroke) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null stroke width on the first target shows as 1.0.
                float curStroke = 1.0f;
                if (targetEleList.get(0).getDrawStroke() != null) {
                    curStroke = targetEleList.get(0).getDrawStroke();
                }
                final JTextField strokeTextField = new JTextField(Float.toString(curStroke));
                curPanel.add(strokeTextField,BorderLayout.CENTER);
                strokeTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setDrawStroke(Float.parseFloat(strokeTextField.getText()));
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.RotateAngle) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                // A null angle on the first target shows as 0.
                Float curAngle = 0f;
                if (targetEleList.get(0).getAngle() != null) {
                    curAngle = targetEleList.get(0).getAngle();
                }
                final JTextField angleTextField = new JTextField(Float.toString(curAngle));
                curPanel.add(angleTextField,BorderLayout.CENTER);
                angleTextField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                // The angle is set before refreshAnglePoint runs, so the refresh
                                // works from the new value.
                                curSelectedEle.setAngle(Float.parseFloat(angleTextField.getText()));
                                refreshAnglePoint(curSelectedEle);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.Font) {
                // The button text is drawn in the first target's font, so it previews the current
                // setting.
                final JButton fontItem = new JButton(notation);
                mainJPanel.add(fontItem);
                fontItem.setFont(targetEleList.get(0).getFont());
                fontItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JButton curItem = (JButton) e.getSource();
                        // The dialog starts from the button's font, not from the targets, and the
                        // button font is updated after every pick.
                        FontDialog fd = new FontDialog(curItem.getFont());
                        // Because the dialog is modal, setVisible blocks until it closes. Only
                        // then is selectFont read.
                        fd.setModal(true);
                        fd.setVisible(true);
                        curItem.setFont(fd.selectFont);
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setFont(fd.selectFont);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                });
            } else if (cgoal == JIGConstants.ControlGoal.ElementType){
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                JComboBox eleTypeMenu = new JComboBox(); 
                eleTypeMenu.setModel(new DefaultComboBoxModel(JIGConstants.ElementType.values()));
                // The initial selection is made before the listener is attached, so setting it
                // does not rewrite the targets.
                eleTypeMenu.setSelectedItem(targetEleList.get(0).getElementType());
                curPanel.add(eleTypeMenu,BorderLayout.CENTER);
                eleTypeMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Every value in the model is an ElementType, so this cast always holds
                        // for the selected item.
                        JIGConstants.ElementType curEleType = (JIGConstants.ElementType) ((JComboBox) ae.getSource()).getSelectedItem();
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setElementType(curEleType);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            } else if (cgoal == JIGConstants.ControlGoal.GradientType) {
                JPanel curPanel = new JPanel();
                curPanel.setLayout(new BorderLayout());
                mainJPanel.add(curPanel);
                JLabel note = new JLabel(notation,SwingConstants.RIGHT);
                curPanel.add(note,BorderLayout.WEST);
                JComboBox eleTypeMenu = new JComboBox(); 
                eleTypeMenu.setModel(new DefaultComboBoxModel(JIGConstants.GradientType.values()));
                // Selected before the listener is attached, for the same reason as the
                // element-type row.
                eleTypeMenu.setSelectedItem(targetEleList.get(0).getGradientType());
                curPanel.add(eleTypeMenu,BorderLayout.CENTER);
                eleTypeMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        JIGConstants.GradientType curEleType = (JIGConstants.GradientType) ((JComboBox) ae.getSource()).getSelectedItem();
                        for (JIGElement curSelectedEle : targetEleList) {
                            if (curSelectedEle.getComponentType() != JIGConstants.ComponentType.Panel) {
                                curSelectedEle.setGradientType(curEleType);
                            }
                        }
                        JIGBasePanel.this.repaint();
                    }
                }); 
            }
        }

        ppm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A click while the dialog is already open does nothing. After it is closed and
                // disposed, the same dialog and its rows are shown again.
                if (!curDialog.isVisible()) {
                    curDialog.setVisible(true);
                }
            }
        });

        return ppm;
    }


    /**
     * Builds the "Panel Editor" submenu for the panel that owns selectedEle. selectedEle must be
     * non-null on entry. The point of me is where "Add an Element" places new elements.
     */
    private JMenu getPanelManager(final MouseEvent me) {
        // Resolved once when the menu is built, so every action below works on this panel even if
        // the selection changes while a dialog is open.
        final JIGSubPanel selectedPanel=getSubPanelMap().get(selectedEle.getPanelId());

        JMenu ppm = new JMenu("Panel Editor");

        JMenuItem addElement = new JMenuItem("Add an Element");
        ppm.add(addElement);
        addElement.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                final JDialog curDialog=new JDialog();
                curDialog.setLocationByPlatform(true);
                curDialog.setAlwaysOnTop(true);
                curDialog.setTitle("Set Parameters for a New Element");
                // Two rows: type label with its combo, then the Cancel and Add buttons.
                curDialog.setLayout(new GridLayout(2,2));
                curDialog.add(new JLabel("ElementType"));
                final JComboBox elementTypeBox = new JComboBox();
                // Only these four types can be added from this dialog.
                elementTypeBox.setModel(new DefaultComboBoxModel(new JIGConstants.ElementType[] { JIGConstants.ElementType.Text, JIGConstants.ElementType.Rectangle, JIGConstants.ElementType.RoundRectangle, JIGConstants.ElementType.Eclipse }) );
                curDialog.add( elementTypeBox );

                JButton cancelButton=new JButton("Cancel");
                curDialog.add(cancelButton);
                JButton addButton=new JButton("Add");
                curDialog.add(addButton);

                cancelButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        curDialog.setVisible(false);
                        curDialog.dispose();
                    }
                });

                addButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Uses the click that opened the menu, not the dialog position. The new
                        // element spans 100 by 100 from there, for example (40,60) to (140,160).
                        Point location=me.getPoint();
                        Point2D[] pointArr=new Point2D[]{
                            new Point2D.Double(location.getX(),location.getY()),
                            new Point2D.Double(location.getX()+100,location.getY()+100),
                        };
                        JIGElement newEle=new JIGElement();
                        newEle.setElementType( (JIGConstants.ElementType) elementTypeBox.getSelectedItem() );
                        newEle.setPoints(pointArr);
                        newEle.setFillColor(Color.ORANGE);
                        newEle.setDrawColor(Color.BLACK);
                        // Text elements get no fill. Every other type keeps the orange fill set
                        // above.
                        if(newEle.getElementType()==JIGConstants.ElementType.Text){
                            newEle.setText("New Text");
                            newEle.setFillColor(null);
                        }
                        selectedPanel.addElement(newEle, false);
                        repaint();
                    }
                });
                curDialog.pack();
                curDialog.setVisible(true);
            }
        });

        JMenuItem savePanelButton = new JMenuItem("Save Panel");
        savePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc=new JFileChooser();
                // Cancel or close leaves everything unsaved.
                if(jfc.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION){
                    return;
                }

                JIGSubProject jsp=new JIGSubProject();
                jsp.saveSubProject(selectedPanel, jfc.getSelectedFile());
            }
        });

        JMenuItem copyPanelButton = new JMenuItem("Copy Panel");
        copyPanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    File tmpFile=File.createTempFile("TBtools", ".SubPanel.Obj");
                    JIGSubProject jsp=new JIGSubProject();
                    jsp.saveSubProject(selectedPanel, tmpFile);

                    // The clipboard carries the path of the saved panel file
                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    Clipboard clipboard = toolkit.getSystemClipboard();
                    StringSelection stringSel = new StringSelection(tmpFile.getAbsolutePath());
                    clipboard.setContents(stringSel, null);

                } catch (IOException ex) {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        JMenuItem pastePanelButton = new JMenuItem("Paste Panel");
        pastePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                Transferable  clipT=clipboard.getContents(null);
                if(clipT!=null && clipT.isDataFlavorSupported(DataFlavor.stringFlavor)){
                    try {
                        // Any string on the clipboard is taken as a file path. A failed read is
                        // only logged.
                        File tmpObj = new File( (String) clipT.getTransferData(DataFlavor.stringFlavor) );

                        JIGSubProject jsp=new JIGSubProject();
                        JIGBasePanel.this.addSubPanel(jsp.readSubProject(tmpObj));
                        repaint();
                        // The parent is refreshed too, because the pasted panel may lie outside
                        // this panel's previously painted area.
                        getParent().update(getGraphics());
                    } catch (UnsupportedFlavorException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (JDOMException ex) {
                        Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        JMenuItem deletePanelButton = new JMenuItem("Delete Panel");
        deletePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the map entry is removed. Any polar temp file kept for this id stays in
                // subPanelPolarTmp.
                subPanelMap.remove( Integer.valueOf(selectedPanel.getPanelId()) );
                repaint();
                getParent().update(getGraphics());
            }
        });
        
        JMenuItem copyGraph2Clipboard=new JMenuItem("Copy Graph");
        copyGraph2Clipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.err.println("Copy...");
                JIGBasePanel.this.setClipboardImage();
            }
        });

        JMenuItem editPanel=new JMenuItem("Edit Panel");
        editPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Point2D[] curPointArr=selectedPanel.getPoints();
                // Points holding the min X, min Y, max X and max Y of the panel
                Point2D[] minXminYmaxXmaxYPointArr=new Point2D[4];
                double minX=Double.MAX_VALUE;
                // -Double.MAX_VALUE, not Double.MIN_VALUE, because MIN_VALUE is the smallest
                // positive double and would fail for negative coordinates.
                double maxX=-Double.MAX_VALUE;
                double minY=Double.MAX_VALUE;
                double maxY=-Double.MAX_VALUE;
                // Strict comparisons keep the first point on ties, so one point can hold both the
                // min X and the min Y slot. With no points, the slots stay null and the fields
                // show ±Double.MAX_VALUE.
                for(Point2D curPoint:curPointArr){
                    double curX=curPoint.getX();
                    double curY=curPoint.getY();
                    if(minX>curX){
                        minXminYmaxXmaxYPointArr[0]=curPoint;
                        minX=curX;
                    }
                    if(maxX<curX){
                        minXminYmaxXmaxYPointArr[2]=curPoint;
                        maxX=curX;
                    }
                    if(minY>curY){
                        minXminYmaxXmaxYPointArr[1]=curPoint;
                        minY=curY;
                    }
                    if(maxY<curY){
                        minXminYmaxXmaxYPointArr[3]=curPoint;
                        maxY=curY;
                    }
                }

                final JDialog editPanelDialog=new JDialog();
                editPanelDialog.setAlwaysOnTop(true);
                editPanelDialog.setTitle("Edit Panel:["+selectedPanel.getPanelId()+"]");
                // Two rows: X controls on top and Y controls below, each showing start and end
                // beside the size.
                editPanelDialog.setLayout(new GridLayout(2,1));
                
                JPanel xPanel=new JPanel();
                xPanel.setLayout(new GridLayout(1,2));
                JPanel xPosPanel=new JPanel();
                xPosPanel.setLayout(new GridLayout(2,2));
                xPanel.add( xPosPanel );
                JPanel wPanel=new JPanel();
                wPanel.setLayout(new GridLayout(1,2));
                xPanel.add( wPanel );
                editPanelDialog.add(xPanel);
                xPosPanel.add(new JLabel("startX:"));
                final JTextField startXTextField=new JTextField(Double.toString(minX));
                xPosPanel.add(startXTextField);
                wPanel.add(new JLabel("width:"));
                final JTextField widthTextField=new JTextField(Double.toString(maxX-minX));
                wPanel.add(widthTextField);
                xPosPanel.add(new JLabel("endX:"));
                final JTextField endXTextField=new JTextField(Double.toString(maxX));
                xPosPanel.add(endXTextField);
                
                JPanel yPanel=new JPanel();
                yPanel.setLayout(new GridLayout(1,2));
                JPanel yPosPanel=new JPanel();
                yPosPanel.setLayout(new GridLayout(2,2));
                yPanel.add( yPosPanel );
                JPanel hPanel=new JPanel();
                hPanel.setLayout(new GridLayout(1,2));
                yPanel.add( hPanel );
                editPanelDialog.add(yPanel);
                yPosPanel.add(new JLabel("startY:"));
                final JTextField startYTextField=new JTextField(Double.toString(minY));
                yPosPanel.add(startYTextField);
                hPanel.add(new JLabel("height:"));
               final JTextField heightTextField=new JTextField(Double.toString(maxY-minY));
                hPanel.add(heightTextField);
                yPosPanel.add(new JLabel("endY:"));
                final JTextField endYTextField=new JTextField(Double.toString(maxY));
                yPosPanel.add(endYTextField);

                // Each "Edit Panel" click builds a new dialog. Disposing on close releases it
                // together with its listeners.
                editPanelDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                // Moves the corner points that hold both extremes to the entered bounds
                final ActionListener refreshAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        // Only a point that is extreme in both X and Y, i.e. a corner, is moved,
                        // and it is moved in place on the Point2D objects from getPoints. Example:
                        // points (10,20) and (110,120) fill slots 0/1 and 2/3. Entering endX 200
                        // moves the second point to (200,120). A shape with no such corner point
                        // does not move.
                        if( minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1] ){
                            minXminYmaxXmaxYPointArr[0].setLocation(minX, minY);
                        }
                        if( minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3] ){
                            minXminYmaxXmaxYPointArr[0].setLocation(minX, maxY);
                        }
                        if( minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1] ){
                            minXminYmaxXmaxYPointArr[2].setLocation(maxX, minY);
                        }
                        if( minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3] ){
                            minXminYmaxXmaxYPointArr[2].setLocation(maxX, maxY);
                        }
                        repaint();
                    }
                };

                // Changing a start field keeps width and height and shifts the end. Example:
                // startX 50 with width 100 gives endX 150.
                final ActionListener moveAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double width=Double.parseDouble(widthTextField.getText());
                        double height=Double.parseDouble(heightTextField.getText());
                        endXTextField.setText(Double.toString(minX+width));
                        endYTextField.setText(Double.toString(minY+height));
                        refreshAc.actionPerformed(null);
                    }
                };
                // JTextField fires ActionEvent only on Enter, so typing alone changes nothing.
                startXTextField.addActionListener(moveAc);
                startYTextField.addActionListener(moveAc);
                
                // Changing an end field keeps the start and recomputes the size. Example: startX
                // 10 and endX 110 give width 100.
                ActionListener endPointChangeAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        widthTextField.setText(Double.toString(maxX-minX));
                        heightTextField.setText(Double.toString(maxY-minY));
                        refreshAc.actionPerformed(null);
                    }
                };
                endXTextField.addActionListener(endPointChangeAc);
                endYTextField.addActionListener(endPointChangeAc);
     
                // Resizes around the current center
                ActionListener startAndEndPointChangeAc=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        double width=Double.parseDouble(widthTextField.getText());
                        double height=Double.parseDouble(heightTextField.getText());
                        double minX=Double.parseDouble(startXTextField.getText());
                        double minY=Double.parseDouble(startYTextField.getText());
                        double maxX=Double.parseDouble(endXTextField.getText());
                        double maxY=Double.parseDouble(endYTextField.getText());
                        double midX=(maxX+minX)/2;
                        double midY=(maxY+minY)/2;
                        startXTextField.setText(Double.toString(midX-width/2));
                        endXTextField.setText(Double.toString(midX+width/2));
                        startYTextField.setText(Double.toString(midY-height/2));
                        endYTextField.setText(Double.toString(midY+height/2));
                        refreshAc.actionPerformed(null);
                    }
                };
                widthTextField.addActionListener(startAndEndPointChangeAc);
                heightTextField.addActionListener(startAndEndPointChangeAc);

                editPanelDialog.pack();
                editPanelDialog.setVisible(true);
                
            }
        });
        
        JMenuItem mergePanelIterm=new JMenuItem("Merge All Panels");
        mergePanelIterm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With zero or one panel there is nothing to merge. The map is cleared before the
                // merged panel is added, so it ends with exactly one panel.
                if(getSubPanelMap().keySet().size()>1){
                    JIGSubPanel[] panelToMerge=new JIGSubPanel[getSubPanelMap().keySet().size()];
                    // values() of a LinkedHashMap keeps insertion order, so panels reach
                    // mergedPanel in the order they were added.
                    getSubPanelMap().values().toArray(panelToMerge);
                    JIGSubPanel mergeSubPanel=JIGUtils.mergedPanel(panelToMerge);
                    getSubPanelMap().clear();
                    addSubPanel(mergeSubPanel);
                    repaint();
                }
            }
        });
        JMenuItem mergeSelectedPanelIterm=new JMenuItem("Merge Selected Panels");
        mergeSelectedPanelIterm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ArrayList<JIGSubPanel> selectedPanels=new ArrayList<JIGSubPanel>();
                // A selected panel is used directly, and any other element contributes its owning
                // panel. A panel appears once per selected element, so the list can hold
                // duplicates.
                for(JIGElement curSelectedEle:curSelectedEleArr){
                    if(curSelectedEle.getComponentType()==JIGConstants.ComponentType.Panel){
                        selectedPanels.add( (JIGSubPanel)curSelectedEle);
                    }else{
                        selectedPanels.add( getSubPanelMap().get(curSelectedEle.getPanelId()));
                    }
                }
                JIGSubPanel[] panelToMerge=new JIGSubPanel[selectedPanels.size()];
                selectedPanels.toArray(panelToMerge);
                JIGSubPanel mergeSubPanel=JIGUtils.mergedPanel(panelToMerge);
                for(JIGSubPanel subPaneltoMerge:panelToMerge){
                    removeSubPanel(subPaneltoMerge);
                    // Only panels are dropped from the selection. Selected elements inside merged
                    // panels stay in curSelectedEleArr.
                    if(curSelectedEleArr.contains(subPaneltoMerge))
                        curSelectedEleArr.remove(subPaneltoMerge);
                }
                addSubPanel(mergeSubPanel);
                repaint();
            }
        });

        JMenuItem polarPanelItem=new JMenuItem("Polar Panel");
        polarPanelItem.addActionListener(new ActionListener() {
            // Captured when the menu is built, so all polar runs from this dialog use the same key
            // into subPanelPolarTmp.
            int subPanelId=selectedPanel.getPanelId();

            @Override
            public void actionPerformed(ActionEvent e) {
                final JDialog polarDialog=new JDialog();
                polarDialog.setTitle("Polar Options");
                // Seven rows: direction, step, start angle, end angle, font checkbox, switch
                // button and clear button.
                polarDialog.setLayout(new GridLayout(7,1));
                JPanel polarDirPanel=new JPanel();
                polarDirPanel.setLayout(new GridLayout(1,2));
                polarDirPanel.add(new JLabel("Polar Direction:"));
                final JComboBox dirCombo=new JComboBox();
                dirCombo.setModel( new DefaultComboBoxModel(JIGConstants.Direction.values()) );
                polarDirPanel.add(dirCombo);
                polarDialog.add(polarDirPanel);
                JPanel polarStepPanel=new JPanel();
                polarStepPanel.setLayout(new GridLayout(1,2));
                polarStepPanel.add(new JLabel("Inner Step:"));
                final JTextField polarStepText=new JTextField();
                // The defaults, step 10 and angles 0 to 360, describe a full circle.
                polarStepText.setText("10");
                polarStepPanel.add(polarStepText);
                polarDialog.add(polarStepPanel);
                JPanel polarStartAnglePanel=new JPanel();
                polarStartAnglePanel.setLayout(new GridLayout(1,2));
                polarStartAnglePanel.add(new JLabel("Start Angle:"));
                final JTextField polarStartAngleText=new JTextField();
                polarStartAngleText.setText("0");
                polarStartAnglePanel.add(polarStartAngleText);
                polarDialog.add(polarStartAnglePanel);
                JPanel polarEndAnglePanel=new JPanel();
                polarEndAnglePanel.setLayout(new GridLayout(1,2));
                polarEndAnglePanel.add(new JLabel("End Angle:"));
                final JTextField polarEndAngleText=new JTextField();
                polarEndAngleText.setText("360");
                polarEndAnglePanel.add(polarEndAngleText);
                polarDialog.add(polarEndAnglePanel);

                final JCheckBox scaleFontJCheckBox=new JCheckBox("Scale Font Size?");
                scaleFontJCheckBox.setSelected(false);
                polarDialog.add(scaleFontJCheckBox);

                JButton polarButton=new JButton("Polar Switch");
                polarDialog.add(polarButton);
                ActionListener ac=new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JIGSubProject jsp=new JIGSubProject();
                        JIGConstants.Direction polarDir=(JIGConstants.Direction)dirCombo.getSelectedItem();
                        // A non-numeric angle throws here, outside the try, before any panel is
                        // saved or replaced.
                        double startAngle=Double.parseDouble(polarStartAngleText.getText());
                        double endAngle=Double.parseDouble(polarEndAngleText.getText());
                        try{
                            JIGSubPanel curSubPanel;
                            // When a saved copy exists, the panel is reloaded from it and polar is
                            // applied to the fresh copy. Repeated runs therefore start from the
                            // same unpolarized geometry instead of stacking transforms.
                            if(subPanelPolarTmp.containsKey(subPanelId)){
                                // Restart from the saved unpolarized state
                                curSubPanel=jsp.readSubProject(subPanelPolarTmp.get(subPanelId));
                                removeSubPanel(subPanelCount);
                                addSubPanel(curSubPanel);
                            }else{
                                // The first run saves the current panel before transforming it.
                                // The map entry then serves every later run and the "Cleat Polar"
                                // button.
                                curSubPanel=selectedPanel;
                                File tmpSubPanelFile=File.createTempFile("TBtools", "SubPanel");
                                // The file is removed when the JVM exits normally, not when the
                                // panel is deleted.
                                tmpSubPanelFile.deleteOnExit();
                                jsp.saveSubProject(curSubPanel, tmpSubPanelFile);
                                subPanelPolarTmp.put(subPanelId, tmpSubPanelFile);
                            }
                            // A non-integer step such as "10.5" throws NumberFormatException,
                            // which the last catch logs. On a first run the unpolarized copy has
                            // already been saved by then.
                            curSubPanel.polarRStep=Integer.parseInt(polarStepText.getText());
                            curSubPanel.scalePolarFont=scaleFontJCheckBox.isSelected();
                            curSubPanel.polar(polarDir, startAngle, endAngle);
                            repaint();
                        } catch (JDOMException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        }                        
                    }
                };
                // The listener fires on a combo change, on Enter in any text field and on the
                // button, so every edit re-runs polar from the saved state.
                dirCombo.addActionListener(ac);
                polarStepText.addActionListener(ac);
                polarStartAngleText.addActionListener(ac);
                polarEndAngleText.addActionListener(ac);
                polarButton.addActionListener(ac);
                JButton cancelButton=new JButton("Cleat Polar");
                // Restores the saved unpolarized panel. The map entry is kept, so a later polar
                // run still starts from that same saved state.
                cancelButton.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JIGSubProject jsp=new JIGSubProject();
                        int subPanelId=selectedPanel.getPanelId();
                        if(subPanelPolarTmp.containsKey(subPanelId)){
                            try {
                                JIGSubPanel curSubPanel=jsp.readSubProject(subPanelPolarTmp.get(subPanelId));
                                removeSubPanel(subPanelCount);
                                addSubPanel(curSubPanel);
                                repaint();
                            } catch (JDOMException ex) {
                                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (IOException ex) {
                                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                        }
                    }
                });
                polarDialog.add(cancelButton);
                
                polarDialog.setLocationByPlatform(true);
                polarDialog.pack();
                polarDialog.setVisible(true);
                polarDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);                    
            }
        });

        // "Add an Element" was added at creation, so it heads the menu above these items.
        ppm.add(editPanel);
        ppm.add(copyGraph2Clipboard);
        ppm.add(new JSeparator());
        ppm.add(savePanelButton);
        ppm.add(copyPanelButton);
        ppm.add(pastePanelButton);
        ppm.add(deletePanelButton);
        ppm.add(mergeSelectedPanelIterm);
        ppm.add(mergePanelIterm);
        ppm.add(polarPanelItem);
        return ppm;
    }


  /**
   * Both colour combo models hold only Color values. Each cell shows its colour as the background
   * with an "r,g,b" label.
   */
  ListCellRenderer aRenderer = new ListCellRenderer() {
    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected,
        boolean cellHasFocus) {

      JPanel curJPanel = new JPanel();
      Color curColor = (Color) value;
      curJPanel.setSize(50, 50);
      curJPanel.setBackground(curColor);
      curJPanel.add(new JLabel(
              curColor.getRed() + "," + curColor.getGreen() + "," + curColor.getBlue()));
      curJPanel.setFocusable(false);
      return curJPanel;

    }
  };

  // Builds a menu item that opens a dialog to select elements by type, colours, text and id patterns.
  private JMenuItem getElementFinder() {
    JMenuItem searchElePm = new JMenuItem("Elements Finder");
    // This grey is the "any colour" entry in both colour lists. An element whose own colour equals
    // it cannot be filtered on that colour.
    final Color defaultColor = new Color(123,123,123);

    final JDialog searchDialog = new JDialog();
    searchDialog.setTitle("Batchly Selection");
    searchDialog.setLayout(new BorderLayout());
    JPanel paramerPanel = new JPanel();
    // There are four label and control rows: text, type, fill colour and draw colour.
    paramerPanel.setLayout(new GridLayout(4, 2));
    searchDialog.add(paramerPanel, BorderLayout.CENTER);


    paramerPanel.add(new JLabel("Text:"));
    final JPanel findTextPanel = new JPanel();
    findTextPanel.setLayout(new BorderLayout());
    final JTextField searchText = new JTextField("");
    findTextPanel.add(searchText, BorderLayout.CENTER);

    final JDialog batchTextDialog = new JDialog();
    batchTextDialog.setLayout(new BorderLayout());
    final JTextArea jta = new JTextArea();
    JScrollPane jsl = new JScrollPane(jta);
    JButton doneButton = new JButton("Done");
    batchTextDialog.add(jsl, BorderLayout.CENTER);
    batchTextDialog.add(doneButton,BorderLayout.SOUTH);
    batchTextDialog.setAlwaysOnTop(true);
    batchTextDialog.setSize(new Dimension(400,300));
    batchTextDialog.setPreferredSize(new Dimension(400,300));
    batchTextDialog.setLocationByPlatform(true);
    batchTextDialog.pack();
    JButton bacthTextButton = new JButton("...");

    bacthTextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The batch dialog and its text area are kept, so entered lines stay between searches.
        if (!batchTextDialog.isVisible()) {
          batchTextDialog.setVisible(true);
        };
      }
    });

    findTextPanel.add(bacthTextButton,BorderLayout.EAST);

    paramerPanel.add(findTextPanel);

    paramerPanel.add(new JLabel("ElementType:"));
    final JComboBox searchEleType = new JComboBox();
    searchEleType.setModel(new DefaultComboBoxModel(JIGConstants.ElementType.values()));
    paramerPanel.add(searchEleType);

    // LinkedHashSet drops duplicate colours and keeps the order they were first seen, so the "any"
    // entry stays first and is selected by default.
    LinkedHashSet<Color> fillColorArr = new LinkedHashSet<Color>();
    fillColorArr.add(defaultColor);
    LinkedHashSet<Color> drawColorArr = new LinkedHashSet<Color>();
    drawColorArr.add(defaultColor);
    // The colour lists are taken from the elements once, when the menu item is built. Colours
    // added to the plot later do not appear until the finder is built again.
    Iterator<JIGElement> eleIter = elementIterator();
    while (eleIter.hasNext()) {
      JIGElement curEle = eleIter.next();
      if (curEle.getFillColor() != null) {
        fillColorArr.add(curEle.getFillColor());
      }
      if (curEle.getDrawColor() != null) {
        drawColorArr.add(curEle.getDrawColor());
      }
    }

    paramerPanel.add(new JLabel("Fill Color:"));
    final JComboBox searchFillColor = new JComboBox();
    searchFillColor.setRenderer(aRenderer);
    searchFillColor.setModel(new DefaultComboBoxModel(fillColorArr.toArray()));
    searchFillColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchFillColor.setBackground((Color)searchFillColor.getSelectedItem());
        searchFillColor.updateUI();
      }
    });
    paramerPanel.add(searchFillColor);

    paramerPanel.add(new JLabel("Draw Color:"));
    final JComboBox searchDrawColor = new JComboBox();
    searchDrawColor.setModel(new DefaultComboBoxModel(drawColorArr.toArray()));
    searchDrawColor.setRenderer(aRenderer);
    searchDrawColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchDrawColor.setBackground((Color)searchDrawColor.getSelectedItem());
        searchDrawColor.updateUI();
      }
    });
    paramerPanel.add(searchDrawColor);

    JButton selectedButton = new JButton("......Search......");
    selectedButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = searchText.getText();
        JIGConstants.ElementType eleType = (JIGConstants.ElementType) searchEleType.getSelectedItem();
        Color fillColor = (Color) searchFillColor.getSelectedItem();
        Color drawColor = (Color) searchDrawColor.getSelectedItem();
        Iterator<JIGElement> eleIter = elementIterator();

        LinkedHashSet<JIGElement> selectedEleArr = new LinkedHashSet<JIGElement>();
        // ElementType.None means the search does not filter on type.
        if (eleType == JIGConstants.ElementType.None)
          eleType = null;
        if (fillColor.equals(defaultColor)) {
          fillColor = null;
        }
        if (drawColor.equals(defaultColor)) {
          drawColor = null;
        }
        Pattern curP = null;
        // The text is a case-insensitive regex matched with find, so it can match anywhere in the
        // element text. Invalid syntax throws PatternSyntaxException out of this listener.
        if (!text.isEmpty()) {
          curP = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
        }
        ArrayList<Pattern> patternArr = new ArrayList<Pattern>();
        // Each line is a separate pattern. Runs of CR/LF count as one break, so "a\n\nb" gives two
        // patterns, not three.
        String[] idInfo = jta.getText().trim().split("[\r\n]+");
        if (idInfo.length!=0) {
          for(String curId:idInfo) {
            // an empty batch text splits into one empty entry, which is not a pattern
            if (!curId.isEmpty()) {
              patternArr.add(Pattern.compile(curId,Pattern.CASE_INSENSITIVE));
            }
          }
        }

        // With no criteria set, the search returns and the current selection is left unchanged.
        if ((eleType == null && drawColor == null && fillColor == null && curP == null&&patternArr.isEmpty())) {
          return;
        }

        // Every active filter must pass for an element to be selected. Batch patterns need only
        // one match among them. An element with null text is skipped whenever any text filter is
        // set.
        while (eleIter.hasNext()) {
          JIGElement curEle = eleIter.next();
          if (eleType != null) {
            if (curEle.getElementType() != eleType) {
              continue;
            }
          }
          if (drawColor != null) {
            if (curEle.getDrawColor() == null
                || !curEle.getDrawColor().equals(drawColor)) {
              continue;
            }
          }
          if (fillColor != null) {
            if (curEle.getFillColor() == null
                || !curEle.getFillColor().equals(fillColor)) {
              continue;
            }
          }

          if (curP != null) {
            if (curEle.getText() == null
                || !curP.matcher(curEle.getText()).find()) {
              continue;
            }
          }
          if (!patternArr.isEmpty()) {
            if (curEle.getText() == null) {
              continue;
            }
            boolean isSelected = false;
            for (Pattern curPatter:patternArr) {
              if (curPatter.matcher(curEle.getText()).find()) {
                isSelected = true;
                break;
              }
            }
            if (!isSelected) {
              continue;
            }
          }
          selectedEleArr.add(curEle);
        }
        // An empty result also keeps the previous selection.
        if (!selectedEleArr.isEmpty()) {
          curSelectedEleArr.clear();
          curSelectedEleArr.addAll(selectedEleArr);
          for(JIGElement curEle:curSelectedEleArr) {
            System.err.println("found Ele:"+curEle);
          }
          setSelectedEleArr(curSelectedEleArr);
          repaint();
        }
      }
    });
    searchDialog.add(selectedButton, BorderLayout.SOUTH);

    searchElePm.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The search dialog is packed again each time it is opened.
        searchDialog.pack();
        searchDialog.setLocationByPlatform(true);
        searchDialog.setVisible(true);
      }
    });

    return searchElePm;
  }


    /**
     * Builds the "Elements Editor" menu with three submenus: the current element, every element
     * sharing its group id, and the selection set. selectedEle must be non-null when this runs,
     * because its colours, stroke, angle, font, text, alpha, rank and point count seed the
     * controls. Listeners read selectedEle again when they fire, so they act on whatever is
     * selected then.
     */
    private JMenu getElementManager() {
        JMenu eleEditPpm = new JMenu("Elements Editor");
        JMenu CurrEleMenu = new JMenu("Curr. Element");

        JPanel fillColorPanel = new JPanel();
        fillColorPanel.setLayout(new GridLayout(1, 2));
        fillColorPanel.add(new JLabel("Fill Color"));
        JButton fillColorButton = new JButton();
        fillColorButton.setBackground(selectedEle.getFillColor());
        fillColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                // Resets the button to the element's current colour before the selector opens. The
                // newly picked colour is not shown on the button.
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                // This compares references. If the selector returns the same Color instance it was
                // given, nothing is set or repainted; an equal but distinct instance still counts
                // as a change.
                if (selectColor != curOriginColor) {
                    selectedEle.setFillColor(selectColor);
                    repaint();
                }
            }
        });

        JPanel drawColorPanel = new JPanel();
        drawColorPanel.setLayout(new GridLayout(1, 2));
        drawColorPanel.add(new JLabel("Boarder Color"));
        JButton drawColorButton = new JButton();
        drawColorButton.setBackground(selectedEle.getDrawColor());
        drawColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    selectedEle.setDrawColor(selectColor);
                    repaint();
                }
            }
        });

        JPanel drawStrokePanel = new JPanel();
        drawStrokePanel.setLayout(new GridLayout(1, 2));
        drawStrokePanel.add(new JLabel("Boarder Stroke"));
        // An element without a stroke shows 1.0 in this field.
        float curStroke = 1f;
        if (selectedEle.getDrawStroke() != null) {
            curStroke = selectedEle.getDrawStroke();
        }
        JMenuItem fontItem = new JMenuItem("Curr. Font");
        fontItem.setFont(selectedEle.getFont());
        fontItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();

                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                // The dialog is modal, so setVisible blocks until it closes and selectFont is read
                // only afterwards.
                fd.setVisible(true);
                // The menu item shows the chosen font as a preview and passes it back to the
                // dialog the next time it opens.
                curItem.setFont(fd.selectFont);

                Font curFont = selectedEle.getFont();
                // Fonts are compared with equals, so choosing an equal font does not reapply it or
                // repaint.
                if (!(curFont.equals(fd.selectFont))) {
                    selectedEle.setFont(fd.selectFont);
                    repaint();
                }
            }
        });
        JTextField strokeTextField = new JTextField(Float.toString(curStroke));
        drawStrokePanel.add(strokeTextField);
        strokeTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Float.parseFloat throws NumberFormatException on text that is not a number. The
                // exception leaves the element unchanged and skips the repaint.
                selectedEle.setDrawStroke(Float.parseFloat(strokeTextField.getText()));
                repaint();
            }
        });

        JPanel anglePanel = new JPanel();
        anglePanel.setLayout(new GridLayout(1, 2));
        anglePanel.add(new JLabel("Rotate Angle"));
        // An element without an angle shows 0.0 in this field.
        Float curAngle = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle = selectedEle.getAngle();
        }
        JTextField angleTextField = new JTextField(Float.toString(curAngle));
        anglePanel.add(angleTextField);
        angleTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setAngle(Float.parseFloat(angleTextField.getText()));
                // refreshAnglePoint runs after setAngle so that it sees the new angle.
                refreshAnglePoint(selectedEle);
                repaint();
            }
        });

		 JPanel textPanel = new JPanel();
		 textPanel.setLayout(new GridLayout(1, 2));
		 textPanel.add(new JLabel("Curr. Text:"));
		 JTextField textField = new JTextField(selectedEle.getText());
		 textPanel.add(textField);
		 textField.addActionListener(new ActionListener() {

			 @Override
			 public void actionPerformed(ActionEvent e) {
				selectedEle.setText(textField.getText());
				repaint();
			 }
		 });

        JMenu eleTypeMenu = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            eleTypeMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // valueOf parses the item label back into the constant. This works only while
                    // the label equals toString() and toString() returns the constant's name;
                    // otherwise valueOf throws IllegalArgumentException.
                    selectedEle.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                    repaint();
                }
            });

        }

        JMenu gradientMenu = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            gradientMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedEle.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                    repaint();
                }
            });
        }

        JPanel fillAlphaPanel = new JPanel();
        fillAlphaPanel.setLayout(new GridLayout(1, 2));
        fillAlphaPanel.add(new JLabel("Fill Alpha"));
        float curAlpha = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField = new JTextField(Float.toString(curAlpha));
        fillAlphaPanel.add(fillAlphaTextField);
        fillAlphaTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField.getText()));
                repaint();
            }
        });

        // The box editor is offered only for two-point elements, because its corner matching
        // assumes exactly two points.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Element");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    // slots: 0 = point with min x, 1 = min y, 2 = max x, 3 = max y
                    Point2D[] minXminYmaxXmaxYPointArr = new Point2D[4];
                    double minX = Double.MAX_VALUE;
                    // The max sentinels start at -Double.MAX_VALUE, not Double.MIN_VALUE.
                    // Double.MIN_VALUE is the smallest positive double, and any negative
                    // coordinate would fail to beat it.
                    double maxX = -Double.MAX_VALUE;
                    double minY = Double.MAX_VALUE;
                    double maxY = -Double.MAX_VALUE;
                    double curX, curY;
                    for (Point2D curPoint : curPointArr) {
                        curX = curPoint.getX();
                        curY = curPoint.getY();
                        if (minX > curX) {
                            minXminYmaxXmaxYPointArr[0] = curPoint;
                            minX = curX;
                        }
                        if (maxX < curX) {
                            minXminYmaxXmaxYPointArr[2] = curPoint;
                            maxX = curX;
                        }
                        if (minY > curY) {
                            minXminYmaxXmaxYPointArr[1] = curPoint;
                            minY = curY;
                        }
                        if (maxY < curY) {
                            minXminYmaxXmaxYPointArr[3] = curPoint;
                            maxY = curY;
                        }
                    }

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);

                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    // The other three listeners call this directly with a null event, so it must
                    // not read its argument. It writes the typed start and end values into the two
                    // points and leaves the width and height fields as they are.
                    ActionListener refreshAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // Points are matched to corners by identity. For two points (10,40)
                            // and (50,20), slots 0 and 3 hold the first and slots 1 and 2 hold the
                            // second. The first point becomes (minX, maxY) and the second (maxX,
                            // minY), which keeps the element's diagonal direction. Only the points
                            // in the min-x and max-x slots are moved, each placed by whichever y
                            // slot it also fills.
                            if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                minXminYmaxXmaxYPointArr[0].setLocation(minX, minY);
                            }
                            if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                minXminYmaxXmaxYPointArr[0].setLocation(minX, maxY);
                            }
                            if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                minXminYmaxXmaxYPointArr[2].setLocation(maxX, minY);
                            }
                            if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                minXminYmaxXmaxYPointArr[2].setLocation(maxX, maxY);
                            }
                            repaint();
                        }
                    };
                    ActionListener moveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());

                            // The end fields are rewritten before refreshAc runs because refreshAc
                            // reads only the start and end fields. A start edit therefore moves
                            // the element and keeps its size. Example: start 10 with width 20
                            // gives end 30.
                            endXTextField.setText(Double.toString(minX + width));
                            endYTextField.setText(Double.toString(minY + height));
                            refreshAc.actionPerformed(null);
                        }
                    };

                    startXTextField.addActionListener(moveAc);
                    startYTextField.addActionListener(moveAc);

                    ActionListener endPointChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // An end edit keeps the start fixed and derives the size from it.
                            // Example: start 10 and end 35 give width 25.
                            widthTextField.setText(Double.toString(maxX - minX));
                            heightTextField.setText(Double.toString(maxY - minY));
                            refreshAc.actionPerformed(null);
                        }
                    };
                    endXTextField.addActionListener(endPointChangeAc);
                    endYTextField.addActionListener(endPointChangeAc);

                    ActionListener startAndEndPointChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            // The midpoint is taken from the current start and end before any
                            // field is overwritten, so a size edit grows or shrinks the element
                            // about its centre. Example: start 10, end 30 and width typed as 40
                            // give mid 20, start 0 and end 40.
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            // setText does not fire a JTextField's action listeners, so these
                            // writes do not trigger the start or end listeners. refreshAc is
                            // called explicitly instead.
                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));
                            refreshAc.actionPerformed(null);
                        }
                    };
                    widthTextField.addActionListener(startAndEndPointChangeAc);
                    heightTextField.addActionListener(startAndEndPointChangeAc);
                    // new JDialog() is modeless, so setVisible returns at once. The field
                    // listeners stay live until the dialog is disposed on close.
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            CurrEleMenu.add(editPanel);
        }

        JMenuItem deleteElement = new JMenuItem("Delete Element");
        deleteElement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stops after the first sub-panel that holds the element. An element listed in
                // several sub-panels is removed from the first one only, in the map's insertion
                // order.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (curSubPanel.getElementList().contains(selectedEle)) {
                        curSubPanel.getElementList().remove(selectedEle);
                        break;
                    }
                }
                repaint();
            }
        });
        CurrEleMenu.add(deleteElement);

        JPanel elemenetRankPanel = new JPanel();
        elemenetRankPanel.setLayout(new GridLayout(1, 2));
        elemenetRankPanel.add(new JLabel("Z-Rank"));
        int rank = 0;
        if (selectedEle.getRank() != 0) {
            rank = selectedEle.getRank();
        }
        JTextField zRankTextField = new JTextField(Integer.toString(rank));
        elemenetRankPanel.add(zRankTextField);
        zRankTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectedEle.setRank(Integer.parseInt(zRankTextField.getText()));
                repaint();
            }
        });

        fillColorPanel.add(fillColorButton);
        drawColorPanel.add(drawColorButton);
        CurrEleMenu.add(fillColorPanel);
        CurrEleMenu.add(fillAlphaPanel);
        CurrEleMenu.add(drawColorPanel);
        CurrEleMenu.add(drawStrokePanel);
        CurrEleMenu.add(anglePanel);
        CurrEleMenu.add(fontItem);
		 CurrEleMenu.add(textPanel);
        CurrEleMenu.add(eleTypeMenu);
        CurrEleMenu.add(gradientMenu);
        CurrEleMenu.add(elemenetRankPanel);

        JMenu groupMenu = new JMenu("Group Elements");

        JPanel groupFillColorPanel = new JPanel();
        groupFillColorPanel.setLayout(new GridLayout(1, 2));
        groupFillColorPanel.add(new JLabel("Fill Color"));
        JButton groupFillColorButton = new JButton();
        groupFillColorButton.setBackground(selectedEle.getFillColor());
        groupFillColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    // The selected element is set directly as well as through the group loop. It
                    // therefore changes even if elementIterator does not return it.
                    selectedEle.setFillColor(selectColor);
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        // Group membership is decided by comparing getGroupId() values with ==.
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setFillColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel groupDrawColorPanel = new JPanel();
        groupDrawColorPanel.setLayout(new GridLayout(1, 2));
        groupDrawColorPanel.add(new JLabel("Boarder Color"));
        JButton groupDrawColorButton = new JButton();
        groupDrawColorButton.setBackground(selectedEle.getDrawColor());
        groupDrawColorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    selectedEle.setDrawColor(selectColor);
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setDrawColor(selectColor);
                        }
                    }

                    repaint();
                }
            }
        });

        JPanel groupDrawStrokePanel = new JPanel();
        groupDrawStrokePanel.setLayout(new GridLayout(1, 2));
        groupDrawStrokePanel.add(new JLabel("Boarder Stroke"));
        // Defaults to Float.MIN_VALUE, the smallest positive float. An element without a stroke
        // therefore shows "1.4E-45" here, while the other two stroke fields show "1.0".
        float groupCurStroke = Float.MIN_VALUE;
        if (selectedEle.getDrawStroke() != null) {
            groupCurStroke = selectedEle.getDrawStroke();
        }
        JTextField groupStrokeTextField = new JTextField(Float.toString(groupCurStroke));
        groupDrawStrokePanel.add(groupStrokeTextField);
        groupStrokeTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        // The text is parsed inside the loop, once per matching member. Bad text
                        // throws at the first match, before any member has been changed.
                        curE.setDrawStroke(Float.parseFloat(groupStrokeTextField.getText()));
                    }
                }
                repaint();
            }
        });

        JMenuItem fontItem1 = new JMenuItem("Curr. Font");
        fontItem1.setFont(selectedEle.getFont());
        fontItem1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();
                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                fd.setVisible(true);
                curItem.setFont(fd.selectFont);
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setFont(fd.selectFont);
                    }
                }
                repaint();
            }
        });

        JMenu groupEleTypeMenu = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            groupEleTypeMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });

        }

        JMenu groupGradientMenu = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            groupGradientMenu.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Iterator curEleIter = elementIterator();
                    JIGElement curE;
                    while (curEleIter.hasNext()) {
                        curE = (JIGElement) curEleIter.next();
                        if (curE.getGroupId() == selectedEle.getGroupId()) {
                            curE.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });
        }

        JPanel fillAlphaPanel1 = new JPanel();
        fillAlphaPanel1.setLayout(new GridLayout(1, 2));
        fillAlphaPanel1.add(new JLabel("Fill Alpha"));
        float curAlpha1 = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha1 = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField1 = new JTextField(Float.toString(curAlpha1));
        fillAlphaPanel1.add(fillAlphaTextField1);
        fillAlphaTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setFillAlpha(Float.parseFloat(fillAlphaTextField1.getText()));
                    }
                }
                repaint();
            }
        });

        JPanel anglePanel1 = new JPanel();
        anglePanel1.setLayout(new GridLayout(1, 2));
        anglePanel1.add(new JLabel("Rotate Angle"));
        Float curAngle1 = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle1 = selectedEle.getAngle();
        }
        JTextField angleTextField1 = new JTextField(Float.toString(curAngle1));
        anglePanel1.add(angleTextField1);
        angleTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                Iterator curEleIter = elementIterator();
                JIGElement curE;
                while (curEleIter.hasNext()) {
                    curE = (JIGElement) curEleIter.next();
                    if (curE.getGroupId() == selectedEle.getGroupId()) {
                        curE.setAngle(Float.parseFloat(angleTextField1.getText()));
                        // Each member's angle point is refreshed right after its own angle is set.
                        refreshAnglePoint(curE);
                    }
                }
                repaint();
            }
        });

        // Only the selected element's point count is checked here. Group members are then edited
        // through calcMinMaxAnchor whatever their point count.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Elements");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    // Slots are read as 0 = min x, 1 = min y, 2 = max x, 3 = max y. This is the
                    // same layout the single-element editor builds.
                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curPointArr);
                    double minX = minXminYmaxXmaxYPointArr[0].getX();
                    double minY = minXminYmaxXmaxYPointArr[1].getY();
                    double maxX = minXminYmaxXmaxYPointArr[2].getX();
                    double maxY = minXminYmaxXmaxYPointArr[3].getY();

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);
                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    ActionListener MoveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double definedMinX = Double.parseDouble(startXTextField.getText());
                            double definedMinY = Double.parseDouble(startYTextField.getText());
                            double definedMaxX = Double.parseDouble(endXTextField.getText());
                            double definedMaxY = Double.parseDouble(endYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            // These anchors are read again on every Enter. Any change already made
                            // to those Point2D objects counts, so the offsets are measured from
                            // where the points are now.
                            double preMinX = minXminYmaxXmaxYPointArr[0].getX();
                            double preMinY = minXminYmaxXmaxYPointArr[1].getY();
                            double preMaxX = minXminYmaxXmaxYPointArr[2].getX();
                            double preMaxY = minXminYmaxXmaxYPointArr[3].getY();
                            double intervalMinX = definedMinX - preMinX;
                            double intervalMinY = definedMinY - preMinY;
                            double intervalMaxX = definedMaxX - preMaxX;
                            double intervalMaxY = definedMaxY - preMaxY;

                            double intervalX, intervalY;
                            // On each axis the offset is whichever of the start-edge or end-edge
                            // change has the larger magnitude, and both edges of every member move
                            // by it. Editing one end therefore moves the elements instead of
                            // resizing them. Example: start 10 changed to 15 with end 30 unchanged
                            // gives intervalMinX 5 and intervalMaxX 0, so every member shifts
                            // right by 5.
                            if (Math.abs(intervalMinX) > Math.abs(intervalMaxX)) {
                                intervalX = intervalMinX;
                            } else {
                                intervalX = intervalMaxX;
                            }
                            if (Math.abs(intervalMinY) > Math.abs(intervalMaxY)) {
                                intervalY = intervalMinY;
                            } else {
                                intervalY = intervalMaxY;
                            }
                            System.err.println("intervalX:" + intervalX);
                            System.err.println("intervalY:" + intervalY);

                            // Returns early when neither axis moved by more than 1E-6. Pressing
                            // Enter on an unedited field then changes no element and leaves the
                            // end fields untouched.
                            if ((Math.abs(intervalX) <= 1E-6) && (Math.abs(intervalY) <= 1E-6)) {
                                System.err.println("Skippp....");
                                return;
                            }
                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    // Declared inside the loop, this array shadows the dialog's
                                    // anchor array for the rest of the loop body. The corner tests
                                    // below therefore act on the current group member's own
                                    // points, while the preMin and preMax reads above still use
                                    // the dialog's array taken from the selected element.
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                    double fixedMinX = curMinX + intervalX;
                                    double fixedMinY = curMinY + intervalY;
                                    double fixedMaxX = curMaxX + intervalX;
                                    double fixedMaxY = curMaxY + intervalY;

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }
                                }
                            }

                            // After a move the end fields are rewritten as start + width and start
                            // + height. The width and height fields keep what was typed.
                            endXTextField.setText(Double.toString(definedMinX + width));
                            endYTextField.setText(Double.toString(definedMinY + height));
                            repaint();
                        }
                    };

                    // All four position fields share MoveAc. An end edit therefore moves the whole
                    // group by that end's change rather than resizing it.
                    startXTextField.addActionListener(MoveAc);
                    startYTextField.addActionListener(MoveAc);
                    endXTextField.addActionListener(MoveAc);
                    endYTextField.addActionListener(MoveAc);

                    ActionListener widthChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            // The dialog fields are re-centred on both axes from the typed width
                            // and height, but the loop below applies only the width.
                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                    // Each group member keeps its own horizontal centre and its y
                                    // extent, and takes the typed width as its width. Example: a
                                    // member spanning x 0..10 with width 20 becomes -5..15.
                                    double fixedWidth = width;
                                    double fixedMidX = (curMinX + curMaxX) / 2;
                                    double fixedMinX = fixedMidX - (fixedWidth / 2);
                                    double fixedMaxX = fixedMidX + (fixedWidth / 2);
                                    double fixedMinY = curMinY;
                                    double fixedMaxY = curMaxY;

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }
                                }
                            }
                            repaint();
                        }
                    };
                    widthTextField.addActionListener(widthChangeAc);

                    ActionListener heightChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            Iterator curEleIter = elementIterator();
                            JIGElement curSelectedEle;
                            while (curEleIter.hasNext()) {
                                curSelectedEle = (JIGElement) curEleIter.next();
                                if (curSelectedEle.getGroupId() == selectedEle.getGroupId()) {
                                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                    double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                    double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                    double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                    double curMaxY = minXminYmaxXmaxYPointArr[3].getY();

                                    // Each group member keeps its own vertical centre and its x
                                    // extent, and takes the typed height. Example: a member
                                    // spanning y 0..10 with height 4 becomes 3..7.
                                    double fixedHeight = height;
                                    double fixedMidY = (curMinY + curMaxY) / 2;
                                    double fixedMinX = curMinX;
                                    double fixedMaxX = curMaxX;
                                    double fixedMinY = fixedMidY - (fixedHeight / 2);
                                    double fixedMaxY = fixedMidY + (fixedHeight / 2);

                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                    }
                                    if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                        minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                    }

                                }
                            }
                            repaint();
                        }
                    };
                    heightTextField.addActionListener(heightChangeAc);
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            groupMenu.add(editPanel);
        }
        groupFillColorPanel.add(groupFillColorButton);
        groupDrawColorPanel.add(groupDrawColorButton);

        groupMenu.add(groupFillColorPanel);
        groupMenu.add(groupDrawColorPanel);
		 groupMenu.add(groupDrawStrokePanel);
        groupMenu.add(anglePanel1);
        groupMenu.add(fontItem1);
        groupMenu.add(fillAlphaPanel1);
        groupMenu.add(groupEleTypeMenu);
        groupMenu.add(groupGradientMenu);

        JMenu selectedEleArrMenu = new JMenu("Selected Elements");

        JPanel fillColorPanel1 = new JPanel();
        fillColorPanel1.setLayout(new GridLayout(1, 2));
        fillColorPanel1.add(new JLabel("Fill Color"));
        JButton fillColorButton1 = new JButton();
        fillColorButton1.setBackground(selectedEle.getFillColor());
        fillColorButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JButton curButton = (JButton) e.getSource();
                Color curOriginColor = selectedEle.getFillColor();
                curButton.setBackground(curOriginColor);
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        // Panel components are left out of every property change made from this
                        // submenu.
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setFillColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel drawColorPanel1 = new JPanel();
        drawColorPanel1.setLayout(new GridLayout(1, 2));
        drawColorPanel1.add(new JLabel("Boarder Color"));
        JButton drawColorButton1 = new JButton();
        drawColorButton1.setBackground(selectedEle.getDrawColor());
        drawColorButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Color curOriginColor = selectedEle.getDrawColor();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color selectColor = cpda.getSelectedColor();
                if (selectColor != curOriginColor) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setDrawColor(selectColor);
                        }
                    }
                    repaint();
                }
            }
        });

        JPanel drawStrokePanel1 = new JPanel();
        drawStrokePanel1.setLayout(new GridLayout(1, 2));
        drawStrokePanel1.add(new JLabel("Boarder Stroke"));
        float curStroke1 = 1f;
        if (selectedEle.getDrawStroke() != null) {
            curStroke1 = selectedEle.getDrawStroke();
        }
        JTextField strokeTextField1 = new JTextField(Float.toString(curStroke1));
        drawStrokePanel1.add(strokeTextField1);
        strokeTextField1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setDrawStroke(Float.parseFloat(strokeTextField1.getText()));
                    }
                }
                repaint();
            }
        });

        JMenuItem fontItem2 = new JMenuItem("Curr. Font");
        fontItem2.setFont(selectedEle.getFont());
        fontItem2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem curItem = (JMenuItem) e.getSource();
                FontDialog fd = new FontDialog(curItem.getFont());
                fd.setModal(true);
                fd.setVisible(true);
                curItem.setFont(fd.selectFont);
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setFont(fd.selectFont);
                    }
                }
                repaint();
            }
        });

        JPanel fillAlphaPanel2 = new JPanel();
        fillAlphaPanel2.setLayout(new GridLayout(1, 2));
        fillAlphaPanel2.add(new JLabel("Fill Alpha"));
        float curAlpha2 = 1f;
        if (selectedEle.getFillAlpha() != null) {
            curAlpha2 = selectedEle.getFillAlpha();
        }
        JTextField fillAlphaTextField2 = new JTextField(Float.toString(curAlpha2));
        fillAlphaPanel2.add(fillAlphaTextField2);
        fillAlphaTextField2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setFillAlpha(Float.parseFloat(fillAlphaTextField2.getText()));
                    }
                }
                repaint();
            }
        });

        JMenu eleTypeMenu1 = new JMenu("Element Type");
        for (ElementType curType : ElementType.values()) {
            JMenuItem curItem = new JMenuItem(curType.toString());
            eleTypeMenu1.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The label is parsed again for each element, so every non-Panel element in
                    // the selection gets the same constant.
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setElementType(ElementType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });

        }

        JMenu gradientMenu1 = new JMenu("Gradient Type");
        for (GradientType curGradientType : GradientType.values()) {
            JMenuItem curItem = new JMenuItem(curGradientType.toString());
            gradientMenu1.add(curItem);
            curItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                            curSelectedEle.setGradientType(GradientType.valueOf(((JMenuItem) e.getSource()).getText()));
                        }
                    }
                    repaint();
                }
            });
        }

        JMenuItem deleteElementsItem = new JMenuItem("Delete Elements");
        deleteElementsItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Every selected element is checked against every sub-panel, so an element listed
                // in several is removed from all of them. The selection set itself keeps its
                // entries.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    for (JIGElement curSelectedEle : curSelectedEleArr) {
                        if (curSubPanel.getElementList().contains(curSelectedEle)) {
                            curSubPanel.getElementList().remove(curSelectedEle);
                        }
                    }
                }
                repaint();
            }
        });

        JPanel anglePanel2 = new JPanel();
        anglePanel2.setLayout(new GridLayout(1, 2));
        anglePanel2.add(new JLabel("Rotate Angle"));
        Float curAngle2 = 0f;
        if (selectedEle.getAngle() != null) {
            curAngle2 = selectedEle.getAngle();
        }
        JTextField angleTextField2 = new JTextField(Float.toString(curAngle2));
        anglePanel2.add(angleTextField2);
        angleTextField2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    if (curSelectedEle.getComponentType() != ComponentType.Panel) {
                        curSelectedEle.setAngle(Float.parseFloat(angleTextField2.getText()));
                        refreshAnglePoint(curSelectedEle);
                    }
                }
                repaint();
            }
        });

        // Only the selected element's point count is checked. Every element in the selection is
        // then moved or resized by the dialog below.
        if (selectedEle.getPoints().length == 2) {
            JMenuItem editPanel = new JMenuItem("Edit Elements");
            editPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Point2D[] curPointArr = selectedEle.getPoints();
                    Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curPointArr);
                    double minX = minXminYmaxXmaxYPointArr[0].getX();
                    double minY = minXminYmaxXmaxYPointArr[1].getY();
                    double maxX = minXminYmaxXmaxYPointArr[2].getX();
                    double maxY = minXminYmaxXmaxYPointArr[3].getY();

                    JDialog editDialog = new JDialog();
                    editDialog.setAlwaysOnTop(true);
                    editDialog.setTitle("Edit Element:[" + selectedEle.getElemnetId() + "]");
                    editDialog.setLayout(new GridLayout(2, 1));

                    JPanel xPanel = new JPanel();
                    xPanel.setLayout(new GridLayout(1, 2));

                    JPanel xPosPanel = new JPanel();
                    xPosPanel.setLayout(new GridLayout(2, 2));
                    xPanel.add(xPosPanel);

                    JPanel wPanel = new JPanel();
                    wPanel.setLayout(new GridLayout(1, 2));
                    xPanel.add(wPanel);

                    editDialog.add(xPanel);
                    xPosPanel.add(new JLabel("startX:"));
                    JTextField startXTextField = new JTextField(Double.toString(minX));
                    xPosPanel.add(startXTextField);
                    wPanel.add(new JLabel("width:"));
                    JTextField widthTextField = new JTextField(Double.toString(maxX - minX));
                    wPanel.add(widthTextField);
                    xPosPanel.add(new JLabel("endX:"));
                    JTextField endXTextField = new JTextField(Double.toString(maxX));
                    xPosPanel.add(endXTextField);

                    JPanel yPanel = new JPanel();
                    yPanel.setLayout(new GridLayout(1, 2));

                    JPanel yPosPanel = new JPanel();
                    yPosPanel.setLayout(new GridLayout(2, 2));
                    yPanel.add(yPosPanel);

                    JPanel hPanel = new JPanel();
                    hPanel.setLayout(new GridLayout(1, 2));
                    yPanel.add(hPanel);

                    editDialog.add(yPanel);
                    yPosPanel.add(new JLabel("startY:"));
                    JTextField startYTextField = new JTextField(Double.toString(minY));
                    yPosPanel.add(startYTextField);
                    hPanel.add(new JLabel("height:"));
                    JTextField heightTextField = new JTextField(Double.toString(maxY - minY));
                    hPanel.add(heightTextField);
                    yPosPanel.add(new JLabel("endY:"));
                    JTextField endYTextField = new JTextField(Double.toString(maxY));
                    yPosPanel.add(endYTextField);
                    editDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                    ActionListener MoveAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double definedMinX = Double.parseDouble(startXTextField.getText());
                            double definedMinY = Double.parseDouble(startYTextField.getText());
                            double definedMaxX = Double.parseDouble(endXTextField.getText());
                            double definedMaxY = Double.parseDouble(endYTextField.getText());
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double preMinX = minXminYmaxXmaxYPointArr[0].getX();
                            double preMinY = minXminYmaxXmaxYPointArr[1].getY();
                            double preMaxX = minXminYmaxXmaxYPointArr[2].getX();
                            double preMaxY = minXminYmaxXmaxYPointArr[3].getY();
                            double intervalMinX = definedMinX - preMinX;
                            double intervalMinY = definedMinY - preMinY;
                            double intervalMaxX = definedMaxX - preMaxX;
                            double intervalMaxY = definedMaxY - preMaxY;

                            double intervalX, intervalY;
                            if (Math.abs(intervalMinX) > Math.abs(intervalMaxX)) {
                                intervalX = intervalMinX;
                            } else {
                                intervalX = intervalMaxX;
                            }
                            if (Math.abs(intervalMinY) > Math.abs(intervalMaxY)) {
                                intervalY = intervalMinY;
                            } else {
                                intervalY = intervalMaxY;
                            }
                            System.err.println("intervalX:" + intervalX);
                            System.err.println("intervalY:" + intervalY);

                            if ((Math.abs(intervalX) <= 1E-6) && (Math.abs(intervalY) <= 1E-6)) {
                                System.err.println("Skippp....");
                                return;
                            }

                            // Every selected element is moved here, Panel components included.
                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                double fixedMinX = curMinX + intervalX;
                                double fixedMinY = curMinY + intervalY;
                                double fixedMaxX = curMaxX + intervalX;
                                double fixedMaxY = curMaxY + intervalY;

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }
                            }

                            endXTextField.setText(Double.toString(definedMinX + width));
                            endYTextField.setText(Double.toString(definedMinY + height));
                            repaint();
                        }
                    };

                    startXTextField.addActionListener(MoveAc);
                    startYTextField.addActionListener(MoveAc);
                    endXTextField.addActionListener(MoveAc);
                    endYTextField.addActionListener(MoveAc);

                    ActionListener widthChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();
                                double fixedWidth = width;
                                double fixedMidX = (curMinX + curMaxX) / 2;
                                double fixedMinX = fixedMidX - (fixedWidth / 2);
                                double fixedMaxX = fixedMidX + (fixedWidth / 2);
                                double fixedMinY = curMinY;
                                double fixedMaxY = curMaxY;

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }
                            }
                            repaint();
                        }
                    };
                    widthTextField.addActionListener(widthChangeAc);

                    ActionListener heightChangeAc = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            double width = Double.parseDouble(widthTextField.getText());
                            double height = Double.parseDouble(heightTextField.getText());
                            double minX = Double.parseDouble(startXTextField.getText());
                            double minY = Double.parseDouble(startYTextField.getText());
                            double maxX = Double.parseDouble(endXTextField.getText());
                            double maxY = Double.parseDouble(endYTextField.getText());
                            double midX = (maxX + minX) / 2;
                            double midY = (maxY + minY) / 2;

                            startXTextField.setText(Double.toString(midX - width / 2));
                            endXTextField.setText(Double.toString(midX + width / 2));
                            startYTextField.setText(Double.toString(midY - height / 2));
                            endYTextField.setText(Double.toString(midY + height / 2));

                            for (JIGElement curSelectedEle : curSelectedEleArr) {
                                Point2D[] minXminYmaxXmaxYPointArr = calcMinMaxAnchor(curSelectedEle.getPoints());
                                double curMinX = minXminYmaxXmaxYPointArr[0].getX();
                                double curMinY = minXminYmaxXmaxYPointArr[1].getY();
                                double curMaxX = minXminYmaxXmaxYPointArr[2].getX();
                                double curMaxY = minXminYmaxXmaxYPointArr[3].getY();

                                double fixedHeight = height;
                                double fixedMidY = (curMinY + curMaxY) / 2;
                                double fixedMinX = curMinX;
                                double fixedMaxX = curMaxX;
                                double fixedMinY = fixedMidY - (fixedHeight / 2);
                                double fixedMaxY = fixedMidY + (fixedHeight / 2);

                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[0] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[0].setLocation(fixedMinX, fixedMaxY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[1]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMinY);
                                }
                                if (minXminYmaxXmaxYPointArr[2] == minXminYmaxXmaxYPointArr[3]) {
                                    minXminYmaxXmaxYPointArr[2].setLocation(fixedMaxX, fixedMaxY);
                                }

                            }
                            repaint();
                        }
                    };
                    heightTextField.addActionListener(heightChangeAc);
                    editDialog.pack();
                    editDialog.setVisible(true);
                }
            });
            selectedEleArrMenu.add(editPanel);
        }

        JMenu alignMenu = new JMenu("Align Elements");

        JMenuItem leftAlignItem = new JMenuItem("Left");
        leftAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double minX = Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                // Alignment works in two passes. The target edge is found from all bounds before
                // anything moves, and each element's own edge is cached so the second pass does
                // not depend on bounds that change as points shift. Example: left edges 10 and 25
                // leave the first element in place and move the second left by 15.
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (minX > curBound.getMinX()) {
                        minX = curBound.getMinX();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMinX());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    double intervalX = ele2edge.get(curSelectedEle) - minX;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX() - intervalX, curP.getY());
                    }
                    // The angle point and the designated rotate point move by the same offset, so
                    // rotation stays anchored to the same place relative to the shape.
                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX() - intervalX, curSelectedEle.getAnglePoint().getY());
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX() - intervalX, curSelectedEle.getDesignatedRotatePoint().getY());
                    }
                }
                repaint();
            }
        });

        JMenuItem rightAlignItem = new JMenuItem("Right");
        rightAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double maxX = -Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (maxX < curBound.getMaxX()) {
                        maxX = curBound.getMaxX();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMaxX());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // The offset here is zero or negative, so subtracting it moves each element
                    // right. Example: right edges 40 and 60 give -20 for the first element, which
                    // moves right by 20.
                    double intervalX = ele2edge.get(curSelectedEle) - maxX;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX() - intervalX, curP.getY());
                    }

                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX() - intervalX, curSelectedEle.getAnglePoint().getY());
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX() - intervalX, curSelectedEle.getDesignatedRotatePoint().getY());
                    }
                }
                repaint();
            }
        });

        JMenuItem upAlignItem = new JMenuItem("Up");
        upAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With an empty selection minY stays at Double.MAX_VALUE, and the second loop has
                // nothing to move.
                double minY = Double.MAX_VALUE;
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (minY > curBound.getMinY()) {
                        minY = curBound.getMinY();
                    }
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // Each element's bounds are taken again here rather than cached from the first
                    // pass. Only that element's own points have moved since then.
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    double invervalY = curBound.getMinY() - minY;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX(), curP.getY() - invervalY);
                    }
                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX(), curSelectedEle.getAnglePoint().getY() - invervalY);
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX(), curSelectedEle.getDesignatedRotatePoint().getY() - invervalY);
                    }
                }
                repaint();
            }
        });

        JMenuItem downAlignItem = new JMenuItem("Down");
        downAlignItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                double maxY = -Double.MAX_VALUE;
                HashMap<JIGElement, Double> ele2edge = new HashMap();
                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    Rectangle2D curBound = getShape(curSelectedEle).getBounds2D();
                    if (maxY < curBound.getMaxY()) {
                        maxY = curBound.getMaxY();
                    }
                    ele2edge.put(curSelectedEle, curBound.getMaxY());
                }

                for (JIGElement curSelectedEle : curSelectedEleArr) {
                    // The offset is zero or negative, so subtracting it moves each element down to
                    // the lowest bottom edge. Example: bottom edges 30 and 50 give -20 for the
                    // first element.
                    double invervalY = ele2edge.get(curSelectedEle) - maxY;
                    for (Point2D curP : curSelectedEle.getPoints()) {
                        curP.setLocation(curP.getX(), curP.getY() - invervalY);
                    }

                    if (curSelectedEle.getAnglePoint() != null) {
                        curSelectedEle.getAnglePoint().setLocation(curSelectedEle.getAnglePoint().getX(), curSelectedEle.getAnglePoint().getY() - invervalY);
                    }
                    if (curSelectedEle.getDesignatedRotatePoint() != null) {
                        curSelectedEle.getDesignatedRotatePoint().setLocation(curSelectedEle.getDesignatedRotatePoint().getX(), curSelectedEle.getDesignatedRotatePoint().getY() - invervalY);
                    }
                }
                repaint();
            }
        });

        alignMenu.add(leftAlignItem);
        alignMenu.add(rightAlignItem);
        alignMenu.add(upAlignItem);
        alignMenu.add(downAlignItem);

        fillColorPanel1.add(fillColorButton1);
        drawColorPanel1.add(drawColorButton1);
        selectedEleArrMenu.add(fillColorPanel1);
        selectedEleArrMenu.add(fillAlphaPanel2);
        selectedEleArrMenu.add(drawColorPanel1);
        selectedEleArrMenu.add(drawStrokePanel1);
        selectedEleArrMenu.add(anglePanel2);
        selectedEleArrMenu.add(fontItem2);
        selectedEleArrMenu.add(alignMenu);
        selectedEleArrMenu.add(eleTypeMenu1);
        selectedEleArrMenu.add(gradientMenu1);
        selectedEleArrMenu.add(deleteElementsItem);

        // The submenus are added in this order: current element, group, then selection.
        eleEditPpm.add(CurrEleMenu);
        eleEditPpm.add(groupMenu);
        eleEditPpm.add(selectedEleArrMenu);
        return eleEditPpm;
    }


    JIGElement elePreStatus = null;
    ArrayList<JIGElement> elePreStatusList = new ArrayList<>();
    private boolean disableUndo = false;

    public int getNumberOfThread() {
        return numberOfThread;
    }

    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!isEditingGraphMode) return;
        try {
            selectedEle = null;
            Point2D p = e.getPoint();
            preP = p;
            if (((e.getModifiers() & e.SHIFT_MASK) != 0)) { //Enter the selection mode
                curSelectionRect = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                return;
            }

            // A hitRegionWidth x hitRegionHeight box centred on the click; with the 1.0 defaults
            // it is a 1x1 square.
            Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - hitRegionWidth / 2, p.getY() - hitRegionHeight / 2, hitRegionWidth, hitRegionHeight);

            for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                for (JIGElement curEle : curSubPanel.getElementList()) {

                    if (curEle.isSkipSelection()) continue;
                    Shape sp = getShape(curEle, (Graphics2D) getGraphics());
                    // No break: when shapes overlap, the last intersecting element in map and list
                    // order wins.
                    if (sp.intersects(hitRegion)) {
                        selectedEle = curEle;
                    }
                }
            }

            // Sub panels are tested only when no element was hit, so elements drawn inside a panel
            // take precedence over the panel itself.
            if (selectedEle == null) {//If selection has nothing then check subpanel for searching
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (curSubPanel.isSkipSelection()) continue;
                    Shape sp = getShape(curSubPanel, (Graphics2D) getGraphics());
                    if (sp.intersects(hitRegion)) {
                        selectedEle = curSubPanel;
                    }
                }
            }

            // When a handle (anchor or angle point) is grabbed while an element is focused, the
            // snapshot is taken of the focused element and its group, not of the handle.
            if ((focusedEle != null) && (selectedEle != null) && (selectedEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || selectedEle.getComponentType() == JIGConstants.ComponentType.AnglePoint)) {
                //Handling with Angle point and anchor point
                elePreStatus = focusedEle.deepClone();
                elePreStatusList.clear();
                if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    elePreStatusList.add(elePreStatus);
                } else {
                    for (JIGElement curEle : subPanelMap.get(focusedEle.getPanelId()).getElementList()) {
                        if (curEle.getGroupId() == focusedEle.getGroupId() && curEle.getComponentType() != JIGConstants.ComponentType.Link) {
                            elePreStatusList.add(curEle.deepClone());
                        }
                    }
                }
            } else if (selectedEle != null) {
                // The snapshot is taken on press, before any drag changes the points, so that
                // mouseReleased can push the state from before the move onto the undo stack.
                elePreStatus = selectedEle.deepClone();
                elePreStatusList.clear();
                if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    elePreStatusList.add(elePreStatus);
                } else {
                    // Snapshots every non-Link element in the selected element's panel that shares
                    // its group id, because a group drag moves all of them.
                    for (JIGElement curEle : subPanelMap.get(selectedEle.getPanelId()).getElementList()) {
                        if (curEle.getGroupId() == selectedEle.getGroupId() && curEle.getComponentType() != JIGConstants.ComponentType.Link) {
                            elePreStatusList.add(curEle.deepClone());
                        }
                    }
                }
            } else {
                curSelectionRect = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
            }

        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isEditingGraphMode) return;
        // History is recorded only if a drag actually happened after the press. Snapshots taken
        // for anchor or angle point handles are not pushed.
        if (moved && (elePreStatus != null)) {
            if ((elePreStatus.getComponentType() != JIGConstants.ComponentType.AnchorPoint) && (elePreStatus.getComponentType() != JIGConstants.ComponentType.AnglePoint)) {
                ArrayList<JIGElement> histEle = new ArrayList<>();
                histEle.addAll(elePreStatusList);
                if (!disableUndo) {
                    undoStack.push(histEle);
                }
                moved = false;
            }
        }

        if (curSelectionRect != null) {
            // A box no larger than 5 px in both directions counts as a click, not a region
            // selection.
            if ((curSelectionRect.getWidth() > 5) || (curSelectionRect.getHeight() > 5)) {
                System.err.println("Searching Region Selection...");
                curSelectedEleArr.clear();
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    for (JIGElement curEl : curSubPanel.getElementList()) {
                        if ((curEl.getComponentType() == JIGConstants.ComponentType.AnchorPoint) || (curEl.getComponentType() == JIGConstants.ComponentType.Link) || (curEl.getComponentType() == JIGConstants.ComponentType.AnglePoint) || (curEl.isSkipSelection())) {
                            continue;
                        }

                        Shape sp = getShape(curEl, (Graphics2D) getGraphics());
                        // An element is selected only if its whole bounding box lies inside the
                        // rectangle. Touching it is not enough.
                        if (curSelectionRect.contains(sp.getBounds2D())) {
                            curSelectedEleArr.add(curEl);
                        }
                    }
                }
            }

        }

        // Selection handles are created only for a non-empty selection, and the set is kept after
        // release so a later drag moves the whole selection.
        if (curSelectedEleArr.size() > 0) {
            setSelectedEleArr(curSelectedEleArr);
        }
        selectedEle = null;
        preP = null;
        curSelectionRect = null;
        repaint();
    }

    /**
     * Cubic Bezier point with the parameter running backwards: uu = 1 yields controlP[0] and uu =
     * 0 yields controlP[3]. At uu = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
     */
    private double bezier3funcX(double uu, Point2D controlP[]) {
        double part0 = controlP[0].getX() * uu * uu * uu;
        double part1 = 3 * controlP[1].getX() * uu * uu * (1 - uu);
        double part2 = 3 * controlP[2].getX() * uu * (1 - uu) * (1 - uu);
        double part3 = controlP[3].getX() * (1 - uu) * (1 - uu) * (1 - uu);
        return part0 + part1 + part2 + part3;
    }

    private double bezier3funcY(double uu, Point2D controlP[]) {
        double part0 = controlP[0].getY() * uu * uu * uu;
        double part1 = 3 * controlP[1].getY() * uu * uu * (1 - uu);
        double part2 = 3 * controlP[2].getY() * uu * (1 - uu) * (1 - uu);
        double part3 = controlP[3].getY() * (1 - uu) * (1 - uu) * (1 - uu);
        return part0 + part1 + part2 + part3;
    }

    public void setSelectedEleArr(LinkedHashSet<JIGElement> inSelectedEleArr) {
        System.err.println("inSelectedEleArr:" + inSelectedEleArr.size());
        for (JIGElement preSelectedEle : inSelectedEleArr) {
            for (Point2D curP : preSelectedEle.getPoints()) {
                JIGElement curAnchorPoint = new JIGElement();
                // Each handle is built from the element's own Point2D object rather than from a
                // new point.
                curAnchorPoint.setPoints(new Point2D[]{curP});
                curAnchorPoint.setComponentType(JIGConstants.ComponentType.AnchorPoint);
                curAnchorPoint.setFillColor(Color.RED);
                curAnchorPoint.setFillAlpha((float) 0.3);
                if (subPanelMap.containsKey(preSelectedEle.getPanelId())) {
                    subPanelMap.get(preSelectedEle.getPanelId()).addElement(curAnchorPoint, false);
                } else {
                    System.err.println("Sub Panel:" + preSelectedEle.getPanelId() + " has been removed.");
                }
            }

            // An element that has no angle point gets one computed here before its handle is
            // built.
            if (preSelectedEle.getAnglePoint() == null) {
                refreshAnglePoint(preSelectedEle);
            }
            JIGElement curAnglePoint = new JIGElement();
            curAnglePoint.setPoints(new Point2D[]{preSelectedEle.getAnglePoint()});
            curAnglePoint.setComponentType(JIGConstants.ComponentType.AnglePoint);
            curAnglePoint.setFillColor(Color.BLUE);
            curAnglePoint.setFillAlpha((float) 0.3);
            if (subPanelMap.containsKey(preSelectedEle.getPanelId())) {
                subPanelMap.get(preSelectedEle.getPanelId()).addElement(curAnglePoint, false);
            } else {
                System.err.println("Sub Panel:" + preSelectedEle.getPanelId() + " has been removed.");
            }
        }
    }

    private void refreshAnglePoint(JIGElement curEle) {
        Float curAngle = curEle.getAngle();
        if (curAngle == null) {
            curAngle = (float) 0;
        }
        Rectangle2D bound2D = getShape(curEle, (Graphics2D) getGraphics()).getBounds2D();
        // The angle point lies 100 px from the bounds centre along the angle. At 0 degrees it is
        // 100 px to the right; at 90 degrees it is 100 px below, because screen y grows downward.
        double curX = 100 * Math.cos(Math.toRadians(curAngle));
        double curY = 100 * Math.sin(Math.toRadians(curAngle));

        if (curEle.getAnglePoint() == null) {
            curEle.setAnglePoint(new Point2D.Double(bound2D.getCenterX() + curX, bound2D.getCenterY() + curY));
        } else {
            curEle.getAnglePoint().setLocation(bound2D.getCenterX() + curX, bound2D.getCenterY() + curY);
        }
    }

    /**
     * Deep clones are stored so that later edits to the live elements cannot alter the recorded
     * history.
     */
    public void undoPush(ArrayList<JIGElement> inArr) throws CloneNotSupportedException {
        ArrayList<JIGElement> cloneEleArr = new ArrayList<>();
        for (JIGElement curEle : inArr) {
            cloneEleArr.add(curEle.deepClone());
        }
        undoStack.add(cloneEleArr);
    }

    public void undo() throws CloneNotSupportedException {
        if (undoStack.empty()) return;
        ArrayList<JIGElement> histEleArr = undoStack.pop();
        ArrayList<JIGElement> preEleArr = new ArrayList<JIGElement>();

        for (JIGElement histEle : histEleArr) {
            // The current state is cloned before it is overwritten, and the clone goes to the redo
            // stack so the step can be reapplied.
            JIGSubPanel curSubPanel = subPanelMap.get(histEle.getPanelId());
            // A Panel entry restores the whole sub panel. Other entries restore only the element
            // with the same id; Link entries are never restored.
            if (histEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                preEleArr.add(curSubPanel.deepClone());
                curSubPanel.deepRecovery(histEle);
            } else {
                for (JIGElement curEle : curSubPanel.getElementList()) {
                    if ((curEle.getElemnetId() == histEle.getElemnetId()) && (histEle.getComponentType() != JIGConstants.ComponentType.Link) ) {
                        preEleArr.add(curEle.deepClone());
                        curEle.deepRecovery(histEle);
                    }
                }

            }

        }
        redoStack.add(preEleArr);
        repaint();
    }

    public void redo() throws CloneNotSupportedException {
        if (redoStack.empty()) return;
        ArrayList<JIGElement> preEleArr = redoStack.pop();
        ArrayList<JIGElement> histEleArr = new ArrayList<JIGElement>();

        for (JIGElement histEle : preEleArr) {
            JIGSubPanel curSubPanel = subPanelMap.get(histEle.getPanelId());
            if (histEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                histEleArr.add(curSubPanel.deepClone());
                Point2D[] curPointArr = curSubPanel.getPoints();
                Point2D[] prePointArr = histEle.getPoints();
                // Coordinates are copied index by index into the existing Point2D objects, which
                // assumes the stored and live point arrays have the same length.
                for (int i = 0; i < curPointArr.length; i++) {
                    curPointArr[i].setLocation(prePointArr[i].getX(), prePointArr[i].getY());
                }
            } else {
                for (JIGElement curEle : curSubPanel.getElementList()) {
                    if (curEle.getElemnetId() == histEle.getElemnetId()) {

                        histEleArr.add(curEle.deepClone());
                        Point2D[] curPointArr = curEle.getPoints();
                        Point2D[] prePointArr = histEle.getPoints();
                        for (int i = 0; i < curPointArr.length; i++) {
                            curPointArr[i].setLocation(prePointArr[i].getX(), prePointArr[i].getY());
                        }

                        // Update link when anchor point moved
                        if (curEle.getLinkPoint() != null) {
                            Point2D curLinkPoint = curSubPanel.calcLinkPoint(curEle);//Panel Edge Link
                            curEle.getLinkPoint().setLocation(curLinkPoint.getX(), curLinkPoint.getY());
                        }
                    }
                }

            }

        }
        undoStack.add(histEleArr);
        repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
    boolean moved = false;

    @Override
    public void mouseDragged(MouseEvent e) {
        // Cursor tracking for the horizon line runs before the edit-mode check, so it also updates
        // when editing is off.
        if (showHorizonLine || showHorizonLine) {
            mousePosX = e.getX();
            mousePosY = e.getY();
            repaint();
        }
        if (!isEditingGraphMode) return;
        moved = true;

        // preP is null when the press was ignored outside edit mode, so there is no drag origin.
        if (preP == null) {
            return;
        }

        // With nothing hit, mousePressed created a selection rectangle, and the drag stretches it
        // from the press point.
        if (selectedEle == null) {
            Point2D curPoint = e.getPoint();
            curSelectionRect.setFrameFromDiagonal(preP, curPoint);
            repaint();
            return;
        }

        if (selectedEle.getComponentType() == JIGConstants.ComponentType.Link) {
            return;
        }

        Point2D p = e.getPoint();
        double xStep = p.getX() - preP.getX();
        double yStep = p.getY() - preP.getY();

        // CTRL or a fixed Y locks vertical movement; ALT or a fixed X locks horizontal movement.
        if (((e.getModifiers() & e.CTRL_MASK) != 0) || (selectedEle.isFixedPosY())) {
            yStep = 0;
        }

        if (((e.getModifiers() & e.ALT_MASK) != 0) || selectedEle.isFixedPosX()) {
            xStep = 0;
        }

        if (selectedEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint && (focusedEle != null)
                && (focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) && ((JIGSubPanel) focusedEle).isFixedDimensionRatio()) {
            if (focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                System.err.println("Hit Panel....");
            }
            //Calculate Ratio for Height/Width
            Point2D curPointArr[] = focusedEle.getPoints();
            double height = curPointArr[1].getY() - curPointArr[0].getY();
            double width = curPointArr[1].getX() - curPointArr[0].getX();

            // Keeps the height/width ratio of the focused panel, whose points 0 and 1 are taken as
            // opposite corners. For a 200x100 panel, a drag of (10, 2) has the larger x replaced
            // by 2 * (200/100) = 4, giving a step of (4, 2).
            if (Math.abs(xStep) > Math.abs(yStep)) {
                xStep = yStep * (width / height);
            } else {
                yStep = xStep * (height / width);
            }

        }

        if (curSelectedEleArr.size() > 1) {
            boolean isContainPanel = false;
            for (JIGElement curEle : curSelectedEleArr) {
                if (curEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    isContainPanel = true;
                    break;
                }
            }

            for (JIGElement curEle : curSelectedEleArr) {
                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    continue;
                }

                // When a panel is in a multi-selection, only panels are shifted and the other
                // selected items are skipped.
                if (isContainPanel && (curEle.getComponentType() != JIGConstants.ComponentType.Panel)) {
                    continue;
                }

                for (Point2D curPoint : curEle.getPoints()) {
                    curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                }

                //Update Link Point
                if (curEle.getLinkPoint() != null) {
                    // Link, angle and rotate points are shifted by the same step, so they keep
                    // their position relative to the moved points.
                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() + xStep, curEle.getLinkPoint().getY() + yStep);
                }

                //Update Angle Point
                if (curEle.getAnglePoint() != null) {
                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() + xStep, curEle.getAnglePoint().getY() + yStep);
                }

                //Update Rotate Point
                if (curEle.getDesignatedRotatePoint() != null) {
                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() + xStep, curEle.getDesignatedRotatePoint().getY() + yStep);
                }

            }
        } else if (selectedEle.getComponentType() != JIGConstants.ComponentType.Link) {
            Point2D[] prePointArr = selectedEle.getPoints();
            for (Point2D curPoint : prePointArr) {
                curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
            }

            //Update Link Point
            if (selectedEle.getLinkPoint() != null) {
                selectedEle.getLinkPoint().setLocation(selectedEle.getLinkPoint().getX() + xStep, selectedEle.getLinkPoint().getY() + yStep);
            }

            //Update Angle Point
            if (selectedEle.getAnglePoint() != null) {
                selectedEle.getAnglePoint().setLocation(selectedEle.getAnglePoint().getX() + xStep, selectedEle.getAnglePoint().getY() + yStep);
            }

            //Update Rotate Point
            if (selectedEle.getDesignatedRotatePoint() != null) {
                selectedEle.getDesignatedRotatePoint().setLocation(selectedEle.getDesignatedRotatePoint().getX() + xStep, selectedEle.getDesignatedRotatePoint().getY() + yStep);
            }

            //Update Group
            if (selectedEle.getGroupId() != 0) {
                int curGroupID = selectedEle.getGroupId();
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                        if (curSubPanel != selectedEle && curSubPanel.getGroupId() == curGroupID) {
                            for (Point2D curPoint : curSubPanel.getPoints()) {
                                curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                            }
                        }
                    } else {
                        for (JIGElement curEle : curSubPanel.getElementList()) {
                            if (curEle == selectedEle || (curEle.getComponentType() == JIGConstants.ComponentType.Link)) {
                                continue;
                            }

                            if (curEle.getGroupId() == curGroupID) {
                                for (Point2D curPoint : curEle.getPoints()) {
                                    curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                                }

                                //Update Link Point
                                if (curEle.getLinkPoint() != null) {
                                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() + xStep, curEle.getLinkPoint().getY() + yStep);
                                }

                                //Update Angle Point
                                if (curEle.getAnglePoint() != null) {
                                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() + xStep, curEle.getAnglePoint().getY() + yStep);
                                }

                                //Update Rotate Point
                                if (curEle.getDesignatedRotatePoint() != null) {
                                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() + xStep, curEle.getDesignatedRotatePoint().getY() + yStep);
                                }
                            }
                        }
                    }

                }
            }

        }

        repaint();
        // Each drag event applies only the offset since the previous event, so preP must advance
        // here; otherwise every event would re-add the whole distance from the press.
        preP = p;
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        // Offsets the tooltip 5 px right and down so it does not sit under the cursor.
        return new Point(e.getX() + 5, e.getY() + 5);
    }


	@Override
	public void mouseMoved(MouseEvent e) {
		if (showToolTips) {
			Point2D p = e.getPoint();
			// The hit region is a hitRegionWidth by hitRegionHeight box centred on the cursor, 1
			// by 1 by default.
			Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - hitRegionWidth / 2.0, p.getY() - hitRegionHeight / 2.0, hitRegionWidth, hitRegionHeight);

			JIGElement curOverEle = null;
			ArrayList<JIGElement> curHitLinkEleArr = new ArrayList<JIGElement>();
			for (JIGSubPanel curSubPanel : subPanelMap.values()) {

				// Only sub panels whose flag is true are searched, and every sub panel in
				// subPanelMap needs an entry here because the Boolean is unboxed.
				if (subpanel2TooltipFlag.get(curSubPanel) == false) {
					continue;
				}

				for (JIGElement curEle : curSubPanel.getElementList()) {

					// Elements without info never get a tooltip, which also keeps the toString
					// call below from seeing null.
					if (curEle.getInfo() == null) {
						continue;
					}

					Shape sp = getShape(curEle, (Graphics2D) getGraphics());
					if (!isEditingGraphMode) {//没有在编辑模式的话，就扩大一些范围
						// The scale is about the origin, not the shape's centre, so it also moves
						// the shape: with intervalFold 2, a shape spanning x 100 to 110 tests as
						// 200 to 220. At the default 1.0 nothing changes.
						sp = AffineTransform.getScaleInstance(intervalFold, intervalFold).createTransformedShape(sp);
					}

					if (sp.intersects(hitRegion)) {
						if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
							curHitLinkEleArr.add(curEle);
						} else {
							// Among non-link elements the last one hit wins, in sub panel
							// insertion order and then element order.
							curOverEle = curEle;
						}
					}
				}
			}

			// A link only supplies the tooltip when no other element is under the cursor, and then
			// the first link hit is used.
			if (curOverEle == null && curHitLinkEleArr.isEmpty() == false) {
				curOverEle = curHitLinkEleArr.get(0);
			}

			if (curOverEle != null) {
				setToolTipText(curOverEle.getInfo().toString());
			} else {
				setToolTipText("");
			}
		}


		// The cursor position is stored only while a guide line is shown, and repainting redraws
		// the lines at it.
		if (showVerticalLine || showHorizonLine) {
			mousePosX = e.getX();
			mousePosY = e.getY();
			repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}



	public static void test1() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);


		JIGSubPanel polarPanel = new JIGSubPanel();
		polarPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(400, 800)});
		polarPanel.setPanelScalarX(new Scalar(0, 600, 0, 600));
		polarPanel.setPanelScalarY(new Scalar(0, 800, 0, 800));

		Color[] colorArr = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.CYAN, Color.PINK, Color.MAGENTA, Color.YELLOW
		};

		JIGControl rectFillColorControl = new JIGControl("Rect Fill Color:", JIGConstants.ControlGoal.FillColor);
		JIGControl elementTypeControl = new JIGControl("Change All Shape:", JIGConstants.ControlGoal.ElementType);


		ArrayList<JIGElement> eleArr = new ArrayList<JIGElement>();

		// curI runs 0 to 700, so curI / 100 indexes all 8 colours; each rectangle spans (curI,
		// curI) to (curI + 150, curI + 100).
		for (int curI = 0; curI < 800; curI += 100) {
			JIGElement oneRect = new JIGElement();
			oneRect.setElementType(JIGConstants.ElementType.Rectangle);
			oneRect.setText(Integer.toString(curI));
			oneRect.setFillColor(colorArr[curI / 100]);
			oneRect.setDrawColor(Color.black);
			Point2D startPoint = new Point2D.Double(curI, curI);
			Point2D endPoint = new Point2D.Double(curI + 50 + 100, curI + 100);
			oneRect.setPoints(new Point2D[]{startPoint, endPoint});

			oneRect.setRotateAnchorMode(JIGConstants.Anchor.MidUp);

			polarPanel.addElement(oneRect);//add to instance
			polarPanel.addMetaControl(rectFillColorControl, oneRect);
			// Every rectangle shares the fill colour control, but only those at 0, 200, 400 and
			// 600 join the shape type control.
			if (curI % 200 == 0) {
				polarPanel.addMetaControl(elementTypeControl, oneRect);
			}
			JIGElement oneText = new JIGElement();
			oneText.setElementType(JIGConstants.ElementType.Text);
			oneText.setText(Integer.toString(curI) + "1000000");
			oneText.setDrawColor(Color.BLACK);
			oneText.setPoints(new Point2D[]{new Point2D.Double(curI, curI)});
			polarPanel.addElement(oneText);
			eleArr.add(oneRect);
		}


		System.err.println(polarPanel.getMetaControlMap().size());
		JIGElement linkEleStyle = new JIGElement();
		linkEleStyle.setFillColor(Color.lightGray);
		linkEleStyle.setElementType(JIGConstants.ElementType.BrezierRegion);
		// Links join each rectangle to the next, giving 7 links for 8 rectangles, all drawn with
		// the one shared style element.
		for (int curI = 0; curI < eleArr.size() - 1; curI++) {
			polarPanel.addLink(eleArr.get(curI), eleArr.get(curI + 1), linkEleStyle);
		}
		jg.addSubPanel(polarPanel);


		JScrollPane jsp = new JScrollPane(jg);


		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);
	}

	public static void test2() throws Exception {
		JIGBasePanel jg = new JIGBasePanel(600, 800);


		JIGSubPanel testSubPanel = new JIGSubPanel();
		testSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(600, 800)});

		JIGElement rect = new JIGElement();
		rect.setElementType(JIGConstants.ElementType.Rectangle);
		rect.setPoints(new Point2D[]{new Point2D.Double(-300, 100), new Point2D.Double(300, 400)});
		rect.setFillColor(Color.yellow);
		testSubPanel.addElement(rect);

		jg.addSubPanel(testSubPanel);


		testSubPanel.polar(JIGConstants.Direction.Left);
		JScrollPane jsp = new JScrollPane(jg);


		JFrame curJf = new JFrame();
		curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
		curJf.pack();


		curJf.setVisible(true);
	}




	public static void test6() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));
		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300), new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Point);
		curSub.addElement(circles);
		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void test7() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));


		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300), new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Point);
		curSub.addElement(circles);
		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void test8() {
		JIGSubPanel curSub = new JIGSubPanel();
		curSub.setPanelScalarX(new Scalar(0, 1000, 0, 1000));
		curSub.setPanelScalarY(new Scalar(0, 1000, 0, 1000));


		JIGElement clipCircle = new JIGElement();
		clipCircle.setPoints(new Point2D[]{new Point2D.Double(100, 200), new Point2D.Double(200, 300)});
		clipCircle.setFillColor(Color.RED);
		clipCircle.setElementType(JIGConstants.ElementType.Eclipse);
		curSub.addElement(clipCircle);


		JIGElement circles = new JIGElement();
		circles.setPoints(new Point2D[]{new Point2D.Double(150, 250), new Point2D.Double(250, 350)});
		circles.setFillColor(Color.yellow);
		circles.setElementType(JIGConstants.ElementType.Eclipse);
		// The clip element is also added to the panel, so it is drawn as well; the yellow circle
		// shows only where the two boxes overlap, x 150 to 200 and y 250 to 300.
		circles.setClipEle(clipCircle);
		curSub.addElement(circles);


		JIGUtils.quickShow(new JIGSubPanel[]{curSub});
	}

	public static void main(String[] args) throws JDOMException, IOException, Exception {
		// Only test8 runs.
		test8();
	}

}
