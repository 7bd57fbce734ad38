/*
 * Static helpers on arrays: a heap sort and a minimum search driven by an AbstractBinaryRelation,
 * plus copying, null removal, concatenation and index permutation. The heap sort fills a separate
 * heap array in which each parent stands in relation to its children, then repeatedly moves the
 * root into the next slot of the input and restores the heap with the sift-down routine sort. With
 * a less-or-equal relation the input ends up ascending.
 */
package calvemex;

import de.telratro.abstracttools.Permutation;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.ListIterator;

public class ArrayUtils {

    public static Object[] getTail( Object[] array , int startField ){
        // An empty array or a start at or past the end gives null rather than an empty array.
        if( startField >= array.length ){
            return null;
        }
        Object[] tail = new Object[array.length-startField];
        for( int i = startField; i < array.length; i++ ){
            tail[i-startField] = array[i];
        }
        return tail;
    }

    public static void heapSort( Object[] array , AbstractBinaryRelation relation ){
        // The heap is a second array of the same length, so the sort uses n extra slots rather
        // than working in place.
        Object[] heap = generateHeap( array , relation );
        for( int i = 0; i < array.length; i++ ){
            array[i] = heap[0];
            // The last live heap slot moves to the root and the live range shrinks by one. On the
            // final pass sort gets last = -1 and does nothing. Example with [3,1,2]: the heap is
            // [1,3,2], and the sort writes 1, then 2, then 3.
            heap[0] = heap[heap.length-i-1];
            sort( heap , relation , 0 , heap.length-i-2 );
        }
    }

    public static void heapSort( Comparable[] array ){
        heapSort( array , AbstractBinaryRelation.getLTOERelationForComparables() );
    }

    public static void exchangeElements( Object[] array , int iIndex , int jIndex ){
        Object temp = array[iIndex];
        array[iIndex] = array[jIndex];
        array[jIndex] = temp;
    }

    private static Object[] generateHeap( Object[] array , AbstractBinaryRelation relation ){
        Object[] heap = new Object[array.length];
        // Copies the leaf half, indices n/2 to n-1, which needs no ordering. For n = 5 it copies 3
        // elements starting at index 2.
        System.arraycopy( array , array.length/2 , heap , array.length/2 , array.length/2+array.length%2 );
        for( int i = array.length/2-1; i >= 0; i-- ){
            heap[i] = array[i];
            // The left child 2i+1 always exists here, because i <= n/2-1 means 2i+1 <= n-1. The
            // right child needs the bound check.
            if( relation.inRelation( heap[2*i+1] , heap[i] ) ){
                exchangeElements( heap , i , 2*i+1 );
                // After a swap the old parent may sit above smaller descendants, so it is sifted
                // down across the whole heap.
                sort( heap, relation, 2*i+1, heap.length-1 );
            }
            if( 2*i+2 < heap.length && relation.inRelation( heap[2*i+2] , heap[i] ) ){
                exchangeElements( heap , i , 2*i+2 );
                sort( heap, relation, 2*i+2, heap.length-1 );
            }
        }
        return heap;
    }

    /**
     * Sift-down within indices root to last. It swaps the root with whichever child comes first
     * under the relation, if that child precedes the root, and repeats from that child.
     */
    private static void sort( Object[] array , AbstractBinaryRelation relation , int root , int last ){
        if( 2*root+1 <= last ){
            if( 2*root+2 <= last ){
                if( relation.inRelation( array[2*root+1] , array[2*root+2] ) ){
                    if( relation.inRelation( array[2*root+1] , array[root] ) ){
                        exchangeElements( array, root , 2*root+1 );
                        sort( array , relation , 2*root+1 , last );
                    }
                } else {
                    if( relation.inRelation( array[2*root+2] , array[root] ) ){
                            exchangeElements( array, root , 2*root+2 );
                        sort( array , relation , 2*root+2 , last );
                    }
                }
            } else {
                // Only a left child means last <= 2*root+1, so that child has no children in range
                // and no further recursion is needed.
                if( relation.inRelation( array[2*root+1] , array[root] ) ){
                    exchangeElements( array , root , 2*root+1 );
                }
            }
        }
    }

