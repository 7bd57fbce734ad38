/*
 * Turns a binary operation on doubles into an operator on real functions. compute takes functions
 * f and g and returns a new RealFunction whose arguments are f's followed by g's. That function
 * evaluates f and g on their shares of the arguments and combines the two values with
 * actualComputation. Subclasses supply actualComputation and getDerivation, and the result's
 * derivative is delegated back to getDerivation with the same f and g.
 */
package de.zenretra.math.reals.operators;

import de.zenretra.math.reals.RealElement;
import de.zenretra.math.reals.RealFunction;
import de.zenretra.math.reals.RealFunctionOperator;
import de.zenretra.math.sets.Element;

public abstract class AbstractRealOperation extends RealFunctionOperator {

    public AbstractRealOperation( String name ) {
        super( name );
    }

    abstract double actualComputation( double f , double g );

    @Override
    public Element compute( Element... input ) {
        final RealFunction f = (RealFunction)input[0];
        final RealFunction g = (RealFunction)input[1];
        final AbstractRealOperation op = this;
        // Input must hold at least two RealFunctions. The name joins f's name, the operator name
        // and g's name, and the arity is the sum of both arities. Building it also registers it
        // with FunctionManager through the Function constructor.
        RealFunction result = new RealFunction( ""+f.getName()+getName()+g.getName() , f.getCardinality()+g.getCardinality() ){

            @Override
            public Element compute(Element... input) {
                // The first arguments belong to f, the remaining ones to g
                Element[] fArgs = new Element[ f.getCardinality() ];
                Element[] gArgs = new Element[ g.getCardinality() ];
                System.arraycopy( input , 0 , fArgs , 0 , f.getCardinality() );
                // For example, f of arity 1 and g of arity 2 give input[0] to f and input[1..2] to
                // g.
                System.arraycopy( input , f.getCardinality() , gArgs , 0 , g.getCardinality() );
                return new RealElement( actualComputation( ((RealElement)f.compute( fArgs )).getValue() , ((RealElement)g.compute( gArgs )).getValue() ) );
            }

            @Override
            public RealFunction getDerivate() {
                return op.getDerivation( f , g );
            }
            
        };
        return result;
    }
    
    abstract RealFunction getDerivation( RealFunction f , RealFunction g );

    interface RealsComputationTemplate {
        public double compute( double f , double g );
    }
}
