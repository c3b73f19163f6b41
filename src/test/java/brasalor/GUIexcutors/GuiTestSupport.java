/*
 * Static helpers shared by the Swing tests. They run code on the event dispatch thread and carry
 * results or exceptions back, and they poll for windows, option panes and file choosers until
 * TIMEOUT_MS runs out. They also search component trees including menu popups, read private fields
 * by reflection, and feed a synthetic file drop to a drop target. Helpers that wait must be called
 * from the test thread, because they block in invokeAndWait or sleep between polls. Actions that
 * open modal dialogs go through later or clickLater so that the test thread stays free to answer
 * them.
 */
package brasalor.GUIexcutors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Helpers for the GUI tests (run under Xvfb): reach components, drive them on the event thread,
 * wait for the windows they open, and drop files on drop targets as a file manager would.
 */
public class GuiTestSupport {

    /**
     * The limit for each waitFor call, which every helper built on waitForWindow inherits.
     */
    public static final long TIMEOUT_MS = 20000;

    /**
     * A check polled by waitFor, always evaluated on the event thread; an exception it throws ends
     * the wait and reaches the caller.
     */
    public interface Condition {

        boolean holds() throws Exception;
    }

    /**
     * A test on a found component or window; where a helper accepts a null filter, every candidate
     * of the type passes.
     */
    public interface Filter<T> {

        boolean accept(T t);
    }

