/*
 * Holds a table's records in a fixed array built once from a JDBC ResultSet, an array or a
 * collection. After that, only sort reorders the array, and the mutating Collection methods throw.
 * Iterators scan the array by index and pass over records hidden by ignore filters or rejected by
 * their relation. The hash is a seed plus a sum of record hashCodes, computed at construction or
 * on request.
 */
package calvemex.tables;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.log.Log;
import calvemex.tables.relations.RecordRelation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SimpleTable<T> extends AbstractTable<T> {

	/**
	 * Holds every record, including those an ignore filter hides; iterators apply the filters on
	 * each step.
	 */
	protected DataRecord<T>[] data;
	private int hashValue;

	private class SimpleTableIterator implements TwoWayIterator<DataRecord<T>> {

		/**
		 * Index of the record last returned; -1 before the first, since next() pre-increments.
		 */
		int index = -1;

		/**
		 * The iterator's relation; a null filter is replaced by the always-true relation for the
		 * table type.
		 */
		RecordRelation r;

		public SimpleTableIterator(RecordRelation filter) {
			if (filter == null) {
				r = RecordRelation.getTrueRelation(type);
			} else {
				r = filter;
			}
		}

		@Override
			public boolean hasNext() {
				// Looks from index + 1, matching next().
				for (int i = index + 1; i < data.length; i++) {
					DataRecord<T> dr = data[i];
					if ((!isFiltered(dr)) && (r.isTrue(dr))) {
						return true;
					}
				}
				return false;
			}

		@Override
			public boolean hasPrevious() {
				// Scans downward from index - 1 and reports whether any record there is visible
				// and satisfies the relation.
				if (data.length == 0)
					return false;

				for (int i = index - 1; i >= 0; i--) {
					if ((!isFiltered(data[i])) && (r.isTrue(data[i]))) {
						return true;
					}
				}

				return false;
			}

		@Override
			public DataRecord<T> next() throws NoSuchElementException {
				// The index stays on the returned record, so the next call resumes after it. For
				// example, with 3 records, index -1 and data[0] hidden, the loop skips index 0 and
				// returns data[1]. When nothing is left, it throws with the index at the last
				// slot.
				while (index < data.length - 1) {
					index++;
					DataRecord<T> dr = data[index];
					if ((!isFiltered(dr)) && (r.isTrue(dr))) {
						return dr;
					}
				}
				throw new NoSuchElementException(
						"No next element in table. Table size (including non-filtered elements): " + data.length
						+ ", actual index is pointing to element " + index + ".");
			}

		@Override
			public DataRecord<T> previous() throws NoSuchElementException {
				// Checks index - 1 down to 0, leaving the index on the record returned.
				while (index > 0) {
					index--;
					DataRecord<T> dr = data[index];
					if ((!isFiltered(dr)) && (r.isTrue(dr))) {
						return dr;
					}
				}
				throw new NoSuchElementException(
						"No previous element in table. Table size (including non-filtered elements): " + data.length
						+ ", actual index is pointing to element " + index + ".");
			}

		@Override
			public void remove() throws UnsupportedOperationException {
				throw new UnsupportedOperationException("Removing is not allowed in simple tables.");
			}

		@Override
			public DataRecord<T> peekNext() {
				// The scan works on a copy of the index so the position does not change. Unlike
				// ListTable, it throws instead of returning null when nothing follows.
				int i = index;
				while (i < data.length - 1) {
					i++;
					DataRecord<T> dr = data[i];
					if ((!isFiltered(dr)) && (r.isTrue(dr))) {
						return dr;
					}
				}
				throw new NoSuchElementException(
						"No next element in table. Table size (including non-filtered elements): " + data.length
						+ ", actual index is pointing to element " + index + ".");
			}

		@Override
			public DataRecord<T> peekPrevious() {
				int i = index;
				while (i > 0) {
					i--;
					DataRecord<T> dr = data[i];
					if ((!isFiltered(dr)) && (r.isTrue(dr))) {
						return dr;
					}
				}
				throw new NoSuchElementException(
						"No next element in table. Table size (including non-filtered elements): " + data.length
						+ ", actual index is pointing to element " + index + ".");

			}

	}

	/**
	 * The ResultSet is rewound with beforeFirst and read twice, once to count rows and once to
	 * build records, so it must allow scrolling back.
	 */
	public SimpleTable(CartesianProduct t, ResultSet rs) throws SQLException {
		super(t);
		data = null;
		Log.log("Memorizing table");
		readDataFromResultSet(rs);
	}

	public SimpleTable(CartesianProduct t, DataRecord<T>[] data) throws SQLException {
		super(t);
		this.data = data;
		// Builds the hash through the filtered iterator, so records hidden at this point are left
		// out.
		hashValue = computeHashCode(true);
	}

	public SimpleTable(CartesianProduct t, Collection<DataRecord<T>> data) {
		super(t);
		this.data = new DataRecord[data.size()];
		int i=0;
		// This path sums the hashCode of every given record without consulting ignore filters.
		hashValue = 839260155;
		for (DataRecord<T> dr: data) {
			this.data[i++] = dr;
			hashValue+= dr.hashCode();
		}

	}

	@Override
	public CartesianProduct getType() {
		return type;
	}

	@Override
	public void sort(AbstractBinaryRelation r) {
		sort(r, 0, data.length - 1);
	}

	/**
	 * Quicksort partition with data[left] as the pivot, carried along as it moves. Records where
	 * r.inRelation(dr, pivot) go to its left; the others are swapped to the right end. For
	 * example, [3,1,4] under "<" becomes [1,3,4] with the pivot at index 1, and each side is then
	 * sorted alone.
	 */
	private void sort(AbstractBinaryRelation r, int left, int right) {
		if (left >= right)
			return; // tai oli tyhja tai one-of-a-kind
		int oldLeft = left;
		int oldRight = right;
		DataRecord<T> midElem = data[left];
		while (left < right) {
			DataRecord<T> dr = data[left + 1]; // ei jarkea vertaillapa sita
			// valiaikaista arvoa
			if (r.inRelation(dr, midElem)) {
				data[left + 1] = midElem;
				data[left] = dr;
				left++;
			} else {
				data[left + 1] = data[right];
				data[right] = dr;
				right--;
			}
		}
		sort(r, oldLeft, left - 1);
		sort(r, left + 1, oldRight);
	}

	public void readDataFromResultSet(ResultSet rs) throws SQLException {
		// Counting the rows first lets the array be sized exactly.
		int dataSize = determineResultSetSize(rs);
		data = new DataRecord[dataSize];
		rs.beforeFirst();
		int i = 0;
		hashValue = 839260155;
		// The column index map and expected classes are computed once and reused for every row.
		int[] map = type.getIndexMap(rs);
		Class[] expectedClasses = type.getTypeClassArray();
		while (rs.next()) {
			DataRecord<T> r = new DataRecord<T>(rs, map, expectedClasses);
			// Every row is stored, but only rows no ignore filter hides add to the hash.
			if (!isFiltered(r)) {
				hashValue += r.hashCode();
			}
			data[i++] = r;
		}
	}

	private int determineResultSetSize(ResultSet rs) throws SQLException {
		rs.beforeFirst();
		int count = 0;
		while (rs.next()) {
			count++;
		}
		return count;
	}

	@Override
	public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation filter) {
		return new SimpleTableIterator(filter);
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
		if (reComputingNeeded) {
			hashValue = 839260155;
			SimpleTableIterator iter = new SimpleTableIterator(null);
			while (iter.hasNext()) {
				DataRecord<T> r = iter.next();
				hashValue += r.hashCode();
			}
		}
		return hashValue;
	}

	@Override
	public Table<T> manifestIgnoreFilters() {
		SimpleTable<T> t = new SimpleTable<T>(getType());
		// The copy holds clones of the visible records only, and no ignore filters are added to
		// it.
		t.data = new DataRecord[size()];
		t.hashValue = 839260155;
		int i = 0;
		for (DataRecord<T> dr : this) {
			t.data[i++] = (DataRecord<T>) dr.clone();
			t.hashValue += dr.hashCode();
		}

		return t;
	}

	/**
	 * Leaves data and hashValue unset; each caller fills both itself.
	 */
	private SimpleTable(CartesianProduct cp) {
		super(cp);
	}

	@Override
	public SimpleTable<T> getSimpleTable() {
		return this;
	}

	@Override
	public Object clone() {
		// Copies every record in the array, including hidden ones, and the cached hash. The new
		// table gets the same filter relation objects through a shallow LinkedList clone.
		LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) getIgnoreFilters().clone();

		SimpleTable<T> t = new SimpleTable<T>(getType());
		t.data = new DataRecord[data.length];
		t.hashValue = hashValue;
		int i = 0;
		for (DataRecord<T> dr : data) {
			t.data[i++] = (DataRecord<T>) dr.clone();
		}

		for (RecordRelation r : l) {
			t.addIgnoreFilter(r);
		}
		return t;
	}


}
