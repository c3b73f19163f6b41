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
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<Integer, JIGSubPanel>();
    /**
     * Temporary files of the SubPlotPanels' polar plots, by panel id.
     */
    private LinkedHashMap<Integer, File> subPanelPolarTmp = new LinkedHashMap<Integer, File>();
    //=======
    //    Mouse Action Variable Definition
    //=======

    /**
     * Controls whether use Anti-Aliasing/Smooth Drawing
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
    private BufferedImage hiddenStaticBufferedImage = null;
    private double foldScale = 1;
    private double maxGraphicsX = 0;
    private double maxGraphicsY = 0;
    /**
     * Cleared together with hiddenStaticBufferedImage whenever the subpanel set changes outside
     * editing mode.
     */
    private boolean isStaticImageInited = false;
    HashMap<JIGSubPanel, Boolean> subpanel2TooltipFlag = new HashMap<JIGSubPanel, Boolean>();
}
