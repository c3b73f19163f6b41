/*
 * Static color helpers: parsers that turn "r,g,b" or "r,g,b,a" text into Color objects or string
 * arrays, hex formatting, random colors drawn from one shared Random that fixSeed can make
 * repeatable, fixed palettes of 1 to 26 colors that autoSelect picks by requested count,
 * three-point gradient sampling, and a loader that reads named character-to-color styles from a
 * text file located through getJarBinFile.getStripts. Each palette method builds a new list on
 * each call, so a caller can change what it gets without affecting others.
 */
package gartero.OtherTools;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import sybeLia.getJarBinFile;

/**
 * 返回某种要求的颜色样式
 *
 */
public class ColorPalette {

    /**
     * Shared by getRandColor and replaced by fixSeed; it stays null until one of them runs.
     */
    public static Random random;

    /**
     * Every character other than digits, '+' and ',' is dropped first, so "rgb(255, 0, 10)"
     * becomes "255,0,10" and splits into three parts; a minus sign is dropped too. Three parts
     * give an opaque color, four use the fourth as a 0..255 alpha, and any other count gives
     * black. Channels outside 0..255 make the Color constructor throw IllegalArgumentException.
     */
    public static Color parseRGBString(String inRGBString) {
        inRGBString = inRGBString.replaceAll("[^\\d+,]", "");
        String[] rgbCol = inRGBString.split("\\s*,\\s*");
        if (rgbCol.length == 3) {
            return new Color(Integer.parseInt(rgbCol[0]), Integer.parseInt(rgbCol[1]), Integer.parseInt(rgbCol[2]));
        } else if (rgbCol.length == 4) {
            return new Color(Integer.parseInt(rgbCol[0]), Integer.parseInt(rgbCol[1]), Integer.parseInt(rgbCol[2]), Integer.parseInt(rgbCol[3]));
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Like parseRGBString but keeps '.', so alpha can be a 0..1 fraction scaled to 0..255 and
     * truncated: "0.5" gives 127. The first three parts still go through Integer.parseInt, so a
     * decimal point there throws NumberFormatException.
     */
    public static Color parseRGBAfloatString(String inRGBString) {
        inRGBString = inRGBString.replaceAll("[^\\d+,\\.]", "");
        String[] rgbCol = inRGBString.split("\\s*,\\s*");
        if (rgbCol.length == 3) {
            return new Color(Integer.parseInt(rgbCol[0]), Integer.parseInt(rgbCol[1]), Integer.parseInt(rgbCol[2]));
        } else if (rgbCol.length == 4) {
            return new Color(Integer.parseInt(rgbCol[0]), Integer.parseInt(rgbCol[1]), Integer.parseInt(rgbCol[2]), (int) (255 * Float.parseFloat(rgbCol[3])));
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Returns the four parts as unparsed text; a missing alpha becomes "1" and an unusable part
     * count becomes opaque black, "0","0","0","1". getColorByRGBArr reads indexes 0 to 2 of the
     * result and getAlphaByRGBArr reads index 3.
     */
    public static String[] parseRGBAString(String inRGBString) {
        inRGBString = inRGBString.replaceAll("[^\\d+,.]", "");
        String[] rgbCol = inRGBString.split("\\s*,\\s*");
        if (rgbCol.length == 3) {
            return new String[]{rgbCol[0], rgbCol[1], rgbCol[2], "1"};
        } else if (rgbCol.length == 4) {
            return new String[]{rgbCol[0], rgbCol[1], rgbCol[2], rgbCol[3]};
        } else {
            return new String[]{"0", "0", "0", "1"};
        }
    }

    /**
     * Ignores index 3, so the result is always opaque; alpha has to be read separately with
     * getAlphaByRGBArr.
     */
    public static Color getColorByRGBArr(String[] rgbCol) {
        return new Color(Integer.parseInt(rgbCol[0]), Integer.parseInt(rgbCol[1]), Integer.parseInt(rgbCol[2]));
    }

    /**
     * Returns the alpha as written, without scaling, so "1" and "255" come back as different
     * values.
     */
    public static float getAlphaByRGBArr(String[] rgbCol) {
        return Float.parseFloat(rgbCol[3]);
    }

    public static ArrayList<Color> getNucBases() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(220, 78, 65));
        returnColors.add(new Color(74, 138, 244));
        returnColors.add(new Color(25, 161, 95));
        returnColors.add(new Color(255, 205, 66));

        return returnColors;

    }

    /**
     * Formats the color as "0xFF" plus two uppercase hex digits per channel, ignoring alpha:
     * Color(0, 114, 189) gives "0xFF0072BD". The padding keeps each channel two digits wide, so 0
     * becomes "00".
     */
    public static String toHexFromColor(Color color) {
        StringBuilder su = new StringBuilder();
        String r, g, b;
        r = Integer.toHexString(color.getRed());
        g = Integer.toHexString(color.getGreen());
        b = Integer.toHexString(color.getBlue());
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        r = r.toUpperCase();
        g = g.toUpperCase();
        b = b.toUpperCase();
        su.append("0xFF");
        su.append(r);
        su.append(g);
        su.append(b);
        return su.toString();
    }

    /**
     * After this call, getRandColor returns the same sequence for the same seed until the next
     * call.
     */
    public static void fixSeed(int randSeed) {
        random = new Random(randSeed);
    }

    /**
     * Creates an unseeded Random on first use if fixSeed has not run; nextInt(256) keeps each
     * channel within 0..255.
     */
    public static Color getRandColor() {
        if (random == null) {
            random = new Random();
        }
        int r = random.nextInt(256);
        int g = random.nextInt(256);
        int b = random.nextInt(256);
        return new Color(r, g, b);
    }

    public static ArrayList<Color> getClassic3() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(Color.red);
        returnColors.add(Color.green);
        returnColors.add(Color.blue);

        return returnColors;
    }

    public static ArrayList<Color> getBlack() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(Color.black);

        return returnColors;
    }

