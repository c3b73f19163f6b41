package QuataRel.Setting;

/**
 * Bounds of a drawn object on the canvas, in pixels.
 */
public class JJObjectBounds {

    public double MinX;
    public double MaxX;
    public double MinY;
    public double MaxY;

    /**
     * Takes min x, min y, max x, max y, which is not the order the fields are declared in.
     */
    public JJObjectBounds(double minX, double minY, double maxX, double maxY) {
        this.MinX = minX;
        this.MinY = minY;
        this.MaxX = maxX;
        this.MaxY = maxY;
    }
}
