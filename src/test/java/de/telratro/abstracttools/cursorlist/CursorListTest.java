/*
 * Checks the ascending and descending sorts of a cursor list, and the cursor-based operations for
 * inserting, indexing, cutting, appending and removing.
 */
package de.telratro.abstracttools.cursorlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class CursorListTest {

	@Test
	public void sortsAscendingAndDescending() {
		CursorList<Integer> l = new CursorList<Integer>();
		for (int i : new int[] { 5, 1, 4, 1, 3 }) {
			l.add(i);
		}
		// Both sorts keep duplicates: the two 1s stay.
		l.sort();
		assertEquals(List.of(1, 1, 3, 4, 5), new ArrayList<Integer>(l));
		l.sortDescending();
		assertEquals(List.of(5, 4, 3, 1, 1), new ArrayList<Integer>(l));
	}

	@Test
	public void cursorsInsertCutAndAppend() {
		CursorList<String> l = new CursorList<String>();
		l.add("b");
		// push adds at the front and add at the end, giving a b d.
		l.push("a");
		l.add("d");
		Cursor<String> b = l.getListElem("b");
		l.insertAfter(b, "c");
		l.insertBefore(l.getFirstCursor(), "0");
		assertEquals(List.of("0", "a", "b", "c", "d"), new ArrayList<String>(l));
		assertEquals(2, l.getIndexOf(b));
		// cut splits right after the given cursor. b stays as the last element of l, and the
		// elements after it form the returned list.
		CursorList<String> tail = l.cut(b);
		assertEquals(List.of("0", "a", "b"), new ArrayList<String>(l));
		assertEquals(List.of("c", "d"), new ArrayList<String>(tail));
		// append puts l's elements behind tail's, giving c d 0 a b.
		tail.append(l);
		assertEquals(List.of("c", "d", "0", "a", "b"), new ArrayList<String>(tail));
		assertEquals("c", tail.pop());
		assertEquals("b", tail.removeLast());
		// The list is emptied from the end and then takes a new element, so an emptied list must
		// accept additions again.
		while (!tail.isEmpty()) {
			tail.removeLast();
		}
		tail.add("x");
		assertEquals(List.of("x"), new ArrayList<String>(tail));
	}
}
