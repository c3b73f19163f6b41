/*
 * Builds a Swing panel listing the plug-ins named in a tab-separated list fetched over HTTP, with
 * an Install button on each row. process reads the whole list on the calling thread and then lays
 * out one row per entry. A click hands that entry to install, which downloads the file on a new
 * thread and passes it back to the event thread for curTBtools.installPlugin. Both fetches go
 * through open, which turns any reply other than 200 into an IOException, so setCurTBtools must be
 * called before any download completes.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Plug-in store tab: lists the plug-ins offered on the program's site and installs the chosen one
 * into the running window.
 *
 * The list is the text file configs/Plugin.list under TBtools.officeURL, one plug-in a line:
 * name TAB file TAB description, where file is the plug-in's .plugin, .zip or .jar, given as a
 * path under TBtools.officeURL or as a full http(s) address. Lines starting with "#" are
 * comments.
 */
public class PluginStoreAdvanved {

    /**
     * Milliseconds allowed for the connection, and then for each read, before open or the copy
     * fails with a timeout.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * The window plug-ins are installed into; it is used only on the event thread, once a download
     * has finished.
     */
    private TBtools curTBtools;

    public void setCurTBtools(TBtools curTBtools) {
        this.curTBtools = curTBtools;
    }

    /**
     * Blocks on the network while reading the list, so an IOException from open or the reader
     * reaches the caller and no panel is built.
     */
    public JPanel process() throws IOException {
        ArrayList<String[]> plugins = new ArrayList<String[]>();
        BufferedReader br = new BufferedReader(new InputStreamReader(open(TBtools.officeURL + "configs/Plugin.list"), StandardCharsets.UTF_8));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // A line counts as a comment only when "#" is its very first character; blank or
            // whitespace-only lines are dropped as well.
            if (inLine.trim().isEmpty() || inLine.startsWith("#")) {
                continue;
            }
            String[] cols = inLine.split("\t");
            // Name and file are required: a line such as "Foo" with no tab is reported and
            // skipped, while a missing description becomes "" below.
            if (cols.length < 2) {
                System.err.println("[Warning]: Skip plug-in list line: " + inLine);
                continue;
            }
            plugins.add(new String[]{cols[0].trim(), cols[1].trim(), cols.length > 2 ? cols[2].trim() : ""});
        }
        br.close();

        JPanel storePanel = new JPanel(new BorderLayout());
        JLabel titleLabel = new JLabel("Plugin Store", JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 24f));
        storePanel.add(titleLabel, BorderLayout.NORTH);
        // Each row has three columns: the bold name, the description taking all extra width
        // (weightx 1), and the button.
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 8, 4, 8);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        for (final String[] plugin : plugins) {
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            JLabel nameLabel = new JLabel(plugin[0]);
            nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
            listPanel.add(nameLabel, gbc);
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            listPanel.add(new JLabel(plugin[2]), gbc);
            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            final JButton installButton = new JButton("Install");
            installButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The button stays disabled until the outcome is known, so a second click
                    // cannot start a second download of the same entry.
                    installButton.setEnabled(false);
                    installButton.setText("Downloading...");
                    install(plugin, installButton);
                }
            });
            listPanel.add(installButton, gbc);
            gbc.gridy++;
        }
        if (plugins.isEmpty()) {
            listPanel.add(new JLabel("No plug-in offered at the moment."), gbc);
        }
        // Placing the list at NORTH keeps the rows at their preferred height at the top, rather
        // than stretched over the viewport.
        JPanel topAligned = new JPanel(new BorderLayout());
        topAligned.add(listPanel, BorderLayout.NORTH);
        JScrollPane jsp = new JScrollPane(topAligned);
        jsp.setBorder(BorderFactory.createEmptyBorder());
        storePanel.add(jsp, BorderLayout.CENTER);
        return storePanel;
    }

    /**
     * Downloads the plug-in file off the event thread, then installs it into the window, whose
     * installer tells the user the outcome.
     */
    private void install(final String[] plugin, final JButton installButton) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String fileUrl = plugin[1].matches("(?i)^https?://.*") ? plugin[1] : TBtools.officeURL + plugin[1];
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                    // The installer reads the plug-in's type, and for a jar its name, from the file name.
                    final File downloaded = new File(Files.createTempDirectory("TBtoolsPlugin").toFile(), fileName);
                    // Paths registered with deleteOnExit are removed in reverse order, so the file
                    // is deleted before its temporary folder, which must be empty by then.
                    downloaded.deleteOnExit();
                    downloaded.getParentFile().deleteOnExit();
                    InputStream in = open(fileUrl);
                    // If open or the copy throws, control jumps to the outer catch, which restores
                    // the button and shows the message.
                    Files.copy(in, downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    in.close();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // true when the plug-in folder is not writable; the window has said so
                                boolean failed = curTBtools.installPlugin(downloaded);
                                installButton.setText(failed ? "Install" : "Installed");
                                // A failed install leaves the button reading Install and clickable
                                // for another try; a success leaves it disabled as Installed.
                                installButton.setEnabled(failed);
                            } catch (IOException ex) {
                                Logger.getLogger(PluginStoreAdvanved.class.getName()).log(Level.SEVERE, null, ex);
                                installButton.setText("Install");
                                installButton.setEnabled(true);
                            }
                        }
                    });
                } catch (final IOException ex) {
                    Logger.getLogger(PluginStoreAdvanved.class.getName()).log(Level.SEVERE, null, ex);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            installButton.setText("Install");
                            installButton.setEnabled(true);
                            JOptionPane.showMessageDialog(installButton, "Download of plugin [" + plugin[0] + "] failed:\n" + ex.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // getResponseCode sends the request. Any other status, such as 404, becomes an IOException
        // naming the code and the URL, and the caller closes the returned stream.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn.getInputStream();
    }
}
