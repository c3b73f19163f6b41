package brasalor.bioDoer.IGVutils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import QuataRel.dataframe.DataFrame;
import gartero.dataframe.DfMaker;

public class ControlIGV {

    private File inTableFile;
    /**
     * out and in are set only by init(); until then they are null and the region methods cannot
     * send anything.
     */
    private PrintWriter out;
    private BufferedReader in;
    private TableModel curTableModel;
    private JTable curTable;
    private DataFrame curDf;

    public File getInTableFile() {
        return inTableFile;
    }

    public void setInTableFile(File inTableFile) {
        this.inTableFile = inTableFile;
    }

    public void init() throws IOException {
        // The connection is opened once per init() call; if nothing listens on that port, the
        // constructor throws IOException before any window appears.
        Socket socket = new Socket("127.0.0.1", 60151);//socket服务就启动后设置一次
        // Auto-flush is on, so each println reaches the socket at once.
        this.out = new PrintWriter(socket.getOutputStream(), true);
        this.in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        JFrame igvMate = new JFrame();
        igvMate.setTitle("IGV mate by JD from DemoLab");
        igvMate.setLocationByPlatform(true);
        igvMate.setAlwaysOnTop(true);
        // The first line of the file is taken as column names.
        this.curDf = new DfMaker().setInFileTable(this.inTableFile).setIsColNames(true).loadFromFile();

        // The model reads straight from curDf. Edits are allowed to start, but setValueAt discards
        // them, so the DataFrame never changes.
        this.curTableModel = new TableModel() {

            @Override
            public int getRowCount() {
                return curDf.rowNums();
            }

            @Override
            public int getColumnCount() {
                return curDf.colNums();
            }

            @Override
            public String getColumnName(int column) {
                return curDf.colNames.get(column);
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return String.class;
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                return curDf.getValueAt(rowIndex, columnIndex);
            }

            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
            }

            @Override
            public void addTableModelListener(TableModelListener l) {
            }

            @Override
            public void removeTableModelListener(TableModelListener l) {
            }

        };

        this.curTable = new JTable();
        // Columns keep their own width, and the scroll pane scrolls sideways on wide tables.
        curTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        curTable.setModel(this.curTableModel);
        JPanel mainPanel = new JPanel();
        JScrollPane curJsp = new JScrollPane();
        curJsp.setViewportView(this.curTable);

        //set the working part of the panel, and set the control part of it
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(curJsp, BorderLayout.CENTER);

        igvMate.setLayout(new BorderLayout());
        igvMate.add(mainPanel, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new FlowLayout());
        // Unticked at start: selecting rows does nothing until the user turns this on.
        JCheckBox isAction = new JCheckBox();
        isAction.setSelected(false);
        JLabel curJLabel = new JLabel("Chr Column Index:");
        JTextField chrColIndex = new JTextField(10);
        // The numbers typed in these three fields are passed directly to curDf.getValueAt as
        // column positions for chromosome, start and end.
        chrColIndex.setText("1");

        JLabel startLabel = new JLabel("Start Column Index:");
        JTextField startColIndex = new JTextField(10);
        startColIndex.setText("3");

        JLabel endLabel = new JLabel("End Column Index:");
        JTextField endColIndex = new JTextField(10);
        endColIndex.setText("4");

        controlPanel.add(isAction);
        controlPanel.add(curJLabel);
        controlPanel.add(chrColIndex);

        controlPanel.add(startLabel);
        controlPanel.add(startColIndex);

        controlPanel.add(endLabel);
        controlPanel.add(endColIndex);

        igvMate.add(controlPanel, BorderLayout.SOUTH);

        curTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                // Only selection events still marked as adjusting trigger a jump.
                if (lse.getValueIsAdjusting()) {
                    if (isAction.isSelected()) {
                        try {
                            System.out.println("Start.....");
                            int curRowIndex = curTable.getSelectedRow();
                            // Non-numeric text here throws NumberFormatException, which the
                            // IOException catch below does not handle.
                            int chrIndex = Integer.parseInt(chrColIndex.getText());
                            int startIndex = Integer.parseInt(startColIndex.getText());
                            int endIndex = Integer.parseInt(endColIndex.getText());

                            String curChr = curDf.getValueAt(curRowIndex, chrIndex);
                            Long startPos = Long.parseLong(curDf.getValueAt(curRowIndex, startIndex));
                            Long endPos = Long.parseLong(curDf.getValueAt(curRowIndex, endIndex));

                            // This runs on the Swing event thread and blocks the UI until the
                            // viewer sends back its reply line.
                            ControlIGV.this.goToRegion(curChr, startPos, endPos);

                            System.out.println("Finished....");
                        } catch (IOException ex) {
                            Logger.getLogger(ControlIGV.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

            }
        });

        igvMate.pack();
        // Closing the window disposes only this frame; the socket is left as it is.
        igvMate.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        igvMate.setVisible(true);
    }

    /**
     * Sends a "region" command with the same chr, start and end layout and waits for one reply
     * line; flush adds nothing here, since println already flushed.
     */
    public void definedRegion(String chr, long start, long end) throws IOException {
        out.println("region " + chr + " " + Long.toString(start) + " " + Long.toString(end));
        out.flush();
        String response = in.readLine();
        System.out.println(response);
    }

    /**
     * Waits for the reply; if the viewer never answers, readLine blocks the caller indefinitely.
     */
    public void goToRegion(String chr, long start, long end) throws IOException {
        out.println("goto " + chr + " " + Long.toString(start) + " " + Long.toString(end));

        String response = in.readLine();
        System.out.println(response);
    }

    /**
     * Loads a fixed table path and opens the window; the JVM stays alive while the frame is shown.
     */
    public static void main(String[] args) throws IOException {
        ControlIGV ci = new ControlIGV();
        ci.setInTableFile(new File("H:\\IGVData\\Carpopodium.mc.aln.sorted.tab"));
        ci.init();
    }

}
