/*
 * Stores one row as a plain array whose slot order follows a CartesianProduct's recommended
 * indices, so key-based accessors take that product, or a table's product, and resolve the key
 * through getRecommendedIndex. Records are filled from a JDBC ResultSet in one of two ways: by
 * column name through a product, or through a prepared index map and class array such as
 * getIndexMap and getTypeClassArray build. Mismatched values pass through a small converter.
 * Projection, extension and equality copy or compare slot by slot, so each record must be used
 * with the product that actually describes it.
 */
package calvemex.tables;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A data tuple represented by an array of objects. It need typeinformation to
 * be useful.
 */
public class DataRecord<T> {

    /**
     * The list of objects. Indices are declared by a CartesianProduct.
     */
    protected T[] data;

    /**
     * Creates a new data for a CartesianProduct directly.
     * 
     * @param t
     *            -- the CartesianProduct that is the basis.
     */
    public DataRecord(CartesianProduct t) {
        // The array has one slot per column of t, and every slot starts as null until set or
        // assignValues fills it.
        data = (T[]) new Object[t.size()];
    }

    public DataRecord(int size) {
        data = (T[]) new Object[size];
    }

    @Override
    public Object clone() {
        // The copy is shallow: it gets its own array, so set on one record leaves the other alone,
        // but both share the element objects.
        DataRecord<T> n = new DataRecord<T>();
        n.data = (T[]) new Object[data.length];
        for (int i = 0; i < data.length; i++) {
            n.data[i] = data[i];
        }
        return n;
    }

    /**
     * Leaves data null, so get, getArity, equals, hashCode and toString throw NullPointerException
     * until data is assigned, as clone does.
     */
    public DataRecord() {
        data = null;
    }

    /**
     * Slot i is read from result-set column indexMap[i] and checked against expectedClasses[i], so
     * expectedClasses must be at least as long as indexMap.
     */
    public DataRecord(ResultSet rs, int[] indexMap, Class[] expectedClasses)
            throws SQLException {
        this.data = (T[]) new Object[indexMap.length];
        assignValues(rs, indexMap, expectedClasses);
    }

    /**
     * Returns the internal array, so writes through it change this record; its runtime type is
     * Object[], so assigning it to a narrower array type fails with ClassCastException.
     */
    public T[] get() {
        return data;
    }

    public DataRecord(ResultSet rs, CartesianProduct t) throws SQLException {
        this.data = (T[]) new Object[t.size()];
        assignValues(rs, t);
    }

    public Object get(String key, CartesianProduct type) {
        return data[type.getRecommendedIndex(key)];
    }

    public Object get(String key, AbstractTable t) {
        return get(key, t.getType());
    }

    public String getString(String key, CartesianProduct type) {

        Object o = data[type.getRecommendedIndex(key)];
        // A null slot yields the text "null", so callers cannot tell a missing value from the
        // string "null".
        if (o == null) {
            return "null";
        }
        return o.toString();
    }

    public String getString(String key, AbstractTable t) {
        return getString(key, t.getType());
    }

    public String getString(int index) {

        Object o = data[index];
        if (o == null) {
            return "null";
        }
        return o.toString();
    }

    /**
     * Integer is returned as is; a String is parsed, with unparsable text such as "abc" giving
     * Integer.MIN_VALUE; a Double is truncated toward zero (3.9 gives 3, -3.9 gives -3); null and
     * any other type throw.
     */
    public int getInt(String key, CartesianProduct type) {

        Object o = data[type.getRecommendedIndex(key)];
        int n;
        if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof String) {
            try {
                n = Integer.parseInt((String) o);
                return n;
            } catch (NumberFormatException exc) {
                return Integer.MIN_VALUE;
            }
        } else if (o instanceof Double) {
            return ((Double) o).intValue();
        }

