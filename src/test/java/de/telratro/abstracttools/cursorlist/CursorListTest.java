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
		l.sort();
		assertEquals(List.of(1, 1, 3, 4, 5), new ArrayList<Integer>(l));
		l.sortDescending();
		assertEquals(List.of(5, 4, 3, 1, 1), new ArrayList<Integer>(l));
	}
}
