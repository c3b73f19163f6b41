package brasalor.bioDoer.GarteRoToolkit.Circos.SuperCircos;

import java.awt.Color;
import java.io.File;

/**
 * The Class that define the track informations.
 *
 */
public class JIGSuperTrack {

    /**
     * Some enums to choose from different types of tracks.
     */
    public enum TrackType {

        Tile, Triangle, HeatMap, Point, Line, Bar, Arrow
    }
    /**
     * oriTabFile and inTabFile are separate fields; setting one leaves the other unchanged.
     */
    private File oriTabFile; //the original tab file.
    private File inTabFile; //the input tab file of the track.
    private TrackType inTrackType; //the type of current track.
    /**
     * trackStartPos and trackEndPos stay 0 until set. JIGSuperCircosControl warns that unset
     * ranges can overlap chromosome bars, gene labels or links.
     */
    private int trackStartPos; //the start point of track.
    private int trackEndPos; //the end point of track.
    private Color drawColor; //the stroke color.
    private Color fillColor; //the Fill color.
    /**
     * The main colors you want to set in the mini track to distinct the
     * differences of values.
     */
    private Color eleMentColorOne = Color.RED, eleMentColorTwo = Color.ORANGE, eleMentColorThree = Color.YELLOW;
    /**
     * The binning mode which determines how to caculate the bins(if set
     * "BinningSlim.BinningMode.None" then i will not apply the "Binning process
     * but use the original value table.")
     */
    private BinningSlim.BinningMode binMode;
    /**
     * The binning size.
     */
    private int binSize;

    public File getInTabFile() {
        return inTabFile;
    }

    public void setInTabFile(File inTabFile) {
        this.inTabFile = inTabFile;
    }

    public TrackType getInTrackType() {
        return inTrackType;
    }

    public void setInTrackType(TrackType inTrackType) {
        this.inTrackType = inTrackType;
    }

    public int getTrackStartPos() {
        return trackStartPos;
    }

    public void setTrackStartPos(int trackStartPos) {
        this.trackStartPos = trackStartPos;
    }

    public int getTrackEndPos() {
        return trackEndPos;
    }

    public void setTrackEndPos(int trackEndPos) {
        this.trackEndPos = trackEndPos;
    }

    public Color getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getEleMentColorOne() {
        return eleMentColorOne;
    }

    public void setEleMentColorOne(Color eleMentColorOne) {
        this.eleMentColorOne = eleMentColorOne;
    }

    public Color getEleMentColorTwo() {
        return eleMentColorTwo;
    }

    public void setEleMentColorTwo(Color eleMentColorTwo) {
        this.eleMentColorTwo = eleMentColorTwo;
    }

    public Color getEleMentColorThree() {
        return eleMentColorThree;
    }

    public void setEleMentColorThree(Color eleMentColorThree) {
        this.eleMentColorThree = eleMentColorThree;
    }

    public int getBinSize() {
        return binSize;
    }

    /**
     * binSize defaults to 0. BinningSlim.binning divides by its bin size, so passing 0 there
     * throws ArithmeticException.
     */
    public void setBinSize(int binSize) {
        this.binSize = binSize;
    }

    public BinningSlim.BinningMode getBinMode() {
        return binMode;
    }

    /**
     * binMode defaults to null. BinningSlim tests modes by identity, so null ends in its Sum
     * branch in both overloads.
     */
    public void setBinMode(BinningSlim.BinningMode binMode) {
        this.binMode = binMode;
    }

    /**
     * midValue is a separate field from fixMidValue; setting one leaves the other unchanged.
     */
    public double getMidValue() {
        return midValue;
    }

    public void setMidValue(double midValue) {
        this.midValue = midValue;
    }

    public File getOriTabFile() {
        return oriTabFile;
    }

    public void setOriTabFile(File oriTabFile) {
        this.oriTabFile = oriTabFile;
    }

    public boolean isColorByChr() {
        return colorByChr;
    }

    public void setColorByChr(boolean colorByChr) {
        this.colorByChr = colorByChr;
    }

    public float getElementStroke() {
        return elementStroke;
    }

    public void setElementStroke(float elementStroke) {
        this.elementStroke = elementStroke;
    }
    /**
     * Whether we apply different colors to different chromsomes.
     */
    private boolean colorByChr = false;
    /**
     * NaN marks "not set" here and in the fixed min, mid and max values. Test it with
     * Double.isNaN, because == and < comparisons against NaN are always false.
     */
    private double midValue = Double.NaN;
    /**
     * The stroke size of each element. Default size is 1f.
     */
    private float elementStroke = 1f;

    /**
     * The fixed maximum value (Double.NaN if not set).
     */
    private double fixMaxValue = Double.NaN;
    /**
     * The fixed middle value (Double.NaN if not set).
     */
    private double fixMidValue = Double.NaN;
    /**
     * The fixed minimum value (Double.NaN if not set).
     */
    private double fixMinValue = Double.NaN;

    public double getFixMaxValue() {
        return fixMaxValue;
    }

    public void setFixMaxValue(double fixMaxValue) {
        this.fixMaxValue = fixMaxValue;
    }

    public double getFixMidValue() {
        return fixMidValue;
    }

    public void setFixMidValue(double fixMidValue) {
        this.fixMidValue = fixMidValue;
    }

    public double getFixMinValue() {
        return fixMinValue;
    }

    public void setFixMinValue(double fixMinValue) {
        this.fixMinValue = fixMinValue;
    }
}
