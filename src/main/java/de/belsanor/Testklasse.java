/*
 * Prints, for every good and bad count from 0 to 9, a summed formula next to the closed form 1 +
 * bad / (good + 1).
 */
package de.belsanor;

public class Testklasse {

	public static void main(String[] args) {
		
		Testklasse klasse = new Testklasse();
		klasse.start();
		
	}

	public void start() {
		for (int gut = 0; gut < 10; gut++) {
			for (int schlecht = 0; schlecht < 10; schlecht++) {
				System.out.println("Gut: "+gut+" schlecht: "+schlecht+" Mittl. H\ufffdufigkeit A:"+mittlereHaufigkeit(gut, schlecht));
				System.out.println("Gut: "+gut+" schlecht: "+schlecht+" Mittl. H\ufffdufigkeit B:"+mittlereHaufigkeit2(gut, schlecht));
				System.out.println();
			}
		}
	}
	
	public double mittlereHaufigkeit2(int gutFaelle, int schlechtFaelle) {
		return 1 + (schlechtFaelle * 1.0) / (gutFaelle + 1);
	}

	public double mittlereHaufigkeit(int gutFaelle, int schlechtFaelle) {
		double ergebnis = 0.0;
		int summe = gutFaelle + schlechtFaelle;
		for (int i = 1; i <= schlechtFaelle + 1; i++) {
			// With 1 good and 1 bad, i=1 adds 1*1*1/2 = 0.5 and i=2 adds 1*2*1/2 = 1.0, giving
			// 1.5, the same as the closed form.
			double zwischenWert = ((gutFaelle * i) * getNtiefK(schlechtFaelle, schlechtFaelle - i + 1) * 1.0) / getNtiefK(summe, summe - i);
			ergebnis += zwischenWert;
		}
		return ergebnis;
	}

	/**
	 * Falling product n*(n-1)*...*(k+1), so (5,2) gives 60; returns 1 when k >= n.
	 */
	long getNtiefK(long n, long k) {
		long produkt = 1;
		for (long i = n; i > k; i--) {
			produkt *= i;
		}
		return produkt;
	}

}
