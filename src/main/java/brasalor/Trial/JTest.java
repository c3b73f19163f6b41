/*
 * Ad hoc experiments: testSeqBits prints a sequence string and an XOR of two bytes, testOpt lists
 * the JVM system properties, and testJFrame opens a window with a text field and a button. Main
 * runs only the window experiment.
 */
package brasalor.Trial;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class JTest {
	
	public void testSeqBits(){
		String seq1 = "ATCGN";
		String seq2 = "ATCGN";
		
		byte FourMer = (byte) 0b01111111;
		byte FourMer2 = (byte) 0b10000000;
		System.err.println(seq2);
		System.err.println(seq2);
		// Both bytes widen to int before the XOR, so 127 ^ -128 is 0x0000007F ^ 0xFFFFFF80 and
		// this prints -1.
		System.err.println(FourMer ^ FourMer2);
		
	}
	
	public void testOpt(){
		System.getProperties().list(System.out);
	}
	
	public void testJFrame(){
		JFrame jf = new JFrame();
		jf.setLayout(new FlowLayout());
		jf.setSize(new Dimension(800, 600));
		
		final JTextField jtf = new JTextField();
		// The field starts as a backslash followed by t, which Pattern reads as the tab escape;
		// the button prints that text and then the compiled pattern's source, which is the same
		// text.
		jtf.setText("\\t");
		
		JButton jb  = new JButton("Get");
				
		jb.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent ae) {
				System.err.println(jtf.getText());
				System.err.println(Pattern.compile(jtf.getText()).toString());
				System.err.println("\t+Hello");
			}
			
		});
		Pattern.compile("\t");
		jf.add(jtf);
		jf.add(jb);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setVisible(true);
		
	}

	public static void main(String[] args) throws IOException {
		JTest jt = new JTest();
		jt.testJFrame();
	}
}
