/*
 * Singleton set whose members are represented by RealFunction, with cardinality reported as the
 * CONTINUUM_INFINITE marker.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Set;

import java.math.BigInteger;

public class RealFunctionSet extends Set {

    public static RealFunctionSet instance = new RealFunctionSet();

    /**
     * A private constructor makes instance the only object of this class.
     */
    private RealFunctionSet(){}

    @Override
    public BigInteger getCardinality() {
        return Set.CONTINUUM_INFINITE;
    }

    @Override
    public Class getMemberRepresentationClass() {
        return RealFunction.class;
    }
    
}
