package de.telratro.abstracttools.linearequations;

/**
 * Predicate on a single node, used as a lambda by EquationTerm.allSubTermsHaveProperty.
 */
public interface TermProperty {
	public boolean hasProperty( EquationTerm m );
}
