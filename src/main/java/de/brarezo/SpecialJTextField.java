package de.brarezo;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Textfeld, das in die Breite, aber nicht in die Hoehe waechst (Fingerprint-Felder).
 */
public class SpecialJTextField extends JTextField {

	public SpecialJTextField(int columns) {
		super(columns);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
}
