package brasalor.GUIexcutors;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * System-tray icon of a minimized main window: a click on the icon, or its "Show" item, brings the
 * window back; "Exit" closes the program. Where the desktop has no system tray the window is
 * iconified to the task bar instead, so that it is never lost.
 */
public class TBtoolTray {

    private final TBtools mainFrame;
    private TrayIcon trayIcon;

    public TBtoolTray(TBtools mainFrame) {
        this.mainFrame = mainFrame;
        // Without a tray, or when adding the icon fails below, the code falls through to the
        // iconify-on-hide fallback.
        if (SystemTray.isSupported()) {
            PopupMenu trayMenu = new PopupMenu();
            MenuItem showItem = new MenuItem("Show");
            MenuItem exitItem = new MenuItem("Exit");
            trayMenu.add(showItem);
            trayMenu.add(exitItem);
            trayIcon = new TrayIcon(mainFrame.getIconImage(), mainFrame.getTitle(), trayMenu);
            trayIcon.setImageAutoSize(true);
            ActionListener showListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showMainFrame();
                }
            };
            showItem.addActionListener(showListener);
            // The same listener also serves the icon's own action event, which the platform fires
            // on its activation gesture (usually a double click).
            trayIcon.addActionListener(showListener);
            exitItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The icon is taken out of the tray before the JVM stops.
                    SystemTray.getSystemTray().remove(trayIcon);
                    System.exit(0);
                }
            });
            try {
                SystemTray.getSystemTray().add(trayIcon);
                // Once the icon is in the tray, the fallback listener must not be added. Hiding
                // the window then leaves only the tray icon.
                return;
            } catch (AWTException ex) {
                Logger.getLogger(TBtoolTray.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The caller hides the window right after this, and again on every later "Minimize"; each
        // time it comes back iconified.
        mainFrame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // The window is shown again later rather than inside the hide event, so the hide
                // is finished before it is undone.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        TBtoolTray.this.mainFrame.setVisible(true);
                        // ICONIFIED puts the window on the task bar instead of back on screen.
                        TBtoolTray.this.mainFrame.setExtendedState(Frame.ICONIFIED);
                    }
                });
            }
        });
    }

    private void showMainFrame() {
        mainFrame.setVisible(true);
        mainFrame.setExtendedState(Frame.NORMAL);
        mainFrame.toFront();
    }
}
