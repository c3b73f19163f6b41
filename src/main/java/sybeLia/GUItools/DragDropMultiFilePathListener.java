/*
 * All work happens on drop: the dropped file list is read and each qualifying path is added to the
 * text area, which keeps its earlier contents across drops.
 */
package sybeLia.GUItools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JTextArea;

/**
 * Drop target that appends the absolute path of every dropped regular file to a text area, one path
 * per line.
 */
public class DragDropMultiFilePathListener implements DropTargetListener
{
    private JTextArea jta;

    public DragDropMultiFilePathListener(JTextArea jta)
    {
        this.jta = jta;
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
        // Accepted as a link, leaving the source files in place.
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                Transferable tf = dtde.getTransferable();
                List<File> list = (List) tf.getTransferData(DataFlavor.javaFileListFlavor);
                for (File f : list)
                {
                    // Directories and vanished paths are skipped; duplicates of earlier drops are
                    // not filtered.
                    if (f.exists() && f.isFile())
                    {
                        // Each path ends with a newline, so the next one starts on its own line:
                        // dropping files a and b gives two lines, a then b.
                        jta.append(f.getAbsolutePath() + "\n");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Completion is signalled even when no path was added.
        dtde.dropComplete(true);
    }
}
