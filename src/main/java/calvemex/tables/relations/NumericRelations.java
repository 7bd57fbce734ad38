/*
 * Single-column integer predicates on records, each comparing the column value with a constant
 * fixed at construction. The shared base resolves the key to a column index once and builds the
 * text form, while each subclass supplies only the comparison and its symbol.
 */
package calvemex.tables.relations;

import calvemex.tables.CartesianProduct;
import calvemex.tables.DataRecord;

/**
 * Provides the four basic numeric relations <, <=, > and >=.
 * 
 *
 */
public class NumericRelations {


	private static abstract class NumericIntegerRelation extends RecordRelation{

		protected int index;
		protected int value;
		protected CartesianProduct type;

		public NumericIntegerRelation(CartesianProduct type, String key, int value) {

			super(type);
			this.type = type;

			// Resolved once, so isTrue reads the column by position without looking up the key
			// again.
			index = type.getRecommendedIndex(key);
			this.value = value;
		} 

		public String toString(){

			// Smaller with index 2 and value 5 prints "(data[2] < 5)".
			String s = "(data["+index+"] "+getRelationSymbol()+" "+value;

			s+=")";

			return s;

		}

		protected abstract String getRelationSymbol();

	}

	public static class Smaller extends NumericIntegerRelation{
		
		public Smaller(CartesianProduct type, String key, int value) {
			super(type, key, value);
		}

		@Override
		public boolean isTrue(DataRecord dr) {
			
			// Strict comparison: with value 5, a column value of 5 is rejected here but accepted
			// by SmallerEqual.
			if (dr.getInt(index) < value)
				return true;
			else
				return false;
		}

		@Override
		protected String getRelationSymbol() {
			return "<";
		}
	}
	
	public static class Greater extends NumericIntegerRelation{
		
		public Greater(CartesianProduct type, String key, int value) {
			super(type, key, value);
		}

		@Override
		public boolean isTrue(DataRecord dr) {
			
			if (dr.getInt(index) > value)
				return true;
			else
				return false;
		}

		@Override
		protected String getRelationSymbol() {
			return ">";
		}
	}
	
	public static class SmallerEqual extends NumericIntegerRelation{
		
		public SmallerEqual(CartesianProduct type, String key, int value) {
			super(type, key, value);
		}

		@Override
		public boolean isTrue(DataRecord dr) {
			
			if (dr.getInt(index) <= value)
				return true;
			else
				return false;
		}

		@Override
		protected String getRelationSymbol() {
			return "<=";
		}
	}
	
	public static class GreaterEqual extends NumericIntegerRelation{
		
		public GreaterEqual(CartesianProduct type, String key, int value) {
			super(type, key, value);
		}

		@Override
		public boolean isTrue(DataRecord dr) {
			
			// 5 >= 5 holds here, unlike in Greater.
			if (dr.getInt(index) >= value)
				return true;
			else
				return false;
		}

		@Override
		protected String getRelationSymbol() {
			return ">=";
		}
	}
}
