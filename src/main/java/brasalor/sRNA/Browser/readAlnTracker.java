package brasalor.sRNA.Browser;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class readAlnTracker extends genomeTrack
{
	AlignIndexer boi=new AlignIndexer();

	public readAlnTracker(File inMcAlnFile) throws java.io.IOException
	{
		// The alignment file is tab separated: column 2 chromosome, 3 start, 4 end, read back by
		// index in show.
		boi.setBinSize(10000);
		boi.setChrColIndex(2);
		boi.setStartPosIndex(3);
		boi.setEndPosIndex(4);
		boi.setUsePreBuildIndex(false);
		boi.init(inMcAlnFile);
	}

	@Override
	public JIGSubPanel show(String curChr,long start, long end) throws IOException
	{
		JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{new Point2D.Double(0,0),new Point2D.Double(panelWidth,panelHeight)});
		mainGraphPanel.setDrawStroke((float)1.0);
		Scalar panelScalarX=new Scalar(start,end,0,panelWidth);
		Scalar panelScalarY=new Scalar(0,100,0,panelHeight);
		mainGraphPanel.setPanelScalarX(panelScalarX);
		mainGraphPanel.setPanelScalarY(panelScalarY);

		ArrayList<sRnaAlignent> alignArr=new ArrayList<sRnaAlignent>();
		//Fetch the records of the region, with a margin on both sides
		for (String curLines:boi.fetchRegionRecord(curChr, start-100, end+100))
		{
			sRnaAlignent curBr=new sRnaAlignent();
			String[] info=curLines.split("\t");
			curBr.id=info[0];
			curBr.seq=info[1];
			curBr.chr=info[2];
			// Column 4 (end) is not read; the end is rebuilt from the sequence length instead.
			curBr.startPos=Long.parseLong(info[3]);
			curBr.abundance=Long.parseLong(info[5]);
			curBr.strand=info[6];
			curBr.hitPos=Integer.parseInt(info[7]);
			alignArr.add(curBr);
		}
		
		ArrayList<ArrayList<sRnaAlignent>> samCluster=new ArrayList<ArrayList<sRnaAlignent>>();
		//Group overlapping alignments into clusters
		for (sRnaAlignent curSAM:alignArr)
		{
			//Rebuild the start pos and end post
			long startPos=curSAM.startPos;
			// End is inclusive: a 21-nt read starting at 1000 covers 1000..1020, which is why
			// every span rebuild subtracts one.
			long endPos=startPos+curSAM.seq.length()-1;
			//Scan to find to which cluster should it be added
			boolean inCluster=false;
			// A read joins the first cluster holding any overlapping read, so clusters grow by
			// chaining; two clusters that a later read would bridge are not merged.
			for (ArrayList<sRnaAlignent> clusterSAMArr:samCluster)
			{
				for (sRnaAlignent inSAM:clusterSAMArr)
				{
					//Rebuild the start/End pos back
					long startIn=inSAM.startPos;
					long endIn=startIn+inSAM.seq.length()-1;
					/*if start<= end ,AND,end>=start*/
					if (startPos<=endIn&&endPos>=startIn)
					{
						inCluster=true;
						break;
					}
				}
				if (inCluster)
				{
					clusterSAMArr.add(curSAM);
					break;
				}
			}
			//if not in any cluster then create one
			if (!inCluster)
			{
				ArrayList<sRnaAlignent> newCluster=new ArrayList<sRnaAlignent>();
				newCluster.add(curSAM);
				samCluster.add(newCluster);
			}
		}
		Comparator<sRnaAlignent> curComp=new Comparator<sRnaAlignent>(){
			@Override
			public int compare(sRnaAlignent t, sRnaAlignent t1) {
				long i1=t.startPos;
				long i2=t1.startPos;
				if(i1>i2){
					return 1;
				}else if(i1<i2){
					return -1;
				}else{
					return 0;
				}
			}
		};

		int maxCluserSize=0;
		for (ArrayList<sRnaAlignent> curCluster:samCluster)
		{
			if (maxCluserSize<curCluster.size())
			{
				maxCluserSize=curCluster.size();
			}
		}
		// Height in pixels of 10 Y units; Y runs 0..100 over the panel height, so each row is a
		// tenth of it.
		double stepSize=panelScalarY.getUnZeroScale(10);


		double curYstart=10;
		for (ArrayList<sRnaAlignent> curCluster:samCluster)
		{
			//Sort the SAM records by the position in alignment
			Collections.sort(curCluster,curComp);

			// Every cluster starts at the same curYstart, so clusters stack from the same baseline
			// and are separated only horizontally.
			plotReadEngine(curCluster, start, curYstart+stepSize/3, stepSize, mainGraphPanel);
		}

		// Reads are display only, so no element takes selection.
		for (JIGElement curEle:mainGraphPanel.getElementList())
		{
			curEle.setSkipSelection(true);
		}
		mainGraphPanel.setSkipSelection(true);
		return mainGraphPanel;
	}

	private void plotReadEngine(ArrayList<sRnaAlignent> curCluster, long minStartPos,double startY, double stepSize, JIGSubPanel mainGraphPanel)
	{
		// Each pass draws one row: the first read, then any later read that starts after the last
		// drawn end. Reads with abundance N take N rows before leaving the cluster.
		while (curCluster.size()>0)
		{
			//Plot the first one in the cluster, remove it once all its reads are plotted
			sRnaAlignent curNode=curCluster.get(0);
			long startPos=curNode.startPos;
			long endPos=startPos+curNode.seq.length()-1;
			plotRead(curNode, startY, stepSize, mainGraphPanel);

			//Minus one read from it.
			curNode.abundance--;
			if (curNode.abundance<1)
			{
				curCluster.remove(0);
			}
			
			long curMinStartPos=endPos;

			ArrayList<sRnaAlignent> plotedSAM=new ArrayList<sRnaAlignent>();
			for (sRnaAlignent remainSAM:curCluster)
			{
				//Fill the same row with reads that start after the last plotted one ends
				long inStartPos=remainSAM.startPos;
				long inEndPos=inStartPos+remainSAM.seq.length()-1;

				// Strictly greater, so reads that touch end-to-start never share a row; relies on
				// the cluster being sorted by start.
				if (inStartPos>curMinStartPos)
				{
					curMinStartPos=inEndPos;
					plotRead(remainSAM, startY, stepSize, mainGraphPanel);

					remainSAM.abundance--;
					if (remainSAM.abundance<1)
					{
						plotedSAM.add(remainSAM);
					}
				}
			}
			// Removal happens after the loop; removing inside the for-each would throw
			// ConcurrentModificationException.
			curCluster.removeAll(plotedSAM);
			startY=startY+stepSize;
		}
	}

	private void plotRead(sRnaAlignent curSAM,double startY,double stepSize, JIGSubPanel mainGraphPanel)
	{
		//Get the hit position in the whole genome
		long startPos=curSAM.startPos;
		long endPos=startPos+curSAM.seq.length()-1;
		
		//Start to plot on the JIG elements
		JIGElement mRNArect=new JIGElement();
		mRNArect.setPoints(new Point2D[]{new Point2D.Double(startPos,  startY-stepSize/3),
										 new Point2D.Double(endPos,  startY+stepSize/3)});
		mRNArect.setDrawStroke((float)1.0);
		mainGraphPanel.addElement(mRNArect);

		//Color the read by its strand
		if (curSAM.strand.equals("-"))
		{
			mRNArect.setElementType(JIGConstants.ElementType.Rectangle);
			mRNArect.setFillColor(new Color(66,133,244));
		}else
		{
			mRNArect.setElementType(JIGConstants.ElementType.Rectangle);
			mRNArect.setFillColor(new Color(234,67,53));
		}

	}

}
