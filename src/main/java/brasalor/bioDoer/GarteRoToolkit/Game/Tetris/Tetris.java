/*
 * Runs a single-window falling-block game on a 10-column by 20-row grid drawn with the JIG panel
 * classes. play builds the shape table, opens the frame, wires the keys and starts a Timer. Each
 * timer tick, and each Down key, calls moveDown, which either lowers the falling shape one row or,
 * when checkStack reports contact, copies the shape into fillMatrix, promotes the preview shape
 * and clears full rows. After each of these, refreshGraph rebuilds the whole picture from
 * fillMatrix, the two shapes and the score. Grid row 0 is the floor, and a shape's rowPos names
 * the grid row of its matrix's bottom line.
 */
package brasalor.bioDoer.GarteRoToolkit.Game.Tetris;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class Tetris {

    public int getRate() {
        return rate;
    }

    /**
     * The rate is read only once, when play schedules the timer, so changing it after play does
     * not alter the running drop period.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }
    /**
     * Pixels per grid cell, used only to size the board rectangle and the scalars in
     * rePaintMainPanel.
     */
    int rectSize = 30;
    int rowNum = 20;
    int colNum = 10;
    Color bgColor = new Color(136, 150, 115);
    /**
     * Fraction of a cell left as margin around the inner black square; half of it, 0.1, goes on
     * each side.
     */
    float spaceRatio = .2f;
    /**
     * Milliseconds between timer ticks, which is also the normal drop speed of one row per tick.
     */
    int rate = 200;
    JIGBasePanel jigPanel = new JIGBasePanel(500, 600);
    /**
     * Indexed [column][row] with row 0 at the floor; 1 marks a landed cell and 0 an empty one.
     */
    int[][] fillMatrix = new int[colNum][rowNum];
    Timer timer = new Timer();
    JScrollPane jscorllP;
    /**
     * Each value holds one square matrix per rotation state, each written with its first row at
     * the top; rotate steps through the states in array order.
     */
    HashMap<ShapeType, int[][][]> shape2Mat;
    TetrisShape nextShape;
    TetrisShape droppingShape;
    boolean rotating = false;
    int score = 0;
    /**
     * Milliseconds slept per pending waitCount before a drop, and also the length of the highlight
     * pause when rows are cleared.
     */
    int waitTime = 100;
    /**
     * A 4x4 pattern drawn faintly behind the board: its 1 cells and its 0 cells each get their own
     * colour.
     */
    int[][] CJLogo = {{1, 1, 0, 0}, {1, 0, 0, 1}, {1, 1, 0, 1}, {0, 0, 1, 1}};

    public void play() {
        // The table must be filled before any TetrisShape is built, because the shape constructor
        // looks its type up here.
        shape2Mat = new HashMap<>();
        shape2Mat.put(ShapeType.I,
            new int[][][]
          {{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {1, 1, 1, 1}},
         {{0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}}});
        shape2Mat.put(ShapeType.J,
            new int[][][]
          {{{0, 1, 0}, {0, 1, 0}, {1, 1, 0}},
         {{0, 0, 0}, {1, 0, 0}, {1, 1, 1}},
         {{0, 1, 1}, {0, 1, 0}, {0, 1, 0}},
         {{0, 0, 0}, {1, 1, 1}, {0, 0, 1}}});

        shape2Mat.put(ShapeType.L,
            new int[][][]
          {{{0, 1, 0}, {0, 1, 0}, {0, 1, 1}},
         {{0, 0, 0}, {1, 1, 1}, {1, 0, 0}},
         {{1, 1, 0}, {0, 1, 0}, {0, 1, 0}},
         {{0, 0, 0}, {0, 0, 1}, {1, 1, 1}}});
        // O has a single state, so rotate always leaves it at state 0.
        shape2Mat.put(ShapeType.O, new int[][][]{{{1, 1}, {1, 1}}});
        shape2Mat.put(ShapeType.S, new int[][][]{{{0, 0, 0}, {0, 1, 1}, {1, 1, 0}}, {{1, 0, 0}, {1, 1, 0}, {0, 1, 0}}});
        shape2Mat.put(ShapeType.Z, new int[][][]{{{0, 0, 0}, {1, 1, 0}, {0, 1, 1}}, {{0, 0, 1}, {0, 1, 1}, {0, 1, 0}}});
        shape2Mat.put(ShapeType.T,
            new int[][][]{{{0, 0, 0}, {1, 1, 1}, {0, 1, 0}}, {{0, 1, 0}, {1, 1, 0}, {0, 1, 0}}, {{0, 0, 0}, {0, 1, 0},
                {1, 1, 1}}, {{0, 1, 0}, {0, 1, 1}, {0, 1, 0}}});

        // The first shape falls straight away, and the second waits as the preview shown beside
        // the board.
        droppingShape = new TetrisShape();
        nextShape = new TetrisShape();
        // A first picture is added before pack, so the frame has content to size itself by.
        jigPanel.addSubPanel(rePaintMainPanel());

        jscorllP = new JScrollPane(jigPanel);
        curJf.setTitle("Simple Tetris Blocks by Sample Dev (dev@tetris.example)");
        // The window listener below does the closing itself, so the timer is always cancelled
        // before the frame is disposed.
        curJf.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                //不加的话，后台会一直在运行滴滴答答。
                timer.cancel();
                curJf.dispose();
            }
        });
        curJf.setLayout(new BorderLayout());
        curJf.add(jscorllP, BorderLayout.CENTER);
        curJf.pack();
        curJf.setVisible(true);
        // Removes every mouse, motion and wheel listener now on the panel, so only the frame's key
        // listener drives the game.
        for (MouseListener ml : jigPanel.getMouseListeners()) {
            jigPanel.removeMouseListener(ml);
        }
        for (MouseMotionListener ml : jigPanel.getMouseMotionListeners()) {
            jigPanel.removeMouseMotionListener(ml);
        }
        for (MouseWheelListener ml : jigPanel.getMouseWheelListeners()) {
            jigPanel.removeMouseWheelListener(ml);
        }

        curJf.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                // Enter or Space toggles pause. The same event then matches no case in the switch,
                // so on resuming it only triggers a refresh.
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
                    if (pause) {
                        pause = false;
                    } else {
                        pause = true;
                    }
                }
                if (pause) {
                    return;
                }

                switch (keyCode) {
                    case KeyEvent.VK_UP:
                        // checkNextRotate returns true when the next state would be blocked, so
                        // the shape rotates only when that state fits.
                        if (!checkNextRotate()) {
                            droppingShape.rotate();
                            // Each accepted move adds one waitTime sleep before the next timer
                            // drop; for example, three moves between ticks delay that drop by 300
                            // ms.
                            waitCount++;
                        }
                        break;
                    case KeyEvent.VK_DOWN:
                        // At the floor (rowPos 0) the key does nothing, and landing is left to the
                        // next timer tick, whose moveDown sees checkStack return true.
                        if (droppingShape.rowPos > 0) {
                            moveDown();
                        }
                        break;
                    case KeyEvent.VK_LEFT:
                        // The shape's leftmost filled column, colPos + getMinX(), must be above 0,
                        // and checkBorder rejects the move when a landed cell sits to the left of
                        // any filled cell.
                        if (droppingShape.colPos + droppingShape.getMinX() > 0 && !checkBorder(-1)) {
                            droppingShape.colPos--;
                            waitCount++;
                        }
                        break;
                    case KeyEvent.VK_RIGHT:
                        // Example: O at colPos 8 gives getMaxX() = 2, and 8 < 10 - 2 is false,
                        // because its right column is already 9.
                        if (droppingShape.colPos < colNum - droppingShape.getMaxX() && !checkBorder(1)) {
                            droppingShape.colPos++;
                            waitCount++;
                        }
                        break;
                }
                // Redraws after every key press except while paused, including presses that
                // changed nothing.
                refreshGraph();
            }

        });
        // Runs on the Timer's own thread while keys arrive on the event thread; moveDown and
        // refreshGraph are synchronized because both call them.
        timer.schedule(new TimerTask() {

            public void run() {
                if (pause) {
                    return;
                }
                // each player move delays the next drop step
                while (waitCount > 0 && (waitCount--) > 0) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(waitTime);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(Tetris.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // moveDown and refreshGraph are synchronized on this Tetris instance, so a tick
                // and a key-driven drop cannot interleave inside them.
                moveDown();
                refreshGraph();
            }
        }, 200, rate);
    }
    /**
     * Toggled on the event thread and read on the timer thread.
     */
    boolean pause = false;
    int waitCount = 0;

    /**
     * Either lands the shape, by filling the grid, promoting the preview and clearing rows in that
     * order, or lowers it by one row. Filling must come before deletedLines so that the landed
     * cells count toward full rows.
     */
    private synchronized void moveDown() {
        if (checkStack()) {
            fillBlock();
            nextShape();
            deletedLines();
        } else {
            droppingShape.rowPos--;
        }
    }

    /**
     * Clears the sub-panel map and adds a freshly built one, so every frame is a full rebuild and
     * nothing from earlier frames is kept.
     */
    public synchronized void refreshGraph() {
        jigPanel.getSubPanelMap().clear();
        JIGSubPanel newMain = rePaintMainPanel();
        jigPanel.addSubPanel(newMain);
        jigPanel.repaint();
    }

    /**
     * The preview shape already has its spawn rowPos and colPos from its constructor, so it starts
     * above the board at column 4.
     */
    public void nextShape() {
        droppingShape = nextShape;
        nextShape = new TetrisShape();
    }

    /**
     * Copies each filled cell of the shape into fillMatrix at column colPos + cIndex and row
     * rowPos + height - rIndex - 1.
     */
    private void fillBlock() {
        int[][] shapeMat = droppingShape.getCurrMat();
        int startX = droppingShape.colPos;
        int startY = droppingShape.rowPos;
        for (int rIndex = 0; rIndex < shapeMat.length; rIndex++) {
            int[] curRow = shapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curRow[cIndex] == 1) {
                    // Example: a 3-row matrix whose top row has a filled cell and lands with
                    // rowPos 18 gives 18 + 3 - 0 - 1 = 20 for that cell, past the top row, so the
                    // game ends and the timer stops.
                    if (startY + shapeMat.length - rIndex - 1 >= 20) {
                        JOptionPane.showMessageDialog(curJf, "Game Over!");
                        timer.cancel();
                        return;
                    }
                    fillMatrix[startX + cIndex][startY + shapeMat.length - rIndex - 1] = 1;
                }
            }
        }
    }

    /**
     * Returns true when the shape must land, either because its bottom line is at the floor or
     * because a filled cell has a landed cell directly below it.
     */
    public boolean checkStack() {

        if ((droppingShape.rowPos) == 0) {
            return true;
        }

        int[][] shapeMat = droppingShape.getCurrMat();
        int startX = droppingShape.colPos;
        int startY = droppingShape.rowPos;
        boolean stack = false;
        for (int rIndex = 0; rIndex < shapeMat.length; rIndex++) {
            int[] curRow = shapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curRow[cIndex] == 1) {
                    // The row just below a filled cell; for example, with rowPos 5 and a 3-row
                    // matrix, the cell in rIndex 2 tests row 5 - 1 + 3 - 2 - 1 = 4.
                    int nextY = startY - 1 + shapeMat.length - rIndex - 1;
                    // Cells still above the board during spawn have nothing under them in the grid
                    // and are skipped.
                    if (nextY < 0 || nextY >= rowNum) {
                        continue;
                    }
                    if (fillMatrix[startX + cIndex][nextY] == 1) {
                        stack = true;
                        break;
                    }
                }
            }
            if (stack) {
                break;
            }
        }
        if (stack) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Filled only by deletedLines and emptied by it again. While it holds rows, rePaintMainPanel
     * highlights those rows and brightens the backdrop pattern.
     */
    Stack<Integer> fullRowIndex = new Stack<Integer>();

    /**
     * Finds every full row, scores one point per row, shows the highlighted rows for waitTime ms,
     * then removes them by shifting higher rows down.
     */
    public void deletedLines() {

        for (int curY = 0; curY < rowNum; curY++) {
            int curCount = 0;
            for (int curX = 0; curX < colNum; curX++) {
                if (fillMatrix[curX][curY] == 1) {
                    curCount++;
                }
            }
            if (curCount >= colNum) {
                // Rows are scanned upward from 0, so the highest full row ends up on top of the
                // stack.
                fullRowIndex.push(curY);
            }
        }
        score += fullRowIndex.size();
        if (!fullRowIndex.isEmpty()) {
            // This refresh runs while fullRowIndex is still filled, so this is the only frame that
            // shows the highlight.
            refreshGraph();
            try {
                TimeUnit.MILLISECONDS.sleep(waitTime);
            } catch (InterruptedException ex) {
                Logger.getLogger(Tetris.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Popping the highest row first keeps the lower pending indices valid. Example: with rows
        // 2 and 5 full, row 5 is removed first and rows 6 to 19 move down one, and then row 2 is
        // removed without row 2 having moved.
        while (!fullRowIndex.isEmpty()) {
            int curRowIndex = fullRowIndex.pop().intValue();
            for (int rIndex = curRowIndex; rIndex < (rowNum - 1); rIndex++) {
                for (int cIndex = 0; cIndex < colNum; cIndex++) {
                    fillMatrix[cIndex][rIndex] = fillMatrix[cIndex][rIndex + 1];
                }
            }
        }
    }

    /**
     * True when any filled cell of the current shape has a landed cell directly to its left
     * (dx < 0) or right (dx > 0), the side it is about to move to.
     */
    public boolean checkBorder(int dx) {
        int[][] shapeMat = droppingShape.getCurrMat();
        int startX = droppingShape.colPos;
        int startY = droppingShape.rowPos;
        boolean stack = false;
        for (int rIndex = 0; rIndex < shapeMat.length; rIndex++) {
            int[] curRow = shapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curRow[cIndex] == 1) {
                    // This works out to the cell's current row, the same formula fillBlock uses,
                    // so the test looks at the neighbour on the same row.
                    int curY = startY - 1 + shapeMat.length - rIndex;
                    int curX = startX + cIndex;
                    if (curY >= 0 && curY < rowNum) {
                        if (dx < 0 && curX > 0 && fillMatrix[curX - 1][curY] == 1) {
                            return true;
                        }
                        if (dx > 0 && curX < colNum - 1 && fillMatrix[curX + 1][curY] == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        // stack is never set to true, so reaching this line always returns false.
        return stack;
    }

    /**
     * Tests the next rotation state at the current colPos and rowPos without changing the shape.
     * It returns true if any filled cell would leave the side walls, go below row 0 or overlap a
     * landed cell.
     */
    public boolean checkNextRotate() {
        int[][] shapeMat = droppingShape.getNextRotateMat();
        int startX = droppingShape.colPos;
        int startY = droppingShape.rowPos;
        boolean stack = false;
        for (int rIndex = 0; rIndex < shapeMat.length; rIndex++) {
            int[] curRow = shapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curRow[cIndex] == 1) {
                    int curX = startX + cIndex;
                    int curY = startY + shapeMat.length - rIndex - 1;
                    if (curX < 0 || curX >= colNum) {
                        return true;
                    }
                    if (curY < 0) {
                        return true;
                    }
                    // Cells above the top row are allowed, so a shape can rotate while it is still
                    // partly above the board.
                    if (curY < rowNum && fillMatrix[curX][curY] == 1) {
                        return true;
                    }

                }
            }
        }
        return stack;
    }

    /**
     * Builds a new sub-panel in drawing order: grid, backdrop pattern, landed cells, falling
     * shape, score, side area and preview. It reads fillMatrix, fullRowIndex, both shapes and
     * score, and changes none of them.
     */
    public JIGSubPanel rePaintMainPanel() {
        JIGSubPanel mainSubPanel = new JIGSubPanel();
        mainSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(colNum * rectSize, rowNum
            * rectSize)});
        mainSubPanel.setFillColor(bgColor);
        mainSubPanel.setDrawColor(Color.BLACK);
        mainSubPanel.setDrawStroke(2f);
        Scalar xScalar = new Scalar(0d, colNum, 0d, colNum * rectSize);
        // The y range is given with rowNum first, the reverse of x, so grid rows can count up from
        // the floor while the board is drawn in pixel space.
        Scalar yScalar = new Scalar(rowNum, 0d, 0d, rowNum * rectSize);
        mainSubPanel.setPanelScalarX(xScalar);
        mainSubPanel.setPanelScalarY(yScalar);

        // The first loop variable runs over columns and is passed as addRect's x; the second runs
        // over rows and is passed as y. Every cell gets a near-invisible outline.
        for (int curRow = 0; curRow < colNum; curRow++) {
            for (int curCol = 0; curCol < rowNum; curCol++) {
                for (JIGElement curEle : addRect(curRow, curCol)) {
                    curEle.setDrawAlpha(.03f);
                    curEle.setFillAlpha(.03f);
                    mainSubPanel.addElement(curEle);
                }
            }
        }
        // The pattern stays faint except during the line-clear pause, when it shows at 0.5.
        float alpha = 0.05f;
        if (!fullRowIndex.isEmpty()) {
            alpha = 0.5f;
        }

        // The pattern's 1 cells are placed with their bottom row at grid row 8, so the 4x4 block
        // covers columns 3 to 6 and rows 8 to 11.
        int[][] curShapeMat = CJLogo;
        int curShapeX = 3;
        int curShapeY = 8;
        for (int rIndex = 0; rIndex < curShapeMat.length; rIndex++) {
            int[] curRow = curShapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curShapeMat[rIndex][cIndex] == 1) {
                    for (JIGElement curEle : addRect(curShapeX + cIndex, curShapeY + curShapeMat.length - rIndex - 1)) {
                        curEle.setDrawAlpha(alpha);
                        curEle.setFillAlpha(alpha);
                        curEle.setFillColor(new Color(249, 228, 77));
                        mainSubPanel.addElement(curEle);
                    }
                }
            }
        }

        // A second pass over the same pattern gives its 0 cells a darker fill, at the same alpha.
        curShapeMat = CJLogo;
        curShapeX = 3;
        curShapeY = 8;
        for (int rIndex = 0; rIndex < curShapeMat.length; rIndex++) {
            int[] curRow = curShapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (curShapeMat[rIndex][cIndex] != 1) {
                    for (JIGElement curEle : addRect(curShapeX + cIndex, curShapeY + curShapeMat.length - rIndex - 1)) {
                        curEle.setDrawAlpha(alpha);
                        curEle.setFillAlpha(alpha);
                        curEle.setFillColor(new Color(233, 175, 0));
                        mainSubPanel.addElement(curEle);
                    }
                }
            }
        }

        for (int curRow = 0; curRow < colNum; curRow++) {
            for (int curCol = 0; curCol < rowNum; curCol++) {
                // Landed cells use addRect's own colours, but cells in a row waiting to be cleared
                // get a yellow fill.
                if (fillMatrix[curRow][curCol] == 1) {
                    for (JIGElement curEle : addRect(curRow, curCol)) {
                        if (fullRowIndex.contains(curCol)) {
                            curEle.setFillColor(new Color(249, 228, 77));
                        }
                        mainSubPanel.addElement(curEle);
                    }
                }
            }
        }
        // The falling shape uses the same bottom-up row mapping as fillBlock, so what is drawn
        // matches the cells it will fill.
        int[][] shapeMat = droppingShape.getCurrMat();
        int startRow = droppingShape.colPos;
        int startCol = droppingShape.rowPos;
        for (int rIndex = 0; rIndex < shapeMat.length; rIndex++) {
            int[] curRow = shapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (shapeMat[rIndex][cIndex] == 1) {
                    for (JIGElement curEle : addRect(startRow + cIndex, startCol + shapeMat.length - rIndex - 1)) {
                        mainSubPanel.addElement(curEle);
                    }
                }
            }
        }

        JIGElement scoreText = new JIGElement();
        scoreText.setElementType(JIGConstants.ElementType.Text);
        scoreText.setFont(new Font("arial", Font.BOLD, 24));
        scoreText.setText("Score:" + Integer.toString(score));
        scoreText.setDrawColor(Color.RED);
        // Placed half a cell right of the board and two rows below its top, inside the side area.
        scoreText.setPoints(new Point2D[]{new Point2D.Double(colNum + .5, rowNum - 2)});
        mainSubPanel.addElement(scoreText);

        JIGElement bgRect = new JIGElement();
        bgRect.setElementType(JIGConstants.ElementType.Rectangle);
        bgRect.setFillColor(new Color(233, 175, 0));
        // Covers the side area from x = colNum to 2 * colNum over the full height, and is added
        // through addFirstElement unlike the other elements.
        bgRect.setPoints(new Point2D[]{new Point2D.Double(colNum, 0), new Point2D.Double(colNum * 2, rowNum)});
        mainSubPanel.addFirstElement(bgRect);

        int[][] nextShapeMat = nextShape.getCurrMat();
        int nextStartRow = colNum + 1;
        // The preview's bottom line sits at grid row 4, starting one column right of the board.
        int nextStartCol = rowNum - 16;
        for (int rIndex = 0; rIndex < nextShapeMat.length; rIndex++) {
            int[] curRow = nextShapeMat[rIndex];
            for (int cIndex = 0; cIndex < curRow.length; cIndex++) {
                if (nextShapeMat[rIndex][cIndex] == 1) {
                    for (JIGElement curEle : addRect(nextStartRow + cIndex, nextStartCol + nextShapeMat.length
                        - rIndex - 1)) {
                        mainSubPanel.addElement(curEle);
                    }
                }
            }
        }
        return mainSubPanel;
    }

    /**
     * Returns two rectangles for the unit cell whose lower corner is at (rowPos, colPos), which
     * are x and y in grid units despite their names.
     */
    public JIGElement[] addRect(int rowPos, int colPos) {
        JIGElement outRect = new JIGElement();
        outRect.setElementType(JIGConstants.ElementType.Rectangle);
        outRect.setPoints(new Point2D[]{new Point2D.Double(rowPos, colPos), new Point2D.Double(rowPos + 1, colPos + 1)
            });
        outRect.setDrawColor(Color.BLACK);
        outRect.setFillColor(bgColor);
        JIGElement inRect = new JIGElement();
        inRect.setElementType(JIGConstants.ElementType.Rectangle);
        // With spaceRatio 0.2, the inner square for cell (3, 5) spans 3.1 to 3.9 in x and 5.1 to
        // 5.9 in y.
        inRect.setPoints(
            new Point2D[]{
                new Point2D.Double(rowPos + spaceRatio / 2.0f, colPos + spaceRatio / 2.0f),
                new Point2D.Double(rowPos + 1 - spaceRatio / 2.0f, colPos + 1 - spaceRatio / 2.0f
                )});
        inRect.setDrawColor(Color.BLACK);
        inRect.setFillColor(Color.BLACK);
        return new JIGElement[]{outRect, inRect};
    }
    /**
     * Created along with the Tetris instance; play sets its title, close handling, layout and key
     * listener.
     */
    JFrame curJf = new JFrame();

    public enum ShapeType {

        I, J, L, O, S, Z, T
    }

    /**
     * Holds a shape's type, its rotation states from shape2Mat and its grid position, which the
     * outer class reads and changes directly.
     */
    class TetrisShape {

        private int[][][] shapeMat;
        private ShapeType curShapeType;
        private int rotateMode;
        private int rowPos;
        /**
         * Every shape starts at column 4 for the left edge of its matrix.
         */
        private int colPos = 4;
        private int maxRotateMode;

        public void rotate() {
            // Cycles through the states in order, so a shape with one state never changes.
            rotateMode = (rotateMode + 1) % (maxRotateMode);
        }

        private ShapeType[] allShapeType = ShapeType.values();

        /**
         * Picks a type and a starting rotation state at random, each with equal chance, then
         * places the shape so that it starts entirely above the board.
         */
        public TetrisShape() {
            curShapeType = allShapeType[(int) (Math.random() * allShapeType.length)];
            shapeMat = Tetris.this.shape2Mat.get(curShapeType);
            maxRotateMode = shapeMat.length;
            rotateMode = (int) (Math.random() * maxRotateMode);
            rowPos = rowNum + getCurrHeight();
        }

        /**
         * Counts the matrix rows that hold at least one filled cell.
         */
        public int getCurrHeight() {
            int[][] curMat = getCurrMat();
            int heightCounts = 0;
            for (int[] curRow : curMat) {
                int curSum = 0;
                for (int i = 0; i < curRow.length; i++) {
                    curSum += curRow[i];
                }
                if (curSum > 0) {
                    heightCounts++;
                }
            }
            return heightCounts;
        }

        /**
         * Returns one past the rightmost filled column; it walks the matrix with swapped index
         * names, which works because every matrix is square.
         */
        public int getMaxX() {
            int[][] curMat = getCurrMat();
            int maxX = 0;
            for (int curX = 0; curX < curMat[0].length; curX++) {
                for (int curY = 0; curY < curMat.length; curY++) {
                    if (curMat[curX][curY] == 1 && maxX < curY) {
                        maxX = curY;
                    }
                }
            }
            return maxX + 1;
        }

        /**
         * Returns the leftmost filled column, or Integer.MAX_VALUE for a matrix with no filled
         * cell.
         */
        public int getMinX() {
            int[][] curMat = getCurrMat();
            int minX = Integer.MAX_VALUE;
            for (int curX = 0; curX < curMat[0].length; curX++) {
                for (int curY = 0; curY < curMat.length; curY++) {
                    if (curMat[curX][curY] == 1 && minX > curY) {
                        minX = curY;
                    }
                }
            }
            return minX;
        }

        public int[][] getCurrMat() {
            return shapeMat[rotateMode];
        }

        public int[][] getNextRotateMat() {
            // Peeks at the state rotate would switch to, leaving rotateMode unchanged.
            return shapeMat[(rotateMode + 1) % maxRotateMode];
        }
    }

    /**
     * Builds the game and starts it from the main thread.
     */
    public static void main(String[] args) {
        Tetris tts = new Tetris();
        tts.play();
    }
}
