/*
 * Marks anything holding a raw value; the nested predicate picks such functions.
 */
package de.telratro.abstracttools.formalFunctions.framework;

import java.util.function.Predicate;

public interface ValueCarrier {

	Object getVal();
	
	static class ValueCarrierIdentifier implements Predicate<Function>{
		@Override
		public boolean test(Function f) {
			return f instanceof ValueCarrier;
		}
	}
}
