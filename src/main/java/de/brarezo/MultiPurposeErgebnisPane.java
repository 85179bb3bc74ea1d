/*
 * Lists result entries as children of a hidden root in a tree, each child tying a protocol entry
 * to its node in the protocol pane. Selection is linked in both directions: picking a row here
 * tells the protocol pane to select the matching node, and selectNode selects a row here on
 * request. inEventChain is set around the forward call so that selectNode, while it is set, does
 * not move this tree's selection again. Every add, remove or clear reloads the model, and the
 * width follows the solution and editor panes.
 */
package de.brarezo;

import de.cyridor.ProtokollTextInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class MultiPurposeErgebnisPane extends JPanel implements
		TreeSelectionListener {

	private ErgebnisTreeNode rootNode;

	private JTree tree;
	private JScrollPane treeView;

	private RightPaneProtokollPane protokollPane;
	private SudoFrame frame;

	private boolean inEventChain = false;


	public MultiPurposeErgebnisPane(SudoFrame frame) {
		this.frame = frame;
		// The root carries neither entry nor container; it is hidden, and valueChanged ignores
		// nodes without an entry.
		rootNode = new ErgebnisTreeNode(null, null);

		tree = new SpecialTree(rootNode);
		treeView = new JScrollPane(tree);

		this.setLayout(new BorderLayout());
		add(treeView, BorderLayout.CENTER);
		tree.addTreeSelectionListener(this);
		tree.setRootVisible(false);

	}

	/**
	 * Returns null when the tree has no rows, for example after clearAll.
	 */
	public Rectangle getFirstRowBounds() {
		if (tree.getRowCount() > 0) {
			return tree.getRowBounds(0);
		} else {
			return null;
		}
	}

	public void setFonts(SizeConfigs fontSizes) {

		tree.setFont(fontSizes.getListText());

	}

	public boolean isInEventChain() {
		return inEventChain;
	}

	public void setInEventChain(boolean inEventChain) {
		this.inEventChain = inEventChain;
	}


	public void setProtokollPane(RightPaneProtokollPane protokollPane) {
		this.protokollPane = protokollPane;
	}



	public void clearAll() {
		rootNode.removeAllChildren();

		refreshModel();

	}

	public void refreshModel() {
		// The nodes are changed directly rather than through the model, so without this reload the
		// JTree would not see added or removed children.
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.reload(rootNode);
	}

	@Override
	public String toString() {
		// One short text per top-level child; trim drops the last newline, so an empty tree yields
		// just "ErgebnisPane:".
		StringBuffer buff = new StringBuffer();
		buff.append("ErgebnisPane:\n");
		if (rootNode != null) {
			for (int i = 0; i < rootNode.getChildCount(); i++) {

				buff.append(((ErgebnisTreeNode) rootNode.getChildAt(i))
						.getProtokollEintrag().calcTextShort()
						+ "\n");
			}
		}

		return buff.toString().trim();

	}

	public void addEintrag(ProtokollTextInterface protokollEintrag,
			ProtokollTreeNodeContainer protokollTreeNode) {
		rootNode.add(new ErgebnisTreeNode(protokollEintrag, protokollTreeNode));
		refreshModel();

	}

	public void removeEintrag(ProtokollTreeNode protokollTreeNode) {
		// Searches from the end and removes only the last child whose wrapped protocol node is the
		// same object.
		for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
			ErgebnisTreeNode node = (ErgebnisTreeNode) rootNode.getChildAt(i);
			if (protokollTreeNode == node.getProtokollTreeNode()
					.getProtokollTreeNode()) {
				rootNode.remove(i);
				break;
			}
		}

		refreshModel();
	}


	@Override
	public Dimension getPreferredSize() {
		return this.getMinimumSize();
	}

	@Override
	public Dimension getMaximumSize() {

		SpielfeldPane loesungsPane = frame.getLoesungsPane();
		SpielfeldPane editorPane = frame.getEditorPane();

		if (loesungsPane != null && editorPane != null) {
			return new Dimension(loesungsPane.getPreferredSize().width
					- editorPane.getPreferredSize().width - 6,
					super.getMaximumSize().height);
		} else {
			return super.getMaximumSize();
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// The cast assumes every node in this tree is an ErgebnisTreeNode.
		ErgebnisTreeNode node = (ErgebnisTreeNode) tree
				.getLastSelectedPathComponent();

		if (node != null && node.getProtokollEintrag() != null) {

			// The flag is raised only for the duration of the call into the protocol pane.
			setInEventChain(true);
			protokollPane.selectNode(node.getProtokollTreeNode()
					.getProtokollTreeNode());
			setInEventChain(false);
		}

	}

	public void selectNode(ErgebnisTreeNode thisNode) {

		// While the flag is set the selection stays as it is, but the frame's button check still
		// runs.
		if (!isInEventChain()) {
			if (thisNode != null) {
				TreeNode[] nodes = ((DefaultTreeModel) tree.getModel())
						.getPathToRoot(thisNode);
				TreePath tpath = new TreePath(nodes);
				tree.setSelectionPath(tpath);
				tree.scrollPathToVisible(tpath);
			} else {
				// A null node clears the whole selection.
				tree.removeSelectionPaths(tree.getSelectionPaths());
			}
		}
		frame.checkButtonEnable();
	}

	public int getChildCount() {
		return rootNode == null ? 0 : rootNode.getChildCount();
	}

	/**
	 * True only when the newest child's container is a ProtokollTreeNodeContainerLastNode; an
	 * empty tree gives false.
	 */
	public boolean isLastNodeGesetzt() {
		if (rootNode != null && rootNode.getChildCount() > 0) {
			ErgebnisTreeNode lastNode = (ErgebnisTreeNode) rootNode
					.getLastChild();
			if (lastNode.getProtokollTreeNode() instanceof ProtokollTreeNodeContainerLastNode) {
				return true;
			}
		}
		return false;
	}

}
