/*
 * Binary operator whose two operands and result all come from RealFunctionSet.
 */
package de.zenretra.math.reals;

import de.zenretra.math.sets.Operator;

public abstract class RealFunctionOperator extends Operator {

    public RealFunctionOperator( String name ){
        super( name , RealFunctionSet.instance );
    }

}
