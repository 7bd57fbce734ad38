package de.telratro.abstracttools;

import java.util.Arrays;
import java.util.LinkedList;

public class Combinatorics {

	/**
	 * @param n
	 *            is a non-negative long
	 * @return n!
	 */
	public static long fac(long n) {
		if (n <= 0)
			return 1;
		// Recursive and unchecked: results overflow long from 21! on, and very large n can
		// overflow the stack.
		return (n * fac(n - 1));
	}

	/**
	 * uses Combinatorics.fac
	 * 
	 * @param n
	 *            has to be non-negative n is the number of items
	 * @param m
	 *            has to be non-negative m is the number of items chosen (without replication, sample without repetitions, unordered)
	 * 
	 * @return binomial coeffficient n m; n! / (m! * (n-m)!) where ! is the factorial
	 */
	public static long binomialCoefficient(long n, long m) {
		long x = 1;
		// Multiplies the m top factors n*(n-1)*...*(n-m+1) before dividing, so overflow comes well
		// before the result itself would exceed long; e.g. n=5, m=2 gives 20/2 = 10.
		for (long y = n; y > n - m; y--)
			x *= y;
		if (fac(m) == 0)
			System.out.print("");
		return (x / fac(m));
	}

	/**
	 * 
	 * @param n
	 *            has to be non-negative; m is the number of items chosen (without repetitions, ordered), n is the number of items to choose from
	 */
	public static long getSampleAmountNoRepetitions(long m, long n) {

		if (m == n)
			return (fac(n));
		// The count only depends on the smaller and larger value, so the arguments are swapped to
		// keep n >= m.
		if (m > n) {
			long x = n;
			n = m;
			m = x;
		}
		return (binomialCoefficient(n, m) * fac(m));
	}

	/**
	 * returns the entry at index of sample number combinationNr
	 * 
	 * @param index
	 *            is non-negative
	 */
	public long getIndexFromSampleNrNoRepetitions(int index, long combinationNr, int m, int n) {
		return (getSampleNrNoRepetitions(combinationNr, m, n)[index]);
	}

	/**
	 * 
	 * @param combinationNr
	 *            has to be non-negative
	 * @param m
	 *            is the number of samples
	 * @param n
	 *            has to be non-negative; n is the number of items Choosen without repetitions, ordered
	 * @return new int[m] with 0<=index<= m -1 represents combinationNr if in [0,n-1] each index of its coordinate M^m where M=(0,1,2,3 ... n-1)
	 */
	public static int[] getSampleNrNoRepetitions(long combinationNr, int m, int n) {
		if (m == n)
			return (getPermutation(m, combinationNr));

		int[] result = new int[m];
		// With more slots than items, choiceNr picks which n of the m slots are filled and the
		// remainder picks the permutation; unfilled slots stay -1.
		if (m > n) {
			long fac = fac(n);
			long choiceNr = combinationNr / fac;
			int[] choices = getChoiceNr(m, n, choiceNr);
			int[] permutation = getPermutation(n, combinationNr % fac);
			for (int i = 0; i < m; i++)
				result[i] = -1;
			for (int i = 0; i < n; i++) {

				result[choices[i]] = permutation[i];

			}
			return (result);
		}
		// Otherwise combinationNr splits as choiceNr * m! + permutation index, e.g. m=2, n=3, nr 5
		// gives choiceNr 2 and permutation 1.
		long fac = fac(m);
		long choiceNr = combinationNr / fac;
		int[] choices = getChoiceNr(n, m, choiceNr);
		int[] permutation = getPermutation(m, combinationNr % fac);
		for (int i = 0; i < m; i++) {
			result[permutation[i]] = choices[i];
		}
		return (result);
	}

	/**
	 * permutation of m elements given by nr in the factorial number system
	 * 
	 * @param m
	 *            is the number of elements permuted
	 * @param nr
	 *            has to be in [0, m!)
	 */
	public static int[] getPermutation(int m, long nr) {

		int[] p = new int[m];
		int[] chosen = new int[m];
		long[] facs = new long[m + 1];
		for (int i = 0; i < m; i++)
			chosen[i] = 0;
		facs[0] = 1;
		for (int i = 1; i <= m; i++)
			facs[i] = facs[i - 1] * i;
		for (int i = 0; i < m - 1; i++) {

			if (m > 13)
				System.out.print("");
			// Digit of nr in the factorial number system for position i; it selects the j-th still
			// unused element.
			long j = (nr % facs[m - i]) / facs[m - i - 1];
			int count = 0;
			while (chosen[count] != 0)
				count++;
			for (int k = 0; (k != j); k++) {
				count++;
				while (chosen[count] != 0)
					count++;
			}
			p[i] = count;
			chosen[count] = 1;
		}
		// The last position takes the single element left unchosen, so nr only needs m-1 digits.
		for (int i = 0; i < m; i++)
			if (chosen[i] == 0)
				p[m - 1] = i;
		return (p);

	}

