package de.telratro.abstracttools;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is a collection that adds values in linked lists to a certain key.
 * It is possible for one key to have different values.
 * 
 * @param <K>
 *            a class with key type
 * @param <V>
 *            a class with value type
 */
public class TreeCollection<K, V> {
	/**
	 * Each key maps to its values in insertion order, and TreeMap keeps the keys sorted for the
	 * first, last, higher and lower calls.
	 */
	private TreeMap<K, LinkedList<V>> data;
	/**
	 * Total number of values across all keys, not the number of keys; keySize gives the number of
	 * keys.
	 */
	private int size;

	/**
	 * constructor for TreeCollection
	 */
	public TreeCollection() {
		clear();
	}

	/**
	 * clears the TreeCollection
	 */
	public void clear() {
		data = new TreeMap<K, LinkedList<V>>();
		size = 0;
	}

	/**
	 * checks if there is a linked list containing the value <b>value</b>.
	 * 
	 * @param p_value
	 *            value to search in TreeCollection.data.values() of type Object
	 * @return true if there is a linked list containing the value <b>value</b>.
	 */
	public boolean containsValue(V p_value) {
		for (LinkedList<V> l : data.values()) {
			if (l.contains(p_value))
				return true;
		}
		return false;
	}

	/**
	 * returns true if there is a linkedlist to the key with the given value
	 * 
	 * @param p_key
	 * @param p_value
	 * @return true if there is a linkedlist to the key with the given value
	 */
	public boolean containsKeyValue(K p_key, V p_value) {
		LinkedList<V> li = data.get(p_key);
		if (li != null && li.size() > 0) {
			return li.contains(p_value);
		} else {
			return false;
		}
	}

	/**
	 * TreeCollection.data.keySet().contains(key)
	 * 
	 * @param key
	 * @return true if TreeCollection.data.keySet().contains(key)
	 */
	public boolean containsKey(K key) {
		return data.keySet().contains(key);
	}

	/**
	 * returns A enumerator object from the TreeCollection.
	 * 
	 * @return A enumerator object
	 */
	public Enumeration<V> elements() {
		return new TreeCollectionEnumerator();
	}

	/**
	 * compares object for equality
	 * 
	 * @param o
	 * @return true if this.data.keySet == o.data.keySet and equivalent
	 *         values.data.get(e) for each e
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {

		LinkedList<V> s;

		if (o == null)
			return false;
		if (o instanceof TreeCollection) {
			TreeCollection<K, V> other = (TreeCollection<K, V>) o;
			if (other.data.keySet().size() != this.data.keySet().size())
				return false;
			for (K key : this.data.keySet()) {
				s = other.get(key);
				if (s == null)
					return false;
				else if (!s.equals(data.get(key))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * returns a list of all values to the key <b>key</b> .
	 * 
	 * @param p_key
	 *            key in TreeCollection.data.keySet()
	 * @return set of all values to the key <b>key</b> or
	 *         {@link TreeCollection#data} entry s or null if object is not in
	 *         it
	 */
	public LinkedList<V> get(K p_key) {
		return data.get(p_key);
	}

	/**
	 * returns all the numbers of values to the key <b>key</b>
	 * 
	 * @param p_key
	 *            key of the linked list
	 * @return list size or 0 if no list to the key is available
	 */
	public int getNumberOfEntries(K p_key) {
		LinkedList<V> s = data.get(p_key);

		if (s == null) {
			return 0;
		} else {
			return s.size();
		}
	}

	/**
	 * value of size of TreeCollection.data.keySet()
	 * 
	 * @return value of size of TreeCollection.data.keySet()
	 */
	public int keySize() {
		return data.size();
	}

	/**
	 * returns size of the TreeCollection.
	 * 
	 * @return size of the TreeCollection
	 */
	public int valueSize() {
		return size;
	}

	/**
	 * returns a key that is higher than key
	 * 
	 * @param key
	 *            to search key higher than this.
	 * @return a key that is higher than key or null if there is no more higher
	 *         key.
	 */
	public K higherKey(K key) {
		return data.higherKey(key);
	}

	/**
	 * returns a key that is lower than key
	 * 
	 * @param p_key
	 *            to search key lower than this.
	 * @return a key that is lower than key or null if there is no more lower
	 *         key.
	 */
	public K lowerKey(K p_key) {
		return data.lowerKey(p_key);
	}

