package brasalor.GUIexcutors;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * First tab of the main window: program name and version, the Java running it, its memory limit
 * and the home folder that holds settings and plug-ins. It also installs a downloaded new version
 * of the program when the window closes.
 */
public class AboutPanel extends JPanel {

    public TBtools mainFrame;

    public AboutPanel(TBtools mainFrame) {
        this.mainFrame = mainFrame;
        setLayout(new BorderLayout());
        String homeDir;
        // USERHOME can throw. The panel is still built and shows "unknown" instead of a folder.
        try {
            homeDir = TBtools.USERHOME().getAbsolutePath();
        } catch (IOException ex) {
            Logger.getLogger(AboutPanel.class.getName()).log(Level.SEVERE, null, ex);
            homeDir = "unknown";
        }
        // Reads the frame's title once, so the title must already be set when this panel is
        // created.
        JLabel titleLabel = new JLabel(mainFrame.getTitle(), JLabel.CENTER);
        titleLabel.setFont(new Font(TBtools.defaultFontName, Font.BOLD, 28));
        add(titleLabel, BorderLayout.NORTH);
        // maxMemory is in bytes and is cut down to whole MB by integer division: 4294967296 bytes
        // shows as 4096.
        JLabel infoLabel = new JLabel("<html>"
                + "Version: " + TBtools.curVersionNo + "<br>"
                + "Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")<br>"
                + "Maximum Memory: " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + " MB<br>"
                + "Home Directory: " + homeDir + "<br><br>"
                + "Pick a tool from the menus above, or type its name in the search field.</html>", JLabel.CENTER);
        infoLabel.setFont(new Font(TBtools.defaultFontName, Font.PLAIN, 14));
        add(infoLabel, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
    }

    /**
     * Replaces the running program's jar with newJar once the program has exited.
     */
    public void update(File newJar) throws IOException, InterruptedException, URISyntaxException {
        // Only hands the jar to the main frame, which does the replacing.
        mainFrame.update(newJar);
    }
}
