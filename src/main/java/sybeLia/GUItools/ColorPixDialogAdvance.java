/*
 * Picking works on one still screenshot: showColorPixDialog captures the screen with the Robot,
 * paints it in a modal full-screen window, and the mouse handlers read pixels from that image, not
 * from the live screen. Because the dialog is modal, showColorPixDialog returns only after a click
 * or Escape disposes it, and the result is read afterwards through getSelectedColor.
 */
package sybeLia.GUItools;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Screen color picker. The screen is captured when the picker opens and shown full size in a
 * modal window; the color under the pointer is previewed in a swatch and a click picks it.
 * Escape or closing the window picks nothing, and getSelectedColor() then returns null.
 */
public class ColorPixDialogAdvance
{
    private final Robot robot;
    private Color selectedColor;

    public ColorPixDialogAdvance() throws AWTException
    {
        robot = new Robot();
    }

    public void showColorPixDialog(Color startColor)
    {
        // Cleared on every call so a pick from an earlier opening is not returned after a cancel.
        selectedColor = null;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Captured before the dialog exists, so the picker window is not part of the image.
        final BufferedImage screen = robot.createScreenCapture(new Rectangle(0, 0, screenSize.width, screenSize.height));
        final JDialog pixDialog = new JDialog();
        pixDialog.setModal(true);
        pixDialog.setUndecorated(true);
        pixDialog.setTitle("Pick a Color");
        pixDialog.setLayout(new BorderLayout());

        final JLabel infoLabel = new JLabel();
        infoLabel.setOpaque(true);
        showColor(infoLabel, startColor);

        JPanel screenPanel = new JPanel()
        {
            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // Drawn at 0,0 without scaling, so a panel coordinate is the same as an image
                // pixel coordinate.
                g.drawImage(screen, 0, 0, null);
            }
        };
        screenPanel.setPreferredSize(screenSize);
        screenPanel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        MouseAdapter pickAdapter = new MouseAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                // Outside the image colorAt gives null and the swatch keeps its last color.
                Color c = colorAt(screen, e.getX(), e.getY());
                if (c != null)
                {
                    showColor(infoLabel, c);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                Color c = colorAt(screen, e.getX(), e.getY());
                if (c != null)
                {
                    // Set before dispose, so it is in place when the blocked setVisible call
                    // returns.
                    selectedColor = c;
                    pixDialog.dispose();
                }
            }
        };
        screenPanel.addMouseListener(pickAdapter);
        screenPanel.addMouseMotionListener(pickAdapter);
        // Bound for the whole focused window, so Escape works whatever component has focus.
        pixDialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        pixDialog.getRootPane().getActionMap().put("ESCAPE", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                pixDialog.dispose();
            }
        });
        pixDialog.add(screenPanel, BorderLayout.CENTER);
        // The swatch takes the top strip, so the panel below starts lower than the screen top;
        // picks still match what is drawn under the pointer.
        pixDialog.add(infoLabel, BorderLayout.NORTH);
        pixDialog.setBounds(0, 0, screenSize.width, screenSize.height);
        pixDialog.setVisible(true);
    }

    public Color getSelectedColor()
    {
        return selectedColor;
    }

    private static Color colorAt(BufferedImage img, int x, int y)
    {
        if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight())
        {
            return null;
        }
        return new Color(img.getRGB(x, y));
    }

    private static void showColor(JLabel label, Color c)
    {
        label.setBackground(c);
        // Text in black or white, whichever reads better on the swatch.
        int luma = (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
        // Weights sum to 1000, so luma runs 0 to 255: yellow (255,255,0) gives 225930/1000 = 225
        // and black text, blue (0,0,255) gives 29 and white text.
        label.setForeground(luma > 128 ? Color.BLACK : Color.WHITE);
        label.setText("  R,G,B: " + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "   (click to pick, Esc to cancel)");
    }
}
