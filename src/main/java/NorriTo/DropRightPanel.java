/*
 * Builds horizontal rows in which a bordered arrow cell shows or hides a neighbouring component.
 * packPanel puts a clickable arrow pane beside the given component, and each click removes or
 * re-adds that component and flips the arrow. A background thread started for each packed row
 * polls until the component has been laid out. It then, on the event thread, pins the widths to
 * their laid-out sizes and runs the click handler once. packCenterJComponent uses the same
 * poll-then-pin step for a plain wrapper panel, and main shows three such rows in a demo frame.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.awt.Color;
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

public class DropRightPanel extends JPanel {

    /**
     * X_AXIS places each added label and packed row side by side, from left to right.
     */
    public DropRightPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    /**
     * Wraps inComp in a FlowLayout JPanel and returns it at once; a background thread later has the
     * event thread fix the panel's width to whatever it was first laid out at.
     */
    public static JComponent packCenterJComponent(JComponent inComp) {
        JPanel inPanel = new JPanel();
        inPanel.add(inComp);
        // Once laid out, pin the panel's width to its current size
        new Thread() {
            @Override
            public void run() {

                try {
                    // The panel only becomes valid after a layout pass, so this loop polls in
                    // short sleeps until something such as pack() has laid it out.
                    while (!inPanel.isValid()) {
                        TimeUnit.MICROSECONDS.sleep(10);
                    }
                    // A further short pause after validation, before the size is read.
                    TimeUnit.MICROSECONDS.sleep(1000);
                    SwingUtilities.invokeLater(() -> {
                        // Runs on the event thread. Preferred size becomes the current size, and
                        // max/min keep their own heights but take that width, so BoxLayout can
                        // neither stretch nor squeeze it sideways. For example, a panel laid out
                        // at 120x40 gets a maximum of (120, old maximum height).
                        inPanel.setPreferredSize(inPanel.getSize());
                        inPanel.setMaximumSize(new Dimension(inPanel.getPreferredSize().width, inPanel.getMaximumSize().height));
                        inPanel.setMinimumSize(new Dimension(inPanel.getPreferredSize().width, inPanel.getMinimumSize().height));
                    });

                } catch (InterruptedException ex) {
                    // If the thread is interrupted, the failure is only logged and the width is
                    // never pinned.
                    Logger.getLogger(DropRightPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }.start();

        return inPanel;
    }

    public static JPanel packPanel(JComponent dropDownPanel) {
        JPanel packedPanel = new JPanel();
        // A right-pointing arrow marks the collapsed state and a left-pointing arrow marks the
        // expanded state.
        final JLabel noteLabel = new JLabel(" \u25B6 ");
        BoxLayout bl = new BoxLayout(packedPanel, BoxLayout.X_AXIS);
        packedPanel.setLayout(bl);
        final JPanel clickPane = new JPanel();
        clickPane.setLayout(new BorderLayout());
        clickPane.add(noteLabel, BorderLayout.CENTER);
        clickPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        packedPanel.add(clickPane);

        // The drop-down starts out added so that it gets laid out and measured before the thread
        // below collapses it.
        packedPanel.add(dropDownPanel);

        clickPane.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Shown or hidden is read from dropDownPanel.isValid() rather than kept in a
                // field. A valid drop-down is removed and the arrow points right; otherwise it is
                // added back and the arrow points left.
                if (dropDownPanel.isValid()) {
                    packedPanel.remove(dropDownPanel);
                    noteLabel.setText(" \u25B6 ");
                } else {
                    packedPanel.add(dropDownPanel);
                    noteLabel.setText(" \u25C0 ");
                }
                // updateUI re-installs the UI delegate, which revalidates and repaints the row so
                // it resizes after the add or remove.
                packedPanel.updateUI();
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Hover highlight. Setting the background to null on exit makes the pane inherit
                // its parent's colour again.
                clickPane.setBackground(Color.ORANGE);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                clickPane.setBackground(null);
            }
        });

        // Once laid out, pin the widths to their current sizes, then collapse the drop-down panel
        new Thread() {
            @Override
            public void run() {

                try {
                    // Waits on the drop-down, not on the row, because the drop-down's laid-out
                    // width is the one that gets pinned.
                    while (!dropDownPanel.isValid()) {
                        TimeUnit.MICROSECONDS.sleep(10);
                    }
                    TimeUnit.MICROSECONDS.sleep(1000);
                    SwingUtilities.invokeLater(() -> {
                        // Both the arrow pane and the drop-down keep their measured widths, so
                        // showing or hiding does not rescale either of them.
                        clickPane.setPreferredSize(clickPane.getSize());
                        clickPane.setMaximumSize(new Dimension(clickPane.getPreferredSize().width, clickPane.getMaximumSize().height));
                        clickPane.setMinimumSize(new Dimension(clickPane.getPreferredSize().width, clickPane.getMinimumSize().height));
                        dropDownPanel.setPreferredSize(dropDownPanel.getSize());
                        dropDownPanel.setMaximumSize(new Dimension(dropDownPanel.getPreferredSize().width, dropDownPanel.getMaximumSize().height));
                        dropDownPanel.setMinimumSize(new Dimension(dropDownPanel.getPreferredSize().width, dropDownPanel.getMinimumSize().height));

                        // Calls the pane's first mouse listener, which is the toggle registered
                        // above, with a null event that the handler never reads. This runs the
                        // same toggle a user click would.
                        clickPane.getMouseListeners()[0].mouseClicked(null);
                    });

                } catch (InterruptedException ex) {
                    Logger.getLogger(DropRightPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }.start();

        return packedPanel;
    }

    /**
     * Demo: three rows, each a label followed by a packed parameter panel, inside a scrolling
     * DropRightPanel.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame();
        JPanel mainPanel = new DropRightPanel();
        jf.add(new JScrollPane(mainPanel));
        JPanel parametorPanel = new JPanel();
        parametorPanel.setLayout(new BorderLayout());
        parametorPanel.add(new JLabel("Hello World"), BorderLayout.NORTH);
        parametorPanel.add(new JButton("Hello World"), BorderLayout.CENTER);
        // Prints the panel's size before any layout, when width and height are still zero.
        System.err.println(parametorPanel.getSize(null));
        JLabel curLabel = new JLabel("点击显示参数", JLabel.LEADING);
        curLabel.setBorder(BorderFactory.createLineBorder(Color.BLUE));
        mainPanel.add(curLabel);
        mainPanel.add(packPanel(parametorPanel));

        JPanel parametorPanel1 = new JPanel();
        parametorPanel1.setLayout(new BorderLayout());
        parametorPanel1.add(new JLabel("Hello World111"), BorderLayout.NORTH);
        parametorPanel1.add(new JButton("Hello World111"), BorderLayout.CENTER);
        System.err.println(parametorPanel1.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(packPanel(parametorPanel1));

        JPanel parametorPanel11 = new JPanel();
        parametorPanel11.setLayout(new BorderLayout());
        parametorPanel11.add(new JLabel("Hello World222"), BorderLayout.NORTH);
        parametorPanel11.add(new JButton("Hello World222"), BorderLayout.CENTER);
        System.err.println(parametorPanel11.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(packPanel(parametorPanel11));

        jf.setPreferredSize(new Dimension(400, 300));
        // pack() validates the frame's tree, which lets the polling threads started by packPanel
        // leave their wait loops.
        jf.pack();
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);

        System.err.println(jf.isVisible());
    }
}
