package brasalor.GUIexcutors;

import Icons.ManualIcon.OntopIcon;
import Icons.ManualIcon.searchIcon;

import Plugin.GetMetaTicket;
import Plugin.PluginStoreAdvanved;
import Plugin.PluginUtils;

import brasalor.BrasaLor;
import brasalor.GUIexcutors.CommonTools.UpdateFilePanel;
import brasalor.GUIexcutors.TableManipulatorGUI.BigTableViewer;
import brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel;
import brasalor.bioDoer.DependencyCheck.DependencyChecker;
import brasalor.bioDoer.FileUtils.FileUtils;
import brasalor.bioDoer.GarteRoToolkit.Game.GreedySnake.GreedySnakeMainWindows;
import brasalor.bioDoer.GarteRoToolkit.Game.Tetris.Tetris;
import brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree.TreeTreeTreeControl;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import sybeLia.CopyFileUtil;
import sybeLia.CurrTime;
import sybeLia.DeleteFileUtil;
import sybeLia.DevTools;
import sybeLia.FindFileUtil;
import sybeLia.GUItools.BigFileViewer;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.PopupNotice;
import sybeLia.SystemCommander;
import sybeLia.ZipTools;
import sybeLia.getProgramPath;

/**
 * Instance field initializers run before the constructor body wherever they are declared, so `rb`,
 * `titleAndVersion`, `debugItem`, `pluginDevMenu` and `pluginDir` already exist when the
 * constructor starts building menus.
 */
public class TBtools extends JFrame {

    /**
     * Shared by every instance: it selects the resource bundle, is printed to the log and is
     * passed on the command line when a new window is launched with a different memory size.
     */
    static public Locale locale;

    static {
        // Runs once when the class is loaded. Without a `lang` system property the locale is
        // English/US. Otherwise the whole property value becomes the language part of a `Locale`,
        // for example `-Dlang=zh` gives `Locale("zh")`.
        locale = (System.getProperty("lang") == null) ? new Locale("en", "US") : new Locale(System.getProperty("lang"));
    }
    /**
     * Every localised label in the constructor is looked up here by key.
     * `ResourceBundle.getString` throws `MissingResourceException` for an absent key, which would
     * abort construction of the window.
     */
    ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/TBtools", locale);
    /**
     * When false, the constructor redirects `System.err` into the log file; when true, standard
     * error stays on the console.
     */
    static public boolean debugMode = false;
    /**
     * Appended to the window title and written to the log at startup.
     */
    public static String curVersionNo = "2.070";

    public static boolean isChinese = false;
    /**
     * Charset name that `formatChinese` uses to re-decode strings.
     */
    public static String Coding = "";

    /**
     * Background colour of the "Generate Report" button in the debug dialog.
     */
    public static Color blueColor = new Color(255, 206, 67);
    /**
     * Read once from the `program.site.url` system property, with a built-in default when the
     * property is not set.
     */
    public static String officeURL = System.getProperty("program.site.url", "http://203.0.113.7/");

    /**
     * Localised title prefix followed by the version number, for example prefix + "2.070".
     */
    String titleAndVersion = rb.getString("titleAndVersion") + curVersionNo;
    /**
     * Every tool panel, the About panel and each plugin panel is added here as a tab; `pack()`
     * usually follows so the frame fits the new tab.
     */
    public AdvancedJTabbedPane jtp;
    /**
     * Created lazily the first time the user picks "Minimize" in the close dialog, then reused for
     * later minimizes.
     */
    private TBtoolTray tbt;
    boolean iconed = false;
    String debug = rb.getString("debug");
    /**
     * Its action shows the debug dialog and reloads the log. The Refresh button, the auto-refresh
     * thread and `LogPrintStream` all trigger it with `doClick`.
     */
    JMenuItem debugItem = new JMenuItem(debug);
    /**
     * Temporary log file that receives standard error once it is redirected; it is registered for
     * deletion when the JVM exits.
     */
    private File logFile;
    private FileOutputStream logOutStream;
    /**
     * Taken from the look-and-feel text field font in the constructor and used for the top-level
     * menus and the two buttons on the menu bar.
     */
    public static String defaultFontName;

    /**
     * Keys are item texts with HTML tags stripped. A later item with the same stripped text
     * replaces the earlier entry. Plugins installed during the session are added under the name
     * the plugin reports.
     */
    public HashMap<String, JMenuItem> name2ItemMap = new HashMap<>();

    /**
     * Rebuilt from scratch on every key release in the search field; it holds copies of the
     * matching menu items.
     */
    private JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Search box with a width of 8 columns, placed on the right of the menu bar.
     */
    private JTextField searchTextField = new JTextField(8);

    public static File userHome;

    /**
     * Shared configuration object; `USERHOME()` creates one on demand and the constructor replaces
     * it with a fresh instance.
     */
    public static TBtoolsConfig config;

    /**
     * Static, so it works before any window exists. Because the `pluginDir` field initializer
     * calls it before the constructor body runs, the first call can create `config` here, and the
     * constructor then creates another.
     */
    public static File USERHOME() throws IOException {

        if (config == null) {
            config = new TBtoolsConfig();
        }
        // Returns the home directory of whichever `config` object is current at the time of the
        // call.
        return config.HomeDir;
    }

