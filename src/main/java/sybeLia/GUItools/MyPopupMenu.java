/*
 * Each text component gets its own menu instance through installToTextComponent, the only way to
 * build one since the constructor is private. The items call the component's own cut, copy, paste
 * and selectAll, and before every showing a popup listener recomputes which items are enabled from
 * the component's current selection and editability.
 */
package sybeLia.GUItools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Right-click edit menu of a text component: Cut, Copy, Paste and Select All, acting on the
 * component's own selection and the system clipboard.
 */
public class MyPopupMenu extends JPopupMenu
{
    private final JTextComponent target;
    private final JMenuItem cutItem = new JMenuItem("Cut");
    private final JMenuItem copyItem = new JMenuItem("Copy");
    private final JMenuItem pasteItem = new JMenuItem("Paste");
    private final JMenuItem selectAllItem = new JMenuItem("Select All");

    private MyPopupMenu(JTextComponent target)
    {
        this.target = target;
        add(cutItem);
        add(copyItem);
        add(pasteItem);
        addSeparator();
        add(selectAllItem);
        cutItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MyPopupMenu.this.target.cut();
            }
        });
        copyItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MyPopupMenu.this.target.copy();
            }
        });
        pasteItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MyPopupMenu.this.target.paste();
            }
        });
        selectAllItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Focus comes first since the caret normally paints a selection only while the
                // component has focus.
                MyPopupMenu.this.target.requestFocusInWindow();
                MyPopupMenu.this.target.selectAll();
            }
        });
        addPopupMenuListener(new PopupMenuListener()
        {
            // Runs before each showing, so the states follow the selection at right-click time,
            // e.g. an empty selection in an editable field leaves only Paste and Select All
            // enabled.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Cut and Paste only make sense on an editable component, Cut and Copy only with a
                // selection.
                boolean hasSelection = MyPopupMenu.this.target.getSelectionStart() != MyPopupMenu.this.target.getSelectionEnd();
                // A disabled component counts as not editable even if its editable flag is set.
                boolean editable = MyPopupMenu.this.target.isEditable() && MyPopupMenu.this.target.isEnabled();
                cutItem.setEnabled(editable && hasSelection);
                // Copy needs no editability, so read-only text can still be copied.
                copyItem.setEnabled(hasSelection);
                pasteItem.setEnabled(editable);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
    }

    /**
     * Gives the component its own edit menu, shown on the platform's popup trigger.
     */
    public static void installToTextComponent(JTextComponent textComponent)
    {
        // Swing then opens it on the popup trigger; any popup menu set on the component before is
        // replaced.
        textComponent.setComponentPopupMenu(new MyPopupMenu(textComponent));
    }
}
