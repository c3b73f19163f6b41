/*
 * Parses a Newick string into a tree, writes the tree's tabular form to a temporary file, lays it
 * out under the chosen branch transform and draws it into a sub-panel of a Swing canvas. Each
 * annotation track in trackArr is then given the tree's leaf-name-to-y map and a y scalar forked
 * from the tree panel, and is placed in a column to the right of the tree, one after another in
 * list order. The finished canvas is shown in a scrolling window. Callers set the Newick string,
 * sizes, branch type and tracks through the setters before calling process(); main does this with
 * a sample tree.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreePileUp;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * Build Tree related graph from Newick String
 *    tree + annotation tracks
 */
public class TreePileUp
{
	/**
	 * @return the inNewickString
	 */
	public String getInNewickString() {
		return inNewickString;
	}

	/**
	 * @param inNewickString the inNewickString to set
	 */
	public void setInNewickString(String inNewickString) {
		this.inNewickString = inNewickString;
	}

	/**
	 * @return the treeBrachType
	 */
	public PhyloTreeMan.TreeBranchTranForm getTreeBrachType() {
		return treeBrachType;
	}

	/**
	 * @param treeBrachType the treeBrachType to set
	 */
	public void setTreeBrachType(PhyloTreeMan.TreeBranchTranForm treeBrachType) {
		this.treeBrachType = treeBrachType;
	}

	/**
	 * @return the graphHeight
	 */
	public int getGraphHeight() {
		return graphHeight;
	}

	/**
	 * @param graphHeight the graphHeight to set
	 */
	public void setGraphHeight(int graphHeight) {
		this.graphHeight = graphHeight;
	}

	/**
	 * @return the treeWidth
	 */
	public int getTreeWidth() {
		return treeWidth;
	}

	/**
	 * @param treeWidth the treeWidth to set
	 */
	public void setTreeWidth(int treeWidth) {
		this.treeWidth = treeWidth;
	}

	/**
	 * @return the trackArr
	 */
	public ArrayList<TreePileUpTrack> getTrackArr() {
		return trackArr;
	}

	/**
	 * @param trackArr the trackArr to set
	 */
	public void setTrackArr(ArrayList<TreePileUpTrack> trackArr) {
		this.trackArr = trackArr;
	}

	/**
	 * Default tree drawn when no string is set; it has a named internal node and one branch
	 * length, and ends with the Newick semicolon.
	 */
	private String inNewickString = "(A,B,(C,(H,D,E)Name,R,(F,G):0.4545));";
	private PhyloTreeMan.TreeBranchTranForm treeBrachType = PhyloTreeMan.TreeBranchTranForm.Cladogram;
	/**
	 * Used twice: as the tree panel's height and as the bottom edge of every track, so tracks span
	 * the same vertical range as the tree.
	 */
	private int graphHeight = 800;
	/**
	 * Sets the tree panel's width and also the left edge from which the first track column is
	 * measured.
	 */
	private int treeWidth = 500;
	
	private Font treeNameFont = new Font("arial", Font.ITALIC, 10);
	/**
	 * Tracks are drawn left to right in list order; an empty list gives a tree-only picture.
	 */
	private ArrayList<TreePileUpTrack> trackArr = new ArrayList<TreePileUpTrack>();

	public TreePileUp()
	{
		//-- Nothing --//
	}
	
