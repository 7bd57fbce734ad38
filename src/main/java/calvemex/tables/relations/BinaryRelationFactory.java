package calvemex.tables.relations;

import calvemex.AbstractBinaryRelation;
import calvemex.tables.AbstractTable;
import calvemex.tables.CartesianProduct;
import calvemex.tables.DataRecord;

/**
 * Builds sort or comparison relations on DataRecords from a single key column.
 */
public class BinaryRelationFactory {

	/** Builds an {@link AbstractBinaryRelation} from a given {@link AbstractBinaryRelation} on
	 * {@link DataRecord objects} by restricting it to an key.
	 * 
	 * @param r the {@link AbstractBinaryRelation} on {@link DataRecord objects} given
	 * @param key defines the columns which are ''compared''
	 * @param type the grid type of the tuple
	 * @return an {@link AbstractBinaryRelation} on the {@link DataRecord objects}.
	 */
	public static AbstractBinaryRelation buildBinaryRelationOnKey(
			AbstractBinaryRelation r, String key, CartesianProduct type) {

		// The column index is resolved once here, so the returned relation assumes every record it
		// compares has this grid type.
		final int index = type.getRecommendedIndex(key);

		final AbstractBinaryRelation fr = r;
		
		return new AbstractBinaryRelation() {
			
			public boolean inRelation(Object a, Object b) {
				
				// The given relation r sees the raw column values, not the records.
				Object oa = ((DataRecord)a).get(index);
				Object ob = ((DataRecord)b).get(index);
				
				return fr.inRelation(oa, ob);
			}
			
		};
	}

	/** Builds an {@link AbstractBinaryRelation} on {@link DataRecord objects}
	 * comparing the values of a key by their natural ordering ({@code <=}).
	 * 
	 * @param key defines the columns which are ''compared''
	 * @param type the grid type of the tuple
	 * @return an {@link AbstractBinaryRelation} on the {@link DataRecord objects}.
	 */
	public static AbstractBinaryRelation buildBinaryRelationOnKey(String key, CartesianProduct type) {
		
		final int index = type.getRecommendedIndex(key);
		
		return new AbstractBinaryRelation() {
			
			@SuppressWarnings("unchecked")
			public boolean inRelation(Object a, Object b) {
				
				Comparable oa = (Comparable)((DataRecord)a).get(index);
				Comparable ob = (Comparable)((DataRecord)b).get(index);
				
				// This is <= rather than <, so equal keys are related both ways. That makes
				// UnitedTable's merge prefer t1 on ties. A null value in the column throws a
				// NullPointerException.
				if (oa.compareTo(ob) <= 0)
					return true;
				else
					return false;
			}
			
		};
	}
	
	/** Builds an {@link AbstractBinaryRelation} on {@link DataRecord objects}
	 * comparing the values of a key by their natural ordering ({@code <=}).
	 * 
	 * @param key defines the columns which are ''compared''
	 * @param t the table whose grid type is used
	 * @return an {@link AbstractBinaryRelation} on the {@link DataRecord objects}.
	 */
	public static AbstractBinaryRelation buildBinaryRelationOnKey(String key, AbstractTable t) {

		return buildBinaryRelationOnKey(key, t.getType());
	}
}
