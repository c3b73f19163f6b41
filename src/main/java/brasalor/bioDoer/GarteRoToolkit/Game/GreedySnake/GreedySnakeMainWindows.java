/*
 * Snake game drawn with JIG elements: start() builds the grid, a three-cell snake, a length label,
 * the food square and the window, then schedules move() every 100 ms on a java.util.Timer thread.
 * The snake is a LinkedList of rectangles whose last element is the head; each step appends a new
 * head, checks for self-hits, then either drops the tail or, when the food is reached, keeps it
 * and relocates the food. Arrow keys write curDirect on the event thread, and move() copies it
 * into walkingDirection at the start of each step, so the two fields are shared between threads.
 * gameOver closes the window and stops the timer.
 */
package brasalor.bioDoer.GarteRoToolkit.Game.GreedySnake;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class GreedySnakeMainWindows {

    public static enum Direction {

        Up, Down, Left, Right
    }
    /**
     * Grid runs from (40,40) to (800,600) in 20-pixel cells; width and height act as the far grid
     * coordinates, not as sizes measured from startX/startY.
     */
    private int startX = 40, startY = 40;
    private int width = 800, height = 600;
    private int cellSize = 20;
    private Color curNodeColor = Color.RED;
    private JIGSubPanel mainPanel = new JIGSubPanel();
    private JIGBasePanel jigPanel = new JIGBasePanel(width, height);
    /**
     * Tail is the first element and head the last; move() appends at the end and removes from the
     * front.
     */
    private LinkedList<JIGElement> snake = new LinkedList<JIGElement>();
    /**
     * curDirect is the direction requested by the keys; walkingDirection is the one used by the
     * last step.
     */
    private Direction curDirect = Direction.Down;
    private Direction walkingDirection = Direction.Down;
    private JIGElement snakeLen = new JIGElement();
    private JIGElement food = new JIGElement();
    private JFrame curJf = new JFrame();
    private Timer timer = new Timer();

    public void start() {
        curJf.setTitle("Greedy Snake in TBtools by Demo Author (author@example.com)");
        curJf.setPreferredSize(new Dimension(width + 80, height + 80));

        //Initialize grid
        JIGElement curLine;
        mainPanel.setPoints(new Point2D[]{
                    new Point2D.Double(startX, startY),
                    new Point2D.Double(width, height)});

        //add vertical line
        for (int curX = startX; curX <= width; curX += cellSize) {
            curLine = new JIGElement();
            curLine.setElementType(JIGConstants.ElementType.Line);
            curLine.setDrawColor(Color.BLACK);
            curLine.setPoints(new Point2D[]{
                        new Point2D.Double(curX, startY),
                        new Point2D.Double(curX, height)
                    });
            mainPanel.addElement(curLine);
        }
        //add horizontal line
        for (int curY = startY; curY <= height; curY += cellSize) {
            curLine = new JIGElement();
            curLine.setElementType(JIGConstants.ElementType.Line);
            curLine.setDrawColor(Color.BLACK);
            curLine.setPoints(new Point2D[]{
                        new Point2D.Double(startX, curY),
                        new Point2D.Double(width, curY)
                    });
            mainPanel.addElement(curLine);
        }

        //add snake node
        addNode(400, 300, 400 + cellSize, 300 + cellSize);
        addNode(400 + cellSize, 300, 400 + cellSize + cellSize, 300 + cellSize);
        addNode(400 + cellSize + cellSize, 300, 400 + cellSize + cellSize + cellSize, 300 + cellSize);

        //add snakeLength Info
        snakeLen.setElementType(JIGConstants.ElementType.Text);
        snakeLen.setPoints(new Point2D[]{
                    new Point2D.Double(40, 35)});
        snakeLen.setText("Snake Len:" + Integer.toString(snake.size()));
        snakeLen.setDrawColor(Color.BLUE);
        snakeLen.setFont(new Font("Arial", Font.BOLD, 24));
        mainPanel.addElement(snakeLen);

        //add food
        food.setElementType(JIGConstants.ElementType.Rectangle);
        food.setPoints(new Point2D[]{
                    new Point2D.Double(500, 500),
                    new Point2D.Double(500 + cellSize, 500 + cellSize)});
        food.setFillColor(Color.ORANGE);
        mainPanel.addFirstElement(food);

        //add main panel to jig panel
        jigPanel.addSubPanel(mainPanel);
       
        JScrollPane jsp = new JScrollPane(jigPanel);
        // Closing is handled manually so the timer is cancelled too; a java.util.Timer thread is
        // non-daemon by default and would otherwise keep the program running after the window goes
        // away.
        curJf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        curJf.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                curJf.dispose();
                timer.cancel();
            }
        });

        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        // Each key accepts only a turn perpendicular to walkingDirection: moving Right, Up then
        // Left pressed within one tick gives curDirect Up, and Left is refused because
        // walkingDirection is still Right.
        curJf.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.VK_UP:
                        if (walkingDirection != Direction.Up && walkingDirection != Direction.Down) {
                            curDirect = Direction.Up;
                        }
                        break;
                    case KeyEvent.VK_DOWN:
                        if (walkingDirection != Direction.Up && walkingDirection != Direction.Down) {
                            curDirect = Direction.Down;
                        }
                        break;
                    case KeyEvent.VK_LEFT:
                        if (walkingDirection != Direction.Left && walkingDirection != Direction.Right) {
                            curDirect = Direction.Left;
                        }
                        break;
                    case KeyEvent.VK_RIGHT:
                        if (walkingDirection != Direction.Left && walkingDirection != Direction.Right) {
                            curDirect = Direction.Right;
                        }
                        break;
                }
            }
        });
        curJf.pack();
        curJf.setVisible(true);
        
        //disable mouseEvent
        for (MouseListener ml : jigPanel.getMouseListeners()) {
            jigPanel.removeMouseListener(ml);
        }
        for (MouseMotionListener ml : jigPanel.getMouseMotionListeners()) {
            jigPanel.removeMouseMotionListener(ml);
        }
        for (MouseWheelListener ml : jigPanel.getMouseWheelListeners()) {
            jigPanel.removeMouseWheelListener(ml);
        }
        // First run after 100 ms, then every 100 ms on the timer's own thread; the catch keeps an
        // exception from ending the timer thread, which would stop all later steps.
        timer.schedule(new TimerTask() {

            public void run()
            {
                try {
                    //advance the snake one step
                    move();
                    snakeLen.setText("Snake Len:" + Integer.toString(snake.size()));
                    jigPanel.repaint();
                } catch (Exception ex) {
                    Logger.getLogger(GreedySnakeMainWindows.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }, 100, 100);
    }

    private void move() {
        // Latching the requested direction here is what lets the key handler compare against the
        // direction actually moved.
        walkingDirection = curDirect;
        JIGElement curHeadElement = snake.getLast();
        Point2D[] curPoints = curHeadElement.getPoints();
        if (walkingDirection == Direction.Down) {
            addNode(curPoints[0].getX(),
                    curPoints[0].getY() + cellSize,
                    curPoints[1].getX(),
                    curPoints[1].getY() + cellSize);
        } else if (walkingDirection == Direction.Up) {
            addNode(curPoints[0].getX(),
                    curPoints[0].getY() - cellSize,
                    curPoints[1].getX(),
                    curPoints[1].getY() - cellSize);
        } else if (walkingDirection == Direction.Left) {
            addNode(curPoints[0].getX() - cellSize,
                    curPoints[0].getY(),
                    curPoints[1].getX() - cellSize,
                    curPoints[1].getY());
        } else if (walkingDirection == Direction.Right) {
            addNode(curPoints[0].getX() + cellSize,
                    curPoints[0].getY(),
                    curPoints[1].getX() + cellSize,
                    curPoints[1].getY());
        }

        // Top-left and bottom-right corners of the newly appended head.
        Point2D[] headerPoint = snake.getLast().getPoints();
       
        int i = 0;
        // Compares the head's top-left corner with every earlier node, stopping at the head
        // itself; ceil is applied to both sides before comparing the double coordinates.
        for (JIGElement curNode : snake) {
            if (curNode == snake.getLast()) {
                break;
            }
            i++;
            if (Math.ceil(headerPoint[0].getX()) == Math.ceil(curNode.getPoints()[0].getX()) && Math.ceil(headerPoint[0].getY()) == Math.ceil(curNode.getPoints()[0].getY())) {
                gameOver("Hit Yourself...");
            }
        }

        Point2D[] foodPoint = food.getPoints();
        // Any one of these four conditions means the head and food overlap by less than half a
        // cell (-cellSize / 2 is integer division, -10), so the food was missed and the tail is
        // dropped to keep the length constant. Head and food both at (500,500)-(520,520) give -20
        // on every test, none passes, and the snake grows by one.
        if (headerPoint[0].getX() - foodPoint[1].getX() > -cellSize / 2
                || foodPoint[0].getX() - headerPoint[1].getX() > -cellSize / 2
                || headerPoint[0].getY() - foodPoint[1].getY() > -cellSize / 2
                || foodPoint[0].getY() - headerPoint[1].getY() > -cellSize / 2) {
            mainPanel.removeElement(snake.removeFirst());
        } else {
            double curRandX = 0, curRandY = 0;
            do {
                // Random cell origin: x = 40 + ceil(r * 38) * 20 lies in 40..800 and y = 40 +
                // ceil(r * 28) * 20 lies in 40..600; the 800 and 600 values are refused below
                // because they are the grid's far edge.
                curRandX = startX + Math.ceil((Math.random() * ((width - startX) / cellSize))) * cellSize;
                curRandY = startY + Math.ceil((Math.random() * ((height - startY) / cellSize))) * cellSize;
                // A new spot must differ from the current food cell.
                if(curRandX == Math.ceil(foodPoint[0].getX()) && curRandY == Math.ceil(foodPoint[0].getY()))
                {
                    continue;
                }
                if(curRandX >= Math.ceil(width) || curRandY >= Math.ceil(height))
                {
                    continue;
                }
                boolean isOk = true;
                // A spot is also refused if any snake node, the new head included, has the same
                // top-left corner.
                for(JIGElement curNode : snake)
                {
                    if(curRandX == Math.ceil(curNode.getPoints()[0].getX()) && curRandY == Math.ceil(curNode.getPoints()[0].getY()))
                    {
                        isOk = false;
                        break;
                    }
                }
                if(isOk == true)
                {
                    break;
                }
            } while (true);
            food.setPoints(new Point2D[]{
                        new Point2D.Double(curRandX, curRandY),
                        new Point2D.Double(curRandX + cellSize, curRandY + cellSize)});
        }

        // Limits allow half a cell of slack: the head cell at x 780-800 is accepted, but 800-820
        // has 820 > 810 and ends the game, as does a top-left x of 20 < 30.
        if (headerPoint[0].getX() < (startX - cellSize / 2) || headerPoint[0].getY() < (startY - cellSize / 2)
                || headerPoint[1].getX() > width + cellSize / 2 || headerPoint[1].getY() > height + cellSize / 2) {
            gameOver("Hit Border...");
        }

    }

    /**
     * Appends a red rectangle as the new head and registers it with the panel; the parameters
     * shadow the startX/startY fields.
     */
    private void addNode(double startX, double startY, double endX, double endY) {
        JIGElement curNode = new JIGElement();
        curNode.setElementType(JIGConstants.ElementType.Rectangle);
        curNode.setFillColor(Color.RED);
        curNode.setPoints(new Point2D[]{
                    new Point2D.Double(startX, startY),
                    new Point2D.Double(endX, endY)});
        snake.add(curNode);
        mainPanel.addFirstElement(curNode);
    }

    /**
     * Shows a modal dialog with the final length, then closes the window and stops the timer; it
     * is reached from the timer thread through move().
     */
    private void gameOver(String info) {
        JOptionPane.showMessageDialog(null, "Game Over!\n" + info + "\n End with Snake Len: [" + snake.size() + "].");
        curJf.dispose();
        timer.cancel();
    }

    public static void main(String[] args) {
        GreedySnakeMainWindows mw = new GreedySnakeMainWindows();
        mw.start();
    }
}
