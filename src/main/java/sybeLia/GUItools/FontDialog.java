/*
 * The dialog builds its controls from initFont and keeps a live preview: every change of family,
 * style or size calls refreshPreview, which rebuilds a Font from the current controls through
 * chosenFont. Only the OK handler copies that font into selectFont; both buttons just hide the
 * dialog, so it can be shown again and read afterwards. The constructor does not make it modal, so
 * setVisible(true) returns at once unless the caller sets modality.
 */
package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Font chooser: family, style and size with a preview. The chosen font is left in selectFont when
 * OK is pressed; Cancel or closing the window keeps the font the dialog was opened with.
 */
public class FontDialog extends JDialog
{
    /**
     * Parallel arrays: the style box's selected index picks the Font constant at the same
     * position, e.g. "Bold Italic" at index 3 maps to Font.BOLD | Font.ITALIC.
     */
    private static final String[] STYLE_NAMES = {"Plain", "Bold", "Italic", "Bold Italic"};
    private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};

    /**
     * Public and read by callers after the dialog is hidden; holds initFont until OK is pressed.
     */
    public Font selectFont;

    private final JList<String> familyList;
    private final JComboBox<String> styleBox = new JComboBox<String>(STYLE_NAMES);
    private final JSpinner sizeSpinner;
    private final JLabel previewLabel = new JLabel("AaBbCc 0123 ATCG", JLabel.CENTER);

    public FontDialog(Font initFont)
    {
        selectFont = initFont;
        setTitle("Select Font");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setLayout(new BorderLayout());

        familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // When the family is not among the installed ones nothing gets selected, so the first
        // family is chosen to keep getSelectedValue from returning null.
        familyList.setSelectedValue(initFont.getFamily(), true);
        if (familyList.getSelectedIndex() < 0)
        {
            familyList.setSelectedIndex(0);
        }
        for (int i = 0; i < STYLES.length; i++)
        {
            // PLAIN, BOLD, ITALIC and their combination each match exactly one entry; without a
            // match the box stays on its first item, Plain.
            if (STYLES[i] == initFont.getStyle())
            {
                styleBox.setSelectedIndex(i);
            }
        }
        // A size below 1 is raised to 1 because the model rejects a start value outside 1 to 500.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, initFont.getSize()), 1, 500, 1));

        JPanel choosePanel = new JPanel(new GridLayout(1, 2));
        choosePanel.add(new JScrollPane(familyList));
        JPanel stylePanel = new JPanel(new GridLayout(4, 1));
        stylePanel.add(new JLabel("Style:"));
        stylePanel.add(styleBox);
        stylePanel.add(new JLabel("Size:"));
        stylePanel.add(sizeSpinner);
        choosePanel.add(stylePanel);
        add(choosePanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        previewLabel.setBorder(BorderFactory.createTitledBorder("Preview"));
        southPanel.add(previewLabel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        southPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(southPanel, BorderLayout.SOUTH);

        familyList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                refreshPreview();
            }
        });
        styleBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshPreview();
            }
        });
        sizeSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                refreshPreview();
            }
        });
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only here is selectFont replaced; Cancel and the close box leave it as it was.
                selectFont = chosenFont();
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        // Run once before pack so the layout is sized with the preview already in the chosen font.
        refreshPreview();
        pack();
        setLocationRelativeTo(null);
    }

    private Font chosenFont()
    {
        return new Font(familyList.getSelectedValue(), STYLES[styleBox.getSelectedIndex()], (Integer) sizeSpinner.getValue());
    }

    private void refreshPreview()
    {
        previewLabel.setFont(chosenFont());
    }
}
