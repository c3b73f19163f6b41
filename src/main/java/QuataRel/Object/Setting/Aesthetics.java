package QuataRel.Object.Setting;

/**
 * Which DataFrame columns a layer reads its x and y values from.
 */
public class Aesthetics {

    private String x;
    private String y;

    /**
     * The setters return this so x and y can be chained.
     */
    public Aesthetics setX(String x) {
        this.x = x;
        return this;
    }

    public Aesthetics setY(String y) {
        this.y = y;
        return this;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
