package calvemex.tables;

/*
 * Some elements from Table uses the Iterator<TypedDR<T>> to ensure that typed DataRecords
 * will not be possible to apply to types they do not support. 
 * 
 * This class is a wrapper class that converts any TwoWayIterator to such TypedIterator.
 */
public class TypedTwoWayIterator<T> implements
		TwoWayIterator<TypedDR<T>> {

	private TwoWayIterator<DataRecord<T>> iter;
	private CartesianProduct type;

	public TypedTwoWayIterator(TwoWayIterator<DataRecord<T>> iter,
			CartesianProduct type) {
		this.iter = iter;
		this.type = type;
	}

	@Override
	public boolean hasNext() {
		return iter.hasNext();
	}

	/**
	 * Null from the wrapped iterator, meaning the end of a ListTable, is passed through instead of
	 * being wrapped.
	 */
	@Override
	public TypedDR<T> next() {
		DataRecord<T> r = iter.next();
		if (r != null) {
			// Each call creates a new TypedDR sharing the record's data, so two calls give
			// different objects over the same values.
			return new TypedDR<T>(r, type);
		} else {
			return null;
		}
	}

	@Override
	public void remove() {
		iter.remove();
	}

	@Override
	public boolean hasPrevious() {
		return iter.hasPrevious();
	}

	@Override
	public TypedDR<T> previous() {
		DataRecord<T> r = iter.previous();
		if (r != null) {
			return new TypedDR<T>(r, type);
		} else {
			return null;
		}
	}

	@Override
	public TypedDR<T> peekNext() {
		DataRecord<T> r = iter.peekNext();
		if (r != null) {
			return new TypedDR<T>(r, type);
		} else {
			return null;
		}
	}

	@Override
	public TypedDR<T> peekPrevious() {
		DataRecord<T> r = iter.peekPrevious();
		if (r != null) {
			return new TypedDR<T>(r, type);
		} else {
			return null;
		}
	}

}
