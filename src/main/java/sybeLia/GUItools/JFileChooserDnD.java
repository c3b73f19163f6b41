/*
 * Extends the standard file chooser with a bordered drop area; dropping files on it selects the
 * first existing regular file in the chooser. The drop area and an empty spacer are added to one
 * of the chooser's child panels, picked by operating system name.
 */
package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JFileChooserDnD extends JFileChooser
{

    public JFileChooserDnD()
    {
        // Index of the chooser child that receives the extra panels: 1 when the OS name starts
        // with "mac", 3 in every other case. The child at that index must be a JPanel, or the cast
        // fails.
        String osName=System.getProperty("os.name").toLowerCase();
        int compnentIndx;
        if(osName.startsWith("windows"))
        {
            compnentIndx=3;
        }
        else if(osName.startsWith("linux"))
        {
            compnentIndx=3;
        } 
        else if(osName.startsWith("mac"))
        
        {
            compnentIndx=1;
        }
        else
        {
            compnentIndx =3;
        }
        ((JPanel)getComponent(compnentIndx)).add(new JPanel()); //an empty spacer panel
        JPanel dragAndDropPanel = new JPanel();
        dragAndDropPanel.setLayout(new BorderLayout());
        final JLabel centerLabel = new JLabel("Drag and Drop a File Here", JLabel.CENTER);
        centerLabel.setFont(new Font("arial", Font.BOLD, 24));
        dragAndDropPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        dragAndDropPanel.add(centerLabel, BorderLayout.CENTER);
        dragAndDropPanel.setDropTarget(new DropTarget(this, new DropTargetAdapter()
        {
            @Override
            public void drop(DropTargetDropEvent dtde)
            {
                // Accepts the drop as a link, and only a file-list drop is handled. The loop stops
                // at the first existing regular file, so directories before it and all later files
                // are ignored.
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
                                File inFile = f;
                                setSelectedFile(inFile);
                                break;
                            }
                            else if (f.exists() && f.isDirectory())
                            {
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Errors while reading the drop are printed.
                        e.printStackTrace();
                    }
                }
            }
        }));
        ((JPanel)getComponent(compnentIndx)).add(dragAndDropPanel);
    }
}
