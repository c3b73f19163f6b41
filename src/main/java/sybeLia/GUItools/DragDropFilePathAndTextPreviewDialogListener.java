package sybeLia.GUItools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;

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
        new ShowMessage("Text Preview: " + inFile.getName(), sb.toString()).setVisible(true);
    }
}