	/**
	 * returns the highest key in the TreeCollection.
	 * 
	 * @return the highest key in the TreeCollection.
	 */
	public K lastKey() {
		return data.lastKey();
	}

	/**
	 * returns the lowest key in the TreeCollection.
	 * 
	 * @return the lowest key in the TreeCollection.
	 */
	public K firstKey() {
		return data.firstKey();
	}

	/**
	 * returns the first value of the TreeCollection.
	 * 
	 * @return the first value of the TreeCollection.
	 */
	public V getFirstValue() {
		Map.Entry<K, LinkedList<V>> e = data.firstEntry();
		if (e != null) {
			LinkedList<V> l = e.getValue();
			// Lists are usually dropped when they become empty, but a list got from get() can be
			// emptied from outside, so empty lists are skipped here.
			while (l.size() == 0) {
				e = data.higherEntry(e.getKey());
				if (e != null) {
					l = e.getValue();
				} else {
					return null;
				}
			}
			return l.getFirst();
		}
		return null;
	}

	/**
	 * gets entries with the lowest key from the TreeCollection
	 * 
	 * @return entries with the lowest key from the TreeCollection
	 */
	public Map.Entry<K, LinkedList<V>> getFirstEntries() {
		return data.firstEntry();
	}

	/**
	 * gets value with the highest key in the TreeCollection.
	 * 
	 * @return value with the highest key in the TreeCollection or null.
	 */
	public V getLastEntry() {
		Map.Entry<K, LinkedList<V>> e = data.lastEntry();
		if (e != null) {
			LinkedList<V> l = e.getValue();
			// Skips empty lists in the same way as getFirstValue, going down towards lower keys.
			while (l.size() == 0) {
				e = data.lowerEntry(e.getKey());
				if (e != null) {
					l = e.getValue();
				} else {
					return null;
				}
			}
			return l.getFirst();
		}
		return null;
	}

	/**
	 * removes the entries with the lowest key from the TreeCollection
	 * 
	 * @return null if nothing exists with the lowest key otherwise it returns the
	 *         first value in the List opf such a Key
	 */
	public V removeFirstEntry() {
		Map.Entry<K, LinkedList<V>> e = data.firstEntry();
		if (e != null) {
			LinkedList<V> l = e.getValue();
			// Only one value leaves the lowest key, and the key stays until its list is empty; a
			// key with an empty list throws here.
			V first = l.getFirst();
			l.removeFirst();
			if (l.size() == 0) {
				data.remove(e.getKey());
			}
			size--;
			return first;
		}
		return null;
	}

	/**
	 * removes the entries with the highest key from the TreeCollection
	 * 
	 * @return null if nothing exists with the highest key otherwise it returns the
	 *         first value in the List opf such a Key
	 */
	public V removeLastEntry() {
		Map.Entry<K, LinkedList<V>> e = data.lastEntry();
		if (e != null) {
			LinkedList<V> l = e.getValue();
			// Like removeFirstEntry, this takes the oldest value under the highest key, not the
			// last one added.
			V first = l.getFirst();
			l.removeFirst();
			if (l.size() == 0) {
				data.remove(e.getKey());
			}
			size--;
			return first;
		}
		return null;
	}

	/**
	 * returns an iterator over TreeCollection<i>.data.keySet()</i>
	 * 
	 * @return an iterator over TreeCollection<i>.data.keySet()</i>
	 */
	public Iterator<K> keys() {
		return data.keySet().iterator();
	}

	/**
	 * returns a set of keys in TreeCollection.
	 * 
	 * @return a set of keys in TreeCollection.
	 */

	public Set<K> keySet() {
		return data.keySet();
	}

	/**
	 * puts all listed values and keys in the TreeCollection.
	 * 
	 * @param t
	 */
	public void putAll(Map<? extends K, ? extends V> t) {
		for (K key : t.keySet()) {
			V value = t.get(key);
			put(key, value);
		}
	}

	/**
	 * returns an entry set of the TreeCollection <i>.data</i>
	 * 
	 * @return an entry set of {@link TreeCollection#data}
	 */
	public Set<Map.Entry<K, LinkedList<V>>> enrySet() {
		return data.entrySet();
	}

