/*
 * Static helpers that reduce a collection to one value: a maximum under a caller-supplied
 * relation, or a sum or average of doubles read from each element by a DoubleDataAccessor.
 */
package calvemex.statistics;

import calvemex.AbstractBinaryRelation;

import java.util.Collection;
import java.util.Iterator;

public class Statistics{

    /**
     * Scans once, keeping a candidate m1 and replacing it whenever r.inRelation(m1, m2) holds, so
     * the relation is read as "m1 ranks below m2". With a strict less-than on [3, 7, 7, 2] the
     * result is the first 7. An empty collection gives null.
     */
    public static Object getMaximum(Collection c, AbstractBinaryRelation r){
        if(c == null || r == null) throw new NullPointerException("Both arguments have to be non-null.");

        Iterator iter = c.iterator();
        if(iter.hasNext() == false) return null;
        Object m1 = iter.next();
        while(iter.hasNext()){
            Object m2 = iter.next();
            if(r.inRelation(m1, m2)){
                m1 = m2;
            }
        }
        return m1;
    }

    public static double getAverage(Collection c, DoubleDataAccessor a){
        // getSum runs first so its null checks fire before c.size() is called; an empty collection
        // averages to 0 instead of dividing by zero.
        final double sum = getSum(c, a);
        if(c.size() == 0) return 0;
        return sum/c.size();
    }

    public static double getSum(Collection c, DoubleDataAccessor a){
        if(c == null || a == null){
            throw new NullPointerException("Both arguments have to be non-null.");
        }
        if(c.size() == 0) return 0;
        Iterator iter = c.iterator();
        double sum = 0;
        while(iter.hasNext()){
            sum += a.getData(iter.next());
        }
        return sum;
    }

    public interface IntDataAccessor{

        public int getData(Object o);

    }

    public interface FloatDataAccessor{

        public float getData(Object o);

    }

    public interface DoubleDataAccessor{

        public double getData(Object o);

    }
}
