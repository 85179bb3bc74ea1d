/*
 * Returns the same tree node it was built with on every call.
 */
package de.brarezo;

public class ProtokollTreeNodeContainerImpl implements ProtokollTreeNodeContainer {
	private ProtokollTreeNode node;
	
	public ProtokollTreeNodeContainerImpl(ProtokollTreeNode node) {
		this.node = node;
	}
	
	@Override
	public ProtokollTreeNode getProtokollTreeNode() {
		return node;
	}
}
