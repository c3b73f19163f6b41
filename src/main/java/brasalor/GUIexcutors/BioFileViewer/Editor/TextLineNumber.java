/*
 * Draws right-aligned line numbers beside a JTextArea in the text area's own font. Listeners on
 * the document and on resizing call refresh, which revalidates so that getPreferredSize is asked
 * again and then repaints. getPreferredSize sets the width from the digit count of the largest
 * number shown. paintComponent draws only the lines that fall inside the clip.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Line-number gutter for a text area, used as the row header of its scroll pane. The text area
 * may hold one block of a bigger file: unseenLine is the number of file lines before the block,
 * so the first line shown is numbered unseenLine + 1.
 */
public class TextLineNumber extends JComponent {

    /**
     * Only read here: the gutter asks it for line counts, offsets and positions and never changes
     * its text.
     */
    private final JTextArea textArea;
    private int unseenLine = 0;
    /**
     * Lower bound on the gutter width in digits, so short blocks still get a gutter of steady
     * width.
     */
    private int minimumDisplayDigits = 3;

    public TextLineNumber(JTextArea textArea) {
        this.textArea = textArea;
        setFont(textArea.getFont());
        setForeground(Color.GRAY);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Any edit can change the line count and so the widest number; revalidating lets the
        // scroll pane lay the header out again.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                refresh();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                refresh();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refresh();
            }
        });
        // A resize can move lines to other pixel rows, so the numbers have to be redrawn.
        textArea.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                refresh();
            }
        });
    }

    public void setUnseenLine(int unseenLine) {
        this.unseenLine = unseenLine;
        refresh();
    }

    public void setMinimumDisplayDigits(int minimumDisplayDigits) {
        this.minimumDisplayDigits = minimumDisplayDigits;
        refresh();
    }

    private void refresh() {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Example: unseenLine 1000 and 20 lines give lastNumber 1020, so 4 digits beat the default
        // 3, and the width is four '0' widths plus the 5-pixel left and right borders.
        int lastNumber = unseenLine + textArea.getLineCount();
        int digits = Math.max(minimumDisplayDigits, String.valueOf(lastNumber).length());
        FontMetrics fm = getFontMetrics(getFont());
        Insets insets = getInsets();
        int width = insets.left + insets.right + fm.charWidth('0') * digits;
        // The height is copied from the text area so the gutter scrolls in step with it as the row
        // header.
        return new Dimension(width, textArea.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle clip = g.getClipBounds();
        FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
        g.setFont(textArea.getFont());
        g.setColor(getForeground());
        Insets insets = getInsets();
        int availableWidth = getWidth() - insets.left - insets.right;
        try {
            // The top and bottom of the clip are mapped to document offsets and then to line
            // indexes, so only the visible lines are painted.
            int startOffset = textArea.viewToModel(new java.awt.Point(0, clip.y));
            int endOffset = textArea.viewToModel(new java.awt.Point(0, clip.y + clip.height));
            int firstLine = textArea.getLineOfOffset(startOffset);
            int lastLine = textArea.getLineOfOffset(endOffset);
            for (int line = firstLine; line <= lastLine; line++) {
                // The pixel row of each line comes from its start offset; a null rectangle means
                // there is no layout yet, and that line is skipped.
                Rectangle r = textArea.modelToView(textArea.getLineStartOffset(line));
                if (r == null) {
                    continue;
                }
                // line is zero-based within the block: with unseenLine 200, the first line shown
                // reads "201".
                String number = String.valueOf(unseenLine + line + 1);
                // Right-aligns the number: x is the left inset plus the available width minus the
                // text width.
                int x = insets.left + availableWidth - fm.stringWidth(number);
                // r.y is the top of the line; adding the ascent puts the text baseline where the
                // text area draws its own.
                int y = r.y + fm.getAscent();
                g.drawString(number, x, y);
            }
        } catch (BadLocationException ex) {
            // The document changed while painting; the next repaint draws it again.
        }
    }
}
