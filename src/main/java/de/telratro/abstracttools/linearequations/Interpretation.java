/*
 * Maps variable names to values, used by EquationTerm.eval to evaluate terms. Values can be set
 * one by one, merged from other interpretations, or checked against a term to see whether all of
 * its variables are covered.
 */
package de.telratro.abstracttools.linearequations;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class Interpretation {
	private HashMap <String, Double> values = new HashMap <String, Double> ();
	
	public Interpretation() {
	}
	
	/**
	 * Merges all given maps; for a name set in more than one, the value from the later
	 * interpretation wins.
	 */
	public Interpretation( Collection <Interpretation> c ) {
		for ( Interpretation ip : c ) {
			values.putAll(ip.values);
		}
	}
	
	@SuppressWarnings("unchecked")
	public Object clone() {
		Interpretation ip = new Interpretation();
		ip.values = (HashMap<String, Double>)values.clone();
		return ip;
	}
	
	public void set( String x, double value ) {
		values.put(x, value);
	}
	
	public void remove( String x ) {
		values.remove(x);
	}
	
	/**
	 * The stored double is cast to int, so 2.7 is returned as 2; a name with no value causes a
	 * NullPointerException when it is unboxed.
	 */
	public int getValue( String x ) {
		return (int)values.get(x).doubleValue();
	}
	
	public boolean isVarDetermined( String x ) {
		Double k = values.get(x);
		if ( k != null ) return true;
		return false;
	}
	
	public double getValue( EquationTerm f ) {
		return f.eval(this);
	}
	
	/**
	 * True as soon as one variable of the term has no value, false when all are set.
	 */
	public boolean isPartialFor(EquationTerm f) {
		Set <String> vars = f.getVariables();
		for ( String v : vars ) {
			if ( values.containsKey(v) == false ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Merges only if no shared name has a different value; on a conflict it returns false and
	 * leaves this interpretation unchanged.
	 */
	public boolean integrate( Interpretation ip ) {
		for ( String v : ip.values.keySet() ) {
			double a = ip.values.get(v);
			if ( values.containsKey(v) ) {
				double b = values.get(v);
				if ( a != b ) return false;
			}
		}
		for ( String v : ip.values.keySet() ) {
			set( v, ip.values.get(v) );
		}
		return true;
	}
	
	public Set <String> getDeterminedVariables() {
		// This is the map's live key view, so it changes when values are set or removed.
		return values.keySet();
	}
	
	public int getNumberOfDeterminedValues() {
		return values.size();
	}
	
	public String toString() {
		if ( values.size() > 0 ) {
			String s = "(";
			String ss[] = new String[values.size()];
			int i = 0;;
			for ( String x : values.keySet() ) {
				ss[i] = x;
				++i;
			}
			// Names are printed in sorted order so the output does not depend on hash order.
			Arrays.sort(ss);
			for ( String v : ss ) {
				s += v+" = "+getValue(v)+", ";
			}
			if ( s.length() > 0 ) s = s.substring(0, s.length()-2);
			return s+")";
		}
		return "()";
	}
}
