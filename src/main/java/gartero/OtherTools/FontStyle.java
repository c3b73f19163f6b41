/*
 * Holds font settings as public mutable fields, defaulting to plain 18-point arial, and builds the
 * matching AWT Font on request.
 */
package gartero.OtherTools;

import java.awt.Font;

public class FontStyle
{

      public String family;
      public boolean bold;
      public boolean italic;
      public int size;

      public FontStyle()
      {
            this.family = "arial";
            this.bold = false;
            this.italic = false;
            this.size = 18;
      }

      /**
       * Adds 1 for bold and 2 for italic, matching Font.BOLD and Font.ITALIC, so both together
       * give 3, bold italic.
       */
      public Font getFont()
      {
            int style = 0;
            if (this.bold)
            {
                  style += 1;
            }
            if (this.italic)
            {
                  style += 2;
            }
            return new Font(family, style, size);
      }

      @Override
      public String toString()
      {
            return "FontStyle{" + "family=" + family + ", bold=" + bold + ", italic=" + italic + ", size=" + size + '}';
      }

}
