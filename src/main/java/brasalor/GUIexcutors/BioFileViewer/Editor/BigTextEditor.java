/*
 * Shows a text file too large to load at once by keeping only a window of blocks from a
 * FileBlockReader in a JTextArea, with a separate vertical scroll bar that selects a block rather
 * than a pixel offset. The scroll bar's adjustment listener reloads the text for the chosen block.
 * The mouse wheel moves the viewport one font line at a time and loads the neighbouring block
 * itself when the view nears the edge of the loaded text, setting alreadyAdjust so the listener
 * skips its reload once. A hidden second text area measures the pixel heights of block texts for
 * those switches. Line numbers, pattern search and line jumps all map file lines to blocks through
 * the reader's per-block line-start array, loaded on first use; edit must run before view and the
 * navigation methods, since they use the fields edit fills.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

import sybeLia.ArgsParser;
import sybeLia.GUItools.MyPopupMenu;

public class BigTextEditor {

    private JTextArea textArea;
    /**
     * Never shown; it receives block texts only so their preferred heights can be read without
     * disturbing the visible area, which is why font and line-wrap changes are copied to it.
     */
    private JTextArea textArea_shadow;

    private Font currFont = new Font("Monospaced", Font.BOLD, 16);
    /**
     * Read only when edit and view build their components; later toggles of the checkbox go
     * straight to the text areas and leave this field unchanged.
     */
    boolean lineWrap = false;
    /**
     * True while the line-number column is shown; the adjustment listener updates that column only
     * when this is set and tln exists.
     */
    private boolean showLineNumber = false;

    /**
     * Source of all block text, the block count and the line starts; closed when the viewer dialog
     * closes.
     */
    private FileBlockReader fbr;
    /**
     * Block currently loaded, mirrored from the scroll bar value; handlers write it and may raise
     * 0 to 1.
     */
    private int blockNum = 0;
    private JScrollBar scrollBar;
    /**
     * Handshake with the wheel handler: set just before it calls scrollBar.setValue after loading
     * and positioning the text itself, so the resulting adjustment event clears it and returns
     * without reloading the block and resetting the view.
     */
    private volatile boolean alreadyAdjust = false;
    /**
     * Line-number row header, null until the line-number checkbox is first checked.
     */
    private TextLineNumber tln;
    private JScrollPane jvp;
    /**
     * Line-start entries per block, fetched lazily by the first feature that needs them; lookups
     * read index blockNum, so the array needs one more entry than the highest block number used,
     * and the counting loops stop at the first larger entry, so it must be ascending.
     */
    private int[] curBlockLineStart = null;

    /**
     * Builds the viewer panel for inFile: a scroll pane with its own bars switched off, so the
     * block scroll bar on the east side is the only bar, then installs arrow, adjustment, drag and
     * wheel handlers and loads the first block. Throws if the reader cannot open or read the file.
     */
    public JPanel edit(File inFile) throws FileNotFoundException, IOException {
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        textArea = new JTextArea();
        textArea_shadow = new JTextArea();
        textArea.setAutoscrolls(false);
        textArea.setLineWrap(lineWrap);
        textArea.setFont(currFont);
        textArea_shadow.setAutoscrolls(false);
        textArea_shadow.setLineWrap(lineWrap);
        textArea_shadow.setFont(currFont);

        jvp = new JScrollPane(textArea);

        // With both pane bars off, the viewport moves only through the handlers below.
        jvp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jvp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        mainPanel.add(jvp, BorderLayout.CENTER);

        // NEVER_UPDATE stops the caret from scrolling the viewport whenever setText or append
        // changes the document, so the view positions the handlers set stay as set.
        DefaultCaret caret = (DefaultCaret)textArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

        fbr = new FileBlockReader(inFile);
        // With one block the bar runs from 0 to 1 with an extent of 1, so 0 is its only value;
        // with n blocks it runs from 1 to n+1, giving values 1 to n, one per block. Example: 5
        // blocks give values 1 to 5.
        if (fbr.getBlockCount() == 1) {
            scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 1, 0, fbr.getBlockCount());
        } else {
            scrollBar = new JScrollBar(JScrollBar.VERTICAL, 1, 1, 1, fbr.getBlockCount() + 1);
        }

        mainPanel.add(scrollBar, BorderLayout.EAST);

        scrollBar.setUI(new BasicScrollBarUI() {
            @Override
            protected void installListeners() {
                super.installListeners();

                // Arrow buttons scroll the text by one line instead of switching blocks
                if (incrButton != null) {
                    // Drops the button's second mouse listener; getMouseListeners()[1] throws if
                    // fewer than two are installed.
                    incrButton.removeMouseListener(incrButton.getMouseListeners()[1]);

                    incrButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
                            Point curPoint = ((JViewport)textArea.getParent()).getViewPosition();
                            // The view is at the bottom when its top plus the visible height
                            // equals the text's preferred height; nothing moves then.
                            if (curPoint.y + textArea.getVisibleRect().height == textArea.getPreferredScrollableViewportSize().height) {
                                return;
                            }

                            // Moves down one font line and clamps so the view bottom never passes
                            // the text end. Example: line height 19, view top 190, visible height
                            // 300 and text height 500 give 209, clamped to 200.
                            int toY = curPoint.y + fm.getHeight();
                            if (toY + textArea.getVisibleRect().height > textArea.getPreferredScrollableViewportSize().height) {
                                toY = textArea.getPreferredScrollableViewportSize().height - textArea.getVisibleRect().height;
                            }
                            ((JViewport)textArea.getParent()).setViewPosition(new Point(curPoint.x, toY));

                            jvp.getRootPane().repaint();
                        }
                    });
                }

                if (decrButton != null) {
                    decrButton.removeMouseListener(decrButton.getMouseListeners()[1]);

                    decrButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
                            Point curPoint = ((JViewport)textArea.getParent()).getViewPosition();
                            // Moves up one font line, stopping at 0.
                            if (curPoint.y == 0) {return;}
                            int toY = curPoint.y - fm.getHeight();
                            if (toY < 0) {toY = 0;}

                            ((JViewport)textArea.getParent()).setViewPosition(new Point(curPoint.x, toY));

                            jvp.getRootPane().repaint();
                        }
                    });
                }
            }
        });

        // Runs on every change of the block value, whether from dragging the thumb, clicking the
        // track, or the setValue calls in this class.
        AdjustmentListener ajl = new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent ae) {
                try {
                    blockNum = ae.getValue();
                    if (showLineNumber && (tln != null)) {
                        // A single-block file has value 0, so it is raised to 1 to index
                        // curBlockLineStart; the entry at blockNum-1 goes to the column as its
                        // unseen-line count and the digit count of the entry at blockNum sets its
                        // width, e.g. 12345 needs five digits.
                        if (blockNum < 1) {blockNum = 1;}
                        tln.setUnseenLine(curBlockLineStart[blockNum - 1]);
                        tln.setMinimumDisplayDigits(String.valueOf(curBlockLineStart[blockNum]).length());
                    }
                    // The line-number update above runs even for wheel-driven changes; only the
                    // reload and repositioning are skipped.
                    if (alreadyAdjust) {
                        alreadyAdjust = false;
                        return;
                    }
                    // Replaces the whole text with what readBlockWithAdjacent returns for the new
                    // block, so any edits typed into the area are discarded.
                    textArea.setText(fbr.readBlockWithAdjacent(blockNum));
                    if (blockNum <= 1) {
                        ((JViewport)textArea.getParent()).setViewPosition(new Point(0, 0)); //Go to top if 1st block loading
                    } else if (blockNum >= fbr.getBlockCount()) {
                        ((JViewport)textArea.getParent()).setViewPosition(new Point(0, textArea.getPreferredScrollableViewportSize().height - textArea.getVisibleRect().height));  //Set to end if last block loading
                    } else {
                        ((JViewport)textArea.getParent()).setViewPosition(new Point(0, textArea.getPreferredScrollableViewportSize().height/2)); //Set to middle if intermediate block loading
                    }
                    scrollBar.validate();
                    if (tln != null) {
                        tln.validate();
                    }
                    jvp.validate();
                    jvp.getRootPane().repaint();
                } catch (IOException ex) {
                    // A read failure is only logged; the exception comes before setText, so the
                    // area keeps its old text.
                    Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        scrollBar.addAdjustmentListener(ajl);

        // Autoscroll is off on the text area, so a drag selection stays within the current view
        // and is only repainted.
        textArea.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent mwe) {
                jvp.getRootPane().repaint();//change selection area
            }

            @Override
            public void mouseMoved(MouseEvent mwe) {}
        });

        jvp.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent mwe) {
                // Ctrl with the wheel zooms: a rotation of exactly -1 enlarges by 1.1 and any
                // other value, including -2 from a fast spin, shrinks by the same factor. Example:
                // 16 points times 1.1 gives 17.6. The new font is copied to the shadow area and
                // the line-number column so their measurements and rows stay in step.
                if ((InputEvent.CTRL_MASK & mwe.getModifiers()) != 0) {//Font change event
                    int dir = mwe.getWheelRotation();

                    double fold = 1.1;
                    if (dir != -1) {
                        fold = 1/1.1;
                    }

                    textArea.setFont(textArea.getFont().deriveFont((float)(textArea.getFont().getSize() * fold)));
                    textArea_shadow.setFont(textArea.getFont());
                    if (tln != null) {
                        tln.setFont(textArea.getFont());
                    }

                    refresh();
                } else {
                    // Plain wheel: moves one font line per event whatever the rotation amount; -1
                    // counts as up and every other value as down.
                    int dir = mwe.getWheelRotation();

                    FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
                    Point curPoint = ((JViewport)textArea.getParent()).getViewPosition();

                    // Takes the block from the scroll bar value so the measurements below match
                    // what the bar shows.
                    blockNum = scrollBar.getValue();
                    if (dir == -1) {//Slide Up
                        String[] textArr = null;
                        try {
                            // The returned array is indexed 0 to 2 below, so readBlockTuple must
                            // give at least three parts.
                            textArr = fbr.readBlockTuple(blockNum);
                        } catch (IOException ex) {
                            Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        int secondBlockHeight = 0;
                        int firstBlockHeight = 0;
                        int firstTwoBlockHeight = 0;
                        int nextBlockSkipHeight = 0;

                        // Measures in the shadow area, leaving the visible one untouched: the
                        // height of part 1 alone, of part 0 alone, and of parts 0 and 1 together.
                        textArea_shadow.setText(textArr[1]);
                        secondBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.setText(textArr[0]);
                        firstBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.append(textArr[1]);
                        firstTwoBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.append(textArr[2]);
                        nextBlockSkipHeight = firstTwoBlockHeight - secondBlockHeight;

                        // At the top only a refresh happens.
                        if (curPoint.y == 0) {refresh();return;}
                        int toY = curPoint.y - fm.getHeight();
                        if (toY < 0) {toY = 0;}

                        ((JViewport)textArea.getParent()).setViewPosition(new Point(curPoint.x, toY));
                        // Block 1 has no earlier block to load, so only the one-line move applies.
                        if (blockNum <= 1) {refresh();return;}

                        // Uses the view top from before the move: once it lies within part 0's
                        // height, the previous block is loaded. Example: part 0 is 400 pixels tall
                        // and the view top was 390, so block 3 becomes block 2.
                        if (curPoint.y <= firstBlockHeight) {
                            String[] textArrNext = null;
                            blockNum --;
                            try {
                                textArrNext = fbr.readBlockTuple(blockNum);
                            } catch (IOException ex) {
                                Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // Loads parts 0 and 1 of the earlier block first to measure their
                            // height, then appends part 2 and sets the view top at that height,
                            // which is where part 2 of the new text begins.
                            textArea.setText(textArrNext[0] + textArrNext[1]);
                            int preBlockSkipHeight = textArea.getPreferredScrollableViewportSize().height;

                            textArea.append(textArrNext[2]);
                            ((JViewport)textArea.getParent()).setViewPosition(new Point(0, preBlockSkipHeight));

                            // Set before setValue so the listener skips its reload and keeps this
                            // view position; the listener clears it.
                            alreadyAdjust = true;
                            scrollBar.setValue(blockNum);
                        }
                        refresh();
                    } else {//Slide Down
                        String[] textArr = null;
                        try {
                            textArr = fbr.readBlockTuple(blockNum);
                        } catch (IOException ex) {
                            Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        int secondBlockHeight = 0;
                        int firstBlockHeight = 0;
                        int firstTwoBlockHeight = 0;
                        int nextBlockSkipHeight = 0;

                        textArea_shadow.setText(textArr[1]);
                        secondBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.setText(textArr[0]);
                        firstBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.append(textArr[1]);
                        firstTwoBlockHeight = textArea_shadow.getPreferredScrollableViewportSize().height;

                        textArea_shadow.append(textArr[2]);
                        // Height that part 0 adds to the combined measure. Example: parts 0 and 1
                        // together 1000 pixels and part 1 alone 600 give 400.
                        nextBlockSkipHeight = firstTwoBlockHeight - secondBlockHeight;

                        // At the bottom only a refresh happens.
                        if (curPoint.y + textArea.getVisibleRect().height == textArea.getPreferredScrollableViewportSize().height) {refresh();return;}

                        // Same one-line move and bottom clamp as the lower arrow button.
                        int toY = curPoint.y + fm.getHeight();
                        if (toY + textArea.getVisibleRect().height > textArea.getPreferredScrollableViewportSize().height) {
                            toY = textArea.getPreferredScrollableViewportSize().height - textArea.getVisibleRect().height;
                        }

                        ((JViewport)textArea.getParent()).setViewPosition(new Point(curPoint.x, toY));
                        // The last block has no later block to load, so only the one-line move
                        // applies.
                        if (blockNum >= fbr.getBlockCount()) {refresh();return;}

                        // Loads the next block once the old view bottom reached the end of parts 0
                        // and 1. Example: combined height 1000, visible height 300 and an old view
                        // top of 700 meet the condition exactly.
                        if (curPoint.y >= (firstTwoBlockHeight - textArea.getVisibleRect().height)) {
                            String textArrNext = null;
                            blockNum ++;
                            try {
                                textArrNext = fbr.readBlockWithAdjacent(blockNum);
                            } catch (IOException ex) {
                                Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            // The new view top is the old one minus nextBlockSkipHeight plus one
                            // line. Example: 700 - 400 + 19 = 319 with a 19-pixel line.
                            textArea.setText(textArrNext);
                            ((JViewport)textArea.getParent()).setViewPosition(new Point(0, curPoint.y - nextBlockSkipHeight + fm.getHeight()));
                            alreadyAdjust = true;
                            scrollBar.setValue(blockNum);
                        }

                        refresh();
                    }
                }
            }
        });
        
        // The scroll bar already holds its starting value (1 for several blocks, and a
        // single-block bar clamps 1 to its only value 0), so setValue fires no event and the first
        // load happens here directly.
        if (inFile != null) {
            textArea.setText(fbr.readBlockWithAdjacent(1));
            scrollBar.setValue(1);
        }

        return mainPanel;
    }
    
    /**
     * Revalidates the block scroll bar, the line-number column if any, and the scroll pane, then
     * repaints the window; handlers call it after moving the view or changing the font.
     */
    public void refresh() {
        scrollBar.validate();
        if (tln != null) {
            tln.validate();
        }
        jvp.validate();
        jvp.getRootPane().repaint();
    }

    /**
     * Shows mainPanel, as returned by edit, in an always-on-top dialog with a control row: a
     * search field, a line-wrap checkbox and a line-number checkbox.
     */
    public void view(final JPanel mainPanel) {
        JDialog jd = new JDialog();
        jd.setTitle("Big Text Viewer");
        jd.setLayout(new BorderLayout());

        jd.add(mainPanel);

        // The window listener closes the reader before disposing; if close throws, the error is
        // logged and the dialog stays open.
        jd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        jd.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                try {
                    fbr.close();
                    ((JDialog)we.getSource()).dispose();
                } catch (IOException ex) {
                    Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new GridBagLayout());

        final JCheckBox jcb = new JCheckBox("Line Wrap?");
        jcb.setSelected(lineWrap);
        jcb.setFont(new Font("arail", Font.BOLD, 16));
        jcb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Changes both areas so heights measured in the shadow area use the same wrap
                // setting as the shown text.
                textArea.setLineWrap(((JCheckBox)ae.getSource()).isSelected());
                textArea_shadow.setLineWrap(((JCheckBox)ae.getSource()).isSelected());
            }
        });

        final JCheckBox lineNumCheckBox = new JCheckBox("Line Num.?");
        lineNumCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final JCheckBox curJcb = (JCheckBox)ae.getSource();
                if (curJcb.isSelected()) {
                    // The first time, the line starts and the TextLineNumber column are built on a
                    // new thread behind a waiting dialog; later toggles reuse tln and only
                    // reattach it.
                    if (tln == null) {
                        new Thread() {
                            @Override
                            public void run() {
                                JDialog waitingDialog = new JDialog();
                                waitingDialog.setTitle("Waiting....");
                                waitingDialog.add(new JLabel("Calculating Line Numbers..."));
                                waitingDialog.setAlwaysOnTop(true);
                                waitingDialog.setLocationRelativeTo(null);
                                waitingDialog.pack();
                                try {
                                    waitingDialog.setVisible(true);

                                    curBlockLineStart = fbr.getBlockLineStart();
                                    tln = new TextLineNumber(textArea);
                                    // Same clamp and lookups as the adjustment listener, so the
                                    // column starts in step with the current block.
                                    if (blockNum < 1) {blockNum = 1;}
                                    tln.setUnseenLine(curBlockLineStart[blockNum - 1]);
                                    tln.setMinimumDisplayDigits(String.valueOf(curBlockLineStart[blockNum]).length());
                                    jvp.setRowHeaderView(tln);

                                    tln.validate();
                                    jvp.validate();
                                    jvp.getRootPane().repaint();

                                    // Set last, so the listener updates the column only once it is
                                    // installed; if getBlockLineStart throws, the flag stays false
                                    // while the checkbox remains checked.
                                    showLineNumber = true;
                                } catch (IOException ex) {
                                    Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                                } finally {
                                    waitingDialog.setVisible(false);
                                    waitingDialog.dispose();
                                }
                            }
                        }.start();
                    } else {
                        showLineNumber = true;
                        jvp.setRowHeaderView(tln);
                    }
                } else {
                    // Unchecking only detaches the column; tln and the line starts are kept for
                    // the next check.
                    jvp.setRowHeaderView(null);
                    showLineNumber = false;
                }
            }
        });

        final JLabel searchLabel = new JLabel("Locate:");
        searchLabel.setFont(new Font("arail", Font.BOLD, 16));
        final JTextField searchTextField = new JTextField("");
        searchTextField.setFont(new Font("arail", Font.BOLD, 16));
        searchTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Runs the search off the event thread; the field is locked and the label shows
                // progress until finally restores both, including after the empty-text return.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            searchLabel.setText("Searching.");
                            searchTextField.setEditable(false);
                            final String text = searchTextField.getText().trim();

                            if (text.isEmpty()) {
                                JOptionPane.showMessageDialog(null, "Search Text is Empty.");
                                searchTextField.setEditable(true);
                                return;
                            }

                            multipleHitsPattern(text);
                        } catch (IOException ex) {
                            Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            searchTextField.setEditable(true);
                            searchLabel.setText("Locate:");
                        }
                    }
                }.start();
            }
        });

        // Row layout: the label, then the field taking all extra width through weightx 1, then the
        // two checkboxes at their natural width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        controlPanel.add(searchLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        controlPanel.add(searchTextField, gbc);

        gbc.gridx = 2;
        gbc.weightx = 0;
        controlPanel.add(jcb, gbc);

        gbc.gridx = 3;
        controlPanel.add(lineNumCheckBox, gbc);

        jd.add(controlPanel, BorderLayout.SOUTH);

        lineNumCheckBox.setFont(new Font("arail", Font.BOLD, 16));

        jd.setPreferredSize(new Dimension(600, 400));
        jd.pack();
        jd.setAlwaysOnTop(true);
        jd.setVisible(true);

        MyPopupMenu.installToTextComponent(textArea);
    }

    public int line2Block(int line) throws IOException {
        if (curBlockLineStart == null) {
            curBlockLineStart = fbr.getBlockLineStart();
        }

        int hitBlock = 0;
        inFor:
        for (int curLineStart : curBlockLineStart) {
            if (curLineStart > line) {
                break inFor;
            }

            hitBlock++;
        }

        return hitBlock;
    }

    public void jump2Block(int line) throws IOException, BadLocationException {
        if (curBlockLineStart == null) {
            curBlockLineStart = fbr.getBlockLineStart();
        }

        int hitBlock = 0;
        inFor:
        for (int curLineStart : curBlockLineStart) {
            if (curLineStart > line) {
                break inFor;
            }

            hitBlock++;
        }

        System.err.println("hitBlock:" + hitBlock);
        scrollBar.setValue(hitBlock - 1);
        // A hit of 1 is raised to 2 so the index hitBlock - 2 stays at 0.
        if (hitBlock == 1) {hitBlock = 2;}

        textArea.setSelectionStart(textArea.getLineStartOffset(line - curBlockLineStart[hitBlock - 1 - 1] - 1));
        textArea.setSelectionEnd(textArea.getLineEndOffset(line - curBlockLineStart[hitBlock - 1 - 1] - 1));
    }

    /**
     * Scans the whole file line by line, records the 1-based line number and the first match text
     * of each matching line, and lists them in a new dialog; double-clicking an entry loads its
     * block and selects the match. Throws if the file cannot be opened or read.
     */
    public void multipleHitsPattern(String inPattern) throws FileNotFoundException, IOException {
        if (curBlockLineStart == null) {
            curBlockLineStart = fbr.getBlockLineStart();
        }

        final ArrayList<HitRegion> hitLines = new ArrayList<>();

        // The input text is compiled as is and case-insensitively, so characters such as '.' or
        // '(' act as regex syntax and an invalid pattern throws PatternSyntaxException here.
        Pattern curP = Pattern.compile(inPattern, Pattern.CASE_INSENSITIVE);
        BufferedReader br = new BufferedReader(new FileReader(fbr.getInFile()));
        String inLine;
        int startLine = 0;

        Matcher curMatcher = null;

        inWhile:
        while ((inLine = br.readLine()) != null) {
            startLine++;
            curMatcher = curP.matcher(inLine);
            if (curMatcher.find()) {
                HitRegion hr = new HitRegion();
                hr.lineNumber = startLine;
                hr.matcherString = curMatcher.group(0);
                hitLines.add(hr);

                // The check follows the add, so the scan stops with 2001 entries after showing a
                // message.
                if (hitLines.size() > 2000) {
                    System.err.println("Hit Pos Over 2000. Stop Searching...");
                    JOptionPane.showMessageDialog(null, "Hit Pos Over 2000. Stop Searching...");
                    break inWhile;
                }
            }
        }
        br.close();

        JList jlist = new JList();
        // The model is set only after the scan has finished and its list never changes afterwards,
        // so listener registration can be ignored.
        jlist.setModel(new ListModel() {
            @Override
            public int getSize() {
                return hitLines.size();
            }

            @Override
            public HitRegion getElementAt(int i) {
                return hitLines.get(i);
            }

            @Override
            public void addListDataListener(ListDataListener ll) {
                //No effect
            }

            @Override
            public void removeListDataListener(ListDataListener ll) {
                //No effect
            }
        });
        jlist.setCellRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList jlist, Object e, int i, boolean selected, boolean focused) {
                // Builds a fresh JTextArea per cell showing the line number and matched text;
                // selected or focused rows are orange, and other rows alternate, odd indexes white
                // and even ones light grey.
                JTextArea area = new JTextArea("Line " + hitLines.get(i).lineNumber + ": " + hitLines.get(i).matcherString);
                area.setBorder(new EmptyBorder(5, 0, 5, 0));
                if (selected || focused) {
                    area.setForeground(Color.BLACK);
                    area.setBackground(Color.ORANGE);
                } else {
                    if (i%2 == 1) { //Odd
                        area.setForeground(Color.BLACK);
                        area.setBackground(Color.white);
                    } else {
                        area.setForeground(Color.BLACK);
                        area.setBackground(new Color(234, 234, 234));
                    }
                }

                return area;
            }
        });
        jlist.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // Only double clicks navigate.
                if (me.getClickCount() > 1) {
                    try {
                        JList curJList = (JList)me.getSource();
                        HitRegion curInfoArr = (HitRegion)curJList.getSelectedValue();
                        int hitLine = curInfoArr.lineNumber;
                        String matchString = curInfoArr.matcherString;

                        // Same block count as line2Block; a count of 0 or 1 sets the bar to 0,
                        // which a multi-block bar clamps to its minimum 1.
                        int hitBlock = 0;
                        inFor:
                        for (int curLineStart : curBlockLineStart) {
                            if (curLineStart > hitLine) {
                                break inFor;
                            }

                            hitBlock++;
                        }
                        if (hitBlock < 1) {
                            scrollBar.setValue(0);
                        } else {
                            scrollBar.setValue(hitBlock - 1);
                        }

                        textArea.requestFocus();
                        // The row is counted from entry hitBlock - 2, or from entry 0 when that
                        // index would be negative, and indexOf finds the first copy of the matched
                        // text at or after that row's start.
                        int hitIndex = 0;
                        if (hitBlock - 1 - 1 < 0) {
                            hitIndex = textArea.getText().indexOf(matchString, textArea.getLineStartOffset(hitLine - curBlockLineStart[0] - 1));
                        } else {
                            hitIndex = textArea.getText().indexOf(matchString, textArea.getLineStartOffset(hitLine - curBlockLineStart[hitBlock - 1 - 1] - 1));
                        }
                        textArea.setSelectionStart(hitIndex);
                        textArea.setSelectionEnd(hitIndex + matchString.length());
                        ((JViewport)textArea.getParent()).setViewPosition(new Point(0, textArea.modelToView(textArea.getCaretPosition()).y));
                        textArea.getRootPane().repaint();
                    } catch (BadLocationException ex) {
                        Logger.getLogger(BigTextEditor.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The dialog is not modal, so the search thread returns as soon as it is shown.
        JDialog searchResultDialog = new JDialog();
        searchResultDialog.setTitle("Search Result");
        searchResultDialog.setLayout(new BorderLayout());
        searchResultDialog.add(new JScrollPane(jlist), BorderLayout.CENTER);
        searchResultDialog.pack();
        searchResultDialog.setVisible(true);
        searchResultDialog.setMinimumSize(new Dimension(300, 400));
        searchResultDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Opens the block holding the first matching line of the file and selects the match there, or
     * shows a message when no line matches. The block lookup mirrors multipleHitsPattern, with the
     * entry index clamped by Math.max instead of a branch.
     */
    public void jump2Pattern(String inPattern) throws FileNotFoundException, IOException, BadLocationException {
        Pattern curP = Pattern.compile(inPattern, Pattern.CASE_INSENSITIVE);
        BufferedReader br = new BufferedReader(new FileReader(fbr.getInFile()));
        String inLine;
        int startLine = 0;

        boolean found = false;
        Matcher curMatcher = null;

        inWhile:
        while ((inLine = br.readLine()) != null) {
            startLine++;
            curMatcher = curP.matcher(inLine);
            if (curMatcher.find()) {
                found = true;
                break inWhile;
            }
        }

        br.close();

        if (found) {
            String matchString = curMatcher.group(0);

            if (curBlockLineStart == null) {
                curBlockLineStart = fbr.getBlockLineStart();
            }
            int hitBlock = 0;
            inFor:
            for (int curLineStart : curBlockLineStart) {
                if (curLineStart > startLine) {
                    break inFor;
                }

                hitBlock++;
            }

            scrollBar.setValue(hitBlock - 1);
            textArea.requestFocus();
            int hitIndex = textArea.getText().indexOf(matchString, textArea.getLineStartOffset(startLine - curBlockLineStart[Math.max(hitBlock - 1 - 1, 0)] - 1));
            textArea.setSelectionStart(hitIndex);
            textArea.setSelectionEnd(hitIndex + matchString.length() - 1);
            ((JViewport)textArea.getParent()).setViewPosition(new Point(0, textArea.modelToView(textArea.getCaretPosition()).y));
            textArea.getRootPane().repaint();
        } else {
            JOptionPane.showMessageDialog(null, "Pattern [" + inPattern + "] is NOT found.");
        }
    }

    /**
     * Loads the block for 1-based targetLine, puts the caret at the start of its row, and selects
     * from that row's start toward its end, using the same block lookup as jump2Pattern.
     */
    public void jump2line(int targetLine) throws FileNotFoundException, IOException, BadLocationException {
        if (curBlockLineStart == null) {
            curBlockLineStart = fbr.getBlockLineStart();
        }

        int hitBlock = 0;
        inFor:
        for (int curLineStart : curBlockLineStart) {
            if (curLineStart > targetLine) {
                break inFor;
            }

            hitBlock++;
        }

        scrollBar.setValue(hitBlock - 1);
        textArea.setCaretPosition(textArea.getLineStartOffset(targetLine - curBlockLineStart[Math.max(hitBlock - 1 - 1, 0)] - 1));
        textArea.setSelectionStart(textArea.getLineStartOffset(textArea.getLineOfOffset(textArea.getCaretPosition())));
        textArea.setSelectionEnd(textArea.getLineEndOffset(textArea.getLineOfOffset(textArea.getCaretPosition())) - 3);

        textArea.requestFocus();

        refresh();
    }

    /**
     * Command-line entry: registers --inFile, gives it a preset value, parses the arguments and
     * exits after printing the error and help text if parsing fails, then opens the file in the
     * viewer.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, URISyntaxException, BadLocationException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFile", "Set input file");

        ap.setValue("--inFile", "C:\\Users\\demo\\Desktop\\着丝粒\\FimoOut\\副本辣椒种质资源.txt");

        if (!ap.parseArgs(args)) {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
            System.exit(0);
        }

        File inFile = new File(ap.getValue("--inFile"));
        BigTextEditor bte = new BigTextEditor();
        bte.view(bte.edit(inFile));

        // Setting the flag alone adds no line-number column; the adjustment listener also needs
        // tln, which only the checkbox creates.
        bte.showLineNumber = true;
    }
}
