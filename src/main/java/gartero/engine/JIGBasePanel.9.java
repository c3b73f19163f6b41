package gartero.engine;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public class JIGBasePanel extends JPanel
    implements MouseWheelListener, MouseListener, MouseMotionListener,ActionListener{

  LinkedHashSet<JIGElement> curSelectedEleArr = new LinkedHashSet<JIGElement>();

  /**
   * Both colour combo models hold only Color values. Each cell shows its colour as the background
   * with an "r,g,b" label.
   */
  ListCellRenderer aRenderer = new ListCellRenderer() {
    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected,
        boolean cellHasFocus) {

      JPanel curJPanel = new JPanel();
      Color curColor = (Color) value;
      curJPanel.setSize(50, 50);
      curJPanel.setBackground(curColor);
      curJPanel.add(new JLabel(
              curColor.getRed() + "," + curColor.getGreen() + "," + curColor.getBlue()));
      curJPanel.setFocusable(false);
      return curJPanel;

    }
  };

  // Builds a menu item that opens a dialog to select elements by type, colours, text and id patterns.
  private JMenuItem getElementFinder() {
    JMenuItem searchElePm = new JMenuItem("Elements Finder");
    // This grey is the "any colour" entry in both colour lists. An element whose own colour equals
    // it cannot be filtered on that colour.
    final Color defaultColor = new Color(123,123,123);

    final JDialog searchDialog = new JDialog();
    searchDialog.setTitle("Batchly Selection");
    searchDialog.setLayout(new BorderLayout());
    JPanel paramerPanel = new JPanel();
    // There are four label and control rows: text, type, fill colour and draw colour.
    paramerPanel.setLayout(new GridLayout(4, 2));
    searchDialog.add(paramerPanel, BorderLayout.CENTER);


    paramerPanel.add(new JLabel("Text:"));
    final JPanel findTextPanel = new JPanel();
    findTextPanel.setLayout(new BorderLayout());
    final JTextField searchText = new JTextField("");
    findTextPanel.add(searchText, BorderLayout.CENTER);

    final JDialog batchTextDialog = new JDialog();
    batchTextDialog.setLayout(new BorderLayout());
    final JTextArea jta = new JTextArea();
    JScrollPane jsl = new JScrollPane(jta);
    JButton doneButton = new JButton("Done");
    batchTextDialog.add(jsl, BorderLayout.CENTER);
    batchTextDialog.add(doneButton,BorderLayout.SOUTH);
    batchTextDialog.setAlwaysOnTop(true);
    batchTextDialog.setSize(new Dimension(400,300));
    batchTextDialog.setPreferredSize(new Dimension(400,300));
    batchTextDialog.setLocationByPlatform(true);
    batchTextDialog.pack();
    JButton bacthTextButton = new JButton("...");

    bacthTextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The batch dialog and its text area are kept, so entered lines stay between searches.
        if (!batchTextDialog.isVisible()) {
          batchTextDialog.setVisible(true);
        };
      }
    });

    findTextPanel.add(bacthTextButton,BorderLayout.EAST);

    paramerPanel.add(findTextPanel);

    paramerPanel.add(new JLabel("ElementType:"));
    final JComboBox searchEleType = new JComboBox();
    searchEleType.setModel(new DefaultComboBoxModel(JIGConstants.ElementType.values()));
    paramerPanel.add(searchEleType);

    // LinkedHashSet drops duplicate colours and keeps the order they were first seen, so the "any"
    // entry stays first and is selected by default.
    LinkedHashSet<Color> fillColorArr = new LinkedHashSet<Color>();
    fillColorArr.add(defaultColor);
    LinkedHashSet<Color> drawColorArr = new LinkedHashSet<Color>();
    drawColorArr.add(defaultColor);
    // The colour lists are taken from the elements once, when the menu item is built. Colours
    // added to the plot later do not appear until the finder is built again.
    Iterator<JIGElement> eleIter = elementIterator();
    while (eleIter.hasNext()) {
      JIGElement curEle = eleIter.next();
      if (curEle.getFillColor() != null) {
        fillColorArr.add(curEle.getFillColor());
      }
      if (curEle.getDrawColor() != null) {
        drawColorArr.add(curEle.getDrawColor());
      }
    }

    paramerPanel.add(new JLabel("Fill Color:"));
    final JComboBox searchFillColor = new JComboBox();
    searchFillColor.setRenderer(aRenderer);
    searchFillColor.setModel(new DefaultComboBoxModel(fillColorArr.toArray()));
    searchFillColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchFillColor.setBackground((Color)searchFillColor.getSelectedItem());
        searchFillColor.updateUI();
      }
    });
    paramerPanel.add(searchFillColor);

    paramerPanel.add(new JLabel("Draw Color:"));
    final JComboBox searchDrawColor = new JComboBox();
    searchDrawColor.setModel(new DefaultComboBoxModel(drawColorArr.toArray()));
    searchDrawColor.setRenderer(aRenderer);
    searchDrawColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchDrawColor.setBackground((Color)searchDrawColor.getSelectedItem());
        searchDrawColor.updateUI();
      }
    });
    paramerPanel.add(searchDrawColor);

    JButton selectedButton = new JButton("......Search......");
    selectedButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = searchText.getText();
        JIGConstants.ElementType eleType = (JIGConstants.ElementType) searchEleType.getSelectedItem();
        Color fillColor = (Color) searchFillColor.getSelectedItem();
        Color drawColor = (Color) searchDrawColor.getSelectedItem();
        Iterator<JIGElement> eleIter = elementIterator();

        LinkedHashSet<JIGElement> selectedEleArr = new LinkedHashSet<JIGElement>();
        // ElementType.None means the search does not filter on type.
        if (eleType == JIGConstants.ElementType.None)
          eleType = null;
        if (fillColor.equals(defaultColor)) {
          fillColor = null;
        }
        if (drawColor.equals(defaultColor)) {
          drawColor = null;
        }
        Pattern curP = null;
        // The text is a case-insensitive regex matched with find, so it can match anywhere in the
        // element text. Invalid syntax throws PatternSyntaxException out of this listener.
        if (!text.isEmpty()) {
          curP = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
        }
        ArrayList<Pattern> patternArr = new ArrayList<Pattern>();
        // Each line is a separate pattern. Runs of CR/LF count as one break, so "a\n\nb" gives two
        // patterns, not three.
        String[] idInfo = jta.getText().trim().split("[\r\n]+");
        if (idInfo.length!=0) {
          for(String curId:idInfo) {
            // an empty batch text splits into one empty entry, which is not a pattern
            if (!curId.isEmpty()) {
              patternArr.add(Pattern.compile(curId,Pattern.CASE_INSENSITIVE));
            }
          }
        }

        // With no criteria set, the search returns and the current selection is left unchanged.
        if ((eleType == null && drawColor == null && fillColor == null && curP == null&&patternArr.isEmpty())) {
          return;
        }

        // Every active filter must pass for an element to be selected. Batch patterns need only
        // one match among them. An element with null text is skipped whenever any text filter is
        // set.
        while (eleIter.hasNext()) {
          JIGElement curEle = eleIter.next();
          if (eleType != null) {
            if (curEle.getElementType() != eleType) {
              continue;
            }
          }
          if (drawColor != null) {
            if (curEle.getDrawColor() == null
                || !curEle.getDrawColor().equals(drawColor)) {
              continue;
            }
          }
          if (fillColor != null) {
            if (curEle.getFillColor() == null
                || !curEle.getFillColor().equals(fillColor)) {
              continue;
            }
          }

          if (curP != null) {
            if (curEle.getText() == null
                || !curP.matcher(curEle.getText()).find()) {
              continue;
            }
          }
          if (!patternArr.isEmpty()) {
            if (curEle.getText() == null) {
              continue;
            }
            boolean isSelected = false;
            for (Pattern curPatter:patternArr) {
              if (curPatter.matcher(curEle.getText()).find()) {
                isSelected = true;
                break;
              }
            }
            if (!isSelected) {
              continue;
            }
          }
          selectedEleArr.add(curEle);
        }
        // An empty result also keeps the previous selection.
        if (!selectedEleArr.isEmpty()) {
          curSelectedEleArr.clear();
          curSelectedEleArr.addAll(selectedEleArr);
          for(JIGElement curEle:curSelectedEleArr) {
            System.err.println("found Ele:"+curEle);
          }
          setSelectedEleArr(curSelectedEleArr);
          repaint();
        }
      }
    });
    searchDialog.add(selectedButton, BorderLayout.SOUTH);

    searchElePm.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The search dialog is packed again each time it is opened.
        searchDialog.pack();
        searchDialog.setLocationByPlatform(true);
        searchDialog.setVisible(true);
      }
    });

    return searchElePm;
  }
}
