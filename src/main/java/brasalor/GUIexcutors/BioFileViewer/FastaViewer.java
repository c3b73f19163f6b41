/*
 * Makes a text pane whose editor kit hands out a FastaEditorView for every element, so all content
 * is drawn by that wrapping, base-marking view instead of the styled views.
 */
package brasalor.GUIexcutors.BioFileViewer;

import javax.swing.JTextPane;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

public class FastaViewer extends JTextPane
{
	@Override
	protected EditorKit createDefaultEditorKit()
	{
		return new StyledEditorKit()
		{

			// Each kit holds one factory, and the factory makes a new view for every element it is
			// asked for.
			private final ViewFactory SINGLE_LINE_FACTORY = new ViewFactory()
				{

					@Override
					public View create(Element elem)
					{
						WrappedPlainView p = new FastaEditorView(elem);
						return p;
					}
				};

			@Override
			public ViewFactory getViewFactory()
			{
				return SINGLE_LINE_FACTORY;
			}
		};
	}
}
