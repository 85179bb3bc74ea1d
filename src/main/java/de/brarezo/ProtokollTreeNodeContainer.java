/*
 * Gives access to the tree node that an entry refers to.
 */
package de.brarezo;

public interface ProtokollTreeNodeContainer {
	public ProtokollTreeNode getProtokollTreeNode();
}
