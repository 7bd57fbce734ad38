package calvemex;

import de.telratro.abstracttools.HashCollection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is used to store tuples of elements uniquely. This means,
 * that no two tuples like (a,b) and (b,a) can be inserted. Use MultiSet
 * for storing tuples where orders doesn't matter.
 *<br> MultiSet is just a set of sets. For (a,b) you have to insert the set {a,b},
 * and you can check whether this pair is in the MultiSet by asking if the Set {a,b}
 * is member.*/

public class MultiSet {

    /*
     The idea is to store the pairs in a mapping from every single object to the set of sets where it is contained.
     F.ex. (a,b) will be case in Element(a), Element(b).
     To check whether a Set {a,b,c} is in this MultiSet or not, we check the sets containing its first element.
     But this can be done efficiently as the most sets are distinct and don't even intersect.
     However a empty set does only occur once and will be extra stored.
     */
    private int setSize;
    /**
     * Maps each element to every stored set that contains it. A stored set is shared by all of its
     * elements, so changing it through one key changes it for all of them.
     */
    private HashCollection<Object, HashSet> elementSetMap = new HashCollection<Object,HashSet>();
    private static final HashSet theEmptySet = new HashSet();// the one and only empty set.
    /**
     * Set by the add methods once an empty set is added; the empty set is stored only by this flag.
     */
    private boolean containsEmptySet = false;

    /**
     * adds a copy of c as a set to the multi set, unless a set with the same
     * elements is already contained.
     *
     */
    public void addSet(Collection c) {
        // The elements are copied into a fresh set, so later changes to c do not affect the stored
        // set.
        if (!setInMultiSet(c)) {
            if (c.size() == 0) containsEmptySet = true;
            HashSet h = new HashSet();
            for (Object o : c)
                h.add(o);
            for (Object o : c)
                elementSetMap.put(o, h);

        }

    }

    public void addSet(Object[] elements) {
        if (!setInMultiSet(elements)) {
            if (elements.length == 0) containsEmptySet = true;
            HashSet h = new HashSet();
            for (Object o : elements)
                h.add(o);
            for (Object o : elements)
                elementSetMap.put(o, h);

        }

    }

    /**
     * adds a set consisting only of a to the multiSet
     * @param a
     */
    public void addSet(Object a) {
        HashSet h = new HashSet();
        h.add(a);
        // This relies on HashCollection.get returning an empty set for an unknown key, not null.
        if (!elementSetMap.get(a).contains(h)) {
            elementSetMap.put(a, h);
        }
    }

    /**
     * adds a set consisting only of a and b  to the multiSet. <br>
     * Note: a and b have to be distinct. ({a,b} is equal {b,a}.)
     * @param a
     */
    public void addSet(Object a, Object b) {
        assert (!a.equals(b));
        HashSet h = new HashSet();
        h.add(a);
        h.add(b);
        // Finding the set under a alone is enough, because every stored set is registered under
        // each of its elements.
        if (!elementSetMap.get(a).contains(h)) {
            elementSetMap.put(a, h);
            elementSetMap.put(b, h);
        }
    }

    /**
     * adds a set consisting only of a,b, and c  to the multiSet. <br>
     * Note: a and b have to be distinct. ({a,b} is equal {b,a}.)
     * @param a
     */
    public void addSet(Object a, Object b, Object c) {
        assert (!a.equals(b));
        HashSet h = new HashSet();
        h.add(a);
        h.add(b);
        h.add(c);
        // The size is not checked, so when c equals a or b the stored set has two elements, not
        // three.
        if (!elementSetMap.get(a).contains(h)) {
            elementSetMap.put(a, h);
            elementSetMap.put(b, h);
            elementSetMap.put(c, h);
        }
    }
    /**
     * @return a collection of all sets which were stored in this MultiSet.
     */
    public HashSet<HashSet> getAllSets() {
        HashSet r = new HashSet();
        // Sets are compared by value, so a set registered under several elements is counted once.
        for (Object o : elementSetMap.keySet())
            r.addAll(elementSetMap.get(o));
        return r;
    }

