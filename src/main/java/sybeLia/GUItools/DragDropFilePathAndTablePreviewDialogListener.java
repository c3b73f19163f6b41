/*
 * Puts the path of a dropped file into a text field and opens a new dialog that previews that file
 * in the table preview panel passed in. Only drop does any work; the other drag callbacks are
 * empty.
 */
package sybeLia.GUItools;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class DragDropFilePathAndTablePreviewDialogListener implements DropTargetListener
{
    private JTextField jtf;
    TablePreviewPanel tpp = new TablePreviewPanel();

    public DragDropFilePathAndTablePreviewDialogListener(JTextField jtf, TablePreviewPanel tpp)
    {
        this.jtf = jtf;
        this.tpp = tpp;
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

    /**
     * For a file list, each regular file overwrites the field, so the last one in the list wins,
     * and directories are skipped. The preview then reads whatever the field holds, which is the
     * earlier text when no regular file was dropped.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            try
            {
                Transferable tf = dtde.getTransferable();
                List<File> list = (List) tf.getTransferData(DataFlavor.javaFileListFlavor);
                for (File f : list)
                {
                    if (f.exists() && f.isFile())
                    {
                        jtf.setText(f.getAbsolutePath());
                    }
                    else if (f.exists() && f.isDirectory())
                    {
                        
                    }
                }
                // Restricts the preview to single selection before the file is loaded.
                tpp.getTablePreview().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                tpp.previewFile(jtf.getText().toString());
                // A new non-modal dialog is made for each drop; Escape hides and disposes it when
                // the key event reaches the dialog.
                final JDialog jd = new JDialog();
                jd.setTitle("Table Preview");
                jd.add(tpp);
                jd.addKeyListener(new KeyAdapter()
                {
                    @Override
                    public void keyPressed(KeyEvent e)
                    {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                        {
                            jd.setVisible(false);
                            jd.dispose();
                        }
                    }
                });
                jd.pack();
                jd.setVisible(true);
            }
            catch (Exception e)
            {
                // Any failure, from reading the drop or from the preview, is printed; when it
                // happens before setVisible, no dialog appears.
                e.printStackTrace();
            }
        }
    }
}
