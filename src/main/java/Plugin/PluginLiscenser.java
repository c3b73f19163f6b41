/*
 * Gates a plugin class behind a license tied to this machine's network addresses, and can also
 * derive license codes from tickets or from a dump of addresses. check() collects MAC strings from
 * MacUtils and looks for a gzip file named License beside the jar of blockedClass. It returns at
 * once if checkLiscense finds a matching line; otherwise it blocks in a modal dialog until a
 * pasted code validates, and closing that dialog exits the JVM. Every code comes from one chain:
 * encode hashes a string salted with a class name, TBtoolsEncode wraps input in Base64 with a
 * fixed notice, and prettyPattern groups hex digits with dashes. The static metaGenerateKey
 * methods inline that chain, so they run without an instance.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.MacUtils;
import sybeLia.getProgramPath;

/**
 * Each instance is bound to one class, which supplies both the License file's directory and the
 * salt for every hash.
 */
public class PluginLiscenser {

    /**
     * Its simple name is mixed into encode, so a code computed for one plugin class never matches
     * for a class with another simple name.
     */
    private Class blockedClass;

    public PluginLiscenser(Class blockedClass) {
        this.blockedClass = blockedClass;
    }


    /**
     * In the shown paths this returns normally only when an existing License file validates or the
     * Unlock button validates a new one; closing the dialog calls System.exit(0). Errors from
     * reading a corrupt License file propagate to the caller.
     */
    public void check() throws IOException, InterruptedException, FileNotFoundException, NoSuchAlgorithmException, Exception {

        LinkedHashSet<String> allMAC = MacUtils.getMac();
        // The all-zero entry is dropped so it is never turned into a ticket or accepted as a
        // license match.
        allMAC.remove("00-00-00-00-00-00");

        JDialog curJd = new JDialog();
        curJd.setLocationByPlatform(true);
        curJd.setLayout(new BorderLayout());

        curJd.setTitle("Notation");
        JPanel notePanel = new JPanel();
        notePanel.setLayout(new BorderLayout());
        curJd.add(notePanel, BorderLayout.CENTER);

        JTextArea notationText = new JTextArea();
        notationText.setAutoscrolls(true);
        notationText.setFont(new Font(Font.DIALOG, Font.BOLD, 18));
        notePanel.add(new JScrollPane(notationText), BorderLayout.CENTER);

        // Default closing is disabled so the window can't simply be hidden; the windowClosing
        // listener added below still fires and ends the process.
        curJd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // The License file lives in this directory, which is also where the Unlock handler writes.
        String pathToJar = getProgramPath.getJarRealPath(blockedClass);

        // With several addresses the ticket is picked at random, so repeated runs may print
        // different tickets.
        System.err.println(getTicketCode(allMAC));

        File licenseFile = new File(pathToJar + File.separator + "License");
        System.err.println(licenseFile.getAbsolutePath());
        // The exists() test keeps checkLiscense from opening a missing file; a present file that
        // is not gzip makes it throw instead of returning false.
        if (licenseFile.exists() && checkLiscense(allMAC, licenseFile)) {


            return;
        }
        notationText.append(
                "[Note]\n"
                        + "This Plugin [" +
                        blockedClass.getSimpleName()
                        + "] is Developed \nwith Supports from Crowd Financing.\n"
                        + "To Unlonk it, Please Contact PluginDesk to Obtain a License.\n(WeChat ID: PluginDesk )\n"
        );

        JButton buyButton = new JButton("Buy!");
        buyButton.setBackground(Color.ORANGE);
        buyButton.setFont(buyButton.getFont().deriveFont(24f));
        buyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                try {
                    // Failures to build the URL or open the browser are only logged, and the
                    // dialog stays open.
                    URL link = new URL(TBtools.officeURL+"configs/PluginDesk.jpg");
                    Desktop.getDesktop().browse(link.toURI());
                } catch (MalformedURLException ex) {
                    Logger.getLogger(PluginLiscenser.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(PluginLiscenser.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(PluginLiscenser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        notePanel.add(buyButton, BorderLayout.EAST);

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new GridLayout(2, 1));
        JPanel licensePanel = new JPanel();
        licensePanel.setLayout(new BorderLayout());
        licensePanel.add(new JLabel("License:"), BorderLayout.WEST);
        // Declared final because the anonymous Paste and Unlock listeners read and write it.
        final JTextField LicenseTextFiled = new JTextField("");
        licensePanel.add(LicenseTextFiled, BorderLayout.CENTER);

        JButton pasteTicketButton = new JButton("Paste");
        pasteTicketButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // getClipboardString returns null when the clipboard holds no readable text.
                LicenseTextFiled.setText(getClipboardString());
            }
        });
        licensePanel.add(pasteTicketButton, BorderLayout.EAST);
        pasteTicketButton.setBackground(Color.ORANGE);

        JButton unLockButton = new JButton("Unlock!");
        unLockButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    File licenseFile = new File(pathToJar + File.separator + "License");
                    // Overwrites License with the gzipped, trimmed field text before validating,
                    // so the code is read back through the same path check() uses on the next
                    // start.
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(licenseFile))));
                    bw.write(LicenseTextFiled.getText().trim());
                    bw.close();
                    // On success, dispose ends the blocking setVisible call in check(), which then
                    // returns.
                    if (licenseFile.exists() && checkLiscense(allMAC, licenseFile)) {
                        System.err.println("Success!");
                        curJd.setVisible(false);
                        curJd.dispose();

                    } else {
                        JOptionPane.showMessageDialog(null, "Invalid License Code.");

                    }
                } catch (Exception ex) {
                    // Any failure here, including a read error, is only logged and leaves the
                    // dialog open for another attempt.
                    Logger.getLogger(PluginLiscenser.class.getName()).log(Level.SEVERE, null, ex);

                }
            }
        });

        controlPanel.add(licensePanel);
        controlPanel.add(unLockButton);
        curJd.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
        curJd.add(controlPanel, BorderLayout.SOUTH);
        curJd.pack();
        // Modality is set before setVisible(true), which then blocks the calling thread until the
        // dialog is disposed.
        curJd.setModal(true);
        curJd.setVisible(true);

    }

    /**
     * No clipboard owner is registered, so nothing is notified when another program replaces the
     * text.
     */
    public static void setClipboardString(String text) {
        // 获得系统剪贴板
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // 封装文本内容
        Transferable trans = new StringSelection(text);
        // 把文本内容设置到系统剪贴板上
        clipboard.setContents(trans, null);

    }

    // 获取系统剪贴板内容
    public static String getClipboardString() {
        // 获取系统剪贴板
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // 获取剪贴板内容
        Transferable trans = clipboard.getContents(null);
        // Returns null when the clipboard is empty, holds non-text data, or the read throws.
        if (trans != null) {
            // 判断剪贴板中的内容是否支持文本
            if (trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    // 获取剪贴板中的文本内容
                    String text = (String) trans.getTransferData(DataFlavor.stringFlavor);
                    return text;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads every line of the gzipped file into a set, then accepts if any line equals, for any
     * address, encode(mac) passed through TBtoolsEncode and encode again, then dash-grouped. An
     * empty file or an empty address set yields false.
     */
    public boolean checkLiscense(LinkedHashSet<String> allMAC, File inFile) throws FileNotFoundException, IOException, Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))));
        LinkedHashSet<String> inCodeArr = new LinkedHashSet<>();
        String inLine = null;
        while ((inLine = br.readLine()) != null) {
            inCodeArr.add(inLine);
        }
        br.close();
        for (String curMac : allMAC) {
            if (inCodeArr.contains(encode(TBtoolsEncode(encode(curMac))).replaceAll(prettyPattern, "$1-"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a dash after each run of four word characters that is followed by another word
     * character. For "abcdef012345" this gives "abcd-ef01-2345"; no trailing dash appears because
     * \B fails at the end of the string.
     */
    private static String prettyPattern = "(\\w{4})\\B";

    /**
     * Each ticket has the form "groupedHash:SimpleName", where the hash is encode(mac). With an
     * empty set the index is 0 and get throws IndexOutOfBoundsException.
     */
    public String getTicketCode(LinkedHashSet<String> allMAC) throws FileNotFoundException, IOException, InterruptedException, NoSuchAlgorithmException, Exception {
        ArrayList<String> possibleKeys = new ArrayList<>();
        for (String curMac : allMAC) {
            possibleKeys.add(encode(curMac).replaceAll(prettyPattern, "$1-") + ":" + blockedClass.getSimpleName());
        }

        return possibleKeys.get((int) (Math.random() * possibleKeys.size()));
    }

    /**
     * Strips dashes from the whole ticket, including any ":Name" suffix, before TBtoolsEncode and
     * encode. The value is computed twice: once to print, once to return.
     */
    public String generatedLicenseCode(String ticketCode) throws IOException, Exception {
        System.err.println("For   Lic:" + encode(TBtoolsEncode(ticketCode.replaceAll("-", ""))).replaceAll(prettyPattern, "$1-"));
        return encode(TBtoolsEncode(ticketCode.replace("-", ""))).replaceAll(prettyPattern, "$1-");
    }

    /**
     * Appends the class simple name, keeps the characters at even indices, reverses them and
     * returns the MD5 digest as lowercase hex. Example: "ab" with simple name "Cd" becomes "abCd",
     * keeps 'a' and 'C', reverses to "Ca", then hashes. BigInteger drops leading zeros, so the hex
     * can be shorter than 32 digits.
     */
    public String encode(String inS) throws IOException, InterruptedException, NoSuchAlgorithmException {
        char[] curCharArr = (inS + blockedClass.getSimpleName()).toCharArray();
        StringBuilder formatedCharArr = new StringBuilder();
        for (int curI = 0; curI < curCharArr.length; curI++) {
            if (curI % 2 == 0) {
                formatedCharArr.append(curCharArr[curI]);
            }
        }
        String finalS = formatedCharArr.reverse().toString();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(finalS.getBytes());
        return new BigInteger(1, md.digest()).toString(16);
    }

    /**
     * The fixed notice text is part of the hashed input byte for byte, so any change to it
     * invalidates every code already issued.
     */
    private String TBtoolsEncode(String str) throws Exception {
        return encrypt_Base64(str + ".Notation: you are doing something not so cool in TBtools. \n"
                + " Once discovered, you will be held liable for your legal responsibility.\n");
    }

    /**
     * 把一个字符串加密为Base64
     */
    private static String encrypt_Base64(String str) throws Exception {

        // UTF-8 fixes the bytes regardless of the platform charset; the basic encoder inserts no
        // line breaks.
        String result = Base64.getEncoder().encodeToString(str.getBytes("UTF-8"));

        return result;
    }

    /**
     * Converts a ticket "groupedHash:Name" into its license code without using blockedClass: it
     * applies TBtoolsEncode to the dash-free hash, then repeats encode's steps with ticketInfo[1]
     * as the salt. When Name equals blockedClass's simple name, the result equals what
     * checkLiscense expects for that address. A ticket without a colon makes ticketInfo[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public String metaDecrept(String tickKetCode) throws IOException, InterruptedException, NoSuchAlgorithmException, Exception {
        String[] ticketInfo = tickKetCode.split(":");
        String curCode = encrypt_Base64(ticketInfo[0].replace("-", "") + ".Notation: you are doing something not so cool in TBtools. \n"
                + " Once discovered, you will be held liable for your legal responsibility.\n");
        char[] curCharArr = (curCode + ticketInfo[1]).toCharArray();
        StringBuilder formatedCharArr = new StringBuilder();
        for (int curI = 0; curI < curCharArr.length; curI++) {
            if (curI % 2 == 0) {
                formatedCharArr.append(curCharArr[curI]);
            }
        }
        String finalS = formatedCharArr.reverse().toString();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(finalS.getBytes());
        String metaKeys = new BigInteger(1, md.digest()).toString(16).replaceAll(prettyPattern, "$1-");
        System.err.println(metaKeys);
        return metaKeys;

    }

    /**
     * Scans the gzipped file for addresses instead of using a fixed one.
     */
    public static String metaGenerateKey(File inFile, String... blockedName) throws FileNotFoundException, IOException, InterruptedException, NoSuchAlgorithmException, Exception {
        return metaGenerateKey(null, inFile, blockedName);
    }

    /**
     * For each name in blockedName, builds tickets from the collected addresses, picks one at
     * random and converts it the way metaDecrept does, returning one framed block per name. A
     * non-null fixMac replaces the file scan, and inFile is then never opened.
     */
    public static String metaGenerateKey(String fixMac, File inFile, String... blockedName) throws FileNotFoundException, IOException, InterruptedException, NoSuchAlgorithmException, Exception {
        // Group 1 needs at least six two-hex-digit pairs joined by '-' or ':', so it is at least
        // 17 characters long. The leading .*? and trailing .* make one find span the whole line,
        // so each line yields at most one address.
        Pattern macPattern = Pattern.compile(".*?((:?[0-9a-f]{2}[-:]){5,}[0-9a-f]{2}).*", Pattern.CASE_INSENSITIVE);
        LinkedHashSet<String> macAddressList = new LinkedHashSet<>();
        if (fixMac != null) {
            macAddressList.add(fixMac);
        } else {
            BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))), 8192);

            String line = null;
            boolean isSkipVirturalVPN = false;
            while ((line = br.readLine()) != null) {
                // The flag persists across lines until the next accepted-length address, which is
                // then skipped and the flag cleared; a flagged line with no address passes the
                // skip on to a later line.
                if (MacUtils.isFilterMac(line)) {
                    isSkipVirturalVPN = true;
                }
                Matcher matcher = macPattern.matcher(line);

                while (matcher.find()) {
                    // Runs longer than 17 characters are dropped without clearing the skip flag.
                    if (matcher.group(1).length() > 17) {
                        System.err.println("Skip for ipv6");
                        continue;
                    }
                    if (isSkipVirturalVPN) {
                        System.err.println("Skip:" + matcher.group(1));
                        isSkipVirturalVPN = false;
                        break;
                    }
                    System.err.println(matcher.group(1));
                    macAddressList.add(matcher.group(1));
                }
            }

        }
        StringBuilder returnSb = new StringBuilder();

        // Same grouping as the static prettyPattern field, which this local shadows.
        String prettyPattern = "(\\w{4})\\B";
        for (String curBlockName : blockedName) {

            ArrayList<String> possibleKeys = new ArrayList<>();

            for (String curMac : macAddressList) {
                char[] curCharArr = (curMac + curBlockName).toCharArray();
                StringBuilder formatedCharArr = new StringBuilder();
                for (int curI = 0; curI < curCharArr.length; curI++) {
                    if (curI % 2 == 0) {
                        formatedCharArr.append(curCharArr[curI]);
                    }
                }
                String finalS = formatedCharArr.reverse().toString();
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(finalS.getBytes());
                // Same ticket form as getTicketCode: dash-grouped hash, a colon, then the block
                // name.
                possibleKeys.add((new BigInteger(1, md.digest()).toString(16)).replaceAll(prettyPattern, "$1-") + ":" + curBlockName);
            }

            returnSb.append("======  ");
            // Picking any address works because checkLiscense accepts a match on any one of them;
            // an empty address list makes get(0) throw.
            String curTicketCode = possibleKeys.get((int) (Math.random() * possibleKeys.size()));
            returnSb.append(curBlockName).append("  ======");
            returnSb.append("\n");
            String[] ticketInfo = curTicketCode.split(":");
            String curCode = encrypt_Base64(ticketInfo[0].replace("-", "") + ".Notation: you are doing something not so cool in TBtools. \n"
                    + " Once discovered, you will be held liable for your legal responsibility.\n");
            char[] curCharArr = (curCode + ticketInfo[1]).toCharArray();
            StringBuilder formatedCharArr = new StringBuilder();
            for (int curI = 0; curI < curCharArr.length; curI++) {
                if (curI % 2 == 0) {
                    formatedCharArr.append(curCharArr[curI]);
                }
            }
            String finalS = formatedCharArr.reverse().toString();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(finalS.getBytes());
            // Equals metaDecrept's result for this ticket.
            String metaKeys = new BigInteger(1, md.digest()).toString(16).replaceAll(prettyPattern, "$1-");
            returnSb.append(metaKeys);
            returnSb.append("\n");
            returnSb.append("=========================================");
            returnSb.append("\n");

        }
        System.err.println(returnSb.toString());

        return returnSb.toString();

    }

    /**
     * Prints license blocks for a fixed list of panel class names from one gzipped address dump.
     */
    public static void main(String[] args) throws IOException, InterruptedException, FileNotFoundException, NoSuchAlgorithmException, Exception {

        metaGenerateKey(new File("C:\\Users\\someuser\\Documents\\WeChat Files\\wxid_example\\FileStorage\\File\\2021-06\\License\\code-new.zip"),
                "HMMerSuiteGUIPanel",
                "NewickRenamerGUIPanel",
                "BatchVizMotifsGUIPanel",
                "GenomeRegionCompareAdvancedGUIPanel",
                "ConvertSRAtoFastqGUIPanel",
                "FastQcGUIPanel",
                "TrimmomaticGUIPanel",
                "KallistoGUIPanel",
                "Hisat2BuildGUIPanel",
                "Hisat2AlignGUIPanel",
                "StringTieAssemblyGUIPanel",
                "StringTieQuantifyGUIPanel"
        );

    }

}
