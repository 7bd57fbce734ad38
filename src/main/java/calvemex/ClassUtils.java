/*
 * Reflection helpers about the class hierarchy: supertype tests, the closure of all supertypes,
 * step counts between related types, and the lowest common superclass. isAncestor follows
 * getSuperclass links only. getSuccessorDistance and getLowestCommonSuper use isAssignableFrom, so
 * they also see interfaces. getLowestClass passes isSuccessor as the ordering to
 * ListUtils.getSmallestElement.
 */
package calvemex;

import java.util.LinkedList;

public class ClassUtils {

    public static boolean classHasInterface( Class c , String interfaceName ){
        // Only the interfaces c declares directly are checked, matched by simple name, so
        // interfaces of superclasses or same-named interfaces from other packages behave
        // accordingly.
        for( Class intf:c.getInterfaces() ){
            if( intf.getSimpleName().equals( interfaceName ) ){
                return true;
            }
        }
        return false;
    }

    public static Class getLowestClass( LinkedList<Class> l ){
        // An empty list gives null.
        if( l.size() == 0 ) return null;
        AbstractBinaryRelation relation = new AbstractBinaryRelation(){

            @Override
            public boolean inRelation(Object a, Object b) {
                if( a instanceof Class && b instanceof Class ){
                    return ClassUtils.isSuccessor( (Class)a , (Class)b );
                } else {
                    return false;
                }
            }
        };
        return (Class)ListUtils.getSmallestElement( l , relation );
    }

    public static boolean hasPredecessorClassInList( Class c , LinkedList<Class> l ){
        for( Class other:l ){
            if( isAncestor( c , other ) ){
                return true;
            }
        }
        return false;
    }

    public static boolean isAncestor( Class c1 , Class c2 ) {
        Class superClass = c2.getSuperclass();
        // Recursion stops when c2 has no superclass, which happens for Object, interfaces and
        // primitives, and then returns false. So isAncestor(Number, Integer) is true, while
        // isAncestor(Object, Integer) ends at Object and is false.
        if( superClass == null ){
            return false;
        } else {
            if( c2.equals( c1 ) ) return true;
            return isAncestor( c1 , superClass );
        }
    }

    public static boolean isSuccessor( Class c1 , Class c2 ){
        // True when c2 is c1 or one of its superclasses, with the same limits as isAncestor.
        return isAncestor( c2 , c1 );
    }

    public static boolean isSuperClass( Class c1 , Class c2 ){
        // Checks only the direct superclass. c2 must have one, otherwise equals is called on null.
        return c2.getSuperclass().equals( c1 );
    }

    /**
     * Every superclass up to Object and every interface, transitively and each once; c itself is
     * not in the list.
     */
    public static LinkedList<Class> getAllInterfacesAndSuperClasses( Class c ){
        LinkedList<Class> result = new LinkedList<Class>();
        LinkedList<Class> open = new LinkedList<Class>();
        open.add( c );
        while( ! open.isEmpty() ){
            Class x = open.removeFirst();
            LinkedList<Class> direct = ListUtils.addArrayToList( new LinkedList<Class>() , x.getInterfaces() );
            if( x.getSuperclass() != null ) direct.add( x.getSuperclass() );
            for( Class d:direct ){
                // The contains check both removes duplicates and keeps an interface reachable
                // along two paths from being expanded twice. The result is in breadth-first order,
                // nearest supertypes first.
                if( ! result.contains( d ) ){
                    result.add( d );
                    open.add( d );
                }
            }
        }
        return result;
    }

    /**
     * Counts the steps from the lower to the upper of two related classes and returns -1 if they
     * are unrelated. Towards an interface a step goes to a direct interface on the way, if there
     * is one, else to the superclass, which is Object for an interface.
     */
    public static int getSuccessorDistance( Class c1 , Class c2 ){
        //Swap if necessary.
        if( c1.isAssignableFrom( c2 ) ){
            Class swap = c1;
            c1 = c2;
            c2 = swap;
        } else {
            // After the swap c1 is the subtype and c2 the supertype; unrelated classes stop here.
            if( ! c2.isAssignableFrom( c1 ) ){
                return -1;
            }
        }
        int count = 0;
        while( ! c1.equals( c2 ) ){
            Class next = c1.isInterface() ? Object.class : c1.getSuperclass();
            for( Class i:c1.getInterfaces() ){
                // When the target is an interface, a step goes to the direct interface that leads
                // to it. For example, ArrayList to List counts 1, and Integer to Number also
                // counts 1 via the superclass.
                if( c2.isInterface() && c2.isAssignableFrom( i ) ){
                    next = i;
                    break;
                }
            }
            c1 = next;
            count++;
        }
        return count;
    }

    public static Class getLowestCommonSuper( Class c1 , Class c2 ){
        if( c1.isAssignableFrom( c2 ) ){
            return c1;
        } else if( c2.isAssignableFrom( c1 ) ){
            return c2;
        } else {
        // Walks c1's superclass chain, starting from Object for an interface, until a class
        // assignable from c2 appears. Integer and Double give Number; two unrelated interfaces
        // give Object.
        Class superClass = c1.isInterface() ? Object.class : c1.getSuperclass();
        while( ! superClass.isAssignableFrom( c2 ) ){
            superClass = superClass.getSuperclass();
        }
        return superClass;
        }
    }

}
