/*
 * Exercises a key-ordered collection that holds several values per key, and a map that looks up in
 * both directions.
 */
package de.telratro.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

public class CollectionsTest {

	@Test
	public void treeCollectionKeepsValuesInKeyOrder() {
		TreeCollection<Integer, String> q = new TreeCollection<Integer, String>();
		q.put(3, "c");
		q.put(1, "a");
		q.put(1, "a2");
		q.put(2, "b");
		// Values under an equal key stay in insertion order, so a comes before a2 under key 1.
		assertEquals(List.of("a", "a2", "b", "c"), Collections.list(q.elements()));
		assertEquals("a", q.removeFirstEntry());
		assertEquals("c", q.removeLastEntry());
		// After a and c are removed, only a2 is left under key 1. Moving it to key 5 makes 5 the
		// last key and leaves b first.
		q.changeKey(1, 5);
		assertEquals(Integer.valueOf(5), q.lastKey());
		assertEquals("b", q.getFirstValue());
		// valueSize counts values, here a2 and b, not keys.
		assertEquals(2, q.valueSize());
		q.removeValue("b");
		// Removing the only value under key 2 also drops the key itself.
		assertFalse(q.containsKey(2));
		assertNull(q.get(2));
	}

	@Test
	public void oneOnOneMapLooksUpBothWays() {
		OneOnOneMap<String, Integer> m = new OneOnOneMap<String, Integer>();
		m.put("eins", 1);
		m.put("zwei", 2);
		assertEquals(Integer.valueOf(2), m.getBForA("zwei"));
		assertEquals("eins", m.getAForB(1));
		// A value that was never put yields null rather than an exception.
		assertNull(m.getAForB(3));
	}
}
