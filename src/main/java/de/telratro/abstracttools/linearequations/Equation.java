/*
 * Holds the two sides of an equation and the union of the variable names of both, computed once
 * when the equation is built.
 */
package de.telratro.abstracttools.linearequations;

import java.util.HashSet;

public class Equation {
    private EquationTerm t1;
    private EquationTerm t2;
    private HashSet<String> variables;

    public Equation(EquationTerm t1, EquationTerm t2) {
        this.t1 = t1;
        this.t2 = t2;
        variables = new HashSet<String>();
        variables.addAll(t1.getVariables());
        variables.addAll(t2.getVariables());
    }

    public EquationTerm getT1() {
        return t1;
    }
    public EquationTerm getT2() {
        return t2;
    }

    /**
     * Returns the field itself, so changes made by a caller show up in this equation.
     */
    public HashSet<String> getVariables() {
        return variables;
    }
}
