/*
 * Shows a large text file one page at a time in a dialog, reading only as much as each page needs.
 * start() builds the window and wires up drag-and-drop, the buttons and Escape. A dropped file or
 * Re Init calls init(), which detects the charset, opens the file as either a RandomAccessFile or
 * a gzip line reader, and shows the first page through readBatch(). For plain files each page's
 * byte range is stored by page number in batchPos, so previousBatch() can seek back and decode it
 * again. Both page readers are synchronized, so reads started from separate worker threads run one
 * at a time.
 */
package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import sybeLia.FileReader.CharsetDetector;

public class BigFileViewer extends JDialog {

    /**
     * Sets the defaults to 50 rows and 100,000 bytes, the same values the text fields show; the
     * window itself is built only by start().
     */
    public BigFileViewer() throws FileNotFoundException, IOException {
        perPageRow = 50;
        perPageMaxSize = 100_000;
    }

    public int getPerPageRow() {
        return perPageRow;
    }

    public void setPerPageRow(int perPageRow) {
        this.perPageRow = perPageRow;
    }

    public int getPerPageMaxSize() {
        return perPageMaxSize;
    }

    public void setPerPageMaxSize(int perPageMaxSize) {
        this.perPageMaxSize = perPageMaxSize;
    }

    public boolean isFixGip() {
        return fixGip;
    }

    /**
     * When true, init() reads the file through the gzip decoder even if its name does not end in
     * ".gz".
     */
    public void setFixGip(boolean fixGip) {
        this.fixGip = fixGip;
    }

    private File inFile;
    private boolean fixGip = false;
    private JTextField maxRowText;
    private JTextField maxSizeText;
    /**
     * A plain-file page stops once this many line breaks are counted, but the check runs only
     * between 12 KiB reads, so a page can hold more lines than this.
     */
    private int perPageRow;
    /**
     * A byte limit per page; like the row limit, plain files test it only before each read, so a
     * page can pass it by up to one buffer.
     */
    private int perPageMaxSize;
    private boolean isGzip;
    private JTextArea textArea;
    private JButton previousButton;
    /**
     * Number of the plain-file page now shown and the key of its entry in batchPos; it stays 0 for
     * gzip input.
     */
    private int batchCount;
    /**
     * Maps each page number to its byte range; reading forward again after going back overwrites
     * an entry with the same range.
     */
    private LinkedHashMap<Integer, BatchPos> batchPos = new LinkedHashMap<>();
    private RandomAccessFile raf;
    private BufferedReader brForGz;
    /**
     * Set by init() and used by both decoding paths and by previousBatch().
     */
    private Charset dectedCharSet;

    /**
     * Must run before init(), because init() writes to textArea and previousButton, which are
     * created here.
     */
    public void start() throws IOException {
        this.setPreferredSize(new Dimension(800, 600));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);
        JPanel showPanel = new JPanel();
        JPanel performancePanel = new JPanel();
        JLabel maxRowNote = new JLabel("Max Row Per Page");
        this.maxRowText = new JTextField("50");
        this.maxRowText.setPreferredSize(new Dimension(80, 25));
        JLabel maxSizeNote = new JLabel("Max Size Per Page");
        this.maxSizeText = new JTextField("100000");
        this.maxSizeText.setPreferredSize(new Dimension(80, 25));
        performancePanel.add(maxRowNote);
        performancePanel.add(maxRowText);
        performancePanel.add(maxSizeNote);
        performancePanel.add(maxSizeText);
        JPanel controlPanel = new JPanel();
        this.previousButton = new JButton("Previous");
        JButton nextBatchButton = new JButton("Next Page");
        JButton closeBatchButton = new JButton("Close");
        JButton reInitButton = new JButton("Re Init");
        controlPanel.add(previousButton);
        controlPanel.add(nextBatchButton);
        controlPanel.add(closeBatchButton);
        controlPanel.add(reInitButton);
        showPanel.setLayout(new BorderLayout());
        this.textArea = new JTextArea();
        // Style 0 is Font.PLAIN.
        this.textArea.setFont(new java.awt.Font("monospaced", 0, 12));
        JScrollPane jsp = new JScrollPane(textArea);
        this.textArea.setLineWrap(true);
        showPanel.add(jsp, BorderLayout.CENTER);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(showPanel, BorderLayout.CENTER);
        mainPanel.add(controlPanel, BorderLayout.SOUTH);
        mainPanel.add(performancePanel, BorderLayout.NORTH);

