package brasalor.Trial;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {

	public static void main(String[] args) throws UnsupportedFlavorException, IOException {

		// Matches an optional run of commas, whitespace or hyphens followed by digits with at most
		// one '.' and an optional 'e' exponent, so each match is one number of an SVG path with its separator.
		Pattern posPattern = Pattern
				.compile("[,\\s-]*(?:\\d+\\.?\\d*|\\.\\d+)(?:e-?\\d+)?");
		
		Matcher m = posPattern.matcher("M80.78,55.86l-.31 -.1c-1.06 -2.28 -1.83 -5.36 -5.72 -5.75 -4.4 -.45 -8 -.33 -11.75,3.9,1.13,2.13,6.06,5.2,10.32,5.54,4.58.37,5.9 -1,7.08 -3.16l.15.05A4.23,4.23,0,0,1,80.78,55.86Z");
		while(m.find()){
			System.err.println("123:"+m.group());
		}
	}

}
