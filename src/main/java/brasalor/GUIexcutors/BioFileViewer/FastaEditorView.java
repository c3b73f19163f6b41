/*
 * Draws plain, wrapping text one character at a time, marking nucleotide letters with a thin
 * coloured bar while leaving FASTA header lines unmarked. Selected text goes through the same
 * drawing as unselected text, so the view itself adds no selection colouring. The header field
 * carries state between calls: a '>' sets it and a line break clears it. Characters that follow on
 * later drawn lines are treated as header until a line break is seen.
 */
package brasalor.GUIexcutors.BioFileViewer;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

class FastaEditorView extends WrappedPlainView
{
	
	public FastaEditorView( Element elmnt)
	{
		super(elmnt);
	}
	
	public View create(Element element)
	{
		return new FastaEditorView(element);
	}

	@Override
	protected int drawSelectedText(Graphics g, int x, int y, int startOffset, int endOffset) throws BadLocationException
	{
		// Selection is rendered exactly like normal text, with the same bars and black glyphs.
		return drawUnselectedText(g, x, y, startOffset, endOffset);
	}
	
	@Override
	protected int drawUnselectedText(Graphics g, int x, int y, int startOffset, int endOffset) throws BadLocationException
	{
		int docLength = getDocument().getLength();
		// The end offset is clamped to the document length. For example, with start 10, end 50 and
		// a document length of 40, the code draws 30 characters.
		int length = (endOffset < docLength) ? endOffset : docLength ;
		length = length - startOffset;
		
		return drawSegment(g, x, y, startOffset, length);
		
	}
	boolean header = false;
	private int drawSegment(Graphics g, int x, int y, int startOffset, int length) throws BadLocationException
	{
		String curText = getDocument().getText(startOffset, length);
		Segment curSeq;
		int curStart = x;
		for (int wordIndex = 0; wordIndex < curText.length(); wordIndex++)
		{
			char currentChar = curText.charAt(wordIndex);
			// Each character becomes a one-character Segment so the colour can change per
			// character. drawTabbedText returns the x position after that character, which then
			// advances curStart.
			curSeq = new Segment(curText.toCharArray(), wordIndex, 1);
			if (currentChar == '>')
			{
				header=true;
				g.setColor(Color.BLACK);
				curStart = Utilities.drawTabbedText(curSeq, curStart, y, g, this, 0);
			}
			else if ((currentChar == '\r') || ( currentChar == '\n' ))
			{
				// A carriage return or newline ends a header, so sequence colouring resumes on the
				// next line.
				header = false;
				g.setColor(Color.BLACK);
				curStart = Utilities.drawTabbedText(curSeq, curStart, y, g, this, 0);
			}
			else if (header != true)
			{
				// A/a is green, T/t and U/u are red, C/c is blue, G/g is orange, and any other
				// sequence character gets a black bar.
				if (currentChar == 'A' || currentChar == 'a' )
				{
					g.setColor(new Color(16, 209, 0));
				} else if (currentChar == 'T' || currentChar == 't' || currentChar == 'U'|| currentChar == 'u')
				{
					g.setColor(new Color(251, 10, 13));
				} else if (currentChar == 'C' || currentChar == 'c' )
				{
					g.setColor(new Color(9, 105, 162));
				} else if (currentChar == 'G' || currentChar == 'g' )
				{
					g.setColor(new Color(255, 140, 0));
				} else
				{
					g.setColor(Color.BLACK);
				}
				// The bar is as wide as a 'W' and one tenth of the font height tall. Because it is
				// drawn from the baseline y downward, it sits under the letter.
				g.fillRect(curStart, y, g.getFontMetrics().charWidth('W'), g.getFontMetrics().getHeight()/10);
				// The colour is reset so the letter itself is always drawn in black over the bar.
				g.setColor(Color.BLACK);
				curStart = Utilities.drawTabbedText(curSeq, curStart, y, g, this, 0);
			}
			else
			{
				g.setColor(Color.BLACK);
				curStart = Utilities.drawTabbedText(curSeq, curStart, y, g, this, 0);
			}
		}
		// The returned x is the end of the drawn run, which the wrapped view uses to continue the
		// line.
		return curStart;

	}
	
}
