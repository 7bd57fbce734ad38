package de.telratro.abstracttools.combinatorics;

public class CombinationProducer {
	
	/**
	 * Counts the given combination up by one.
	 * 
	 * The array is treated as a number in the given base, with the least
	 * significant digit at index 0. The array is changed in place.
	 * 
	 * <pre>
	 * int[] t = new int[2];
	 * do
	 * {
	 * 	//do your work here
	 * }    
	 * while(CombinationProducer.countUp(t, base));
	 * </pre>
	 * 
	 * @param e The combination to count up
	 * @param b The base of every digit
	 * @return false if the counting overflowed (all digits wrapped back to zero), true otherwise.
	 */
	public static boolean countUp(int[] e, int b) {

		if (b < 1)
			throw new IllegalArgumentException(
					"base has to be a positive number.");

		// With base 1 every digit becomes 0 and the carry stays 1, so the first call already
		// reports overflow; an empty array also returns false at once.
		int z = 0;
		int carry = 1;
		int p = 0;
		// The loop stops as soon as no carry is left, so only the digits that actually change are
		// touched; e.g. base 3, {2,2,0} becomes {0,0,1}.
		for (; carry != 0 && p < e.length; p++) {
			z = e[p] + carry;
			e[p] = z % b;
			carry = z / b;
		}

		if (carry == 0)
			return true;
		else
			return false;

	}

}
