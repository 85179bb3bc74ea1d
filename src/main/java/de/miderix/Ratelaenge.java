package de.miderix;

import java.util.ArrayList;
import java.util.List;

/**
 * Ratelaenge eines Spielfelds: wie oft ein Feld vorbelegt werden muss, bis die Regeln
 * das Spielfeld loesen.<br>
 * Der Mittelwert eines Knotens ist der Mittelwert seiner guenstigsten Kinder plus die
 * Fehlversuche, wenn die Felder zufaellig gewaehlt werden: bei gut guenstigen und
 * schlecht unguenstigen Kindern schlecht / (gut + 1) (siehe Testklasse.mittlereHaufigkeit2).
 */
public class Ratelaenge {

	private int laenge;
	private double average;
	private List<Integer> felder = new ArrayList<Integer>();
	private List<Ratelaenge> kinder = new ArrayList<Ratelaenge>();

	public Ratelaenge(int laenge) {
		this.laenge = laenge;
		this.average = laenge;
	}

	/**
	 * @return eine um das Vorbelegen des Feldes feld81 laengere Ratelaenge
	 */
	public Ratelaenge inc(int feld81) {
		Ratelaenge result = new Ratelaenge(laenge + 1);
		result.average = average + 1;
		result.felder.add(feld81);
		result.felder.addAll(felder);
		return result;
	}

	public Ratelaenge join(Ratelaenge kind) {
		kinder.add(kind);
		laenge = Math.min(laenge, kind.laenge);
		return this;
	}

	public Ratelaenge normiert() {
		if (kinder.isEmpty()) {
			return this;
		}
		Ratelaenge result = new Ratelaenge(laenge);
		double summe = 0;
		int gut = 0;
		for (Ratelaenge kind : kinder) {
			if (kind.laenge == laenge) {
				if (gut == 0) {
					result.felder = kind.felder;
				}
				summe += kind.average;
				gut++;
			}
		}
		result.average = summe / gut + (kinder.size() - gut) * 1.0 / (gut + 1);
		return result;
	}

	public double getAverage() {
		return average;
	}

	@Override
	public String toString() {
		return "Ratelänge " + laenge + " (Mittel " + String.format("%.2f", average) + ", Felder " + felder + ")";
	}
}
