/*
 * Builds predicates over single DataRecords of a given CartesianProduct and combines them into
 * boolean expression trees: constant true and false, equality with a fixed record, negation, and,
 * or. The varargs isTrue is routed to the single-record isTrue, and each toString renders the
 * expression, for example "(not((X = r)) and true)".
 */
package calvemex.tables.relations;

import calvemex.tables.AbstractTable;
import calvemex.tables.CartesianProduct;
import calvemex.tables.DataRecord;

import java.util.List;

public abstract class RecordRelation extends DataRecordRelation {
	
	
	

	

	//dass hier muss natürlich anders werden:
	
	public RecordRelation(AbstractTable x) {
		this(x.getType());
	}

	protected CartesianProduct type;
	
	/**
	 * A relation on single records (arity 1) of the given type.
	 */
	public RecordRelation(CartesianProduct extent) {
		super(extent);
		this.type = extent;
	}
	
	@Override
	public boolean isTrue(DataRecord... drs) {
		// Only the first record is tested; extra arguments are ignored, and an empty call throws
		// ArrayIndexOutOfBoundsException.
		return isTrue(drs[0]);
	}

	protected Object convert(String attribute, String value) {
		// Parses the string with the type that the product assigns to the attribute.
		return this.type.getTypeFor(attribute).parse(value);
	}
	
	public abstract boolean isTrue(DataRecord dr);
	
	public static RecordRelation getTrueRelation(final CartesianProduct ts) {
		return new RecordRelation(ts) {
			@Override
			public boolean isTrue(DataRecord drs) {
					return true;
			}
			@Override
			public String toString() {
				return "true";
			}
		};
	}

	public static RecordRelation getFalseRelation(final CartesianProduct ts) {
		return new RecordRelation(ts){
			@Override
			public boolean isTrue(DataRecord drs) {
				return false;
			}
			@Override
			public String toString() {
				return "false";
			}
		};
	}

	/**
	 * returns a relation that is true if two DataRecord objects are equal.
	 */
	public static RecordRelation getEqualsRelation(final CartesianProduct ts, final DataRecord dr) {
		return new RecordRelation(ts){
			private DataRecord eqDr = dr;
			public boolean isTrue(DataRecord drs) {
				// Two nulls count as equal; otherwise the stored record's equals decides.
				if ((eqDr == null && drs == null) || (eqDr != null && eqDr.equals(drs))) {
					return true;
				}else {
					return false;
				}
			}
			@Override
			public String toString() {
				return "(X = "+eqDr + ")";
			}
		};
	}

	public static RecordRelation negate(final RecordRelation input) {
		return new RecordRelation(input.type){
			RecordRelation in = input;
			public boolean isTrue(DataRecord drs) {
				return !in.isTrue(drs);
			}
			@Override
			public String toString() {
				return "not("+in +")";
			}
		};
	}
	
	

	public static RecordRelation and(final RecordRelation in1, final RecordRelation in2) {
		// A null operand is treated as absent, so and(null, r) returns r itself and a chain can
		// start from null; two nulls give null.
		if (in1 == null) return in2;
		if (in2 == null) return in1;
		// The combined relation takes the first operand's type.
		return new RecordRelation(in1.type){
			private RecordRelation first = in1;
			private RecordRelation second = in2;
			
			public boolean isTrue(DataRecord drs) {
				// && short-circuits, so second is not evaluated when first is false.
				if (first.isTrue(drs) && second.isTrue(drs)) {
					return true;
				}else {
					return false;
				}
			}
			@Override
			public String toString() {
				return "("+first + " and "+ second +")";
			}
		};
	}
	
	public static RecordRelation or(final RecordRelation in1, final RecordRelation in2) {
		if (in1 == null) return in2;
		if (in2 == null) return in1;
		return new RecordRelation(in1.type){
			private RecordRelation first = in1;
			private RecordRelation second = in2;
			
			public boolean isTrue(DataRecord drs) {
				// || short-circuits, so second is only evaluated when first is false.
				if (first.isTrue(drs) || second.isTrue(drs)) {
					return true;
				}else {
					return false;
				}
			}
			@Override
			public String toString() {
				return "("+first + " or "+ second +")";
			}
		};
	}

}
