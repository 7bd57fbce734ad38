/*
 * Maps each key to a set of distinct values, kept in a Hashtable of HashSets, and tracks the total
 * number of stored values in valueSize. put adds to a key's set and removals delete sets that
 * become empty, adjusting the total by how much the set size changed. get returns one arbitrary
 * value of a key's set, while getUnambigous keeps only the keys that hold exactly one value.
 * Because the backing store is a Hashtable, a null key makes the lookups throw
 * NullPointerException.
 */
package calvemex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipleHashMap<K, V> {
  
  private Hashtable<K, HashSet<V>> map = new Hashtable<K, HashSet<V>>();
  /**
   * Sum of all set sizes; a duplicate put or a remove of an absent value changes it by zero.
   */
  private int valueSize = 0;

  public MultipleHashMap()
  {
    
  }

  public int valueSize()
  {
    return valueSize;
  }
  
  
  public int valueSize(K k)
  {
    HashSet<V> h = map.get(k);
    if (h == null)
      return 0;
    else
      return h.size();
  }

  /**
   * An unknown key gets a fresh empty set registered under it, so containsKey becomes true for it
   * and size counts it.
   */
  public HashSet<V> getValueList(K k)
  {
    HashSet<V> hs = map.get(k);
    if (hs == null)
    {
      hs = new HashSet<V>();
      map.put(k, hs);
    }
    
    return hs;
  }


  public void remove(K k, V v)
  {
    HashSet<V> hs = map.get(k);
    if (hs != null)
    {
      int oldSize = hs.size();
      hs.remove(v);
      // Adjusts by the size change: a set of 3 holding v shrinks to 2 and the total drops by 1; if
      // v was absent the total stays.
      valueSize = valueSize - oldSize + hs.size();
      
      // Dropping emptied sets keeps size and keySet limited to keys that still hold values.
      if (hs.size() == 0)
        map.remove(k);
      else
        map.put(k, hs);
    }
  }

  public Hashtable<K, V> getUnambigous()
  {
    Hashtable<K, V> t = new Hashtable<K, V>();
    
    for (K key : map.keySet())
    {
      HashSet<V> values = map.get(key);
      // Keys with two or more values are left out, as are empty sets registered by getValueList.
      if (values.size() == 1)
        t.put(key, values.iterator().next());
    }
    
    return t;
  }

  public V remove(Object k)
  {
    HashSet<V> hs = map.get(k);
    map.remove(k);
    if (hs != null)
    {
      // The whole set leaves with the key, so its full size is subtracted; the value returned is
      // an arbitrary member of it.
      valueSize -= hs.size();
      if (hs.size() > 0)
        return hs.iterator().next();
      else
        return null;
    }
    else
      return null;
  }


  
  public Set<K> keySet()
  {
    return map.keySet();
  }


  public int size()
  {
    return map.size();
  }


  public Collection<V> values()
  {
    HashSet<V> s = new HashSet<V>();
    for (K k : map.keySet())
    {
      HashSet<V> l = map.get(k);
      if (l != null)
        for (V v : l)
          s.add(v);
    }
    
    return s;
  }


  public void clear()
  {
    map.clear();
    valueSize = 0;
  }


  public V put(K key, V value)
  {
    HashSet<V> hs = map.get(key);
    if (hs == null)
      hs = new HashSet<V>();
    
    
    int oldSize = hs.size();
    hs.add(value);
    map.put(key, hs);
    
    // If value was already present, HashSet.add leaves the size unchanged and the total stays the
    // same.
    valueSize = valueSize + hs.size() - oldSize;
    
    return value;
  }


  public boolean containsKey(Object key)
  {
    return map.containsKey(key);
  }


  public void putAll(Map<? extends K, ? extends V> t)
  {
    for (K key : t.keySet())
      put(key, t.get(key));
  }


  public V get(Object key)
  {
    HashSet<V> hs = map.get(key);
    // HashSet iteration order is unspecified, so with several values which one comes back is not
    // defined.
    if (hs != null && hs.size() > 0)
      return hs.iterator().next();
    else
      return null;
  }

  @SuppressWarnings("unchecked") //if you call obj you know what you are doing...
  public boolean containsValue(Object o)
  {
    for (K k : map.keySet())
    {
      if (map.get(k).contains((V)o))
        return true;
    }
    
    return false;
  }
}