    //Deal with report
    public void runningReport() throws IOException, InterruptedException, AWTException {

        // The report always goes to the same file in the Desktop folder under the user's home
        // directory, replacing any earlier report. `FileWriter` throws if that folder does not
        // exist.
        File reportHtml = new File(System.getProperty("user.home") + File.separator + "Desktop" + File.separator + "TBtools.Report.html");
        BufferedWriter bw = new BufferedWriter(new FileWriter(reportHtml));

        // Header section with generation time, operating system name and user name, read from
        // system properties.
        bw.write("<html><head></head><body><h1>TBtools Running Report</h1><p>Generated Time:" + CurrTime.fetchPretty() + "</p><p>Current OS:" + System.getProperty("os.name") + "</p><p>Current User:" + System.getProperty("user.name") + "</p>");
        bw.write("<h2>Procedure Record</h2>");
        Container content = this.getContentPane();
        // The image has the frame's full size but only the content pane is painted into it. Any
        // area the content pane does not cover keeps the default black of a `TYPE_INT_RGB` image.
        BufferedImage img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = img.createGraphics();
        // `printAll` renders the content pane and its children into the offscreen image, so the
        // capture does not depend on the window being uncovered on screen.
        content.printAll(g2d);
        // `Base64Convert.GetImageStr` takes a file path, so the image is written to a temporary
        // PNG first. The file is deleted right after encoding.
        File f = File.createTempFile("TBtools", ".png");
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        g2d.dispose();
        // Embedded as a base64 data URI, so the HTML file carries the image inside it and can be
        // sent alone.
        bw.write("<img src=\"data:image/png;base64," + Base64Convert.GetImageStr(f.getAbsolutePath()) + "\">");
        f.delete();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // `Robot` throws `AWTException` on systems that do not allow low-level input control. The
        // capture covers the full primary screen size, including other applications' windows.
        Robot robot = new Robot();
        BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, d.width, d.height));
        File f1 = File.createTempFile("TBtools", ".png");
        try {
            ImageIO.write(image, "png", f1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The screenshot is embedded the same way as the window image, and its temporary file is
        // deleted afterwards.
        bw.write("<img src=\"data:image/png;base64," + Base64Convert.GetImageStr(f1.getAbsolutePath()) + "\">");
        f1.delete();

        bw.write("<h2>Running Log</h2>");
        // The whole log file is copied line by line, each line followed by a break tag so the
        // lines keep their layout in the HTML page.
        BufferedReader br = new BufferedReader(new FileReader(logFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            bw.write(inLine);
            bw.write("</br>");
        }
        br.close();
        bw.write("</body></html>");
        bw.close();
        // Reveals the report's location to the user before the dialog names its path.
        BrowseFileLocation.browse(reportHtml);
        JOptionPane.showMessageDialog(null, "Send the Generated Report Html to Your Friends for Help!\n[" + reportHtml.getAbsolutePath() + "]");

    }

    //deal with plugin
    public boolean installPlugin(File selectedFile) throws HeadlessException, IOException {
        // Returns `true` only when installation stops because `pluginDir` cannot be written or
        // created. It returns `false` otherwise, including for an unaccepted extension.
        System.err.println("Install...." + selectedFile.getAbsolutePath());
        // Snapshot of what `pluginDir` holds before installation. Only entries missing from this
        // snapshot are loaded afterwards: with A and B present and an archive that adds C, only C
        // gets a new menu item.
        HashSet<File> preFileArr = new HashSet();
        // Accepts by file name ending only: `.zip`, `.plugin` or `.jar`. Anything else shows a
        // message and falls through to return `false`.
        if (!(selectedFile.getName().endsWith(".zip") || selectedFile.getName().endsWith(".plugin") || selectedFile.getName().endsWith(".jar"))) {
            JOptionPane.showMessageDialog(null, "Only .jar or .zip files are accepted.");
        } else {

            // An existing directory is recorded in the snapshot and must be writable. A read-only
            // one aborts the install with `true`.
            if (pluginDir.exists()) {
                preFileArr.addAll(Arrays.asList(pluginDir.listFiles()));
                if (!pluginDir.canWrite()) {
                    JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't install plugin.\nPlease make sure you have writable permission at [" + pluginDir + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                    return true;
                }
            } else {
                // `mkdir` creates only the last path element and returns `false` if it cannot
                // create it, which aborts the install.
                boolean isWrittable = pluginDir.mkdir();
                if (!isWrittable) {
                    try {
                        JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't create a plugin directory.\nPlease make sure you have writable permission at [" + USERHOME() + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    return true;
                }
            }
            if (selectedFile.getName().endsWith(".zip")) {
                // A `.zip` is unpacked into a fresh temporary directory first, so its contents can
                // be inspected for nested `.plugin` files before anything reaches `pluginDir`.
                File tmpInstallDir = Files.createTempDirectory("tmpPluginUnzip").toFile();
                ZipTools.upzipFile(selectedFile.getAbsolutePath(), tmpInstallDir.getAbsolutePath());

                ArrayList<File> pluginFileArr = new ArrayList<>();
                // Collects files matching `*.plugin` found under the temporary directory; each one
                // found is written to the log.
                FindFileUtil.findFiles(tmpInstallDir.getAbsolutePath(), "*.plugin", pluginFileArr);
                for (File curPluginFile : pluginFileArr) {
                    DevTools.recordLog("Found Plugin File:" + curPluginFile.getAbsolutePath());
                }
                if (!pluginFileArr.isEmpty()) {
                    SystemCommander.OsType curOs = SystemCommander.getOsType();
                    for (File curPluginFile : pluginFileArr) {
                        String fullPath = curPluginFile.getAbsolutePath();
                        // Strips the temporary directory prefix so that only folder and file names
                        // inside the archive decide the OS match. For example,
                        // `<tmp>/pkg/windows/x.plugin` becomes `/pkg/windows/x.plugin`, which
                        // contains "window".
                        fullPath = fullPath.substring(tmpInstallDir.getAbsolutePath().length());
                        System.err.println("Test curPluginFile for installation:" + fullPath + ":" + curPluginFile.getName());
                        // The loop installs at most one `.plugin` file and then stops. A path
                        // mentioning "window" is used only on Windows, one mentioning "macos" only
                        // on Mac, and any other path is installed on every OS. Which file wins
                        // depends on the order `findFiles` returned.
                        if (fullPath.toLowerCase().contains("window")) {
                            if (curOs == SystemCommander.OsType.Windows) {
                                DevTools.recordLog("Detect Windows Plugin... Install it.");
                                ZipTools.upzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                                break;
                            }
                        } else if (fullPath.toLowerCase().contains("macos")) {
                            if (curOs == SystemCommander.OsType.Mac) {
                                DevTools.recordLog("Detect Windows Plugin... Install it.");
                                ZipTools.upzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                                break;
                            }
                        } else {
                            ZipTools.upzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                            break;
                        }
                    }
                } else {
                    // An archive without any `.plugin` inside is treated as the plugin itself and
                    // unpacked directly into `pluginDir`.
                    ZipTools.upzipFile(selectedFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                }
            } else if (selectedFile.getName().endsWith(".plugin")) {
                // A `.plugin` file is an archive that `ZipTools` unpacks straight into
                // `pluginDir`.
                ZipTools.upzipFile(selectedFile.getAbsolutePath(), pluginDir.getAbsolutePath());
            } else {
                // A `.jar` gets its own subdirectory named after the file minus its four-character
                // `.jar` ending, so `Foo.jar` goes into `pluginDir/Foo/Foo.jar`.
                File directJarDir = new File(pluginDir, selectedFile.getName().substring(0, selectedFile.getName().length() - 4));
                // An existing subdirectory means the plugin is already present. Nothing is copied,
                // so the scan below finds nothing new for it.
                if (directJarDir.exists()) {
                    JOptionPane.showMessageDialog(null, "Plugin already installled. \nPlease delete it via Rigit-click on Mouse while Pressing Ctrl. \nAnd try to install again.");
                } else {
                    boolean writtable = directJarDir.mkdir();
                    if (writtable == false) {
                        JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't create a plugin sub-directory.\nPlease make sure you have writable permission at [" + pluginDir + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                        return true;
                    }
                    // The jar is copied into its own directory so that, like unpacked plugins, it
                    // appears as a subdirectory of `pluginDir`, which is the layout
                    // `readPluginDirJAR` loads from.
                    CopyFileUtil.copyFile(selectedFile.getAbsolutePath(), directJarDir.getAbsolutePath() + File.separator + selectedFile.getName(), true);
                }
            }
            // Compares the directory listing after installation with the snapshot. Only newly
            // appeared directories are loaded; new plain files are skipped.
            for (File curFile : pluginDir.listFiles()) {
                if (!preFileArr.contains(curFile)) {
                    if (curFile.isDirectory()) {
                        try {

                            // `readPluginDirJAR` returns a two-element array: the plugin's display
                            // name at index 0 and its panel at index 1.
                            Object nameAndPanel[] = PluginUtils.readPluginDirJAR(curFile);
                            String pluginName = (String) nameAndPanel[0];
                            JPanel pluginPanel = (JPanel) nameAndPanel[1];
                            JMenuItem curItem = new JMenuItem(pluginName);
                            // The listener keeps the one panel built here, so every click shows
                            // that same instance rather than constructing a new panel.
                            curItem.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    jtp.addTab(pluginName, pluginPanel);
                                    jtp.setSelectedComponent(pluginPanel);
                                    pack();
                                }
                            });
                            // Registering under the plugin's own name lets the search box and
                            // `openPluginDirectly` reach this item without a restart.
                            name2ItemMap.put(pluginName, curItem);
                            addPluginToJMenu(curFile, curItem);
                            // Repacks the frame after the new item has been placed, before
                            // confirming the install to the user.
                            pack();
                            JOptionPane.showMessageDialog(null, "Plugin [" + pluginName + "] Installed.");

                        } catch (IllegalArgumentException ex) {
                            // Each loading failure is only logged. No message is shown, and the
                            // loop goes on with the next new directory.
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InvocationTargetException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (ClassNotFoundException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (NoSuchMethodException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InstantiationException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IllegalAccessException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (MalformedURLException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes `pluginDir/pluginName`, reports the result, then removes matching items from the
     * Plugin menu. Map keys are tested with `String.matches`, so `pluginName` acts as a regular
     * expression that must match a whole key. The map entry removed afterwards is only the one
     * whose key equals `pluginName` exactly.
     */
    public void removePlugin(String pluginName) {
        File curPluginDir = new File(pluginDir, pluginName);
        boolean finished = DeleteFileUtil.deleteDirectory(curPluginDir.getAbsolutePath());
        if (finished) {
            JOptionPane.showMessageDialog(null, "Plugin [" + pluginName + "] Deleted.");
        } else {
            JOptionPane.showMessageDialog(null, "Failed to Delete Plugin [" + pluginName + "]\nRe-start TBtools and try again.");
        }
        boolean isMatch = false;
        for (String curAvailableTool : name2ItemMap.keySet()) {
            if (curAvailableTool.matches(pluginName)) {
                JMenuItem hitItem = name2ItemMap.get(curAvailableTool);
                pluginDevMenu.remove(hitItem);
                isMatch = true;
            }
        }
        if (isMatch) {
            name2ItemMap.remove(pluginName);
        }

    }

    /**
     * A registered item is triggered through `doClick`, which runs all of its listeners, including
     * the one that hides the search popup. Otherwise the plugin directory's existence decides
     * between a "please install" message and an "open failed" message.
     */
    public void openPluginDirectly(String pluginName) {
        if (name2ItemMap.containsKey(pluginName)) {
            JMenuItem curItem = name2ItemMap.get(pluginName);
            curItem.doClick();
        } else if (!(new File(pluginDir, pluginName).exists())) {
            JOptionPane.showMessageDialog(this, "Please Install Plugin [" + pluginName + "] before Open it.");
        } else {
            JOptionPane.showMessageDialog(this, "Plugin [" + pluginName + "] Open Failed.");
        }
    }

    public TBtools() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, IOException, FontFormatException, FileNotFoundException, InterruptedException, URISyntaxException {

        // Read before any menu is built, because every top-level menu font at the end of the
        // constructor uses this name.
        defaultFontName = UIManager.getDefaults().getFont("TextField.font").getFontName();
        // Replaces any `config` created earlier by `USERHOME()`; `pluginDir` keeps the path
        // computed by the field initializer.
        config = new TBtoolsConfig();

        // The current time goes into the file name, so parallel instances write separate logs;
        // `deleteOnExit` removes the file when the JVM ends.
        logFile = File.createTempFile("TBtools.", "." + CurrTime.fetchClean() + ".log");
        logFile.deleteOnExit();
        // Raw byte stream that `LogPrintStream` wraps; it is closed only on the Close path of the
        // window-closing dialog.
        logOutStream = new FileOutputStream(logFile);

        SystemCommander.OsType curOs = SystemCommander.getOsType();
        // On Mac, buttons are made opaque and given a dark line border through `UIManager`, before
        // any button is created.
        if (curOs == SystemCommander.OsType.Mac) {

            UIManager.put("Button.opaque", true);
            UIManager.put(
                    "Button.border",
                    BorderFactory.createLineBorder(Color.DARK_GRAY));
        }
        // The icon must be on the classpath at `/Icons/TBtoolsLogo.png`; `getResource` returns
        // `null` if it is not.
        URL imgURL = getClass().getResource("/Icons/TBtoolsLogo.png");
        ImageIcon img1 = new ImageIcon(imgURL);
        setIconImage(img1.getImage());

        setTitle(titleAndVersion);
        setLayout(new BorderLayout());

        jtp = new AdvancedJTabbedPane();

        add(jtp, BorderLayout.CENTER);
        JMenuBar jmb = new JMenuBar();
        // Top-level and submenu labels start as bundle keys or plain text and are replaced with
        // localised text by the `setText` calls near the end of the constructor.
        JMenu seqMenu = new JMenu("seqMenu");
        seqMenu.setFont(new Font("Arial", Font.BOLD, 13));
        JMenu faMenu = new JMenu("faMenu");
        seqMenu.add(faMenu);

        String amazingFastaExtracterText = rb.getString("amazingFastaExtracterText");
        // Each `addSubItem` call pairs a label with a class name and a parent menu. The class is
        // resolved only when the item is clicked, so a misspelt class name surfaces as a logged
        // `ClassNotFoundException` at click time, not at startup.
        addSubItem(amazingFastaExtracterText, "brasalor.GUIexcutors.FastaExtractor.AmazingFastaExtractorGUIPanel", faMenu);

        String fastqQuickExtracterOrFilter = rb.getString("fastqQuickExtracterOrFilter");
        addSubItem(fastqQuickExtracterOrFilter, "brasalor.GUIexcutors.FastaExtractor.FastaQuickExtractorOrFilterGUIPanel", faMenu);

        String fastaExtracterText = rb.getString("fastaExtracterText");
        addSubItem(fastaExtracterText, "brasalor.GUIexcutors.FastaExtractor.FastaExtractorGUIPanel", faMenu);

        String fastaExtracterSubseq = rb.getString("fastaExtracterSubseq");
        addSubItem(fastaExtracterSubseq, "brasalor.GUIexcutors.FastaExtractor.FastaExtractorSubUIPanel", faMenu);
        faMenu.add(new JSeparator());

        String FastaStater = rb.getString("FastaStater");
        addSubItem(FastaStater, "brasalor.GUIexcutors.FastaExtractor.FastaStaterGUIPanel", faMenu);

        String seqManipulator = rb.getString("seqManipulator");
        addSubItem(seqManipulator, "brasalor.GUIexcutors.FastaExtractor.FastaSeqManipulatorGUI", faMenu);
        faMenu.add(new JSeparator());

        String FastaSimplifier = rb.getString("FastaSimplifier");
        addSubItem(FastaSimplifier, "brasalor.GUIexcutors.FastaExtractor.FastaIDSimplifierGUIPanel", faMenu);

        String FastaIDRenamer = rb.getString("FastaIDRenamer");
        addSubItem(FastaIDRenamer, "brasalor.GUIexcutors.FastaExtractor.FastaIDRenamerGUIPanel", faMenu);

        String FastaIDAppender = rb.getString("FastaIDAppender");
        addSubItem(FastaIDAppender, "brasalor.GUIexcutors.FastaExtractor.FastaIDAppenderGUIPanel", faMenu);

        faMenu.add(new JSeparator());
        String FastaTableConverter = rb.getString("FastaTableConverter");
        addSubItem(FastaTableConverter, "brasalor.GUIexcutors.FastaExtractor.Fasta2TableGUIPanel", faMenu);

        String fastaMergeAndSplit = rb.getString("fastaMergeAndSplit");
        addSubItem(fastaMergeAndSplit, "brasalor.GUIexcutors.FastaExtractor.FastaMergeAndSplitGUIPanel", faMenu);

        String FastaLongestRepresentative = rb.getString("FastaLongestRepresentative");
        addSubItem(FastaLongestRepresentative, "brasalor.GUIexcutors.FastaExtractor.FastaLongestRepresentativeGUIPanel", faMenu);

        String FastaSequencesPatternLocator = rb.getString("FastaSequencesPatternLocator");
        addSubItem(FastaSequencesPatternLocator, "brasalor.GUIexcutors.FastaExtractor.FastaSequencesPatternLocatorGUIPanel", faMenu);

        // Labels assigned from a literal instead of `rb.getString` stay in English whatever the
        // locale is.
        String SSRminer = "SSRminer";
        addSubItem(SSRminer, "brasalor.GUIexcutors.FastaExtractor.SSRminerGUIPanel", faMenu);

        String FastaWindowStat = "Fasta Window Stat";
        addSubItem(FastaWindowStat, "brasalor.GUIexcutors.FastaExtractor.FastaWindowStatGUI", faMenu);

        // HTML label text is allowed in menus. The search index removes the tags, and `setText`
        // later replaces this label with the bundle value.
        JMenu ncbiSeqDownloadMenu = new JMenu("<html><b>NCBI Sequence </b></font>Fetcher </html>");
        String ncbiSeqDownload = rb.getString("ncbiSeqDownload");
        addSubItem(ncbiSeqDownload, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.SimpleDownloadSeqGUIPanel", ncbiSeqDownloadMenu);
        String enhancedNcbiSeqDownload = rb.getString("enhancedNcbiSeqDownload");
        addSubItem(enhancedNcbiSeqDownload, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.BulkDownloadSeqGUIPanel", ncbiSeqDownloadMenu);

        String GenBank2Fasta = rb.getString("GenBank2Fasta");
        addSubItem(GenBank2Fasta, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.GenBank2FastaGUIPanel", ncbiSeqDownloadMenu);

        seqMenu.add(ncbiSeqDownloadMenu);

        //Prediction
        JMenu orfMenu = new JMenu("ORF Predition");
        // Submenu for open reading frame tools, nested under the sequence menu.
        seqMenu.add(orfMenu);

        String getORF = rb.getString("getORF");
        addSubItem(getORF, "brasalor.GUIexcutors.FastaExtractor.GetORFGUI", orfMenu);

        String batchPredictORF = rb.getString("batchPredictORF");
        addSubItem(batchPredictORF, "brasalor.GUIexcutors.FastaExtractor.BatchPredictLongestCompleteORFGUIPanel", orfMenu);

        String cds2pep = rb.getString("cds2pep");
        addSubItem(cds2pep, "brasalor.GUIexcutors.FastaExtractor.CDS2PEPGUIPanel", orfMenu);
        
        String sixFrameTranslate="Six Frame Translate";
        addSubItem(sixFrameTranslate, "brasalor.GUIexcutors.FastaExtractor.SixFrameTranslatorGUIPanel",orfMenu);
        
        
        // Added straight to the sequence menu rather than to a submenu.
        String checkPrimer = rb.getString("checkPrimer");
        addSubItem(checkPrimer, "brasalor.GUIexcutors.FastaExtractor.CheckPrimerGUI", seqMenu);

        JMenu gffMenu = new JMenu("GFF3/GTF Manipulator");

        String extractGff3Seq = rb.getString("extractGff3Seq");
        addSubItem(extractGff3Seq, "brasalor.GUIexcutors.Gff3GUI.ExtractSequencesFromGff3andGenomeFileGUI", gffMenu);

        String extractGff3Info = rb.getString("extractGff3Info");
        addSubItem(extractGff3Info, "brasalor.GUIexcutors.TableManipulatorGUI.GXFGenePosParserGUIPanel", gffMenu);

        gffMenu.add(new JSeparator());
        String GffReconstructor = rb.getString("GffReconstructor");
        addSubItem(GffReconstructor, "brasalor.GUIexcutors.Gff3GUI.GffReconstructorGUIPanel", gffMenu);

        String GXFRecall = rb.getString("GXFRecall");
        addSubItem(GXFRecall, "brasalor.GUIexcutors.Gff3GUI.GXFRecallGUIPanel", gffMenu);

        String GXFIDAppender = rb.getString("GXFIDAppender");
        addSubItem(GXFIDAppender, "brasalor.GUIexcutors.Gff3GUI.GXFIDAppenderGUIPanel", gffMenu);

        //GXFRenameJPanel
        String gxfIDRename = "GXF Rename";
        addSubItem(gxfIDRename, "brasalor.GUIexcutors.Gff3GUI.GXFRenameJPanel", gffMenu);
        
        
        
        gffMenu.add(new JSeparator());
        String GXFrepresentative = rb.getString("GXFrepresentative");
        addSubItem(GXFrepresentative, "brasalor.GUIexcutors.Gff3GUI.GXFRepresentativeIDGUIPanel", gffMenu);

        String GXFrepresentativeGff3 = rb.getString("GXFrepresentativeGff3");
        addSubItem(GXFrepresentativeGff3, "brasalor.GUIexcutors.Gff3GUI.GXFRepresentativeGrabberGUIPanel", gffMenu);

        gffMenu.add(new JSeparator());

        String ExtractGff3Region = rb.getString("ExtractGff3Region");
        addSubItem(ExtractGff3Region, "brasalor.GUIexcutors.Gff3GUI.ExtractGff3RegionGUI", gffMenu);
        //GXFFilterJPanel

        String GxfSelectorRegion = "GXF Select";
        addSubItem(GxfSelectorRegion, "brasalor.GUIexcutors.Gff3GUI.GXFFilterJPanel", gffMenu);

        //GXFFixedJPanel 
        String GxfFixTitle = "GXF Fix";
        addSubItem(GxfFixTitle, "brasalor.GUIexcutors.Gff3GUI.GXFFixedJPanel", gffMenu);

        //GXFStatJPanel
        String GxfStatTitle = "GXF Stat";
        addSubItem(GxfStatTitle, "brasalor.GUIexcutors.Gff3GUI.GXFStatJPanel", gffMenu);

        gffMenu.add(new JSeparator());

        //GXFSplitGUIJPanel
        String gxfSplit = "GXF Split";
        addSubItem(gxfSplit, "brasalor.GUIexcutors.Gff3GUI.GXFSplitGUIJPanel", gffMenu);

        //"GXF Cat"
        String gxfCat = "GXF Cat";
        addSubItem(gxfCat, "brasalor.GUIexcutors.Gff3GUI.GXFCatJPanel", gffMenu);

        //GXFPatchJPanel
        String gxfPatch = "GXF Patch";
        addSubItem(gxfPatch, "brasalor.GUIexcutors.Gff3GUI.GXFPatchJPanel", gffMenu);

        gffMenu.add(new JSeparator());

        String GeneDensityProfiler = rb.getString("GeneDensityProfiler");
        addSubItem(GeneDensityProfiler, "brasalor.GUIexcutors.Gff3GUI.GeneDensityProfilerGUIPanel", gffMenu);

        seqMenu.add(gffMenu);

        jmb.add(seqMenu);

        JMenu blastMenu = new JMenu(" BLAST ");
        blastMenu.setFont(new Font("Arial", Font.BOLD, 13));
        // The HTML label is overwritten by the bundle text for `blastWrapperMenu` at the end of
        // the constructor.
        JMenu blastWrapperMenu = new JMenu("<html> BLAST <font color=#A65628><b> GUI Wrapper</b></font> </html>");
        blastMenu.add(blastWrapperMenu);

        String remoteBlastParallely = rb.getString("remoteBlastParallely");
        addSubItem(remoteBlastParallely, "brasalor.GUIexcutors.Blast.RemoteBlastGUIPanel", blastWrapperMenu);

        blastWrapperMenu.add(new JSeparator());
        //brasalor.bioDoer.BLAST.BlastZone.GUI.BlastZoneGUIPanel
        String blastZone = "<html><font color=#e41a1c><b> Blast Zone </b></font></html>";
        // This label keeps its HTML formatting, because it is never replaced by `setText`.
        addSubItem(blastZone, "brasalor.bioDoer.BLAST.BlastZone.GUI.BlastZoneGUIPanel", blastWrapperMenu);

        blastWrapperMenu.add(new JSeparator());
        //blastSeveral2BigFile
        String blastSeveral2BigFile = rb.getString("blastSeveral2BigFile");
        addSubItem(blastSeveral2BigFile, "brasalor.GUIexcutors.Blast.BlastSeveralSeq2BigGenesets", blastWrapperMenu);
        String blast2SeqSet = rb.getString("blast2SeqSet");
        addSubItem(blast2SeqSet, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqSetGUIPanel", blastWrapperMenu);
        String blast2BigFile = rb.getString("blast2BigFile");
        addSubItem(blast2BigFile, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqBigFileSetGUIPanel", blastWrapperMenu);

        blastWrapperMenu.add(new JSeparator());
        String blast2Regon = rb.getString("blast2Regon");
        addSubItem(blast2Regon, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqRegionGUIPanel", blastWrapperMenu);

        String FastqBlast = rb.getString("FastqBlast");
        addSubItem(FastqBlast, "brasalor.GUIexcutors.Blast.FastqBlastGUIPanel", blastWrapperMenu);

        String ReciprocalBlast = rb.getString("ReciprocalBlast");
        addSubItem(ReciprocalBlast, "brasalor.GUIexcutors.Blast.ReciprocalBlastGUIPanel", blastWrapperMenu);

        String bestIDConvert = "The Best ID Converter";
        addSubItem(bestIDConvert, "brasalor.GUIexcutors.Blast.BestIDConverterGUIPanel", blastWrapperMenu);

        JMenu blastVisualizationMenu = new JMenu("<html> BLASTXML <font color=#A65628><b> Visualization </b></font></html>");
        blastMenu.add(blastVisualizationMenu);

        String blastNcbiShower = rb.getString("blastNcbiShower");
        addSubItem(blastNcbiShower, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentImitateWebGUIPanel", blastVisualizationMenu);
        String blastXmlShower = rb.getString("blastXmlShower");
        addSubItem(blastXmlShower, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentShowerGUIPanel", blastVisualizationMenu);
        //BlastXmlAlignmentDotplotGUIPanel
        String blastXmlDotplot = rb.getString("blastXmlDotplot");
        addSubItem(blastXmlDotplot, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentDotplotGUIPanel", blastVisualizationMenu);

        String blastXmlPileUp = rb.getString("blastXmlPileUp");
        addSubItem(blastXmlPileUp, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentPileupGrapherGUIPanel", blastVisualizationMenu);

        String blastXML2String = "<html> BLASTXML <font color=#A65628><b> to Table </html> ";
        // Placed directly on the BLAST menu, below its two submenus.
        addSubItem(blastXML2String, "brasalor.GUIexcutors.Blast.BlastXML2TableGUIPanel", blastMenu);
        // This separator goes into the wrapper submenu, so the next entry sits after it at the end
        // of that submenu.
        blastWrapperMenu.add(new JSeparator());
        String eRace = rb.getString("eRace");
        addSubItem(eRace, "brasalor.GUIexcutors.Blast.eRaceGUIPanel", blastWrapperMenu);

        jmb.add(blastMenu);

        JMenu goAndKeggMenu = new JMenu(" GO & KEGG ");
        goAndKeggMenu.setFont(new Font("Arial", Font.BOLD, 13));
        JMenu goMenu = new JMenu("Gene Ontology");

        String goAnnotation = rb.getString("goAnnotation");
        addSubItem(goAnnotation, "brasalor.GUIexcutors.GoAnanlysis.GoAnnotationGUIPanel", goMenu);
        String goEnrichment = rb.getString("goEnrichment");
        addSubItem(goEnrichment, "brasalor.GUIexcutors.GoAnanlysis.GoEnrichMentGUIPanel", goMenu);
        //LevelGounterGUIPanel
        String goLevelCounter = rb.getString("goLevelCounter");
        addSubItem(goLevelCounter, "brasalor.GUIexcutors.LevelGrapherGUI.LevelGounterGUIPanel", goMenu);
        //GoLevelCompareGUIPanel
        String goLevelCompare = rb.getString("goLevelCompare");
        addSubItem(goLevelCompare, "brasalor.GUIexcutors.LevelGrapherGUI.GoLevelCompareGUIPanel", goMenu);
        String goTermParser = rb.getString("goTermParser");
        addSubItem(goTermParser, "brasalor.GUIexcutors.GoAnanlysis.GoTermparserGUIPanel", goMenu);
        String prepareForBinGO = rb.getString("prepareForBinGO");
        addSubItem(prepareForBinGO, "brasalor.GUIexcutors.GoAnanlysis.PrepareGOannotationForBinGOGUI", goMenu);

        goAndKeggMenu.add(goMenu);

        JMenu keggMenu = new JMenu("KEGG");
        String keggEnrichment = rb.getString("keggEnrichment");
        addSubItem(keggEnrichment, "brasalor.GUIexcutors.KeggAnalysis.KeggEnrichmentGUI", keggMenu);

        String keggMapDrawer = rb.getString("keggMapDrawer");
        addSubItem(keggMapDrawer, "brasalor.GUIexcutors.KeggAnalysis.KeggMapDrawerGUI", keggMenu);

        goAndKeggMenu.add(keggMenu);

        JMenu commonTools = new JMenu("Common Tools");
        String eggNOGMapperHelper = "eggNOG-mapper Helper";
        addSubItem(eggNOGMapperHelper, "brasalor.GUIexcutors.BioSoftPipeWrapper.emapperHelperGUIPanel", commonTools);

        String SimpleEnricher = rb.getString("SimpleEnricher");
        addSubItem(SimpleEnricher, "brasalor.GUIexcutors.GoAnanlysis.SimpleEnricherGUIPanel", commonTools);

        String EnrichmentGrapher = rb.getString("EnrichmentGrapher");
        addSubItem(EnrichmentGrapher, "brasalor.GUIexcutors.GarteRoToolkit.EnrichmentGrapherGUIPanel", commonTools);

        goAndKeggMenu.add(commonTools);

        jmb.add(goAndKeggMenu);
        JMenu sRNAmenu = new JMenu("sRNA");
        String targetSo = rb.getString("targetSo");
        // Built and localised like the other menus, but it is not attached to the menu bar or to
        // any other menu.
        addSubItem(targetSo, "brasalor.GUIexcutors.sRNAGUI.miRTargetSoGUIPanel", sRNAmenu);
        String miRPredictBasedOnTargetSo = rb.getString("miRPredictBasedOnTargetSo");
        addSubItem(miRPredictBasedOnTargetSo, "brasalor.GUIexcutors.sRNAGUI.miRNAPredictorBasedOnTargetSoGUIPanel", sRNAmenu);

        JMenu graphicsMenu = new JMenu(" Graphics ");
        graphicsMenu.setFont(new Font("Arial", Font.BOLD, 13));
        jmb.add(graphicsMenu);
        JMenu colorPaletteMenu = new JMenu("Color Palette");
        //ColorSelector
        String colorPicker = rb.getString("colorPicker");
        JMenuItem colorPickerItem = new JMenuItem(colorPicker);
        colorPickerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The main window is iconified before the colour selector appears; the selector
                // comes from `ColorSelector.getInstance()`.
                ColorSelector cpda = ColorSelector.getInstance();
                setExtendedState(JFrame.ICONIFIED);
                cpda.display(Color.BLACK);

            }
        });

        colorPaletteMenu.add(colorPickerItem);

        String colorSchemeGenerator = rb.getString("colorSchemeGenerator");
        // Entries can also be added to the colour submenu through `addSubItem`, alongside the
        // hand-built picker item above.
        addSubItem(colorSchemeGenerator, "brasalor.GUIexcutors.GarteRoToolkit.DiscretedColorSchemeGUIPanel", colorPaletteMenu);

        graphicsMenu.add(colorPaletteMenu);

        JMenu heatmapMenu = new JMenu("<html><font color=#ef2929><b>HeatMap</b></font> Illustractor</html>");
        String amazingHeatMap = rb.getString("amazingHeatMap");
        addSubItem(amazingHeatMap, "brasalor.GUIexcutors.GarteRoToolkit.AmazingHeatMapGUIPanel", heatmapMenu);

        String cubicHeatmap = rb.getString("cubicHeatMap");
        addSubItem(cubicHeatmap, "brasalor.GUIexcutors.GarteRoToolkit.CubicHeatmapGUIPanel", heatmapMenu);

        String layoutHeatMap = rb.getString("layouHeatmap");
        addSubItem(layoutHeatMap, "brasalor.GUIexcutors.GarteRoToolkit.LayoutHeatMapGUIPanel", heatmapMenu);

        JMenu superHeatMapMenu = new JMenu("Super HeatMap Browser");

        String prepareTGAInfo = rb.getString("prepareTGAInfo");
        addSubItem(prepareTGAInfo, "brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser.PrepareSuperHeatMapGUIPanel", superHeatMapMenu);
        String superHeatMapBrowser = rb.getString("superHeatMapBrowser");
        addSubItem(superHeatMapBrowser, "brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser.GenerateSuperHeatMapGUIPanel", superHeatMapMenu);
        String GenerateMultipleSuperHeatMap = rb.getString("GenerateMultipleSuperHeatMap");
        addSubItem(GenerateMultipleSuperHeatMap, "brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser.GenerateMultipleSuperHeatMapGUIPanel", superHeatMapMenu);

        heatmapMenu.add(superHeatMapMenu);

        graphicsMenu.add(heatmapMenu);

        String AmazingSeqLOGO = rb.getString("AmazingSeqLOGO");
        // Placed directly on the Graphics menu, between the heatmap submenu and the Venn/UpSet
        // submenu.
        addSubItem(AmazingSeqLOGO, "brasalor.GUIexcutors.GarteRoToolkit.AmazingSeqLOGOGUIPanel", graphicsMenu);

        JMenu vennAndUpset = new JMenu("Venn and Upset Plot");

        graphicsMenu.add(vennAndUpset);
        //venn6

        String venn6 = rb.getString("venn6");
        addSubItem(venn6, "brasalor.GUIexcutors.JJplot2LittleToolkit.VennGrapherGUIPanel", vennAndUpset);

        String upSetPlot = rb.getString("upSetPlot");
        addSubItem(upSetPlot, "brasalor.GUIexcutors.GarteRoToolkit.UpSetPlotGUIPanel", vennAndUpset);

        String quickUpSetPlot = rb.getString("quickUpSetPlot");
        addSubItem(quickUpSetPlot, "brasalor.GUIexcutors.GarteRoToolkit.QuickUpSetPlotGUIPanel", vennAndUpset);

        String SimplePCA = rb.getString("SimplePCA");
        addSubItem(SimplePCA, "brasalor.GUIexcutors.GarteRoToolkit.SimplePCAGUIPanel", graphicsMenu);

        JMenu omicdataViz = new JMenu("Omic Data Viz");
        graphicsMenu.add(omicdataViz);

        String VocanoPlot = rb.getString("VocanoPlot");
        addSubItem(VocanoPlot, "brasalor.GUIexcutors.GarteRoToolkit.VocanoPlotGUIPanel", omicdataViz);
        //DEGs Dist Plot

        String DEGDistPlot = "DEGs Dist Plot";
        addSubItem(DEGDistPlot, "brasalor.GUIexcutors.GarteRoToolkit.DEGsDistPlotGUIPanel", omicdataViz);

        JMenu motifPattenRedrawerS = new JMenu("<html><font color=#ab1128>BioSequence Structure <b></b></font> Illustrator</html>");
        graphicsMenu.add(motifPattenRedrawerS);
        String AmaingGeneViewPlot = rb.getString("AmaingGeneViewPlot");
        addSubItem(AmaingGeneViewPlot, "brasalor.GUIexcutors.GarteRoToolkit.AmazingGeneViewGUIPanel", motifPattenRedrawerS);
        motifPattenRedrawerS.add(new JSeparator());
        String simpleBioSequenceViewer = rb.getString("simpleBioSequenceViewer");
        addSubItem(simpleBioSequenceViewer, "brasalor.GUIexcutors.JJplot2LittleToolkit.SimpleBioSequnceViewerGUIPanel", motifPattenRedrawerS);

        motifPattenRedrawerS.add(new JSeparator());
        String MemeMastMotiPlot = rb.getString("MemeMastMotiPlot");
        addSubItem(MemeMastMotiPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.MemeMastMotifPatternGUIPanel", motifPattenRedrawerS);

        String CDDMotiPlot = rb.getString("CDDMotiPlot");
        addSubItem(CDDMotiPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.NcbiCDDMotifPatternGUIPanel", motifPattenRedrawerS);

        String GeneStructurePlot = rb.getString("GeneStructurePlot");
        addSubItem(GeneStructurePlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneStructureGUIPanel", motifPattenRedrawerS);

        motifPattenRedrawerS.add(new JSeparator());
        String parseMastXMl = rb.getString("parseMastXMl");
        addSubItem(parseMastXMl, "brasalor.GUIexcutors.Blast.MastXML2MotifInfoTableGUIPanel", motifPattenRedrawerS);

        //Simple PlantCARE Classify

        String plantCAREClass = "Simple PlantCARE Classify";
        addSubItem(plantCAREClass, "brasalor.GUIexcutors.BioSoftPipeWrapper.PlantCAREResultClassifyGUIPanel", motifPattenRedrawerS);

        JMenu showGeneOnGenomeMenu = new JMenu("<html>Show<font color=#dd4e42><b> Gene On Chromosome </b></font> </html>");
        graphicsMenu.add(showGeneOnGenomeMenu);

        String amazingGeneLocation = rb.getString("amazingGeneLocation");
        addSubItem(amazingGeneLocation, "brasalor.GUIexcutors.GarteRoToolkit.AmazingGeneLocationGUIPanel", showGeneOnGenomeMenu);

        String AmazingGeneLocationFromGXF = rb.getString("AmazingGeneLocationFromGXF");
        addSubItem(AmazingGeneLocationFromGXF, "brasalor.GUIexcutors.GarteRoToolkit.AmazingGeneLocationFromGXFGUIPanel", showGeneOnGenomeMenu);

        String geneOnGenomeFasta = rb.getString("geneOnGenomeFasta");
        addSubItem(geneOnGenomeFasta, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneOnGenomeGUIPanel", showGeneOnGenomeMenu);

        String geneOnGenomeInfo = rb.getString("geneOnGenomeInfo");
        addSubItem(geneOnGenomeInfo, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneOnGenomeOriginGUIPanel", showGeneOnGenomeMenu);

        String circleGeneViewer = rb.getString("circleGeneViewer");
        addSubItem(circleGeneViewer, "brasalor.GUIexcutors.GarteRoToolkit.CircleGeneViewerGUIPanel", showGeneOnGenomeMenu);

        //Amaizing Simple Circos
        String AmaizingSimpleCircos = rb.getString("AmaizingSimpleCircos");
        addSubItem(AmaizingSimpleCircos, "brasalor.GUIexcutors.GarteRoToolkit.AmaizingSimpleCircosGUIPanel", showGeneOnGenomeMenu);

        String AmazingSuperCircos = rb.getString("AmazingSuperCircos");
        // Placed directly on the Graphics menu rather than in the chromosome submenu created
        // above.
        addSubItem(AmazingSuperCircos, "brasalor.GUIexcutors.GarteRoToolkit.AmazingSuperCircos_2_GUIPanel", graphicsMenu);

        JMenu syntenyVisualization = new JMenu("<html><font color=#0d8ae6><b> Comparative Genomics </b></font></html>");

        graphicsMenu.add(syntenyVisualization);

        String ppiPredict = "PPI Predict";
        addSubItem(ppiPredict, "brasalor.GUIexcutors.BioSoftPipeWrapper.PPIpredictGUIPanel", syntenyVisualization);

        String FastaLengthFilter = "Genome Length Filter";
        addSubItem(FastaLengthFilter, "brasalor.GUIexcutors.FastaExtractor.GenomeLengthFilterGUIPanel", syntenyVisualization);

        //GenomeAnalysisInitGUIPanel
        String genomeAnalysis = "Genome Analysis Init";
        addSubItem(genomeAnalysis, "brasalor.GUIexcutors.BioSoftPipeWrapper.GenomeAnalysisInitGUIPanel", syntenyVisualization);

        //quickMCScanX
        String quickMCScanX = rb.getString("quickMCScanX");
        addSubItem(quickMCScanX, "brasalor.GUIexcutors.QuickMCScanXGUIPanel", syntenyVisualization);

        String oneStepMCScanX = rb.getString("oneStepMCScanX");
        addSubItem(oneStepMCScanX, "brasalor.GUIexcutors.OneStepMCScanXGUIPanel", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());
        String dualSystenyPlot = rb.getString("dualSystenyPlot");
        addSubItem(dualSystenyPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.DualSystenyPlotterGUI", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());
        String FileMergerForMCScanX = rb.getString("FileMergerForMCScanX");
        addSubItem(FileMergerForMCScanX, "brasalor.GUIexcutors.TableManipulatorGUI.FileMergerForMCScanXGUIPanel", syntenyVisualization);
        String MutilpleSynenyVisualization = rb.getString("MutilpleSynenyVisualization");
        addSubItem(MutilpleSynenyVisualization, "brasalor.GUIexcutors.GarteRoToolkit.MutilpleSynenyVisualizationGUIPanel", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());
        String FormatTransformaterForMicroSyntenyVisualizatin = rb.getString("FormatTransformaterForMicroSyntenyVisualizatin");
        addSubItem(FormatTransformaterForMicroSyntenyVisualizatin, "brasalor.GUIexcutors.TableManipulatorGUI.FormatTransformaterForMicroSyntenyVisualizatinGUIPanel", syntenyVisualization);
        String MutilpleMicroSynenyVisualization = rb.getString("MutilpleMicroSynenyVisualization");
        addSubItem(MutilpleMicroSynenyVisualization, "brasalor.GUIexcutors.GarteRoToolkit.MultipleMicroSyntenyViewerGUIPanel", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());
        String unlimitedSystenyPlot = rb.getString("unlimitedSystenyPlot");
        addSubItem(unlimitedSystenyPlot, "brasalor.GUIexcutors.GarteRoToolkit.UnlitmitedSyntenicVisualztionGUIPanel", syntenyVisualization);

        //FindPathByGenePairsGUIPanel
        String FindPathByGenePairsPlot = rb.getString("FindPathByGenePairsPlot");
        addSubItem(FindPathByGenePairsPlot, "brasalor.GUIexcutors.GarteRoToolkit.FindPathByGenePairsGUIPanel", syntenyVisualization);

        //genomeScaleDotPlot
        String genomeScaleDotPlot = rb.getString("genomeScaleDotPlot");
        addSubItem(genomeScaleDotPlot, "brasalor.GUIexcutors.GarteRoToolkit.GenomeDotPlotGUIPanel", syntenyVisualization);

        //"PAF Viz"
        String pafViz = "PAF Viz";
        addSubItem(pafViz, "brasalor.GUIexcutors.GarteRoToolkit.PAFVizGUIPanel", syntenyVisualization);
        //MultipleAb1ViewerGUIPanel
        String MultipleAb1Viewe = rb.getString("MultipleAb1Viewe");
        addSubItem(MultipleAb1Viewe, "brasalor.GUIexcutors.GarteRoToolkit.MultipleAb1ViewerGUIPanel", syntenyVisualization);
        String randomSelecter = rb.getString("randomSelecter");
        // Placed on the Graphics menu even though it is declared next to the synteny entries.
        addSubItem(randomSelecter, "brasalor.GUIexcutors.GarteRoToolkit.randomSelectorGUIPanel", graphicsMenu);

        //treetreetree
        String treetreetree = rb.getString("treetreetree");
        JMenuItem treetreetreeItem = new JMenuItem(treetreetree);
        treetreetreeItem.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Asks for an input file, then hands it to `TreeTreeTreeControl`. Cancelling does
                // nothing, and any exception from processing is only logged.
                JFileChooser jfc = new JFileChooser();
                int curOpt = jfc.showOpenDialog(null);
                if (curOpt == JFileChooser.APPROVE_OPTION) {
                    try {
                        File inFile = jfc.getSelectedFile();
                        TreeTreeTreeControl tttc = new TreeTreeTreeControl();
                        tttc.setInFile(inFile);
                        tttc.process();
                    } catch (Exception ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        );

        // Hand-built item: it opens its own viewer instead of a tab, so it does not go through
        // `addSubItem`.
        graphicsMenu.add(treetreetreeItem);

        JMenu otherMenu = new JMenu(" Others ");
        otherMenu.setFont(new Font("Arial", Font.BOLD, 13));
        //Previewer
        JMenu bigFilePreview = new JMenu("<html><font color=#FF7F00><b>Big File</b></font> Previewer</html>");
        otherMenu.add(bigFilePreview);
        //BigTextViewer
        String bigTextViewer = rb.getString("bigTextViewer");
        addSubItem(bigTextViewer, "brasalor.GUIexcutors.BioFileViewer.BigTextViewer", bigFilePreview);
        //BigFileViewer
        String bigTextPreviewer = rb.getString("bigTextPreViewer");
        JMenuItem bigTextPreviewerItem = new JMenuItem(bigTextPreviewer);
        bigTextPreviewerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Each click starts a new standalone viewer; an `IOException` during start is
                    // logged.
                    BigFileViewer bfv = new BigFileViewer();
                    bfv.start();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        bigFilePreview.add(bigTextPreviewerItem);
        String bigTableViewer = rb.getString("bigTableViewer");
        JMenuItem bigTableViewerItem = new JMenuItem(bigTableViewer);
        bigTableViewerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    BigTableViewer bfv = new BigTableViewer();
                    // Non-modal, so the main window stays usable while the table viewer is open.
                    bfv.setModal(false);
                    bfv.start();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        bigFilePreview.add(bigTableViewerItem);

        JMenu textManipulation = new JMenu("<html><font color=#FF7F00><b>Table/Text File </b></font> Manipulator</html>");
        otherMenu.add(textManipulation);

        String tableIdManipulator = rb.getString("tableIdManipulator");
        addSubItem(tableIdManipulator, "brasalor.GUIexcutors.TableManipulatorGUI.TableRowManipulatorGUIPanel", textManipulation);
        String tableColumnManipulator = rb.getString("tableColumnManipulator");
        addSubItem(tableColumnManipulator, "brasalor.GUIexcutors.TableManipulatorGUI.TableSimpleColumnManipulatorGUIPanel", textManipulation);

        String TableBatchColumnSelector = rb.getString("TableBatchColumnSelector");
        addSubItem(TableBatchColumnSelector, "brasalor.GUIexcutors.TableManipulatorGUI.TableBatchColumnSelectorGUIPanel", textManipulation);

        //Table to Pretty
        String TablePretty = rb.getString("TablePretty");
        addSubItem(TablePretty, "brasalor.GUIexcutors.TableManipulatorGUI.TablePrettyGUIPanel", textManipulation);

        String TableColumnUniq = rb.getString("TableColumnUniq");
        addSubItem(TableColumnUniq, "brasalor.GUIexcutors.TableManipulatorGUI.TableUniqGUIPanel", textManipulation);

        //TableColCollaspeJPanel
        String TableColCollaspeTitle = "Table Column Collaspe";
        addSubItem(TableColCollaspeTitle, "brasalor.GUIexcutors.TableManipulatorGUI.TableColCollaspeJPanel", textManipulation);

        String TableTransposition = rb.getString("TableTransposition");
        addSubItem(TableTransposition, "brasalor.GUIexcutors.TableManipulatorGUI.TableTranspositionGUIPanel", textManipulation);

        String TableCaster = rb.getString("TableCaster");
        addSubItem(TableCaster, "brasalor.GUIexcutors.TableManipulatorGUI.TableCasterGUIPanel", textManipulation);

        String invalidCleaner = rb.getString("invalidCleaner");
        addSubItem(invalidCleaner, "brasalor.GUIexcutors.TableManipulatorGUI.InvalidCharCleanerGUIPanel", textManipulation);
        String batchStringReplace = rb.getString("batchStringReplace");
        addSubItem(batchStringReplace, "brasalor.GUIexcutors.TableManipulatorGUI.BatchStringReplaceGUIPanel", textManipulation);

        //TabelMergerGUIPanel
        String TabelMerger = rb.getString("TabelMerger");
        addSubItem(TabelMerger, "brasalor.GUIexcutors.TableManipulatorGUI.TabelMergerGUIPanel", textManipulation);

        String TabelAppend = "Table Append";
        addSubItem(TabelAppend, "brasalor.GUIexcutors.TableManipulatorGUI.TableAppenderJPanel", textManipulation);

        String TableCollasper = rb.getString("TableCollasper");
        addSubItem(TableCollasper, "brasalor.GUIexcutors.TableManipulatorGUI.TableCollasperGUIPanel", textManipulation);

        //"Trans Value Sum" 
        String tran2GeneSum = "Trans Value Sum";
        addSubItem(tran2GeneSum, "brasalor.GUIexcutors.TableManipulatorGUI.TranValueSumGUIPanel", textManipulation);

        String fileLineCount = "File Line Count";
        addSubItem(fileLineCount, "brasalor.GUIexcutors.BioSoftPipeWrapper.FileLineCountGUIPanel", textManipulation);

        String fileMd5sum = "File MD5Sum";
        addSubItem(fileMd5sum, "brasalor.GUIexcutors.BioSoftPipeWrapper.md5sumGUIPanel", textManipulation);

        String zipUtil = "Zip Utils";
        addSubItem(zipUtil, "brasalor.GUIexcutors.BioSoftPipeWrapper.ZipUtils", textManipulation);

        String textBlockExtracter = rb.getString("textBlockExtracter");
        addSubItem(textBlockExtracter, "brasalor.GUIexcutors.TableManipulatorGUI.TextBlockManipulatorGUIPanel", textManipulation);

        String GenBankToInfoTable = rb.getString("GenBankToInfoTable");
        addSubItem(GenBankToInfoTable, "brasalor.GUIexcutors.TableManipulatorGUI.GenBankToInfoTableGUIPanel", textManipulation);

        JMenu expressionMenu = new JMenu("<html><font color=#de5246><b>Gene Expression</b></font></html>");
        otherMenu.add(expressionMenu);
        String expressionShower = rb.getString("expressionShower");
        addSubItem(expressionShower, "brasalor.GUIexcutors.TableManipulatorGUI.ExpressionShowerGUIPanel", expressionMenu);
        String expressionCalculator = rb.getString("expressionCalculator");
        addSubItem(expressionCalculator, "brasalor.GUIexcutors.TableManipulatorGUI.RPKM_TPMcalculatorGUIPanel", expressionMenu);

        //TAUcalcGUIPanel "Tissue Specificity Index Calc"                 
        String tauCalc = "Tissue Specificity Index (TAU) Calc";
        addSubItem(tauCalc, "brasalor.GUIexcutors.TableManipulatorGUI.TAUcalcGUIPanel", expressionMenu);
        String RNAfoldWrapper = rb.getString("RNAfoldWrapper");
        // Placed directly on the Others menu, between the expression and phylogenetics submenus.
        addSubItem(RNAfoldWrapper, "brasalor.GUIexcutors.RNAfoldGUI.RNAfoldGUIWrapperPanel", otherMenu);

        JMenu phyloMenu = new JMenu("<html><font color=#342352><b>Phylogenetics</b></font></html>");
        otherMenu.add(phyloMenu);

        String needleAlign = "Needleman Wunsch (Global Alignment)";
        addSubItem(needleAlign, "brasalor.GUIexcutors.BioSoftPipeWrapper.NeedlemanWunschGUIPanel", phyloMenu);

        String ProteinPairwiseSimilarityMatrix = "Protein Pairwise Similarity Matrix";
        addSubItem(ProteinPairwiseSimilarityMatrix, "brasalor.GUIexcutors.BioSoftPipeWrapper.ProteinPairwiseSimilarityMatrixGUIPanel", phyloMenu);

        String ProtParam = "Protein Paramter Calc";
        addSubItem(ProtParam, "brasalor.GUIexcutors.BioSoftPipeWrapper.ProtParamWrapperGUIPanel", phyloMenu);
        phyloMenu.add(new JSeparator());
        String oneStepBuildaTree = "One Step Build a ML Tree";
        addSubItem(oneStepBuildaTree, "brasalor.GUIexcutors.BioSoftPipeWrapper.OneStepBuildATreeGUIPanel", phyloMenu);
        phyloMenu.add(new JSeparator());
        String MuscleWrapper = rb.getString("MuscleWrapper");
        addSubItem(MuscleWrapper, "brasalor.GUIexcutors.BioSoftPipeWrapper.MuscleGUIPanel", phyloMenu);
        String MuscleWrapperV5 = "MUSCLE Wrapper Version.5";
        addSubItem(MuscleWrapperV5, "brasalor.GUIexcutors.BioSoftPipeWrapper.MuscleV5GUIPanel", phyloMenu);

        //"Simple MSA Viewer"
        String msaViewer = "Simple MSA Viewer";
        addSubItem(msaViewer, "brasalor.GUIexcutors.GarteRoToolkit.SimpleMSAViewerGUIPanel", phyloMenu);

        String msaTrimmer = rb.getString("msaTrimmer");
        addSubItem(msaTrimmer, "brasalor.GUIexcutors.BioSoftPipeWrapper.MSAtrimmerGUIPanel", phyloMenu);

        String JGblocks = rb.getString("JGblocks");
        addSubItem(JGblocks, "brasalor.GUIexcutors.BioSoftPipeWrapper.JGblocksGUIPanel", phyloMenu);
        //TrimalGUIPanel
        String trimAL = rb.getString("trimAL");
        addSubItem(trimAL, "brasalor.GUIexcutors.BioSoftPipeWrapper.TrimalGUIPanel", phyloMenu);
        //IqTree
        String IQtree = rb.getString("IQtree");
        addSubItem(IQtree, "brasalor.GUIexcutors.BioSoftPipeWrapper.IQtreeGUIPanel", phyloMenu);
        String findBestHomology = "<html><font color=#342352>Quick Find<b> Best Homology</b></font></html>";
        addSubItem(findBestHomology, "brasalor.GUIexcutors.BioSoftPipeWrapper.FindBestHomologyGUIPanel", phyloMenu);
        String PlantPhyloTreeRebuild = rb.getString("PlantPhyloTreeRebuild");
        addSubItem(PlantPhyloTreeRebuild, "brasalor.GUIexcutors.BioSoftPipeWrapper.PlantPhyloTreeRebuildGUIPanel", phyloMenu);
        String GetSubNewickTree = "Newick SubTree";
        addSubItem(GetSubNewickTree, "brasalor.GUIexcutors.BioSoftPipeWrapper.GetSubNewickTreeGUIPanel", phyloMenu);
        //KaKsCalcGUIPanel
        //KaKsCalc
        String KaKsCalc = rb.getString("KaKsCalc");
        // Placed on the Others menu itself, after the phylogenetics submenu.
        addSubItem(KaKsCalc, "brasalor.GUIexcutors.BioSoftPipeWrapper.KaKsCalcGUIPanel", otherMenu);

        String qPCRSummary = rb.getString("qPCRSummary");
        addSubItem(qPCRSummary, "brasalor.GUIexcutors.TableManipulatorGUI.qPCRResultSummaryGUIPanel", otherMenu);
        String eGelImage = "e-GelImage";
        addSubItem(eGelImage, "brasalor.GUIexcutors.BioSoftPipeWrapper.eGelImagePanel", otherMenu);

        String simpleHmm = rb.getString("simpleHmm");
        addSubItem(simpleHmm, "brasalor.GUIexcutors.BioSoftPipeWrapper.SimpleHMMsearchGUIPanel", otherMenu);
        JMenu memeSuiteWrapper = new JMenu("<html><font color=#d14424><b>MEME Suite</b></font> Wrapper</html>");
        otherMenu.add(memeSuiteWrapper);
        //MEMEGUIPanel

        String simpleMEME = rb.getString("simpleMEME");
        addSubItem(simpleMEME, "brasalor.GUIexcutors.MEMEGUI.MEMEGUIPanel", memeSuiteWrapper);

        String simpleMAST = rb.getString("simpleMAST");
        addSubItem(simpleMAST, "brasalor.GUIexcutors.MEMEGUI.MASTGUIPanel", memeSuiteWrapper);

        //MakeMotif
        String MakeMotif = rb.getString("MakeMotif");
        addSubItem(MakeMotif, "brasalor.GUIexcutors.MEMEGUI.MakeMotifGUIPanel", memeSuiteWrapper);

        //MEME/MAST XML to Tab
        String MemeXmltoTab = "MEME/MAST Xml to Tab";
        addSubItem(MemeXmltoTab, "brasalor.GUIexcutors.MEMEGUI.MemeOrMastXmlToTabGUIPanel", memeSuiteWrapper);
        JMenu htsDataMenu = new JMenu("HTS Data");
        otherMenu.add(htsDataMenu);
        String igvMate = rb.getString("igvMate");
        addSubItem(igvMate, "brasalor.GUIexcutors.TableManipulatorGUI.IGVMateGUIPanel", htsDataMenu);

        //SRA-tools Wrapper
        String SRAxml2Table = rb.getString("SRAxml2Table");
        addSubItem(SRAxml2Table, "brasalor.GUIexcutors.SRAtoolsGUI.SRAxml2TableGUIPanel", htsDataMenu);
        
        String srr2info = "SRA Run to Info. Tab";
        addSubItem(srr2info, "brasalor.GUIexcutors.SRAtoolsGUI.SraNum2InfoTableGUIPanel", htsDataMenu);

        //SRR2ENALinks
        String SRR2ENALinks = rb.getString("SRR2ENALinks");
        addSubItem(SRR2ENALinks, "brasalor.GUIexcutors.SRAtoolsGUI.SRR2ENALinksGUIPanel", htsDataMenu);

        String mappingFileBINStat = "SAM/BAM/CRAM BIN Cov";
        addSubItem(mappingFileBINStat, "brasalor.GUIexcutors.HTSDataGUI.MappingFileBINStatGUI", htsDataMenu);

        String VarianceFileBINStat = "VCF BIN Cov";
        addSubItem(VarianceFileBINStat, "brasalor.GUIexcutors.HTSDataGUI.VarianceFileBINStatGUI", htsDataMenu);

        //ExpressionMatCorr
        String ExpressionMatCorr = "Expression Correlation Calc";
        addSubItem(ExpressionMatCorr, "brasalor.GUIexcutors.HTSDataGUI.ExpressionMatCorrGUI", htsDataMenu);
        //DEAnalysisPrepareGUIPanel
        String DEAnalysisPrepare = "Differential Expression Analysis Prepare";
        addSubItem(DEAnalysisPrepare, "brasalor.GUIexcutors.TableManipulatorGUI.DEAnalysisPrepareGUIPanel", htsDataMenu);

        
        String AdmixtureViz="Admixture Qmatrix Viz";
        // Entries added to the HTS submenu up to this point are all created before the plugin menu
        // is attached below.
        addSubItem(AdmixtureViz, "brasalor.GUIexcutors.HTSDataGUI.AdmixtureVizGUIPanel", htsDataMenu);
        
        
        //PLugin for TBtools
        implementPlugin(otherMenu);
        // `implementPlugin` has just appended the Plugin submenu, so it is the last entry of the
        // Others menu.
        jmb.add(otherMenu);
        JMenu gameMenu = new JMenu(" Games ");
        gameMenu.setFont(new Font("Arial", Font.BOLD, 13));

        String greedySnake = rb.getString("greedySnake");
        JMenuItem greedySnakeItem = new JMenuItem(greedySnake);
        greedySnakeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Games open their own windows on each click and are not tracked by the tab pane.
                GreedySnakeMainWindows gsmm = new GreedySnakeMainWindows();
                gsmm.start();
            }
        });
        gameMenu.add(greedySnakeItem);
        String tetrisBlock = rb.getString("tetrisBlock");
        JMenuItem tetrisBlockItem = new JMenuItem(tetrisBlock);
        tetrisBlockItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tetris tts = new Tetris();
                tts.play();
            }
        });

        gameMenu.add(tetrisBlockItem);

        String funnyCodon = "Funny Codon";
        // This entry alone in the games menu opens as a tab through `addSubItem`.
        addSubItem(funnyCodon, "brasalor.GUIexcutors.TableManipulatorGUI.FunnyCodonJPanel", gameMenu);

        String funnyName = "Five in a Row";
        JMenuItem funnyNameItem = new JMenuItem("Five in a Row");
        funnyNameItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens through `BrowseLinks`, which uses an embedded browser tab when available
                // and the system browser otherwise.
                BrowseLinks("https://blog.example/games/wuziqi2/", "Five in a Row");

            }
        });
        gameMenu.add(funnyNameItem);

        String chatGPTAny = "Simple WebBrowser";
        JMenuItem chatGPTAnyItem = new JMenuItem("Simple WebBrowser");
        chatGPTAnyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Returns `null` when the dialog is cancelled, and nothing is opened then; any
                // other text is passed on as a URL.
                String inUri = JOptionPane.showInputDialog(null, "Set URI", "https://www.baidu.com");
                System.err.println("inUri:" + inUri);
                if (inUri != null) {
                    BrowseLinks(inUri, "Mini WebBrowser");
                }

            }
        });
        gameMenu.add(chatGPTAnyItem);

        JMenu aboutMenu = new JMenu(" Misc ");
        aboutMenu.setFont(new Font("Arial", Font.BOLD, 13));
        String about = rb.getString("about");

        // The About panel is created once and shown as the first tab at startup; the menu item
        // below re-adds this same instance.
        AboutPanel aboutJPanel = new AboutPanel(this);
        aboutJPanel.mainFrame = this;
        jtp.addTab(about, aboutJPanel);
        jtp.setSelectedComponent(aboutJPanel);

        JMenuItem aboutItem = new JMenuItem(about);

        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Re-adding the same panel brings the About tab back after it has been closed and
                // selects it.
                jtp.addTab(about, aboutJPanel);
                jtp.setSelectedComponent(aboutJPanel);
                pack();
            }
        });

        aboutMenu.add(aboutItem);

        String configName = "Config";
        JMenuItem configItem = new JMenuItem(configName);

        configItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The dialog is only made visible when it is hidden, so repeated clicks do not
                    // reopen it.
                    if (!config.getConfigDialog().isVisible()) {
                        config.getConfigDialog().setVisible(true);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });

        aboutMenu.add(configItem);

        aboutMenu.add(gameMenu);

        String update = "Manual Update";
        JMenuItem updateItem = new JMenuItem(update);

        updateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new update panel in a new tab.
                JPanel curJPanel = new UpdateFilePanel();
                jtp.addTab(update, curJPanel);
                jtp.setSelectedComponent(curJPanel);
                pack();
            }
        });

        // A Swing component has only one parent, so adding `aboutItem` again moves it to the end
        // of the Misc menu, after the Games submenu.
        aboutMenu.add(aboutItem);
        aboutMenu.add(updateItem);
        //Dependency Check
        String checkDependency = rb.getString("checkDependency");
        JMenuItem checkDependencyItem = new JMenuItem(checkDependency);
        checkDependencyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dependency check runs on its own thread so that the event dispatch thread
                // stays responsive; its result dialog is shown from that worker thread.
                new Thread() {
                    public void run() {
                        DependencyChecker dc;
                        try {
                            dc = new DependencyChecker();
                            String returnInfo = dc.checkAll();
                            // An empty result means nothing is missing; any other text is shown to
                            // the user as returned.
                            if (returnInfo.isEmpty()) {
                                JOptionPane.showMessageDialog(null, "Congrat! All Dependency Solved.");
                            } else {
                                JOptionPane.showMessageDialog(null, returnInfo);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        }
        );

        aboutMenu.add(checkDependencyItem);

        String getComputerIdentity = "<html><font color=#ab1128><b>Computer Identity</b></font></html>";
        JMenuItem getComputerIdentityItem = new JMenuItem(getComputerIdentity);
        getComputerIdentityItem.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delegates entirely to `GetMetaTicket.process()`.
                GetMetaTicket.process();
            }
        }
        );

        aboutMenu.add(getComputerIdentityItem);

        //Language Select
        String setLanguage = rb.getString("setLanguage");

        JMenuItem setLanguageItem = new JMenuItem(setLanguage);
        setLanguageItem.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Launches a second window in a new JVM whose `lang` property is the JVM's default
                // locale, for example `-Dlang=zh_CN`. This window stays open.
                new Thread() {
                    public void run() {
                        try {
                            SystemCommander.OsType curOs = SystemCommander.getOsType();
                            String javaHome = System.getProperty("java.home");
                            ArrayList<File> javaFileArr = new ArrayList<>();
                            String targetPattern = null;
                            if (curOs == SystemCommander.OsType.Windows) {
                                targetPattern = "java.exe";
                            } else {
                                targetPattern = "java";
                            }
                            // Searches under `java.home` for the launcher executable; every match
                            // is written to the log.
                            FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
                            for (File curJava : javaFileArr) {

                                System.err.println(curJava.getAbsolutePath());

                            }
                            // The first match is used. With no match, `get(0)` throws an unchecked
                            // exception and the thread ends without starting anything.
                            String curJava = javaFileArr.get(0).getAbsolutePath();
                            // Location of the jar, or of the classes directory, holding this
                            // class; it becomes the classpath of the new JVM.
                            String pathToJar = TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                            ArrayList<String> commandArr = new ArrayList<>();

                            // Example command: `<java> -Dlang=en_US -classpath <jar>
                            // brasalor.GUIexcutors.TBtools`.
                            commandArr.addAll(Arrays.asList(new String[]{curJava, "-Dlang=" + Locale.getDefault(), "-classpath", pathToJar, "brasalor.GUIexcutors.TBtools"}));
                            System.err.println("commandArr:" + commandArr);
                            ProcessBuilder pb = new ProcessBuilder(commandArr);
                            Map<String, String> curEnvir = pb.environment();

                            // The program's `bin` directory is put first on the search path of the
                            // child process. Windows uses the key "Path" with `;` as separator,
                            // other systems use "PATH" with `:`.
                            String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator + "bin";

                            if (curOs == SystemCommander.OsType.Windows) {
                                curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                            } else {
                                //PATH
                                curEnvir.put("PATH", bin + ":" + curEnvir.get("PATH"));
                            }

                            // Starts the child and returns at once; its output and exit status are
                            // not read here.
                            pb.start();

                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        }
        );

        aboutMenu.add(setLanguageItem);
        //DebugPanel
        final JDialog debugLogDialog = new JDialog();
        // Printed before redirection, so it appears on the original standard error.
        System.err.println("Curr log file:" + logFile.getAbsolutePath());
        debugLogDialog.setTitle("Debug Log");
        JPanel mainPanel = new JPanel();
        final JTextArea jta = new JTextArea();
        jta.setFont(new Font("Monospaced", Font.PLAIN, 12));
        jta.setBackground(Color.BLACK);
        jta.setForeground(Color.WHITE);
        mainPanel.setLayout(new BorderLayout());

        JScrollPane jsp = new JScrollPane(jta);
        mainPanel.add(jsp, BorderLayout.CENTER);
        // Installs a context menu on the log text area.
        MyPopupMenu.installToTextComponent(jta);

        debugLogDialog.setPreferredSize(new Dimension(600, 408));
        debugLogDialog.add(mainPanel);
        debugLogDialog.pack();

        System.err.println("Size:" + getSize());

        // Wraps the log file stream; everything printed through it lands in `logFile`.
        LogPrintStream gps = new LogPrintStream(logOutStream);

        // Redirection happens only outside debug mode and when the code does not run from a
        // directory ending in "classes", as it does from build output. In those two cases standard
        // error stays on the console.
        if (!debugMode) {
            if (!getProgramPath.getJarRealPath(brasalor.GUIexcutors.TBtools.class).endsWith("classes")) {
                // From here on every `System.err` print in the program goes through
                // `LogPrintStream` into the log file.
                System.setErr(gps);
            }
        }

        // These lines are the first ones written through the redirected stream, so they head the
        // log that the debug dialog and the report show.
        System.err.println("[Debug...All Standard Error Info will show as following:...]");
        System.err.println("Curr log file:" + logFile.getAbsolutePath());
        System.err.println("Curr java version:" + System.getProperty("java.version"));
        System.err.println("Curr TBtools version:" + curVersionNo);

        debugLogDialog.setAlwaysOnTop(true);
        // Closing only hides and disposes the dialog. `debugItem` makes it visible again later,
        // which re-creates its native resources.
        debugLogDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        debugLogDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                debugLogDialog.setVisible(false);
                debugLogDialog.dispose();
            }
        });

        JPanel contronPanel = new JPanel();

        final JButton reportButton = new JButton("Generate Report");
        reportButton.setForeground(Color.RED);
        reportButton.setBackground(blueColor);

        reportButton.setFont(reportButton.getFont().deriveFont(Font.BOLD));
        final JButton refreshButton = new JButton("Refresh");
        final JButton copyButton = new JButton("Save All");
        final JButton openDir = new JButton("Jump To LogFile");

        final JButton closeButton = new JButton("Close");

        final JLabel onTopLabel = new JLabel(new OntopIcon());
        onTopLabel.addMouseListener(new MouseAdapter() {
            // Per-label toggle state shared with the polling thread that this listener starts.
            boolean isAutoRefresh = false;

            public void mouseClicked(MouseEvent me) {

                if (isAutoRefresh) {
                    isAutoRefresh = false;
                    ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.GRAY));
                } else {
                    ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.ORANGE));
                    isAutoRefresh = true;
                    // While enabled, this thread clicks `debugItem` about once a second to reload
                    // the log. It ends at the first tick after the toggle is switched off.
                    new Thread() {
                        public void run() {
                            while (true) {
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                    if (isAutoRefresh) {
                                        debugItem.doClick();
                                    } else {
                                        break;
                                    }
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    }.start();
                }
            }
        });

        contronPanel.add(onTopLabel);
        contronPanel.add(refreshButton);
        contronPanel.add(reportButton);
        contronPanel.add(copyButton);
        contronPanel.add(openDir);
        contronPanel.add(closeButton);

        mainPanel.add(contronPanel, BorderLayout.SOUTH);

        openDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Reveals the log file's location in the system file browser.
                    BrowseFileLocation.browse(logFile);
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        reportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The same report the "?Report" button on the menu bar produces.
                    runningReport();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (AWTException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reuses `debugItem`'s action, which shows the dialog and reloads the log.
                debugItem.doClick();
            }
        });

        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File("."));
                // Both cancelling and a missing selection end here without copying anything.
                if (jfc.showSaveDialog(debugLogDialog) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                String outputLog = jfc.getSelectedFile().getAbsolutePath();
                // Copies the whole log file, not just the lines visible in the dialog.
                CopyFileUtil.copyFile(logFile.getAbsolutePath(), outputLog, true);
                JOptionPane.showMessageDialog(debugLogDialog, "Save Log finished...\n And You may send it to me (support@mail.example)");
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                debugLogDialog.setVisible(false);
                debugLogDialog.dispose();
            }
        });

        debugItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Showing the dialog first means a reload triggered by `LogPrintStream` or
                // auto-refresh also brings the dialog up.
                if (!debugLogDialog.isVisible()) {
                    debugLogDialog.setVisible(true);
                }
                String inLine;
                BufferedReader br = null;
                try {
                    // The entire file is read on every refresh, from the first line.
                    br = new BufferedReader(new FileReader(logFile));
                    LinkedList<String> lineStack = new LinkedList<>();
                    // keep only the last 1000 lines of the log
                    while ((inLine = br.readLine()) != null) {
                        lineStack.add(inLine);
                        if (lineStack.size() > 1000) {
                            lineStack.pop();
                        }
                    }

                    StringBuilder sb = new StringBuilder();
                    for (String curLine : lineStack) {
                        sb.append(curLine);
                        sb.append("\n");
                    }

                    jta.setText(sb.toString());
                    // Putting an empty selection at the very end moves the caret there, so the
                    // scroll pane follows to the newest line.
                    jta.setSelectionStart(sb.length());
                    jta.setSelectionEnd(sb.length());

                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            }
        }
        );
        aboutMenu.add(debugItem);

        JMenuItem resizeMemItem = new JMenuItem(rb.getString("resizeMem"));

        resizeMemItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JDialog resizeMemDialog = new JDialog();
                resizeMemDialog.setLayout(new BorderLayout());
                resizeMemDialog.setTitle("Resize Memory of JVM");

                // The range is 0 to 8192 MB with 1024 preselected; labels every 1024 MB read as
                // whole gigabytes.
                JSlider memSlider = new JSlider(0, 8192, 1024);
                Hashtable<Integer, Component> labelTable = new Hashtable<>();
                labelTable.put(0, new JLabel("0"));
                labelTable.put(1024, new JLabel("1G"));
                labelTable.put(2048, new JLabel("2G"));
                labelTable.put(3072, new JLabel("3G"));
                labelTable.put(4096, new JLabel("4G"));
                labelTable.put(5120, new JLabel("5G"));
                labelTable.put(6144, new JLabel("6G"));
                labelTable.put(7168, new JLabel("7G"));
                labelTable.put(8192, new JLabel("8G"));

                memSlider.setLabelTable(labelTable);
                memSlider.setPaintLabels(true);
                memSlider.setSnapToTicks(true);

                resizeMemDialog.add(memSlider);
                JPanel controlPanel = new JPanel();
                controlPanel.setLayout(new GridLayout(2, 1));
                JButton openNewTBtoolsButton = new JButton("Open A New TBtools Window");
                JButton cancelButton = new JButton("Cancel");

                controlPanel.add(openNewTBtoolsButton);
                controlPanel.add(cancelButton);
                resizeMemDialog.add(memSlider, BorderLayout.CENTER);
                resizeMemDialog.add(controlPanel, BorderLayout.SOUTH);
                resizeMemDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                resizeMemDialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        resizeMemDialog.setVisible(false);
                        resizeMemDialog.dispose();
                    }
                });
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        resizeMemDialog.setVisible(false);
                        resizeMemDialog.dispose();
                    }
                });

                openNewTBtoolsButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Megabytes are passed unchanged to the new JVM: a slider value of
                            // 2048 yields `-Xmx2048m`.
                            int memorySize = memSlider.getValue();
                            SystemCommander.OsType curOs = SystemCommander.getOsType();
                            String javaHome = System.getProperty("java.home");
                            ArrayList<File> javaFileArr = new ArrayList<>();
                            String targetPattern = null;
                            if (curOs == SystemCommander.OsType.Windows) {
                                targetPattern = "java.exe";
                            } else {
                                targetPattern = "java";
                            }
                            FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
                            for (File curJava : javaFileArr) {
                                System.err.println(curJava.getAbsolutePath());
                            }
                            String curJava = javaFileArr.get(0).getAbsolutePath();
                            String pathToJar = TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                            ArrayList<String> commandArr = new ArrayList<>();
                            // Besides the heap limit, the current `locale` is handed to the child
                            // as its `user.language` property.
                            commandArr.addAll(Arrays.asList(new String[]{curJava, "-Xmx" + memorySize + "m", "-Duser.language=" + locale, "-classpath", pathToJar, "brasalor.GUIexcutors.TBtools"}));
                            System.err.println("commandArr:" + commandArr);
                            ProcessBuilder pb = new ProcessBuilder(commandArr);
                            Map<String, String> curEnvir = pb.environment();
                            String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator + "bin";
                            if (curOs == SystemCommander.OsType.Windows) {
                                curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                            } else {
                                //PATH
                                curEnvir.put("PATH", bin + ":" + curEnvir.get("PATH"));
                            }
                            pb.start();
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            // Only an `IOException`, such as a failure to start the process,
                            // produces a message to the user; a `URISyntaxException` is only
                            // logged.
                            JOptionPane.showMessageDialog(TBtools.this, "Sorry, can't open a new TBtools windows with Memory Size:" + memSlider.getValue() + "m");
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                );
                resizeMemDialog.pack();
                resizeMemDialog.setVisible(true);
            }
        }
        );
        aboutMenu.add(resizeMemItem);

        jmb.add(aboutMenu);

        // Records the heap limit in bytes of the running JVM, which shows whether a larger `-Xmx`
        // took effect.
        System.err.println("Maxmum Memory for Curr TBtools: " + java.lang.Runtime.getRuntime().maxMemory());
        setJMenuBar(jmb);

        System.err.println("Size:" + getSize());

        // Replaces the placeholder labels of the top-level menus and submenus with bundle text for
        // the current locale.
        seqMenu.setText(rb.getString("seqMenu"));
        faMenu.setText(rb.getString("faMenu"));
        ncbiSeqDownloadMenu.setText(rb.getString("ncbiSeqDownloadMenu"));
        orfMenu.setText(rb.getString("orfMenu"));
        gffMenu.setText(rb.getString("gffMenu"));
        blastMenu.setText(rb.getString("blastMenu"));
        blastWrapperMenu.setText(rb.getString("blastWrapperMenu"));
        blastVisualizationMenu.setText(rb.getString("blastVisualizationMenu"));
        goAndKeggMenu.setText(rb.getString("goAndKeggMenu"));
        goMenu.setText(rb.getString("goMenu"));
        keggMenu.setText(rb.getString("keggMenu"));
        commonTools.setText(rb.getString("commonTools"));
        sRNAmenu.setText(rb.getString("sRNAmenu"));
        graphicsMenu.setText(rb.getString("graphicsMenu"));
        colorPaletteMenu.setText(rb.getString("colorPaletteMenu"));
        heatmapMenu.setText(rb.getString("heatmapMenu"));
        superHeatMapMenu.setText(rb.getString("superHeatMapMenu"));
        vennAndUpset.setText(rb.getString("vennAndUpset"));

        motifPattenRedrawerS.setText(rb.getString("motifPattenRedrawerS"));
        showGeneOnGenomeMenu.setText(rb.getString("showGeneOnGenomeMenu"));

        syntenyVisualization.setText(rb.getString("syntenyVisualization"));

        otherMenu.setText(rb.getString("otherMenu"));
        bigFilePreview.setText(rb.getString("bigFilePreview"));

        textManipulation.setText(rb.getString("textManipulation"));

        expressionMenu.setText(rb.getString("expressionMenu"));

        phyloMenu.setText(rb.getString("phyloMenu"));

        memeSuiteWrapper.setText(rb.getString("memeSuiteWrapper"));

        gameMenu.setText(rb.getString("gameMenu"));
        aboutMenu.setText(rb.getString("aboutMenu"));

        // Replaces the Arial fonts set earlier on the top-level menus with the look-and-feel's
        // text field font.
        seqMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        blastMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        goAndKeggMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        graphicsMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        otherMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));

        gameMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        aboutMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));

        // index every menu item by its plain text for the search box
        int toolsCounts = 0;
        // Breadth-first walk over the menu tree. It has to run before glue, buttons and labels are
        // added to the bar, because `getMenu` returns `null` for components that are not menus.
        JMenuBar curJMB = getJMenuBar();
        int menuCount = curJMB.getMenuCount();
        Queue<JMenu> menuStack = new LinkedList<>();
        for (int curI = 0; curI < menuCount; curI++) {
            JMenu curJMenu = curJMB.getMenu(curI);
            menuStack.offer(curJMenu);
        }
        while (menuStack.size() > 0) {
            JMenu curJMenu = menuStack.poll();
            for (Component curJComp : curJMenu.getMenuComponents()) {
                // `JMenu` extends `JMenuItem`, so submenus must be checked first; otherwise they
                // would be indexed as items and their contents skipped. Separators match neither
                // test and are skipped.
                if (curJComp instanceof JMenu) {
                    menuStack.offer((JMenu) curJComp);
                } else if (curJComp instanceof JMenuItem) {
                    JMenuItem curItem = (JMenuItem) curJComp;
                    // The lazy pattern removes each tag on its own: "<html><font color=#e41a1c><b>
                    // Blast Zone </b></font></html>" is indexed as " Blast Zone ". Items with
                    // equal stripped text overwrite each other.
                    name2ItemMap.put(curItem.getText().replaceAll("<.*?>", ""), curItem);
                    // Every indexed item also hides the search popup when it fires, so choosing a
                    // search result closes the popup.
                    curItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            if (popupMenu.isVisible()) {
                                popupMenu.setVisible(false);
                            }
                        }
                    });
                }
            }
        }

        // Glue takes up the free space, so everything added after it sits at the right end of the
        // menu bar.
        jmb.add(Box.createHorizontalGlue());
        JButton manual = new JButton(" ?Report ");
        manual.setFont(new Font(defaultFontName, Font.BOLD, 13));
        manual.setForeground(Color.BLUE);
        manual.setBackground(Color.ORANGE);
        manual.setBorder(BorderFactory.createDashedBorder(java.awt.Color.BLACK, 1, 1, 1, false));
        jmb.add(manual);

        manual.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    runningReport();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (AWTException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        );

        jmb.add(new JLabel(" "));

        JButton manual1 = new JButton(" !Help ");
        manual1.setFont(new Font(defaultFontName, Font.BOLD, 13));
        manual1.setForeground(Color.RED);
        manual1.setBackground(Color.ORANGE);
        manual1.setBorder(BorderFactory.createDashedBorder(java.awt.Color.BLACK, 1, 1, 1, false));
        jmb.add(manual1);

        manual1.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Builds a web search for "TBtools " plus the selected tab's title with HTML
                    // tags removed and UTF-8 URL-encoded; a title "Venn" becomes the query
                    // `TBtools+Venn`.
                    URL link = new URL("https://weixin.sogou.com/weixin?type=2&s_from=input&query=TBtools+" + URLEncoder.encode(jtp.getTitleAt(jtp.getSelectedIndex()).replaceAll("<.*?>", ""), "utf-8"));
                    Desktop.getDesktop().browse(link.toURI());
                } catch (URISyntaxException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }
        );

        // Clicking the search icon only hides the popup; it does not run a search.
        JLabel searchLabel = new JLabel(" ", new searchIcon(), SwingConstants.LEFT);
        searchLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (popupMenu.isVisible()) {
                    popupMenu.setVisible(false);
                }
            }
        });
        jmb.add(searchLabel);

        searchTextField.setBorder(BorderFactory.createDashedBorder(Color.DARK_GRAY, 2, 3));
        searchTextField.setBackground(new Color(245, 245, 245));
        // Capping the maximum size at the preferred size keeps the menu bar's layout from
        // stretching the field across the free space.
        searchTextField.setMaximumSize(searchTextField.getPreferredSize());
        jmb.add(searchTextField);
        jmb.add(new JLabel(" "));

        searchTextField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe) {
                // Refocusing the field brings the popup back only when it already holds search
                // text.
                if (!searchTextField.getText().trim().isEmpty()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));
                    popupMenu.setVisible(true);
                }
            }

            @Override
            public void focusLost(FocusEvent fe) {
                popupMenu.setVisible(false);
            }
        });

        searchTextField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent ke) {

            }

            @Override
            public void keyPressed(KeyEvent ke) {

            }

            @Override
            public void keyReleased(KeyEvent ke) {
                // The popup is rebuilt from `name2ItemMap` on every key release. Matching is a
                // case-insensitive substring test on the trimmed text: "gxf" finds "GXF Split" and
                // "GXF Cat".
                JTextField sourceTextField = (JTextField) ke.getSource();
                String searchText = sourceTextField.getText().trim().toLowerCase();

                popupMenu.removeAll();
                // Blank search text leaves the popup with no entries.
                if (searchText.isEmpty()) {
                    popupMenu.pack();
                } else {
                    for (String curAvailableTools : name2ItemMap.keySet()) {
                        if (curAvailableTools.toLowerCase().contains(searchText)) {
                            JMenuItem hitItem = name2ItemMap.get(curAvailableTools);
                            // A copy is added instead of the real item, because adding a Swing
                            // component to the popup would remove it from its menu. The copy
                            // carries the same text and the same listeners.
                            JMenuItem forkItem = new JMenuItem(hitItem.getText());
                            for (ActionListener al : hitItem.getActionListeners()) {
                                forkItem.addActionListener(al);
                            }
                            popupMenu.add(forkItem);
                        }
                    }
                    // Screen coordinates of the field; the popup is placed directly under it.
                    Point2D curP = sourceTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + sourceTextField.getHeight()));
                    if (!popupMenu.isVisible()) {
                        popupMenu.setVisible(true);
                    }
                    popupMenu.pack();
                }

            }
        }
        );

        JLabel onTopLabel1 = new JLabel(" ", new OntopIcon(), SwingConstants.LEFT);
        onTopLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Toggles always-on-top for the main window; the icon turns red when enabled and
                // grey when disabled.
                if (isAlwaysOnTop()) {
                    ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.GRAY));
                    setAlwaysOnTop(false);
                } else {
                    ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.RED));
                    setAlwaysOnTop(true);
                }
            }
        });
        jmb.add(onTopLabel1);

        // Keeps an open search popup attached under the field when the window is resized or moved.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent ce) {
                if (popupMenu.isVisible()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));
                }
            }

            @Override
            public void componentMoved(ComponentEvent ce) {

                if (popupMenu.isVisible()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));
                }
            }

        }
        );
        // Closing is handled entirely by the listener below, which asks whether to close, minimize
        // or cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {

                // Define the custom options
                String[] options = {"Close", "Minimize", "Cancel"};

                // Show the custom dialog with three options
                int selectedOption = JOptionPane.showOptionDialog(
                        TBtools.this,
                        "What do you want to do?",
                        "Select an Option",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
                // Option 0 is "Close". Dismissing the dialog returns -1 and Cancel returns 2;
                // neither matches a branch, so the window stays.
                if (selectedOption == 0) {//close
                    try {

                        // A pending update is applied only when the downloaded jar file exists and
                        // no "downloading" marker sits beside it. `aboutJPanel.update` runs before
                        // the log is closed and the JVM exits.
                        if (!new File(USERHOME(), "downloading").exists() && new File(USERHOME(), "TBtools_JRE1.6.jar.tmp").exists()) {
                            aboutJPanel.update(new File(USERHOME(), "TBtools_JRE1.6.jar.tmp"));
                        }
                        // If any step above throws, the exception is logged and the application
                        // keeps running.
                        logOutStream.close();
                        System.exit(0);
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (URISyntaxException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else if (selectedOption == 1) {
                    // "Minimize" hides the frame and relies on the tray object, which is created
                    // on first use and kept in `tbt`.
                    if (tbt == null) {
                        tbt = new TBtoolTray(TBtools.this);
                    }
                    TBtools.this.setVisible(false);
                }

            }
        }
        );
        // `pack` sizes the frame to its contents before it is first shown.
        pack();
        setVisible(true);

        // Shows a short rounded welcome notice, with a duration argument of 5000, after the window
        // appears.
        PopupNotice.showRoundedPopup("<html>Yes, TBtools!<br><span style='background-color: rgb(255, 200, 0);'><font color='black'>T</font></span>he <span style='background-color: rgb(255, 200, 0);'><font color='black'>B</font></span>iology <span style='background-color: rgb(255, 200, 0);'><font color='black'>tools</span> that Understand You Best!</html>", "https://docs.example/handbook", 5000);

    }

    /**
     * The class is looked up by name on every click and built through its no-argument constructor,
     * so each click opens a new panel in a new tab. A class that is not a `JPanel` raises
     * `ClassCastException`, which none of the catch blocks handles.
     */
    private void addSubItem(String targetFunName, String targetJPanelClassName, JMenu targetMenu) throws ClassNotFoundException {
        JMenuItem curItem = new JMenuItem(targetFunName);
        curItem.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Class c = Class.forName(targetJPanelClassName);
                    JPanel curJPanel = (JPanel) c.getDeclaredConstructor().newInstance();
                    jtp.addTab(targetFunName, curJPanel);
                    jtp.setSelectedComponent(curJPanel);
                    // Repacks so the frame grows to the new panel's preferred size.
                    pack();
                } catch (NoSuchMethodException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        );
        targetMenu.add(curItem);
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so `implementPlugin` and `addPluginToJMenu` find the menu ready.
     */
    public JMenu pluginDevMenu = new JMenu("Plugin");
    /**
     * Evaluated during field initialization, before the constructor sets `config`, so this call to
     * `USERHOME()` may create the first config object. The plugin directory is `.Plugin` under
     * that home directory.
     */
    public File pluginDir = new File(USERHOME(), ".Plugin");

    private void implementPlugin(JMenu otherMenu) throws IOException {

        JMenuItem installPluginButton = new JMenuItem("<html><font color=#ab1128><b>Install</b></font> Plugin</html>");
        pluginDevMenu.add(installPluginButton);
        installPluginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc = new JFileChooser();
                System.err.println("jfc.isDragEnable:" + jfc.getDragEnabled());
                jfc.setDragEnabled(true);
                System.err.println("jfc.setDragEnabled:" + jfc.getDragEnabled());
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                String osName = System.getProperty("os.name").toLowerCase();
                // Index of the chooser's inner panel that receives the drop area: 3 on Windows and
                // Linux, 1 on Mac. The cast to `JPanel` depends on the chooser's internal
                // component layout for that look and feel.
                int compnentIndx = 3;
                if (osName.startsWith("windows")) {
                    compnentIndx = 3;
                } else if (osName.startsWith("linux")) {
                    compnentIndx = 3;
                } else if (osName.startsWith("mac")) {
                    compnentIndx = 1;
                }
                System.err.println(" ((JPanel) jfc.getComponent(compnentIndx)).add(new JPanel());");
                ((JPanel) jfc.getComponent(compnentIndx)).add(new JPanel());
                JPanel dragAndDropPanel = new JPanel();
                dragAndDropPanel.setLayout(new BorderLayout());
                JLabel centerLabel = new JLabel("Drag and Drop a File Here", JLabel.CENTER);
                centerLabel.setFont(new Font("arial", Font.BOLD, 24));
                dragAndDropPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
                dragAndDropPanel.add(centerLabel, BorderLayout.CENTER);
                System.err.println(" ((JPanel) jfc.getComponent(compnentIndx)).add(new JPanel());");
                // A drop accepts the transfer as a copy and puts the first existing regular file
                // from the dropped list into the chooser. Directories are ignored.
                dragAndDropPanel.setDropTarget(new DropTarget(TBtools.this, new DropTargetAdapter() { //设置拖拽事件
                    public void drop(DropTargetDropEvent dtde) { //拖拽文件，目标事件触发
                        DevTools.recordLog("TBtools main drop" + dtde);
                        dtde.acceptDrop(DnDConstants.ACTION_COPY);//被托放的操作类型
                        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                            try {
                                Transferable tf = dtde.getTransferable(); //拖拽内容
                                // The file-list flavor delivers a `java.util.List` of `File`
                                // objects; any failure while reading it is printed and the drop is
                                // ignored.
                                List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor); // 转换Object

                                for (File f : list) {
                                    if (f.exists() && f.isFile()) {
                                        File inFile = f;
                                        // Only fills in the chooser's selection; the user still
                                        // has to confirm the dialog.
                                        jfc.setSelectedFile(inFile);
                                        break;
                                    } else if (f.exists() && f.isDirectory()) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
                ((JPanel) jfc.getComponent(compnentIndx)).add(dragAndDropPanel);
                int flag = jfc.showOpenDialog(null);

                if (flag == JFileChooser.APPROVE_OPTION) {
                    try {
                        File selectedFile = jfc.getSelectedFile();
                        // `installPlugin` returns `true` only when it stopped for lack of write
                        // permission. On `false` this handler returns without printing; on `true`
                        // it goes on to print "Installed....".
                        if (!installPlugin(selectedFile)) {
                            return;
                        }
                        System.err.println("Installed....");
                    } catch (HeadlessException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        );
        String pluginStore = "<html>Plugin <font color=#ab1128><b>Store</b></font></html>";
        JMenuItem pluginStoreItem = new JMenuItem(pluginStore);
        pluginStoreItem.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    PluginStoreAdvanved psa = new PluginStoreAdvanved();
                    // The store gets a reference to this window before building its panel, which
                    // is then shown as a tab.
                    psa.setCurTBtools(TBtools.this);
                    JPanel curJPanel = psa.process();
                    jtp.addTab(pluginStore, curJPanel);
                    jtp.setSelectedComponent(curJPanel);
                    pack();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        );

        pluginDevMenu.add(pluginStoreItem);
        pluginDevMenu.add(new JSeparator());
        System.err.println("Size:" + getSize());

        otherMenu.add(pluginDevMenu);

        // Startup scan: each subdirectory of `pluginDir` gets an item labelled with the directory
        // name. The indexing loop in the constructor later adds these items to `name2ItemMap`
        // under that name.
        if (pluginDir.exists() && pluginDir.isDirectory()) {

            File[] allFiles = pluginDir.listFiles();
            for (File curFile : allFiles) {
                if (curFile.isDirectory()) {
                    JMenuItem curItem = new JMenuItem(curFile.getName());
                    curItem.setToolTipText("Click while Pressing Ctrl to Remove Plugins");
                    curItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // With Ctrl held the click deletes the plugin directory instead of
                            // opening it. The item is hidden whether or not deletion succeeded.
                            if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                                boolean finished = DeleteFileUtil.deleteDirectory(curFile.getAbsolutePath());
                                ((JMenuItem) e.getSource()).setVisible(false);
                                if (finished) {
                                    JOptionPane.showMessageDialog(null, "Plugin [" + curFile.getName() + "] Deleted.");
                                } else {
                                    JOptionPane.showMessageDialog(null, "Failed to Delete Plugin [" + curFile.getName() + "]\nRe-start TBtools and try again.");
                                }
                            } else {
                                try {
                                    // A plain click loads the plugin from its directory again on
                                    // every click and shows the returned panel as a tab.
                                    Object nameAndPanel[] = PluginUtils.readPluginDirJAR(curFile);
                                    String pluginName = (String) nameAndPanel[0];
                                    JPanel pluginPanel = (JPanel) nameAndPanel[1];
                                    jtp.addTab(pluginName, pluginPanel);
                                    jtp.setSelectedComponent(pluginPanel);
                                    pack();
                                } catch (IllegalArgumentException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (InvocationTargetException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (ClassNotFoundException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (NoSuchMethodException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (InstantiationException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (IllegalAccessException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (MalformedURLException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }

                        }
                    }
                    );
                    // Placement follows `MenuConfig.ini` when the directory has one.
                    addPluginToJMenu(curFile, curItem);
                }
            }
        }
        System.err.println("Size:" + getSize());
        System.err.println("Curr Locale:" + locale);

    }

    private void addPluginToJMenu(File curFile, JMenuItem curItem) throws IOException {
        if (new File(curFile, "MenuConfig.ini").exists()) {
            // The file's text is split on tabs into a path of submenu labels under the Plugin
            // menu, and the item goes into the last submenu. For example, "Seq\tFasta" places it
            // at Plugin > Seq > Fasta.
            String menuConfig[] = FileUtils.fileToString(new File(curFile, "MenuConfig.ini")).split("\t");
            JMenu curJMenu = pluginDevMenu;
            for (int i = 0; i < menuConfig.length; i++) {
                boolean foundSubMenu = false;
                // Looks among the current menu's entries for one whose text equals the label
                // exactly. `getItem` returns `null` for separators, hence the null check.
                for (int j = 0; j < curJMenu.getItemCount(); j++) {
                    JMenuItem ji = curJMenu.getItem(j);
                    if (ji != null) {
                        if (ji.getText().equals(menuConfig[i])) {
                            foundSubMenu = true;
                            if (i == menuConfig.length - 1) {
                                ji.add(curItem);
                            } else {
                                // A matching entry that is not the last label is descended into.
                                // It must be a `JMenu`, or the cast throws.
                                curJMenu = (JMenu) ji;
                            }
                            break;
                        }
                    }

                }
                // A missing label creates a new submenu at the end of the current menu. Later
                // plugins with the same path then reuse it. Example: an existing "Seq" with
                // "Seq\tFasta" adds "Fasta" under "Seq".
                if (foundSubMenu == false) {//new
                    JMenu iterMenu = new JMenu(menuConfig[i]);
                    curJMenu.add(iterMenu);
                    if (i == menuConfig.length - 1) {
                        iterMenu.add(curItem);
                    } else {
                        curJMenu = iterMenu;
                    }
                }

            }

        } else {
            // Without a config file the item goes directly into the Plugin menu, after the install
            // and store entries and the separator.
            pluginDevMenu.add(curItem);
        }
    }

    public static String formatChinese(String s) {

        try {
            // Encodes the string with the platform default charset and decodes those bytes again
            // as `Coding`. If that charset name is not supported, the exception is logged and `s`
            // is returned unchanged.
            return new String(s.getBytes(), Coding);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return s;
    }

    /**
     * `PrintStream`'s print and println methods funnel bytes through `write(byte[], int, int)`, so
     * overriding it sees every message sent to the redirected standard error.
     */
    class LogPrintStream extends PrintStream {

        public LogPrintStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte buf[], int off, int len) {
            try {
                // Decodes and re-encodes with the platform default charset. The field `out` is the
                // raw file stream passed to the constructor, which writes without buffering, so a
                // reload of the log sees these bytes at once.
                String message = new String(buf, off, len);
                out.write(message.getBytes());

                // Messages starting with an "INFO:" prefix (English or Chinese) and two kinds of
                // request-failure messages naming specific hosts never open the dialog. Any other
                // message containing "Exception" opens it.
                if (!(message.startsWith("INFO:") || message.startsWith("信息: ") || message.contains("when processing request to {}->http://203.0.113.7") || message.contains("when processing request to {}->http://upload-images.jianshu.io"))) {
                    if (message.contains("Exception")) {
                        // Runs on whichever thread printed the message. It shows the debug dialog
                        // and reloads the log, so the latest exception appears at the bottom.
                        debugItem.doClick();
                    }
                }

            } catch (IOException ex) {
                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Group 1 is the text between a leading and a trailing run of characters outside `\p{Graph}`.
     * By default `\p{Graph}` covers only visible ASCII characters, so spaces, control characters
     * and non-ASCII characters at either end are removed.
     */
    public static Pattern invisibleCharPattern = Pattern.compile("^[^\\p{Graph}]*(.*?)[^\\p{Graph}]*$");

    /*
        Should only be called with a single line
         */

    public static String trimInvisibleChar(String inString) {

        Matcher curMatcher = invisibleCharPattern.matcher(inString);
        // `.` does not match line breaks, so input such as "a\nb" fails the whole-string match and
        // is returned unchanged. "  abc\t" yields "abc".
        if (curMatcher.matches()) {
            return curMatcher.group(1);
        } else {
            return inString;
        }

    }

    public void update(File newJar) throws IOException, InterruptedException, URISyntaxException {
        //Create a new jar=new.jar

        String pathToJar = TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        File jarFile = new File(pathToJar);
        File jarDir = jarFile.getParentFile();

        boolean ok = false;
        // The in-place update requires a writable directory holding the jar or classes directory;
        // otherwise it goes straight to the fallback below.
        if (jarDir.canWrite()) {

            try {
                SystemCommander sc = new SystemCommander();

                if (sc.getCurOs() == SystemCommander.OsType.Windows) {
                    // The new jar is copied next to the current one as `new.jar`. A script then
                    // pauses before renaming it over the running file, giving this JVM time to
                    // exit after launching the script.
                    CopyFileUtil.copyFile(newJar.getAbsolutePath(), new File(jarDir, "new.jar").getAbsolutePath(), true);
                    FileWriter fw = new FileWriter(new File(jarDir, "update.bat"));
                    fw.write("ping 127.0.0.1 -n 5 & move new.jar " + jarFile.getName() + "&msg %username% /time:10 \"Update Finished\"\n");
                    fw.close();
                    ArrayList<String> cmdArr = new ArrayList<>();
                    cmdArr.add("update.bat");
                    sc.setWinCommandsArr(cmdArr);
                    // The script runs in the jar's directory and the JVM exits immediately
                    // afterwards, leaving the rename to the script.
                    sc.excuteCommandsAndOutputMergedStd(jarDir.getAbsolutePath(), false);
                    System.exit(0);
                } else {
                    CopyFileUtil.copyFile(newJar.getAbsolutePath(), new File(jarDir, "new.jar").getAbsolutePath(), true);
                    FileWriter fw = new FileWriter(new File(jarDir, "update.sh"));
                    if (sc.getCurOs() == SystemCommander.OsType.Mac) {
                        // On Mac the script also shows a completion dialog through `osascript`
                        // after the move.
                        fw.write("sleep 5\n mv new.jar " + jarFile.getName() + "\nosascript -e 'tell app \"System Events\" to display dialog \"Update Finished\"' \n");
                    } else {
                        fw.write("sleep 5\n mv new.jar " + jarFile.getName() + "\n");
                    }
                    fw.close();
                    ArrayList<String> cmdArr = new ArrayList<>();
                    cmdArr.add("sh update.sh");
                    sc.setCrossPlatformCommand(cmdArr);
                    sc.excuteCommandsAndOutputMergedStd(jarDir.getAbsolutePath(), false);
                    System.exit(0);
                }
                ok = true;
            } catch (IOException e) {
                ok = false;
            } catch (InterruptedException ie) {
                ok = false;
            }

        }
        // Fallback when the directory is not writable or scripting failed: the new jar is copied
        // into the home directory as `TBtools_JRE1.6.jar` and the user is asked to restart.
        if (ok == false) {
            System.err.println("Permission Denied.\nCan't write into root directory.\nPlease make sure you have writable permission at [" + jarDir + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
            System.err.println("Now we switch to place the latest TBtools in home directory.");
            CopyFileUtil.copyFile(newJar.getAbsolutePath(), new File(USERHOME(), "TBtools_JRE1.6.jar").getAbsolutePath(), true);
            JOptionPane.showMessageDialog(null, "Now we need to restart TBtools.");
        }
    }

    public void BrowseLinks(String inUrl, String tabTitle) {
        try {
            // Checks whether the embedded browser component is on the classpath. If the class is
            // missing, the local-browser branch below is used.
            Class.forName("com.teamdev.jxbrowser.view.swing.BrowserView");
            //JBrowser mini Browser

            JPanel curJPanel = new WebGuiJPanel(inUrl);
            jtp.addTab(tabTitle, curJPanel);
            jtp.setSelectedComponent(curJPanel);
            pack();
        } catch (ClassNotFoundException ce) {

            try {
                //Use local web browser

                System.out.println("JBrowser Not Available. Use Local WebBrowser.");
                // The system browser is used instead. A malformed URL or an unreachable browser is
                // only logged.
                URL link = new URL(inUrl);
                Desktop.getDesktop().browse(link.toURI());

            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(AboutPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException | MalformedURLException ex) {
                Logger.getLogger(AboutPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(AboutPanel.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Public entry point for other components to show a panel as a new, selected tab in this
     * window.
     */
    public void showJPanel(String panelTitle, JPanel inPanel) {
        jtp.addTab(panelTitle, inPanel);
        jtp.setSelectedComponent(inPanel);
        System.err.println("Size:" + getSize());
        pack();
    }

    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, FileNotFoundException, InterruptedException, URISyntaxException, IOException, FontFormatException {

        // The constructor builds, packs and shows the window itself, so `main` only creates the
        // instance.
        TBtools curTB = new TBtools();
        System.err.println("Size:" + curTB.getSize());
    }
}