	public static LinkedList<int[]> getAllPermutations(int m) {
		if (m < 0) {
			throw new IllegalArgumentException("Cannot form permutation of a 'set' with " + m + " elements.");
		}
		LinkedList<int[]> li = new LinkedList<>();

		// set with 0 elements:
		if (m == 0) {
			int[] a = new int[0];
			li.add(a);
			return li;
		}

		// set with 1 element
		if (m == 1) {
			int[] a = new int[1];
			li.add(a);
			return li;
		}

		// set with n>1 elements:
		LinkedList<int[]> sub = getAllPermutations(m - 1);
		for (int i = 0; i < m; i++) {
			for (int[] s : sub) {
				// add i as first element in permutation
				int[] a = new int[m];
				a[0] = i;
				int j = 1;

				// add the rest of all sub permutations, recoding them as
				// permutations of all elements except i
				for (int k : s) {
					// Shifts sub-permutation values at or above i by one so that i is skipped.
					if (k < i) {
						a[j] = k;
					}
					if (k >= i) {
						a[j] = k + 1;
					}
					j++;
				}
				li.add(a);
			}
		}

		return li;
	}

	public static String getString(int[] p) {
		String s = "(";
		for (int i = 0; i < p.length; i++) {
			s += p[i];
			if (i < p.length - 1)
				s += ", ";
		}
		s += ")";
		return (s);
	}

	/**
	 * Has to be non-negative and fulfill n>=m
	 * 
	 * @param n
	 *            is the number of elements to choose from: list has elements in [0,n-1]
	 * @param m
	 *            is the number of elements chosen
	 * @param nr
	 *            represents the choice of nr in [0, binomialCoefficient(n, m)) in ascending order regarding [0,1,2,3... n-1]
	 */
	public static int[] getChoiceNr(int n, int m, long nr) {
		if (m == 0)
			return (new int[0]);
		int[] c = new int[m];
		if (n == m) {
			for (int i = 0; i < m; i++)
				c[i] = i;
			return (c);
		}
		// With n == 2 and m < n, m is 1 here, so only the first entry is set.
		if (n == 2) {
			if (nr == 0)
				c[0] = 0;
			else
				c[0] = 1;
			return (c);
		}

		// Choices containing element 0 are numbered first; there are C(n-1, m-1) of them.
		long half = binomialCoefficient(n - 1, m - 1);
		if (nr < half) {
			c[0] = 0;
			int[] rest = getChoiceNr(n - 1, m - 1, nr);
			for (int i = 1; i < (m); i++)
				c[i] = rest[i - 1] + 1;
			return (c);
		}
		int[] rest = getChoiceNr(n - 1, m, nr - half);
		for (int i = 0; i < (m); i++)
			c[i] = rest[i] + 1;
		return (c);
	}

	public static int getPermutationIndex(int m, long nr, int index) {
		return getPermutation(m, nr)[index];
	}

	/**
	 * consider this to be a vector [0,maxima[i]) in dim for all i
	 */
	public static int[] getMixedVectorNr(long nr, int[] maxima) {
		// Mixed-radix decoding, least significant digit first: nr 7 with maxima {2,3} gives
		// {1,0}... wait 7%2=1, 3%3=0, so {1,0}; a zero maximum throws ArithmeticException.
		int[] result = new int[maxima.length];
		for (int i = 0; i < maxima.length; i++) {
			result[i] = (int) (nr % (maxima[i]));
			nr /= maxima[i];
		}
		return result;
	}

	/**
	 * Sequences of choices (start counting with 0) of all possibilities to choose M from N elements. So all possible choices are iterated
	 *
	 * @param sizeOfSetToDrawFrom
	 *            N, a non-negative integer
	 * 
	 * @param numberOfElementsDrawn
	 *            M, a non-negative integer with M<=N
	 */
	public static LinkedList<int[]> getMofNPossibilities(int sizeOfSetToDrawFrom, int numberOfElementsDrawn) {
		if (sizeOfSetToDrawFrom < 0 || numberOfElementsDrawn < 0)
			throw new IllegalArgumentException("All inputs have to be non-negative.");

		LinkedList<int[]> li = new LinkedList<int[]>();

		// if M>N, no possibilities exist
		if (numberOfElementsDrawn > sizeOfSetToDrawFrom) {
			return li;
		}

		// Case M==0; 1 Possibility: int-array of size 0.
		// This also takes care of the case N==0 with M==0 automatically
		if (numberOfElementsDrawn == 0) {
			int[] a = new int[0];
			li.add(a);
			return li;
		}

		// Case M==N; 1 Possibillity: chose all
		if (numberOfElementsDrawn == sizeOfSetToDrawFrom) {
			int[] a = new int[sizeOfSetToDrawFrom];
			for (int i = 0; i < sizeOfSetToDrawFrom; i++) {
				a[i] = i;
			}
			li.add(a);
			return li;
		}

		// Case 0<M<N: recursion

		// all sets that contain the first element (thus elements in the choice set are shifted by +1 to match their index:
		LinkedList<int[]> sub1 = getMofNPossibilities(sizeOfSetToDrawFrom - 1, numberOfElementsDrawn - 1);
		for (int[] a : sub1) {
			int[] b = new int[a.length + 1];
			b[0] = 0;
			for (int i = 0; i < a.length; i++) {
				b[i + 1] = a[i] + 1;
			}
			li.add(b);
		}

		// all sets that do not contain the first element:
		LinkedList<int[]> sub2 = getMofNPossibilities(sizeOfSetToDrawFrom - 1, numberOfElementsDrawn);
		// The sub-list arrays are freshly built by the recursive call, so they are shifted in
		// place instead of copied.
		for (int[] a : sub2) {
			for (int i = 0; i < a.length; i++) {
				a[i]++;
			}
			li.add(a);
		}

		return li;

	}

	public static void main(String[] args) {
		LinkedList<int[]> li = getMofNPossibilities(5, 2);
		for (int[] a : li) {
			System.out.println(Arrays.toString(a));
		}
	}

}
