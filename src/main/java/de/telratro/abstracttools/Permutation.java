/*
 * Models permutations of 0 to size-1 through permute(i), with toString listing the images in
 * order. Reversed and transposed permutations are views recomputed on each call.
 * PermutationArrayImplementation stores an array and refuses to give one value to two indices, and
 * its 12 limit matches the largest int factorial in MathUtils. getPermutation decodes a number
 * from 0 to size! - 1 into the permutation of that rank in lexicographic order.
 */
package de.telratro.abstracttools;

import java.util.ArrayList;

public abstract class Permutation {

	public abstract int size();

	public abstract int permute(int in);

	@Override
	public String toString() {
		String s = "[";
		for (int i = 0; i < size(); i++) {
			s = s + permute(i) + ", ";
		}
		s = s.substring(0, s.length() - 2);
		s = s + "]";
		return s;
	}

	public static Permutation getReversedPerumation(final int size) {
		return new Permutation() {

			@Override
			public int size() {
				return size;
			}

			@Override
			public int permute(int in) {
				return size - in - 1;
			}

		};
	}

	private static class TransposedPermutation extends Permutation {

		private Permutation base;
		private int t1, t2;

		public TransposedPermutation(Permutation p, int i, int j) {
			base = p;
			t1 = i;
			t2 = j;
		}

		@Override
		public int size() {
			return base.size();
		}

		/**
		 * Swaps the two inputs before asking the base, so the view reads the base on every call
		 * and reflects later changes to it.
		 */
		@Override
		public int permute(int in) {
			if (in == t1)
				return base.permute(t2);
			if (in == t2)
				return base.permute(t1);
			return base.permute(in);
		}

	}

	public static Permutation transpose(Permutation p, int i, int j) {
		if (i == j)
			return p;

		return new TransposedPermutation(p, i, j);
	}

	public static class PermutationArrayImplementation extends Permutation {

		/**
		 * -1 marks an index that has not been set yet.
		 */
		private int[] data;
		private int size;

		public PermutationArrayImplementation(int size) {
			if (size > 12) {
				throw new RuntimeException(
						"Maximal allowed size for this kind of permutation is 12. Got size "
								+ size + ".");
			}

			this.size = size;
			data = new int[size];
			for (int i = 0; i < size; i++) {
				data[i] = -1;
			}
		}

		public void set(int index, int permValue) {
			if (index < 0 || index >= size || permValue < 0
					|| permValue >= size) {
				throw new IllegalArgumentException(
						"Both index and permutation value have to bin in the interval [0, ..., "
								+ (size - 1) + "] Got index + " + index
								+ " and permutation value + " + permValue + ".");
			}

			// Writing the same index again is allowed; only a value already held by another index
			// is rejected.
			for (int i = 0; i < size; i++) {
				if (i == index)
					continue;
				if (data[i] == permValue) {
					throw new IllegalArgumentException(
							"Tried to assign permutation value " + permValue
									+ " to index " + index
									+ " but this value was already assigned to index "
									+ i + " previously.");
				}
			}

			data[index] = permValue;
		}

		public static PermutationArrayImplementation transpose(Permutation p,
				int i, int j) {
			PermutationArrayImplementation pai = new PermutationArrayImplementation(
					p.size());
			for (int k = 0; k < p.size(); k++) {
				pai.set(k, p.permute(k));
			}

			// Swapping two entries keeps the values distinct, so the array is written directly
			// instead of going through set.
			int z = pai.data[i];
			pai.data[i] = pai.data[j];
			pai.data[j] = z;

			return pai;
		}

		@Override
		public int size() {
			return size;
		}

		@Override
		public int permute(int in) {
			return data[in];
		}

	}
	
	public static Permutation getPermutation(int size, int permutationNr) {
		PermutationArrayImplementation pai = new PermutationArrayImplementation(size);
		ArrayList<Integer> remaining = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			remaining.add(i);
		}
		computePermutation(pai, 0, permutationNr, remaining);
		return pai;
	}
	
	public static void computePermutation(PermutationArrayImplementation pai, int currentPosition, int permutationNr, ArrayList<Integer> remaining) {
		if (currentPosition >= pai.size())
			return;
		
		// f, the factorial of the positions left after this one, counts the permutations sharing
		// each choice here. permutationNr / f picks the q-th smallest unused value, and the
		// remainder ranks the rest. Example size 3, number 3: f = 2 and q = 1 pick 1, then f = 1
		// and q = 1 pick 2 from [0, 2], then 0 is left, giving [1, 2, 0].
		int f = MathUtils.factorial(pai.size() - currentPosition - 1);
		int q = permutationNr / f;
		pai.set(currentPosition, remaining.get(q));
		remaining.remove(q);
		
		computePermutation(pai, currentPosition + 1, permutationNr % f, remaining);
	}
	
	public static void main(String[] args) {
		// Prints all 5! = 120 permutations of five elements in rank order.
		for (int i = 0; i < 120; i++) {
			Permutation p = getPermutation(5, i);
			System.out.println(p);
		}
	}

}
