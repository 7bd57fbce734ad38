/*
 * Abstract base for tables of DataRecords whose columns are described by a CartesianProduct.
 * Subclasses supply getRecords(filter), sort, clear and clone, and nearly every other method here
 * is built on that single iterator: lookups, projections, set operations, copies into new
 * ListTables and batched JDBC inserts. Ignore filters are kept as shared state; adding or removing
 * one clears the cached size and bumps a change counter that hashCode reads. Per-column hash
 * indexes are built lazily on first use from the records present at that moment.
 */
package calvemex.tables;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.log.Log;
import calvemex.tables.relations.EqualsRelation;
import calvemex.tables.relations.RecordRelation;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public abstract class AbstractTable<T> implements Table<T>{

    /**
     * Names of columns that have an entry in indexes; addIndex adds to both, and getIndexed and
     * getUniqueIndexed check this set before reading indexes.
     */
    protected final HashSet<String> indexedColumns;
    protected final Hashtable<String, HashedTables> indexes;

    /**
     * A record counts as filtered when any relation in this list is true for it.
     */
    protected final LinkedList<RecordRelation> ignoreFilters;
    /**
     * Incremented by addIgnoreFilter and removeFilter; hashCode tells computeHashCode whether it
     * differs from filterChangeCountWhenLastCalledHashCode.
     */
    protected int filterChangeCounter;

    private int filterChangeCountWhenLastCalledHashCode;

    /**
     * Cached result of size(); -1 means not yet counted, and every filter change resets it to -1.
     */
    private int lastCountingResult;

    protected CartesianProduct type;

    protected static final int INITIAL_HASH_VALUE = 839260155;


    public AbstractTable(final CartesianProduct type){
        this.type = type;

        lastCountingResult = -1;

        ignoreFilters = new LinkedList<RecordRelation>();

        indexedColumns = new HashSet<String>();

        indexes = new Hashtable<String, HashedTables>();

        filterChangeCounter = 0;
        filterChangeCountWhenLastCalledHashCode = 0;
    }

    @Override
    public void clearFilters(){
        lastCountingResult = -1;
        ignoreFilters.clear();
    }

    @Override
    public void addIgnoreFilter(RecordRelation drr){
        lastCountingResult = -1;
        ignoreFilters.add(drr);
        filterChangeCounter++;
    }

    @Override
    public void removeFilter(RecordRelation drr){
        lastCountingResult = -1;
        ignoreFilters.remove(drr);
        filterChangeCounter++;
    }

    protected LinkedList<RecordRelation> getIgnoreFilters(){
        return ignoreFilters;
    }

    /**
     * Returns at the first matching filter; with no filters nothing is filtered.
     */
    protected boolean isFiltered(final DataRecord<T> dr){
        for(RecordRelation ur : ignoreFilters){
            if(ur.isTrue(dr)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Object get(final DataRecord<T> dr, final String key){
        return dr.get(key, type);
    }

    /**
     * Copies the matching records into a new list; the list is new but the record objects are
     * shared, not copied.
     */
    @Override
    public LinkedList<DataRecord<T>> getRecordList(RecordRelation filter){
        final LinkedList<DataRecord<T>> l = new LinkedList<>();
        final Iterator<DataRecord<T>> it = getRecords(filter);
        while(it.hasNext()){
            l.add(it.next());
        }
        return l;
    }

    @Override
    public CartesianProduct getType(){
        return type;
    }

    /**
     * Accepts a new type only when it has the same column count and the same column type at each
     * position; keys may differ. Renaming (a:int, b:String) to (x:int, y:String) succeeds, while
     * (x:String, y:int) throws.
     */
    @Override
    public void renameTypes(CartesianProduct t){
        final String errorMsg = "Incompatible types. Old type: " + type + ", proposed new type: " + t;
        if(t.size() == type.size()){
            for(int i = 0; i < type.size(); i++){
                if(!type.getTypeFor(type.getKeyForIndex(i)).equals(t.getTypeFor(t.getKeyForIndex(i)))){
                    throw new RuntimeException(errorMsg);
                }
            }
            type = t;
        }else{
            throw new RuntimeException(errorMsg);
        }
    }

    @Override
    public boolean isTypeCompatible(Table<T> other){
        return type.equals(other.getType());
    }

    @Override
    public LinkedList<DataRecord<T>> getRecordList(String... keyAndValue){
        LinkedList<DataRecord<T>> l = new LinkedList<>();
        final Iterator<DataRecord<T>> it = getRecords(keyAndValue);
        while(it.hasNext()){
            l.add(it.next());
        }
        return l;
    }

    @Override
    public LinkedList<TypedDR<T>> getTypedRecordList(String... keyAndValue){
        final LinkedList<TypedDR<T>> l = new LinkedList<>();
        final Iterator<DataRecord<T>> it = getRecords(keyAndValue);
        while(it.hasNext()){
            l.add(new TypedDR<>(it.next(), type));
        }
        return l;
    }

    @Override
    public LinkedList<TypedDR<T>> getTypedRecordList(){
        final LinkedList<TypedDR<T>> l = new LinkedList<>();
        final Iterator<DataRecord<T>> it = getRecords();
        while(it.hasNext()){
            l.add(new TypedDR<>(it.next(), type));
        }
        return l;
    }

    /**
     * Returns whatever the first next() yields without calling hasNext; getTypedFirst, getValue,
     * getString and getInt treat a null result as no match.
     */
    @Override
    public DataRecord<T> getFirst(final String... keyAndValue){
        final TwoWayIterator<DataRecord<T>> iter = getRecords(keyAndValue);
        return iter.next();
    }

    /**
     * Keeps table order and duplicates, whereas getStrings below collapses duplicates into a set.
     */
    @Override
    public LinkedList<String> getAll(String key){
        LinkedList<String> l = new LinkedList<>();
        for(DataRecord<T> r : this){
            l.add(r.getString(key, this));
        }
        return l;
    }

    @Override
    public HashSet<String> getStrings(String key){
        HashSet<String> l = new HashSet<>();
        for(DataRecord<T> r : this){
            l.add(r.getString(key, this));
        }
        return l;
    }

    @Override
    public TypedDR<T> getTypedFirst(String... keyAndValue){
        final DataRecord<T> r = getFirst(keyAndValue);
        if(r == null){
            return null;
        }
        return new TypedDR<>(r, type);
    }

    /**
     * The new ListTable has this table's type but none of its ignore filters.
     */
    @Override
    public ListTable<T> getSubTable(RecordRelation filter){
        final ListTable<T> t = new ListTable<>(type);
        TwoWayIterator<DataRecord<T>> iter = getRecords(filter);
        while(iter.hasNext()){
            t.addRecord(iter.next());
        }
        return t;
    }

    @Override
    public ListTable<T> getSubTable(final String... keyAndValue){
        final ListTable<T> t = new ListTable<>(type);
        final TwoWayIterator<DataRecord<T>> iter = getRecords(keyAndValue);
        while(iter.hasNext()){
            t.addRecord(iter.next());
        }
        return t;
    }

    @Override
    public Object getValue(String valueKey, final String... dataRecordSpecifier){
        final DataRecord<T> dr = getFirst(dataRecordSpecifier);
        if(dr != null){
            return dr.get(valueKey, type);
        }
        return null;
    }

    @Override
    public String getString(String valueKey, final String... dataRecordSpecifier){
        final DataRecord<T> dr = getFirst(dataRecordSpecifier);
        if(dr != null){
            return dr.getString(valueKey, type);
        }
        return null;
    }

    /**
     * Uses the index on indexKey to get the sub-table of records whose indexKey column equals
     * keyValue, then applies the same key and value as the record specifier to pick the first one
     * from it.
     */
    @Override
    public String getStringIndexed(String valueKey, String indexKey, String keyValue){
        final AbstractTable<T> t = getIndexed(indexKey, keyValue);
        return t.getString(valueKey, indexKey, keyValue);
    }

    @Override
    public int getIntIndexed(String valueKey, String indexKey, String keyValue){
        final AbstractTable<T> t = getIndexed(indexKey, keyValue);
        return t.getInt(valueKey, indexKey, keyValue);
    }

    /**
     * Integer.MIN_VALUE is the result when no record matches, so callers cannot tell it apart from
     * a stored MIN_VALUE.
     */
    @Override
    public int getInt(String valueKey, final String... dataRecordSpecifier){
        final DataRecord<T> dr = getFirst(dataRecordSpecifier);
        if(dr != null){
            return dr.getInt(valueKey, type);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The first call for a key builds the whole index by one pass over the records; later calls
     * are a hash lookup.
     */
    @Override
    public AbstractTable<T> getIndexed(String key, String value){
        if(!indexedColumns.contains(key)){
            addIndex(key);
        }
        return indexes.get(key).get(value);
    }

    @Override
    public DataRecord<T> getUniqueIndexed(String key, String value){
        if(!indexedColumns.contains(key)){
            addIndex(key);
        }
        final AbstractTable<T> t = indexes.get(key).get(value);
        if(t.size() > 0) return t.getRecords().next();
        return null;
    }

    @Override
    public TwoWayIterator<DataRecord<T>> getRecords(String... keyAndValue){
        return getRecords(new EqualsRelation(type, keyAndValue));
    }

    @Override
    public TwoWayIterator<TypedDR<T>> getTypedRecords(String... keyAndValue){
        return getTypedRecords(new EqualsRelation(type, keyAndValue));
    }

    /**
     * Registers the key first, then fills a HashedTables from the records getRecords() returns
     * now, keyed by the string at the column position from getRecommendedIndex; this method does
     * not refresh it later.
     */
    @Override
    public void addIndex(final String indexName){
        if(indexedColumns.contains(indexName) == false){
            indexedColumns.add(indexName);
            final HashedTables c = new HashedTables(this);
            indexes.put(indexName, c);

            final TwoWayIterator<DataRecord<T>> iter = getRecords();
            final int index = type.getRecommendedIndex(indexName);
            while(iter.hasNext()){
                final DataRecord<T> r = iter.next();
                c.put(r.getString(index), r);
            }
        }
    }

    @Override
    public Table<T> unite(Table<T> other){
        if(this.isTypeCompatible(other)){
            return new UnitedTable<>(this, other);
        }else{
            throw new IllegalArgumentException("Cannot unite two tables of different type. This tables type: "
                    + type + ", other tables type: " + other.getType());
        }
    }

    @Override
    public TwoWayIterator<DataRecord<T>> getRecords(){
        return getRecords(RecordRelation.getTrueRelation(type));
    }

    /**
     * Bounds are checked against size(), which may itself walk the table once; the lookup then
     * walks linearly to the index.
     */
    @Override
    public DataRecord<T> getRecord(int index){
        if(index < 0 || index >= this.size()){
            throw new IndexOutOfBoundsException("No element of index "
                    + index + " in this table of size " + this.size());
        }
        int i = 0;
        for(DataRecord<T> dr : this){
            if(i == index) return dr;
            i++;
        }
        return null;
    }

    @Override
    public TwoWayIterator<DataRecord<T>> iterator(){
        return getRecords();
    }

    /**
     * Keeps the records for which filter is true, the opposite of ignore filters, which hide
     * records where true.
     */
    @Override
    public Table<T> filter(RecordRelation filter){
        final ListTable<T> lt = new ListTable<>(type);
        final Iterator<DataRecord<T>> iter = getRecords();
        while(iter.hasNext()){
            final DataRecord<T> dr = iter.next();
            if(filter.isTrue(dr)){
                lt.addRecord(dr);
            }
        }
        return lt;
    }

    /**
     * Duplicates are dropped through a HashSet of projected records, so DataRecord equality
     * decides what counts as a duplicate; output keeps first-seen table order.
     */
    @Override
    public Table<T> projection(String key){
        final Iterator<DataRecord<T>> iter = getRecords();
        final CartesianProduct npc = type.getProjection(key);
        final ListTable<T> t = new ListTable<>(npc);
        final HashSet<DataRecord<T>> h = new HashSet<>();
        int[] indexes = type.getDataIndexesOf(key);
        while(iter.hasNext()){
            final DataRecord<T> dr = iter.next();
            final DataRecord<T> ndr = dr.getProjection(indexes);
            if(!h.contains(ndr)){
                t.addRecord(ndr);
                h.add(ndr);
            }
        }
        return t;
    }

    /**
     * Unlike the single-key version, results are copied out of the HashSet, so the output order is
     * the set's iteration order rather than table order.
     */
    @Override
    public Table<T> projection(String... keys){
        final CartesianProduct pt = type.getProjection(keys);
        final HashSet<DataRecord<T>> h = new HashSet<>();
        final Iterator<DataRecord<T>> iter = getRecords();
        final int indexes[] = type.getDataIndexesOf(keys);
        while(iter.hasNext()){
            final DataRecord<T> dr = iter.next();
            h.add(dr.getProjection(indexes));
        }
        final ListTable<T> lt = new ListTable<>(pt);
        for(DataRecord<T> dr : h){
            lt.addRecord(dr);
        }
        return lt;
    }

    private CartesianProduct getJoinOnEqualsCartesianProduct(AbstractTable<T> other, Hashtable<String, String> mapping){
        final CartesianProduct ncp = new CartesianProduct();
        for(int i = 0; i < type.size(); i++){
            final String key = type.getKeyForIndex(i);
            ncp.addColumn(key, type.getTypeFor(key));
        }
        for(int i = 0; i < other.type.size() - mapping.size(); i++){
            final String key = other.type.getKeyForIndex(i);
            if(!mapping.containsValue(key)){
                ncp.addColumn(key, other.type.getTypeFor(key));
            }
        }
        return ncp;
    }

    @Override
    public boolean contains(DataRecord<T> dr){
        // Builds an equality relation for dr and only asks whether any record matches, stopping at
        // the first.
        final Iterator<DataRecord<T>> iter = getRecords(RecordRelation.getEqualsRelation(type, dr));
        return iter.hasNext();
    }

    @Override
    public boolean contains(Object o){
        if(!(o instanceof DataRecord)) return false;
        final Iterator<DataRecord<T>> iter = getRecords(RecordRelation.getEqualsRelation(type, (DataRecord<T>) o));
        return iter.hasNext();
    }

    /**
     * Stops with false at the first element that is not a DataRecord or not contained; an empty
     * collection gives true.
     */
    @Override
    public boolean containsAll(Collection<?> c){
        Object o;
        for(Iterator iterator = c.iterator(); iterator.hasNext();){
            o = iterator.next();
            if(!(o instanceof DataRecord)) return false;
            if(!contains((DataRecord<T>) o)) return false;
        }
        return true;
    }

    /**
     * newType must have exactly one more column than this table: a 3-column table needs a 4-column
     * newType. Each record gets its extra value from map applied to the given keys.
     */
    @Override
    public Table<T> extend(CartesianProduct newType, GeneralFunction<T> map, String... keys){
        final ListTable<T> lt = new ListTable<>(newType);
        if(newType.size() == this.type.size() + 1){
            final Iterator<DataRecord<T>> iter = getRecords();
            while(iter.hasNext()){
                final DataRecord<T> nr = iter.next().extend(map, type, keys);
                lt.addRecord(nr);
            }
        }else{
            throw new IllegalArgumentException("The given type " + newType + " has wrong cardinality with respect to the type " + type + " of this table.");
        }
        return lt;
    }

    /**
     * Hashes all of other's records once, then keeps this table's records that appear there, in
     * this table's order and with this table's duplicates.
     */
    @Override
    public Table<T> intersect(Table<T> other) {
        if(this.isTypeCompatible(other)){
            final HashSet<DataRecord<T>> index = new HashSet<>();
            Iterator<DataRecord<T>> iter = other.getRecords();
            while(iter.hasNext()){
                final DataRecord<T> dr = iter.next();
                index.add(dr);
            }
            final ListTable<T> lt = new ListTable<>(this.type);
            iter = getRecords();
            while(iter.hasNext()){
                DataRecord<T> dr = iter.next();
                if(index.contains(dr)) lt.addRecord(dr);
            }
            return lt;
        }else{
            throw new IllegalArgumentException("Cannot intersect two tables of different type. This tables type: "
                    + type + ", other tables type: " + other.getType());
        }
    }

    @Override
    public Set<String> getIndexedColumns(){
        return indexedColumns;
    }

    /**
     * Two AbstractTables are equal exactly when their hashCode values match; any other object is
     * unequal.
     */
    @Override
    public boolean equals(final Object o){
        if(o instanceof AbstractTable){
            if(o.hashCode() == this.hashCode()) return true;
            return false;
        }else{
            return false;
        }
    }

    private Object convert(String key, String value){
        return type.getTypeFor(key).parse(value);
    }

    /**
     * Clones each record the iterator yields into a new ListTable of the same type.
     */
    @Override
    public Table<T> manifestIgnoreFilters(){
        ListTable<T> t = new ListTable<>(this.getType());
        for(DataRecord<T> dr : this){
            t.addRecord((DataRecord) dr.clone());
        }
        return t;
    }

    /**
     * Builds one parameterised statement such as INSERT INTO name(a, b)  VALUES (?, ?) and sends
     * rows in batches of up to chunkSize. A type with no columns returns before any statement is
     * prepared, and try-with-resources closes the statement.
     */
    @Override
    public void copyToDatabase(Connection con, String tableName) throws SQLException{
        final int chunkSize = 1000;
        Log.log("Size: " + this.size());
        final TwoWayIterator<DataRecord<T>> iter = this.getRecords();
        final int len = type.size();
        if(len == 0) return;
        String keyString = "(";
        for(int i = 0; i < len; i++){
            keyString += type.getKeyForIndex(i) + ", ";
        }
        // Drops the separator left after the last key.
        if(keyString.endsWith(", ")){
            keyString = keyString.substring(0, keyString.length() - 2);
        }
        keyString += ") ";

        final StringBuilder placeholders = new StringBuilder();
        for(int i = 0; i < len; i++){
            if(i > 0){
                placeholders.append(", ");
            }
            placeholders.append("?");
        }
        final String command = "INSERT INTO " + tableName + keyString + " VALUES (" + placeholders + ")";

        int count = 0;

        try(PreparedStatement stat = con.prepareStatement(command)){
            while(iter.hasNext()){
                addNextBatch(stat, iter, chunkSize);
                stat.executeBatch();
                // Adds a full chunk even when the last batch is shorter, so the logged count is a
                // multiple of chunkSize.
                count += chunkSize;
                if(count % 100000 == 0){
                    Log.log(count + "");
                }
            }
        }
    }

    /**
     * Adds at most count rows. Parameters are 1-based in JDBC, so i starts at 1. Values are bound
     * from dr.data in array order, which therefore has to match the key order used in the INSERT
     * text.
     */
    private void addNextBatch(PreparedStatement stat, TwoWayIterator<DataRecord<T>> iter, int count) throws SQLException{
        for(int z = 0; iter.hasNext() && z < count; z++){
            final DataRecord<T> dr = iter.next();
            int i = 1;
            for(Object o : dr.data){
                if(o == null){
                    stat.setNull(i, Types.NULL);
                }else{
                    stat.setObject(i, o);
                }
                i++;
            }
            stat.addBatch();
        }
    }

    /**
     * Removes all ignore filters so the SimpleTable is built from the unfiltered table, then
     * restores them in their original order on this table and also adds them to the new one. The
     * list is cloned first because removeFilter changes ignoreFilters, and iterating it while
     * removing would throw a ConcurrentModificationException. Each remove and add bumps
     * filterChangeCounter and clears the cached size.
     */
    @Override
    public SimpleTable<T> getSimpleTable(){
        @SuppressWarnings("unchecked")
        LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) getIgnoreFilters().clone();
        for(RecordRelation rr : l){
            removeFilter(rr);
        }
        SimpleTable<T> t = new SimpleTable<>(getType(), this);
        for(RecordRelation rr : l){
            addIgnoreFilter(rr);
            t.addIgnoreFilter(rr);
        }
        return t;
    }

    /**
     * Counts by walking getRecords() once and caches the result until a filter method resets
     * lastCountingResult.
     */
    @Override
    public int size(){
        if(lastCountingResult != -1){
            return lastCountingResult;
        }
        final TwoWayIterator<DataRecord<T>> iter = getRecords();
        int count = 0;
        while(iter.hasNext()){
            count++;
            iter.next();
        }
        lastCountingResult = count;
        return count;
    }

    @Override
    public boolean isEmpty(){
        final int size = size();
        if(size == 0) return true;
        return false;
    }

    /**
     * Produces "(r1, r2)"; the trailing ", " is cut only when at least one record was appended, so
     * an empty table prints "()".
     */
    @Override
    public String toString(){
        final TwoWayIterator<DataRecord<T>> iter = getRecords();
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        boolean found = false;
        while(iter.hasNext()){
            found = true;
            DataRecord<T> r = iter.next();
            sb.append(r.toString());
            sb.append(", ");
        }
        if(found){
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Generic collection access and mutation are not supported at this level.
     */
    @Override
    public Object[] toArray(){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(DataRecord<T> r){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(DataRecord<T> r){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(DataRecord<T> r){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(DataRecord<T> r){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(DataRecord<T> r){
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        // Passes computeHashCode whether the filter counter has changed since the value stored in
        // filterChangeCountWhenLastCalledHashCode.
        return computeHashCode(filterChangeCounter != this.filterChangeCountWhenLastCalledHashCode);
    }

    @Override
    public TwoWayIterator<TypedDR<T>> getTypedRecords(RecordRelation filter){
        return new TypedTwoWayIterator<>(getRecords(filter), type);
    }


    /**
     * Subclass hooks; getRecords(filter) is the one source of records that nearly every method
     * above reads through.
     */
    @Override
    public abstract void sort(final AbstractBinaryRelation relation);

    @Override
    public abstract TwoWayIterator<DataRecord<T>> getRecords(RecordRelation filter);

    @Override
    public abstract void clear();

    @Override
    public abstract Object clone() throws CloneNotSupportedException;

}
