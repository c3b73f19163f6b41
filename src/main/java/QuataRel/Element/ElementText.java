package QuataRel.Element;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

/**
 * A text anchored at a point given in data coordinates. The rotate mode places it around that
 * point; the fill color paints it.
 */
public class ElementText extends GeomElement {

    /**
     * Measures with an identity transform, antialiasing and fractional metrics, independent of any
     * Graphics the text is later drawn on.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private String text;
    private Font font = new Font("Arial", Font.PLAIN, 12);
    private GeomConstants.TextRotate rotateMode = GeomConstants.TextRotate.normal;

    private ElementText(double x, double y, String text, GeomScalar scalar) {
        super(x, y, x, y, scalar);
        this.text = text;
        this.fill = Color.BLACK;
    }

    public static ElementText getOneText(double x, double y, String text, GeomScalar scalar) {
        return new ElementText(x, y, text, scalar);
    }

    public void setRotateMode(GeomConstants.TextRotate rotateMode) {
        this.rotateMode = rotateMode;
    }

    /**
     * Formats a numeric text with the DecimalFormat pattern, e.g. "200.0" with "0" gives "200";
     * other texts stay as they are.
     */
    public ElementText setValueFormat(String pattern) {
        try {
            // Replaces the text itself, so a second call formats the already formatted text.
            text = new DecimalFormat(pattern).format(Double.parseDouble(text));
        } catch (NumberFormatException | NullPointerException e) {
            // not a number: kept as written
        }
        return this;
    }

    @Override
    public GeomConstants.ElementType getElementType() {
        return GeomConstants.ElementType.Text;
    }

    /**
     * The visual bounds of the text where it is drawn, in pixels.
     */
    @Override
    public Shape getCurShape() {
        // A null text is measured as the word "null" so bounds still exist; draw paints nothing
        // for it.
        String shown = text == null ? "null" : text;
        Rectangle2D textBounds = font.getStringBounds(shown, FRC);
        double ascent = font.getLineMetrics(shown, FRC).getAscent();
        double[] baseline = baseline(textBounds.getWidth(), ascent);
        // The top is the baseline minus the ascent. The height from getStringBounds also covers
        // descent and leading.
        return new Rectangle2D.Double(baseline[0], baseline[1] - ascent, textBounds.getWidth(), textBounds.getHeight());
    }

    /**
     * The pixel position of the start of the baseline for the rotate mode.
     */
    private double[] baseline(double width, double ascent) {
        double x = scalar.Xscale(inX1);
        double y = scalar.Yscale(inY1);
        // For example, an ascent of 12 px gives a gap of 4 px.
        double gap = ascent / 3;
        switch (rotateMode) {
            case MoveHaldDown:
                // Half the ascent down puts the text's middle roughly at the anchor's height.
                return new double[]{x, y + ascent / 2};
            case MoveHalfLeftAndHalfDownByTextBounds:
                return new double[]{x - width / 2, y + ascent / 2};
            case MoveHalfLeftAndLittleBigDownByTextBounds:
                // Centered on the anchor and wholly below it with a gap; ExpressionShower uses
                // this for the sample names under the ticks.
                return new double[]{x - width / 2, y + ascent + gap};
            case MoveLeftByTextWidth:
                return new double[]{x - width, y};
            case MoveLittleBigLeftAndHalfDownByTextBounds:
                return new double[]{x - width - gap, y + ascent / 2};
            // normal and every mode not listed start the baseline at the anchor.
            default:
                return new double[]{x, y};
        }
    }

    @Override
    public void draw(Graphics2D g2d) {
        // A null fill leaves the text unpainted.
        if (text == null || fill == null) {
            return;
        }
        Rectangle2D textBounds = font.getStringBounds(text, FRC);
        double[] pos = baseline(textBounds.getWidth(), font.getLineMetrics(text, FRC).getAscent());
        Composite oldComposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
        g2d.setFont(font);
        g2d.setPaint(fill);
        g2d.drawString(text, (float) pos[0], (float) pos[1]);
        g2d.setComposite(oldComposite);
    }
}
