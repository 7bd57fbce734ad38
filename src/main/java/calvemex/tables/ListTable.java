/*
 * Stores a table's records in a cursor-based linked list that can grow and shrink after
 * construction. Iterators start at the list's pre-first cursor and step over records hidden by
 * ignore filters or rejected by the iterator's own relation. Adding and removing records updates a
 * running size and hash, but only for records no ignore filter hides. When the inherited filter
 * counter has moved since the last count, size() recounts by a full walk. The hash is a fixed seed
 * plus the hashCode of each visible record, so record order does not affect it.
 */
package calvemex.tables;

import de.telratro.abstracttools.cursorlist.Cursor;
import de.telratro.abstracttools.cursorlist.CursorList;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.relations.RecordRelation;

import java.util.Collection;
import java.util.LinkedList;

public class ListTable<T> extends AbstractTable<T> {

	/**
	 * Bidirectional iterator whose position is a cursor: the next candidate record is always the
	 * successor of current.
	 */
	private class ListTableIterator implements TwoWayIterator<DataRecord<T>> {

		/**
		 * After next() this cursor sits on the returned record, and the skip helpers advance it
		 * over records they pass. Later calls therefore never re-examine those records.
		 */
		private Cursor<DataRecord<T>> current;
		/**
		 * Set only by next() and read only by remove(), so remove() acts on the last record handed
		 * out going forward.
		 */
		private Cursor<DataRecord<T>> lastReturned;
		RecordRelation wantedAttribute;
		private int index;

		public ListTableIterator(RecordRelation filter) {
			current = list.getPreFirstElement();
			lastReturned = null;
			index = 0;
			if (filter == null) {
				// A null filter becomes the always-true relation for the table type, so only the
				// ignore filters can hide records.
				wantedAttribute = RecordRelation.getTrueRelation(type);
			} else {
				wantedAttribute = filter;
			}
		}

		@Override
		public boolean hasNext() {
			moveForwardOverFiltered();
			return current.hasNext();
		}

		private void moveForwardOverFiltered() {
			if (current != null) {
				// A successor is skipped if an ignore filter hides it or the relation rejects it.
				// For example, in the list A(hidden), B, current moves from the pre-first cursor
				// onto A, and hasNext() then sees B.
				while (current.hasNext() && (isFiltered(current.getNext().data) || !wantedAttribute.isTrue(current.getNext().data))) {
					current = current.getNext();
				}
			}
		}

		private void moveBackwardOverFiltered() {
			if (current != null) {
				while (current.hasPrevious() && (isFiltered(current.getPrevious().data) || !wantedAttribute.isTrue(current.getPrevious().data))) {
					current = current.getPrevious();
				}
			}
		}

		@Override
		public DataRecord<T> next() {
			// Skipping first guarantees that the successor checked below is a record this iterator
			// may return.
			moveForwardOverFiltered();

			if (current.hasNext()) {
				index++;
				current = current.getNext();
				lastReturned = current;
				return current.data;
			} else {
				return null;
			}
		}

		@Override
		public void remove() {
			if (lastReturned != null) {
				// The predecessor is captured before unlinking so that current can be moved back
				// onto a cursor that is still in the list.
				Cursor<DataRecord<T>> p = lastReturned.getPrevious();
				list.remove(lastReturned);
				// Only visible records were added to size and hash in addRecord, so only those are
				// subtracted here, keeping both totals in step.
				if (!isFiltered(lastReturned.data)) {
					hashValue -= lastReturned.data.hashCode();
					size--;
				}
				// Right after next(), current is the removed cursor. Stepping back to its
				// predecessor lets the next next() continue with the record that followed the
				// removed one.
				if (lastReturned == current) {
					if (p != null) {
						current = p;
					} else {
						current = list.getPreFirstElement();
					}
				}
			}
		}

		@Override
		public boolean hasPrevious() {
			return current.hasPrevious();
		}

		@Override
		public DataRecord<T> previous() {
			// previous() moves onto the predecessor and returns it. After next() gave B in A, B,
			// it returns A, and a following next() returns B again.
			moveBackwardOverFiltered();
			if (current.hasPrevious()) {
				index--;
				current = current.getPrevious();
				return current.data;
			}else {
				return null;
			}
		}

		/**
		 * peekNext() may advance current over skipped records, but it never moves onto the record
		 * it returns.
		 */
		@Override
		public DataRecord<T> peekNext() {
			moveForwardOverFiltered();
			if (current.hasNext()) {
				return current.getNext().data;
			}else {
				return null;
			}
		}

