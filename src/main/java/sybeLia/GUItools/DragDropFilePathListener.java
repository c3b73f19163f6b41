/*
 * Drag callbacks are empty; drop reads the file list flavor and sets the field's text for each
 * qualifying entry, so the field ends with the final one and other components are untouched.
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

import javax.swing.JTextField;

/**
 * Drop target that writes a dropped regular file's absolute path into a text field. With several
 * files the last one wins; directories are ignored.
 */
public class DragDropFilePathListener implements DropTargetListener
{
    private JTextField jtf;

    public DragDropFilePathListener(JTextField jtf)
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
        // Link action: the dropped files stay where they are.
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                Transferable tf = dtde.getTransferable();
                List<File> list = (List) tf.getTransferData(DataFlavor.javaFileListFlavor);
                for (File f : list)
                {
                    // isFile skips directories and anything no longer on disk; if no entry
                    // qualifies the field keeps its old text.
                    if (f.exists() && f.isFile())
                    {
                        jtf.setText(f.getAbsolutePath());
                    }
                }
            }
            catch (Exception e)
            {
                // Errors reading the transfer are only printed; the field keeps whatever was set
                // before the failure.
                e.printStackTrace();
            }
        }
        dtde.dropComplete(true);
    }
}
