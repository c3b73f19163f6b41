/*
 * Shows one region of a loaded genome as a stack of tracks, with each track a scroll pane in a row
 * of a single-column JTable: coordinates, sequence, then one row for each alignment file. The
 * region text field is the shared state that drives everything: loadGenome fills it, refresh
 * parses it, clamps it, writes it back and has every tracker redraw its panel for that region. The
 * one shared MouseAdapterListener either resizes a row or, on a horizontal drag, rewrites the
 * region text and calls refresh. A genome must be loaded before refresh or loadAlnFile runs,
 * because both read genomeSequenceTracker and seqLenMap.
 */
package brasalor.sRNA.Browser;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * A small RNA sequencing browser. Each genome track (coordinates, sequence,
 * alignments) is shown as a row of a JTable; a row's height can be changed by
 * dragging its lower border, and the shown region is shifted by dragging
 * horizontally.
 */
public class sRNAseqBrowser extends JFrame {

    private JIGBasePanel genomeCoordPanel = new JIGBasePanel(); ;
    private JIGBasePanel genomeSequencesPanel = new JIGBasePanel();
    /**
     * Maps each alignment panel to the tracker that draws it; LinkedHashMap keeps load order, so
     * refresh redraws the alignment tracks in the order they were loaded.
     */
    private LinkedHashMap<JIGBasePanel, genomeTrack> alignPanels = new LinkedHashMap<JIGBasePanel, genomeTrack>();
    private genomeSequenceTracker genomeSequenceTracker;
    private SeqExtracterAccordingFAindex seaf;
    private genomeCoordTracker genomeCoordTracker = new genomeCoordTracker();
    private JPanel alnPanels = new JPanel();
    private JTextField regionTextField = new JTextField(20);
    /**
     * Accepts a name, then start and end, separated by any run of '-', ':', '.' or whitespace,
     * with commas allowed in the numbers; "Chr1:10,000-20,000" gives groups "Chr1", "10,000" and
     * "20,000".
     */
    private Pattern norlmalPattern = Pattern.compile("([\\w.]+)(?:(?:[-:.]|\\s)+)([,\\d]+)(?:(?:[-:.]|\\s)+)([,\\d]+)\\s*");
    /**
     * Sequence name to length, filled by loadGenome and used to clamp region ends in refresh and
     * to stop drags at the sequence ends.
     */
    private LinkedHashMap<String, Long> seqLenMap = new LinkedHashMap<String, Long>();
    private int genomeSequencesPanelHeight = 10;
    private int genomeCoorPanelHeight = 120;
    private int leftPanelWidth = 160;
    /**
     * Pixel width given to every tracker as its drawing width.
     */
    private int rightPanelWidth = 622;
    private JTable panelTable;
    private PanelTableModel panelTableModel = new PanelTableModel();
    private MouseAdapterListener listener;
    JPanel firstLayOutPanel = new JPanel();

