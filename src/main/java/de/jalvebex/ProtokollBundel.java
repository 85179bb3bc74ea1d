/*
 * Groups log entries into bundles and finds the entry where the next bundle starts, in a log that
 * branches into nested guessing trees. A bundle is built either from a first entry or from its
 * predecessor. The predecessor's ebenenShift and bruderOffset tell the new bundle how to adjust
 * the inherited rateTiefe path, which holds one branch index per nesting level. init then finds
 * the following entry. toString turns the bundle into display text headed by that path.
 */
package de.jalvebex;

import de.brarezo.Resource;
import de.cyridor.ProtokollImpl;
import de.miderix.LoesungsTyp;
import de.miderix.NeunerGruppe;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ProtokollBundel {
    private ArrayList<ProtokollImpl> protokollEintraege = new ArrayList<>();
    private ProtokollImpl start = null;
    private ProtokollImpl nachfolge = null;
    private List<Integer> rateTiefe = new ArrayList<>();
    public int ebenenShift = 0;
    public boolean bruderOffset = false;
    private ProtokollBundel vorgaengerBundel = null;

    /**
     * The inherited path is first cut by one level for each level the predecessor climbed. It then
     * either moves to the next sibling, by raising the last index, or goes one level deeper by
     * appending 0. Example: path [0,1], predecessor climbed one level (shift -1) and found a
     * sibling: [0,1] becomes [0], then [1].
     */
    public ProtokollBundel(ProtokollBundel vorgaengerBundel) {
        this.vorgaengerBundel = vorgaengerBundel;
        this.rateTiefe.addAll(vorgaengerBundel.getRateTiefe());
        if (vorgaengerBundel.ebenenShift < 0) {
            for (int i = 0; i < -vorgaengerBundel.ebenenShift; i++) {
                this.rateTiefe.remove(this.rateTiefe.size() - 1);
            }
        }
        if (vorgaengerBundel.bruderOffset) {
            int letzteTiefe = this.rateTiefe.remove(this.rateTiefe.size() - 1);
            this.rateTiefe.add(letzteTiefe + 1);
        } else if (vorgaengerBundel.ebenenShift > 0) {
            this.rateTiefe.add(0);
        }

        // Must run after the path is adjusted, because the climbing loop in init reads branch
        // indices from rateTiefe.
        init(vorgaengerBundel.getNachfolge());
    }

    public ProtokollBundel(ProtokollImpl pImpl) {
        init(pImpl);
    }

    /**
     * Picks the next start. A tree node descends into its first child and marks shift 1. A single
     * child is taken directly. An entry with no successor climbs the tree. Otherwise the successor
     * is taken.
     */
    private void init(ProtokollImpl protokoll) {
        this.start = protokoll;
        this.protokollEintraege.add(protokoll);
        if (protokoll.getRegel().isTyp(LoesungsTyp.KNOTEN_IM_BAUM)) {
            this.ebenenShift = 1;
            this.nachfolge = protokoll.getKinder().get(0);
        } else if (protokoll.getKinder().size() == 1) {
            this.nachfolge = protokoll.getKinder().get(0);
        } else if (protokoll.getNachfolger() == null) {
            // Nach oben steigen, bis ein weiterer Bruder oder ein Nachfolger gefunden ist
            ProtokollImpl mutter = protokoll.getMutterEinesVorgaengers();
            // Each pass climbs one level. If the grandmother has a child after this level's index,
            // that sibling is next. Otherwise the climb is counted in ebenenShift and the
            // grandmother's successor is used if there is one. If the loop runs out of mothers,
            // nachfolge stays null.
            while (mutter != null) {
                ProtokollImpl mutterMutter = mutter.getMutter();
                // Index dieser Ebene: jede aufgestiegene Ebene ist eine Stelle weiter vorn in rateTiefe
                int index = rateTiefe.get(rateTiefe.size() - 1 + this.ebenenShift);
                if (mutterMutter.getKinder().size() > index + 1) {
                    this.bruderOffset = true;
                    this.nachfolge = mutterMutter.getKinder().get(index + 1);
                    break;
                } else {
                    this.ebenenShift--;
                    if (mutterMutter.getNachfolger() != null) {
                        this.nachfolge = mutterMutter.getNachfolger();
                        break;
                    }
                }
                mutter = mutterMutter.getMutterEinesVorgaengers();
            }
        } else {
            this.nachfolge = protokoll.getNachfolger();
        }
    }

    public ProtokollImpl getNachfolge() {
        return this.nachfolge;
    }

    /**
     * Loaded once when the class is initialised. ProtokollBundelPane compares the start of the
     * text against these to spot headers.
     */
    public static String STRING1 = Resource.get("BUNDEL_STRING1");
    public static String STRING2 = Resource.get("BUNDEL_STRING2");
    public static String STRING3 = Resource.get("BUNDEL_STRING3");
    public static String STRING_FALL = Resource.get("BUNDEL_STRING_FALL");

    @Override
    public String toString() {
        if (this.protokollEintraege.size() == 0) {
            return "-";
        }
        StringBuffer buff = new StringBuffer();
        // A tree node whose last branch index is 0 gets the STRING1 header. A later branch gets
        // STRING3, with a STRING2 line first when the previous bundle began with Regel.LOESUNG. A
        // non-tree bundle inside a branch gets a STRING_FALL header ending in a colon.
        if (this.protokollEintraege.get(0).getRegel().isTyp(LoesungsTyp.KNOTEN_IM_BAUM)) {
            if (this.rateTiefe != null && this.rateTiefe.size() != 0) {
                if (this.rateTiefe.get(this.rateTiefe.size() - 1) == 0) {
                    buff.append("\n" + STRING1 + " " + this.getRateTiefeString());
                } else {
                    if (vorgaengerBundel != null && vorgaengerBundel.getProtokollEintraege().get(0).getRegel() == Regel.LOESUNG) {
                        buff.append("\n" + STRING2 + ":");
                    }
                    buff.append("\n" + STRING3 + " " + this.getRateTiefeString());
                }
            }
        } else if (this.rateTiefe.size() > 0) {
            buff.append("\n" + STRING_FALL + " " + this.getRateTiefeString() + ":");
        }
        // For rule 1 with several entries, every entry is reported against the cell changed by the
        // first entry, shown as a 1-based row and cell. The values go into a TreeSet, so they are
        // sorted, duplicates collapse, and the count is the number of distinct values.
        if (this.protokollEintraege.size() > 1 && this.protokollEintraege.get(0).getRegel().getRegelZahl() == 1) { // Felder löschen bei Regel 1
            int feld81erNummer = this.protokollEintraege.get(0).getGeaenderteFelder().get(0);
            int feldNummer = Spielfeld.getFeldNummerMit81erNummer(feld81erNummer, NeunerGruppe.Typ.ZEILE) + 1;
            int zeilenNummer = Spielfeld.getGruppenNummerMit81erNummer(feld81erNummer, NeunerGruppe.Typ.ZEILE) + 1;
            String partString = NeunerGruppe.Typ.ZEILE.toString() + " " + zeilenNummer + " " + NeunerGruppe.FELD + " " + feldNummer;
            TreeSet<Integer> werte = new TreeSet<Integer>();
            for (ProtokollImpl prot : this.protokollEintraege) {
                werte.add(prot.getLoeschPattern().get(0).getWert());
            }
            buff.append(protokollEintraege.get(0).getRegel() + " (" + werte.size() + "x): " + Resource.get("BUNDEL_WERTE_NICHT_MOEGLICH", partString, werte));
        } else {
            for (ProtokollImpl eintrag : this.protokollEintraege) {
                buff.append("\n" + eintrag.calcText().replaceAll("\n", " "));
            }
        }
        // trim drops the leading newline of the header, so the text starts with the header string
        // itself.
        return buff.toString().trim();
    }

    public String getRateTiefeString() {
        StringBuffer buff = new StringBuffer();
        int count = 1;
        // Each level prints its 1-based level number, then its index as a letter from 'a' upward:
        // [0,2] gives "1a) 2c)". When the first entry's rule is RATEN, the last level gets no
        // letter: "1a) 2)".
        for (int rateEintrag : this.rateTiefe) {
            buff.append(count + "");
            if (protokollEintraege.get(0).getRegel() != Regel.RATEN
                    || count < this.rateTiefe.size()) {
                buff.append((char) (97 + rateEintrag));
            }
            buff.append(") ");
            count++;
        }
        return buff.toString().trim();
    }

    /**
     * Returns the live list, which the next bundle's constructor copies rather than shares.
     */
    public List<Integer> getRateTiefe() {
        return this.rateTiefe;
    }

    public ArrayList<ProtokollImpl> getProtokollEintraege() {
        return this.protokollEintraege;
    }

    public ProtokollImpl getStart() {
        return this.start;
    }

    public ProtokollImpl getLetztes() {
        if (this.protokollEintraege == null || this.protokollEintraege.size() == 0) {
            return null;
        }
        return this.protokollEintraege.get(this.protokollEintraege.size() - 1);
    }

    public ProtokollImpl getErstes() {
        if (this.protokollEintraege == null || this.protokollEintraege.size() == 0) {
            return null;
        }
        return this.protokollEintraege.get(0);
    }
}
