/*
 * Runs a small Swing game in which an image moves by arrow keys across an 800 by 600 panel, while
 * a java.util.Timer spawns images at the right edge and slides them left. start builds the scene,
 * the window, the key listener and two timer tasks. Every key press and every timer tick ends in
 * the synchronized refresh, which bumps a distance counter, checks overlaps and repaints. The
 * timer tasks lock the same monitor as refresh while they touch loverArr, and closing the window
 * cancels the timer.
 */
package brasalor.bioDoer.GarteRoToolkit.Game.RunningDog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.getJarBinFile;

public class RunningDog {
	private JIGElement dog;
	private JIGBasePanel curJPanel;
	private JFrame curJf;
	private int width = 800;
	private int height = 600;
	/**
	 * With width 800 this gives an 80 pixel square for the dog and for each lover. The start
	 * position is (400, 400), both taken from width, and a key press moves 16 pixels.
	 */
	private int dogSize = width/10;
	private int dogStartX = width/2;
	private int dogStartY = width/2;
	private int yStep = dogSize/5;
	private int xStep = dogSize/5;	
	private Timer timer = new Timer();
	private ArrayList<JIGElement> loverArr = new ArrayList<>();
	/**
	 * Base period in milliseconds: lovers move every rate (100 ms), and a new one appears every
	 * 10*rate (1000 ms).
	 */
	int rate = 100;
	/**
	 * At 4 pixels per 100 ms tick, a lover needs 220 ticks (880 pixels, about 22 seconds) to go
	 * from x 800 until its right edge passes 0 and it is dropped.
	 */
	private int loverStep = xStep/4;
	private JIGSubPanel mainPanel;
	private JIGElement dogLiveTime;
	//the dog will get powerful after eating another 'lover', so ignore hitting
	// the time just a count-down timer, when dog start get power decrease 1 after each 'refresh'.
	private int ignoreHitTime = 0;
	private JIGElement mileCounts;
	public void start(){ 
		// Resolves the image resources to paths; each path is stored as the text of its image
		// element.
		String dogFile = getJarBinFile.getStripts(RunningDog.class,  "Running Dog.gif", "RunningDog", "gif");
		String loverFile = getJarBinFile.getStripts(RunningDog.class,  "lover.png", "lover", "png");
		
		mainPanel=new JIGSubPanel();
		mainPanel.setPoints(new Point2D[]{new Point2D.Double(0,0), 
				new Point2D.Double(width, height)});
		//display the dog life time
		dogLiveTime = new JIGElement();
		dogLiveTime.setElementType(ElementType.Text);
		dogLiveTime.setDrawColor(Color.RED);
		dogLiveTime.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		// Three four-character groups; each eaten lover strips the last four characters, so the
		// text shrinks group by group down to empty.
		dogLiveTime.setText(" @=@ @=@ @=@");
		dogLiveTime.setPoints(new Point2D[]{new Point2D.Double(50,50)});
		mainPanel.addElement(dogLiveTime);
		//display the mile counts
		mileCounts = new JIGElement();
		mileCounts.setElementType(ElementType.Text);
		mileCounts.setDrawColor(Color.blue);
		mileCounts.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		// refresh parses the leading digits back out of this text, so it must keep starting with a
		// number.
		mileCounts.setText("0 dm");
		mileCounts.setPoints(new Point2D[]{new Point2D.Double(50,height-50)});
		mainPanel.addElement(mileCounts);
		
		//the dog
		dog = new JIGElement();
		dog.setElementType(ElementType.Image);
		dog.setPoints(new Point2D[]{new Point2D.Double(dogStartX, dogStartY), 
				new Point2D.Double(dogStartX+dogSize,dogStartY+dogSize)});
		dog.setText(dogFile);
		mainPanel.addElement(dog);
		
		// The base panel takes its size from the sub panel's far corner, 800 by 600.
		curJPanel = new JIGBasePanel((int)mainPanel.getPoints()[1].getX(), (int)mainPanel.getPoints()[1].getY());
		curJPanel.addSubPanel(mainPanel);
		JScrollPane jscorllP = new JScrollPane(curJPanel);
		curJf = new JFrame();
		curJf.setTitle("Lonely Dog by Sam Sample (sam.sample@mail.example)");
		// Closing goes through the listener so the timer is cancelled before disposal; otherwise
		// the timer's non-daemon thread would keep running both tasks.
		curJf.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		curJf.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){
				timer.cancel();
				curJf.dispose();
			}
		});
		curJf.setLayout(new BorderLayout());
		curJf.add(jscorllP, BorderLayout.CENTER);
		curJf.pack();
		curJf.setVisible(true);	
		curJf.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				switch (keyCode) {
				case KeyEvent.VK_UP:
					// Both corners move by the same step, so the box keeps its size.
					dog.getPoints()[0].setLocation(dog.getPoints()[0].getX(), dog.getPoints()[0].getY()-yStep);
					dog.getPoints()[1].setLocation(dog.getPoints()[1].getX(), dog.getPoints()[1].getY()-yStep);
					break;
				case KeyEvent.VK_DOWN:
					dog.getPoints()[0].setLocation(dog.getPoints()[0].getX(), dog.getPoints()[0].getY()+yStep);
					dog.getPoints()[1].setLocation(dog.getPoints()[1].getX(), dog.getPoints()[1].getY()+yStep);
					break;
				case KeyEvent.VK_LEFT:
					dog.getPoints()[0].setLocation(dog.getPoints()[0].getX()-xStep, dog.getPoints()[0].getY());
					dog.getPoints()[1].setLocation(dog.getPoints()[1].getX()-xStep, dog.getPoints()[1].getY());
					break;
				case KeyEvent.VK_RIGHT:
					dog.getPoints()[0].setLocation(dog.getPoints()[0].getX()+xStep, dog.getPoints()[0].getY());
					dog.getPoints()[1].setLocation(dog.getPoints()[1].getX()+xStep, dog.getPoints()[1].getY());
					break;
				default:
					break;
				}
				
				//keep the dog inside the panel
				if(dog.getPoints()[0].getX()<0) {
					dog.getPoints()[0].setLocation(0, dog.getPoints()[0].getY());
					dog.getPoints()[1].setLocation(0+dogSize, dog.getPoints()[0].getY()+dogSize);
				}
				if(dog.getPoints()[1].getX()>width) {
					dog.getPoints()[0].setLocation(width-dogSize, dog.getPoints()[1].getY()-dogSize);
					dog.getPoints()[1].setLocation(width, dog.getPoints()[1].getY());
				}
				if(dog.getPoints()[0].getY()<0) {
					dog.getPoints()[0].setLocation(dog.getPoints()[0].getX(),0);
					dog.getPoints()[1].setLocation(dog.getPoints()[0].getX()+dogSize,0+dogSize);
				}
				if(dog.getPoints()[1].getY()>height) {
					dog.getPoints()[0].setLocation(dog.getPoints()[1].getX()-dogSize, height-dogSize);
					dog.getPoints()[1].setLocation(dog.getPoints()[1].getX(), height);
				}
				// A key press also counts as a refresh, so it advances the distance counter and
				// runs the hit checks.
				refresh();
			}
		});
		
		
		//create lover task
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				JIGElement curLover = new JIGElement();
				curLover.setElementType(ElementType.Image);
				curLover.setText(loverFile);
				// Math.random gives [0,1), so randomY falls in [0,600); the clamp below keeps the
				// bottom edge inside, e.g. 570 becomes 520.
				double randomY = Math.random()*height;
				if(randomY<0) {
					randomY = 0;
				}
				if(randomY+dogSize>height) {
					randomY = height-dogSize;
				}
				curLover.setPoints(new Point2D[]{new Point2D.Double(width, randomY), 
						new Point2D.Double(width+dogSize,randomY+dogSize)});
				// Locks the same monitor as the synchronized refresh, so adding to loverArr cannot
				// interleave with its iteration there.
				synchronized(RunningDog.this) {
					loverArr.add(curLover);
					mainPanel.addFirstElement(curLover);
					refresh();
				}
			}
		}, 100, 10*rate);
		
		//running lovers
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				synchronized(RunningDog.this) {
					// Shifts every lover left by loverStep under the lock, then refreshes, which
					// also drops those that left the panel.
					for(JIGElement curLover: loverArr) {
						curLover.getPoints()[0].setLocation(curLover.getPoints()[0].getX()-loverStep, curLover.getPoints()[0].getY());
						curLover.getPoints()[1].setLocation(curLover.getPoints()[1].getX()-loverStep, curLover.getPoints()[1].getY());	
					}
					refresh();
				}
			}
		}, 100, rate);
		
		
	}
	
	public synchronized void refresh(){
		// The regex keeps only the first run of digits, so "12 dm" becomes "12", which is parsed
		// and incremented to "13 dm". The counter rises on every refresh, whether from a key or
		// from either timer task.
		int orginKm = Integer.parseInt(mileCounts.getText().replaceAll("(\\d+).*?$", "$1")); 
		orginKm++;
		mileCounts.setText(orginKm+" dm");
		// While the countdown is positive, the label alternates orange and blue and no collision
		// or removal check runs. With the movement task alone giving 100 refreshes, this lasts at
		// most about 10 seconds.
		if(ignoreHitTime>0) {
			ignoreHitTime--;
			if(dogLiveTime.getDrawColor()==Color.ORANGE) {
				dogLiveTime.setDrawColor(Color.BLUE);
			} else {
				dogLiveTime.setDrawColor(Color.ORANGE);
			}
		} else {
			dogLiveTime.setDrawColor(Color.RED);
			// Lovers to drop are gathered first and removed after the loop, since removing from an
			// ArrayList while iterating it throws ConcurrentModificationException.
			ArrayList<JIGElement> ele2rm = new ArrayList<>();
			for(JIGElement curLover: loverArr) {
				if(curLover.getPoints()[1].getX()<0) {
					ele2rm.add(curLover);
				} else {
					//the lover and the dog don't overlap
					if(curLover.getPoints()[1].getX()<dog.getPoints()[0].getX() ||
							dog.getPoints()[1].getX()<curLover.getPoints()[0].getX() ||
							curLover.getPoints()[1].getY()<dog.getPoints()[0].getY() ||
							dog.getPoints()[1].getY()<curLover.getPoints()[0].getY()) {
						} else {
							// The boxes overlap. It counts as eating only when the top-left
							// corners differ by under half a dog (40 pixels) on both axes; e.g.
							// offsets of 30 and 20 eat, while 50 and 10 only hit.
							double xDist = Math.abs(curLover.getPoints()[0].getX()-dog.getPoints()[0].getX());
							double yDist = Math.abs(curLover.getPoints()[0].getY()-dog.getPoints()[0].getY());
							if(xDist/dogSize<0.5  && yDist/dogSize<0.5) {
								//eat the lover
								String curText = dogLiveTime.getText();
								dogLiveTime.setText(curText.substring(0,Math.max(0,curText.length()-4)));
								// Starts the countdown of 100 refreshes during which hits are
								// ignored.
								ignoreHitTime = 100;
							} else {
								System.out.println("Hit............................");
							}
						}
				}
			}
			for(JIGElement curLover:ele2rm) {
				mainPanel.removeElement(curLover);
				loverArr.remove(curLover);
			}
		}
		// Repaints after every refresh so moves, spawns and label changes show.
		curJPanel.repaint();
	}
	
	public static void main(String[] args){
		// Builds the game and starts it; start returns once the window and the timer tasks are set
		// up.
		RunningDog rd = new RunningDog();
		rd.start();
	}
}
