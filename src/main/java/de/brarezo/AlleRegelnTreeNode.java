package de.brarezo;

import de.cyridor.ProtokollImpl;

/**
 * Knoten der Liste aller anwendbaren Regeln.
 */
public class AlleRegelnTreeNode extends ProtokollTreeNode {

	public AlleRegelnTreeNode(ProtokollImpl protokollEintrag) {
		super(protokollEintrag);
	}
}
