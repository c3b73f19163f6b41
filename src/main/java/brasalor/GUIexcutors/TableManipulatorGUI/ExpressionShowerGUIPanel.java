/*
 * A Swing panel that takes the path of an expression table and a list of IDs, then passes both to
 * ExpressionShower on a background thread. The constructor first builds and lays out every widget
 * in initComponents, then replaces the default texts with localized strings and installs
 * drag-and-drop targets, popup menus and three button listeners. The two browse buttons share the
 * curDir field as the starting folder for their file choosers. On Start, a line of the ID area
 * that holds no semicolon joins a single showExpressionGraph call, and each line that holds one
 * gets its own doExpressionCompare call.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import QuataRel.Example.ExpressionShower;

import brasalor.GUIexcutors.TBtools;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * A plain JPanel with no state beyond its widgets and curDir, so a host window can embed it like
 * any other component.
 */
public class ExpressionShowerGUIPanel extends javax.swing.JPanel
{
	//Method
	public ExpressionShowerGUIPanel()
	{
		// This must run first, because every widget field stays null until initComponents creates
		// it and the calls below would throw NullPointerException.
		initComponents();
		///////////////////////////////////////////////////////////////////////
		{
		Locale locale = TBtools.locale;
		// The bundle is looked up with the shared TBtools locale, and a missing bundle or key
		// throws MissingResourceException from this constructor.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/ExpressionShowerGUIPanel",locale);
		
		// Each setText here overwrites the English default set in initComponents, so the defaults
		// show only if these calls are removed.
		this.titleLabel.setText(rb.getString("jLabel2"));
		this.inTablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel6")));
		this.InTableFilePathTextField.setText(rb.getString("InTableFilePathTextField"));
		this.SelectTableButton.setText(rb.getString("SelectTableButton"));
		this.idListPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel7")));
		this.IdListButton.setText(rb.getString("IdListButton"));
		this.IdTextArea1.setText(rb.getString("IdTextArea1"));
		this.StartButton1.setText(rb.getString("StartButton1"));
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		this.StartButton1.setBackground(TBtools.blueColor);
		// Drop events on the path field go to DragDropFilePathListener, which is bound to that
		// field; the last argument makes the drop target active at once.
		this.InTableFilePathTextField.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK, new DragDropFilePathListener(InTableFilePathTextField), true));
		this.InTableFilePathTextField.setDragEnabled(true);
		// The ID area gets a different listener, DragDropFileEnterListener, bound to the text area
		// instead of the path field.
		this.IdTextArea1.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK, new DragDropFileEnterListener(IdTextArea1), true));
		this.IdTextArea1.setDragEnabled(true);
		
		//set Browser Button
		this.SelectTableButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				JFileChooser jfc = new JFileChooser();
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// The chooser opens in curDir, which starts as "." (the working directory) and
				// then follows the last table the user picked.
				jfc.setCurrentDirectory(new File(curDir));
				if (jfc.showOpenDialog(ExpressionShowerGUIPanel.this) != JFileChooser.APPROVE_OPTION)
				{
					// Cancelling or closing the dialog leaves both the path field and curDir
					// unchanged.
					return;
				}
				InTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
				// Only this table chooser updates curDir; the ID list chooser reads it but never
				// writes it, so both open in the table's folder.
				curDir = jfc.getSelectedFile().getParent();
			}
		});
		this.IdListButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// The reader is declared outside the try so the finally block can still reach it
				// and close it when reading fails partway.
				BufferedReader br = null;
				try 
				{
					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					jfc.setCurrentDirectory(new File(curDir));
					if (jfc.showOpenDialog(ExpressionShowerGUIPanel.this) != JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					File inIDFile = jfc.getSelectedFile();
					br = new BufferedReader(new FileReader(inIDFile));
					String inline = null;
					while((inline = br.readLine()) != null)
					{
						// Each line is appended after whatever the area already holds, with its
						// line break restored, so loading two files in turn puts both lists in the
						// area.
						IdTextArea1.append(inline +"\n");
					}
					// The reader may be closed here and again in finally; a second close of a
					// BufferedReader has no effect.
					br.close();
				}
				catch (FileNotFoundException ex)
				{
					// A file that vanishes between choosing it and opening it lands here and is
					// only logged, so the area is left as it was.
					Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
				} 
				catch (IOException ex)
				{
					Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
				finally
				{
					// br is still null when the dialog is cancelled or the FileReader constructor
					// throws, so this check avoids a NullPointerException.
					if (br != null)
					{
						try
						{
							br.close();
						} 
						catch (IOException ex)
						{
							Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			}
		});

		//set Start Button
		this.StartButton1.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// The work runs on a new thread so the event dispatch thread, and with it the
				// window, stays responsive; each click starts its own independent thread.
				new Thread()
				{
					public void run() 
					{
						try 
						{
							String infile = InTableFilePathTextField.getText();
							String setString = IdTextArea1.getText();
							// The optional \r lets the split accept both Windows and Unix line
							// endings, and trailing empty lines are dropped by String.split.
							final String[] sets = setString.split("\r?\n");
							ArrayList<String> singleSet = new ArrayList<String>();
							ArrayList<String> compareSet = new ArrayList<String>();
							for(String s:sets)
							{
								// A blank line inside the text has no semicolon, so it reaches
								// singleSet as an empty string.
								if(s.contains(";"))
								{
									compareSet.add(s);
								}else{
									singleSet.add(s);
								}
							}
							
							// expression show for singly
							System.err.println("singleSet:\t" + singleSet);
							// All plain IDs go to one ExpressionShower in a single call, reading
							// the same file and using column 0.
							new ExpressionShower().setInDf(infile)
							.setColNum(0)
							.showExpressionGraph(singleSet);
							
							// expression compare for multiple
							System.err.println("compareSet:\t" + compareSet);
							ArrayList<ArrayList<String>> compareSetArr = new ArrayList<ArrayList<String>>();
							for(String ss:compareSet)
							{
								// Whitespace around each semicolon is removed, so "geneA ;
								// geneB;geneC" gives [geneA, geneB, geneC], and "geneA;" gives
								// just [geneA] because the trailing empty field is dropped.
								String[] sss = ss.split("\\s*;\\s*");
								ArrayList<String> curArr = new ArrayList<String>();
								for(String ssss:sss)
								{
									curArr.add(ssss);
								}
								compareSetArr.add(curArr);
							}
							for(ArrayList<String> curArr:compareSetArr)
							{
								// Each comparison group gets a fresh ExpressionShower, so no state
								// carries from one group to the next.
								new ExpressionShower().setInDf(infile)
								.setColNum(0)
								.doExpressionCompare(curArr);
							}
						}
						catch (IOException ex)
						{
							// An exception at any step ends the thread, so if showExpressionGraph
							// throws, none of the comparison groups run.
							Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} 
						catch (Exception ex) 
						{
							// This catch logs any other exception, so a failure never leaves the
							// thread without a log entry.
							Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}.start();					
			}
		});
		//////////////////////////////////
		// Menus
		MyPopupMenu.installToTextComponent(IdTextArea1);
		// Both text widgets get the shared popup menu from MyPopupMenu.
		MyPopupMenu.installToTextComponent(InTableFilePathTextField);
		///////////////////////////////////////////////////////////////////////
		}
	}                        
	// Variables declaration
	private JButton StartButton1;
	/**
	 * The title label is enlarged in initComponents and relabelled from the resource bundle.
	 */
	private JLabel titleLabel;
	/**
	 * The only direct child of this panel, holding the title, both input panels and the Start
	 * button.
	 */
	private JPanel contentPanel;
	private JButton IdListButton;
	/**
	 * This scroll pane wraps IdTextArea1, so long ID lists scroll rather than stretch the panel.
	 */
	private JScrollPane IdScrollPane;
	private JButton SelectTableButton;
	/**
	 * Both panels get titled borders that the constructor later relabels.
	 */
	private JPanel inTablePanel,idListPanel;
	/**
	 * Holds the table path read on Start, whether it was typed, dropped or picked with
	 * SelectTableButton.
	 */
	private JTextField InTableFilePathTextField;
	/**
	 * Each line is one ID, or a semicolon-separated group of IDs to compare.
	 */
	private JTextArea IdTextArea1;
	// End of variables declaration

	//Property
	String curDir = ".";
	
	/**
	 * Creates the widgets, sets English default texts and builds the nested GroupLayouts; it holds
	 * no listeners beyond the empty Enter handler of the path field.
	 */
	private void initComponents() 
	{
		contentPanel = new JPanel();
        titleLabel = new JLabel();
        inTablePanel = new JPanel();
        InTableFilePathTextField = new JTextField();
        SelectTableButton = new JButton();
        idListPanel = new JPanel();
        IdListButton = new JButton();
        IdScrollPane = new JScrollPane();
        IdTextArea1 = new JTextArea();
        StartButton1 = new JButton();

        // The title keeps its current style, adds bold, and grows by 9 points, so a 12-point
        // default font becomes 21.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize() + 9));
        titleLabel.setText("Expression Shower");

        inTablePanel.setBorder(BorderFactory.createTitledBorder("Set Input Expression Table (GeneId\\tfpkm1\\tfpkm2...) or select the coresponding column"));

        InTableFilePathTextField.setText("Drag a Table File Over here");
        InTableFilePathTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                InTableFilePathTextFieldActionPerformed(evt);
            }
        });

        SelectTableButton.setText("....");

        GroupLayout inTablePanelLayout = new GroupLayout(inTablePanel);
        inTablePanel.setLayout(inTablePanelLayout);
        // The path field starts at 579 pixels and may grow without limit, while the browse button
        // stays fixed at 71, so any extra width goes to the field.
        inTablePanelLayout.setHorizontalGroup(
            inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InTableFilePathTextField, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(SelectTableButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        inTablePanelLayout.setVerticalGroup(
            inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inTablePanelLayout.createSequentialGroup()
                .addGroup(inTablePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(InTableFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SelectTableButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        idListPanel.setBorder(BorderFactory.createTitledBorder("Set Input ID list"));

        IdListButton.setText("....");

        IdTextArea1.setColumns(20);
        IdTextArea1.setRows(5);
        IdTextArea1.setText("Drag the ID list File here");
        IdScrollPane.setViewportView(IdTextArea1);

        GroupLayout idListPanelLayout = new GroupLayout(idListPanel);
        idListPanel.setLayout(idListPanelLayout);
        idListPanelLayout.setHorizontalGroup(
            idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IdScrollPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The ID button may stretch to the panel's full height, while the scroll pane prefers 192
        // pixels and can grow.
        idListPanelLayout.setVerticalGroup(
            idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idListPanelLayout.createSequentialGroup()
                .addGroup(idListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, idListPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(IdScrollPane, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)))
                .addContainerGap())
        );

        StartButton1.setText("Start");

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The three stacked sections all fill the width, while the title sits on its own row with
        // a fixed 235-pixel indent from the left.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(inTablePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(idListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addGap(235, 235, 235)
                .addComponent(titleLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical order is title, table panel, ID panel and Start button; only the ID panel
        // may grow, so added height goes to the ID list.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(titleLabel)
                .addGap(18, 18, 18)
                .addComponent(inTablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(idListPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(StartButton1)
                .addContainerGap())
        );

        // This outer layout puts contentPanel inside the standard container gaps on every side of
        // the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Pressing Enter in the path field calls this handler, whose body is empty, so Enter changes
     * nothing.
     */
    private void InTableFilePathTextFieldActionPerformed(ActionEvent evt) {
    }
}
