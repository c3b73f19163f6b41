/*
 * Paints a fixed 16-by-16 icon: a ring drawn twice around a filled dot in gray or a caller-chosen
 * color, or a held icon when one is present. Each paint stores the drawn position, so getBounds
 * reports where the icon was last painted.
 */
package Icons.ManualIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

public class OntopIcon implements Icon {
    private int x_pos,  y_pos,  width,  height;

    private Icon fileIcon;

    /**
     * Used only by the oval drawing; the constructor without arguments keeps gray.
     */
    private Color iconColor=Color.GRAY;
    public OntopIcon() {
        super();
        width = 16;
        height = 16;
    }
    public OntopIcon(Color iconColor) {
        width = 16;
        height = 16;
        this.iconColor=iconColor;
    }
    @Override
    public void paintIcon(Component cmpnt, Graphics grphcs, int x, int y) {
        // Before the first paint both stay 0, so getBounds then reports a box at the origin.
        x_pos = x;
        y_pos = y;
        int y_p = y + 2;
        if (fileIcon != null) {
            fileIcon.paintIcon(cmpnt, grphcs, x + width, y_p);
        } else {
            // The caller's color is saved and restored after drawing, so later painting on the
            // same Graphics is unchanged.
            Color col=grphcs.getColor();
            grphcs.setColor(iconColor);
            // Ellipse (Two dimension)
            grphcs.drawOval(x, y, 16, 16);
            grphcs.drawOval(x + 1, y + 1, 14, 14);
            grphcs.fillOval(x + 3, y + 3, 10, 10);
            grphcs.setColor(col);
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    public Rectangle getBounds() {
        return new Rectangle(x_pos, y_pos, width, height);
    }
}
