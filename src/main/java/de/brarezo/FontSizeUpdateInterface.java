package de.brarezo;

/**
 * Wird von SizeConfigs aufgerufen, wenn sich die Groessen geaendert haben.
 */
public interface FontSizeUpdateInterface {

	void updateSizes();

	void setSpielstandErgebnisZeileSichtbar(boolean spielstandErgebnisZeileSichtbar);
}
