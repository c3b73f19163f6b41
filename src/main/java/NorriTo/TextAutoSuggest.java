/*
 * Attaches a suggestion popup to a text field. Each edit filters the given words by
 * case-insensitive substring match into a shared list, which a borderless window shows under the
 * field. Up and Down move the selection and hovering selects a row; a click or Enter copies the
 * selected word into the field and hides the popup. Enter handling wraps the field's existing
 * action listeners so they still run after the popup is handled. main builds a small demo.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;

public class TextAutoSuggest {

    /**
     * The words collection is read on every edit rather than copied here. Edits that find matches
     * must happen while the field is showing, because the popup is placed with
     * getLocationOnScreen.
     */
    public static void install(final JTextField jtf, final Collection<String> words) {


        // Shared by the list model and the filter; cleared and refilled on each edit, in
        // collection order with duplicates kept.
        final ArrayList<String> hitWords = new ArrayList<String>();
        // The model reads hitWords directly and ignores listeners, so the JList learns of changes
        // only through the updateUI call in the filter.
        final ListModel lm = new ListModel() {
            @Override
            public int getSize() {
                return hitWords.size();
            }

            @Override
            public Object getElementAt(int index) {
                return hitWords.get(index);
            }

            @Override
            public void addListDataListener(ListDataListener l) {
            }

            @Override
            public void removeListDataListener(ListDataListener l) {
            }
        };


        final JList curJList = new JList(lm);
        final JWindow jw = new JWindow();
        curJList.addMouseListener(new MouseAdapter() {
            // Any click copies the current selection; the hover listener below has already
            // selected the row under the pointer.
            public void mouseClicked(MouseEvent e) {
                jtf.setText((String) curJList.getSelectedValue());
                jw.setVisible(false);
            }
        });
        curJList.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Selecting on hover makes a click or Enter act on the row the pointer is over.
                for (int i = 0; i < lm.getSize(); i++) {
                    if (curJList.getCellBounds(i, i).contains(e.getPoint())) {
                        curJList.setSelectedIndex(i);
                        return;
                    }
                }
            }
        });

        curJList.setVisibleRowCount(8);



        jtf.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (curJList.isVisible()) {
                    System.err.println("down curJList.getSelectedIndex():" + curJList.getSelectedIndex());
                    // The selection stops at the last row: with 3 hits and index 2, the test 2 < 2
                    // fails. From -1, the first Down selects row 0.
                    if (curJList.getSelectedIndex() < lm.getSize() - 1) {
                        curJList.setSelectedIndex(curJList.getSelectedIndex() + 1);
                        curJList.scrollRectToVisible(curJList.getCellBounds(curJList.getSelectedIndex(), curJList.getSelectedIndex() + 1));
                        //do scroll
                    }
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        jtf.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (curJList.isVisible()) {
                    System.err.println("up curJList.getSelectedIndex():" + curJList.getSelectedIndex());
                    // Up stops at row 0, and with no selection (-1) it does nothing, so Up never
                    // clears the selection.
                    if (curJList.getSelectedIndex() > 0) {
                        curJList.setSelectedIndex(curJList.getSelectedIndex() - 1);
                        curJList.scrollRectToVisible(curJList.getCellBounds(curJList.getSelectedIndex(), curJList.getSelectedIndex() + 1));
                        //do scroll
                    }
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);

        jw.add(new JScrollPane(curJList));
        // Packed once here, before any hits exist; later filtering does not repack the window.
        jw.pack();
        final DocumentListener dl=new DocumentListener() {
            private void updateNotation() {
                // Example: typing " 23" trims to "23" and matches "123" and "234"; blank text
                // hides the popup.
                String text = jtf.getText().trim().toLowerCase();
                hitWords.clear();
                if (text.isEmpty()) {
                    jw.setVisible(false);
                    return;
                }
                for (String curText : words) {
                    if (curText.toLowerCase().contains(text)) {
                        hitWords.add(curText);
                    }
                }
                if (hitWords.isEmpty()) {
                    jw.setVisible(false);
                } else {
                    // Clearing the old selection makes Enter right after typing keep the typed
                    // text instead of a stale row.
                    curJList.setSelectedIndex(-1);
                    curJList.updateUI();

                    Point2D curP = jtf.getLocationOnScreen();
                    // Sets the popup's top-left at the field's left edge, one field height below
                    // its top, so it sits just under the field.
                    jw.setLocation((int) curP.getX(), (int) (curP.getY() + jtf.getBounds().getHeight()));
                    jw.setVisible(true);
                }

            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateNotation();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateNotation();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                System.err.println("change");
                updateNotation();
            }

        };
        jtf.getDocument().addDocumentListener(dl);

        // The existing listeners are detached and kept in aiArr, then called from the wrapper.
        // They run only after the popup choice is applied; listeners added later are called by the
        // field directly.
        final ActionListener[] aiArr=jtf.getActionListeners();
        for (ActionListener ai : aiArr) {
            jtf.removeActionListener(ai);
        }
        jtf.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (jw.isVisible()) {
                    // If the popup is visible but no row is selected, Enter only hides it and the
                    // typed text stays.
                    if (curJList.getSelectedIndex() >= 0) {
                        jtf.setText((String) curJList.getSelectedValue());
                    }
                    jw.setVisible(false);

                }
                for (ActionListener ai : aiArr) {
                    ai.actionPerformed(e);
                }
            }
        });






    }

    /**
     * Demo: the duplicated words give duplicate suggestions, and Enter still prints from the
     * listener that was added before install.
     */
    public static void main(String args[]) {
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        JTextField jtf = new JTextField();
        curJf.add(jtf);
        jtf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.err.println("111111111111");
            }
        });
        ArrayList<String> notations = new ArrayList<String>();
        notations.add("123");
        notations.add("234");
        notations.add("345");
        notations.add("456");

        notations.add("123");
        notations.add("234");
        notations.add("345");
        notations.add("456");

        notations.add("123");
        notations.add("234");
        notations.add("345");
        notations.add("456");

        install(jtf, notations);

        curJf.pack();
        curJf.setVisible(true);
    }
}
