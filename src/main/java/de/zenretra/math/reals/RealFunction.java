/*
 * Base for real functions of a fixed arity: the domain lists RealSet once per argument, the
 * codomain is RealSet, and subclasses add compute and a derivative.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Function;
import de.zenretra.math.sets.Set;

import java.util.LinkedList;

public abstract class RealFunction extends Function {

    public RealFunction( String name , int arity ) {
        super( name , computeDomain( arity ) , RealSet.instance );
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists. An arity of 0
     * or less gives an empty domain.
     */
    private static LinkedList<Set> computeDomain( int arity ){
        LinkedList<Set> myDomains = new LinkedList<Set>();
        for( int i = 0; i < arity; i++ ){
            myDomains.add( RealSet.instance );
        }
        return myDomains;
    }

    public abstract RealFunction getDerivate();

}