    /**
     * returns true, if this multi set contains the array or c as a set.
     * @param elements
     */
    public boolean setInMultiSet(Object[] elements) {
        assert (elements != null);
        if (elements.length == 0) return containsEmptySet;
        Object elem = elements[0];
        HashSet<HashSet> setsContainingElem = elementSetMap.get(elem);
        for (HashSet s : setsContainingElem) {
            // Compares sizes first, so a stored superset does not count as a match. Duplicates in
            // elements make the array longer than the set, so it never matches.
            if (elements.length == s.size()) {
                boolean foundOneNotContained = false;
                for (Object o : elements)
                    if (!s.contains(o)) {
                        foundOneNotContained = true;
                        break;
                    }
                if (!foundOneNotContained) return true;
            }// end of if elements.length==s.size();
        }// end of for all sets containing elem
        return false;
    }

    public boolean setInMultiSet(Collection c) {
        assert (c != null);
        if (c.size() == 0) return containsEmptySet;
        Iterator iter = c.iterator();
        Object elem = iter.next();
        HashSet<HashSet> setsContainingElem = elementSetMap.get(elem);
        for (HashSet s : setsContainingElem) {
            if (c.size() == s.size()) {
                if (s.containsAll(c)) return true;
            }
        }
        return false;

    }
    /**
     *
     * @param o
     * @return A set of sets which contained the Element o. If no set can be found, the empty set
     * is returned. You can modify the sets, as long as modifications do not have the effect, that
     * sets which contained only o, now bo bigger than 1.
     */
    public HashSet<HashSet> getSetsContaining(Object o) {
        return elementSetMap.get(o);
    }

    /**
     * @param o
     * @return If there no one which contain only o, null is returned. This set could then be
     * modified.
     */
    public HashSet getSetContainingExactly(Object o) {
        HashSet<HashSet> c = elementSetMap.get(o);
        for (HashSet s : c)
            if (s.size() == 1) return s;
        return null;
    }

    
    public HashSet<HashSet> getSetsContaining(Object a, Object b) {
        HashSet<HashSet> aSets = elementSetMap.get(a);
        HashSet<HashSet> intersection = new HashSet<HashSet>();
        for (HashSet aSet : aSets)
            if (aSet.contains(b)) intersection.add(aSet);

        return intersection;

    }

    public HashSet getSetContainingExactly(Object a, Object b) {
        HashSet<HashSet> c = elementSetMap.get(a);
        for (HashSet s : c)
            if (s.size() == 2 && s.contains(b)) return s;
        return null;
    }

    public HashSet<HashSet> getSetsContaining(Object[] a) {
        HashSet<HashSet> intersection = new HashSet<HashSet>();
        if (a.length == 0) {
            // Relies on the shared theEmptySet constant, so callers must not change the set that
            // is returned.
            if (containsEmptySet) intersection.add(theEmptySet);
            return intersection;
        }
        HashSet<HashSet> aSets = elementSetMap.get(a[0]);
        for (HashSet aSet : aSets) {
            boolean failureFound = false;
            for (Object b : a)
                if (!aSet.contains(b)) {
                    failureFound = true;
                    break;
                }
            if (!failureFound) intersection.add(aSet);
        }
        return intersection;
    }
    public HashSet getSetContainingExactly(Object[] a) {

        if (a.length == 0) {
            if (containsEmptySet)
                return theEmptySet;
            else
                return null;
        }
        HashSet<HashSet> c = elementSetMap.get(a[0]);
        for (HashSet s : c){
            // Same size plus containing every element means the sets are equal, unless the array
            // holds duplicates.
            if (s.size() == a.length) {
                boolean found = false;
                for (Object b : a)
                    if (!s.contains(b)) {
                        found = true;
                        break;
                    }
                if (!found) return s;
            }
        }
        return null;
    }

    /**
     * this methods unite all sets containing o to one set which is remapped to the elements of that set
     * @param o
     */
    public void uniteSetsContaining(Object o) {
        HashSet<HashSet> s = getSetsContaining(o);
        HashSet n = new HashSet();
        for (HashSet k : s)
            n.addAll(k);
        // Every member loses its old sets, then the merged set is mapped to every member.
        for (HashSet k : new HashSet<HashSet>(s))
            for (Object b : k)
                elementSetMap.removeValue(b, k);
        for (Object b : n) {
            elementSetMap.put(b, n);
        }
    }

}
