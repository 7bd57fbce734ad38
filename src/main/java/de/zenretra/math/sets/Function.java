/*
 * Base for named functions. It keeps a copy of the domain list (one set per argument), a codomain
 * and optional argument names, and its constructor registers every new instance with
 * FunctionManager.instance. Arity and cardinality both equal the number of domains. toString
 * renders the signature and getCallString renders a call with given arguments, while subclasses
 * supply compute.
 */
package de.zenretra.math.sets;

import java.util.LinkedList;
import java.util.List;

public abstract class Function extends Element {

    protected LinkedList<Set> domains;
    protected Set codomain;
    protected String name;
    protected LinkedList<String> argNames;

    public Function( String name , List<Set> domain , Set codomain ){
        this.name = name;
        domains = new LinkedList<Set>();
        // Copies the caller's list, so later changes to it leave domains alone.
        domains.addAll( domain );
        this.codomain = codomain;
        // Registration runs before any subclass constructor body, so the manager receives a partly
        // built object.
        FunctionManager.instance.addFunction( this );
    }

    /**
     * Replaces any earlier names; toString then prints these, in order, instead of x0, x1 and so
     * on.
     */
    public void setArgNames( String... names ){
        argNames = new LinkedList<String>();
        for( String n:names ){
            argNames.add( n );
        }
    }

    public int getCardinality(){
        return domains.size();
    }

    public int getArity(){
        return domains.size();
    }

    public List<Set> getDomains(){
        // Returns the internal list itself, so changes made through it alter this function's
        // domains.
        return domains;
    }

    public Set getCodomain(){
        return codomain;
    }

    public String getName(){
        return name;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append( name );
        sb.append( "(" );
        if( argNames != null ){
            for( String argName : argNames ){
                sb.append( argName );
                sb.append( ", " );
            }
        } else {
            // Without names, an arity-2 function named f prints as "f(x0, x1)".
            for( int i = 0; i < getCardinality(); i++ ){
                sb.append( "x" );
                sb.append( i );
                sb.append( ", " );
            }
        }
        // Remove the trailing separator
        if( getCardinality() > 0 ){
            sb.delete( sb.length()-2 , sb.length() );
        }
        sb.append( ")" );
        return sb.toString();
    }

    public String getCallString( Element... args ){
        StringBuilder sb = new StringBuilder();
        sb.append( name );
        sb.append( "(" );
        if( args != null ){
            // Each argument is printed with its toString. For example, two arguments a and b give
            // "name(a, b)".
            for( Element arg : args ){
                sb.append( arg.toString() );
                sb.append( ", " );
            }
        }
        if( getCardinality() > 0 ){
            sb.delete( sb.length()-2 , sb.length() );
        }
        sb.append( ")" );
        return sb.toString();
    }

    public abstract Element compute( Element... input );

}
