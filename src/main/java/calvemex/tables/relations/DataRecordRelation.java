/*
 * Combines predicates over fixed-length sequences of records, each position having its own
 * CartesianProduct type. The arity is the number of types. The base isTrue only checks the
 * argument count and returns false; subclasses call it first, then compute their own answer. The
 * methods and, or and not wrap relations into nested combinators whose types, and so arity, come
 * from their operands.
 */
package calvemex.tables.relations;

import calvemex.ListUtils;
import calvemex.tables.CartesianProduct;
import calvemex.tables.DataRecord;

import java.util.LinkedList;
import java.util.List;

/** Models relations on tuples of {@link DataRecord objects}.
 *  
 *
 */
public class DataRecordRelation {
	
		
	private class AndDataRecordRelation extends DataRecordRelation{
		
		private final DataRecordRelation drr1; 
		
		private final DataRecordRelation drr2;
		
		public AndDataRecordRelation(
				DataRecordRelation drr1, DataRecordRelation drr2) {
			// The type lists are concatenated, so the arity is the sum; a 2-ary and a 1-ary
			// relation give a 3-ary conjunction.
			super(ListUtils.<CartesianProduct>conc(drr1.getTypes(),drr2.getTypes()));
			this.drr1 = drr1;
			this.drr2 = drr2;
		}
		
		public boolean isTrue(DataRecord... drs) {
			super.isTrue(drs);
			
			// With drr1 of arity 2 and three arguments, drs[0] and drs[1] go to drr1 and drs[2] to
			// drr2.
			DataRecord[] arg1 = new DataRecord[drr1.arity];
			DataRecord[] arg2 = new DataRecord[drr2.arity];
			
			// the first records belong to drr1, the remaining ones to drr2
			System.arraycopy(drs, 0, arg1, 0, arg1.length);
			System.arraycopy(drs, arg1.length, arg2, 0, arg2.length);
				
			if (drr1.isTrue(arg1) && drr2.isTrue(arg2))
				return true;
			else
				return false;
		}
	}

	private class OrDataRecordRelation extends DataRecordRelation{
		
		private final DataRecordRelation drr1; 
		
		private final DataRecordRelation drr2;
		
		public OrDataRecordRelation(
				DataRecordRelation drr1, DataRecordRelation drr2) {
			super(ListUtils.<CartesianProduct>conc(drr1.getTypes(),drr2.getTypes()));
			this.drr1 = drr1;
			this.drr2 = drr2;
		}
		
		public boolean isTrue(DataRecord... drs) {
			super.isTrue(drs);

			DataRecord[] arg1 = new DataRecord[drr1.arity];
			DataRecord[] arg2 = new DataRecord[drr2.arity];
			
			// the first records belong to drr1, the remaining ones to drr2
			System.arraycopy(drs, 0, arg1, 0, arg1.length);
			System.arraycopy(drs, arg1.length, arg2, 0, arg2.length);
			
			// The || short-circuits, so drr2 is not evaluated when drr1 already holds.
			if (drr1.isTrue(arg1) || drr2.isTrue(arg2))
				return true;
			else
				return false;
		}
	}
	
	private class NotDataRecordRelation extends DataRecordRelation{
		
		private final DataRecordRelation drr1; 
		
		public NotDataRecordRelation(
				DataRecordRelation drr1) {
			super(drr1.getTypes());
			this.drr1 = drr1;
		}
		
		public boolean isTrue(DataRecord... drs) {
			super.isTrue(drs);
			// Takes exactly drr1's arguments, since it keeps drr1's types.
			return (! drr1.isTrue(drs));
		}
	}
	
		
	private final int arity;
	
	private final List<CartesianProduct> types;
	
	/**
	 * The list is stored as given, and the arity is fixed from its size at this point.
	 */
	protected DataRecordRelation(List<CartesianProduct> types){
		this.types = types;
		this.arity = types.size();
	}
	
	protected DataRecordRelation(CartesianProduct... ts){
		
		this.types = new LinkedList<CartesianProduct>();
		for (CartesianProduct t : ts){
			types.add(t);
		}		
		
		this.arity = types.size();
	}
	
	public static DataRecordRelation getTrueRelation(final CartesianProduct ... ts){
		return new DataRecordRelation(ts) {
			
			public boolean isTrue(DataRecord ... drs) {
				
				super.isTrue(drs);
				
				return true;
			}
		}; 
	}
	
public static DataRecordRelation getFalseRelation(final CartesianProduct ... ts){
		
		return new DataRecordRelation(ts) {
			
			public boolean isTrue(DataRecord ... drs) {
				
				super.isTrue(drs);
				
				return false;
			}
		}; 
	}
	
	public List<CartesianProduct> getTypes() {
		return types;
	}

	public boolean isTrue(DataRecord ... drs){
		
		// Every subclass relies on this check to reject a wrong number of records; the false
		// returned here is ignored by them.
		if (drs.length != arity)
			throw new RuntimeException(
					"Relation has arity "+arity+
					". Got "+drs.length+" arguments.");
		
		return false;		
	}
	
	public int getArity() {
		return arity;
	}
	
	public DataRecordRelation and(DataRecordRelation other){
		// The inner class gets this instance as its enclosing one; only this and other are
		// evaluated.
		return new AndDataRecordRelation(this, other);
	}
	
	public DataRecordRelation or(DataRecordRelation other){
		return new OrDataRecordRelation(this, other);
	}
	
	public DataRecordRelation not(){
		return new NotDataRecordRelation(this);
	}
}
