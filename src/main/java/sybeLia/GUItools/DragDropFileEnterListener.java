/*
 * Fills a text area with the text of files dropped onto it, replacing what was there; the drag
 * callbacks other than drop only print each event to standard error.
 */
package sybeLia.GUItools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class DragDropFileEnterListener implements DropTargetListener
{
    private JTextArea jta;

    public DragDropFileEnterListener(JTextArea jta)
    {
        this.jta = jta;
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        System.err.println("File dragEnter:" + dtde);
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        System.err.println("File DropTargetDragEvent:" + dtde);
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        System.err.println("File dropActionChanged:" + dtde);
    }

    public void dragExit(DropTargetEvent dte)
    {
        System.err.println("File dragExit:" + dte);
    }

    /**
     * Accepts the drop as a link and, for a file list, appends each regular file's lines in list
     * order, each ending with a newline. Directories and missing paths are skipped; an error is
     * printed and stops the remaining files.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                // Cleared first, so the area ends up empty if every dropped item is skipped.
                jta.setText("");
                Transferable tf = dtde.getTransferable();
                List<File> list = (List) tf.getTransferData(DataFlavor.javaFileListFlavor);
                for (File f : list)
                {
                    if (f.exists() && f.isFile())
                    {
                        boolean isAppend = true;
                        // Files over 1,000,000 bytes need confirmation; only the Yes answer (0)
                        // appends, while No, Cancel or closing the prompt skips that file.
                        if (f.length() > 1000000L)
                        {
                            int appendFile = JOptionPane.showConfirmDialog(jta.getParent(), "The File " + f.getName() + " is bigger than 1Mb \nDo u want to append it? ");
                            if (appendFile != 0)
                            {
                                isAppend = false;
                            }
                        }
                        if (isAppend)
                        {
                            BufferedReader br = new BufferedReader(new FileReader(f));
                            String inline = null;
                            while ((inline = br.readLine()) != null)
                            {
                                jta.append(inline + "\n");
                            }
                            br.close();
                        }
                    }
                    else if (f.exists() && f.isDirectory())
                    {
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
