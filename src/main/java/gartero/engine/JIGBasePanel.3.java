package gartero.engine;
import com.twelvemonkeys.imageio.metadata.Entry;
import com.twelvemonkeys.imageio.metadata.tiff.Rational;
import com.twelvemonkeys.imageio.metadata.tiff.TIFFEntry;
import com.twelvemonkeys.imageio.plugins.tiff.TIFFImageMetadata;
import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Holds a graph made of subpanels and their elements, and exports it to files or the clipboard.
 * The raster exports crop to the bounds of everything drawn plus a 20-pixel margin.
 */
public class JIGBasePanel extends javax.swing.JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener
{

    /**
     * Insertion order is kept, so bounds measurement walks subpanels in the order they were added.
     */
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<Integer, JIGSubPanel>();

    /**
     * When true, raster exports are drawn with antialiasing.
     */
    private boolean Smooth = true;

    public void save2Graph(File outFilePath) throws IOException
    {
        // The extension test is case-sensitive, so "plot.JPG" does not match ".jpg" and falls
        // through to the PNG branch.
        String outFilePathString = outFilePath.getAbsolutePath();
        if (outFilePathString.endsWith(".pdf"))
        {
            save2PDF(outFilePath);
        }
        else if (outFilePathString.endsWith(".jpg"))
        {
            // A ".jpg" path is written at 300 dpi, not by the screen-resolution save2JPEG.
            save2AdvancedJPEG(outFilePath, 300);
        }
        else if (outFilePathString.endsWith(".png"))
        {
            save2PNG(outFilePath);
        }
        else if (outFilePathString.endsWith(".tiff"))
        {
            try
            {
                save2Tiff(outFilePath, 300);
            }
            catch (Exception ex)
            {
                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else if (outFilePathString.endsWith(".svg"))
        {
            save2SVG(outFilePath);
        }
        else
        {
            // Unknown or missing extensions are written as PNG with ".png" appended. For example,
            // "plot.gif" becomes "plot.gif.png".
            save2PNG(new File(outFilePath.getAbsolutePath() + ".png"));
        }
    }

    /**
     * Renders at screen resolution. qualityPercent must be 0..100.
     */
    public void save2JPEG(File outFilePath, int qualityPercent) throws IOException
    {
        exportingGraph = true;
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;

        OutputStream stream = new FileOutputStream(outFilePath);
        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Shift the drawing so the box's top-left corner lands at the image origin. The image then
        // holds only the padded content area.
        g2d.translate(-minX, -minY);
        paint(g2d);
        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        if (qualityPercent < 0 || qualityPercent > 100)
        {
            throw new IllegalArgumentException("Quality out of bounds!");
        }
        // Map 0..100 onto the writer's 0..1 scale. For example, 85 becomes 0.85f.
        float quality = qualityPercent / 100f;

        ImageWriter writer = null;
        Iterator iter = ImageIO.getImageWritersByFormatName("jpg");/*Get the image writer*/

        if (iter.hasNext())
        {
            writer = (ImageWriter) iter.next();
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
        writer.setOutput(ios);
        ImageWriteParam iwparam = new JPEGImageWriteParam(java.util.Locale.getDefault());
        iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwparam.setCompressionQuality(quality);
        writer.write(null, new IIOImage(image, null, null), iwparam);
        ios.flush();
        writer.dispose();
        ios.close();
        stream.close();/*Finish image compression and stream writting*/
        exportingGraph = false;
    }
    /**
     * Set to true for the length of an export and reset after the file is written.
     */
    private boolean exportingGraph = false;

    /**
     * Renders at the given dpi, with the density stored in the JFIF header and compression quality
     * fixed at 1.0.
     */
    public void save2AdvancedJPEG(File outFilePath, final int dpi) throws IOException
    {
        /*Get Image*/
        exportingGraph = true;
        // Scale from the 96 px/inch screen to the requested density. For example, 300 dpi gives
        // 3.125, so a 400x300 graph is drawn at 1250x937.5 before padding.
        final double fold = dpi / 96d;

        // The graph is scaled before its bounds are measured, so the crop box covers the enlarged
        // drawing. The matching scaleGraphics(1 / fold) further down returns the panel to screen
        // size.
        scaleGraphics(fold, true);

        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        // A TYPE_INT_RGB image stores one int per pixel in a single int array, so the pixel count
        // must fit in an int. This check runs before the output file is opened, so an oversized
        // graph leaves no file behind.
        if (fixedWidth * fixedHeight > Integer.MAX_VALUE)
        {
            throw new IOException("Can't save JPG - Graph size too large (>" + Integer.MAX_VALUE + "):" + (fixedWidth * fixedHeight));
        }
        OutputStream stream = new FileOutputStream(outFilePath);
        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g2d.translate(-minX, -minY);
        paint(g2d);

        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        ImageWriter writer = ImageIO.getImageWritersBySuffix("jpg").next();
        final ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
        writer.setOutput(ios);
        IIOMetadata imageMetaData = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);

        final String formatName = "javax_imageio_jpeg_image_1.0";
        org.w3c.dom.Element tree = (org.w3c.dom.Element) imageMetaData.getAsTree(formatName);
        org.w3c.dom.Element jfif = (org.w3c.dom.Element) tree.getElementsByTagName("app0JFIF").item(0);

        jfif.setAttribute("Xdensity", Integer.toString(dpi));
        jfif.setAttribute("Ydensity", Integer.toString(dpi));
        // In JFIF a density unit of 1 means dots per inch, so Xdensity and Ydensity are read as
        // dpi.
        jfif.setAttribute("resUnits", "1");
        imageMetaData.setFromTree(formatName, tree);
        JPEGImageWriteParam jpegParams = (JPEGImageWriteParam) writer.getDefaultWriteParam();
        jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        jpegParams.setCompressionQuality((float) 1);

        writer.write(imageMetaData, new IIOImage(image, null, imageMetaData), jpegParams);
        ios.close();
        writer.dispose();
        stream.close();/*Finish image compression and stream writting*/
        // Dividing by the same factor restores the on-screen scale before the repaint.
        scaleGraphics(1 / fold, true);
        repaint();
        exportingGraph = false;
    }

    public static String encodeImageToBase64(File imageFile) throws Exception {
        // Load the image
        BufferedImage bufferedImage = ImageIO.read(imageFile);

        // Convert the image to a byte array output stream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image is re-encoded as JPEG whatever its source format. ImageIO.read returns null
        // when no reader recognizes the file.
        ImageIO.write(bufferedImage, "jpg", byteArrayOutputStream);

        // Encode the byte array to a Base64-encoded string
        String base64Image = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());

        return base64Image;
    }

    /**
     * Renders at the given dpi and writes an LZW-compressed TIFF.
     */
    public void save2Tiff(File outTiffLzw, final int dpi) throws Exception
    {

        exportingGraph = true;
        // Same screen-to-print factor as the JPEG export: 300 dpi gives 3.125.
        final double fold = dpi / 96d;

        scaleGraphics(fold, true);
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        System.err.println("Tiff width:" + fixedWidth);
        System.err.println("Tiff height:" + fixedHeight);

        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        g2d.translate(-minX, -minY);
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }

        paint(g2d);
        g2d.dispose(); /*Draw the graph to the BufferedImage*/

        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();

        ImageOutputStream ios = ImageIO.createImageOutputStream(outTiffLzw);
        writer.setOutput(ios);
        ImageWriteParam param = writer.getDefaultWriteParam();
        // ImageWriteParam accepts setCompressionType only in MODE_EXPLICIT; in any other mode it
        // throws IllegalStateException.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("LZW");

        // X and Y resolution tags
        List<Entry> entries = new ArrayList<Entry>();
        // TIFF tags 282 and 283 are XResolution and YResolution. Rational(300L) stands for 300/1.
        entries.add(new TIFFEntry(282, new Rational(300L)));
        entries.add(new TIFFEntry(283, new Rational(300L)));
        IIOMetadata tiffImageMetadata = new TIFFImageMetadata(entries);

        writer.write(null, new IIOImage(image, null, tiffImageMetadata), param);
        // Undo the export scale before repainting.
        scaleGraphics(1 / fold, true);
        repaint();
        exportingGraph = false;
        writer.dispose();
        ios.close();
    }

