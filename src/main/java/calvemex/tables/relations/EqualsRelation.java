package calvemex.tables.relations;

import calvemex.tables.AbstractTable;
import calvemex.tables.CartesianProduct;
import calvemex.tables.DataRecord;

/**
 * A RecordRelation to be used in Selection Operations
 * 
 * 
 */
public class EqualsRelation extends RecordRelation {

	private int[] indexes;

	private Object[] values;
	
	CartesianProduct type;

	/**
	 * Expects the keys and values in the form key,value as a parameter
	 * sequence. <br>Each key must name a column of the grid type.
	 * {@code keysAndValue} may contain more than one pair {@code (key,value)}.
	 * The resulting {@link RecordRelation} will then be the conjunction 
	 * of the relations corresponding to each pair.
	 * 
	 * @param type
	 *            the grid type
	 * @param keyAndValue
	 */
	public EqualsRelation(CartesianProduct type, String... keyAndValue) {
		
		super(type);

		this.type = type;

		// An odd trailing argument (a key without a value) is silently dropped by the integer
		// division. For example, 5 strings give 2 pairs.
		indexes = new int[keyAndValue.length / 2];
		values = new Object[keyAndValue.length / 2];

		for (int i = 0; i < keyAndValue.length / 2; i++) {
			String key = keyAndValue[2*i];
			if (! type.getKeys().contains(key))
				throw new RuntimeException(
						"The keys must name a column " +
						"of the table.");
			indexes[i] = type.getRecommendedIndex(key);
			// Values come in as strings and are converted to the column's type, so equals()
			// compares values of matching types.
			values[i] = convert(key, keyAndValue[2 * i + 1]);
		}
	}
	
	public EqualsRelation(AbstractTable t, String... keyAndValue) {
		
		super(t.getType());
		
		this.type = t.getType();

		indexes = new int[keyAndValue.length / 2];
		values = new Object[keyAndValue.length / 2];

		for (int i = 0; i < keyAndValue.length / 2; i++) {
			String key = keyAndValue[2*i];
			
			if (! type.getKeys().contains(key))
				throw new RuntimeException(
						"The keys must name a column " +
						"of the table.");
			
			indexes[i] = type.getRecommendedIndex(key);
			values[i] = convert(key, keyAndValue[2 * i + 1]);
		}
	}
	
	/**
	 * Instead of a single key a set of good values is given.
	 * @param key a key together with its good values
	 * @param type the grid type
	 * @param goodValues
	 */
	public EqualsRelation(String key, CartesianProduct type, String... goodValues) {

		super(type);
		
		this.type = type;
		
		indexes = new int[1];
		// With one key, values holds alternatives (OR), while indexes has length 1. toString only
		// prints values[0].
		values = new Object[goodValues.length];
		
		indexes[0] = type.getRecommendedIndex(key);
		for (int i = 0; i< goodValues.length; i++ ) {
			values[i] = convert(key, goodValues[i]);
		}
	}
	
	/**
	 * Instead of a single key a set of good values is given.
	 * @param key a key together with its good values
	 * @param t a table
	 * @param goodValues
	 */
	public EqualsRelation(String key, AbstractTable t, String... goodValues){
	
		super(t.getType());
		
		this.type = t.getType();
		indexes = new int[1];
		values = new Object[goodValues.length];
		
		indexes[0] = type.getRecommendedIndex(key);
		for (int i = 0; i< goodValues.length; i++ ) {
			values[i] = convert(key, goodValues[i]);
		}
	}

	@Override
	public boolean isTrue(DataRecord dr) {
		
		// With exactly one key, both the pair constructors and the good-values constructors take
		// the OR path. With zero pairs, isTrueOneKey reads indexes[0] and fails.
		if (indexes.length > 1)
			return isTrueManyKeys(dr);
		else 
			return isTrueOneKey(dr);
	}
	
	private boolean isTrueManyKeys(DataRecord dr) {

		for (int i = 0; i < indexes.length; i++) {
			Object o = dr.get(indexes[i]);
			// With several keys, a null expected value matches only a null column value.
			if (values[i] == null) {
				if (o != null)
					return false;
			} else {
				if (!values[i].equals(o))
					return false;
			}
		}

		return true;
	}
	
	private boolean isTrueOneKey(DataRecord dr) {
		
		// As in the several-keys path, a null column value matches only a null expected value.
		Object x = dr.get(indexes[0]);
		for (Object o : values) 
			if (x == null ? o == null : x.equals(o))
				return true;
		return false;
	}

	

	@Override
	public String toString() {
		
		String s = "(";
		for (int i = 0; i < indexes.length; i++)
			s += "data[" + indexes[i] + "] = " + values[i] + ", ";
		
		// Removes the trailing ", " that the loop adds after the last pair.
		if (indexes.length>0)
			s = s.substring(0,s.length()-2);
		
		s+=")";

		return s;
	}
}
