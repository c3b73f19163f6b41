/*
 * Pastes a small count table into SimpleEnricherGUIPanel, toggles the header box and starts the
 * enrichment. It then checks the two added p-value columns and the row order in the output area.
 * StartButton is clicked with clickLater, so the test thread stays free to wait for and answer the
 * option pane that reports the result.
 */
package brasalor.GUIexcutors.GoAnanlysis;

import static brasalor.GUIexcutors.GuiTestSupport.answer;
import static brasalor.GUIexcutors.GuiTestSupport.clickLater;
import static brasalor.GUIexcutors.GuiTestSupport.disposeWindowsExcept;
import static brasalor.GUIexcutors.GuiTestSupport.field;
import static brasalor.GUIexcutors.GuiTestSupport.onEdt;
import static brasalor.GUIexcutors.GuiTestSupport.waitForOptionPane;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class SimpleEnricherGUIPanelTest {

    @After
    public void closeWindows() throws Exception {
        disposeWindowsExcept(null);
    }

    @Test
    public void pastedCountsAreEnrichedIntoTheOutputArea() throws Exception {
        SimpleEnricherGUIPanel panel = onEdt(new Callable<SimpleEnricherGUIPanel>() {
            @Override
            public SimpleEnricherGUIPanel call() {
                return new SimpleEnricherGUIPanel();
            }
        });
        final JTextArea input = field(panel, "SeqInputTextArea");
        JTextArea output = field(panel, "SeqOutputTextArea");
        final AbstractButton header = field(panel, "isHeaderCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // columns: term, hits in selection, selection size, hits in background, background size
                input.setText("Term\tHitInQuery\tCountOfQuery\tHitInBackground\tCountOfBackground\n"
                        + "t2\t1\t7\t14\t20\n"
                        + "t1\t6\t7\t6\t20\n");
                // doClick toggles the header box; the expected output then keeps the first line as
                // the header row.
                header.doClick();
            }
        });
        clickLater((AbstractButton) field(panel, "StartButton"));
        answer(waitForOptionPane("Output TextArea"), "OK");

        String[] lines = output.getText().split("\r\n");
        assertEquals(3, lines.length);
        assertEquals("Term\tHitInQuery\tCountOfQuery\tHitInBackground\tCountOfBackground\tp_value\tp_adjust(BH method)", lines[0]);
        String[] best = lines[1].split("\t");
        assertEquals("t1", best[0]);
        // For t1, 7 items are drawn from a background of 20 holding 6 hits, and all 6 hits are
        // drawn. That gives C(6,6)·C(14,1)/C(20,7) = 14/77520, which is the whole upper tail since
        // 6 is the most possible.
        double p = 14.0 / 77520;
        assertEquals(p, Double.parseDouble(best[5]), 1e-12);
        // With 2 terms, Benjamini–Hochberg multiplies the smallest p by 2/1. t2's p is 1, because
        // only 6 background items are not hits, so any 7 drawn include a hit. Its adjusted value 1
        // does not pull t1's 2p down.
        assertEquals(p * 2, Double.parseDouble(best[6]), 1e-12);
        // Rows come out sorted by p-value, smallest first, so t2, listed first in the input, ends
        // up last.
        assertEquals("t2", lines[2].split("\t")[0]);
    }
}