    /**
     * Renders at screen resolution with no scaling.
     */
    public void save2PNG(File outImagePath) throws IOException
    {
        /*Get Image*/
        exportingGraph = true;
        double[] bestDimension = getBestGraphDimension();
        double minX = bestDimension[0];
        double minY = bestDimension[1];
        double maxX = bestDimension[2];
        double maxY = bestDimension[3];

        double fixedWidth = maxX - minX;
        double fixedHeight = maxY - minY;
        System.err.println("PNG width:" + fixedWidth);
        System.err.println("PNG height:" + fixedHeight);

        BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        g2d.setBackground(new java.awt.Color(255, 255, 255));
        g2d.setPaint(new java.awt.Color(0, 0, 0));
        g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
        g2d.translate(-minX, -minY);
        if (Smooth)
        {
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                 java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }

        paint(g2d);
        g2d.dispose();  /*Draw the graph to the BufferedImage*/

        ImageIO.write(image, "png", outImagePath);
        exportingGraph = false;
    }

    /**
     * Returns {minX, minY, maxX, maxY} covering every subpanel and element, each side widened by
     * 20.
     */
    private double[] getBestGraphDimension()
    {

        // Painting into a scratch image the size of the panel gives getShape a Graphics2D to
        // measure with. The image itself is thrown away. A panel with zero width or height makes
        // this constructor throw.
        BufferedImage image = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        paint(g2d);
        // The box starts inverted (min at the panel size, max at 0), and each shape's bounds widen
        // it. With no subpanels it stays inverted: an 800x600 panel gives {780, 580, 20, 20}.
        double minX = this.getWidth();
        double maxX = 0;
        double minY = this.getHeight();
        double maxY = 0;
        for (JIGSubPanel curSubPanel : subPanelMap.values())
        {
            Shape curShape = getShape(curSubPanel, g2d);
            Rectangle2D curRect = curShape.getBounds();

            if (minY > curRect.getMinY())
            {
                minY = curRect.getMinY();
            }
            if (minX > curRect.getMinX())
            {
                minX = curRect.getMinX();
            }
            if (maxX < curRect.getMaxX())
            {
                maxX = curRect.getMaxX();
            }
            if (maxY < curRect.getMaxY())
            {
                maxY = curRect.getMaxY();
            }

            for (JIGElement curEle : curSubPanel.getElementList())
            {
                Shape curShape1 = getShape(curEle, g2d);
                Rectangle2D curRect1 = curShape1.getBounds();

                if (minY > curRect1.getMinY())
                {
                    minY = curRect1.getMinY();
                }
                if (minX > curRect1.getMinX())
                {
                    minX = curRect1.getMinX();
                }
                if (maxX < curRect1.getMaxX())
                {
                    maxX = curRect1.getMaxX();
                }
                 if (maxY < curRect1.getMaxY())
                {
                    maxY = curRect1.getMaxY();
                }
            }
        }
        g2d.dispose();
        // A content box of 100..500 becomes 80..520, so the image is 440 pixels wide.
        return new double[]{minX - 20, minY - 20, maxX + 20, maxY + 20};//The 20s serve as slight paddings
    }

