/*
 * Abstract base for sets that reports size as a BigInteger; negative constants mark countable and
 * continuum infinity.
 */
package de.zenretra.math.sets;

import java.math.BigInteger;

public abstract class Set {

    public static final BigInteger COUNTABLE_INFINITE = new BigInteger( "-1" );
    public static final BigInteger CONTINUUM_INFINITE = new BigInteger( "-2" );

    public abstract BigInteger getCardinality();

    public abstract Class getMemberRepresentationClass();

}
