package Icons.ManualIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A 16 by 16 magnifier (a ring with a handle to the lower right), drawn in gray, for the search
 * field of the main window.
 */
public class searchIcon implements Icon {

    private final int width = 16;
    private final int height = 16;
    private final Color iconColor = Color.DARK_GRAY;

    @Override
    public void paintIcon(Component cmpnt, Graphics grphcs, int x, int y) {
        // Works on a copy of the graphics so the stroke, color and antialiasing set here do not
        // leak into the caller's painting; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) grphcs.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(iconColor);
        g2d.setStroke(new BasicStroke(2f));
        g2d.drawOval(x + 1, y + 1, 10, 10);
        g2d.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The handle starts at the ring's lower right. With the round cap of half the 3 px stroke,
        // it ends at 15.5, inside the 16 px icon.
        g2d.drawLine(x + 10, y + 10, x + 14, y + 14);
        g2d.dispose();
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
