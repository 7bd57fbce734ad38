package de.telratro.abstracttools;

import java.util.BitSet;
import java.util.Iterator;

/**
 * The primes below 2,200,000, sieved once when the class is loaded.
 */
public class PrimeList {
	private static final int LIMIT = 2200000;
	private static final int[] smallPrimes;

	static {
		// Sieve of Eratosthenes over 0..LIMIT-1.
		BitSet composite = new BitSet(LIMIT);
		int count = 0;
		for (int i = 2; i < LIMIT; i++) {
			if (!composite.get(i)) {
				count++;
				// Start at i*i, since smaller multiples are already marked. long keeps i*i from
				// overflowing for i above 46340.
				for (long j = (long) i * i; j < LIMIT; j += i) {
					composite.set((int) j);
				}
			}
		}
		// The count is known only after the sieve, so a second pass fills an array of exactly that
		// size in ascending order.
		smallPrimes = new int[count];
		int k = 0;
		for (int i = 2; i < LIMIT; i++) {
			if (!composite.get(i)) {
				smallPrimes[k++] = i;
			}
		}
	}

	/**
	 * Returns the primes in ascending order, beginning with the start-th one (0 is the prime 2). It
	 * goes on past the end of the table.
	 */
	static Iterator<Integer> getPrimeIterator(final int start) {
		return new Iterator<Integer>() {
			private int index = start;
			private int last = 1;

			@Override
			public boolean hasNext() {
				// The iterator never ends; callers must stop it themselves.
				return true;
			}

			@Override
			public Integer next() {
				if (index < smallPrimes.length) {
					last = smallPrimes[index++];
				} else {
					// Past the table, the next prime is found by testing each following number
					// with MathUtils.isPrime.
					do {
						last++;
					} while (!MathUtils.isPrime(last));
				}
				return last;
			}
		};
	}

	/**
	 * Returns true iff y is a prime of the table.
	 */
	static boolean inSmallPrimesList(int y) {
		// Binary search relies on the ascending order the sieve produces. Primes of LIMIT or more
		// give false.
		return java.util.Arrays.binarySearch(smallPrimes, y) >= 0;
	}
}