    /**
     * The array must have list.size() free slots from start onward, or the loop runs past the end
     * and throws ArrayIndexOutOfBoundsException.
     */
    public static void fillListIntoArray( Object[] array , LinkedList list , int start ){
        ListIterator iter = list.listIterator( 0 );
        int i = start;
        while( iter.hasNext() ){
            array[i] = iter.next();
            i++;
        }
    }

    /**
     * Two passes: the first counts nulls so the result can be sized exactly, and the second copies
     * non-null elements in their original order.
     */
    public static Object[] removeNullObjects( Object[] array ){
        int count = 0;
        for( int i = 0; i < array.length; i++ ){
            if( array[i] == null ){
                count++;
            }
        }
        Object[] result = new Object[array.length-count];
        int j = 0;
        for( int i = 0; i < array.length; i++ ){
            if( array[i] != null ){
                result[j] = array[i];
                j++;
            }
        }
        return result;
    }

    public static Object getSmallestElement( Object[] array , AbstractBinaryRelation relation ){
        if( array.length > 0 ){
            Object smallest = array[0];
            for( int i = 1; i < array.length; i++ ){
                // An element replaces the current minimum whenever it stands in relation to it, so
                // ties resolve by the relation: strict keeps the first, non-strict keeps the last.
                if( relation.inRelation( array[i] , smallest ) ){
                    smallest = array[i];
                }
            }
            return smallest;
        } else {
            return null;
        }
    }

    public static Object getSmallestElement( Comparable[] array ){
        return getSmallestElement( array , AbstractBinaryRelation.getLTOERelationForComparables() );
    }

    /**
     * The component type of the result is the lowest common superclass
     * of the classes of the first elements of both arrays.
     */
    public static Object[] concatenate( Object[] a , Object[] b ){
        if( a == null ){
            return b.clone();
        }
        if( b == null ){
            return a.clone();
        }
        if( a.length == 0 ){
            return b.clone();
        }
        if( b.length == 0 ){
            return a.clone();
        }
        Class aClass = a[0].getClass();
        Class bClass = b[0].getClass();
        Class commonClass = ClassUtils.getLowestCommonSuper( aClass , bClass );
        // For example, Integer[] and Double[] give a Number[] of combined length. Every element of
        // both arrays must be an instance of the common class, or a store throws
        // ArrayStoreException.
        Object[] result = (Object[])Array.newInstance( commonClass , a.length+b.length );
        for( int i = 0; i < a.length; i++ ){
            result[i] = a[i];
        }
        for( int i = 0; i < b.length; i++ ){
            result[a.length+i] = b[i];
        }
        return result;
    }

    public static void permute( Object[] a , Object[] b , Permutation p ){
        if( a.length > b.length ){
            throw new RuntimeException( "The size of the b array has to be at least as large as that of the a array." );
        }
        // Filling a temporary copy first lets a and b be the same array; writing straight into b
        // would overwrite entries that later reads still need.
        Object[] copy = new Object[a.length];
        for( int i = 0; i < a.length; i++ ){
            copy[i] = a[p.permute( i )];
        }
        // Only the first a.length slots of b are written, with b[i] = a[p.permute(i)]; any extra
        // slots in b are untouched.
        for( int i = 0; i < a.length; i++ ){
            b[i] = copy[i];
        }
    }

    public static void permute( byte[] a , byte[] b , Permutation p ){
        if( a.length > b.length ){
            throw new RuntimeException( "The size of the b array has to be at least as large as that of the a array." );
        }
        byte[] copy = new byte[a.length];
        for( int i = 0; i < a.length; i++ ){
            copy[i] = a[p.permute( i )];
        }
        for( int i = 0; i < a.length; i++ ){
            b[i] = copy[i];
        }
    }

}
