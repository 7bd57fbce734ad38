/*
 * Sorts and manipulates lists, mostly through a recursive merge sort driven by a BinaryRelation:
 * the head of the first half is taken whenever r holds for it against the head of the second half.
 * The sorting wrappers build that relation from a ToComparableFunction or from a reflectively
 * called no-argument getter, and place elements with a null key after the rest.
 * mergeSortPermutation runs the same merge over indices, reporting where each element would go
 * without moving anything. The other helpers cut sublists, search by UnaryRelation and build
 * intersections, unions and concatenations as new LinkedLists.
 */
package calvemex;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ListUtils {

    /**
     * Maps each element to the key it is sorted by; elements whose key is null end up after all
     * others.
     */
    public interface ToComparableFunction {
        Comparable getComparableForObject(Object o);
    }

    /**
     * Sorts a new list holding col's elements, so col keeps its own order.
     */
    public static LinkedList sortAscending(Collection col, final ToComparableFunction s) {
        LinkedList l = new LinkedList();
        l.addAll(col);
        sortAscendingUsingObjectMap(l, s);
        return l;
    }

    public static LinkedList sortDescending(Collection col, final ToComparableFunction s) {
        LinkedList l = new LinkedList();
        l.addAll(col);
        sortDescendingUsingObjectMap(l, s);
        return l;
    }

    public static void sortAscendingUsingObjectMap(LinkedList<Object> l, final ListUtils.ToComparableFunction f) {
        final ListUtils.ToComparableFunction g = f;
        ListUtils.mergeSort(l, new AbstractBinaryRelation() {
            public boolean inRelation(Object a, Object b) {
                Comparable ca = g.getComparableForObject(a);
                Comparable cb = g.getComparableForObject(b);
                // When only b's key is null, a goes first; when a's key is null it never goes
                // first, so two null keys take the second-half element first.
                if (ca == null) return false;
                if (cb == null) return true;
                // Using <= makes equal keys take the first-half element, which keeps the sort
                // stable for non-null keys.
                if (ca.compareTo(cb) <= 0) return true;
                return false;
            }
        });
    }

    public static void sortDescendingUsingObjectMap(LinkedList<Object> l, final ListUtils.ToComparableFunction f) {
        final ListUtils.ToComparableFunction g = f;
        ListUtils.mergeSort(l, new AbstractBinaryRelation() {
            public boolean inRelation(Object a, Object b) {
                Comparable ca = g.getComparableForObject(a);
                Comparable cb = g.getComparableForObject(b);
                if (ca == null) return false;
                if (cb == null) return true;
                // Reversed test: a precedes b when its key is greater or equal, so equal keys
                // still keep input order.
                if (cb.compareTo(ca) <= 0) return true;
                return false;
            }
        });
    }

    /**
     *
     * sorts a list of objects of type T by the Comparables given by the method getterName
     * (with the signature, a Comparable getterName()).
     *
     * errors while invoking the getter are rethrown as RuntimeException.
     *
     * @param l
     * @param c
     * @param getterName
     */
    public static <T> void sortAscending(LinkedList<T> l, Class<?> c, String getterName) {
        final Class<?> c2 = c;
        final String gn = getterName;
        mergeSort(l, new AbstractBinaryRelation<T, T>() {
            public boolean inRelation(T a, T b) {
                try {
                    // The getter is looked up on c for every comparison, so it must be public,
                    // take no arguments and accept each element as receiver.
                    Method m = c2.getMethod(gn);
                    Comparable ca = (Comparable) m.invoke(a);
                    Comparable cb = (Comparable) m.invoke(b);
                    if (ca == null) return false;
                    if (cb == null) return true;
                    if (ca.compareTo(cb) <= 0) return true;
                    return false;
                } catch (Exception e) {
                    // Any failure here, including a missing method, a throwing getter or a result
                    // that is not Comparable, is rethrown unchecked with its cause; at the top
                    // level l has already been cleared, so it is left partly refilled.
                    throw new RuntimeException(e.getMessage() + "\n" + "Could not invoke " + c2.toString() + "." + gn + "().", e);
                }
            }
        });
    }

    public static <T> void sortDescending(LinkedList<T> l, Class<?> c, String getterName) {
        final Class<?> c2 = c;
        final String gn = getterName;
        mergeSort(l, new AbstractBinaryRelation<T, T>() {
            public boolean inRelation(T a, T b) {
                try {
                    Method m = c2.getMethod(gn);
                    Comparable ca = (Comparable) m.invoke(a);
                    Comparable cb = (Comparable) m.invoke(b);
                    // The null check on b comes first here, so two null keys keep first-half
                    // order, unlike the ascending variant.
                    if (cb == null) return true;
                    if (ca == null) return false;
                    if (ca.compareTo(cb) >= 0) return true;
                    return false;
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage() + "\n" + "Could not invoke " + c2.toString() + "." + gn + "().", e);
                }
            }
        });
    }

    /**
     * Stable: both halves are copied into new LinkedLists and sorted recursively, then l is
     * cleared and refilled from them, so l must support clear and add.
     */
    public static <T> void mergeSort(List<T> l, BinaryRelation<T, T> r) {
        if (l.size() <= 1) return;
        // divide
        LinkedList<T> firstHalf = ListUtils.firstHalf(l);
        // For size 5 the halves hold indices 0..1 and 2..4; from size 2 up both are non-empty, so
        // the recursion always shrinks.
        ListUtils.mergeSort(firstHalf, r);
        LinkedList<T> secondHalf = ListUtils.secondHalf(l);
        ListUtils.mergeSort(secondHalf, r);
        // conquere
        l.clear();
        while (firstHalf.size() > 0 || secondHalf.size() > 0) {
            if (firstHalf.size() > 0) {
                if (secondHalf.size() > 0) {
                    T fo = firstHalf.peek();
                    T so = secondHalf.peek();
                    // Ties where r holds take the first half's element, which keeps equal elements
                    // in input order.
                    if (r.inRelation(fo, so))
                        ListUtils.moveFirstToLast(firstHalf, l);
                    else
                        ListUtils.moveFirstToLast(secondHalf, l);
                } else
                    ListUtils.moveFirstToLast(firstHalf, l);
            } else
                ListUtils.moveFirstToLast(secondHalf, l);
        }

    }

    /**
     * @return a HashMap h, such that h(i)=j, if and only if the element at index j of l is at
     *         position i after a mergesort according to r. The keys are 0..l.size()-1.
     */
    public static <T> HashMap<Integer, Integer> mergeSortPermutation(List<T> l, BinaryRelation<T, T> r) {
        return mergeSortPermutation(l, r, 0, l.size() - 1);
    }

    /**
     * Sorts the index range from..to without touching l; each result maps a sorted position to an
     * original index. Example with l=[c,a,b] in natural order: the left range 0..1 gives
     * {0:1,1:0}, the right gives {2:2}, and the merge yields {0:1,1:2,2:0}, that is a,b,c. An
     * empty list arrives with to=-1 and gets an empty map.
     */
    private static <T> HashMap<Integer, Integer> mergeSortPermutation(List<T> l, BinaryRelation<T, T> r, int from,
            int to) {
        if (from > to) return new HashMap<Integer, Integer>();
        if (from == to) {
            HashMap<Integer, Integer> h = new HashMap<Integer, Integer>();
            h.put(from, from);
            return h;
        }
        int m = (from + to) / 2;
        // divide
        HashMap<Integer, Integer> h1 = ListUtils.mergeSortPermutation(l, r, from, m);
        HashMap<Integer, Integer> h2 = ListUtils.mergeSortPermutation(l, r, m + 1, to);
        // conquere
        HashMap<Integer, Integer> h = new HashMap<Integer, Integer>();
        int p = from;
        int p1 = from;
        int p2 = m + 1;
        while (p1 <= m || p2 <= to) {
            if (p1 <= m) {
                if (p2 <= to) {
                    T fo = l.get(h1.get(p1));
                    T so = l.get(h2.get(p2));
                    if (r.inRelation(fo, so)) {
                        h.put(p, h1.get(p1));
                        p1++;
                    } else {
                        h.put(p, h2.get(p2));
                        p2++;
                    }
                    p++;
                } else
                    // p2 > to
                    while (p1 <= m) {
                        h.put(p, h1.get(p1));
                        p1++;
                        p++;
                    }
            } else
            // p1 > m
                while (p2 <= to) {
                    h.put(p, h2.get(p2));
                    p2++;
                    p++;
                }
        }
        // until
        return h;

    }

    /**
     * Swaps keys and values, so a mergeSortPermutation result becomes original index to sorted
     * position; values must be distinct or colliding entries are lost.
     */
    public static HashMap<Integer, Integer> buildInversePermutation(HashMap<Integer, Integer> h) {
        HashMap<Integer, Integer> ih = new HashMap<Integer, Integer>();
        for (int i : h.keySet()) {
            int v = h.get(i);
            ih.put(v, i);
        }
        return ih;
    }

    /**
     * sorts a list of Comparables in ascending order
     */

    public static <T extends Comparable<T> > void mergeSort(LinkedList<T> l) {
        ListUtils.mergeSort(l, AbstractBinaryRelation.getLTOERelationForComparables());

    }

    /******************************************
     * private helper functions
     *******************************/
    private static <T> void moveFirstToLast(List<T> l1, List<T> l2) {
        l2.add(l1.get(0));
        l1.remove(0);
    }

    private static <T> LinkedList<T> firstHalf(List<T> l) {
        // Indices 0..size/2-1; with an odd size the second half gets the extra element.
        return ListUtils.extractSubList(l, 0, l.size() / 2 - 1);
    }

    private static <T> LinkedList<T> secondHalf(List<T> l) {
        return ListUtils.extractSubList(l, l.size() / 2, l.size() - 1);
    }

    /**
     * Both bounds inclusive; a start outside the list or an end below start gives an empty list,
     * and an end past the list is cut at its end. Example: [a,b,c,d] with 1 and 2 gives [b,c].
     */
    public static <T> LinkedList<T> extractSubList(List<T> l, int start, int end) {
        LinkedList<T> subList = new LinkedList<T>();
        if (start >= l.size() || start < 0) return subList;
        ListIterator<T> iter = l.listIterator(start);
        for (int count = start; iter.hasNext() && count <= end; count++)
            subList.add(iter.next());
        return subList;
    }

    public static <T> T getSmallestElement(LinkedList<T> l, BinaryRelation<T, T> r) {
        // An empty list makes getFirst throw NoSuchElementException.
        T smallest = l.getFirst();
        // The first element is tested against itself; if r holds for equal elements, the last of
        // several equal minima wins.
        for (T a : l)
            if (r.inRelation(a, smallest)) smallest = a;
        return smallest;
    }

    public static <T extends Comparable<T> > T getSmallestElement(LinkedList<T> l) {
        return (T) getSmallestElement(l, AbstractBinaryRelation.getLTOERelationForComparables());
    }

    /**
     * A null element matching r cannot be told apart from the null returned for no match.
     */
    public static <T> T getElementWithProperty(LinkedList<T> l, UnaryRelation<T> r) {
        T o;
        for (Iterator iterator = l.iterator(); iterator.hasNext();) {
            o = (T) iterator.next();
            if (r.inRelation(o)) return o;
        }
        return null;
    }

    public static <T> LinkedList<T> getElementsWithProperty(LinkedList<T> l, UnaryRelation<T> r) {
        LinkedList<T> l1 = new LinkedList<T>();
        for (T o : l) {

            if (r.inRelation(o)) l1.add(o);
        }
        return l1;
    }

    /**
     * Inserts o before the first element a with r(o,a), else at the end. Example with <= on
     * [1,3,5] and o=4: 4<=1 and 4<=3 fail, 4<=5 holds, so 4 lands between 3 and 5.
     */
    public static <T> void insertAtRightPosition(LinkedList<T> l, BinaryRelation<T, T> r, T o) {
        if (l.isEmpty()) {
            l.add(o);
        } else {
            ListIterator<T> iter = l.listIterator(0);
            T a = iter.next();
            while (!r.inRelation(o, a) && iter.hasNext()) {
                a = iter.next();
            }
            // The loop may also stop because the list ran out; r is rechecked to tell the cases
            // apart, and previous() steps back so o goes before a, not after it.
            if (r.inRelation(o, a)) iter.previous();
            iter.add(o);
        }
    }

    /**
     * indexOf uses equals and finds the first occurrence; a missing existent appends newOne.
     * addAfter works the same, inserting at i+1.
     */
    public static void addBefore(LinkedList<Object> l, Object existent, Object newOne) {
        int i = l.indexOf(existent);
        if (i == -1)
            l.add(newOne);
        else
            l.add(i, newOne);

    }

    public static void addAfter(LinkedList<Object> l, Object existent, Object newOne) {
        int i = l.indexOf(existent);
        if (i == -1)
            l.add(newOne);
        else
            l.add(i + 1, newOne);

    }

    /**
     * A null list is replaced by a new one and a null array adds nothing, so callers passing null
     * must use the returned list.
     */
    public static <T> LinkedList<T> addArrayToList(LinkedList<T> l, T a[]) {
        if (l == null) l = new LinkedList<T>();
        if (a == null) return l;
        for (int i = 0; i < a.length; i++)
            l.add(a[i]);
        return l;

    }

    /**
     * from an iteator which points into a list returns the rest of this list from which on all
     * previous element in the list are dropped.
     */
    public static <T> LinkedList<T> restList(ListIterator<T> iter) {
        // Consumes iter to the end.
        LinkedList<T> l = new LinkedList<T>();
        while (iter.hasNext())
            l.add(iter.next());
        return l;
    }

    /**
     * from an iterator which points into a list returns the list of the elements before its current
     * position.
     */
    public static <T> LinkedList<T> prefixList(ListIterator<T> iter) {
        LinkedList<T> l = new LinkedList<T>();
        // Walking backwards while adding at the front keeps the original order; iter ends at the
        // list start.
        while (iter.hasPrevious())
            l.addFirst(iter.previous());
        return l;
    }

    /**
     * Keeps l1's order and lists each common element once.
     */
    public static <T> LinkedList<T> intersection(List<T> l1, List<T> l2) {
        LinkedList<T> l = new LinkedList<T>();
        for (T o1 : l1)
            for (T o2 : l2)
                if (o1.equals(o2) && !l.contains(o1)) l.add(o1);
        return l;
    }

    /**
     * First-occurrence order; duplicates within either list are dropped too.
     */
    public static <T> LinkedList<T> union(LinkedList<T> l1, LinkedList<T> l2) {
        LinkedList<T> l = new LinkedList<T>();
        for (T o : l1)
            if (!l.contains(o)) l.add(o);
        for (T o : l2)
            if (!l.contains(o)) l.add(o);
        return l;
    }

    /**
     * Unlike union, keeps every element, duplicates included.
     */
    public static <T> LinkedList<T> conc(List<T> l1, List<T> l2) {
        LinkedList<T> l = new LinkedList<T>();
        for (T o : l1)
            l.add(o);
        for (T o : l2)
            l.add(o);
        return l;
    }

    public static List<Object> init(Object o) {
        LinkedList<Object> l = new LinkedList<Object>();
        l.add(o);
        return l;
    }

    public static LinkedList<Object> arrayToList(Object[] a) {
        // A null array yields null here, whereas addArrayToList returns a list.
        if (a == null) return null;
        LinkedList<Object> r = new LinkedList<Object>();
        for (Object o : a)
            r.add(o);
        return r;
    }

    public static <T> void replaceEveryOccurrence(LinkedList<T> l, T remove, T with) {
        ListIterator<T> iter = l.listIterator();
        while (iter.hasNext()) {
            T o = iter.next();
            // set replaces the element just returned by next without changing the size, so
            // iteration continues normally.
            if (o.equals(remove)) iter.set(with);
        }
    }

    public static <T> int numberOfOccurence(LinkedList<T> l, Object o) {
        int count = 0;
        for (Object a : l)
            if (a.equals(o)) count++;
        return count;
    }
}
