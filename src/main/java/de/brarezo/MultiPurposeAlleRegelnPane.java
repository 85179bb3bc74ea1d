/*
 * Shows ProtokollImpl entries as children of a hidden root in a tree and links that tree to a
 * solution SpielfeldPane and a protocol pane. Selecting an entry writes its successor's content,
 * or its own if it has none, into the solution pane. A left double-click appends the selected rule
 * to the protocol pane's current entry and reloads that pane from the first element of the chain.
 * Callers fill the tree with clearAll and addEintrag, then refreshModel and selectRootNode;
 * setProtokollPane must be called before any double-click.
 */
package de.brarezo;

import de.cyridor.ProtokollImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class MultiPurposeAlleRegelnPane extends JPanel implements TreeSelectionListener, MouseListener {
	
	private AlleRegelnTreeNode rootNode;
	private JTree tree;
	private JScrollPane treeView;
	private SudoFrame frame;
	
	public MultiPurposeAlleRegelnPane(SpielfeldPane loesungPane, SudoFrame frame) {
		this.loesungPane = loesungPane;
		this.frame = frame;
		rootNode = new AlleRegelnTreeNode(null);
		tree = new SpecialTree(rootNode);
		treeView = new JScrollPane(tree);
		this.setLayout( new BorderLayout());
		add(treeView, BorderLayout.CENTER);
		
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(this);
		
		tree.setRootVisible(false);
		
	}
	
	@Override
	public void requestFocus() {
		tree.requestFocus();
	}
	
	public void setFonts(SizeConfigs fontSizes) {
		tree.setFont(fontSizes.getListText());
	}
	
	public void clearAll() {
		rootNode.removeAllChildren();
	}
	
	/**
	 * addEintrag and clearAll change the root node directly without model events, so the tree
	 * shows the new children only after this reload.
	 */
	public void refreshModel() {
		DefaultTreeModel model = ((DefaultTreeModel)tree.getModel());
		model.reload(rootNode);
	}
	
	public void addEintrag(ProtokollImpl protokollEintrag) {
		rootNode.add(new AlleRegelnTreeNode(protokollEintrag));
	}

	private SpielfeldPane loesungPane;
	private RightPaneProtokollPane protokollPane;
	
	public void setProtokollPane(RightPaneProtokollPane protokollPane) {
		this.protokollPane = protokollPane;
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// The selected node is null when the selection is cleared, and the hidden root holds no
		// entry, so both cases return without writing.
		AlleRegelnTreeNode  node = (AlleRegelnTreeNode )tree.getLastSelectedPathComponent();
		
		if (node == null || node.getProtokollEintrag() == null) {
			return;
		} else {
			if(node.getProtokollEintrag().getNachfolger() != null) {
				node.getProtokollEintrag().getNachfolger().schreibInhalt(loesungPane);
			} else {
				node.getProtokollEintrag().schreibInhalt(loesungPane);
			}
		}
	}
	
	/**
	 * Because the root is hidden, row 0 is its first child; focus is requested later on the event
	 * thread, after the selection change has been processed.
	 */
	public void selectRootNode() {
		AlleRegelnTreeNode  node = (AlleRegelnTreeNode )tree.getModel().getRoot();
		if(node.getChildCount() > 0) {
			tree.setSelectionRow(0);
			tree.scrollRowToVisible(0);
			SwingUtilities.invokeLater(() -> tree.requestFocus());
		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * Example: with a solution pane 600 wide and an editor pane 400 wide, the maximum width is 600
	 * - 400 - 6 = 194. The height always comes from the superclass.
	 */
	@Override
	public Dimension getMaximumSize() { // Breite des Lösungspanes abzüglich der Breite des Editorpanes
		SpielfeldPane loesungsPane = frame.getLoesungsPane();
		SpielfeldPane editorPane = frame.getEditorPane();
		if(loesungsPane != null && editorPane != null) {
			return new Dimension(	loesungsPane.getPreferredSize().width - editorPane.getPreferredSize().width - 6, 
										super.getMaximumSize().height);
		} else {
			return super.getMaximumSize();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
	public AlleRegelnTreeNode  getLastSelectedPath() {
		AlleRegelnTreeNode  node = (AlleRegelnTreeNode )tree.getLastSelectedPathComponent();
		return node;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		// Only a left-button double-click acts, and it uses the current tree selection rather than
		// the clicked location.
		if(e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2) {
				AlleRegelnTreeNode node = getLastSelectedPath();
				if (node == null || node.getProtokollEintrag() == null) {
					return;
				}
				ProtokollImpl ausgewaehlteRegel = node.getProtokollEintrag();
				ProtokollTreeNode protokollNode = protokollPane.getAktuellenKnoten();
				ProtokollImpl letzterProtokollEintrag = protokollNode.getProtokollEintrag();
				// The order matters: the rule is attached to the current protocol entry first, so
				// the chain reached through getErstesElement already contains it when the protocol
				// pane reloads and selects its last node.
				ausgewaehlteRegel.haengeMichAnProtokollAn(letzterProtokollEintrag);
				ProtokollImpl erstes = node.getProtokollEintrag().getErstesElement();
				protokollPane.setProtokoll(erstes);
				protokollPane.selectLastNode();
				protokollPane.requestFocus();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent oe) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}

}
