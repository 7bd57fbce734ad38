/*
 * Builds a two-column table of names and ages, then checks which rows survive filtering by an
 * equality relation, by its negation and by the false relation, reading the kept rows back as a
 * space-separated list of names.
 */
package calvemex.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import calvemex.tables.relations.EqualsRelation;
import calvemex.tables.relations.RecordRelation;

public class TableFilterTest {

	/**
	 * Joins column 0 of each record, in the table's iteration order, with single spaces; the trim
	 * removes the trailing space, and a table with no records gives no names at all.
	 */
	private static String names(Table<Object> t) {
		String s = "";
		for (DataRecord<Object> dr : t) {
			s += dr.get(0) + " ";
		}
		return s.trim();
	}

	@Test
	public void filtersByEqualityAndByNegatedRelation() {
		CartesianProduct cp = new CartesianProduct();
		cp.addColumn("name", new Domain("name", String.class));
		cp.addColumn("age", new Domain("age", Integer.class));
		ListTable<Object> t = new ListTable<Object>(cp);
		Object[][] rows = { { "anna", 30 }, { "bob", 25 }, { "carl", 30 } };
		for (Object[] row : rows) {
			DataRecord<Object> dr = new DataRecord<Object>(cp);
			dr.set(0, row[0]);
			dr.set(1, row[1]);
			t.addRecord(dr);
		}
		// The value is passed as the text "30" while the column holds Integer 30, and the test
		// expects anna and carl to match, so the relation has to match across that difference.
		EqualsRelation age30 = new EqualsRelation(t, "age", "30");
		assertEquals("anna carl", names(t.filter(age30)));
		assertEquals("bob", names(t.filter(RecordRelation.negate(age30))));
		// The negated relation keeps the arity 1 of the single-column relation it wraps.
		assertEquals(1, RecordRelation.negate(age30).getArity());
		assertEquals("", names(t.filter(RecordRelation.getFalseRelation(cp))));
	}
}
