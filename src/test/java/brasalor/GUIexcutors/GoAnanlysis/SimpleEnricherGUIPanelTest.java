package brasalor.GUIexcutors.GoAnanlysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SimpleEnricherGUIPanelTest {

    @After
    public void closeWindows() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static JDialog waitForDialog(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void pastedCountsAreEnrichedIntoTheOutputArea() throws Exception {
        final AtomicReference<SimpleEnricherGUIPanel> panelRef = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> panelRef.set(new SimpleEnricherGUIPanel()));
        final SimpleEnricherGUIPanel panel = panelRef.get();
        final JTextArea input = (JTextArea) field(panel, "SeqInputTextArea");
        final JTextArea output = (JTextArea) field(panel, "SeqOutputTextArea");
        final AbstractButton header = (AbstractButton) field(panel, "isHeaderCheckBox");
        final AbstractButton start = (AbstractButton) field(panel, "StartButton");
        SwingUtilities.invokeAndWait(() -> {
            // columns: term, hits in selection, selection size, hits in background, background size
            input.setText("Term\tHitInQuery\tCountOfQuery\tHitInBackground\tCountOfBackground\n"
                    + "t2\t1\t7\t14\t20\n"
                    + "t1\t6\t7\t6\t20\n");
            header.doClick();
            start.doClick();
        });

        JDialog done = waitForDialog(10000);
        assertNotNull("no message after the run", done);
        String[] lines = output.getText().split("\r\n");
        assertEquals(3, lines.length);
        assertEquals("Term\tHitInQuery\tCountOfQuery\tHitInBackground\tCountOfBackground\tp_value\tp_adjust(BH method)", lines[0]);
        String[] best = lines[1].split("\t");
        assertEquals("t1", best[0]);
        double p = 14.0 / 77520;
        assertEquals(p, Double.parseDouble(best[5]), 1e-12);
        assertEquals(p * 2, Double.parseDouble(best[6]), 1e-12);
        assertEquals("t2", lines[2].split("\t")[0]);
    }
}
