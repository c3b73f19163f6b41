/*
 * Cycles at random through a list of entries in a 600 by 600 window. The entries are image paths
 * when inFile is a directory, and the lines of a text file otherwise. show builds the list and
 * displays the first entry. A timer then replaces the shown entry every 100 ms with a random entry
 * not yet seen in the current round. Enter or Space toggles pause, which the timer checks on each
 * tick. inFile must be set before show is called.
 */
package brasalor.bioDoer.RandomChoice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class randomSelecter {
	private File inFile;

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	private boolean pause = false;

	/**
	 * 随机轮流显示列表中的内容
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void show() throws FileNotFoundException, IOException {
		boolean isFigure = false;
		// 初始化
		ArrayList<String> inList = new ArrayList<String>();
		// Only the directory's direct entries are checked, and the extension test ignores case, so
		// a file named A.JPG counts.
		if (inFile.isDirectory()) {
			// 当做图片处理
			for (File curFile : inFile.listFiles()) {
				String name = curFile.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".png")
						|| name.endsWith(".jpeg")) {
					inList.add(curFile.getAbsolutePath());
				}
			}
			isFigure = true;
		} else {
			// 当做文本处理
			BufferedReader br = new BufferedReader(new FileReader(inFile));
			String inLine;
			while ((inLine = br.readLine()) != null) {
				inList.add(inLine);
			}
			br.close();
		}
		System.err.println("Init Finished...");
		// 绘图
		JIGSubPanel subPanel = new JIGSubPanel();
		subPanel.setPoints(new Point2D[] { new Point2D.Double(0, 0),
				new Point2D.Double(600, 600) });
		// 设置标尺
		Scalar xScalar = new Scalar(0, 100, 0, 600);
		Scalar yScalar = new Scalar(0, 100, 0, 600);
		subPanel.setPanelScalarX(xScalar);
		subPanel.setPanelScalarY(yScalar);
		// 添加字符串
		final JIGElement curElement = new JIGElement();
		// Both branches read entry 0, so an empty list, from an empty file or a folder with no
		// images, throws IndexOutOfBoundsException here.
		if (isFigure) {
			// 全屏
			curElement.setElementType(JIGConstants.ElementType.Image);
			curElement.setText(inList.get(0));
			curElement.setPoints(new Point2D[] { new Point2D.Double(0, 0),
					new Point2D.Double(100, 100) });
		} else {
			// 设置高度
			curElement.setText(inList.get(0));
			curElement.setElementType(JIGConstants.ElementType.Text);
			curElement.setFont(new Font("Arial", Font.BOLD, 72));
			curElement.setDrawColor(Color.BLACK);
			curElement.setPoints(new Point2D[] { new Point2D.Double(50, 50) });
			curElement.setRelativePosArr(new Float[] { -.5f, .5f });
		}
		subPanel.addElement(curElement);
		// 初始化基础槽
		final JIGBasePanel jigPanel = new JIGBasePanel();
		// 添加subPanel
		jigPanel.addSubPanel(subPanel);
		// 设置大小
		jigPanel.setPreferredSize(new Dimension(600, 600));
		jigPanel.setSize(new Dimension(600, 600));

		// 设置为滚动条面板
		JScrollPane jsp = new JScrollPane(jigPanel);

		// 显示图矩
		final JFrame curJf = new JFrame();
		// 设置大小
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());

		// 关闭的时候释放窗口
		curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// 注意设置位置要不然无法显示
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);

		// 显示
		curJf.pack();
		curJf.setVisible(true);

		// Holds the indices already shown in the current round; once it holds every index, it is
		// cleared and a new round starts.
		final LinkedHashSet<Integer> seenIndex = new LinkedHashSet<Integer>();
		// This timer is cancelled when the frame is closed.
		final java.util.Timer timer = new java.util.Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (pause) {
					return;
				}
				// 获得一个随机数字
				int curIndex = (int) (inList.size() * Math.random());
				// 获得一个未出现过的数字
				while (seenIndex.contains(curIndex)) {
					curIndex = (int) (inList.size() * Math.random());
				}
				seenIndex.add(curIndex);
				if (seenIndex.size() == inList.size()) {
					seenIndex.clear();
				}
				// 重设字符串
				curElement.setText(inList.get(curIndex));
				jigPanel.repaint();
			}
		}, 200, 100);
		// With DISPOSE_ON_CLOSE, closing the frame fires windowClosed, which stops the timer
		// thread.
		curJf.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				timer.cancel();
			}
		});
		// 添加响应事件 按enter或空格键暂停/继续
		curJf.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Key codes 10 and 32 are Enter and Space.
				if (keyCode == 10 || keyCode == 32) {
					if (pause) {
						pause = false;
					} else {
						pause = true;
					}
				}
			}

		});
	}

	public static void main(String[] args) throws IOException {
		randomSelecter rs = new randomSelecter();
		rs.setInFile(new File(
				"C:\\Users\\user\\Desktop\\2018-交流\\all.JPG\\all.JPG"));
		rs.show();
	}
}