	/**
	 * process the gen program
	 * @throws Exception 
	 * @throws IOException 
	 */
	public void process() throws IOException, Exception
	{
		// The canvas starts at 800 by 600; the window is later sized from this panel's size.
		JIGBasePanel jigPanel = new JIGBasePanel(800,600);
		PhyloTreeMan ptn = new PhyloTreeMan();
		PhyloTreeNode rootNode = ptn.build( this.inNewickString );
		// The same temporary file carries the tree from tab conversion through layout to drawing,
		// so these calls must keep this order.
		File TreeTabFile = File.createTempFile("TBtools", ".nwk");
		ptn.parse2TabEngine(rootNode, TreeTabFile);
		ptn.setTranFormType( treeBrachType );
		// The branch transform is set just before this call, so the layout computed here uses the
		// chosen branch type.
		ptn.calcForPlotEignine( rootNode , TreeTabFile );
		
		TreeTrack treeTrack = new TreeTrack();
		// Branch labels are hidden; only leaf names are drawn, in the italic 10-point font.
		treeTrack.setShowBranchLabel(false);
		treeTrack.setPanelHeight(graphHeight);
		treeTrack.setPanelWidth( treeWidth);
		treeTrack.setTextFont( treeNameFont );
		JIGSubPanel curTreePanel =  treeTrack.showTree( TreeTabFile );
		curTreePanel.setDrawColor( Color.BLACK);
		jigPanel.addSubPanel( curTreePanel);
		//Add the Tracks of trackArr, each reading its own inFile
		LinkedHashMap<String,Double> name2YPos = treeTrack.getPosHashMap();
		double trackLeft = treeWidth;
		for (TreePileUpTrack curTrack : trackArr)
		{
			// Each track gets its own scalar forked from the tree panel's y scalar, so track
			// elements are placed on the tree's vertical scale.
			Scalar curYScalar = curTreePanel.getPanelScalarY().forkScalar();
			curTrack.setyScalar( curYScalar );
			curTrack.setName2YPos( name2YPos );
			// Track sits to the right of the tree (or of the track before) with a 30 unit gap and
			// 150 units wide; with treeWidth 400 the first spans x 430 to 580 over height 0 to
			// graphHeight.
			curTrack.setDimension(new double[] { trackLeft  + 30 , 0 , trackLeft + 180 , graphHeight});
			JIGSubPanel curTrackPanel = curTrack.generalPanel();
			curTrackPanel.setDrawColor(Color.BLACK);
			jigPanel.addSubPanel(curTrackPanel);
			// Moves the next column right by the 30 gap plus 150 width; with treeWidth 400 the
			// second track spans 610 to 760.
			trackLeft += 180;
		}
		
		// The scroll pane lets a canvas larger than the screen still be viewed.
		JScrollPane jsp = new JScrollPane(jigPanel);
		JFrame curJf = new JFrame();
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());
		// Closing this window ends the whole program, not just the frame.
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp,BorderLayout.CENTER);
		// pack() runs after the size calls, so the frame's final size comes from the layout and
		// the preferred size set just above.
		curJf.pack();
		// Reports the packed frame size on standard error.
		System.err.println(curJf.getSize());
		curJf.setVisible(true);
		
	}

	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception
	{

		// Demo run: a sample tree with a 400-unit tree width and no tracks, so only the tree is
		// drawn.
		TreePileUp tpu = new TreePileUp();
		
		// Leaf names use underscores in place of spaces, and every leaf sits under its own branch
		// of length 1.0.
		String testNewickStr = "(((Volvox_carteri:1.0):1.0,(Chlamydomonas_reinhardtii:1.0):1.0):0.5,((Salvinia_cucullata:1.0):1.0,((Marchantia_polymorpha:1.0):1.0,((Physcomitrella_patens:1.0):1.0,((Selaginella_moellendorffii:1.0):1.0,(((Picea_abies:1.0):1.0,(Ginkgo_biloba:1.0):1.0):1.0,((Amborella_trichopoda:1.0):1.0,((((Spirodela_polyrhiza:1.0):1.0,(Zostera_marina:1.0):1.0):1.0,(((Asparagus_officinalis:1.0):1.0,((Dendrobium_catenatum:1.0,Dendrobium_officinale:1.0):1.0,(Phalaenopsis_aphrodite:1.0):1.0):1.0):1.0,(((Cocos_nucifera:1.0):1.0,(Elaeis_guineensis:1.0):1.0,(Phoenix_dactylifera:1.0):1.0):1.0,(((Ananas_comosus:1.0):1.0,((Aegilops_tauschii:1.0):1.0,(Brachypodium_distachyon:1.0):1.0,(Cenchrus_americanus:1.0):1.0,(Eleusine_coracana:1.0):1.0,(Eragrostis_tef:1.0):1.0,(Hordeum_vulgare:1.0):1.0,(Oryza_barthii:1.0,Oryza_glaberrima:1.0,Oryza_nivara:1.0,Oryza_rufipogon:1.0,Oryza_sativa:1.0):1.0,(Phyllostachys_heterocycla:1.0):1.0,(Setaria_italica:1.0):1.0,(Sorghum_bicolor:1.0):1.0,(Triticum_aestivum:1.0,Triticum_urartu:1.0):1.0,(Zea_mays:1.0):1.0):1.0):1.0,(Musa_acuminata:1.0):1.0):1.0):1.0):1.0):1.0,(((Macadamia_integrifolia:1.0):1.0,(Nelumbo_nucifera:1.0):1.0):1.0,(((Vitis_vinifera:1.0):1.0,((((Cephalotus_follicularis:1.0):1.0,(((Manihot_esculenta:1.0):1.0,(Ricinus_communis:1.0):1.0,(Hevea_brasiliensis:1.0):1.0,(Jatropha_curcas:1.0):1.0):1.0,(Populus_trichocarpa:1.0,Populus_alba:1.0,Populus_tremula:1.0):1.0,(Linum_usitatissimum:1.0):1.0):1.0):1.0,(((Arachis_duranensis:1.0,Arachis_ipaensis:1.0,Arachis_monticola:1.0):1.0,(Cajanus_cajan:1.0):1.0,(Cicer_arietinum:1.0,Cicer_reticulatum:1.0):1.0,(Glycine_max:1.0,Glycine_soja:1.0):1.0,(Lotus_japonicus:1.0):1.0,(Lupinus_angustifolius:1.0):1.0,(Medicago_truncatula:1.0):1.0,(Phaseolus_vulgaris:1.0):1.0,(Vigna_radiata:1.0):1.0):1.0,(((Morus_notabilis:1.0):1.0,(Humulus_lupulus:1.0):1.0,(Boehmeria_nivea:1.0):1.0,(Ziziphus_jujuba:1.0):1.0,((Fragaria_ananassa:1.0,Fragaria_vesca:1.0):1.0,(Malus_domestica:1.0):1.0,(Prunus_avium:1.0,Prunus_persica:1.0):1.0,(Pyrus_bretschneideri:1.0):1.0):1.0):1.0,(((Betula_pendula:1.0):1.0,(Juglans_regia:1.0):1.0):1.0,((Citrullus_lanatus:1.0):1.0,(Cucumis_melo:1.0,Cucumis_sativus:1.0):1.0,(Cucurbita_maxima:1.0,Cucurbita_moschata:1.0,Cucurbita_pepo:1.0):1.0,(Lagenaria_siceraria:1.0):1.0):1.0):1.0):1.0):1.0):1.0,(((Eucalyptus_grandis:1.0):1.0,(Punica_granatum:1.0):1.0):1.0,(((Dimocarpus_longan:1.0):1.0,(Citrus_grandis:1.0,Citrus_reticulata:1.0,Citrus_sinensis:1.0,Citrus_clementina:1.0):1.0):1.0,(((Hibiscus_syriacus:1.0):1.0,(Theobroma_cacao:1.0):1.0,(Gossypium_arboreum:1.0,Gossypium_barbadense:1.0,Gossypium_hirsutum:1.0,Gossypium_raimondii:1.0):1.0):1.0,((Tarenaya_hassleriana:1.0):1.0,(Moringa_oleifera:1.0):1.0,((Brassica_napus:1.0,Brassica_nigra:1.0,Brassica_oleracea:1.0,Brassica_rapa:1.0,Brassica_juncea:1.0):1.0,(Camelina_sativa:1.0):1.0,(Capsella_rubella:1.0):1.0,(Eutrema_salsugineum:1.0):1.0,(Raphanus_sativus:1.0):1.0,(Arabidopsis_thaliana:1.0,Arabidopsis_lyrata:1.0):1.0):1.0,(Carica_papaya:1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0,((((Chenopodium_quinoa:1.0):1.0,(Spinacia_oleracea:1.0):1.0,(Beta_vulgaris:1.0):1.0):1.0,(Fagopyrum_esculentum:1.0):1.0):1.0,(((Camellia_sinensis:1.0):1.0,(Vaccinium_corymbosum:1.0):1.0,(Actinidia_chinensis:1.0):1.0):1.0,((((Panax_notoginseng:1.0):1.0,(Daucus_carota:1.0):1.0):1.0,((Lactuca_sativa:1.0):1.0,(Helianthus_annuus:1.0):1.0,(Chrysanthemum_nankingense:1.0):1.0):1.0):1.0,((((Cuscuta_campestris:1.0):1.0,(Ipomoea_batatas:1.0):1.0):1.0,((Capsicum_annuum:1.0):1.0,(Nicotiana_tabacum:1.0,Nicotiana_benthamiana:1.0,Nicotiana_attenuata:1.0):1.0,(Solanum_pennellii:1.0,Solanum_melongena:1.0,Solanum_lycopersicum:1.0,Solanum_tuberosum:1.0,Solanum_pimpinellifolium:1.0):1.0):1.0):1.0,(((Salvia_miltiorrhiza:1.0):1.0,(Pogostemon_cablin:1.0):1.0):1.0,(Antirrhinum_majus:1.0):1.0,(Olea_europaea:1.0):1.0):1.0,((Coffea_arabica:1.0,Coffea_canephora:1.0):1.0,(Catharanthus_roseus:1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):1.0):0.5);";

		tpu.setInNewickString( testNewickStr );
		tpu.setTreeWidth( 400 );
		// Opens the window; the program keeps running until that window is closed.
		tpu.process();
		
	}

}
