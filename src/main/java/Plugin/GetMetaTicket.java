/*
 * Collects the machine's network interface listing into a gzip-compressed file the user chooses.
 * On Windows it first turns off Wi-Fi MAC randomization through FixPCSetting; if that step throws,
 * a warning dialog appears and nothing is collected, while its exit-code warnings alone do not
 * stop the flow. Windows runs ipconfig /all and every other OS type runs ifconfig -a. Only the
 * command's stdout is copied, line by line, in the platform default charset. I/O or interruption
 * errors are logged at SEVERE.
 */
package Plugin;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.ShowMessage;
import sybeLia.OsShellCommander;
import sybeLia.SystemCommander;

public class GetMetaTicket {

    public static void process() {
        /**
         * Get OS type
         */
        SystemCommander.OsType curOs = SystemCommander.getOsType();
        /**
         * On Windows, first turn off random MAC addresses for Wifi connections.
         */
        if (curOs == SystemCommander.OsType.Windows) {
            try {
                FixPCSetting.process();
            } catch (IOException | InterruptedException ie) {
                String info = "[Warning]: ==========================================================\n"
                        + "     Fix Computer Setting Failed.\n"
                        + "     You may need to re-start TBtools with Administrator privileges.\n"
                        + "=====================================================================";
                System.err.println(info);
                ShowMessage sm = new ShowMessage("Exception", info);
                sm.setVisible(true);
                return;
            }
        }

        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling or closing the dialog leads to the reminder message, and no file is written.
        int curSelect = jfc.showSaveDialog(null);

        if (curSelect == JFileChooser.APPROVE_OPTION) {
            try {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(jfc.getSelectedFile()))));
                String line;
                CommandStream curCs = new CommandStream();
                if (curOs == SystemCommander.OsType.Windows) {
                    ArrayList<String> CommandArrayList = OsShellCommander.getCommanderArrayList("C:\\Windows\\System32\\ipconfig /all");
                    CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(CommandArrayList, curCs);
                } else {
                    ArrayList<String> CommandArrayList = OsShellCommander.getCommanderArrayList("/sbin/ifconfig -a");
                    CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(CommandArrayList, curCs);
                }
                // readLine strips line endings, so newLine writes the platform line separator in
                // their place.
                while ((line = curCs.getStdOutBr().readLine()) != null) {
                    bw.write(line);
                    bw.newLine();
                }
                bw.close();
                JOptionPane.showMessageDialog(null, "Finished! Please send it to SupportLab\n");
                BrowseFileLocation.browse(jfc.getSelectedFile());
            } catch (IOException | InterruptedException ex) {
                Logger.getLogger(GetMetaTicket.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            JOptionPane.showMessageDialog(null, "You should set one output file.");
        }

    }

}
