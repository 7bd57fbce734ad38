/*
 * Singleton set of the reals, with RealElement as member representation and cardinality reported
 * as the continuum marker.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Set;

import java.math.BigInteger;

public class RealSet extends Set {
    
    public static RealSet instance = new RealSet();

    private RealSet(){}

    @Override
    public BigInteger getCardinality() {
        return Set.CONTINUUM_INFINITE;
    }

    @Override
    public Class getMemberRepresentationClass() {
        return RealElement.class;
    }    
}
