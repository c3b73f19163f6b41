/*
 * Shows a shared, modal color-picking dialog and keeps the chosen color for the caller to read
 * afterwards. display builds the dialog once, from a preset file of swatch rows plus buttons, two
 * text fields and a large preview panel, then blocks until the dialog is hidden. getSelectedColor
 * then reports the preview panel's background, or null when the null state was chosen. Every way
 * of changing the color goes through setColor, which keeps the preview panel, the nullColor flag
 * and both text fields in step: clicking a swatch, typing in either field, the two picker dialogs,
 * Null and Reset. Closing the window restores the color given to display, while Selected keeps the
 * current one.
 */
package sybeLia.GUItools;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import sybeLia.getJarBinFile;

/**
 * There is one instance per JVM: the constructor is private and getInstance hands out the one made
 * at class load, so the dialog and its state persist across display calls.
 */
public class ColorSelector
{
    /**
     * Created eagerly when the class loads; the dialog inside it is built lazily by the first
     * display call.
     */
    private static ColorSelector colorSelector = new ColorSelector();
    private JDialog colorDialog;
    private JPanel colorPanel;
    /**
     * Large preview panel whose background is the current color and the source of getSelectedColor
     * unless nullColor is set.
     */
    JPanel vizColorPanel = new JPanel();
    /**
     * These fields show the current color as "R,G,B" and "#rrggbb"; pressing Enter in either one
     * parses the text back through setColor.
     */
    JTextField rgbField = new JTextField();
    JTextField hexNumField = new JTextField();

    private ColorSelector()
    {
    }

