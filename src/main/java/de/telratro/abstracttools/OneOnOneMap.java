/*
 * Keeps A and B values paired one to one in two mirrored hash maps, so either side can be looked
 * up; put first drops any earlier partner of a or b.
 */
package de.telratro.abstracttools;

import java.util.HashMap;

public class OneOnOneMap<A, B> {
	
	private HashMap<A, B> abMap = new HashMap<A, B>();
	private HashMap<B, A> baMap = new HashMap<B, A>();
	
	public void put(A a, B b) {
		if (abMap.containsKey(a)) baMap.remove(abMap.get(a));
		if (baMap.containsKey(b)) abMap.remove(baMap.get(b));
		abMap.put(a, b);
		baMap.put(b, a);
	}
	
	public B getBForA(A a) {
		return abMap.get(a);
	}
	
	public A getAForB(B b) {
		return baMap.get(b);
	}

}
