package de.cyridor;

/**
 * Base type of ProtokollInterface, so code needing only the hint text can depend on this alone.
 */
public interface ProtokollTextInterface {
  
  // Formattiert die eigentlichen Hinweise ohne untergeordnete Nachfolger
  String calcTextShort();
  
}