    /**
     * Builds one horizontal row holding at most eight swatches, in list order, and drops any
     * further colors. count is tested before it is incremented, so the values 0 to 7 pass and the
     * ninth color breaks out.
     */
    private JPanel generateSubPanel(ArrayList<Color> colorArr)
    {
        JPanel linePanel = new JPanel();
        linePanel.setLayout(new GridLayout(1, 8, 3, 3));
        int count = 0;
        for (Color curColor : colorArr)
        {
            if (count++ > 7)
            {
                break;
            }
            linePanel.add(generateColorPanel(curColor));
        }
        return linePanel;
    }
    /**
     * Swatch borders: black at rest, swapped for the orange-over-etched compound border while the
     * pointer is over a swatch.
     */
    Border blackBorder = BorderFactory.createLineBorder(Color.BLACK);
    Border thickBorder = BorderFactory.createLineBorder(Color.ORANGE, 1);
    Border inBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.yellow, Color.DARK_GRAY);
    Border yellowBorder = BorderFactory.createCompoundBorder(thickBorder, inBorder);

    /**
     * Read after display returns: null when Null was the last choice, else the preview panel's
     * background, which before any color was set is the panel's default background.
     */
    public Color getSelectedColor()
    {
        if (nullColor)
        {
            return null;
        }
        return vizColorPanel.getBackground();
    }

    /**
     * Makes one swatch: clicking it makes its background the current color, and hovering swaps its
     * border for the highlight.
     */
    private JPanel generateColorPanel(Color color)
    {
        JPanel curPanel = new JPanel();
        curPanel.setBackground(color);
        curPanel.setBorder(blackBorder);
        curPanel.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
                setColor(((JPanel) e.getSource()).getBackground());
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
                ((JPanel) e.getSource()).setBorder(yellowBorder);
            }

            public void mouseExited(MouseEvent e)
            {
                ((JPanel) e.getSource()).setBorder(blackBorder);
            }
        });
        return curPanel;
    }
    /**
     * True while the current choice is "no color"; only setColor sets or clears it, so it stays in
     * step with the preview panel.
     */
    boolean nullColor = false;
    /**
     * Initial color of the current display call, restored by Reset and by closing the window.
     */
    private Color resetColor;

    /**
     * Single path for changing the current color. Null blanks both fields and raises the flag;
     * otherwise each channel is written in hex padded to two digits, so (5, 200, 17) gives
     * "5,200,17" and "#05c811".
     */
    private void setColor(Color inColor)
    {
        vizColorPanel.setBackground(inColor);
        if (inColor == null)
        {
            nullColor = true;
            rgbField.setText("");
            hexNumField.setText("");
            return;
        }
        nullColor = false;
        int R = inColor.getRed();
        int G = inColor.getGreen();
        int B = inColor.getBlue();
        String r = Integer.toHexString(R);
        if (r.length() == 1)
        {
            r = "0" + r;
        }
        String g = Integer.toHexString(G);
        if (g.length() == 1)
        {
            g = "0" + g;
        }
        String b = Integer.toHexString(B);
        if (b.length() == 1)
        {
            b = "0" + b;
        }

        rgbField.setText(R + "," + G + "," + B);
        hexNumField.setText("#" + r + g + b);
    }

    public static ColorSelector getInstance()
    {
        return colorSelector;
    }

    public void display()
    {
        display(null);
    }

    /**
     * Shows the dialog modally, so this returns only after Selected or the close box hides it. The
     * dialog and its presets are built on the first call only; later calls reuse them and just
     * record the new reset color.
     */
    public void display(final Color initColor)
    {
        resetColor = initColor;
        if (colorDialog == null)
        {
            colorDialog = new JDialog();
            colorDialog.setTitle("Color Selector by Demo User (demo.user@mail.example)");

            // Closing is routed to the listener below so it can first restore the reset color;
            // closing the window therefore acts as cancel.
            colorDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            colorDialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    setColor(resetColor);
                    colorDialog.setVisible(false);
                    colorDialog.dispose();
                }
            });
            colorDialog.setLayout(new GridBagLayout());
            JButton nullColorButton = new JButton(" Null ");
            JButton cancelColorButton = new JButton(" Reset ");
            JButton selectedColorButton = new JButton(" Selected ");
            selectedColorButton.setFont(selectedColorButton.getFont().deriveFont(Font.BOLD, selectedColorButton.getFont().getSize() + 2));
            selectedColorButton.setForeground(Color.RED);
            JButton pickColor = new JButton("Color Picker");
            JButton moreColor = new JButton("More Color");
            nullColorButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setColor(null);
                }
            });

            cancelColorButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setColor(resetColor);
                }
            });

            // Keeps the current color and ends the blocked display call.
            selectedColorButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    colorDialog.setVisible(false);
                    colorDialog.dispose();
                }
            });

            moreColor.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The standard chooser returns null on cancel; the current color is then kept
                    // and a prompt is shown.
                    Color selectColor = JColorChooser.showDialog(colorDialog, "Select a Color", vizColorPanel.getBackground());
                    if (selectColor == null)
                    {
                        JOptionPane.showMessageDialog(colorDialog, "Please Select a Color...");
                    }
                    else
                    {
                        setColor(selectColor);
                    }
                }
            });
            pickColor.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The picker dialog is seeded with the current color, and a null result
                        // leaves the color unchanged. Creating it can throw AWTException, which is
                        // only logged.
                        ColorPixDialogAdvance cpda = new ColorPixDialogAdvance();
                        cpda.showColorPixDialog(vizColorPanel.getBackground());
                        Color selectedColor = cpda.getSelectedColor();
                        if (selectedColor == null)
                        {
                            JOptionPane.showMessageDialog(colorDialog, "Please Pick a Color...");
                        }
                        else
                        {
                            setColor(selectedColor);
                        }
                    }
                    catch (AWTException ex)
                    {
                        Logger.getLogger(ColorSelector.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            // Grid layout: the preview spans columns 0–3 and rows 0–3, and the two fields and
            // three buttons sit below it in rows 4–8. The swatch rows take columns 4–11 over rows
            // 0–7, and the two picker buttons share row 8 beneath them.
            GridBagConstraints gbc = new GridBagConstraints();
            // Kept so the default insets can be restored after the preview and the swatch area use
            // custom ones.
            Insets defaultInsets = gbc.insets;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridheight = 4;
            gbc.gridwidth = 4;
            gbc.fill = GridBagConstraints.BOTH;
            // Pads the preview by three button heights; this is reset to zero for the later cells.
            gbc.ipady =moreColor.getPreferredSize().height*3;
            gbc.insets = new Insets(2, 2, 1, 1);
            colorDialog.add(vizColorPanel, gbc);
            vizColorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

            gbc.insets = defaultInsets;
            gbc.ipady = 0;
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.gridheight = 1;
            gbc.gridwidth = 4;
            rgbField.setHorizontalAlignment(JTextField.CENTER);
            rgbField.setFont(rgbField.getFont().deriveFont(Font.BOLD));
            colorDialog.add(rgbField, gbc);
            rgbField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Allows spaces around the commas, so " 10 , 20,30 " becomes 10, 20 and 30;
                    // the parsed values go straight to the Color constructor.
                    String RGB[] = rgbField.getText().trim().split("\\s*,\\s*");
                    setColor(new Color(Integer.parseInt(RGB[0]), Integer.parseInt(RGB[1]), Integer.parseInt(RGB[2])));
                }
            });

            gbc.gridy = 5;
            hexNumField.setHorizontalAlignment(JTextField.CENTER);
            hexNumField.setFont(hexNumField.getFont().deriveFont(Font.BOLD));
            hexNumField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Expects "#" plus six hex digits, and the first character is skipped whatever
                    // it is; "#1a2b3c" yields 26, 43 and 60.
                    String hexDigits = hexNumField.getText().substring(1);
                    String redHex = hexDigits.substring(0, 2);     // Extract red part
                    String greenHex = hexDigits.substring(2, 4);   // Extract green part
                    String blueHex = hexDigits.substring(4, 6);    // Extract blue part

                    int red = Integer.parseInt(redHex, 16);
                    int green = Integer.parseInt(greenHex, 16);
                    int blue = Integer.parseInt(blueHex, 16);

                    Color color = new Color(red, green, blue);
                    setColor(color);
                }
            });
            colorDialog.add(hexNumField, gbc);
            gbc.gridy = 6;
            colorDialog.add(nullColorButton, gbc);
            gbc.gridy = 7;
            colorDialog.add(cancelColorButton, gbc);
            gbc.gridy = 8;
            colorDialog.add(selectedColorButton, gbc);

            colorPanel = new JPanel();
            colorPanel.setLayout(new GridLayout(8, 1, 3, 3));
            gbc.gridx = 4;
            gbc.gridy = 0;
            gbc.gridheight = 8;
            gbc.gridwidth = 8;
            gbc.insets = new Insets(1, 1, 0, 0);
            colorDialog.add(colorPanel, gbc);

            gbc.insets = defaultInsets;
            gbc.gridx = 4;
            gbc.gridy = 8;
            gbc.gridheight = 1;
            gbc.gridwidth = 4;
            colorDialog.add(pickColor, gbc);
            gbc.gridx = 8;
            gbc.gridy = 8;
            gbc.gridheight = 1;
            gbc.gridwidth = 4;
            colorDialog.add(moreColor, gbc);
            BufferedReader br = null;

            try
            {
                // The preset path comes from getJarBinFile and is read line by line. A line
                // starting with "#" closes the current group; any other line starts with "R,G,B",
                // and text after its first whitespace is ignored.
                String tempfile = getJarBinFile.getStripts(this.getClass(), "/sybeLia/GUItools/ColorSelectorPreset", "ColorSelectorPreset", ".tmp");
                br = new BufferedReader(new FileReader(tempfile));
                String inLine;
                ArrayList<Color> colorArr = new ArrayList<Color>();
                while ((inLine = br.readLine()) != null)
                {
                    if (inLine.startsWith("#"))
                    {
                        // An empty group, such as one before the first header or between two
                        // headers, adds no row.
                        if (colorArr.size() > 0)
                        {
                            colorPanel.add(generateSubPanel(colorArr));
                        }
                        colorArr = new ArrayList<Color>();
                        continue;
                    }
                    String RGB[] = inLine.split("\\s+")[0].split(",");//ignore the label in preset
                    colorArr.add(new Color(Integer.parseInt(RGB[0]), Integer.parseInt(RGB[1]), Integer.parseInt(RGB[2])));
                }
                // The last group has no closing header, so it is flushed here.
                if (colorArr.size() > 0)
                {
                    colorPanel.add(generateSubPanel(colorArr));
                }
                br.close();
            }
            catch (FileNotFoundException ex)
            {
                // A missing preset file or a read error is logged, and the swatch area keeps the
                // rows added before it.
                Logger.getLogger(ColorSelector.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (IOException ex)
            {
                Logger.getLogger(ColorSelector.class.getName()).log(Level.SEVERE, null, ex);
            }
            finally
            {
                try
                {
                    if (br != null)
                    {
                        br.close();
                    }
                }
                catch (IOException ex)
                {
                    Logger.getLogger(ColorSelector.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Applied after building so the swatches and fields exist; a null initColor keeps whatever
        // color the previous call left showing.
        if (initColor != null)
        {
            setColor(initColor);
        }
        colorDialog.pack();
        colorDialog.setLocationByPlatform(true);
        colorDialog.setAlwaysOnTop(true);

        colorDialog.setModal(true);
        // Blocks here until Selected or the close box hides the dialog, because the dialog is
        // modal.
        colorDialog.setVisible(true);
    }

    /**
     * Opens the selector starting from black.
     */
    public static void main(String[] args) throws IOException
    {
        ColorSelector cs = ColorSelector.getInstance();
        cs.display(Color.BLACK);
    }
}
