/*
 * Collects the enums that classify drawing elements and their settings: the kinds of shape, link,
 * text and arrow an element can be, anchor positions, the role a component plays, directions,
 * gradient and fill-rule choices, and the properties a control can aim at. JIGElement stores
 * ElementType, ComponentType, Anchor, GradientType and FillRule values in its fields, and
 * JIGControl holds a ControlGoal.
 */
package gartero.engine;

public class JIGConstants {

    public static enum ElementType {
        //loose shapes
        None, Point, Circle, Eclipse, Rectangle, RoundRectangle, Line, Polygon, PolyLine,
        //locked shapes
        DonwTriangle, UpTriangle, TopLeftTriangle, TopRightTriangle, BottomLeftTriangle, BottomRightTriangle, Triangle, TriangleNoPolar, TowardWestRect, TowardEastRect,

        Arc, Pie, Ring, ArcRegion, Text, Brezier,
        // link
        HorizonTruningLink, VerticalTruningLink, RayOutLink, RayClockwiseOutLink, RayClockwiseInLink,
        ArcInLink, RightBubbleLink, RightRectLink,
        BrezierRegion,
        //multi-shape
        CuteShape,
        //sepecial text types
        TextPolarIn, TextPolarOut, TextRayOut, TextRayIn, TextTangent,
        TextShape, Image,
        VerticalTrapezium, HorizonalTrapezium,
        //allow arrows
        ArrowTowardWest, ArrowTowardEast, ArrowTowardNorth, ArrowTowardSouth, ArrowClockwise, ArrowAntiClockwise,
        
        // allow easy Path e.g. ClipPath :  M 150 350 L 850 350 A 150 150 -90 0 1 800 250 L 200 250 A 150 150 -90 0 1 150 350
        Path
    }

    public static enum Anchor {
        UpLeft, UpRight, DownLeft, DownRight, Center, MidLeft, MidRight, MidDown, MidUp,
        FirstPoint
    };

    public static enum ComponentType {
        /**
         * ClipPath is the value that setClipEle in JIGElement assigns to the element doing the
         * clipping.
         */
        Panel, AnchorPoint, Link, NotationEle, LinkRegion, AnglePoint, ClipPath
    }

    public static enum Direction {
        Left, Down, Right, Up
    };

    public static enum GradientType {

        Yes, No

    };

    public static enum FillRule {

        EvenOdd, NonZero

    };

    public static enum ControlGoal {

        /**
         * None is the initial value of the controlGoal field in JIGControl.
         */
        None, FillColor, FillAlpha, BorderColor, BorderAlpha, BorderStroke, DashPattern, RotateAngle, Font, ElementType, GradientType

    }

}
