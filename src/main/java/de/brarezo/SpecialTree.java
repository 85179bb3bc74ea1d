package de.brarezo;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * JTree der Ergebnis-, Alle-Regeln- und Protokoll-Pane.
 */
public class SpecialTree extends JTree {

	public SpecialTree(TreeNode root) {
		super(root);
	}
}
