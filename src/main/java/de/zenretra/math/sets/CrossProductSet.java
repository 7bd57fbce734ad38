/*
 * Product of the given sets, kept in the order passed. getCardinality lets any continuum factor
 * decide first, then any countable factor, and otherwise multiplies the finite sizes: sizes 2 and
 * 3 give 6.
 */
package de.zenretra.math.sets;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.LinkedList;

public class CrossProductSet extends Set {

    private LinkedList<Set> basisSets;

    public CrossProductSet( Set... fromSets ){
        basisSets = new LinkedList<Set>();
        for( Set basisSet:fromSets ){
            basisSets.add( basisSet );
        }
    }

    @Override
    public BigInteger getCardinality() {
        for( Set s:basisSets ){
            // Markers are compared by reference, so a factor must return the Set constants
            // themselves, not an equal BigInteger.
            if( s.getCardinality() == Set.CONTINUUM_INFINITE ){
                return Set.CONTINUUM_INFINITE;
            }
        }
        for( Set s:basisSets ){
            if( s.getCardinality() == Set.COUNTABLE_INFINITE ){
                return Set.COUNTABLE_INFINITE;
            }
        }
        // With no factors the product is ONE.
        BigInteger size = BigInteger.ONE;
        for( Set s:basisSets ){
            size = size.multiply( s.getCardinality() );
        }
        return size;
    }

    @Override
    public Class getMemberRepresentationClass() {
        return Array.class;
    }
}
