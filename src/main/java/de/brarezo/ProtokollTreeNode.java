/*
 * A Swing tree node that wraps one ProtokollImpl entry; the root wraps null. setzeEintraege
 * rebuilds the tree below the root from a chain of entries and registers the solution and
 * starting-position entries in a MultiPurposeErgebnisPane. setzeInhalt, aendereMarkierung and
 * entferneInhalt each ask the entry for a new entry and attach it as the last sibling of this
 * node. loescheAbAktuellemKnoten trims the entry and the later siblings, and unregisters their
 * solutions from the pane.
 */
package de.brarezo;

import de.cyridor.ProtokollImpl;
import de.miderix.Regel;

import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProtokollTreeNode extends DefaultMutableTreeNode {

	private ProtokollImpl protokollEintrag = null;
	private ErgebnisTreeNode ergebnisTreeNode = null;
	
	public ProtokollTreeNode(ProtokollImpl protokollEintrag) {
		// The label is the entry's short text, or a fixed root label when there is no entry.
		super(protokollEintrag==null ? "WurzelKnoten" : protokollEintrag.calcTextShort());
		this.protokollEintrag = protokollEintrag;
	}

	public void setzeEintraege(ProtokollImpl protokollEintrag, MultiPurposeErgebnisPane ergebnisPane) {
		// Clears both the tree and the pane first, so repeated calls do not duplicate nodes or
		// entries.
		this.removeAllChildren();
		ergebnisPane.clearAll();
		addProtokollEintrag(protokollEintrag, ergebnisPane);
		setzeLetztenEintrag(ergebnisPane);
	}
	
	public void setzeLetztenEintrag(MultiPurposeErgebnisPane ergebnisPane) {
		// Adds the "current state" entry only when the pane holds at most one child and has no
		// last node yet. Its container resolves to this node's last child whenever it is asked,
		// not when it is added.
		if (ergebnisPane.getChildCount() <= 1 && ! ergebnisPane.isLastNodeGesetzt()) {
			ergebnisPane.addEintrag(() -> (Resource.get("REGEL_AKTUELLER_STAND")), new ProtokollTreeNodeContainerLastNode(this));
		}
	}

	public ErgebnisTreeNode getErgebnisTreeNode() {
		return ergebnisTreeNode;
	}

	public void setErgebnisTreeNode(ErgebnisTreeNode ergebnisTreeNode) {
		this.ergebnisTreeNode = ergebnisTreeNode;
	}

	private void addProtokollEintrag(ProtokollImpl eintrag, MultiPurposeErgebnisPane ergebnisPane) {
		if (eintrag != null) {
			ProtokollTreeNode thisNode = new ProtokollTreeNode(eintrag);
			this.add(thisNode);
			// Only LOESUNG and AUSGANGSLAGE entries get a line in the result pane.
			if (eintrag.getRegel() == Regel.LOESUNG || eintrag.getRegel() == Regel.AUSGANGSLAGE)
				ergebnisPane.addEintrag(eintrag, new ProtokollTreeNodeContainerImpl(thisNode));
			

			if (eintrag.getKinder().size()>0) {
				// Child entries are nested under the new node.
				for (ProtokollImpl nachfolger : eintrag.getKinder()) {
					thisNode.addProtokollEintrag(nachfolger, ergebnisPane);
				}
			}

			// The successor is added through this, not thisNode, so it becomes a sibling at the
			// same level. Example: A with successor B, where B has child C, gives this → A, B and
			// B → C.
			if (eintrag.getNachfolger() != null)
				addProtokollEintrag(eintrag.getNachfolger(), ergebnisPane);
		}
	}

	public boolean isEditierbar() {
		return protokollEintrag == null ? false : protokollEintrag.istEditierbar();
	}

	public ProtokollImpl getProtokollEintrag() {
		return protokollEintrag;
	}

	public ProtokollTreeNode setzeInhalt(int feldNummer, int inhalt) {
		ProtokollTreeNode result = null;
		if (protokollEintrag != null) {
			ProtokollImpl neuProtokoll = protokollEintrag.setzeInhalt(feldNummer, inhalt);
			if (neuProtokoll != null) {
				result = new ProtokollTreeNode(neuProtokoll);
				((ProtokollTreeNode)this.getParent()).add(result);
			}
		}
		return result;
	}

	public ProtokollTreeNode aendereMarkierung(int feldNummer, int inhalt) {
		ProtokollTreeNode result = null;
		if (protokollEintrag != null) {
			ProtokollImpl neuProtokoll = protokollEintrag.aendereMarkierung(feldNummer, inhalt);
			if (neuProtokoll != null) {
				result = new ProtokollTreeNode(neuProtokoll);
				((ProtokollTreeNode)this.getParent()).add(result);
			}
		}
		return result;
	}

	public ProtokollTreeNode entferneInhalt(int feldNummer) {
		ProtokollTreeNode result = null;
		if (protokollEintrag != null) {
			ProtokollImpl neuProtokoll = protokollEintrag.entferneInhalt(feldNummer);
			if (neuProtokoll != null) {
				result = new ProtokollTreeNode(neuProtokoll);
				((ProtokollTreeNode)this.getParent()).add(result);
			}
		}
		return result;
	}
	
	public void loescheAbAktuellemKnoten(MultiPurposeErgebnisPane ergebnisPane) {
		// A set, so a node reached twice is unregistered only once.
		HashSet<ProtokollTreeNode> ergebnisse = new HashSet<>();
		// Guessing entries (RATEN, RATEN_EINES_WERTES) are left untrimmed, but the last-entry
		// check below still runs.
		if (protokollEintrag != null && protokollEintrag.getRegel() != Regel.RATEN && protokollEintrag.getRegel() != Regel.RATEN_EINES_WERTES) {
			protokollEintrag.loescheAbAktuellemKnoten();

			ProtokollTreeNode parent = (ProtokollTreeNode)this.getParent();
			if (parent != null) {
				// alle Geschwister nach diesem Knoten entfernen
				while (parent.getChildCount() > 1 && parent.getLastChild() != this) {
					ProtokollTreeNode node = (ProtokollTreeNode) parent.getChildAt(parent.getChildCount()-1);
					addErgebnisse(ergebnisse, node);
					parent.remove(parent.getChildCount()-1);
				}
			}
		}
		for (ProtokollTreeNode node : ergebnisse) {
			ergebnisPane.removeEintrag(node);
		}
		setzeLetztenEintrag(ergebnisPane);
	}

	/**
	 * Walks the whole subtree depth-first and collects every LOESUNG node, not just the top node.
	 */
	private void addErgebnisse(HashSet<ProtokollTreeNode> ergebnisse, ProtokollTreeNode node) {
		if (node.getProtokollEintrag().getRegel() == Regel.LOESUNG)
			ergebnisse.add(node);
		
		for (int i = 0; i < node.getChildCount(); i++) {
			addErgebnisse(ergebnisse, (ProtokollTreeNode)node.getChildAt(i));
		}
	}
	
}
