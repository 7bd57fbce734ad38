package calvemex.tables;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.relations.RecordRelation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collection of DataRecords typed by a CartesianProduct, with ignore filters hiding records from
 * iteration, size and hash.
 */
public interface Table<T> extends Cloneable, Collection<DataRecord<T>> {

	public abstract void clearFilters();

	/*
	 * The given filter is added, meaning that the table is filtered in such a way that only those tuples satisfying all the added
	 * filters will be shown in the table.
	 *
	 * For performance reasons, filters should be added iff it is needed, ie tuples have been read from another object such as a
	 * db query string, and there is a need to filter selected elements from the table. See also getIgnoreFilters().
	 */
	public abstract void addIgnoreFilter(RecordRelation filter);

	//removes the specified filter from the list if it exists
	public abstract void removeFilter(RecordRelation filter);

	/**
	 * Returns a table holding only the records visible under the current filters, so they no
	 * longer depend on them.
	 */
	public abstract Table<T> manifestIgnoreFilters();

	public abstract Object get(DataRecord<T> r, String attribute);

	public abstract List<DataRecord<T>> getRecordList(RecordRelation filter);

	public abstract CartesianProduct getType();

	//moves records to the given Cartesian product. The type of given cp must be such that toString() of the types match accurately, and that
	//the order in which the type elements occur is also the same.
	public abstract void renameTypes(CartesianProduct type);

	/**
	 * Tells whether the other table's type lets records be combined with this one.
	 */
	public abstract boolean isTypeCompatible(Table<T> other);

	/*
	 * Creates and returns a list of records in the given table where the attributes in the list given as the parameter are of the same
	 * respective type. Eg, when t is a table from ETZ = {ETZ.Table} X {ETZ.Column} X {ETZ.C=},
	 * t.getRecordList("ETZ.Column") creates and returns a list of DataRecords where each record is forced to represent an ETZ.Column object.
	 * User of this method, must ensure that all gotten DataRecords in the return list belong to a common subtype
	 * of the unit subtypes in the list.
	 */
	public abstract List<DataRecord<T>> getRecordList(String... attributes);

	public abstract List<TypedDR<T>> getTypedRecordList(String... attributes);

	public abstract List<TypedDR<T>> getTypedRecordList();

	public abstract DataRecord<T> getFirst(String... attributes);

	//returns a list of all different values of the given attribute
	public abstract List<String> getAll(String attribute);

	//returns a set of all different values of the given attribute
	public abstract HashSet<String> getStrings(String attribute);

	/**
	 * Returns a Typed Dr of the first element satisfying the given attributes. If there are no such elements, null is returned.
	 */
	public abstract TypedDR<T> getTypedFirst(String... attributes);

	/**
	 * Creates and returns a new table of the type of the first key. Copies all elements from this table satisfying the
	 * filter.
	 */
	public abstract Table<T> getSubTable(RecordRelation filter);

	/**
	 * Sub-table selected by the given keys instead of by a relation.
	 */
	public abstract Table<T> getSubTable(String... keys);

	public abstract Object getValue(String attribute, String... keysAsStrings);

	public abstract String getString(String attribute, String... keysAsStrings);

	public abstract String getStringIndexed(String attribute, String indexAttribute, String indexValue);

	public abstract int getIntIndexed(String attribute, String indexAttribute, String indexValue);

	public abstract int getInt(String attribute, String... keysAsStrings);

	/**
	 * Table of attribute values keyed by indexAttribute.
	 */
	public abstract Table<T> getIndexed(String attribute, String indexAttribute);

	public abstract DataRecord<T> getUniqueIndexed(String attribute, String indexedAttribute);

	public abstract TwoWayIterator<DataRecord<T>> getRecords(String... attributes);

	public abstract TwoWayIterator<TypedDR<T>> getTypedRecords(String... attributes);

	public abstract void addIndex(String attribute);

	public abstract Table<T> unite(Table<T> t);
	
	//not safe!
	public abstract TwoWayIterator<DataRecord<T>> getRecords();

	//assumes there is no filtering
	public abstract DataRecord<T> getRecord(int i);

	public abstract Table<T> filter(RecordRelation r);

	public abstract Table<T> projection(String attribute);

	public abstract Table<T> projection(String ... attributes);

	public abstract boolean contains(DataRecord<T> r);

	public abstract Table<T> extend(CartesianProduct c, GeneralFunction<T> f, String ... attributes);

	//Intersect is safe!
	public abstract Table<T> intersect(Table<T> t);

	//returns a set of attributes in the table for which indexing has been on
	public abstract Set<String> getIndexedColumns();

	public abstract void copyToDatabase(Connection con, String tableName) throws SQLException;
	
	/**
	 * With true the hash is rebuilt from the visible records; with false the cached value is
	 * returned.
	 */
	public abstract int computeHashCode(boolean reComputingNeeded);
	
	/*
	 * Sort sorts the data in the table using the ordering relation r.
	 * 
	 * One should notice that Table is an interface and that a Table object can
	 * be easily changed to SimpleTable within the code e.g., using a method
	 * getSimpleTable().
	 */
	public abstract void sort(AbstractBinaryRelation r);

	public abstract TwoWayIterator<TypedDR<T>> getTypedRecords(RecordRelation filter);

	/**
	 * A null filter accepts every record; ignore filters still apply.
	 */
	public abstract TwoWayIterator<DataRecord<T>> getRecords(RecordRelation filter);

	/**
	 * Gives an array-backed view, needed for sort and getRecord.
	 */
	public abstract SimpleTable<T> getSimpleTable();

	public abstract Object clone() throws CloneNotSupportedException;
	
	@Override
	public abstract boolean add(DataRecord<T> arg0);

	/**
	 * The single-record forms of addAll, removeAll and retainAll are separate from the Collection
	 * overloads.
	 */
	public abstract boolean addAll(DataRecord<T> arg0);

	@Override
	public abstract void clear();

	@Override
	public abstract boolean contains(Object arg0);

	@Override
	public abstract boolean containsAll(Collection<?> arg0);

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean isEmpty();

	/**
	 * Narrows Collection.iterator to the two-way form.
	 */
	public abstract TwoWayIterator<DataRecord<T>> iterator();

	public abstract boolean remove(DataRecord<T> arg0);

	public abstract boolean removeAll(DataRecord<T> arg0);

	public abstract boolean retainAll(DataRecord<T> arg0);

	@Override
	public abstract int size();

	@Override
	public abstract Object[] toArray();

}