	/**
	 * puts a new value with a key into <b> data </b>
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void put(K key, V value) {

		// The list is stored under the key again each time, which only matters for a new key; an
		// existing list is changed in place.
		LinkedList<V> s = data.get(key);

		if (s == null) {
			s = new LinkedList<V>();
		}

		s.add(value);
		size++;

		data.put(key, s);
	}

	/**
	 * removes all entries with a key from the TreeCollection
	 * 
	 * @param key
	 *            key
	 */
	public void remove(K key) {
		LinkedList<V> l = data.get(key);
		if (l != null) {
			size -= l.size();
		}
		data.remove(key);
	}

	/**
	 * removes all values that are exactly equal to value in data.values().
	 * 
	 * @param value
	 *            of Type Object that is to be removed
	 */
	public void removeValue(V value) {
		LinkedList<K> keysToRemove = new LinkedList<K>();
		LinkedList<V> s;
		for (K key : data.keySet()) {
			s = data.get(key);
			if (s != null) {
				// remove takes out one occurrence per call, so the loop removes every duplicate
				// and keeps size in step.
				while (s.remove(value)) {
					size--;
				}
				// Empty keys are gathered and removed after the loop, because removing from the
				// map while iterating its key set would break the iteration.
				if (data.get(key).size() == 0) {
					keysToRemove.add(key);
				}
			}
		}
		for (K key : keysToRemove) {
			data.remove(key);
		}
	}

	/**
	 * removes the given value but only under the key.
	 * 
	 * @param p_key
	 *            key in TreeCollection.data.keySet() of Type K
	 * @param p_value
	 *            value in TreeCollection.data.values() of Type Object that is to
	 *            be removed
	 */
	public void removeValue(K p_key, V p_value) {
		LinkedList<V> s = data.get(p_key); // selects relevant key

		if (s != null) {
			// Every copy of the value under this key is removed, not just one.
			while (s.remove(p_value)) { // remove value to the list of the key
				size--;
			}
			if (data.get(p_key).size() == 0) { // if this list is empty,...
				data.remove(p_key); // ..., it is deleted too
			}
		} else {
			return;
		}
	}

	/**
	 * checks if size is zero.
	 * 
	 * @return true if size is zero or false in other cases
	 */
	public boolean isEmpty() {
		if (size == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Changes the key of a value.
	 * 
	 * @param oldKey
	 *            is the old key
	 * @param newKey
	 *            is the key the value is to be bound with
	 * @param value
	 *            is the value belonging to the new key (one of the keys's
	 *            values).
	 */
	public void changeKey(K oldKey, K newKey, V value) {
		removeValue(oldKey, value); // remove the value and the oldKey if the
									// list is empty
		put(newKey, value); // add the value to the newKey (if it did not
							// existed before it is created)
	}

	/**
	 * Moves all values of oldKey to newKey, after those already under it; an oldKey that is not
	 * present throws.
	 */
	public void changeKey(K oldKey, K newKey) {
		LinkedList<V> l = data.get(oldKey);
		remove(oldKey);
		for (V value : l)
			put(newKey, value);
	}

	/**
	 * Goes through all values key by key in ascending key order; each list in insertion order.
	 */
	public class TreeCollectionEnumerator implements Enumeration<V> {
		private Iterator<K> keyIterator;
		private Iterator<V> listIterator;

		public TreeCollectionEnumerator() {
			keyIterator = data.keySet().iterator();
			if (keyIterator.hasNext()) {
				listIterator = (data.get(keyIterator.next())).iterator();
			}
		}

		@Override
		public boolean hasMoreElements() {
			// On an empty collection listIterator was never set, so it is checked for null; a key with an
			// empty list can also make this report true while nextElement then returns null.
			if (listIterator != null && listIterator.hasNext()) {
				return true;
			} else if (keyIterator.hasNext()) {
				return true;
			}
			return false;
		}

		@Override
		public V nextElement() {
			if (listIterator.hasNext()) {
				return listIterator.next();
			} else if (keyIterator.hasNext()) {
				listIterator = (data.get(keyIterator.next())).iterator();
				// The recursion moves past keys whose lists are empty, one call per key.
				return nextElement();
			}
			return null;
		}
	}
}
