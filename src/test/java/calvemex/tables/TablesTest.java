/*
 * Exercises the tables package on a schema with a name column and an age column. Helpers build the
 * schema, fill a ListTable from alternating name and age values, and join one column into a
 * space-separated string. The tests cover union and sort, indexed lookups, relation filters
 * combined with and, or and not, ignore filters with clone and manifest, and projection, extension
 * and intersection.
 */
package calvemex.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import calvemex.tables.relations.AbstractFilter;
import calvemex.tables.relations.BinaryRelationFactory;
import calvemex.tables.relations.DataRecordRelation;
import calvemex.tables.relations.EqualsRelation;
import calvemex.tables.relations.NumericRelations;
import calvemex.tables.relations.RecordRelation;

public class TablesTest {

	/**
	 * Each call builds a fresh CartesianProduct, so the test that adds a label column does not
	 * change the schema the others use.
	 */
	private static CartesianProduct people() {
		CartesianProduct cp = new CartesianProduct();
		cp.addColumn("name", new Domain("name", String.class));
		cp.addColumn("age", new Domain("age", Integer.class));
		return cp;
	}

	/**
	 * nameAge must have an even length, because an odd one makes nameAge[i + 1] index past the
	 * end.
	 */
	private static ListTable<Object> table(CartesianProduct cp, Object... nameAge) {
		ListTable<Object> t = new ListTable<Object>(cp);
		for (int i = 0; i < nameAge.length; i += 2) {
			DataRecord<Object> dr = new DataRecord<Object>(cp);
			dr.set("name", nameAge[i], cp);
			dr.set("age", nameAge[i + 1], cp);
			t.addRecord(dr);
		}
		return t;
	}

	/**
	 * Column index 0 is the name and index 1 is the age. An empty table gives an empty string.
	 */
	private static String column(Iterable<DataRecord<Object>> t, int i) {
		String s = "";
		for (DataRecord<Object> dr : t) {
			s += dr.get(i) + " ";
		}
		return s.trim();
	}

	@Test
	public void unitedTablesMergeInSortOrder() {
		CartesianProduct cp = people();
		ListTable<Object> t1 = table(cp, "carl", 41, "anna", 30);
		ListTable<Object> t2 = table(cp, "dora", 35, "bob", 25);
		Table<Object> u = t1.unite(t2);
		// Before sorting, the union keeps t1's records and then t2's, each in insertion order.
		assertEquals("carl anna dora bob", column(u, 0));
		u.sort(BinaryRelationFactory.buildBinaryRelationOnKey("age", cp));
		assertEquals("25 30 35 41", column(u, 1));
		assertEquals(4, u.size());
		// The ignore filter hides the records matching age > 33, which are 35 and 41, so two
		// remain.
		u.addIgnoreFilter(new NumericRelations.Greater(cp, "age", 33));
		assertEquals(2, u.size());
	}

	@Test
	public void indexedLookupsGroupByColumnValue() {
		CartesianProduct cp = people();
		ListTable<Object> t = table(cp, "anna", 30, "bob", 25, "carl", 30);
		// The key "30" is a string while the ages are Integers, yet anna and carl both match.
		assertEquals(2, t.getIndexed("age", "30").size());
		assertEquals("bob", t.getStringIndexed("name", "age", "25"));
		assertEquals(30, t.getIntIndexed("age", "name", "carl"));
		assertEquals("anna", t.getUniqueIndexed("name", "anna").get(0));
		// When no record matches, getInt returns Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, t.getInt("age", "name", "nobody"));
		HashedTables byName = new HashedTables(t);
		HashedTables byAge = new HashedTables(t);
		byName.put("anna", t.getFirst("name", "anna"));
		byAge.put("30", t.getFirst("name", "anna"));
		assertFalse(byName.equals(byAge));
		assertEquals(1, byAge.keySize());
	}

	@Test
	public void relationsFilterAndCombine() {
		CartesianProduct cp = people();
		ListTable<Object> t = table(cp, "anna", 30, "bob", 25, "carl", 41, "dora", 36);
		RecordRelation over30 = new NumericRelations.Greater(cp, "age", 30);
		RecordRelation twenties = AbstractFilter.getIntervallConstraint(t, "age", 20, 29);
		assertEquals("carl dora", column(t.filter(over30), 0));
		// anna's 30 is not strictly greater than 30 and lies outside 20..29, so she is the only
		// record left out.
		assertEquals("bob carl dora", column(t.filter(RecordRelation.or(over30, twenties)), 0));
		// Of the records over 30, carl's 41 is odd and dora's 36 is even.
		assertEquals("carl", column(t.filter(RecordRelation.and(over30, AbstractFilter.getOddConstraint(t, "age"))), 0));
		DataRecord<Object> anna = t.getFirst("name", "anna");
		DataRecord<Object> carl = t.getFirst("name", "carl");
		// The combined relation takes two records: the name test applies to the first and the age
		// test to the second. That is why swapping anna and carl turns the result to false.
		DataRecordRelation both = new EqualsRelation(cp, "name", "anna").and(over30);
		assertEquals(2, both.getArity());
		assertTrue(both.isTrue(anna, carl));
		assertFalse(both.isTrue(carl, anna));
		assertTrue(both.not().isTrue(carl, anna));
	}

	@Test
	public void ignoreFiltersHideRecordsUntilManifested() throws Exception {
		CartesianProduct cp = people();
		ListTable<Object> t = table(cp, "anna", 30, "bob", 25, "carl", 30);
		RecordRelation age30 = new EqualsRelation(t, "age", "30");
		t.addIgnoreFilter(age30);
		assertEquals("bob", column(t, 0));
		assertEquals(1, t.size());
		// The copy and the manifest are taken while the filter is active. Both must still show
		// only bob after the filter is removed from t.
		Table<Object> copy = (Table<Object>) t.clone();
		Table<Object> manifest = t.manifestIgnoreFilters();
		t.removeFilter(age30);
		assertEquals(3, t.size());
		assertEquals("bob", column(copy, 0));
		assertEquals("bob", column(manifest, 0));
	}

	@Test
	public void projectionExtensionAndIntersection() {
		CartesianProduct cp = people();
		ListTable<Object> t = table(cp, "anna", 30, "bob", 25, "carl", 30);
		// The ages 30, 25, 30 project to "30 25", so the repeated value appears once.
		assertEquals("30 25", column(t.projection("age"), 0));
		CartesianProduct labelled = people();
		labelled.addColumn("label", new Domain("label", String.class));
		// The label column is name concatenated with age, for example "anna" + 30 gives "anna30".
		Table<Object> e = t.extend(labelled, GeneralFunction.stringConcatinator(), "name", "age");
		assertEquals("anna30 bob25 carl30", column(e, 2));
		// cp.extend returns a three-column product and leaves cp at two columns.
		assertEquals(3, cp.extend("label", new Domain("label", String.class)).size());
		assertEquals(2, cp.size());
		assertEquals("carl", column(t.intersect(table(cp, "carl", 30, "dora", 35)), 0));
	}
}