    /**
     * Runs task through invokeAndWait and returns its result. A Runnable cannot throw checked
     * exceptions, so the value and any Exception are parked in atomic references and the exception
     * is rethrown here, on the calling thread. Errors such as AssertionError are not caught and
     * come back wrapped by invokeAndWait. Must not be called on the event thread, where
     * invokeAndWait refuses to run.
     */
    public static <T> T onEdt(final Callable<T> task) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * A failure in task comes back wrapped in InvocationTargetException by invokeAndWait, not
     * rethrown as it is.
     */
    public static void onEdt(final Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /**
     * Runs the task later on the event thread, for actions that open a modal dialog.
     */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Queues the click and returns at once, so a modal dialog opened by the button does not block
     * the caller.
     */
    public static void clickLater(final AbstractButton button) {
        later(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Evaluates the condition on the event thread every 50 ms. The condition is tested before the
     * deadline, so it gets one last try after 20 seconds before the AssertionError naming what was
     * awaited.
     */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            if (onEdt(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return condition.holds();
                }
            })) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Collects every component under root, root included, that is an instance of type and passes
     * the filter, in depth-first preorder.
     */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Filter<T> filter) {
        List<T> found = new ArrayList<T>();
        collect(root, type, filter, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Filter<T> filter, List<T> found) {
        if (type.isInstance(c) && (filter == null || filter.accept(type.cast(c)))) {
            found.add(type.cast(c));
        }
        // A JMenu keeps its items in a popup menu that is not among its own children, so they are
        // reached through getMenuComponents.
        if (c instanceof JMenu) {
            for (Component sub : ((JMenu) c).getMenuComponents()) {
                collect(sub, type, filter, found);
            }
        }
        if (c instanceof Container) {
            for (Component sub : ((Container) c).getComponents()) {
                collect(sub, type, filter, found);
            }
        }
    }

    /**
     * Returns the first match in findAll's order, or throws AssertionError naming the type and
     * root when there is none.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Filter<T> filter) {
        List<T> found = findAll(root, type, filter);
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found in " + root);
        }
        return found.get(0);
    }

    public static AbstractButton button(Container root, final String text) {
        return find(root, AbstractButton.class, new Filter<AbstractButton>() {
            @Override
            public boolean accept(AbstractButton b) {
                // Compares the text with every <...> tag removed non-greedily and the rest
                // trimmed, so "<html><b>OK</b></html>" matches "OK". Buttons with no text never
                // match.
                return b.getText() != null && b.getText().replaceAll("<.*?>", "").trim().equals(text);
            }
        });
    }

    /**
     * Menu item of the menu bar (at any depth) whose text without HTML tags is the given one.
     */
    public static JMenuItem menuItem(JMenuBar bar, final String text) {
        // Menus are tried in bar order, and the first match in the first menu that has one wins.
        // Submenus are searched through but never returned themselves.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            List<JMenuItem> items = findAll(bar.getMenu(i), JMenuItem.class, new Filter<JMenuItem>() {
                @Override
                public boolean accept(JMenuItem item) {
                    return !(item instanceof JMenu) && item.getText().replaceAll("<.*?>", "").trim().equals(text);
                }
            });
            if (!items.isEmpty()) {
                return items.get(0);
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /**
     * Waits for a showing window that the filter accepts.
     */
    public static Window waitForWindow(String what, final Filter<Window> filter) throws Exception {
        // The condition runs on the event thread, so the matching window comes back through an
        // AtomicReference. Among several matches, the first in Window.getWindows() order is taken.
        final AtomicReference<Window> hit = new AtomicReference<Window>();
        waitFor(what, new Condition() {
            @Override
            public boolean holds() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && filter.accept(w)) {
                        hit.set(w);
                        return true;
                    }
                }
                return false;
            }
        });
        return hit.get();
    }

    public static Dialog waitForDialogTitled(final String titlePart) throws Exception {
        return (Dialog) waitForWindow("dialog " + titlePart, new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // Matches a substring of the title; dialogs without a title are skipped.
                return w instanceof Dialog && ((Dialog) w).getTitle() != null && ((Dialog) w).getTitle().contains(titlePart);
            }
        });
    }

    /**
     * Waits for an option pane whose message contains the text, and returns its message.
     */
    public static JOptionPane waitForOptionPane(final String messagePart) throws Exception {
        final AtomicReference<JOptionPane> hit = new AtomicReference<JOptionPane>();
        waitForWindow("message " + messagePart, new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                if (!(w instanceof Dialog)) {
                    return false;
                }
                // Only the first JOptionPane in the dialog is looked at. String.valueOf lets
                // non-string messages match by their toString text, and a null message becomes
                // "null".
                List<JOptionPane> panes = findAll(w, JOptionPane.class, null);
                if (!panes.isEmpty() && String.valueOf(panes.get(0).getMessage()).contains(messagePart)) {
                    hit.set(panes.get(0));
                    return true;
                }
                return false;
            }
        });
        return hit.get();
    }

    /**
     * Answers an option pane with the given button ("OK", "Yes", "No"...).
     */
    public static void answer(final JOptionPane pane, final String buttonText) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                // A missing button raises AssertionError on the event thread, which reaches the
                // caller wrapped by invokeAndWait.
                button(pane, buttonText).doClick();
            }
        });
    }

    /**
     * Waits up to TIMEOUT_MS for a pane showing the message, then presses the named button.
     */
    public static void answerOptionPane(String messagePart, String buttonText) throws Exception {
        answer(waitForOptionPane(messagePart), buttonText);
    }

    /**
     * Types the text into the input field of an input dialog whose message contains the part,
     * and presses OK.
     */
    public static void answerInput(String messagePart, final String text) throws Exception {
        final JOptionPane pane = waitForOptionPane(messagePart);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The first text field of the pane, in search order, receives the text before OK
                // is pressed.
                find(pane, javax.swing.JTextField.class, null).setText(text);
                button(pane, "OK").doClick();
            }
        });
    }

    /**
     * Picks the file (or folder) in the file chooser that opens, as a user would, and approves it.
     */
    public static void chooseFile(final File f) throws Exception {
        Window chooserDialog = waitForWindow("file chooser", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // Any showing dialog that contains a JFileChooser counts, whatever its title.
                return w instanceof Dialog && !findAll(w, javax.swing.JFileChooser.class, null).isEmpty();
            }
        });
        final javax.swing.JFileChooser chooser = find(chooserDialog, javax.swing.JFileChooser.class, null);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Setting the file and approving it does what picking the file and pressing the
                // approve button would; the chooser then closes with the approve result.
                chooser.setSelectedFile(f);
                chooser.approveSelection();
            }
        });
    }

    public static String textOf(Container root) {
        StringBuilder sb = new StringBuilder();
        // Gathers the text of every text component and label under root, one per line in
        // depth-first order; a label with no text adds "null".
        for (Component c : findAll(root, Component.class, null)) {
            if (c instanceof JTextComponent) {
                sb.append(((JTextComponent) c).getText()).append('\n');
            } else if (c instanceof JLabel) {
                sb.append(((JLabel) c).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    public static void disposeWindowsExcept(Window keep) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                for (Window w : Window.getWindows()) {
                    // keep may be null to dispose every window; windows already disposed are no
                    // longer displayable and are skipped.
                    if (w != keep && w.isDisplayable()) {
                        w.dispose();
                    }
                }
            }
        });
    }

    /**
     * Types the text into the panel's text field or area of that field name, on the event thread.
     */
    public static void set(Component panel, String fieldName, final String text) throws Exception {
        // The field must hold a JTextComponent, or this assignment fails with ClassCastException.
        final JTextComponent f = field(panel, fieldName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                f.setText(text);
            }
        });
    }

    public static String read(File f) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Drops the files on the component's drop target, as a file manager does: a file-list
     * transfer offered for linking. Runs later on the event thread, as drops that open modal
     * dialogs do not return until those close.
     */
    public static void dropFiles(final JComponent target, final File... files) {
        later(new Runnable() {
            @Override
            public void run() {
                // The target must already have a DropTarget set; the drop goes to that target's
                // listener.
                DropTarget dt = target.getDropTarget();
                final List<File> fileList = Arrays.asList(files);
                // Offers only the Java file-list flavour; any other flavour is refused with
                // UnsupportedFlavorException.
                final Transferable t = new Transferable() {
                    @Override
                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[]{DataFlavor.javaFileListFlavor};
                    }

                    @Override
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return DataFlavor.javaFileListFlavor.equals(flavor);
                    }

                    @Override
                    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                        if (!isDataFlavorSupported(flavor)) {
                            throw new UnsupportedFlavorException(flavor);
                        }
                        return fileList;
                    }
                };
                // The drop lands at (2, 2), with link chosen out of the copy, move and link
                // actions the source allows. The overrides send flavour and data queries to t.
                DropTargetDropEvent event = new DropTargetDropEvent(dt.getDropTargetContext(), new Point(2, 2), DnDConstants.ACTION_LINK, DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK) {
                    @Override
                    public Transferable getTransferable() {
                        return t;
                    }

                    @Override
                    public boolean isDataFlavorSupported(DataFlavor df) {
                        return t.isDataFlavorSupported(df);
                    }

                    @Override
                    public DataFlavor[] getCurrentDataFlavors() {
                        return t.getTransferDataFlavors();
                    }

                    // Accepting, rejecting and completing do nothing here, so the target's calls
                    // to them have no effect outside a real drag session.
                    @Override
                    public void acceptDrop(int dropAction) {
                    }

                    @Override
                    public void rejectDrop() {
                    }

                    @Override
                    public void dropComplete(boolean success) {
                    }
                };
                // Passes the event to the drop target's listener on this event-thread task.
                dt.drop(event);
            }
        });
    }
}
