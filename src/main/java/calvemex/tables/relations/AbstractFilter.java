package calvemex.tables.relations;

import calvemex.tables.AbstractTable;
import calvemex.tables.DataRecord;

/**
 * Provides some often used filters of {@link DataRecord}s.
 * 
 *
 */
public class AbstractFilter {

	
	/** Returns a {@link RecordRelation} being true on a {@link DataRecord} {@code r}
	 * iff the values in the column {@code spalte} of {@code r} are between 
	 * {@code links} and {@code rechts}.
	 * 
	 * 
	 * @param t the {@link AbstractTable}, for which the constraint 
	 * shall be generated
	 * @param spalte the column held in constraint
	 * @param links the left border (included)
	 * @param rechts the right border (included)
	 * @return the requested {@link RecordRelation}
	 */
	public static RecordRelation getIntervallConstraint(
			final AbstractTable t, final String spalte,
			final int links, final int rechts) {
		

		return new RecordRelation(t) {

			public boolean isTrue(DataRecord dr) {

				try {
					// Any failure reading the column, such as a missing key or a non-int value, is
					// rethrown unchecked so that isTrue keeps its signature.
					int sem = dr.getInt(spalte,type);
					if (sem >= links && sem <= rechts)
						return true;
					else
						return false;
				} catch (Exception exc) {
					throw new RuntimeException(exc);
				}
			}

		};
	}
	
	
	/** Returns a {@link RecordRelation} being true on a {@link DataRecord} {@code r}
	 * iff the value in the column {@code spalte} of {@code r} is odd.
	 * 
	 * 
	 * @param t the {@link AbstractTable}, for which the constraint 
	 * shall be generated
	 * @param spalte the column held in constraint
	 * @return the requested {@link RecordRelation}
	 */
	public static RecordRelation getOddConstraint(
			final AbstractTable t, final String spalte) {
		

		return new RecordRelation(t) {

			public boolean isTrue(DataRecord dr) {

				try {
					int sem = dr.getInt(spalte,type);
					// Uses % 2 != 0 rather than == 1, so negative odd values such as -3 (where -3
					// % 2 is -1) also count as odd.
					if (sem%2 != 0)
						return true;
					else
						return false;
				} catch (Exception exc) {
					// Wraps any read failure in a RuntimeException.
					throw new RuntimeException(exc);
				}
			}

		};
	}
	
}
