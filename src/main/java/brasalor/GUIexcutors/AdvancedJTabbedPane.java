package brasalor.GUIexcutors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab pane of the main window. Every tool opens in a tab of its own, so each tab carries a close
 * button, and the tab row scrolls instead of wrapping when many tools are open.
 */
public class AdvancedJTabbedPane extends JTabbedPane {

    public AdvancedJTabbedPane() {
        setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        // The index is looked up again because insertTab first removes a component that is already
        // in the pane, which can shift the given index. Every add and addTab overload goes through
        // insertTab, so every tab gets this header.
        setTabComponentAt(indexOfComponent(component), new ClosableTabHeader());
    }

    /**
     * Title and close button of one tab. The title is read from the pane each time, so it follows
     * setTitleAt and the moves of the tab.
     */
    private class ClosableTabHeader extends JPanel {

        ClosableTabHeader() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);
            JLabel titleLabel = new JLabel() {
                @Override
                public String getText() {
                    int i = indexOfTabComponent(ClosableTabHeader.this);
                    // The index is -1 before the header is set on a tab and after its tab is
                    // removed, and an empty title is shown then.
                    return i < 0 ? "" : getTitleAt(i);
                }
            };
            titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
            add(titleLabel);
            JButton closeButton = new JButton("x");
            closeButton.setToolTipText("Close this tab");
            closeButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
            closeButton.setPreferredSize(new Dimension(17, 17));
            // Not focusable, so clicking it leaves keyboard focus where it was.
            closeButton.setFocusable(false);
            closeButton.setBorderPainted(false);
            closeButton.setContentAreaFilled(false);
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Looked up at click time, because closing other tabs shifts the indices.
                    int i = indexOfTabComponent(ClosableTabHeader.this);
                    if (i >= 0) {
                        AdvancedJTabbedPane.this.remove(i);
                    }
                }
            });
            add(closeButton);
        }
    }
}
