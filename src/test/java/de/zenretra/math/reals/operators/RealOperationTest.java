/*
 * Defines a sum operation that turns two real functions into one taking both argument lists one
 * after the other, and checks the result's name, arity, values and derivative.
 */
package de.zenretra.math.reals.operators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import de.zenretra.math.reals.RealElement;
import de.zenretra.math.reals.RealFunction;
import de.zenretra.math.reals.RealFunctionSet;
import de.zenretra.math.sets.Element;

public class RealOperationTest {

	/** f + g, with (f + g)' = f' + g'. */
	private static class Sum extends AbstractRealOperation {
		Sum() {
			super("+");
		}

		/**
		 * Adds the two functions' values, each computed at its own arguments.
		 */
		double actualComputation(double f, double g) {
			return f + g;
		}

		/**
		 * The derivative is the same operation applied to the two derivatives, so it is again a
		 * sum function.
		 */
		RealFunction getDerivation(RealFunction f, RealFunction g) {
			return (RealFunction) compute(f.getDerivate(), g.getDerivate());
		}
	}

	/**
	 * A one-argument function x -> slope * x. Its derivative is the constant slope, named by the
	 * slope's text, such as 2.0.
	 */
	private static RealFunction linear(String name, double slope) {
		return new RealFunction(name, 1) {
			public Element compute(Element... in) {
				return new RealElement(slope * ((RealElement) in[0]).getValue());
			}

			public RealFunction getDerivate() {
				return new RealFunction(slope + "", 1) {
					public Element compute(Element... in) {
						return new RealElement(slope);
					}

					public RealFunction getDerivate() {
						return null;
					}
				};
			}
		};
	}

	/**
	 * The two-argument product y * z. Its derivative is given as the one-argument linear function
	 * z with slope 1.
	 */
	private static RealFunction product() {
		return new RealFunction("yz", 2) {
			public Element compute(Element... in) {
				return new RealElement(((RealElement) in[0]).getValue() * ((RealElement) in[1]).getValue());
			}

			public RealFunction getDerivate() {
				return linear("z", 1);
			}
		};
	}

	/**
	 * Wraps each double as a RealElement and unwraps the single result.
	 */
	private static double at(RealFunction f, double... args) {
		Element[] in = new Element[args.length];
		for (int i = 0; i < args.length; i++) {
			in[i] = new RealElement(args[i]);
		}
		return ((RealElement) f.compute(in)).getValue();
	}

	@Test
	public void operatorCombinesTwoFunctionsOnSeparateArguments() {
		Sum plus = new Sum();
		assertEquals(RealFunctionSet.instance, plus.getCodomain());
		RealFunction sum = (RealFunction) plus.compute(linear("f", 2), product());
		// The sum's name joins the two names with the operator.
		assertEquals("f+yz", sum.getName());
		// Arities add up: 1 from f and 2 from yz.
		assertEquals(3, sum.getArity());
		// Arguments are split in order: f gets 1, and yz gets 2 and 3, so 2*1 + 2*3 = 8.
		assertEquals(2 * 1 + 2 * 3, at(sum, 1, 2, 3));
		RealFunction d = sum.getDerivate();
		// The parts are the constant 2.0 and z, one argument each, so the derivative takes two. At
		// (0, 5) the constant gives 2 and z gives 5, for 7.
		assertEquals("2.0+z", d.getName());
		assertEquals(2 + 5, at(d, 0, 5));
	}
}
