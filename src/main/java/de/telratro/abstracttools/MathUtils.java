/*
 * Static integer helpers for number theory and bit work, with no instance state. Factorials are
 * read from two tables that the static initializer fills once. The prime routines build on each
 * other: isPrime relies on sqrt, getNthPrime relies on isPrime, and eulerPhi multiplies out what
 * getPrimeFactors returns using the int exp. getPrimeFactors takes its trial divisors from
 * PrimeList. The private helpers write to standard output: some print generated Java source text,
 * and others compare getMostSignificantBit against a slower loop.
 */
package de.telratro.abstracttools;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MathUtils {

	/**
	 * Holds 0! through 12!, since 12! is the largest factorial that fits in an int.
	 */
	private static int[] intFactorialTab = new int[13];
	/**
	 * Holds 0! through 20!, since 20! is the largest factorial that fits in a long.
	 */
	private static long[] longFactorialTab = new long[21];

	static {
		// Wir muessen die fehlende null mit lissen ;)
		intFactorialTab[0] = 1;
		longFactorialTab[0] = 1;

		// Each entry is the previous one times i, so index 0 has to be set before these loops run.
		for (int i = 1; i <= 12; i = i + 1) {
			intFactorialTab[i] = i * intFactorialTab[i - 1];
		}

		for (int i = 1; i <= 20; i = i + 1) {
			longFactorialTab[i] = i * longFactorialTab[i - 1];
		}
	}

	// ------------------------------------------------------------
	// Tripel-Base-Funktionen
	// ------------------------------------------------------------

	/*
	 * Gegeben seien zwei Zahlen x und y. Diese werden auf eine Zahl z durch
	 * folgende Funktion gemappt.
	 */
	public static int cantor(int x, int y) {
		// Worked example: cantor(1, 2) gives a = 1, b = 3, and 1 + 3 + 2 + 2 = 8.
		int a = (x * x + x) / 2;
		int b = (y * y + y) / 2;
		// a and b are the triangular numbers of x and y, and a + b + x*y equals (x+y)(x+y+1)/2, so
		// the result is the triangular number of x+y plus y, which is the Cantor pairing.
		return a + b + x * y + y;

	}

	// ------------------------------------------------------------
	// Potenzen, Quadratwurzeln und so weiter
	// ------------------------------------------------------------

	public static int exp(int base, int exponent) {
		if (exponent == 0)
			return 1;

		if (exponent == 1)
			return base;

		// Expects a non-negative exponent. An odd exponent peels off one factor and recurses on
		// the even rest, and an even exponent squares the result for half the exponent. Example:
		// exp(3, 5) = 3 * exp(3, 4), exp(3, 4) = exp(3, 2)^2, and exp(3, 2) = 9, so the result is
		// 3 * 81 = 243. Products beyond the int range wrap as Java int arithmetic does.
		if ((exponent & 1) == 1) {
			int z = exp(base, exponent - 1);
			return base * z;
		}
		else {
			int z = exp(base, (exponent / 2));
			return z * z;
		}
	}

	/**
	 * Same squaring scheme as the int version, done in long arithmetic.
	 */
	public static long exp(long base, long exponent) {
		if (exponent == 0)
			return 1;

		if (exponent == 1)
			return base;

		if ((exponent & 1) == 1) {
			long z = exp(base, exponent - 1);
			return base * z;
		}
		else {
			long z = exp(base, (exponent / 2));
			return z * z;
		}
	}

	public static long exp(long base, long exponent, long modul) {
		// Banale Multiplikation, kann bei grossen Werten ueberlaufen
		if (exponent == 0)
			return 1;

		// Each product is reduced by modul so intermediates stay below modul squared, although
		// exponent 0 returns 1 unreduced.
		if (exponent == 1)
			return base % modul;

		if ((exponent & 1) == 1) {
			long z = exp(base, exponent - 1, modul);
			return (base * z) % modul;
		}
		else {
			long z = exp(base, (exponent / 2), modul);
			return (z * z) % modul;
		}
	}

	/**
	 * Binary search on [left, right] for the largest m with m*m <= x. It compares m with x / m
	 * instead of squaring m, so the test cannot overflow. Example x = 10 on 0..5: m = 2 fits, but
	 * 3 <= 10/3 also holds, so the search moves to 3..5. m = 4 fails because 10/4 = 2, so it moves
	 * to 3..3. m = 3 fits and 4 > 2, so it returns 3.
	 */
	private static long sqrtRek(long x, long left, long right) {
		long m = (left + right) / 2;
		boolean low = (m == 0) || (m <= x / m);
		if (low && (m + 1) > x / (m + 1)) {
			return m;
		}

		if (!low) {
			return sqrtRek(x, left, m - 1);
		}
		else {
			return sqrtRek(x, m + 1, right);
		}
	}

	/**
	 * Handles 0 and 1 to 3 directly. From 4 upward the root is at most x/2, which serves as the
	 * upper search bound.
	 */
	public static long sqrt(long x) {
		if (x == 0)
			return 0;

		if (x < 4)
			return 1;

		return sqrtRek(x, 0, x / 2);
	}

	public static boolean isPrime(long x) {
		if (x < 2) {
			return false;
		}

		if ((x != 2) && ((x % 2) == 0)) {
			return false;
		}

		// A composite number has a factor no larger than its integer root, so odd divisors up to
		// sqx are enough once even numbers are ruled out.
		long sqx = sqrt(x);

		for (long i = 3; i <= sqx; i = i + 2) {
			if ((x % i) == 0)
				return false;
		}

		return true;
	}

	/**
	 * Scans upward from 3, stopping at each prime and stepping past it, n times; the final i - 1
	 * undoes the last step. So n = 0 gives 2, n = 1 gives 3 and n = 2 gives 5.
	 */
	public static long getNthPrime(int n) {
		long i = 3;
		for (int k = 0; k < n; k = k + 1) {
			while (!isPrime(i)) {
				i = i + 1;
			}
			// Nun haben wir eine Primzahl
			i = i + 1;
		}

		// nun haben wir zuviel gemacht...
		return i - 1;
	}

	/**
	 * Euclid's algorithm replaces (a, b) by (b, a mod b) until b is 0. Example: (12, 18) becomes
	 * (18, 12), then (12, 6), then (6, 0), giving 6.
	 */
	public static int ggT(int a, int b) {
		if (b == 0)
			return a;
		else
			return ggT(b, a % b);
	}

	public static long ggT(long a, long b) {
		if (b == 0L)
			return a;
		else
			return ggT(b, a % b);
	}

	public static int[] extEuklid(int a, int b) {
		// Aufgabe: Berechne ggT(a, b) = x*a + y*b
		// Liefere als Ergebnis [ggT(a,b), x, y]
		if (b == 0) {
			return new int[] { a, 1, 0 };
		}
		else {
			int r[] = extEuklid(b, a % b);
			// Since a mod b = a - (a/b)*b, the smaller pair's g = r1*b + r2*(a mod b) becomes r2*a
			// + (r1 - r2*(a/b))*b. Example (5, 3): (1, 0) gives [1, 1, 0], (2, 1) gives [1, 0, 1],
			// (3, 2) gives [1, 1, -1], and (5, 3) gives [1, -1, 2], with -5 + 6 = 1.
			return new int[] { r[0], r[2], r[1] - r[2] * (a / b) };
		}
	}

	/**
	 * Long version of the same recursion and coefficient rewrite.
	 */
	public static long[] extEuklid(long a, long b) {
		// Aufgabe: Berechne ggT(a, b) = x*a + y*b
		// Liefere als Ergebnis [ggT(a,b), x, y]
		if (b == 0) {
			return new long[] { a, 1, 0 };
		}
		else {
			long r[] = extEuklid(b, a % b);
			return new long[] { r[0], r[2], r[1] - r[2] * (a / b) };
		}
	}

	// ------------------------------------------------------------
	// Bitoperationen
	// ------------------------------------------------------------

	public static int log2(int y) {
		int x = y;

		if (x <= 0) {
			throw new ArithmeticException("Tried to get logarithm of " + x);
		}

		if (x == 1) {
			return 0;
		}

		// count ends as the index of the highest set bit, and the result is rounded up unless y is
		// a power of two, giving the ceiling of log2. Example: y = 5 empties after three shifts,
		// count = 2, and 4 != 5, so 3 is returned. y = 8 returns 3.
		int count = -1;

		while (x > 0) {
			x = x >> 1;
			count++;
		}

		if ((1 << count) == y) {
			return count;
		}
		else {
			return count + 1;
		}
	}

	// ------------------------------------------------------------
	// Funktionen auf einer Menge
	// ------------------------------------------------------------

	public static int max(int... values) {
		// With no arguments the result is Integer.MIN_VALUE.
		int max = Integer.MIN_VALUE;

		for (int k : values) {
			if (k > max)
				max = k;
		}

		return max;
	}

	public static int min(int... values) {
		// With no arguments the result is Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;

		for (int k : values) {
			if (k < min)
				min = k;
		}

		return min;
	}

	// ------------------------------------------------------------
	// Fakultaet und Primzahlen...
	// ------------------------------------------------------------

	public static int factorial(int x) {
		if ((x > 12) || (x < 0))
			throw new IllegalArgumentException(
					"Maximal allowed size for an int-factorial is 12. Got: "
							+ x);
		return intFactorialTab[x];
	}

	public static long factorial(long x) {
		if ((x > 20) || (x < 0))
			throw new IllegalArgumentException(
					"Maximal allowed size for an int-factorial is 12. Got: "
							+ x);
		// The range check above keeps x at most 20, so the int cast cannot lose bits.
		return longFactorialTab[(int) x];
	}

	/**
	 * Counts how often each prime p occurs and multiplies p^(k-1) * (p-1) over the distinct
	 * primes. Example: 12 = 2*2*3 gives 2^1*1 * 3^0*2 = 4. For z <= 1 the factor list is empty, so
	 * the result is 1.
	 */
	public static int eulerPhi(int z) {
		ArrayList<Integer> factors = getPrimeFactors(z);
		HashMap<Integer, Integer> primeCounts = new HashMap<Integer, Integer>();
		for (int p : factors) {
			Integer c = primeCounts.get(p);
			if (c == null)
				c = 0;

			primeCounts.put(p, c + 1);
		}
		int prod = 1;
		for (int p : primeCounts.keySet()) {
			int a = exp(p, primeCounts.get(p) - 1);
			prod = prod * a * (p - 1);
		}

		return prod;
	}

	/**
	 * Returns prime factors with repetition; values of 1 or less give an empty list.
	 */
	public static ArrayList<Integer> getPrimeFactors(long z) {
		ArrayList<Integer> li = new ArrayList<Integer>();
		if (z <= 1) {
			return li;
		}

		Iterator<Integer> primeIterator = PrimeList.getPrimeIterator(0);

		// While z is too large for an int it is divided by successive iterator values. A z that
		// BigInteger judges probably prime cannot be stored in the Integer list, so the method
		// throws instead.
		while (z >= Integer.MAX_VALUE) {
			BigInteger bz = new BigInteger(Long.toString(z));
			if (bz.isProbablePrime(100)) {
				throw new RuntimeException(
						"Return format not suitable to include the large prime "
								+ z);
			}

			int p = primeIterator.next();

			while (z % p == 0) {
				li.add(p);
				z = z / p;
			}
		}

		// From here z fits in an int. The loop stops early once PrimeList.inSmallPrimesList
		// accepts the remaining y, which is then appended below as the last factor.
		int y = (int) z;
		int count = 0;
		while (y != 1) {
			if (PrimeList.inSmallPrimesList(y)) {
				break;
			}
			int p = primeIterator.next();
			while (y % p == 0) {
				li.add(p);
				y = y / p;
			}
			count++;

			// In Falle, dass wir zuviele Durchlaeufe benoetigen...
			if ((count == 1000) && (isPrime(y))) {
				// After exactly 1000 divisors, a remaining y that isPrime accepts is taken as the
				// final factor, ending the trial division.
				li.add(y);
				return li;
			}
		}

		if (y != 1)
			li.add(y);
		return li;
	}

	/**
	 * The result always starts with 2, 3, 5 and 7 whatever smallerThan is. It then walks odd q =
	 * 2t+1 from 11 while q < smallerThan, and the 2t+1 > 0 test ends the walk if the int product
	 * wraps.
	 */
	public static ArrayList<Integer> getListOfPrimes(int smallerThan) {
		// Code by brute force..Broken!
		ArrayList<Integer> foundPrimes = new ArrayList<Integer>();
		// Sonderfall...
		foundPrimes.add(2);
		// Sonderfall...
		foundPrimes.add(3);
		// Sonderfall..
		foundPrimes.add(5);
		// Sonderfall..
		foundPrimes.add(7);

		// Wir speichern in sieve alles so, dass
		// ein gesetztes Bit t => 2t+1 ist nicht prim
		// S[2t+1] = Bit t

		BigInteger sieve = BigInteger.ONE;

		// sieve = 2^smallerThan
		sieve = sieve.add(sieve);
		sieve = sieve.pow(smallerThan);

		// Sieht wie folgt aus:
		// 1000000000000000000000000....0000

		// Wir interessieren uns erstmal nur fuer ungerade Zahlen
		// Wir starten bei t = 5 (q = 11), denn bis 7 haben wir schon alles..
		int t = 5;
		int q = 2 * t + 1;

		while (((2 * t + 1 < smallerThan) && (2 * t + 1 > 0))) {
			// Wir wissen: Wir haben bisland alle Primzahlen von 0 bis q-2
			// Wir suchen nun die naechste Primzahl q?
			// Falls t gesetzt ist => t entspricht der Zahl 2t+1 => nicht prim

			if (!sieve.testBit(t)) {
				// Teste mittels der bisher gefundenen Zahlen
				boolean qIsPrime = true;
				for (int p : foundPrimes) {
					if (q % p == 0) {
						qIsPrime = false;
						break;
					}
				}

				// q is kept only if no prime found so far divides it.
				if (qIsPrime) {
					foundPrimes.add(q);

					/* Streiche alle Vielfachen von q ab q*q */
					if (q * q > 0) {
						markAsNonPrimes(sieve, q * q, q);
					}
				}
			}

			t++;
			q = 2 * t + 1;

			// Progress output every 10000 steps.
			if (t % 10000 == 0) {
				System.out.println(q);
			}
		}

		return foundPrimes;
	}

	private static void markAsNonPrimes(BigInteger sieve, int from, int step) {
		int len = sieve.bitCount();
		int t = from;

		while ((t < len) && (len - t < step)) {
			sieve.setBit(t);

			t = t + step;
		}
	}

	/**
	 * Each test k >> m != 0 holds exactly when some bit at index m or above is set, so the nested
	 * tests halve the possible range until one index is left. A value of 0 falls through to -1,
	 * and negative values have bit 63 set, so they give 63. Example k = 5: the tests at 31, 15, 7
	 * and 3 fail, those at 1 and 2 pass, so the result is 2.
	 */
	public static int getMostSignificantBit(long k) {
		// Es sind 64 Bits...
		// Ansatz: Binaere Suche...
		// Teste, ob ein Bit in der zweiten
		// Haelfte gesetzt ist...

		if (k >> 31 != 0) {
			if (k >> 47 != 0) {
				if (k >> 55 != 0) {
					if ((k >> 59) != 0) {
						// Bits 60-63
						if ((k >> 61) != 0) {
							if ((k >> 62) != 0) {
								if ((k >> 63) != 0) {
									return 63;
								}
								else {
									return 62;
								}
							}
							else {
								return 61;
							}
						}
						else {
							if ((k >> 60) != 0)
								return 60;
							else
								return 59;
						}
					}
					else {
						// BITS 55-59
						if ((k >> 57) != 0) {
							if ((k >> 58) != 0)
								return 58;
							else
								return 57;
						}
						else {
							if ((k >> 56) != 0)
								return 56;
							else
								return 55;
						}
					}
				}
				else {
					// Bits 48-54
					if ((k >> 51) != 0) {
						if ((k >> 53) != 0) {
							if ((k >> 54) != 0)
								return 54;
							else
								return 53;
						}
						else {
							if ((k >> 52) != 0)
								return 52;
							else
								return 51;
						}
					}
					else {
						// Bits 48-50
						if ((k >> 49) != 0) {
							if ((k >> 50) != 0)
								return 50;
							else
								return 49;
						}
						else {
							if ((k >> 48) != 0)
								return 48;
							else
								return 47;
						}
					}
				}
			}
			else {
				if ((k >> 39) != 0) {
					// Bits 32-46
					if ((k >> 43) != 0) {
						if ((k >> 45) != 0) {
							if ((k >> 46) != 0)
								return 46;
							else
								return 45;
						}
						else {
							if ((k >> 44) != 0)
								return 44;
							else
								return 43;
						}
					}
					else {
						if ((k >> 41) != 0) {
							if ((k >> 42) != 0)
								return 42;
							else
								return 41;
						}
						else {
							if ((k >> 40) != 0)
								return 40;
							else
								return 39;
						}
					}
				}
				else {
					// Bits 32-38
					if ((k >> 35) != 0) {
						if ((k >> 37) != 0) {
							if ((k >> 38) != 0)
								return 38;
							else
								return 37;
						}
						else {
							if ((k >> 36) != 0)
								return 36;
							else
								return 35;
						}

					}
					else {
						// Bits 32-34
						if ((k >> 33) != 0) {
							if ((k >> 34) != 0)
								return 34;
							else
								return 33;
						}
						else {
							if ((k >> 32) != 0)
								return 32;
							else
								return 31;
						}
					}
				}
			}
		}
		else {
			if ((k >> 15) != 0) {
				if ((k >> 23) != 0) {
					if ((k >> 27) != 0) {
						if ((k >> 29) != 0) {
							if ((k >> 30) != 0)
								return 30;
							else
								return 29;
						}
						else {
							if ((k >> 28) != 0)
								return 28;
							else
								return 27;
						}
					}
					else {
						if ((k >> 25) != 0) {
							if ((k >> 26) != 0)
								return 26;
							else
								return 25;
						}
						else {
							if ((k >> 24) != 0)
								return 24;
							else
								return 23;
						}
					}
				}
				else {
					if ((k >> 19) != 0) {
						if ((k >> 21) != 0) {
							if ((k >> 22) != 0)
								return 22;
							else
								return 21;
						}
						else {
							if ((k >> 20) != 0)
								return 20;
							else
								return 19;
						}
					}
					else {
						if ((k >> 17) != 0) {
							if ((k >> 18) != 0)
								return 18;
							else
								return 17;
						}
						else {
							if ((k >> 16) != 0)
								return 16;
							else
								return 15;
						}
					}
				}
			}
			else {
				if ((k >> 7) != 0) {
					// Bits 8-14

					if ((k >> 11) != 0) {
						if ((k >> 13) != 0) {
							if ((k >> 14) != 0)
								return 14;
							else
								return 13;
						}
						else {
							if ((k >> 12) != 0)
								return 12;
							else
								return 11;
						}
					}
					else {
						if ((k >> 9) != 0) {
							if ((k >> 10) != 0)
								return 10;
							else
								return 9;
						}
						else {
							if ((k >> 8) != 0)
								return 8;
							else
								return 7;
						}
					}
				}
				else {
					// Bits 0-6

					if ((k >> 3) != 0) {
						// Bits 4 -6
						if ((k >> 5) != 0) {
							if ((k >> 6) != 0)
								return 6;
							else
								return 5;
						}
						else {
							if ((k >> 4) != 0)
								return 4;
							else
								return 3;
						}
					}
					else {
						if ((k >> 1) != 0) {
							if ((k >> 2) != 0)
								return 2;
							else
								return 1;
						}
						else {
							if ((k >> 0) != 0)
								return 0;
							else
								return -1;
						}
					}
				}
			}
		}
	}

	/**
	 * Doubles mask until it reaches k. An exact match means k is that power of two, and otherwise
	 * the highest bit lies one below. Example k = 5: mask stops at 8 with c = 4, so 2 is returned.
	 * k = 4 stops on equality with c = 3, so 2 is returned.
	 */
	private static int getMSBLinearMethod(long k) {
		if (k == 0)
			return 0;

		long mask = 1;
		int c = 1;

		while (c < 64 && mask < k) {
			mask = mask << 1;
			c++;
		}

		if (mask == k)
			return c - 1;

		return c - 2;
	}

	/**
	 * Walks k upward from 1, printing any k where the two methods disagree and a progress line
	 * every 100000000 values.
	 */
	private static void testBitCountCodeAgainstLinearMethod() {
		long k = 1;
		int a = 0, b = 0;

		while (k < Long.MAX_VALUE) {
			a = getMSBLinearMethod(k);
			b = getMostSignificantBit(k);

			if (a != b)
				System.out.println("Code did not work for " + k);

			if (k % 100000000 == 0)
				System.out.println(k);

			k = k + 1;
		}
	}

	/**
	 * Prints the result for each single-bit value 2^0 through 2^63.
	 */
	private static void testBitCountCode() {
		long k = 1;
		for (int i = 0; i < 64; i++) {
			int z = getMostSignificantBit(k);
			k = k << 1;
			System.out.println("i: " + i + ", z: " + z);
		}
	}

	/**
	 * Builds Java source for nested shift tests like those in getMostSignificantBit. The range
	 * lower..higher maps to return values lower-1..higher-1 and is split at h, testing var >>
	 * (h-1). Example (1, 4): h = 2, the else branch returns 0, and the if branch tests >> 2 and
	 * then >> 3, returning 1, 2 or 3.
	 */
	private static String genCodeForBitCount(String var, int lower, int higher) {
		String s = "";

		if ((higher - lower + 1) == 1)
			return "return " + (lower - 1) + ";\n";

		if ((higher - lower + 1) == 2) {
			return "if (" + var + " >> " + lower + " != 0)\n" + " return "
					+ (higher - 1) + ";\n else\n return " + (lower - 1) + ";\n";
		}

		// Wir suchen den Mittelpunkt
		int h = (higher + lower) / 2 + higher % 2;

		// Lower bis h-1 ist der erste Teil
		// h bis higher der zweite Teil

		String t1 = genCodeForBitCount(var, lower, h - 1);
		String t2 = genCodeForBitCount(var, h, higher);

		s = s + "if (" + var + " >> " + (h - 1) + " != 0) {\n" + t2 + "} else {\n" + t1
				+ "}\n";

		return s;
	}

	private static void produceListOfSmallPrimes() {
		// Prints Java source for nested classes t0, t1 and so on, each with an array of at most
		// 8000 primes, 20 per printed line.
		ArrayList<Integer> li = getListOfPrimes(2200000);

		int i = 0;
		int c = 0;
		while (i < li.size()) {
			int j = 0;
			int k = 0;
			System.out.println("    " + "private class t" + c + " {\r\n"
					+ "        public int[] smallPrimes = {\r\n");
			while (j < 8000 && i + j < li.size()) {
				System.out.print(li.get(i + j) + ", ");
				k++;
				if (k == 20) {
					k = 0;
					System.out.println();
				}
				j++;
			}
			i += j;
			System.out.println("        };\n    }");
			c++;
		}
	}

	public static void main(String[] args) {
		// Prints Euler's totient of 7863.
		System.out.println(eulerPhi(7863));
	}

}
