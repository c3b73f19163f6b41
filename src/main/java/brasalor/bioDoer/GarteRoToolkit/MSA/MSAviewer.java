/*
 * Draws a multiple sequence alignment as coloured character cells in blocks of charPerLine
 * columns, with a sequence logo above each block. processed() converts non-FASTA input to a
 * temporary FASTA, loads the sequences into id2Seq while checking that all have one length, then
 * fills one alignment panel in column and row units. For each block it also builds a logo panel
 * placed in pixels over the rows reserved for it. The returned list holds the logo panels first
 * and the alignment panel last, and main relies on that order to size its window. Settings must be
 * changed before processed() runs; id2Seq is added to, not cleared, on each call.
 */
package brasalor.bioDoer.GarteRoToolkit.MSA;

import brasalor.bioDoer.seqLogo.makeSeqLogo;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.GuessMolecularType;
import brasalor.bioIO.SeqFormatConvert.seqFactory.SeqConverter;
import brasalor.bioIO.SeqFormatConvert.seqFactory.seqDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class MSAviewer {
    private File inMSAtextFile;

    public LinkedHashMap<String, String> getId2Seq() {
        return id2Seq;
    }

    public void setId2Seq(LinkedHashMap<String, String> id2Seq) {
        this.id2Seq = id2Seq;
    }

    public float getCharXrelativePos() {
        return charXrelativePos;
    }

    public void setCharXrelativePos(float charXrelativePos) {
        this.charXrelativePos = charXrelativePos;
    }

    public Font getCharFont() {
        return charFont;
    }

    public void setCharFont(Font charFont) {
        this.charFont = charFont;
    }

    public float getCharXintervalRatio() {
        return charXintervalRatio;
    }

    public void setCharXintervalRatio(float charXintervalRatio) {
        this.charXintervalRatio = charXintervalRatio;
    }

    public float getCharYintervalRatiop() {
        return charYintervalRatiop;
    }

    public void setCharYintervalRatiop(float charYintervalRatiop) {
        this.charYintervalRatiop = charYintervalRatiop;
    }

    public int getCharPerLine() {
        return charPerLine;
    }

    public void setCharPerLine(int charPerLine) {
        this.charPerLine = charPerLine;
    }

    public Color getBaseBoxColor() {
        return baseBoxColor;
    }

    public void setBaseBoxColor(Color baseBoxColor) {
        this.baseBoxColor = baseBoxColor;
    }

    public boolean isFillBase() {
        return fillBase;
    }

    public void setFillBase(boolean fillBase) {
        this.fillBase = fillBase;
    }

    public boolean isColorBase() {
        return colorBase;
    }

    public void setColorBase(boolean colorBase) {
        this.colorBase = colorBase;
    }
    /**
     * T and U share one colour; characters missing from the map, such as '-', 'N' or lowercase
     * letters, get null when looked up.
     */
    public HashMap<Character, Color> nucBaseColorPaltte(){
        HashMap<Character, Color>curColorMap = new HashMap<>();

        curColorMap.put('C',new Color(9,105,162));

        curColorMap.put('T',new Color(251,10,13));
        curColorMap.put('U',new Color(251,10,13));
        curColorMap.put('A',new Color(16,209,0));

        curColorMap.put('G',  new Color(255,140, 0));

        return curColorMap;
    }

    /**
     * The twenty standard amino acids cycle through the same four colours in groups of four.
     */
    public HashMap<Character, Color> aminoBaseColorPaltte(){
        HashMap<Character, Color>curColorMap = new HashMap<>();
        curColorMap.put('A',new Color(9,105,162));
        curColorMap.put('R',new Color(251,10,13));
        curColorMap.put('D',new Color(16,209,0));
        curColorMap.put('C',  new Color(255,140, 0));

        curColorMap.put('Q', new Color(9,105,162));
        curColorMap.put('E',new Color(251,10,13));
        curColorMap.put('H',new Color(16,209,0));
        curColorMap.put('I', new Color(255,140, 0));

        curColorMap.put('G',new Color(9,105,162));
        curColorMap.put('N',new Color(251,10,13));
        curColorMap.put('L',new Color(16,209,0));
        curColorMap.put('K',  new Color(255,140, 0));

        curColorMap.put('M', new Color(9,105,162));
        curColorMap.put('F', new Color(251,10,13));
        curColorMap.put('P',  new Color(16,209,0));
        curColorMap.put('S', new Color(255,140, 0));

        curColorMap.put('T',new Color(9,105,162));
        curColorMap.put('W',new Color(251,10,13));
        curColorMap.put('Y',new Color(16,209,0));
        curColorMap.put('V',  new Color( 255,140, 0));


        return  curColorMap;

    }

    public File getInMSAtextFile() {
        return inMSAtextFile;
    }

    public void setInMSAtextFile(File inMSAtextFile) {
        this.inMSAtextFile = inMSAtextFile;
    }

    public boolean isShowSeqId() {
        return showSeqId;
    }

    public void setShowSeqId(boolean showSeqId) {
        this.showSeqId = showSeqId;
    }

    public boolean isAutoDectInFormat() {
        return autoDectInFormat;
    }

    public void setAutoDectInFormat(boolean autoDectInFormat) {
        this.autoDectInFormat = autoDectInFormat;
    }

    /**
     * Insertion order sets the row order; a repeated id replaces the earlier sequence but keeps
     * its first position.
     */
    private LinkedHashMap<String ,String> id2Seq = new LinkedHashMap<>();
    /**
     * Horizontal relative offset given to every non-gap character; gaps use a fixed offset
     * instead.
     */
    private float charXrelativePos = -0.45f;
    private Font charFont = new Font(Font.DIALOG,Font.BOLD, 12);
    private float charXintervalRatio = 0.85f;
    /**
     * Scales the height of each row in the panel-height formula.
     */
    private float charYintervalRatiop = 0.95f;
    /**
     * Columns per block; it also fixes the panel width at charPerLine times the font width.
     */
    private int charPerLine = 80;
    /**
     * When non-null, every cell gets an outline of this colour, even if fillBase is false.
     */
    private Color baseBoxColor = null;
    private boolean fillBase = true;
    private boolean colorBase = false;
    private boolean showSeqId = true;
    private boolean autoDectInFormat = true;
    public MSAviewer(){

    }

    public ArrayList<JIGSubPanel> processed() throws IOException,Exception{
        JIGUtils ju = new JIGUtils();
        // Element 0 is the character width and element 1 the height; only the width is used below.
        double[] curFontDimension = ju.calcuFontDimension(charFont);
        double fontHeight = curFontDimension[1];
        double fontWidth = curFontDimension[0];
        ArrayList<JIGSubPanel> subPanelArr = new ArrayList<>();
        FastaReader fr;
        if(autoDectInFormat){
            // Any detected format other than FASTA is converted to FASTA in a temporary file that
            // is deleted when the JVM exits.
            if(seqDefinition.predictSeqType(inMSAtextFile)!= seqDefinition.SeqFormatType.Fasta){
                SeqConverter sfc = new SeqConverter();
                sfc.setInFile(inMSAtextFile);
                File tmpAln = File.createTempFile("TBtools",".aln");
                tmpAln.deleteOnExit();
                sfc.setOutFile(tmpAln);
                sfc.setOutFormat(seqDefinition.SeqFormatType.Fasta);
                sfc.transformat(seqDefinition.predictSeqType(inMSAtextFile));
                fr = new FastaReader(tmpAln);
            }
            else{
                fr = new FastaReader(inMSAtextFile);
            }
        }
        else{
            fr = new FastaReader(inMSAtextFile);
        }

        int nSites = 0;
        while (true) {
            if (fr.hasNext()) {
                Fasta curFa = fr.getNext();
                String curId = curFa.getId();
                // Whitespace inside a sequence is stripped before its length is compared.
                String curSeq = curFa.getSeq().replaceAll("\\s+", "");
                // The first sequence sets the alignment width; any later sequence of a different
                // length stops loading with an IOException.
                if(nSites==0){
                    nSites=curSeq.length();
                }
                else{
                    if(nSites!=curSeq.length()){
                        throw new IOException("Aligned Sequences with gaps should pocessed equal length.");
                    }
                }
                id2Seq.put(curId, curSeq);
            } else {
                break;
            }

        }
        int nSeq = id2Seq.keySet().size();
        // Rows kept above each block for its logo: 8 when there are more than 10 sequences,
        // otherwise 3.
        int labelHeight = nSeq > 10?8:3;
        int width = (int) (charPerLine*fontWidth);
        // Example: 5 sequences, 200 sites, 80 per line and font size 12 give (5+3) rows times 3
        // blocks times 12 times 0.95, which is 273.6, truncated to 273.
        int height = (int)((nSeq + labelHeight)*(nSites/charPerLine +1)*charFont.getSize()*charYintervalRatiop);
        // Fasta Text
        JIGSubPanel curSubPanel = new JIGSubPanel();
        // The panel is offset 100 pixels from the origin; the logo placement below adds the same
        // offset.
        curSubPanel.setPoints(new Point2D[]{
                new Point2D.Double(100,100),
                new Point2D.Double(100+width,100+height)
        });
        // x runs in column units from 0 to charPerLine; y counts every logo row and sequence row
        // across all blocks.
        Scalar xScalar = new Scalar(0, charPerLine,0,width);
        Scalar yScalar = new Scalar(0,(nSeq+labelHeight)*(nSites/charPerLine+1),0,height);
        curSubPanel.setPanelScalarX(xScalar);
        curSubPanel.setPanelScalarY(yScalar);
        HashMap<Character, Color>nuclMap;
        // The palette is chosen by testing the original input file, not the converted copy.
        if(GuessMolecularType.isNuclFile(inMSAtextFile)){
            System.err.println("Nucl MSA....");
            nuclMap = nucBaseColorPaltte();
        }
        else{
            System.err.println("Prot MSA....");
            nuclMap = aminoBaseColorPaltte();
        }

        int curY = 0;
        for(int curPart = 0 ;curPart<nSites/charPerLine +1;curPart++){
            // Rows from seqLogoStartY up to seqLogoEndY hold this block's logo, and the sequences
            // start right after them.
            int seqLogoStartY = curY;
            int seqLogoEndY = curY + labelHeight;
            double seqLogoEndX = 0;
            curY = curY+labelHeight;
            ArrayList<String> inSeqArr = new ArrayList<>();
            for(String curID : id2Seq.keySet()){
                String curSeq = id2Seq.get(curID);
                StringBuilder curSb = new StringBuilder();
                if(showSeqId){
                    JIGElement seqIdElement = new JIGElement();
                    seqIdElement.setElementType(JIGConstants.ElementType.Text);
                    seqIdElement.setText(curID);
                    seqIdElement.setPoints(new Point2D[]{
                            new Point2D.Double(0,curY)
                    });
                    seqIdElement.setDrawColor(Color.BLACK);
                    seqIdElement.setFont(charFont);
                    seqIdElement.setRelativePosArr(new Float[]{-1f,0.5f});
                    curSubPanel.addElement(seqIdElement);
                }

                // Block curPart covers positions charPerLine*curPart up to the next block start or
                // nSites, e.g. positions 80 to 159 for block 1 with 80 per line.
                for(int curPos=0 + charPerLine*curPart ;curPos<charPerLine*(curPart+1) && curPos<nSites ;curPos++){
                    char curChar = curSeq.charAt(curPos);
                    curSb.append(curChar);
                    JIGElement curElement = new JIGElement();
                    curElement.setElementType(JIGConstants.ElementType.Text);
                    curElement.setText(Character.toString(curChar));
                    // plotPos is the column within the block; the text sits at plotPos+0.5, the
                    // middle of its cell.
                    int plotPos = curPos%charPerLine;
                    curElement.setPoints(new Point2D[]{
                            new Point2D.Double(plotPos +0.5,curY)
                    });
                    curElement.setDrawColor(Color.DARK_GRAY);
                    curElement.setFont(charFont);
                    if(curChar=='-'){
                        curElement.setRelativePosArr(new Float[]{-0.5f,2.5f});
                    }
                    else{
                        curElement.setRelativePosArr(new Float[]{charXrelativePos, 0.5f});
                    }
                    curSubPanel.addElement(curElement);

                    if(fillBase || baseBoxColor!=null){
                        JIGElement curRect = new JIGElement();
                        curRect.setElementType(JIGConstants.ElementType.Rectangle);
                        // The cell spans one column and half a row above and below the text line;
                        // addFirstElement puts it at the front of the element list, not the end.
                        curRect.setPoints(new Point2D[]{
                                new Point2D.Double(plotPos,curY-0.5),
                                new Point2D.Double(plotPos+1,curY+0.5)
                        });
                        if(fillBase){
                            curRect.setFillColor(nuclMap.get(curChar));
                        }
                        if(baseBoxColor!=null){
                            curRect.setDrawColor(baseBoxColor);
                        }
                        curSubPanel.addFirstElement(curRect);
                    }
                    // After the loop this holds the pixel x of the block's last column edge, which
                    // sets the logo width; a short final block gets a narrower logo.
                    seqLogoEndX = xScalar.getScale(plotPos+1);
                }
                curY++;
                // Each sequence's slice for this block goes into the logo input, in row order.
                inSeqArr.add(curSb.toString());
            }

            makeSeqLogo msl = new makeSeqLogo();
            msl.setInSeqArr(inSeqArr);
            msl.setScaleIC(true);
            msl.setShowXaxis(false);
            msl.process();
            JIGSubPanel curSeqLogoSubPanel = msl.makeGraph();
            // The logo panel is placed directly in pixels over its reserved rows, stopping 10
            // pixels above the sequences.
            curSeqLogoSubPanel.setPoints(new Point2D[]{
                    new Point2D.Double(100,100+yScalar.getScale(seqLogoStartY)),
                    new Point2D.Double(100+seqLogoEndX,100+yScalar.getScale(seqLogoEndY)-10d)
            });
            subPanelArr.add(curSeqLogoSubPanel);

        }
        subPanelArr.add(curSubPanel);
        return subPanelArr;
    }

    /**
     * Loads a fixed input file and shows the panels in a scrolling window with a button to save
     * the image.
     */
    public static void main(String[] args) throws IOException,Exception{
        MSAviewer msav = new MSAviewer();
        msav.setInMSAtextFile(new File("D:\\T2T补充\\AcoARF.pep.fa.nwk\\TBtools.aln"));
        ArrayList<JIGSubPanel> curSubPanelArr = msav.processed();
        // The last panel is the alignment; its pixel size plus 200 leaves room for the 100-pixel
        // offset on each side.
        JIGSubPanel alnPanel = curSubPanelArr.get(curSubPanelArr.size()-1);
        int curWidth = (int)Math.abs(alnPanel.getPoints()[0].getX()-alnPanel.getPoints()[1].getX());
        int curHeight = (int) Math.abs(alnPanel.getPoints()[0].getY()-alnPanel.getPoints()[1].getY());
        JIGBasePanel jg = new JIGBasePanel(curWidth+200,curHeight+200);
        for (JIGSubPanel curSubPanel : curSubPanelArr){
            jg.addSubPanel(curSubPanel);
        }
        JScrollPane jsp = new JScrollPane(jg);
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp,BorderLayout.CENTER);
        curJf.add(jg.getSaveGraphButton(),BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);



    }

}
