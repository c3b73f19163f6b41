/*
 * Reads one image, registering a TGA reader first, and collects its distinct RGB colors in
 * first-seen order. It writes those colors to a tab-separated table. It then builds a legend panel
 * with one filled swatch and one "R,G,B" label per color. The legend is saved to the image file
 * when one is set; otherwise it is shown in a window. The three files must be set before process
 * runs, and the table file is always written.
 */
package brasalor.bioDoer.SimpleEfpBrowser;

import com.twelvemonkeys.imageio.plugins.tga.TGAImageReaderSpi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class parseColorCode {
  private File inFile;
  private File outImageFile;
  private File outTabFile;

  public File getInFile() {
    return inFile;
  }

  public void setInFile(File inFile) {
    this.inFile = inFile;
  }

  public File getOutImageFile() {
    return outImageFile;
  }

  public void setOutImageFile(File outImageFile) {
    this.outImageFile = outImageFile;
  }

  public File getOutTabFile() {
    return outTabFile;
  }

  public void setOutTabFile(File outTabFile) {
    this.outTabFile = outTabFile;
  }

  public void process() throws IOException {
    IIORegistry registry=IIORegistry.getDefaultInstance();
//注册TGA图片读取工具
    registry.registerServiceProvider(new TGAImageReaderSpi());
    // inFile must be in a format some registered reader accepts; ImageIO.read returns null for any
    // other format.
    BufferedImage curbi = ImageIO.read(inFile);
    // The LinkedHashSet drops repeated colors by Color equality and keeps insertion order. With x
    // in the outer loop, the order is first appearance scanning each column top to bottom, left to
    // right.
    LinkedHashSet<Color> colorSet = new LinkedHashSet<>();
    int imageWidth = curbi.getWidth();
    int imageHeight = curbi.getHeight();
    for(int curX = 0; curX < imageWidth; ++curX) {
      for(int curY = 0; curY < imageHeight; ++curY) {
        // getRGB gives packed ARGB, but Color(int) keeps only the low 24 bits as opaque RGB, so
        // pixels that differ only in alpha count as one color.
        Color curColor = new Color(curbi.getRGB(curX, curY));
        colorSet.add(curColor);
      }
    }

    BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
    // Each row leaves the Sample column empty and puts the color in the second column, for example
    // a pure red pixel gives the row "\t255,0,0".
    bw.write("#Sample\tColorCode");
    bw.newLine();

    for (Color curColor : colorSet) {
      bw.write("\t");
      bw.write(curColor.getRed() + "," + curColor.getGreen() + "," + curColor.getBlue());
      bw.newLine();
    }

    bw.close();
    JIGSubPanel curSubPanel = new JIGSubPanel();
    int curWidth = 100;
    // Each color takes 45 units of height. For example, 3 colors give curHeight 135, so the
    // sub-panel spans (50,50) to (250,185).
    int curHeight = 45 * colorSet.size();
    curSubPanel.setPoints(new Point2D[]{new Point2D.Double(50.0, 50.0), new Point2D.Double(50 + curWidth + 100, 50 + curHeight)});
    int startX = 50;
    int startY = 50;

    for (Color curColor : colorSet) {
      JIGElement curRect = new JIGElement();
      curRect.setElementType(JIGConstants.ElementType.Rectangle);
      curRect.setFillColor(curColor);
      curRect.setDrawColor(Color.BLACK);
      // The swatch is 60 wide and 45 tall; startY advances by exactly 45, so the swatches stack
      // with no gap between them.
      curRect.setPoints(new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(startX + 60, startY + 45)});
      curSubPanel.addElement(curRect);
      JIGElement curText = new JIGElement();
      curText.setElementType(JIGConstants.ElementType.Text);
      curText.setText(curColor.getRed() + "," + curColor.getGreen() + "," + curColor.getBlue());
      curText.setDrawColor(Color.BLACK);
      // The label starts 5 units right of the swatch's right edge, at the swatch's vertical middle
      // (startY + 22.5).
      curText.setPoints(new Point2D[]{new Point2D.Double(startX + 60 + 5, startY + 22.5)});
      curText.setRelativePosArr(new Float[]{0.0F, 0.5F});
      curSubPanel.addElement(curText);
      startY += 45;
    }

    // The base panel is curWidth+100 by curHeight+100, for example 200 by 235 for three colors.
    JIGBasePanel jg = new JIGBasePanel(curWidth + 100, curHeight + 100);
    jg.addSubPanel(curSubPanel);
    // A null outImageFile selects the interactive path: a scrollable window with the panel's save
    // button below it.
    if (outImageFile != null) {
      jg.save2Graph(outImageFile);
    } else {
      JScrollPane jsp = new JScrollPane(jg);
      JFrame curJf = new JFrame();
      // Closing the window ends the program.
      curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      curJf.setLayout(new BorderLayout());
      curJf.add(jsp, "Center");
      curJf.add(jg.getSaveGraphButton(), "South");
      curJf.pack();
      curJf.setVisible(true);
    }

  }

  public static void main(String[] args) throws IOException {
    // All three paths are fixed here, and an output image is set, so this entry point always saves
    // the legend rather than opening a window.
    File inFile = new File("C:\\Users\\analyst\\Desktop\\菠萝果实转录组文章撰写\\Figures and Tables\\Pineapple_efp_image.tga");
    File outImage = new File("C:\\Users\\analyst\\Desktop\\菠萝果实转录组文章撰写\\Figures and Tables\\Pineapple_efp_image.colorCode.png");
    File outTab = new File("C:\\Users\\analyst\\Desktop\\菠萝果实转录组文章撰写\\Figures and Tables\\Pineapple_efp_image.colorCode.tab.xls");
    parseColorCode pcc = new parseColorCode();
    pcc.setInFile(inFile);
    pcc.setOutTabFile(outTab);
    pcc.setOutImageFile(outImage);
    pcc.process();
  }
}
