package calvemex;

/**
 * Two values in a fixed order. The hash code ignores the order, so that it agrees with
 * CommutativePair.
 */
public class Pair<F, L> {
	private F first;
	private L last;

	public Pair(F first, L last) {
		this.first = first;
		this.last = last;
	}

	public F getFirst() {
		return first;
	}

	public L getLast() {
		return last;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		// Null-safe; two null parts are equal.
		return java.util.Objects.equals(first, p.first) && java.util.Objects.equals(last, p.last);
	}

	@Override
	public int hashCode() {
		// Equal pairs still get equal hashes, but (a,b) and (b,a) always collide. A null part adds
		// 0.
		return java.util.Objects.hashCode(first) + java.util.Objects.hashCode(last);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + last + ")";
	}
}