    /**
     * Builds the menus, the region bar with its Go button and the table that holds every track
     * row, wires the listeners and packs the frame.
     */
    public sRNAseqBrowser() throws Exception {
        setPreferredSize(new Dimension(800, 600));

        //menu bar
        JMenuBar mainMenuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        mainMenuBar.add(fileMenu);
        JMenu genomeMenu = new JMenu("Genomes");
        mainMenuBar.add(genomeMenu);
        JMenu setMenu = new JMenu("Preferences");
        mainMenuBar.add(setMenu);
        setJMenuBar(mainMenuBar);
        //file menu
        JMenu loadMenu = new JMenu("Load Files");
        JMenuItem loadAlnFileItem = new JMenuItem("Load Alignment");
        JMenuItem loadGffFileItem = new JMenuItem("Load GFF3/GTF File");
        JMenuItem loadStatFileItem = new JMenuItem("Load Stat File");
        loadMenu.add(loadAlnFileItem);
        loadMenu.add(loadGffFileItem);
        loadMenu.add(loadStatFileItem);
        fileMenu.add(loadMenu);
        JMenuItem exitItem = new JMenuItem("Exit");
        fileMenu.add(exitItem);
        //genome menu
        JMenuItem loadGenome = new JMenuItem("Load Genome");
        genomeMenu.add(loadGenome);
        JMenuItem removeGenome = new JMenuItem("Remove Genome");
        genomeMenu.add(removeGenome);
        //layout
        setLayout(new BorderLayout());
        JPanel controlPanel = new JPanel();
        JButton goToRegionButton = new JButton("Go");
        controlPanel.setLayout(new FlowLayout());
        controlPanel.add(regionTextField);
        controlPanel.add(goToRegionButton);
        controlPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        add(controlPanel, BorderLayout.NORTH);

        firstLayOutPanel.setLayout(new BorderLayout());
        
        //set table and listener
        panelTable = new JTable(panelTableModel);
        panelTable.setTableHeader(null);
        PanelCellEditorRenderer pcer = new PanelCellEditorRenderer();
        panelTable.setDefaultRenderer(Object.class, pcer);
        panelTable.setDefaultEditor(Object.class, pcer);
        // Sets the default height for every row, so the sequence row also starts at this height
        // even though its panel asks for less.
        panelTable.setRowHeight(genomeCoorPanelHeight);

        listener = new MouseAdapterListener(panelTable);
        listener.regionTextField = regionTextField;
        System.err.println("panelTable.getMouseMotionListeners():" + panelTable.getMouseMotionListeners().length);
        // The table's own mouse handlers are removed so that only MouseAdapterListener reacts to
        // presses and drags on the table.
        for (MouseMotionListener curMma : panelTable.getMouseMotionListeners()) {
            panelTable.removeMouseMotionListener(curMma);
        }
        for (MouseListener curML : panelTable.getMouseListeners()) {
            panelTable.removeMouseListener(curML);
        }
        panelTable.addMouseListener(listener);
        panelTable.addMouseMotionListener(listener);
        
        //add
        firstLayOutPanel.add(panelTable, BorderLayout.CENTER);
        add(firstLayOutPanel, BorderLayout.CENTER);


        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();

        //add listener
        loadGenome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int selectionResult = jfc.showOpenDialog(sRNAseqBrowser.this);
                    // Only CANCEL_OPTION counts as a cancel; any other result goes on to load the
                    // selected file.
                    if (selectionResult != JFileChooser.CANCEL_OPTION) {
                        System.err.println("Loading Genome:" + jfc.getSelectedFile().getAbsolutePath());
                        File curGenome = jfc.getSelectedFile();
                        loadGenome(curGenome);
                        refresh();
                    } else {
                        System.err.println("Cancel Selection...");
                    }
                } catch (Exception ex) {
                    Logger.getLogger(sRNAseqBrowser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        loadAlnFileItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    JFileChooser jfc = new JFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int selectionResult = jfc.showOpenDialog(sRNAseqBrowser.this);
                    if (selectionResult != JFileChooser.CANCEL_OPTION) {
                        System.err.println("Loading Genome:" + jfc.getSelectedFile().getAbsolutePath());
                        File curGenome = jfc.getSelectedFile();
                        loadAlnFile(curGenome);
                        refresh();
                    } else {
                        System.err.println("Cancel Selection...");
                    }
                } catch (Exception ex) {
                    Logger.getLogger(sRNAseqBrowser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Enter in the region field redraws every track for the typed region.
        regionTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    refresh();
                } catch (Exception ex) {
                    Logger.getLogger(sRNAseqBrowser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Index 0 is the refresh listener added just above, so the Go button and Enter act the
        // same.
        goToRegionButton.addActionListener(regionTextField.getActionListeners()[0]);
        
        //test
        File testGenome = new File("E:\\VituralBox_Ubuntu\\share\\sRNABrowser\\sRNAseqBrowser-TestingData-Arabidopsis_thaliana\\Arabidopsis_thaliana.genome.fna");
        File testAln = new File("E:\\VituralBox_Ubuntu\\share\\sRNABrowser\\sRNAseqBrowser-TestingData-Arabidopsis_thaliana\\raw.mc.aln.sorted");
        // When both sample files exist, the genome is loaded, the region is set, and the alignment
        // is loaded; loadAlnFile refreshes, so the sample opens at Chr1:10000-20000 rather than at
        // the whole first sequence.
        if (testGenome.exists() && testAln.exists()) {
            loadGenome(testGenome);
            regionTextField.setText("Chr1:10000-20000");
            loadAlnFile(testAln);
        }
    }

    /**
     * Replaces the current genome tracker and index, and sets the region to the whole first
     * sequence. It then adds the coordinate and sequence rows to the table, or, when a genome
     * was loaded before, shows the new panels in that genome's rows.
     */
    private void loadGenome(File inGenomeFile) throws Exception {
        // The rows of an earlier genome, found before the panels are moved out of them.
        JScrollPane genomeCoordRow = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, genomeCoordPanel);
        JScrollPane genomeSequenceRow = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, genomeSequencesPanel);
        genomeSequenceTracker = new genomeSequenceTracker(inGenomeFile);
        seaf = genomeSequenceTracker.getSeaf();
        // Takes the first entry the index map yields; an empty index makes next() throw
        // NoSuchElementException.
        FAindex curFaIndex = seaf.getFaIndex().values().iterator().next();
        // Keeps the header's first run of non-space characters, so "Chr1 some description" becomes
        // "Chr1"; the same key is used in seqLenMap and in the region text.
        String curChr = curFaIndex.getName().replaceAll("(\\S+).*?$", "$1");
        String curStart = "1";
        // The end is the sequence's full length, so the first view covers the whole sequence.
        String curEnd = Long.toString(curFaIndex.getLength());
        // Cleared so that names from an earlier genome can no longer pass the clamp in refresh.
        seqLenMap.clear();
        for (Iterator<FAindex> indexIter = seaf.getFaIndex().values().iterator(); indexIter.hasNext();) {
            FAindex curIndex = indexIter.next();
            seqLenMap.put(curIndex.getName().replaceAll("(\\S+).*?$", "$1"), curIndex.getLength());
        }
        regionTextField.setText(curChr + ":" + curStart + "-" + curEnd);

        //sequence track
        JPanel genomeSequenceMatainPanel = new JPanel();
        genomeSequenceMatainPanel.setLayout(new BorderLayout());
        genomeSequencesPanel.setPreferredSize(new Dimension(rightPanelWidth, genomeSequencesPanelHeight));
        genomeSequencesPanel.setSize(new Dimension(rightPanelWidth, genomeSequencesPanelHeight));
        // The tracker is given its size before show, which draws at that size.
        genomeSequenceTracker.setPanelHeight(genomeSequencesPanelHeight);
        genomeSequenceTracker.setPanelWidth(rightPanelWidth);
        JIGSubPanel genomeSequenceSubPanel = genomeSequenceTracker.show(curChr, Long.parseLong(curStart), Long.parseLong(curEnd));
        // Each base panel keeps just one sub panel: the view for the current region replaces the
        // previous one.
        genomeSequencesPanel.getSubPanelMap().clear();
        genomeSequencesPanel.addSubPanel(genomeSequenceSubPanel);
        genomeSequencesPanel.repaint();

        JPanel trackLabelPanel = new JPanel();
        trackLabelPanel.setPreferredSize(new Dimension(leftPanelWidth, 10));
        trackLabelPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        trackLabelPanel.add(new JLabel("Sequence"));
        genomeSequenceMatainPanel.add(trackLabelPanel, BorderLayout.WEST);
        genomeSequenceMatainPanel.add(genomeSequencesPanel, BorderLayout.CENTER);

        //coord panel
        JPanel genomeCoordMainPanel = new JPanel();
        genomeCoordMainPanel.setLayout(new BorderLayout());
        JPanel logoPanel = new JPanel();
        logoPanel.setPreferredSize(new Dimension(leftPanelWidth, 100));
        logoPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        logoPanel.add(new JLabel("Amazing Browser"));
        genomeCoordMainPanel.add(logoPanel, BorderLayout.WEST);
        genomeCoordMainPanel.add(genomeCoordPanel, BorderLayout.CENTER);
        genomeCoordMainPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

        genomeCoordTracker.setPanelHeight(genomeCoorPanelHeight);
        genomeCoordTracker.setPanelWidth(rightPanelWidth);
        JIGSubPanel genomeCoordSubPanel = genomeCoordTracker.show(curChr, Long.parseLong(curStart), Long.parseLong(curEnd));
        genomeCoordPanel.getSubPanelMap().clear();
        genomeCoordPanel.addSubPanel(genomeCoordSubPanel);
        genomeCoordMainPanel.repaint();

        // An earlier genome's rows are kept and show the new panels; its listener swap below is
        // already done.
        if (genomeCoordRow != null && genomeSequenceRow != null) {
            genomeCoordRow.setViewportView(genomeCoordMainPanel);
            genomeSequenceRow.setViewportView(genomeSequenceMatainPanel);
            return;
        }
        panelTableModel.add(new JScrollPane(genomeCoordMainPanel));
        panelTableModel.add(new JScrollPane(genomeSequenceMatainPanel));


        // Index 0 throws ArrayIndexOutOfBoundsException if the panel has no listener of that kind;
        // one of each is taken off before the shared listener is added.
        genomeCoordPanel.removeMouseMotionListener(genomeCoordPanel.getMouseMotionListeners()[0]);
        genomeCoordPanel.removeMouseWheelListener(genomeCoordPanel.getMouseWheelListeners()[0]);
        genomeCoordPanel.removeMouseListener(genomeCoordPanel.getMouseListeners()[0]);
        genomeCoordPanel.addMouseListener(listener);
        genomeCoordPanel.addMouseMotionListener(listener);


        genomeSequencesPanel.removeMouseMotionListener(genomeSequencesPanel.getMouseMotionListeners()[0]);
        genomeSequencesPanel.removeMouseWheelListener(genomeSequencesPanel.getMouseWheelListeners()[0]);
        genomeSequencesPanel.removeMouseListener(genomeSequencesPanel.getMouseListeners()[0]);
        genomeSequencesPanel.addMouseListener(listener);
        genomeSequencesPanel.addMouseMotionListener(listener);
    }

    /**
     * Builds a labelled row for one alignment file, gives its panel the shared mouse listener and
     * registers its tracker, then refresh draws it for the current region, which needs a genome to
     * be loaded already.
     */
    private void loadAlnFile(File inAlnFile) throws IOException, Exception {
        readAlnTracker readAlnTracker1 = new readAlnTracker(inAlnFile);
        JIGBasePanel curAlnPanel = new JIGBasePanel();
        JPanel curAlnMaintainPanel = new JPanel();
        curAlnMaintainPanel.setLayout(new BorderLayout());
        JPanel trackLabelPanel = new JPanel();
        trackLabelPanel.setPreferredSize(new Dimension(leftPanelWidth, 10));
        trackLabelPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        trackLabelPanel.add(new JLabel(inAlnFile.getName()));
        curAlnMaintainPanel.add(trackLabelPanel, BorderLayout.WEST);
        curAlnMaintainPanel.add(curAlnPanel, BorderLayout.CENTER);
        
        // Same listener swap as for the genome panels, so drags on this track also shift the
        // region or resize rows.
        curAlnPanel.removeMouseMotionListener(curAlnPanel.getMouseMotionListeners()[0]);
        curAlnPanel.removeMouseWheelListener(curAlnPanel.getMouseWheelListeners()[0]);
        curAlnPanel.removeMouseListener(curAlnPanel.getMouseListeners()[0]);
        curAlnPanel.addMouseListener(listener);
        curAlnPanel.addMouseMotionListener(listener);
        
        panelTableModel.insertPanel(new JScrollPane(curAlnMaintainPanel));
        alignPanels.put(curAlnPanel, readAlnTracker1);
        refresh();
    }

    private void loadGxfFile(File inGxfFile) {
    }

    private void loadStatFile(File inStatFile) {
    }

    /**
     * Reparses the region text and redraws the sequence, coordinate and alignment tracks for it;
     * on text that does not match, nothing is redrawn and a message dialog is shown.
     */
    private void refresh() throws Exception {
        String curText = regionTextField.getText();
        Matcher curM = norlmalPattern.matcher(curText);
        if (curM.matches()) {
            String curChr = curM.group(1);
            // Commas are stripped before parsing, so "10,000" gives 10000; a number above the int
            // range makes parseInt throw NumberFormatException, which each caller logs.
            long curStart = Integer.parseInt(curM.group(2).replaceAll(",", ""));
            long curEnd = Integer.parseInt(curM.group(3).replaceAll(",", ""));

            if (curStart < 0) {
                curStart = 1;
            }
            // The end is clamped to the sequence length: with a length of 30427671,
            // "Chr1:1-99999999" becomes "Chr1:1-30427671". A name missing from seqLenMap returns
            // null, and unboxing it throws NullPointerException.
            if (curEnd > seqLenMap.get(curChr)) {
                curEnd = seqLenMap.get(curChr);
            }
            // Writes back the normalised text without commas and with the clamped end, so later
            // parses and drags start from the value shown.
            regionTextField.setText(curChr + ":" + curStart + "-" + curEnd);

            //sequence track
            genomeSequenceTracker.setPanelHeight(genomeSequencesPanelHeight);
            genomeSequenceTracker.setPanelWidth(rightPanelWidth);
            JIGSubPanel genomeSequenceSubPanel = genomeSequenceTracker.show(curChr, curStart, curEnd);
            genomeSequencesPanel.getSubPanelMap().clear();
            genomeSequencesPanel.addSubPanel(genomeSequenceSubPanel);
            //coord track
            genomeCoordTracker.setPanelHeight(genomeCoordPanel.getHeight());
            genomeCoordTracker.setPanelWidth(rightPanelWidth);
            JIGSubPanel genomeCoordSubPanel = genomeCoordTracker.show(curChr, curStart, curEnd);
            genomeCoordPanel.getSubPanelMap().clear();
            genomeCoordPanel.addSubPanel(genomeCoordSubPanel);
            //load tracks
            for (JIGBasePanel curAlnPanel : alignPanels.keySet()) {
                genomeTrack curTracker = alignPanels.get(curAlnPanel);
                curTracker.setPanelWidth(rightPanelWidth);
                // Alignment tracks always draw at a fixed height of 300 pixels, whatever the
                // height of their row.
                curTracker.setPanelHeight(300);
                JIGSubPanel genomeCoordSubPanel1 = curTracker.show(curChr, curStart, curEnd);
                curAlnPanel.getSubPanelMap().clear();
                curAlnPanel.addSubPanel(genomeCoordSubPanel1);
            }

            // Resets the table's UI so that the rows show the new sub panels.
            panelTable.updateUI();
        } else {
            JOptionPane.showMessageDialog(sRNAseqBrowser.this, "Invalid Region Text.");
        }
    }

    /**
     * One instance is shared by the table and every track panel. A press near a row's lower border
     * starts a row resize; any other drag shifts the region horizontally.
     */
    class MouseAdapterListener extends MouseMotionAdapter implements MouseListener {

        /**
         * preY, row and preHeight are taken at the press and are the baseline for a resize; drag
         * is set by the last mouseMoved before the press.
         */
        int preY = 0;
        int curY = 0;
        double preX = 0;
        double curX = 0;
        int row = 0;
        int preHeight = 0;
        boolean drag = false;
        int increase = 0;
        /**
         * Pixels dragged horizontally that have not yet added up to a shift of at least one base.
         */
        double cummuInterval = 0;
        private JTable table;
        public JTextField regionTextField;

        public MouseAdapterListener(JTable inTable) {
            table = inTable;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            int onRow = table.rowAtPoint(e.getPoint());
            int height = 0;
            // Sums the heights of the rows up to the one under the pointer, giving the y of its
            // lower edge; with rows of 120 and 10, the edge of row 0 is at 120, and y = 118 falls
            // within 3 pixels and selects resize mode.
            for (int i = 0; i <= onRow; i++) {
                height += table.getRowHeight(i);
            }
            if (Math.abs(height - e.getY()) < 3) {
                drag = true;
                table.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
            } else {
                drag = false;
                table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // Keeps the pointer's x so that the first drag event measures from where the press
            // happened.
            preX = e.getPoint().getX();
        }

        @Override
        public void mouseDragged(MouseEvent e) {

            // A change in x since the previous event only, because preX is updated at the end of
            // every drag and move.
            double xIntveral = e.getPoint().getX() - preX;
            cummuInterval += xIntveral;

            if (drag) {
                // The new height is the height at the press plus the vertical distance dragged,
                // with a floor of 50 pixels; a row of 120 dragged up by 100 is set to 50, not 20.
                int value = preHeight + e.getY() - preY;
                if (value < 50) {
                    table.setRowHeight(row, 50);
                } else {
                    table.setRowHeight(row, preHeight + e.getY() - preY);
                }
            } else {
                String curText = regionTextField.getText();
                Matcher curM = norlmalPattern.matcher(curText);
                if (curM.matches()) {
                    try {
                        // The coordinate panel's width is taken as the pixel width of the whole
                        // region.
                        double totalWidth = genomeCoordPanel.getBounds().getWidth();
                        String curChr = curM.group(1);
                        long curStart = Integer.parseInt(curM.group(2).replaceAll(",", ""));
                        long curEnd = Integer.parseInt(curM.group(3).replaceAll(",", ""));
                        double preRegionSize = curEnd - curStart;
                        // Converts pixels to bases: 31 pixels on a width of 622 with region
                        // 10000-20000 gives 31 / 622 * 10000 ≈ 498.4 bases.
                        double regionInterval = cummuInterval / totalWidth * preRegionSize;
                        // Below one base the pixels are only accumulated, so slow drags over a
                        // small region still shift once they add up.
                        if (Math.abs(regionInterval) >= 1) {
                            // The shift is subtracted, so dragging right moves the view to lower
                            // coordinates; the 498.4 above truncates to 498 and gives 9502-19502.
                            curStart = curStart - (long) regionInterval;
                            curEnd = curEnd - (long) regionInterval;
                            // A shift past either end of the chromosome is dropped. cummuInterval
                            // is cleared and preX moves to this point, so the next event measures
                            // from here.
                            if (curStart < 0 || curEnd > seqLenMap.get(curChr)) {
                                cummuInterval = 0;
                                preX = e.getPoint().getX();
                                return;
                            }
                            regionTextField.setText(curChr + ":" + Long.toString(curStart) + "-" + Long.toString(curEnd));
                            // refresh redraws every track, and cummuInterval is cleared
                            // afterwards, so the fraction of a base lost in the cast is not
                            // carried over.
                            refresh();
                            cummuInterval = 0;
                        } else {
                            // Sub-base movement is only printed to standard error; the accumulated
                            // pixels are kept for the next event.
                            System.err.println("cummuInterval:" + cummuInterval);
                        }

                    } catch (Exception ex) {
                        Logger.getLogger(sRNAseqBrowser.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            preX = e.getPoint().getX();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Records the baseline for a possible row resize: the start y, the row under the
            // pointer and that row's height.
            preY = e.getY();
            row = table.rowAtPoint(e.getPoint());
            preHeight = table.getRowHeight(row);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // The cursor goes back to the default, but drag keeps its value until the next
            // mouseMoved.
            curY = e.getY();
            curX = e.getX();
            table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Builds and shows the frame on the Swing event thread; any exception from the constructor,
     * such as one from loading the sample files, is logged.
     */
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    sRNAseqBrowser srb = new sRNAseqBrowser();
                    srb.setVisible(true);
                } catch (Exception ex) {
                    Logger.getLogger(sRNAseqBrowser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
