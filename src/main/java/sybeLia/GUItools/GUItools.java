/*
 * Static helpers for Swing tool windows: screen geometry and display-scaling queries, a titled
 * file-path row with drag-and-drop and a chooser button, and a runner that does a tool's job on a
 * background thread while its Start button is disabled. The helpers share no state, and each call
 * works only on the components passed to it.
 */
package sybeLia.GUItools;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.MultiResolutionImage;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.SystemCommander;

public class GUItools
{

    /**
     * Returns the point at 0.382 of the screen's width and height, truncated; on 1920×1080 that is
     * (733, 412).
     */
    public static Point getScreenCenterPoint()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int centerX = (int) (screenSize.getWidth() * 0.382);
        int centerY = (int) (screenSize.getHeight() * 0.382);
        return new Point(centerX, centerY);
    }

    /**
     * return the scale factor of UI(text and layout) rescale when you change
     * the screen resolution
     *
     * @return the scale factor
     */
    public static double uiScale()
    {
        // Windows treats 96 dpi as unscaled and other systems treat 72 as unscaled, so a 144 dpi
        // screen gives 1.5 on Windows and 2.0 elsewhere.
        if (SystemCommander.getOsType() == SystemCommander.OsType.Windows)
        {
            return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
        }
        else//Linux and mac
        {
            return Toolkit.getDefaultToolkit().getScreenResolution() / 72.0;
        }
    }
    
    public static double getScreenDPI()
    {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Measures scaling by capturing the whole screen and dividing its logical width by the
     * captured image's pixel width. The second resolution variant is used when there is more than
     * one, otherwise the only one; a screen 1440 wide captured at 2880 pixels gives 0.5. Returns 1
     * if the Robot cannot be created.
     */
    public static double uiScaleDiyCalc()
    {
        try
        {
            // get scaling factor
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            //real display resolution
            Robot robot = new Robot();
            MultiResolutionImage mrImage = robot.createMultiResolutionScreenCapture(new Rectangle(0, 0, d.width, d.height));
            final List<Image> resolutionVariants = mrImage.getResolutionVariants();
            BufferedImage image;
            if (resolutionVariants.size() > 1)
            {
                image = (BufferedImage) resolutionVariants.get(1);
            }
            else
            {
                image = (BufferedImage) resolutionVariants.get(0);
            }
            return d.getWidth() / image.getWidth();
        }
        catch (AWTException ex)
        {
            Logger.getLogger(GUItools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 1;
    }

    /**
     * One titled row of a tool panel: the path field (a dropped file, or for an output row a file
     * or folder, lands in it; copy/paste menu), the extra components, and a "...." button that
     * opens a file chooser (a save dialog for an output row).
     */
    public static JPanel fileRow(final Component owner, String title, final JTextField pathTextField, final boolean isOutput, JComponent... extras)
    {
        JPanel rowPanel = new JPanel(new BorderLayout());
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        if (isOutput)
        {
            // Output rows take the file-or-folder drop listener, and input rows take the file drop
            // listener.
            pathTextField.setDropTarget(new DropTarget(owner, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(pathTextField), true));
        }
        else
        {
            pathTextField.setDropTarget(new DropTarget(owner, DnDConstants.ACTION_LINK, new DragDropFilePathListener(pathTextField), true));
        }
        MyPopupMenu.installToTextComponent(pathTextField);
        rowPanel.add(pathTextField, BorderLayout.CENTER);
        JPanel eastPanel = new JPanel();
        // The extras appear left of the "...." button, in the order given.
        for (JComponent extra : extras)
        {
            eastPanel.add(extra);
        }
        JButton selectButton = new JButton("....");
        selectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                JFileChooser jfc = new JFileChooser();
                // Files only in both modes; the field changes only when the chooser is approved,
                // so cancelling keeps the old path.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int opt = isOutput ? jfc.showSaveDialog(owner) : jfc.showOpenDialog(owner);
                if (opt == JFileChooser.APPROVE_OPTION)
                {
                    pathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            }
        });
        eastPanel.add(selectButton);
        rowPanel.add(eastPanel, BorderLayout.EAST);
        return rowPanel;
    }

    /**
     * Runs a tool panel's job off the event thread, its Start button disabled meanwhile, then
     * shows the message that the job returns (none for null). A failure is logged.
     */
    public static void runJob(final Component owner, final JButton startButton, final Callable<String> job)
    {
        // Disabled before the thread starts so further clicks cannot launch the job again while it
        // runs; the finally block re-enables it after either success or failure.
        startButton.setEnabled(false);
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    String message = job.call();
                    if (message != null)
                    {
                        // The modal message is shown from the worker thread, so Start stays
                        // disabled until it is dismissed.
                        JOptionPane.showMessageDialog(owner, message);
                    }
                }
                catch (Exception ex)
                {
                    Logger.getLogger(GUItools.class.getName()).log(Level.SEVERE, null, ex);
                }
                finally
                {
                    startButton.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Prints the three screen measurements for a quick manual check.
     */
    public static void main(String[] args)
    {
        System.err.println(GUItools.getScreenCenterPoint());
        System.err.println(uiScale());
        System.err.println(uiScaleDiyCalc());
    }
}
