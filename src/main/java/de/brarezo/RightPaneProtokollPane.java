/*
 * Shows the protocol tree in a scroll pane with the root hidden, so top-level entries appear as
 * roots. Selecting a node reports the click to SudoFrame, sets the solution pane's editability
 * from the node, writes the node's entry into that pane and selects the linked result node. Edit
 * actions work on the selected node, reload the model and select the node they produced. The
 * inEventChain flag makes selectNode do nothing while the result pane is being updated. The
 * disable checks return true when the matching button should be disabled.
 */
package de.brarezo;

import de.cyridor.ProtokollImpl;
import de.miderix.LoesungsTyp;
import de.miderix.Regel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class RightPaneProtokollPane extends JPanel {

	// ##### UI-Felder ############################################################

	private ProtokollTreeNode rootNode;
	private JTree tree;
	private JScrollPane treeView;
	private SpielfeldPane loesungPane; 
	private MultiPurposeErgebnisPane ergebnisPane;
	private SudoFrame sudoFrame;
	
	// ####Konstruktoren ####################################################

	
	public RightPaneProtokollPane(SpielfeldPane loesungPane, MultiPurposeErgebnisPane ergebnisPane, SudoFrame sudoFrame) {
		this.loesungPane = loesungPane;
		this.ergebnisPane = ergebnisPane;
		this.sudoFrame = sudoFrame;
		rootNode = new ProtokollTreeNode(null);
		// The hidden root has a null entry; all visible entries hang below it.
		tree = new SpecialTree(rootNode);
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
		renderer.getLeafIcon();
		treeView = new JScrollPane(tree);

		setLayout(new BorderLayout());
		add(treeView, BorderLayout.CENTER);
		
		// Order matters: editability is set before the entry's content is written into the
		// solution pane.
		tree.addTreeSelectionListener(e -> {
				sudoFrame.publishMouseClick(MouseEventSource.PROTOKOLL_PANE);	
				pruefeEditierbarkeit(loesungPane, ergebnisPane); 
				setzeProtokollNodeInhaltInErgebnisPane(loesungPane, ergebnisPane);
			});

		tree.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {

				// Runs on every click, even one that does not change the selection.
				sudoFrame.refreshGlassPane();
			}
		});

		tree.setRootVisible(false);
	
	}
	
	// ##### Fremde Interaktions-Methoden ############################
	
	public void setzeProtokollNodeInhaltInErgebnisPane(SpielfeldPane loesungPane, MultiPurposeErgebnisPane ergebnisPane) {
		// Null when nothing is selected; the root is never selectable because it is hidden.
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null && node.getProtokollEintrag() != null) {
			node.getProtokollEintrag().schreibInhalt(loesungPane);

			// While true, any selectNode call here is ignored, so the result pane's selection
			// change cannot re-select in this tree during the call.
			setInEventChain(true);
			ergebnisPane.selectNode(node.getErgebnisTreeNode());
			setInEventChain(false);
		}
	}

	public void pruefeEditierbarkeit(SpielfeldPane loesungPane, MultiPurposeErgebnisPane ergebnisPane) {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null && loesungPane != null) {
			loesungPane.setEditierbar(node.isEditierbar());
		} else {
			loesungPane.setEditierbar(false);
		}
	}
	
	@Override
	public void requestFocus() {
		tree.requestFocus();
	}

	// ####Sonstige Methoden ################################################
	
	private int fontSize = 12;
	public void setFonts(SizeConfigs fontSizes) {
		// Kept for the width scaling in the size methods.
		fontSize = fontSizes.getListText().getSize();
		tree.setFont(fontSizes.getListText());
	}
	
	private boolean inEventChain = false;
	
	public boolean isInEventChain() {
		return inEventChain;
	}

	public void setInEventChain(boolean b) {
		inEventChain = b;
	}

	/**
	 * The nodes are rebuilt outside the model's insert events, so the model must be reloaded
	 * afterwards.
	 */
	public void setProtokoll(ProtokollImpl protokollEintrag) {
		rootNode.setzeEintraege(protokollEintrag, ergebnisPane);
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.reload(rootNode);


	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension superSize = super.getMinimumSize();
		// Width scales with the list font: 400 px at size 12, so size 18 gives 400*18/12 = 600 and
		// size 15 gives 500.
		return new Dimension(400*fontSize/12, superSize.height);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		return new Dimension(400*fontSize/12, superSize.height);
	}

	public void selectRootNode() {
		if (rootNode.getChildCount()>0) {
			selectNode((ProtokollTreeNode) rootNode.getChildAt(0));
		}
	}

	public int getSelectedRootRow() {
		// Null or empty when nothing is selected; row 0 is then returned.
		int[] result = tree.getSelectionRows();
		if (result != null && result.length > 0) {
			return result[0];
		}
		return 0;
	}

	
	public void selectLastNode() {
		selectNode((ProtokollTreeNode)rootNode.getLastChild());
	}
	
	public void selectRootNode(int row) {

		rootNode.getChildCount();

		tree.getSelectionRows();
		
		// A row beyond the root's children is ignored.
		if (rootNode.getChildCount()>row) {
			selectNode((ProtokollTreeNode) rootNode.getChildAt(row));
		}
	}
	
	public void selectNode(ProtokollTreeNode treeNode) {
		
		if (! isInEventChain()) {
			// A TreePath needs the full chain from the root down to the node.
			TreeNode[] nodes = (((DefaultTreeModel)tree.getModel()).getPathToRoot(treeNode));
			TreePath tpath = new TreePath(nodes);
			tree.setSelectionPath(tpath);
			tree.scrollPathToVisible(tpath);
		}
	}

	public void refreshModel() {
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.reload(rootNode);
	}

	/**
	 * A new node exists only if the entry produced a new entry; otherwise the tree and selection
	 * stay as they are.
	 */
	public void setzeInhalt(int feldNummer, int inhalt) {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			ProtokollTreeNode newNode = node.setzeInhalt(feldNummer, inhalt);
			if (newNode != null) {
				refreshModel();
				selectNode(newNode);
			}
		}
	}

	public void aendereMarkierung(int feldNummer, int inhalt) {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			ProtokollTreeNode newNode = node.aendereMarkierung(feldNummer, inhalt);
			if (newNode != null) {
				refreshModel();
				selectNode(newNode);
			}
		}
	}
	
	public void entferneInhalt(int feldNummer) {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			ProtokollTreeNode newNode = node.entferneInhalt(feldNummer);
			if (newNode != null) {
				refreshModel();
				selectNode(newNode);
			}
		}
	}


	/**
	 * Returns the selected node, or null when nothing was selected and nothing was changed.
	 */
	public ProtokollTreeNode loescheAbAktuellemKnoten() {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			node.loescheAbAktuellemKnoten(ergebnisPane);
			refreshModel();
			selectNode(node);
		}
		// After trimming, the node stays selected, which re-runs the selection listener.
		return node;
	}
	
	
	public ProtokollTreeNode getAktuellenKnoten() {
		return (ProtokollTreeNode) tree.getLastSelectedPathComponent();
	}
	
	
	public void loescheAlles() {
		// die Wurzel hat keinen Protokolleintrag: ab dem ersten Eintrag loeschen
		ProtokollTreeNode node = getErsterEintrag();
		if (node != null) {
			node.loescheAbAktuellemKnoten(ergebnisPane);
			refreshModel();
			selectNode(node);
		}
	}
	
	/**
	 * True means disable: terminal rules, chain rules, KNOTEN_IM_BAUM nodes, entries with a
	 * getMutterEinesVorgaengers, or an editable solution pane. With no selection it returns false.
	 */
	public boolean doLoeschenButtonDisableCheck() {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return false;
		node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		ProtokollImpl protokoll = node.getProtokollEintrag();
		if (protokoll.getRegel() == Regel.LOESUNG)
			return true;
		if (protokoll.getRegel() == Regel.UNLOESBAR)
			return true;
		if (protokoll.getRegel() == Regel.KEINE_WEITEREN_REGELN)
			return true;
		if (protokoll.getRegel() == Regel.KETTE_HIDDEN_SINGLE)
			return true;
		if (protokoll.getRegel() == Regel.KETTE_NAKED_SINGLE)
			return true;
		if (protokoll.getRegel().isTyp(LoesungsTyp.KNOTEN_IM_BAUM))
			return true;
		if (protokoll.getMutterEinesVorgaengers() != null)
			return true;
		if (loesungPane.isEditierbar())
			return true; 
		
		return false;
	}
	
	public boolean doRunButtonDisableCheck() {
		ProtokollTreeNode node = (ProtokollTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return false;
		ProtokollImpl protokoll = node.getProtokollEintrag();
		if (protokoll.getRegel() == Regel.LOESUNG)
			return true;
		if (protokoll.getRegel() == Regel.UNLOESBAR)
			return true;
		if (protokoll.getRegel() == Regel.KEINE_WEITEREN_REGELN)
			return true;
		// Walks the predecessors up to the first entry; any RATEN step on the way disables the
		// button.
		while (protokoll != null) {
			if (protokoll.getRegel() == Regel.RATEN)
				return true;
			protokoll = protokoll.getVorgaenger();
		}
		// The button is also disabled unless the solution pane is editable.
		if (! loesungPane.isEditierbar())
			return true; 
		return false;
	}


	public boolean doInitButtonDisableCheck() {
		// Disabled once more than one top-level entry exists.
		if (rootNode.getChildCount()>1)
			return true;
		return false;
	}

	// Getter Setter
	
	public ProtokollTreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * Null when the tree is empty.
	 */
	public ProtokollTreeNode getErsterEintrag() {
		if (rootNode.getChildCount()>0) {
			return (ProtokollTreeNode) rootNode.getChildAt(0);
		}
		return null;
	}
}
