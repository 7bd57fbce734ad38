/*
 * Checks ClassUtils' supertype walk on java.util collection types. The list of all interfaces and
 * superclasses must hold no duplicates, must cover the whole hierarchy above LinkedList, and must
 * leave out LinkedList itself. getSuccessorDistance must count inheritance steps along class and
 * interface links, giving -1 where no link exists.
 */
package calvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.junit.jupiter.api.Test;

public class ClassUtilsTest {

	@Test
	public void listsEverySupertypeOnce() {
		LinkedList<Class> l = ClassUtils.getAllInterfacesAndSuperClasses(LinkedList.class);
		// A HashSet of the result has the same size as the list only if no type appears twice,
		// although LinkedList reaches Collection through both List and Deque.
		assertEquals(l.size(), new HashSet<Class>(l).size());
		for (Class c : new Class[] { AbstractSequentialList.class, AbstractList.class, Object.class, List.class,
				Deque.class, Queue.class, Collection.class, Iterable.class }) {
			assertEquals(true, l.contains(c), c.toString());
		}
		assertEquals(false, l.contains(LinkedList.class));
		// The list must compare equal to List.of(Iterable.class), so Iterable is Collection's only
		// supertype in it.
		assertEquals(List.of(Iterable.class), ClassUtils.getAllInterfacesAndSuperClasses(Collection.class));
	}

	@Test
	public void successorDistanceReachesClassesAndInterfaces() {
		// LinkedList extends AbstractSequentialList, which extends AbstractList, which makes two
		// steps.
		assertEquals(2, ClassUtils.getSuccessorDistance(AbstractList.class, LinkedList.class));
		// List then Collection takes two steps, while Deque, Queue and Collection would take
		// three, so the shorter path is the one counted.
		assertEquals(2, ClassUtils.getSuccessorDistance(LinkedList.class, Collection.class));
		assertEquals(-1, ClassUtils.getSuccessorDistance(Queue.class, HashSet.class));
	}
}