        throw new RuntimeException("Could not convert to int: " + o);

    }

    public int getInt(String key, AbstractTable t) {
        return getInt(key, t.getType());
    }

    /**
     * Unlike the key-based version, Double, null and any other type all give Integer.MIN_VALUE
     * instead of a conversion or an exception.
     */
    public int getInt(int index) {

        Object o = data[index];
        int n;
        if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof String) {
            try {
                n = Integer.parseInt((String) o);
                return n;
            } catch (NumberFormatException exc) {
                return Integer.MIN_VALUE;
            }
        }
        return Integer.MIN_VALUE;

    }

    public Object get(int index) {
        return data[index];
    }

    /**
     * Sets value for a key.
     */
    public void set(String key, T value, CartesianProduct type) {
        data[type.getRecommendedIndex(key)] = value;

    }

    public void set(int index, T value) {
        data[index] = value;
    }

    public void assignValues(ResultSet rs, int[] indexMap,
            Class[] expectedClasses) throws SQLException {

        // JDBC column numbers start at 1, so indexMap holds result-set positions, while i is the
        // record slot. A SQL NULL fails isInstance and reaches the converter, which returns null.
        for (int i = 0; i < indexMap.length; i++) {
            Object o = rs.getObject(indexMap[i]);
            if (!expectedClasses[i].isInstance(o)) {
                o = tryToConvertToProperClass(o, expectedClasses[i]);
            }
            data[i] = (T) o;
        }

    }

    public void assignValues(ResultSet rs, CartesianProduct t)
            throws SQLException {

        Class expectedClass;
        Object o;
        // Each key is used as the result-set column label, so the query must name its columns
        // exactly as the product's keys.
        for (String key : t.getKeys()) {
            expectedClass = t.getTypeFor(key).getType();
            o = rs.getObject(key);
            if (!expectedClass.isInstance(o)) {
                o = tryToConvertToProperClass(o, expectedClass);
            }
            this.set(key, (T) o, t);
        }

    }

    /**
     * Handles Integer to String, String to Integer (bad text throws NumberFormatException), and
     * Character to String. A String expected as Character is kept as a String. Any other pair,
     * such as a Double where Integer is expected, throws.
     */
    private Object tryToConvertToProperClass(Object o, Class c) {
        if (o == null) {
            return null;
        }
        if (o instanceof Integer && c == String.class) {
            return o.toString();
        }
        if (o instanceof String && c == Integer.class) {
            return new Integer((String) o);
        }
        if (o instanceof String && c == Character.class) {
            return (Object) o;
        }
        if (o instanceof Character && c == String.class) {
            return o.toString();
        }
        throw new RuntimeException("Encountered object " + o + " of "
                + o.getClass() + " which should be of class " + c
                + ". There are no standard conversion methods known for these classes.");
    }

    /**
     * Extends a tuple with a value computed by a function from the values
     * of the given keys. The result is appended as the last entry.
     */
    public DataRecord<T> extend(GeneralFunction map, CartesianProduct oldType,
            String... keys) {
        Object[] args = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            args[i] = get(keys[i], oldType);
        }
        T result = (T) map.compute(args);
        // The record is first sized by oldType, then its array is replaced by one a slot longer.
        // For example, a 3-slot record gives 4 slots, with the computed value at index 3.
        DataRecord<T> dr = new DataRecord<T>(oldType);
        dr.data = (T[]) new Object[data.length + 1];
        for (int i = 0; i < data.length; i++) {
            dr.data[i] = this.data[i];
        }

        dr.data[data.length] = result;
        return dr;
    }

    @Override
    public boolean equals(Object other) {
        // Slots are compared in order with null matching only null, consistent with hashCode
        // summing element hashes.
        if (other instanceof DataRecord) {
            DataRecord<T> dro = (DataRecord<T>) other;
            if (dro.data.length != data.length) {
                return false;
            }

            for (int i = 0; i < data.length; i++) {
                if (data[i] == null) {
                    if (dro.data[i] != null) {
                        return false;
                    }
                } else {
                    if (!data[i].equals(dro.data[i])) {
                        return false;
                    }
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Compares records whose columns sit in different orders by looking up each of this record's
     * keys in the other through otherType. For example, [1,2] under (x,y) equals [2,1] under
     * (y,x). A key missing from otherType throws.
     */
    public boolean equals(DataRecord<T> other, CartesianProduct thisType,
            CartesianProduct otherType) {

        if (other.data.length != data.length) {
            return false;
        }

        Object o;
        for (int i = 0; i < data.length; i++) {
            o = other.get(thisType.getKeyForIndex(i), otherType);
            if (data[i] == null) {
                if (o != null) {
                    return false;
                }
            } else {
                if (!data[i].equals(o)) {
                    return false;
                }
            }

        }
        return true;

    }

    public int getArity() {
        return data.length;
    }

    /**
     * Returns a projection
     */
    public DataRecord<T> getProjection(CartesianProduct myType,
            CartesianProduct projectionType) {
        // Slot i receives this record's value for projectionType's i-th key, found through myType.
        DataRecord<T> p = new DataRecord<T>(projectionType);
        for (int i = 0; i < p.data.length; i++) {
            p.data[i] = data[myType.getRecommendedIndex(projectionType
                    .getKeyForIndex(i))];
        }
        return p;
    }

    public DataRecord<T> getProjection(int[] indexes) {
        // indexes[i] names the source slot for slot i, so {2,0} on [x,y,z] gives [z,x]; repeats
        // are allowed.
        DataRecord<T> p = new DataRecord<T>(indexes.length);
        for (int i = 0; i < p.data.length; i++) {
            p.data[i] = data[indexes[i]];
        }
        return p;
    }

    @Override
    public int hashCode() {
        // The sum ignores order, so [1,2] and [2,1] hash alike while equals still separates them;
        // null adds a fixed constant and overflow wraps.
        int c = 0;
        for (Object o : data) {
            if (o == null) {
                c += 76298801;
            } else {
                c += o.hashCode();
            }
        }
        return c;
    }

    @Override
    public String toString() {
        // Produces text such as [1, null, abc].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < data.length; i++) {
            Object o = data[i];
            if (o == null) {
                sb.append("null");
            } else {
                sb.append(data[i].toString());
            }
            if (i < data.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();

    }
}
