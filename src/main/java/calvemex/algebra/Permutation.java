/*
 * Represents a permutation of 0..size−1 as an array whose entry i is the image of i. Operations
 * return new instances rather than changing the receiver. Random permutations draw from one shared
 * Random, seeded with the clock when the class loads.
 */
package calvemex.algebra;

import java.util.Random;

public class Permutation implements Cloneable {
    private static Random rand;
    private int[] data;
    private int size;

    static {
        rand = new Random(System.currentTimeMillis());
    }

    public Permutation(int... s) {
        this.size = s.length;
        this.data = new int[this.size];
        for (int i = 0; i < this.size; i++) {
            this.data[i] = s[i];
        }
    }

    public static Permutation getIdentity(int size) {
        int[] d = new int[size];
        for (int i = 0; i < size; i++) {
            d[i] = i;
        }
        return new Permutation(d);
    }

    /**
     * Swaps each position i with a random position in [0, n); for n = 0 the loop does not run and
     * rand is never called.
     */
    public static Permutation getRandomPermutationOfSize(int n) {
        Permutation p = getIdentity(n);
        for (int i = 0; i < n; i++) {
            p = p.transposition(i, rand.nextInt(n));
        }
        return p;
    }

    public Permutation transposition(int i, int j) {
        Permutation p = (Permutation) clone();
        int z = p.data[i];
        p.data[i] = p.data[j];
        p.data[j] = z;
        return p;
    }

    /**
     * The result maps i to p1(p2(i)), so p2 is applied first. Example: p1 = [1, 0, 2] and p2 = [0,
     * 2, 1] give [1, 2, 0].
     */
    public static Permutation composition(Permutation p1, Permutation p2) {
        if (p1.size != p2.size) {
            throw new IllegalArgumentException("Expected permutation of equal size. Got permutations of size " + p1.size + " and " + p2.size + ".");
        }
        int[] d = new int[p1.size];
        for (int i = 0; i < p1.size; i++) {
            d[i] = p1.data[p2.data[i]];
        }
        return new Permutation(d);
    }

    protected Object clone() {
        return new Permutation(this.data);
    }
}
