/*
 * Presents two tables of the same type as one read-only table holding the records of both.
 * Iterators from getRecords drive the two tables' own iterators. Once sort has stored a relation
 * in tableSorting, each step merges the two sequences by comparing their head records. Otherwise
 * all of t1 comes before t2, and t2 before t1 when moving backwards. Records for which isFiltered
 * holds are skipped during iteration, and every mutating operation throws
 * UnsupportedOperationException.
 */
package calvemex.tables;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.relations.RecordRelation;

import java.util.Collection;

public class UnitedTable<T> extends AbstractTable<T> {

	/**
	 * Both underlying iterators are created once with the same filter, and forward and backward
	 * calls move them, so this iterator's position is the pair of their positions.
	 */
	private class UnitedTableIterator implements TwoWayIterator<DataRecord<T>> {

		TwoWayIterator<DataRecord<T>> t1Iterator;
		TwoWayIterator<DataRecord<T>> t2Iterator;

		// used when tableSorting ==null for deciding what iterator to
		// take next

		TwoWayIterator<DataRecord<T>> actIterator;

		public UnitedTableIterator(RecordRelation filter) {

			t1Iterator = t1.getRecords(filter);
			t2Iterator = t2.getRecords(filter);

			// actIterator starts null; the first unsorted call picks where to start (t1 going
			// forward, t2 going backward), and later calls in either direction keep that choice.
			actIterator = null;
		}

		/**
		 * Returns the next record of the two underlying iterators, taking
		 * the one that comes first according to {@code tableSorting}.
		 */
		public DataRecord<T> nextWithSorting() {

			// Merge step: when both heads exist, the t1 record is taken if tableSorting holds for
			// (o1, o2), so ties go to t1. For t1 = 1,4 and t2 = 2,3 under <=, successive calls
			// return 1 (1<=2), 2 (4<=2 fails), 3, then 4 once t2 is empty.
			if (t1Iterator.hasNext()) {
				if (t2Iterator.hasNext()) {

					DataRecord<T> o1 = t1Iterator.peekNext();
					DataRecord<T> o2 = t2Iterator.peekNext();
					if (tableSorting.inRelation(o1, o2)) {
						return t1Iterator.next();
					} else {
						return t2Iterator.next();
					}
				} else {
					return t1Iterator.next();
				}
			} else {
				if (t2Iterator.hasNext()) {
					return t2Iterator.next();
				} else {
					// Null signals that both sides are exhausted; next() relies on it to end its
					// filter loop.
					return null;
				}
			}
		}

		public DataRecord<T> nextWithoutSorting() {

			// t1 is read first; once it is empty, actIterator moves to t2 and stays there.
			if (actIterator == null) {
				actIterator = t1Iterator;
			}
			if (!actIterator.hasNext()) {
				actIterator = t2Iterator;
			}

			DataRecord<T> r = actIterator.peekNext();

			// Filtered records are consumed one by one; when the current iterator runs out it
			// moves on to t2, and null is returned once t2 is also exhausted.
			while (isFiltered(r)) {

				actIterator.next();

				if (actIterator.hasNext()) {
					r = actIterator.peekNext();
					continue;
				} else {
					// current iterator exhausted, switch to the second one

					if (actIterator == t2Iterator)
						return null;

					actIterator = t2Iterator;

					if (actIterator.hasNext())
						r = actIterator.peekNext();
					else
						return null;
				}
			}

			return actIterator.next();
		}

		public DataRecord<T> previousWithSorting() {

			if (t1Iterator.hasPrevious()) {
				if (t2Iterator.hasPrevious()) {

					DataRecord<T> o1 = t1Iterator.peekPrevious();
					DataRecord<T> o2 = t2Iterator.peekPrevious();
					// Backward merge takes the later of the two records: if o1 precedes o2 under
					// tableSorting, t2 steps back, so ties leave t2 first, mirroring
					// nextWithSorting.
					if (tableSorting.inRelation(o1, o2)) {
						return t2Iterator.previous();
					} else {
						return t1Iterator.previous();
					}
				} else {
					return t1Iterator.previous();
				}
			} else {
				if (t2Iterator.hasPrevious()) {
					return t2Iterator.previous();
				} else {
					return null;
				}
			}

		}

		public DataRecord<T> previousWithoutSorting() {

			// Backward traversal starts at the end of t2 and continues into t1.
			if (actIterator == null) {
				actIterator = t2Iterator;
			}
			if (!actIterator.hasPrevious()) {
				actIterator = t1Iterator;
			}

			DataRecord<T> r = actIterator.peekPrevious();

			while (isFiltered(r)) {

				actIterator.previous();

				if (actIterator.hasPrevious()) {
					r = actIterator.peekPrevious();
					continue;
				} else { // current iterator exhausted, switch to the first one
					// Running out while already on t1 means both sides are exhausted.
					if (actIterator == t1Iterator)
						return null;

					actIterator = t1Iterator;

					if (actIterator.hasPrevious())
						r = actIterator.peekPrevious();
					else
						return null;
				}

			}

			return actIterator.previous();

		}

		public DataRecord<T> peekNextWithSorting() {
			if (t1Iterator.hasNext()) {
				if (t2Iterator.hasNext()) {

					DataRecord<T> o1 = t1Iterator.peekNext();
					DataRecord<T> o2 = t2Iterator.peekNext();
					// Same choice as nextWithSorting, but neither iterator moves.
					if (tableSorting.inRelation(o1, o2)) {
						return o1;
					} else {
						return o2;
					}
				} else {
					return t1Iterator.peekNext();
				}
			} else {
				if (t2Iterator.hasNext()) {
					return t2Iterator.peekNext();
				} else {
					return null;
				}
			}
		}

