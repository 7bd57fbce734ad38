/*
 * Static helpers over collections: apply a Mutator to each element, find a minimum under a
 * relation, join two collections, and fold a collection from left to right with a BinaryOperation,
 * optionally mapping each element first.
 */
package calvemex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class CollectionUtils {

    public static void iterate( Collection c , Mutator m ){
        Iterator iter = c.iterator();
        while( iter.hasNext() ){
            m.mutate( iter.next() );
        }
    }

    public static Object getSmallest( Collection c , AbstractBinaryRelation r ){
        Iterator iter = c.iterator();
        // An empty collection gives null. A later element replaces the minimum whenever it stands
        // in relation to it.
        Object smallest = null;
        if( iter.hasNext() ){
            smallest = iter.next();
        }
        while( iter.hasNext() ){
            Object current = iter.next();
            if( r.inRelation( current , smallest ) ){
                smallest = current;
            }
        }
        return smallest;
    }

    public static Collection unite( Collection c1 , Collection c2 ){
        // A new list holding all of c1, then all of c2; duplicates are kept.
        LinkedList united = new LinkedList();
        Iterator iter = c1.iterator();
        while( iter.hasNext() ){
            united.add( iter.next() );
        }
        iter = c2.iterator();
        while( iter.hasNext() ){
            united.add( iter.next() );
        }
        return united;
    }

    public static Object iterateOperation( Collection c , BinaryOperation bop ){
        if( c == null || c.size() == 0  ){
            return null;
        }
        if( c.size() == 1 ){
            // A single element is returned without calling bop.
            return c.iterator().next();
        }
        Iterator iter = c.iterator();
        // Java evaluates arguments from left to right, so the first two elements keep their order.
        // With [1,2,3] and addition this is calc(1,2) = 3, then calc(3,3) = 6.
        Object last = bop.calc( iter.next() , iter.next() );
        while( iter.hasNext() ){
            last = bop.calc( last , iter.next() );
        }
        return last;
    }

    public static Object iterateOperation( Collection c , BinaryOperation bop , UnaryOperation uop ){
        if( c == null || c.size() == 0  ){
            return null;
        }
        if( c.size() == 1 ){
            // Unlike the unmapped version, a single element still passes through uop.
            return uop.calc( c.iterator().next() );
        }
        Iterator iter = c.iterator();
        Object last = bop.calc( uop.calc( iter.next() ) , uop.calc( iter.next() ) );
        while( iter.hasNext() ){
            last = bop.calc( last , uop.calc( iter.next() ) );
        }
        return last;
    }

}
