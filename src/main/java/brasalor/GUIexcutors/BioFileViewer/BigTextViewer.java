/*
 * Shows a large centred prompt and opens a file in a BigTextEditor when the user either drops a
 * file on the panel or clicks it and picks one. Both paths create a fresh BigTextEditor and pass
 * the result of edit(file) straight to view(...). A drop opens at most one file, the first
 * existing regular file in the dropped list. Directories are passed over.
 */
package brasalor.GUIexcutors.BioFileViewer;

import brasalor.GUIexcutors.BioFileViewer.Editor.BigTextEditor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BigTextViewer extends JPanel
{

	public BigTextViewer()
	{
		JLabel centerLabel = new JLabel("Drag and Drop a File or Click to Select One", SwingConstants.CENTER);
		centerLabel.setFont(new Font("arial", Font.BOLD, 28));
		this.setLayout(new BorderLayout());
		this.add(centerLabel);
		this.setDropTarget(new DropTarget(this, new DropTargetAdapter()
			{

				@Override
				public void drop(DropTargetDropEvent dtde)
				{
					// The drop is accepted as a link before its flavor is checked, so drops that
					// carry no file list are still accepted and then ignored.
					dtde.acceptDrop(DnDConstants.ACTION_LINK);

					if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) == true)
					{
						try
						{
							Transferable tf = dtde.getTransferable();
							// The file-list flavor delivers a java.util.List of File objects, so
							// this unchecked cast holds for that flavor.
							List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor);
							for (File f : list)
							{
								if (f.exists() == true && f.isFile() == true)
								{
									File inFile = f;
									BigTextEditor bte = new BigTextEditor();
									bte.view(bte.edit(inFile));
									// Returning here means that for a drop of three files, only
									// the first one that exists as a regular file is opened and
									// the other two are ignored.
									return;
								} else if (f.exists() == true && f.isDirectory() == true)
								{
								}
							}
						} catch (Exception e)
						{
							// Failures in reading the transfer or opening the file are only
							// printed to stderr, so the drop ends silently for the user.
							e.printStackTrace();
						}
					}

				}
			}));
		this.addMouseListener(new MouseListener()
			{

				@Override
				public void mouseClicked(MouseEvent me)
				{
					JFileChooser jfc = new JFileChooser();
					// Only regular files can be chosen, which matches the file-only check used on
					// the drop path.
					jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// The dialog is modal and parented to this panel; Cancel or an error returns a
					// status other than APPROVE_OPTION, and then nothing is opened.
					int status = jfc.showOpenDialog(BigTextViewer.this);
					if (status == JFileChooser.APPROVE_OPTION)
					{
						try
						{
							File inFile = jfc.getSelectedFile();
							BigTextEditor bte = new BigTextEditor();
							bte.view(bte.edit(inFile));
						} catch (IOException ex)
						{
							// Only IOException is caught here, unlike the drop path, which catches
							// every Exception.
							Logger.getLogger(BigTextViewer.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}

				// Only clicks are handled; the remaining listener methods are empty because the
				// interface requires them.
				@Override
				public void mousePressed(MouseEvent me)
				{
				}

				@Override
				public void mouseReleased(MouseEvent me)
				{
				}

				@Override
				public void mouseEntered(MouseEvent me)
				{
				}

				@Override
				public void mouseExited(MouseEvent me)
				{
				}

			});

	}

}
