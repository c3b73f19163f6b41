/*
 * A JPanel form of the same collapsible section: a bordered strip with a fixed ▼ label sits above
 * the content panel, and clicking the strip removes or re-adds the content. A background thread
 * started during construction fixes the strip's and content's heights once the content is laid
 * out. Unlike DropDownPanel.packPanel, the label never changes, the content is always pinned and
 * the section starts expanded. Debug messages go to standard error.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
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
public class DropPanel extends JPanel {

    /**
     * Clickable header strip; built here so the constructor can add the label and border before
     * initComponents attaches the listener.
     */
    private JPanel clickPane = new JPanel();
    /**
     * Content panel supplied by the caller; this section adds and removes it and changes its
     * background and sizes.
     */
    private JPanel dropDownPanel;

    public DropPanel(JPanel dropDownPanel) {
        this.dropDownPanel = dropDownPanel;
        this.clickPane.add(new JLabel("▼"));
        clickPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        initComponents();
    }

    private void initComponents() {
        System.err.println("Init....");
        BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(bl);
        // Colors the caller's content panel red, overwriting its own background.
        dropDownPanel.setBackground(Color.RED);

        add(clickPane);
        add(dropDownPanel);
        clickPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.err.println("Clicked");
                // isValid() stands in for "currently shown": valid content is removed, otherwise
                // it is re-added at the end, after the strip.
                if (dropDownPanel.isValid()) {
                    DropPanel.this.remove(dropDownPanel);
                } else {
                    DropPanel.this.add(dropDownPanel);
                }
                // updateUI reinstalls the delegate, which revalidates and repaints this panel so
                // the change is laid out.
                DropPanel.this.updateUI();
            }
        });
        // Once the content has been laid out, the event thread pins the strip and the content to
        // their current heights so the vertical BoxLayout does not stretch them. Widths stay free.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Polls every 10 microseconds, then waits 1 ms more; the waiting happens off
                    // the event thread and only the resizing is posted to it.
                    while (!dropDownPanel.isValid()) {
                        TimeUnit.MICROSECONDS.sleep(10);
                    }
                    TimeUnit.MICROSECONDS.sleep(1000);
                    SwingUtilities.invokeLater(() -> {
                        // Example: content laid out at 380x40 keeps preferred 380x40 and its
                        // minimum and maximum heights become 40, widths unchanged.
                        clickPane.setPreferredSize(clickPane.getSize());
                        clickPane.setMaximumSize(new Dimension(clickPane.getMaximumSize().width, clickPane.getPreferredSize().height));
                        clickPane.setMinimumSize(new Dimension(clickPane.getMinimumSize().width, clickPane.getPreferredSize().height));
                        dropDownPanel.setPreferredSize(dropDownPanel.getSize());
                        dropDownPanel.setMaximumSize(new Dimension(dropDownPanel.getMaximumSize().width, dropDownPanel.getPreferredSize().height));
                        dropDownPanel.setMinimumSize(new Dimension(dropDownPanel.getMinimumSize().width, dropDownPanel.getPreferredSize().height));
                        System.err.println("Fixed....");
                    });
                } catch (InterruptedException ex) {
                    Logger.getLogger(DropPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
    }

    /**
     * Demo: a black vertical box in a scroll pane, holding three captioned DropPanel sections
     * around BorderLayout panels, in a 400x300 frame.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame();
        JPanel mainPanel = new JPanel();
        BoxLayout bl = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        JScrollPane jsp = new JScrollPane(mainPanel);
        jf.add(jsp);
        mainPanel.setBackground(Color.BLACK);
        // Setting the layout after creating the BoxLayout works because bl was already bound to
        // mainPanel.
        mainPanel.setLayout(bl);
        JPanel parametorPanel = new JPanel();
        parametorPanel.setLayout(new BorderLayout());
        parametorPanel.add(new JLabel("Hello World"), BorderLayout.NORTH);
        parametorPanel.add(new JButton("Hello World"), BorderLayout.CENTER);

        System.err.println(parametorPanel.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(new DropPanel(parametorPanel));

        JPanel parametorPanel1 = new JPanel();
        parametorPanel1.setLayout(new BorderLayout());
        parametorPanel1.add(new JLabel("Hello World111"), BorderLayout.NORTH);
        parametorPanel1.add(new JButton("Hello World111"), BorderLayout.CENTER);

        System.err.println(parametorPanel1.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(new DropPanel(parametorPanel1));

        JPanel parametorPanel11 = new JPanel();
        parametorPanel11.setLayout(new BorderLayout());
        parametorPanel11.add(new JLabel("Hello World222"), BorderLayout.NORTH);
        parametorPanel11.add(new JButton("Hello World222"), BorderLayout.CENTER);

        System.err.println(parametorPanel11.getSize(null));
        mainPanel.add(new JLabel("点击显示参数"));
        mainPanel.add(new DropPanel(parametorPanel11));
        jf.setPreferredSize(new Dimension(400, 300));
        jf.pack();
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);
        System.err.println(jf.isVisible());
    }
}