    public static ArrayList<Color> getTBtools3() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(0, 114, 189));
        returnColors.add(new Color(217, 83, 25));
        returnColors.add(new Color(237, 177, 32));

        return returnColors;
    }

    public static ArrayList<Color> getClassic5() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(255, 155, 109));
        returnColors.add(new Color(255, 211, 124));
        returnColors.add(new Color(234, 253, 137));
        returnColors.add(new Color(125, 188, 169));
        returnColors.add(new Color(95, 92, 59));

        return returnColors;
    }

    public static ArrayList<Color> accent_8() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(127, 201, 127));
        returnColors.add(new Color(190, 174, 212));
        returnColors.add(new Color(253, 192, 134));
        returnColors.add(new Color(255, 255, 153));
        returnColors.add(new Color(56, 108, 176));
        returnColors.add(new Color(240, 2, 127));
        returnColors.add(new Color(191, 91, 23));
        returnColors.add(new Color(102, 102, 102));

        return returnColors;
    }

    public static ArrayList<Color> set1_9() {

        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(228, 26, 28));
        returnColors.add(new Color(55, 126, 184));
        returnColors.add(new Color(77, 175, 74));
        returnColors.add(new Color(152, 78, 163));
        returnColors.add(new Color(255, 127, 0));
        returnColors.add(new Color(255, 255, 51));
        returnColors.add(new Color(166, 86, 40));
        returnColors.add(new Color(247, 129, 191));
        returnColors.add(new Color(153, 153, 153));
        return returnColors;
    }

    public static ArrayList<Color> selfdefined_26() {
        ArrayList<Color> returnColors;
        returnColors = new ArrayList<>();
        returnColors.add(new Color(114, 179, 61));
        returnColors.add(new Color(252, 204, 0));
        returnColors.add(new Color(240, 92, 128));
        returnColors.add(new Color(0, 130, 124));
        returnColors.add(new Color(235, 5, 31));
        returnColors.add(new Color(147, 143, 170));
        returnColors.add(new Color(176, 216, 130));
        returnColors.add(new Color(251, 161, 23));
        returnColors.add(new Color(94, 72, 134));
        returnColors.add(new Color(252, 184, 135));
        returnColors.add(new Color(129, 137, 114));
        returnColors.add(new Color(205, 85, 48));
        returnColors.add(new Color(86, 188, 140));
        returnColors.add(new Color(241, 141, 165));
        returnColors.add(new Color(8, 103, 199));
        returnColors.add(new Color(194, 0, 8));
        returnColors.add(new Color(88, 5, 1));
        returnColors.add(new Color(105, 126, 35));
        returnColors.add(new Color(2, 17, 60));
        returnColors.add(new Color(170, 117, 63));
        returnColors.add(new Color(10, 173, 240));
        returnColors.add(new Color(32, 56, 240));
        returnColors.add(new Color(32, 95, 16));
        returnColors.add(new Color(227, 88, 80));
        returnColors.add(new Color(3, 116, 181));
        returnColors.add(new Color(227, 56, 177));
        return returnColors;
    }

    /**
     * Samples sampleNum colors along a gradient from startColor through
     * middleColor to endColor.
     */
    public static ArrayList<Color> getColorFromGradient(Color startColor, Color middleColor, Color endColor, int sampleNum) {
        //必须提供三个颜色
        int redMin = startColor.getRed();
        int redMean = middleColor.getRed();
        int renMax = endColor.getRed();

        int greenMin = startColor.getGreen();
        int greenMean = middleColor.getGreen();
        int greenMax = endColor.getGreen();

        int blueMin = startColor.getBlue();
        int blueMean = middleColor.getBlue();
        int blueMax = endColor.getBlue();

        // Sample positions are index * 1000, so with Max = 1000 * (sampleNum - 1) the midpoint 500
        // * (sampleNum - 1) is an exact integer; with a step of 1 the integer halving would
        // truncate for an even sampleNum. A sampleNum of 0 yields an empty list.
        int sampleStep = 1000;
        int Min = 0;
        int Max = sampleStep * (sampleNum - 1);
        int Mean = (Max + Min) / 2;
        // Each channel gets two Scalars: one built from positions Min..Mean with the start and
        // middle values, the other from Mean..Max with the middle and end values.
        Scalar redScalrUp = new Scalar(Min, Mean, redMin, redMean);
        Scalar redScalrDown = new Scalar(Mean, Max, redMean, renMax);
        Scalar greenScalarUp = new Scalar(Min, Mean, greenMin, greenMean);
        Scalar greenScalarDown = new Scalar(Mean, Max, greenMean, greenMax);
        Scalar blueScalarUp = new Scalar(Min, Mean, blueMin, blueMean);
        Scalar blueScalarDown = new Scalar(Mean, Max, blueMean, blueMax);
        ArrayList<Color> returnColorArr = new ArrayList<>();
        for (int index = 0; index < sampleNum; index++) {
            double curDouble = index * sampleStep;
            int curRed = 0;
            int curGreen = 0;
            int curBlue = 0;
            // Samples at or before the midpoint use the first Scalars: with 10 samples Max is 9000
            // and Mean 4500, so indexes 0 to 4 use the first pair and 5 to 9 the second. With 5
            // samples, index 2 lands exactly on Mean and uses the first.
            if (curDouble <= Mean) {
                curRed = (int) redScalrUp.getScale(curDouble);
                curGreen = (int) greenScalarUp.getScale(curDouble);
                curBlue = (int) blueScalarUp.getScale(curDouble);

            } else {
                curRed = (int) redScalrDown.getScale(curDouble);
                curGreen = (int) greenScalarDown.getScale(curDouble);
                curBlue = (int) blueScalarDown.getScale(curDouble);
            }
            Color curColor = new Color(curRed, curGreen, curBlue);
            returnColorArr.add(curColor);
        }

        return returnColorArr;
    }

    /**
     * Returns a whole palette, which may have more colors than asked for: 1 gives black alone; 2
     * or 3, and also zero or negative counts, give three colors; 4 or 5 give five; 6 to 8 give
     * eight; 9 gives nine. Anything larger gets the 26-color list, which still has only 26 colors
     * for bigger requests.
     */
    public static ArrayList<Color> autoSelect(int needColorNum) {
        ArrayList<Color> colorPutater;
        if (needColorNum == 1) {
            colorPutater = getBlack();
        } else if (needColorNum <= 3) {
            colorPutater = getTBtools3();
        } else if (needColorNum <= 5) {
            colorPutater = getClassic5();
        } else if (needColorNum <= 8) {
            colorPutater = accent_8();
        } else if (needColorNum <= 9) {
            colorPutater = set1_9();
        } else {
            colorPutater = selfdefined_26();
        }
        return colorPutater;
    }

    /**
     * A line starting with "#" opens a new style named by the text after its first run of
     * whitespace. Each later line gives characters and then an RGB string, and every character in
     * the first field except commas maps to that color in the current style. A color line needs a
     * header before it, since the current map is null until then, and it needs at least two
     * whitespace-separated fields. Styles keep file order through the LinkedHashMap, and a
     * repeated style name or character replaces the earlier entry.
     */
    public static LinkedHashMap<String, HashMap<Character, Color>> getBioCharColorStyles() throws FileNotFoundException, IOException {
        LinkedHashMap<String, HashMap<Character, Color>> curMapStyles = new LinkedHashMap<>();
        String curName;
        HashMap<Character, Color> curChar2Color = null;
        String tempfile = getJarBinFile.getStripts(ColorPalette.class, "/gartero/OtherTools/BioSequencesColorPalette", "BioSequencesColorPalette", "tab");
        BufferedReader br = new BufferedReader(new FileReader(tempfile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            inLine = inLine.trim();
            if (inLine.startsWith("#")) {
                //new
                curName = inLine.split("\\s+", 2)[1]; //split only once
                curChar2Color = new HashMap<>();
                curMapStyles.put(curName, curChar2Color);
            } else {
                //line new color
                String[] info = inLine.split("\\s+");
                // The RGB field cannot contain spaces, because the line was split on whitespace
                // and only info[1] is parsed.
                Color curColor = ColorPalette.parseRGBString(info[1]);
                for (char curChar : info[0].toCharArray()) {
                    if (curChar == ',') {
                        continue;
                    }
                    curChar2Color.put(curChar, curColor);
                }
            }
        }
        br.close();
        return curMapStyles;
    }

    /**
     * Prints a 10-sample red, green and yellow gradient and the loaded character styles to
     * standard error.
     */
    public static void main(String[] args) throws IOException {
        new ColorPalette();
        ArrayList<Color> colorArr = new ArrayList<>();

        colorArr = ColorPalette.getColorFromGradient(Color.red, Color.green, Color.yellow, 10);
        System.err.println(colorArr);
        System.err.println(getBioCharColorStyles());

    }

}
