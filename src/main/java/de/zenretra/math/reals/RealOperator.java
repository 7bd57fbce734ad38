/*
 * Binary operator taking two reals from RealSet and returning a real.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Operator;

public abstract class RealOperator extends Operator {

    public RealOperator( String name ){
        super( name , RealSet.instance );
    }

}
