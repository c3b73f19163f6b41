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

public class ExpressionShowerGUIPanel extends javax.swing.JPanel
{
	//Method
	public ExpressionShowerGUIPanel()
	{
		// The components must exist before the localized texts below overwrite their defaults, so
		// this call has to come first.
		initComponents();
		///////////////////////////////////////////////////////////////////////
		{
		Locale locale = TBtools.locale;
		// Strings from this bundle replace the English defaults set in initComponents. Each key
		// named below must exist in the bundle for the current locale, or getString throws and
		// construction fails.
		ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/ExpressionShowerGUIPanel",locale);
		
		this.jLabel2.setText(rb.getString("jLabel2"));
		this.jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel6")));
		this.InTableFilePathTextField.setText(rb.getString("InTableFilePathTextField"));
		this.SelectTableButton.setText(rb.getString("SelectTableButton"));
		this.jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("jPanel7")));
		this.IdListButton.setText(rb.getString("IdListButton"));
		this.IdTextArea1.setText(rb.getString("IdTextArea1"));
		this.StartButton1.setText(rb.getString("StartButton1"));
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		this.StartButton1.setBackground(TBtools.blueColor);
		// The DropTarget is built with this panel as its component but is then set on the text
		// field. A dropped file is handled by DragDropFilePathListener for the path field and by
		// DragDropFileEnterListener for the ID area.
		this.InTableFilePathTextField.setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK, new DragDropFilePathListener(InTableFilePathTextField), true));
		this.InTableFilePathTextField.setDragEnabled(true);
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
				// curDir starts as "." and is shared by both file choosers, so whichever chooser
				// was used last sets where the next one opens.
				jfc.setCurrentDirectory(new File(curDir));
				if (jfc.showOpenDialog(ExpressionShowerGUIPanel.this) != JFileChooser.APPROVE_OPTION)
				{
					return;
				}
				InTableFilePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
				// Only the table chooser updates curDir. The ID list chooser starts from it but
				// never changes it.
				curDir = jfc.getSelectedFile().getParent();
			}
		});
		this.IdListButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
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
					// Every line of the chosen file is appended to what the area already holds,
					// including any earlier text. Picking two files therefore yields both lists,
					// one after the other.
					br = new BufferedReader(new FileReader(inIDFile));
					String inline = null;
					while((inline = br.readLine()) != null)
					{
						IdTextArea1.append(inline +"\n");
					}
					br.close();
				}
				catch (FileNotFoundException ex)
				{
					Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
				} 
				catch (IOException ex)
				{
					Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
				finally
				{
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
				// The whole job runs inside this anonymous thread's run method. Any exception
				// raised while reading the table or plotting is logged by the catches below and
				// not rethrown.
				new Thread()
				{
					public void run() 
					{
						try 
						{
							String infile = InTableFilePathTextField.getText();
							String setString = IdTextArea1.getText();
							// Splitting on "\r?\n" accepts both Unix and Windows line ends. An
							// empty text area still yields one empty string, which then lands in
							// singleSet.
							final String[] sets = setString.split("\r?\n");
							ArrayList<String> singleSet = new ArrayList<String>();
							ArrayList<String> compareSet = new ArrayList<String>();
							for(String s:sets)
							{
								// The split between the two kinds of ID line rests only on the
								// presence of ';'. For example, "geneA" goes to singleSet and
								// "geneA; geneB" goes to compareSet.
								if(s.contains(";"))
								{
									compareSet.add(s);
								}else{
									singleSet.add(s);
								}
							}
							
							// expression show for singly
							System.err.println("singleSet:\t" + singleSet);
							// All single IDs are drawn in one showExpressionGraph call on a fresh
							// ExpressionShower. setColNum(0) is passed on every call.
							new ExpressionShower().setInDf(infile)
							.setColNum(0)
							.showExpressionGraph(singleSet);
							
							// expression compare for multiple
							System.err.println("compareSet:\t" + compareSet);
							// Each compare line becomes its own list, and each list is then handed
							// to its own ExpressionShower.
							ArrayList<ArrayList<String>> compareSetArr = new ArrayList<ArrayList<String>>();
							for(String ss:compareSet)
							{
								// Whitespace around each ';' is dropped, so "a ; b;c" gives [a, b,
								// c]. Empty parts are kept, with one exception: a trailing ";"
								// leaves no empty last element, because String.split drops
								// trailing empty strings. So "a;" gives [a].
								String[] sss = ss.split("\\s*;\\s*");
								ArrayList<String> curArr = new ArrayList<String>();
								for(String ssss:sss)
								{
									curArr.add(ssss);
								}
								compareSetArr.add(curArr);
							}
							// Comparisons run one after another in input order. Each one loads the
							// table again through setInDf(infile).
							for(ArrayList<String> curArr:compareSetArr)
							{
								new ExpressionShower().setInDf(infile)
								.setColNum(0)
								.doExpressionCompare(curArr);
							}
						}
						catch (IOException ex)
						{
							Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						} 
						catch (Exception ex) 
						{
							Logger.getLogger(ExpressionShowerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}.start();					
			}
		});
		//////////////////////////////////
		// Menus
		MyPopupMenu.installToTextComponent(IdTextArea1);
		// The popup menu is installed on both input components, so their contents can also be
		// edited from the context menu.
		MyPopupMenu.installToTextComponent(InTableFilePathTextField);
		///////////////////////////////////////////////////////////////////////
		}
	}                        
	// Variables declaration
	private JButton StartButton1;
	private JLabel jLabel2;
	private JPanel jPanel2;
	private JButton IdListButton;
	private JScrollPane jScrollPane2;
	private JButton SelectTableButton;
	private JPanel jPanel6,jPanel7;
	private JTextField InTableFilePathTextField;
	private JTextArea IdTextArea1;
	// End of variables declaration

	//Property
	String curDir = ".";
	
	/**
	 * Builds and lays out every component with English default texts. The constructor replaces
	 * those texts afterwards from the resource bundle.
	 */
	private void initComponents() 
	{
		jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        jPanel6 = new JPanel();
        InTableFilePathTextField = new JTextField();
        SelectTableButton = new JButton();
        jPanel7 = new JPanel();
        IdListButton = new JButton();
        jScrollPane2 = new JScrollPane();
        IdTextArea1 = new JTextArea();
        StartButton1 = new JButton();

        // The title keeps its current style, adds bold, and grows 9 points. For example, a
        // 12-point plain font becomes 21-point bold.
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD, jLabel2.getFont().getSize() + 9));
        jLabel2.setText("Expression Shower");

        // The "\\t" in this literal shows a backslash and a t on screen, not a tab character. This
        // border title is replaced by the bundle text for "jPanel6".
        jPanel6.setBorder(BorderFactory.createTitledBorder("Set Input Expression Table (GeneId\\tfpkm1\\tfpkm2...) or select the coresponding column"));

        InTableFilePathTextField.setText("Drag a Table File Over here");
        InTableFilePathTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                InTableFilePathTextFieldActionPerformed(evt);
            }
        });

        SelectTableButton.setText("....");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(InTableFilePathTextField, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(SelectTableButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(InTableFilePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SelectTableButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel7.setBorder(BorderFactory.createTitledBorder("Set Input ID list"));

        IdListButton.setText("....");

        IdTextArea1.setColumns(20);
        IdTextArea1.setRows(5);
        IdTextArea1.setText("Drag the ID list File here");
        jScrollPane2.setViewportView(IdTextArea1);

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IdListButton, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(IdListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)))
                .addContainerGap())
        );

        StartButton1.setText("Start");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(StartButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(235, 235, 235)
                .addComponent(jLabel2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(StartButton1)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * The text field's action listener calls this empty method, so pressing Enter in the path
     * field does nothing.
     */
    private void InTableFilePathTextFieldActionPerformed(ActionEvent evt) {
    }
}
