/*
 * Groups records under string keys, each key holding a ListTable built from the template's
 * CartesianProduct. put creates buckets lazily. removeValue drops a key once its bucket empties,
 * while get stores an empty bucket for an unknown key, so lookups can add keys. Membership,
 * equality and emptiness defer to ListTable's contains, equals and size.
 */
package calvemex.tables;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Groups records into ListTables by a string key.
 */
public class HashedTables {
	private Hashtable<String, ListTable> data;
	private CartesianProduct type;
	
	
	public HashedTables(AbstractTable template) {
		type = template.getType();
		// The map exists only after clear runs, so without this call every method would hit a null
		// map.
		this.clear();
	}



	public void put(String key, DataRecord dr) {
		ListTable s = data.get(key);
		if (s == null) {
			s = new ListTable(this.type);
		}
		s.addRecord(dr);
		// Storing again is redundant for an existing bucket but needed for a newly created one.
		data.put(key, s);		
	}

	public int getNumberOfEntries(String key) {
		ListTable s = data.get(key);
		if (s == null) {
			return 0;
		}
		return s.size();
	}

	public int keySize() {
		return data.size();
	}

	public int valueSize() {
		int counter = 0;		
		for (String key : data.keySet()) {
			counter += data.get(key).size();
		}
		return counter;
	}

	/**
	 * Replaces the map instead of emptying it, so a Set from an earlier keySet call keeps showing
	 * the old keys.
	 */
	public void clear() {
		data = new Hashtable<String, ListTable>();
	}

	/**
	 * Scans every bucket in turn, so the cost grows with the number of keys.
	 */
	public boolean contains(DataRecord value) {
		for (AbstractTable l : data.values()) {
			if (l.contains(value)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsValue(DataRecord value) {
		return this.contains(value);
	}

	public boolean containsKey(Object k) {
		return data.containsKey(k);
	}


	public Set<String> keySet() {
		return data.keySet();
	}

	public void putAll(Map<String, DataRecord> t) {
		for (String key: t.keySet()) {
			DataRecord value = t.get(key);
			this.put(key, value);
		}
	}

	public void remove(String key) {
		data.remove(key);
	}

	public void removeValue(DataRecord value) {
		// iterate over a copy, since emptied keys are removed from data
		for (String key : new ArrayList<String>(data.keySet())) {
			this.removeValue(key, value);
		}
	}

	public void removeValue(String key, DataRecord value) {

		ListTable s = data.get(key);
		if (s != null) {
			s.removeRecord(value);
			if (data.get(key).size() == 0) { // tabele kann leer sein.
				data.remove(key);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof HashedTables) {
			HashedTables other = (HashedTables) o;
			// Equal means the same key count and, for each key here, an equal ListTable under that
			// key in the other.
			if (other.data.keySet().size() != data.keySet().size()) {
				return false;
			}

			HashedTables h2 = other;
			for (String key : data.keySet()) {
				ListTable s = h2.data.get(key);
				if (s == null) {
					return false;
				}
				if (!s.equals(data.get(key))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * May return true if there are only empty values.
	 */
	public boolean isEmpty() {
		// Keys can hold empty buckets, since get stores them, so every bucket is checked before
		// answering false.
		if (data.isEmpty()) {
			return true;
		}
		for (String key: this.keySet()) {
			ListTable s = data.get(key);
			if (s.size() > 0) {
				return false;
			}
		}
		return true;
	}

	public ListTable get(String key) {
		ListTable s = data.get(key);
		if (s == null) {
			// Looking up an unknown key adds it with an empty table, which raises keySize.
			s = new ListTable(this.type);
			data.put(key, s);
		}
		return s;
	}
}
