/*
 * Collects equations in insertion order and keeps the union of all their variable names, growing
 * it on each addEquation.
 */
package de.telratro.abstracttools.linearequations;

import java.util.ArrayList;
import java.util.HashSet;

public class EquationSet {
	private ArrayList<Equation> equations = new ArrayList<Equation>();
	private HashSet<String> variables = new HashSet<String>();
	
	public void addEquation(Equation e) {
		equations.add(e);
		variables.addAll(e.getVariables());
	}


}
