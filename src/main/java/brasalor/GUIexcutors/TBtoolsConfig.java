/*
 * Makes sure a per-user ".TBtools" directory under the user's home contains a TBtools.config file,
 * and reads its HomeDir entry. The constructor creates the directory if needed and writes a
 * default config that points HomeDir at it. It then calls parseConfig. getConfigDialog builds,
 * once, an editor dialog that loads the file's raw text and writes it back on save. Saved edits do
 * not change HomeDir until parseConfig runs again.
 */
package brasalor.GUIexcutors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.FileTools;
import sybeLia.StringTools;

public class TBtoolsConfig {

	/**
	 * HomeDir stays null until parseConfig finds a "HomeDir:" line; if the file has several such
	 * lines, the last one wins.
	 */
	public File HomeDir;
	public File configFile;
	private JDialog configDialog;

	/**
	 * The dialog is built on first use and reused afterwards, so its text is not reloaded if the
	 * file changes later.
	 */
	public JDialog getConfigDialog() throws IOException {
		if (configDialog == null) {
			initConfigDialog();
		}
		return configDialog;
	}

	public TBtoolsConfig() {
		try {
			File userHome = new File(System.getProperty("user.home"), ".TBtools");
			System.err.println("Check Home Path Invilid Char:" + System.getProperty("user.home"));
			// The raw and URL-decoded home paths are only printed as diagnostics; neither changes
			// the path that is used.
			System.err.println("Try decoding Home Path:" + URLDecoder.decode(System.getProperty("user.home"), "UTF-8"));
			if (userHome.exists() == false  ) {
				// If the directory is still missing after a failed mkdirs, the user is warned, but
				// construction continues. The config write below then throws and is logged by the
				// catch.
				if (userHome.mkdirs() == false) {
					// A path with non-ASCII characters shows an extra message before the failure
					// message.
					if (StringTools.isPureAscii(userHome.getAbsolutePath()) == false) {
						//Chinese or other language Char in dir path.
						JOptionPane.showMessageDialog(null, "User home dir [" + userHome.getAbsolutePath() + "]");
					}
					JOptionPane.showMessageDialog(null, "Fail to create user home dir [" + userHome.getAbsolutePath() + "]");
					System.err.println("Fail to create user home dir [" + userHome.getAbsolutePath() + "]");
				}
			}
			configFile = new File(userHome, "TBtools.config");
			// The default file is written only when none exists, so an existing config is never
			// overwritten here.
			if (configFile.exists() == false) {
				//create a default file
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(userHome, "TBtools.config")));
				bw.write("HomeDir:" + userHome.getAbsolutePath());
				bw.newLine();
				bw.close();
			}
			parseConfig();
		} catch (IOException ex) {
			// Any IOException is only logged, so the object can exist with configFile set and
			// HomeDir still null.
			Logger.getLogger(TBtoolsConfig.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	public void parseConfig() throws IOException {
		BioFileReader_charSet bio = new BioFileReader_charSet(configFile);
		String inLine;
		while ((inLine = bio.readLine()) != null) {
			if (inLine.startsWith("HomeDir:")) {
				// replace removes every "HomeDir:" in the line, not only the prefix, before
				// trimming. For example, "HomeDir: /data/tb " becomes "/data/tb".
				HomeDir = new File(inLine.replace("HomeDir:", "").trim());
				if (HomeDir.exists() == false) {
					System.err.println("HomeDir [" + HomeDir.getAbsolutePath() + "] is NOT exist.");
					if (HomeDir.mkdirs() == false) {
						System.err.println("Can NOT create a HomeDir [" + HomeDir.getAbsolutePath() + "].");
					} else {
						// Read, write and execute are granted to all users (ownerOnly false), but
						// only on a directory that was just created.
						HomeDir.setWritable(true, false);
						HomeDir.setReadable(true, false);
						HomeDir.setExecutable(true, false);
					}
				} else if (HomeDir.isDirectory() == false) {
					System.err.println("HomeDir [" + HomeDir.getAbsolutePath() + "] is NOT a Directory.");
				}
			}
		}
		bio.close();
	}

	private void initConfigDialog() throws IOException {
		configDialog = new JDialog();
		configDialog.setTitle("Config TBtools");
		JTextArea jta = new JTextArea();
		StringBuilder text = new StringBuilder();
		String inLine;
		// The file is read with FileReader's platform default charset, unlike the charset-aware
		// reader used by parseConfig.
		BufferedReader br = new BufferedReader(new FileReader(configFile));
		while ((inLine = br.readLine()) != null) {
			text.append(inLine);
			// Each line is re-terminated with "\n", so the edited text ends with a newline.
			text.append("\n");
		}
		br.close();
		jta.setText(text.toString());
		configDialog.setLayout(new BorderLayout());
		configDialog.add(new JScrollPane(jta), BorderLayout.CENTER);
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new FlowLayout());
		JButton saveButton = new JButton("Save Config");
		JButton cancelButton = new JButton("Close");
		controlPanel.add(saveButton);
		controlPanel.add(cancelButton);
		cancelButton.addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						// Close only hides the dialog; the dialog and its text area are kept for
						// the next getConfigDialog call.
						if (configDialog.isVisible() == true) {
							configDialog.setVisible(false);
						}
					}
				});
		saveButton.addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						try {
							// The whole text area replaces the config file; HomeDir is not
							// re-parsed after saving.
							FileTools.string2File(jta.getText(), configFile);
							JOptionPane.showMessageDialog(null, "Save Configs Finished!");
						} catch (IOException ex) {
							Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				});
		configDialog.add(controlPanel, BorderLayout.SOUTH);
		// The dialog is sized and positioned but not shown; the caller must make it visible.
		configDialog.setLocationByPlatform(true);
		configDialog.pack();
	}
}
