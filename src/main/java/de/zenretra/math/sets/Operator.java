/*
 * Binary function whose two arguments and result come from one set: computeDomain lists that set
 * twice, and the set is also the codomain.
 */
package de.zenretra.math.sets;

import java.util.LinkedList;

public abstract class Operator extends Function {

    public Operator( String name , Set domain ){
        super( name , computeDomain( domain ) , domain );        
    }

    /**
     * Static because it is called inside the super(...) call, before the instance exists.
     */
    private static LinkedList<Set> computeDomain( Set domain ){
        LinkedList<Set> myDomains = new LinkedList<Set>();
        for( int i = 0; i < 2; i++ ){
            myDomains.add( domain );
        }
        return myDomains;
    }
    
}
