/*
 * Resolves lazily to the wrapped node's current last child, so it follows nodes appended later;
 * without children it returns the node itself.
 */
package de.brarezo;

public class ProtokollTreeNodeContainerLastNode implements ProtokollTreeNodeContainer {
	private ProtokollTreeNode node;
	
	public ProtokollTreeNodeContainerLastNode(ProtokollTreeNode node) {
		this.node = node;
	}
	
	// liefert das jeweils letzte Kind, solange vorhanden
	@Override
	public ProtokollTreeNode getProtokollTreeNode() {
		if (node.getChildCount() >= 1)
			return (ProtokollTreeNode)node.getLastChild();
		return node;
	}
}
