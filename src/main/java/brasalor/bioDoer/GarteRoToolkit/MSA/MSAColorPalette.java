/*
 * Each call builds a new character-to-colour map in which only 'A' is mapped, to red.
 */
package brasalor.bioDoer.GarteRoToolkit.MSA;

import java.awt.Color;
import java.util.HashMap;

public class MSAColorPalette {
    public static HashMap<Character,Color> clustal(){
        HashMap<Character, Color> curMap = new HashMap<>();
        curMap.put('A', Color.red);
        return curMap;
    }
}