        // On a drop, the first existing regular file in the list is taken, the page limits are
        // read from the two fields, and the file is loaded; text that is not a number makes
        // parseInt throw, and the error is printed below.
        this.textArea.setDropTarget(new DropTarget(this, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop is accepted as a link, so the dragged file is only read, never moved or
                // copied.
                dtde.acceptDrop(DnDConstants.ACTION_LINK);
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        Transferable tf = dtde.getTransferable();
                        List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor);
                        for (File f : list) {
                            if (f.exists() && f.isFile()) {
                                inFile = f;
                                setPerPageRow(Integer.parseInt(maxRowText.getText()));
                                setPerPageMaxSize((Integer.parseInt(maxSizeText.getText())));
                                init(inFile);
                                break;
                            } else if (f.exists() && f.isDirectory()) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
        nextBatchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reading runs off the event thread so big pages do not freeze the dialog; quick
                // clicks read one page after another, and the page is shown on the event thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String curInfo = readBatch();
                            // An empty string means nothing was left to read, so the last page
                            // stays on screen.
                            if (!curInfo.isEmpty()) {
                                SwingUtilities.invokeLater(() -> {
                                    textArea.setText(curInfo);
                                    textArea.setSelectionStart(0);
                                    textArea.setSelectionEnd(0);
                                });
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(BigFileViewer.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        });

        previousButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Returns "" on the first page or for gzip input, and the shown page
                            // is then kept.
                            String curInfo = previousBatch();
                            if (!curInfo.isEmpty()) {
                                SwingUtilities.invokeLater(() -> {
                                    textArea.setText(curInfo);
                                    textArea.setSelectionStart(0);
                                    textArea.setSelectionEnd(0);
                                });
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(BigFileViewer.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        });

        reInitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Re Init applies the edited limits and reads the current file again from its
                    // first byte.
                    setPerPageRow(Integer.parseInt(maxRowText.getText()));
                    setPerPageMaxSize((Integer.parseInt(maxSizeText.getText())));
                    init(inFile);
                } catch (IOException ex) {
                    Logger.getLogger(BigFileViewer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        closeBatchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BigFileViewer.this.dispose();
            }
        });

        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                System.out.println("e.getKeyCode():" + e.getKeyCode());
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    BigFileViewer.this.setVisible(false);
                }
            }
        });
        // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes the dialog
        // whichever component has focus.
        JRootPane rp = this.getRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        InputMap inputMap = rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        rp.getActionMap().put("ESCAPE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BigFileViewer.this.setVisible(false);
                BigFileViewer.this.dispose();
            }
        });

        this.pack();
        this.setVisible(true);
    }

    public void init(File inFile) throws IOException {
        isGzip = false;
        this.inFile = inFile;
        System.err.println(inFile.getName());
        // Starting from 0 makes the first page read below page 1.
        batchCount = 0;
        CharsetDetector cd = new CharsetDetector();
        this.dectedCharSet = cd.detectCharset(inFile);
        // Gzip mode is chosen by the ".gz" suffix or by fixGip; only the plain path supports
        // seeking, so Previous is disabled for gzip.
        if (!fixGip && !inFile.getName().endsWith(".gz")) {
            this.raf = new RandomAccessFile(inFile, "r");
        } else {
            isGzip = true;
            // The gzip stream is decoded with the detected charset and read line by line, forward
            // only.
            brForGz = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile)), dectedCharSet));
            this.previousButton.setEnabled(false);
        }
        this.pack();
        String curInfo = readBatch();
        textArea.setText(curInfo);
        textArea.setSelectionStart(0);
        textArea.setSelectionEnd(0);
    }

    /**
     * For gzip the page is built from whole lines, and line ends become "\n". For plain files the
     * raw decoded text is returned as it is, and its byte range is recorded for going back later.
     */
    public synchronized String readBatch() throws FileNotFoundException, IOException {
        String returnString;
        if (isGzip) {
            StringBuilder sb = new StringBuilder();
            String inline;
            int currentBatchLines = 0;
            while (currentBatchLines < perPageRow && (inline = this.brForGz.readLine()) != null) {
                sb.append(inline);
                sb.append("\n");
                currentBatchLines++;
                // The page size is the builder's length in the platform default charset. With a
                // 100,000 limit and lines of 40,000 bytes, the third line brings it to 120,003, so
                // the page ends with 3 lines.
                if (sb.toString().getBytes().length > perPageMaxSize) {
                    break;
                }
            }
            returnString = sb.toString();
            return returnString;
        } else {
            // The page's byte range starts where the last page ended.
            long startPos = this.raf.getFilePointer();
            char curChar;
            int currentBatchLines = 0;
            StringBuilder sb = new StringBuilder();
            // The placeholder just has to differ from '\r', so a leading "\n" counts as a line.
            char preChar = '_';
            byte[] buffByte = new byte[1024 * 12];
            int curByte;
            long currentBatchSize = 0;
            while (currentBatchSize < perPageMaxSize && currentBatchLines < perPageRow && (curByte = this.raf.read(buffByte)) > -1) {
                // A character cut at the end of the read is left to the next read, unless the file
                // ends there.
                ByteBuffer bb = ByteBuffer.wrap(buffByte, 0, curByte);
                // The buffer holds one char per byte read.
                CharBuffer cb = CharBuffer.allocate(curByte);
                // Malformed or unmappable bytes become replacement characters instead of throwing.
                dectedCharSet.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE).decode(bb, cb, this.raf.getFilePointer() == this.raf.length());
                // Bytes the decoder left unread are given back to the file. If a 12,288-byte read
                // ends with 2 bytes of a 3-byte UTF-8 character, the pointer moves back 2 and only
                // 12,286 bytes count toward the page.
                this.raf.seek(this.raf.getFilePointer() - bb.remaining());
                curByte -= bb.remaining();
                String lines = cb.flip().toString();
                for (char charAt : lines.toCharArray()) {
                    curChar = charAt;
                    // A CR counts as a line, and an LF counts only when no CR comes just before
                    // it, so "a\r\nb\nc\r" gives 3. preChar carries across reads, so a CRLF split
                    // between two buffers still counts once.
                    if (curChar == '\r') {
                        currentBatchLines++;
                    } else if (curChar == '\n' && preChar != '\r') {
                        currentBatchLines++;
                    }
                    preChar = curChar;
                }
                sb.append(lines);
                currentBatchSize += curByte;
            }
            returnString = sb.toString();
            // At the end of the file nothing is recorded and batchCount does not change.
            if (returnString.isEmpty()) {
                return "";
            }
            // The page ends where the file pointer stands after the last whole character read,
            // which is also where the next readBatch() starts.
            long endPos = this.raf.getFilePointer();
            // remember the byte range of this page so it can be shown again by previousBatch()
            BatchPos curBatchPos = new BatchPos();
            curBatchPos.start = startPos;
            curBatchPos.end = endPos;
            this.batchCount++;
            System.err.println("Current Count:\t" + this.batchCount);
            this.batchPos.put(this.batchCount, curBatchPos);
        }
        return returnString;
    }

    /**
     * The range is read and decoded in one step, and the pointer is then left at the range's end.
     * With pages 1 to 3 read, Previous shows page 2; Next then reads page 3 again and sets it as
     * page 3 once more.
     */
    public synchronized String previousBatch() throws IOException {
        // Page 1 has nothing before it, and gzip input keeps batchCount at 0, so raf is never
        // touched there.
        if (this.batchCount > 1) {
            this.batchCount--;
            System.err.println("Current Counts:\t" + this.batchCount);
            BatchPos curBatchPos = this.batchPos.get(this.batchCount);
            this.raf.seek(curBatchPos.start);
            byte[] curByte = new byte[(int) (curBatchPos.end - curBatchPos.start)];
            this.raf.read(curByte);
            this.raf.seek(curBatchPos.end);
            // new String replaces any malformed bytes instead of throwing.
            return new String(curByte, this.dectedCharSet);
        }
        return "";
    }

    /**
     * Byte offsets in the uncompressed file: start is where the page's first read began, end after
     * the last whole character of its last read.
     */
    class BatchPos {

        long start;
        long end;
    }

    public static void main(String[] args) throws IOException {
        String inFile = "I:\\Arabidopsis_thaliana.genome.fna.TBtools.fa.oneline";
        BigFileViewer bfv = new BigFileViewer();
        // start() comes first because init() fills the components it creates.
        bfv.start();
        bfv.init(new File(inFile));
    }
}
