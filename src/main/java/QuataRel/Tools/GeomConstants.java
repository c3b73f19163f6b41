package QuataRel.Tools;

/**
 * Constants of the JJplot2 drawing elements.
 */
public class GeomConstants {

    /**
     * Where a text sits relative to its anchor point. normal: the baseline starts at the point;
     * MoveHaldDown: starts at the point, centred vertically on it; MoveHalfLeftAndHalfDownByTextBounds:
     * centred on it; MoveHalfLeftAndLittleBigDownByTextBounds: centred horizontally, just below it;
     * MoveLeftByTextWidth: ends at the point; MoveLittleBigLeftAndHalfDownByTextBounds: ends just
     * left of the point, centred vertically on it.
     */
    public enum TextRotate {
        normal, MoveHaldDown, MoveHalfLeftAndHalfDownByTextBounds, MoveHalfLeftAndLittleBigDownByTextBounds,
        MoveLeftByTextWidth, MoveLittleBigLeftAndHalfDownByTextBounds
    }

    /**
     * Each GeomElement names its kind here through getElementType. The point element of GeomPoint
     * returns Point.
     */
    public enum ElementType {
        Text, Rect, RoundRect, Segment, Polygon, Point
    }
}
