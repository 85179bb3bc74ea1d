/*
 * Tree node of the result list that keeps a log entry and a container for the matching log-tree
 * node. Only when that container is a ProtokollTreeNodeContainerImpl does the node register itself
 * on the log-tree node, which gives a link back from that node.
 */
package de.brarezo;

import de.cyridor.ProtokollTextInterface;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Knoten der Ergebnisliste, verweist auf den Knoten im Protokollbaum.
 */
public class ErgebnisTreeNode extends DefaultMutableTreeNode {

	private ProtokollTextInterface protokollEintrag;
	private ProtokollTreeNodeContainer protokollTreeNode;

	public ErgebnisTreeNode(ProtokollTextInterface protokollEintrag, ProtokollTreeNodeContainer protokollTreeNode) {
		// A null entry makes this the root, shown as "WurzelKnoten". Otherwise the entry's short
		// text becomes the displayed user object.
		super(protokollEintrag == null ? "WurzelKnoten" : protokollEintrag.calcTextShort());
		this.protokollEintrag = protokollEintrag;
		this.protokollTreeNode = protokollTreeNode;
		if (protokollTreeNode instanceof ProtokollTreeNodeContainerImpl) {
			protokollTreeNode.getProtokollTreeNode().setErgebnisTreeNode(this);
		}
	}

	public ProtokollTextInterface getProtokollEintrag() {
		return protokollEintrag;
	}

	public ProtokollTreeNodeContainer getProtokollTreeNode() {
		return protokollTreeNode;
	}
}