		@Override
		public DataRecord<T> peekPrevious() {
			moveBackwardOverFiltered();
			if (current.hasPrevious()) {
				return current.getPrevious().data;
			}else {
				return null;
			}
		}

	}

	private CursorList<DataRecord<T>> list;
	private int size;
	/**
	 * Starts equal to the inherited counter, so a new table's size of 0 counts as already
	 * computed.
	 */
	private int filterCounterWhenLastComputedSize = filterChangeCounter;
	/**
	 * The seed plus the hashCodes of visible records; int overflow simply wraps.
	 */
	private int hashValue ;

	public ListTable(CartesianProduct cp) {
		super(cp);
		list = new CursorList<DataRecord<T>>();
		size=0;
		hashValue=839260155;
	}

	@Override
	public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation filter) {
		return new ListTableIterator(filter);
	}

	private int computeSize() {
		// The always-true relation means this count includes every record not hidden by an ignore
		// filter.
		ListTableIterator iter = new ListTableIterator(null);
		int count = 0;
		while (iter.hasNext()) {
			iter.next();
			count++;
		}
		size = count;
		filterCounterWhenLastComputedSize = filterChangeCounter;
		return count;
	}

	@Override
	public int size() {
		// A moved filter counter means the set of hidden records may differ from when size was
		// last counted.
		if (filterCounterWhenLastComputedSize != filterChangeCounter) {
			computeSize();
		}
		return size;
	}

	public void addRecord(DataRecord<T> dr) {
		if (dr.getArity() != type.size()) {
			throw new IllegalArgumentException("Illegal DataRecord for type " + type);
		}
		list.add(dr);
		if (!isFiltered(dr)) {
			hashValue+=dr.hashCode();
			size++;
		}
	}

	public void removeRecord(DataRecord<T> dr) {
		if (dr.getArity() != type.size()) {
			throw new IllegalArgumentException("Illegal DataRecord for type " + type);
		}
		// The totals change only when the list really held the record and no ignore filter hides
		// it.
		if (list.remove(dr) && !isFiltered(dr)) {
			hashValue-=dr.hashCode();
			size--;
		}
	}

	@Override
	public boolean remove(Object o) {
		if (o instanceof DataRecord) {
			removeRecord((DataRecord<T>) o);
		} else {
			throw new RuntimeException("Cannot remove objects of a type different to DataRecord. Was asked to remove " + o);
		}
		return false;
	}

	@Override
	public void sort(AbstractBinaryRelation r) {
		list.sort(r);
	}

	@Override
	public boolean addAll(Collection<? extends DataRecord<T>> c) {
		boolean change = false;
		for (DataRecord<T> r: c) {
			// add(r) is evaluated first so that the || short-circuit cannot skip adding the
			// remaining records.
			change = add(r) || change;
		}
		return change;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean change=false;
		for (Object r:c) {
			if (r instanceof DataRecord) {
				change = remove((DataRecord<T>) r) || change;
			}
		}
		return change;
	}


	@Override
	public void clear() {
		list = new CursorList<DataRecord<T>>();
		clearFilters();
		// The size is known to be 0 here, so marking the counter as current avoids a recount.
		filterCounterWhenLastComputedSize = filterChangeCounter;
		size = 0;
		hashValue=839260155;
	}

	@Override
	public <S> S[] toArray(S[] a) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int computeHashCode(boolean reComputingNeeded) {
		// Rebuilds the hash from the seed over visible records; when false, the running value from
		// add and remove is returned.
		if (reComputingNeeded) {
			hashValue = 839260155;
			ListTableIterator iter = new ListTableIterator(null);
			while (iter.hasNext()) {
				DataRecord<T> r = iter.next();
				hashValue += r.hashCode();
			}
		}
		return hashValue;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ListTable<T> t = new ListTable<T>(getType());
		// The loops work on a copy of the filter list, so removeFilter can change the table's own
		// list while the copy is iterated.
		LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) getIgnoreFilters().clone();
		for (RecordRelation r: l) {
			removeFilter(r);
		}
		// With the ignore filters lifted, records they would hide are copied as well. The filters
		// are then restored here and added to the copy.
		for (DataRecord<T> r: this) {
			t.addRecord((DataRecord<T>) r.clone());
		}
		for (RecordRelation r: l) {
			addIgnoreFilter(r);
		}
		for (RecordRelation r: l) {
			t.addIgnoreFilter(r);
		}
		return t;
	}

}
