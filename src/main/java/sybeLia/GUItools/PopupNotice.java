package sybeLia.GUItools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Small undecorated notice with rounded corners in the lower right of the screen. It closes by
 * itself after the given time; a click on it opens the given link in the desktop browser.
 */
public class PopupNotice
{
    public static void showRoundedPopup(String html, final String url, int millis)
    {
        final JWindow window = new JWindow();
        JLabel label = new JLabel(html);
        label.setOpaque(true);
        label.setBackground(new Color(60, 60, 60));
        label.setForeground(Color.WHITE);
        label.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.setToolTipText(url);
        window.add(label);
        window.pack();
        window.setAlwaysOnTop(true);
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Rounded corners need per-pixel shaped windows; without them the notice stays square.
        if (gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT))
        {
            window.setShape(new RoundRectangle2D.Double(0, 0, window.getWidth(), window.getHeight(), 20, 20));
        }
        Rectangle screen = gd.getDefaultConfiguration().getBounds();
        Dimension size = window.getSize();
        window.setLocation(screen.x + screen.width - size.width - 20, screen.y + screen.height - size.height - 60);
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                window.dispose();
                try
                {
                    Desktop.getDesktop().browse(new URI(url));
                }
                catch (Exception ex)
                {
                    Logger.getLogger(PopupNotice.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        Timer closeTimer = new Timer(millis, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                window.dispose();
            }
        });
        closeTimer.setRepeats(false);
        closeTimer.start();
        window.setVisible(true);
    }
}
