package de.telratro.abstracttools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * This class is a collection that adds values in hash sets to a certain key.
 * It is possible for one key to have different values.
 * 
 * @param <K>
 *            a class with key type
 * @param <V>
 *            a class with value type
 */
public class HashCollection<K, V> implements Cloneable {
	/**
	 * Each key maps to the set of its values; a key whose set becomes empty is dropped.
	 */
	private HashMap<K, HashSet<V>> data;
	/**
	 * Total number of values across all keys.
	 */
	private int size;

	/**
	 * constructor for HashCollection
	 */
	public HashCollection() {
		data = new HashMap<K, HashSet<V>>();
		size = 0;
	}

	/**
	 * puts a new value with a key into <b> data </b>
	 */
	public void put(K key, V value) {
		// A key gets its set on its first put.
		HashSet<V> s = data.get(key);
		if (s == null) {
			s = new HashSet<V>();
			data.put(key, s);
		}
		// size counts only values that are new under this key; putting the same pair again changes
		// nothing.
		if (s.add(value)) {
			size++;
		}
	}

	/**
	 * returns the set of all values to the key <b>key</b>
	 * 
	 * @return the set of values, or a new empty set (not stored) for an unknown key
	 */
	public HashSet<V> get(Object key) {
		HashSet<V> s = data.get(key);
		if (s == null) {
			// The empty set is not stored, so adding to it leaves the collection unchanged. A
			// stored set is returned itself, and changing it directly does not update size.
			return new HashSet<V>();
		}
		return s;
	}

	/**
	 * returns a set of keys in HashCollection.
	 */
	public Set<K> keySet() {
		// This is the map's live key view; removing through it does not update size.
		return data.keySet();
	}

	/**
	 * value of size of HashCollection.data.keySet()
	 */
	public int keySize() {
		return data.size();
	}

	/**
	 * returns the number of values to the key <b>key</b>, 0 if there is none
	 */
	public int getNumberOfEntries(K key) {
		HashSet<V> s = data.get(key);
		return s == null ? 0 : s.size();
	}

	/**
	 * removes all entries with a key from the HashCollection
	 */
	public void remove(K key) {
		// All values of the key leave size at once.
		HashSet<V> s = data.remove(key);
		if (s != null) {
			size -= s.size();
		}
	}

	/**
	 * removes the given value but only under the key; the key goes when its set is empty.
	 */
	public void removeValue(K key, V value) {
		HashSet<V> s = data.get(key);
		if (s != null) {
			if (s.remove(value)) {
				size--;
			}
			// Keeps the rule that no key maps to an empty set.
			if (s.size() == 0) {
				data.remove(key);
			}
		}
	}

	/**
	 * removes the value under every key; keys whose sets become empty are removed too.
	 */
	public void removeValue(V value) {
		// Keys are removed after the loop, because removing from data while iterating its keySet
		// throws ConcurrentModificationException.
		LinkedList<K> keysToRemove = new LinkedList<K>();
		for (K key : data.keySet()) {
			HashSet<V> s = data.get(key);
			if (s.remove(value)) {
				size--;
			}
			if (s.size() == 0) {
				keysToRemove.add(key);
			}
		}
		for (K key : keysToRemove) {
			data.remove(key);
		}
	}

	/**
	 * returns size of the HashCollection.
	 */
	public int valueSize() {
		return size;
	}

	/**
	 * A copy whose value sets are copies too, so that changing one leaves the other as it is.
	 */
	@Override
	public Object clone() {
		HashCollection<K, V> c = new HashCollection<K, V>();
		for (K key : data.keySet()) {
			// Each set is copied so that the two collections never share one.
			c.data.put(key, new HashSet<V>(data.get(key)));
		}
		c.size = size;
		return c;
	}
}