    /**
     * Returns the bottom-right corner {maxX, maxY} of the shape's integer bounds.
     */
    private double[] calcMaxXY(Shape inShape)
    {
        Rectangle2D curRect = inShape.getBounds();
        return new double[]
        {
            curRect.getMaxX(),
            curRect.getMaxY()
        };
    }

    public void setClipboardImage()
    {

        Transferable trans = new Transferable()
        {

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
            {
                // The image is rendered only when a paste asks for it, so it shows the graph as it
                // is at paste time, not when it was copied.
                if (isDataFlavorSupported(flavor))
                {
                    double[] bestDimension = getBestGraphDimension();
                    double minX = bestDimension[0];
                    double minY = bestDimension[1];
                    double maxX = bestDimension[2];
                    double maxY = bestDimension[3];

                    double fixedWidth = maxX - minX;
                    double fixedHeight = maxY - minY;
                    BufferedImage image = new BufferedImage((int) fixedWidth, (int) fixedHeight, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = image.createGraphics();

                    g2d.setBackground(new java.awt.Color(255, 255, 255));
                    g2d.setPaint(new java.awt.Color(0, 0, 0));
                    g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
                    if (Smooth)
                    {
                        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                                             java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    paint(g2d);
                    g2d.dispose();
                    return image;
                }
                throw new UnsupportedFlavorException(flavor);
            }

            @Override
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[]
                {
                    DataFlavor.imageFlavor
                };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                // Only imageFlavor is offered; any other flavor reaches the
                // UnsupportedFlavorException below.
                return DataFlavor.imageFlavor.equals(flavor);
            }
        };
        this.getToolkit().getSystemClipboard().setContents(trans, null);
    }

    public JDialog getSaveDialogImage()
    {
        JDialog saveImgageDialog = new JDialog();
        saveImgageDialog.setTitle("Save Current Image");
        saveImgageDialog.setLayout(new BorderLayout());
        JLabel label = new JLabel("Choose Image Format:");
        JPanel OptionPanel = new JPanel();
        // Components fill the 5x2 grid row by row, so each format checkbox sits beside the next
        // item added. For example, the TIFF box shares a row with its "(Publishable)" label.
        OptionPanel.setLayout(new GridLayout(5, 2));
        JCheckBox isPNG = new JCheckBox(".png");
        JCheckBox isJPG = new JCheckBox(".jpg");
        JCheckBox isSVG = new JCheckBox(".svg");
        JCheckBox isPDF = new JCheckBox(".pdf");
        JLabel dpi300Lzw = new JLabel("(Publishable)");
        JCheckBox isTiff = new JCheckBox(".tiff");
        JCheckBox isJPG300 = new JCheckBox(".jpg");
        JLabel dpi300 = new JLabel("(300dpi)");
        JCheckBox isJPG600 = new JCheckBox(".jpg");
        JLabel dpi600 = new JLabel("(600dpi)");
        OptionPanel.add(isPNG);
        OptionPanel.add(isJPG);
        OptionPanel.add(isSVG);
        OptionPanel.add(isPDF);
        OptionPanel.add(isTiff);
        OptionPanel.add(dpi300Lzw);
        OptionPanel.add(isJPG300);
        OptionPanel.add(dpi300);
        OptionPanel.add(isJPG600);
        OptionPanel.add(dpi600);

        JPanel ButtonPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        JButton cancelButton = new JButton("Cancel");
        ButtonPanel.add(saveButton);
        ButtonPanel.add(cancelButton);

        saveImgageDialog.add(label, BorderLayout.NORTH);
        saveImgageDialog.add(OptionPanel, BorderLayout.CENTER);
        saveImgageDialog.add(ButtonPanel, BorderLayout.SOUTH);

        saveImgageDialog.setLocationByPlatform(true);
        saveImgageDialog.pack();

        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveImgageDialog.setVisible(false);
                saveImgageDialog.dispose();
            }
        });

        saveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser jfc = new JFileChooser();
                if (jfc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null)
                {
                    return;
                }
                // Each checked format appends its own suffix to the chosen path. For example,
                // "plot" gives "plot.svg" and "plot.600dpi.jpg", and a chosen "plot.png" gives
                // "plot.png.png".
                String outFilePath = jfc.getSelectedFile().getAbsolutePath();
                try
                {
                    // Formats are written one after another in this order. An exception stops the
                    // rest, leaves the dialog open and only logs the error.
                    if (isSVG.isSelected())
                    {
                        save2SVG(new File(outFilePath + ".svg"));
                    }

                    if (isPDF.isSelected())
                    {
                        save2PDF(new File(outFilePath + ".pdf"));
                    }
                    if (isJPG.isSelected())
                    {
                        // The plain .jpg option uses screen resolution at full quality and writes
                        // no density metadata.
                        save2JPEG(new File(outFilePath + ".jpg"), 100);
                    }
                    if (isPNG.isSelected())
                    {
                        save2PNG(new File(outFilePath + ".png"));
                    }
                    if (isTiff.isSelected())
                    {
                        save2Tiff(new File(outFilePath + ".tiff"), 300);
                    }
                    if (isJPG300.isSelected())
                    {
                        save2AdvancedJPEG(new File(outFilePath + ".300dpi.jpg"), 300);
                    }
                    if (isJPG600.isSelected())
                    {
                        save2AdvancedJPEG(new File(outFilePath + ".600dpi.jpg"), 600);
                    }
                    // With no box checked nothing is written, yet the dialog still closes and
                    // reports success.
                    saveImgageDialog.setVisible(false);
                    saveImgageDialog.dispose();
                    JOptionPane.showMessageDialog(JIGBasePanel.this, "Save Image Finished.");
                }
                catch (IOException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                catch (Exception ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return saveImgageDialog;
    }

    public JButton getSaveGraphButton()
    {
        JButton saveCurrentSVGButton = new JButton("Save Graph");
        saveCurrentSVGButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Each click builds a new dialog, so checkbox choices do not carry over between
                // saves.
                JDialog saveDialog = getSaveDialogImage();
                saveDialog.setVisible(true);
            }
        });
        return saveCurrentSVGButton;
    }

    public JButton getUndoButton()
    {
        JButton undoButton = new JButton("Undo");
        undoButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    undo();
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return undoButton;
    }

    public JButton getRedoButton()
    {
        JButton undoButton = new JButton("Redo");
        undoButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    redo();
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        return undoButton;
    }

    public Shape getShape(JIGElement curEle)
    {
        // Component.getGraphics returns null while the panel is not displayable, so this overload
        // needs a shown panel.
        return getShape(curEle, (Graphics2D) this.getGraphics(), true, true);
    }

    public Shape getShape(JIGElement curEle, Graphics2D g2d)
    {
        return getShape(curEle, g2d, true, true);
    }

    boolean defaultFontWarning = false;
}