		public DataRecord<T> peekNextWithoutSorting() {

			// look for the case that first table is empty
			if (actIterator == null)
				actIterator = t1Iterator;

			// When t1 has nothing left, the head of t2 is shown, matching the switch that
			// nextWithoutSorting makes.
			if (actIterator == t1Iterator) {
				if (t1Iterator.hasNext())
					return t1Iterator.peekNext();
				else
					return t2Iterator.peekNext();
			} else {
				return t2Iterator.peekNext();
			}

		}

		public DataRecord<T> peekPreviousWithSorting() {
			if (t1Iterator.hasPrevious()) {
				if (t2Iterator.hasPrevious()) {

					DataRecord<T> o1 = t1Iterator.peekPrevious();
					DataRecord<T> o2 = t2Iterator.peekPrevious();
					// Mirrors previousWithSorting and returns the record it would step back to.
					if (tableSorting.inRelation(o1, o2)) {
						return o2;
					} else {
						return o1;
					}
				} else {
					return t1Iterator.peekPrevious();
				}
			} else {
				if (t2Iterator.hasPrevious()) {
					return t2Iterator.peekPrevious();
				} else {
					return null;
				}
			}
		}

		public DataRecord<T> peekPreviousWithoutSorting() {

			// look for the case that the second table is empty
			if (actIterator == null)
				actIterator = t2Iterator;

			if (actIterator == t2Iterator) {
				if (t2Iterator.hasPrevious())
					return t2Iterator.peekPrevious();
				else
					return t1Iterator.peekPrevious();
			} else {
				return t1Iterator.peekPrevious();
			}
		}

		public void remove() {
			throw new UnsupportedOperationException(
					"Removing is not allowed in united tables.");
		}

		/**
		 * True while either side has elements; filtering is not considered, so next may still
		 * return null.
		 */
		public boolean hasNext() {

			return (t1Iterator.hasNext() || t2Iterator.hasNext()) ? true
					: false;
		}

		public DataRecord<T> next() {

			// In unsorted mode filtering happens inside nextWithoutSorting; in sorted mode each
			// merged record is tested here until an unfiltered record or null turns up.
			if (tableSorting == null)
				return nextWithoutSorting();
			DataRecord<T> r = nextWithSorting();
			while (r != null && isFiltered(r))
				r = nextWithSorting();
			return r;
		}

		public boolean hasPrevious() {

			return (t1Iterator.hasPrevious() || t2Iterator.hasPrevious()) ? true
					: false;
		}

		public DataRecord<T> previous() {

			if (tableSorting == null)
				return previousWithoutSorting();
			DataRecord<T> r = previousWithSorting();
			while (r != null && isFiltered(r))
				r = previousWithSorting();
			return r;
		}

		public DataRecord<T> peekNext() {

			// Peeks do not apply isFiltered, so they can show a record that next would skip.
			if (tableSorting == null)
				return peekNextWithoutSorting();
			else
				return peekNextWithSorting();
		}

		public DataRecord<T> peekPrevious() {

			if (tableSorting == null)
				return peekPreviousWithoutSorting();
			else
				return peekPreviousWithSorting();
		}

	}

	private final Table<T> t1;

	private final Table<T> t2;

	/**
	 * Null means unsorted order; only sort sets it.
	 */
	private AbstractBinaryRelation tableSorting = null;

	public UnitedTable(Table<T> t1, Table<T> t2) {
		super(t1.getType());
		// The types are compared with equals, and the union adopts t1's type.
		if (!t1.getType().equals(t2.getType()))
			throw new RuntimeException(
					"Tables cannot be united, since they do not"
							+ " belong to the same data type.");

		this.t1 = t1;
		this.t2 = t2;

		tableSorting = null;
	}

	@Override
	public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation ur) {

		return new UnitedTableIterator(ur);
	}

	@Override
	public int size() {

		// Duplicates are not removed: a record in both tables is counted twice. With ignore
		// filters, only the records that the iteration returns are counted.
		if (getIgnoreFilters().isEmpty())
			return t1.size() + t2.size();
		int count = 0;
		for (TwoWayIterator<DataRecord<T>> iter = getRecords(); iter.hasNext();)
			if (iter.next() != null)
				count++;
		return count;
	}

	@Override
	public Table<T> extend(CartesianProduct newType, GeneralFunction<T> map,
			String... keys) {

		throw new UnsupportedOperationException();
	}

	@Override
	public <S> S[] toArray(S[] a) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends DataRecord<T>> c) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(Collection<?> c) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection<?> c) {

		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {

		throw new UnsupportedOperationException();
	}

	@Override
	public int computeHashCode(boolean reComputingNeeded) {

		// Sum of both tables' codes, so swapping t1 and t2 gives the same value.
		return t1.computeHashCode(reComputingNeeded)
				+ t2.computeHashCode(reComputingNeeded);
	}

	@Override
	public void sort(AbstractBinaryRelation r) {

		// Both tables are sorted by the same relation because the merge compares only the current
		// heads, which yields one ordered sequence only when each side is itself ordered.
		tableSorting = r;

		t1.sort(r);
		t2.sort(r);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// Delegates to the inherited getSimpleTable.
		return getSimpleTable();
	}
}
