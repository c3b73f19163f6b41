package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Drop target that writes a dropped file's absolute path into a text field and then opens a
 * dialog showing the first lines of that file as text, so the user can check the input.
 */
public class DragDropFilePathAndTextPreviewDialogListener implements DropTargetListener
{
    /**
     * Lines shown in the preview dialog.
     */
    private static final int PREVIEW_LINES = 100;
    private JTextField jtf;

    public DragDropFilePathAndTextPreviewDialogListener(JTextField jtf)
    {
        this.jtf = jtf;
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void drop(DropTargetDropEvent dtde)
    {
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                Transferable tf = dtde.getTransferable();
                List<File> list = (List) tf.getTransferData(DataFlavor.javaFileListFlavor);
                File previewFile = null;
                // Each regular file overwrites the field, so with several files the last one wins.
                for (File f : list)
                {
                    if (f.exists() && f.isFile())
                    {
                        jtf.setText(f.getAbsolutePath());
                        previewFile = f;
                    }
                }
                if (previewFile != null)
                {
                    showPreview(previewFile);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        dtde.dropComplete(true);
    }

    private void showPreview(File inFile) throws IOException
    {
        // Plain or .gz text; blank lines are skipped by the reader.
        BioFileReader_charSet br = new BioFileReader_charSet(inFile);
        StringBuilder sb = new StringBuilder();
        String inLine;
        int lineCount = 0;
        while (lineCount < PREVIEW_LINES && (inLine = br.readLine()) != null)
        {
            sb.append(inLine).append("\n");
            lineCount++;
        }
        br.close();
        final JDialog jd = new JDialog();
        jd.setTitle("Text Preview: " + inFile.getName());
        jd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTextArea jta = new JTextArea(sb.toString());
        jta.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jta.setEditable(false);
        jta.setCaretPosition(0);
        jd.add(new JScrollPane(jta), BorderLayout.CENTER);
        // Escape closes the preview.
        JRootPane rp = jd.getRootPane();
        rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        rp.getActionMap().put("ESCAPE", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                jd.dispose();
            }
        });
        jd.setSize(new Dimension(600, 400));
        jd.setLocationRelativeTo(jtf);
        jd.setVisible(true);
    }
}
