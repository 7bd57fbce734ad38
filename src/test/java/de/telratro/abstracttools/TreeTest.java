/*
 * Builds a small named tree and checks that nodes can be reached by slash-separated name paths, by
 * child-index paths, by relative paths on a subtree and by a wildcard, and that removal shrinks
 * the size.
 */
package de.telratro.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TreeTest {

	@Test
	public void nodesAreAddressedByNameAndByNumberPaths() {
		Tree t = new Tree("wurzel", "root");
		// The merging insert reuses existing nodes and leaves the cursor on the last node of the
		// path. That is why the value is set right after it, and why the cursor must return to the
		// root before the next absolute path.
		t.insertNodesOnPathMerging("/a/b");
		t.setCurrentValue("B");
		t.moveCurrentToRoot();
		t.insertNodesOnPathMerging("/a/c");
		t.setCurrentValue("C");
		t.moveCurrentToRoot();
		t.insertNodesOnPathMerging("/d");
		// Five nodes: the root plus a, b, c and d.
		assertEquals(5, t.getSize());
		assertEquals("B", t.getValueAt("/a/b"));
		// .. steps up to the parent, so /a/b/../c reaches c.
		assertEquals("C", t.getValueAt("/a/b/../c"));
		// Indices count children in insertion order: a is child 0 of the root, and c is child 1 of
		// a.
		assertEquals("C", t.getValueAtNumberIndex("/0/1"));
		assertEquals(List.of(0, 1), t.namePathToNumberPath("/a/c"));
		assertEquals("C", t.getValueAt(new LinkedList<Integer>(List.of(0, 1))));
		assertEquals("C", t.getSubTree("/a").getValueAt("c"));
		// * matches every child of /a, here b and c.
		assertEquals(2, t.getSubTrees("/a/*").size());
		assertNull(t.getValueAt("/a/x"));
		t.removeSubTree("/a/b");
		assertNull(t.getValueAt("/a/b"));
		// Removing b drops one node, from five to four.
		assertEquals(4, t.getSize());
	}
}
