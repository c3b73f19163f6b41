package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Non-modal window showing a long text (extracted sequences, selected lines, ID lists) in a
 * scrollable text area that can be selected and copied.
 */
public class ShowMessage extends JDialog
{
    public ShowMessage(String title, String text)
    {
        setTitle(title);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        JTextArea textArea = new JTextArea(text);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        textArea.setEditable(false);
        // Starts at the top of the text, not at its end.
        textArea.setCaretPosition(0);
        MyPopupMenu.installToTextComponent(textArea);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        setSize(new Dimension(600, 400));
        setLocationRelativeTo(null);
    }
}
