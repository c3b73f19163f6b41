/*
 * Provides collapsible sections for a vertical Swing layout. packPanel stacks a clickable strip
 * holding an arrow label above a content panel; clicking the strip removes or re-adds the content
 * and swaps the arrow. Because sizes are only known after layout, background threads poll until
 * components are valid and then, on the event thread, fix their preferred size and their minimum
 * and maximum heights. packPanel's thread finishes by simulating one click, so each section starts
 * collapsed. A DropDownPanel instance itself is only a vertical box for stacking such sections.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 *
 * Dropdown Panel.
 *
 */
public class DropDownPanel extends JPanel {

    public DropDownPanel() {
        BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(bl);
    }

    /**
     * Wraps the component in a FlowLayout panel, which centers it. A background thread waits until
     * the panel has been laid out. It then has the event thread pin the preferred size to the actual
     * size, and the minimum and maximum heights to that size, so a vertical BoxLayout keeps the
     * height while the width can still change. The panel is returned before this happens.
     */
    public static JComponent packCenterJComponent(final JComponent inComp) {
        final JPanel inPanel = new JPanel();
        inPanel.add(inComp);
        new Thread() {
            @Override
            public void run() {
                try {
                    while (!inPanel.isValid()) {
                        TimeUnit.MICROSECONDS.sleep(10);
                    }
                    TimeUnit.MICROSECONDS.sleep(1000);
                    SwingUtilities.invokeLater(() -> {
                        inPanel.setPreferredSize(inPanel.getSize());
                        inPanel.setMaximumSize(new Dimension(inPanel.getMaximumSize().width, inPanel.getPreferredSize().height));
                        inPanel.setMinimumSize(new Dimension(inPanel.getMinimumSize().width, inPanel.getPreferredSize().height));
                    });
                } catch (InterruptedException ex) {
                    Logger.getLogger(DropDownPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
        return inPanel;
    }

    /**
     * Uses the defaults: the content's height is pinned after layout and the arrows are ▼ and ▲.
     */
    public static JPanel packPanel(final JPanel dropDownPanel) {
        return packPanel(dropDownPanel, false, null, null);
    }

    public static JPanel packPanel(final JPanel dropDownPanel, boolean noFixPanel) {
        return packPanel(dropDownPanel, noFixPanel, null, null);
    }

    /**
     * Returns a new vertical panel holding the strip and dropDownPanel. noFixPanel true leaves the
     * content's sizes alone so it can still change height; null notes fall back to ▼ for collapsed
     * and ▲ for expanded.
     */
    public static JPanel packPanel(final JPanel dropDownPanel, boolean noFixPanel, String specificHiddenLabelNote, String specificDisplayLabelNote) {
        if (specificHiddenLabelNote == null) {
            specificHiddenLabelNote = "▼";
        }
        if (specificDisplayLabelNote == null) {
            specificDisplayLabelNote = "▲";
        }
        final JPanel packedPanel = new JPanel();
        final JLabel noteLabel = new JLabel(specificHiddenLabelNote);
        BoxLayout bl = new BoxLayout(packedPanel, BoxLayout.Y_AXIS);
        packedPanel.setLayout(bl);
        final JPanel clickPane = new JPanel();
        clickPane.add(packCenterJComponent(noteLabel));
        clickPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        packedPanel.add(clickPane);
        // The content starts attached so it gets laid out and measured before the background
        // thread pins its size and collapses it.
        packedPanel.add(dropDownPanel);
        final String hiddenNote = specificHiddenLabelNote;
        final String showNote = specificDisplayLabelNote;
        clickPane.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Whether the content is attached is read from isValid(): a valid content panel is
                // treated as shown and removed, anything else is re-added.
                if (dropDownPanel.isValid()) {
                    packedPanel.remove(dropDownPanel);
                    noteLabel.setText(hiddenNote);
                } else {
                    packedPanel.add(dropDownPanel);
                    noteLabel.setText(showNote);
                }
                // updateUI reinstalls the look-and-feel delegate, which revalidates and repaints
                // packedPanel so the removal or addition appears.
                packedPanel.updateUI();
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            // Cursor seen on entry, restored on exit; it stays null if exit comes first, and a
            // null cursor inherits the parent's.
            Cursor defaultCursor = null;

            @Override
            public void mouseEntered(MouseEvent e) {
                defaultCursor = clickPane.getCursor();
                clickPane.setCursor(new Cursor(Cursor.HAND_CURSOR));
                clickPane.setBackground(Color.ORANGE);
                noteLabel.setBackground(Color.ORANGE);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                clickPane.setCursor(defaultCursor);
                clickPane.setBackground(null);
                noteLabel.setBackground(null);
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    // Polls every 10 microseconds until the content is laid out, then waits a
                    // further 1000 microseconds (1 ms) before posting the size fix to the event
                    // thread.
                    while (!dropDownPanel.isValid()) {
                        TimeUnit.MICROSECONDS.sleep(10);
                    }
                    TimeUnit.MICROSECONDS.sleep(1000);
                    SwingUtilities.invokeLater(() -> {
                        // Example: a strip laid out at 380x24 gets preferred 380x24 and minimum
                        // and maximum heights of 24, each keeping its own width, so the vertical
                        // box cannot stretch it.
                        clickPane.setPreferredSize(clickPane.getSize());
                        clickPane.setMaximumSize(new Dimension(clickPane.getMaximumSize().width, clickPane.getPreferredSize().height));
                        clickPane.setMinimumSize(new Dimension(clickPane.getMinimumSize().width, clickPane.getPreferredSize().height));
                        if (!noFixPanel) {
                            dropDownPanel.setPreferredSize(dropDownPanel.getSize());
                            dropDownPanel.setMaximumSize(new Dimension(dropDownPanel.getMaximumSize().width, dropDownPanel.getPreferredSize().height));
                            dropDownPanel.setMinimumSize(new Dimension(dropDownPanel.getMinimumSize().width, dropDownPanel.getPreferredSize().height));
                        }
                        // Simulates one click on the listener added above, taken to be the first
                        // mouse listener; the content is valid at this point, so it is removed and
                        // the section starts collapsed. The listener ignores its event, so null is
                        // accepted.
                        clickPane.getMouseListeners()[0].mouseClicked(null);
                    });
                } catch (InterruptedException ex) {
                    Logger.getLogger(DropDownPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
        return packedPanel;
    }

    /**
     * Demo: three BorderLayout panels, each under a caption label and wrapped by packPanel,
     * stacked in a DropDownPanel inside a 400x300 scrollable frame.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame();
        JPanel mainPanel = new DropDownPanel();
        JScrollPane jsp = new JScrollPane(mainPanel);
        jf.add(jsp); 
        JPanel parametorPanel = new JPanel();
        parametorPanel.setLayout(new BorderLayout());
        parametorPanel.add(new JLabel("Hello World"), BorderLayout.NORTH);
        parametorPanel.add(new JButton("Hello World"), BorderLayout.CENTER);

        // Prints a 0x0 size here, since the panel has not been laid out yet.
        System.err.println(parametorPanel.getSize(null));
        JLabel curLabel = new JLabel("点击显示参数", JLabel.LEADING);
        curLabel.setBorder(BorderFactory.createLineBorder(Color.BLUE));
        mainPanel.add(curLabel);
        mainPanel.add(DropDownPanel.packPanel(parametorPanel));

        JPanel parametorPanel1 = new JPanel();
        parametorPanel1.setLayout(new BorderLayout());
        parametorPanel1.add(new JLabel("Hello World111"), BorderLayout.NORTH);
        parametorPanel1.add(new JButton("Hello World111"), BorderLayout.CENTER);

        System.err.println(parametorPanel1.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(DropDownPanel.packPanel(parametorPanel1));

        JPanel parametorPanel11 = new JPanel();
        parametorPanel11.setLayout(new BorderLayout());
        parametorPanel11.add(new JLabel("Hello World222"), BorderLayout.NORTH);
        parametorPanel11.add(new JButton("Hello World222"), BorderLayout.CENTER);

        System.err.println(parametorPanel11.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(DropDownPanel.packPanel(parametorPanel11));
        jf.setPreferredSize(new Dimension(400, 300));
        jf.pack();
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);
        System.err.println(jf.isVisible());
    }
}
