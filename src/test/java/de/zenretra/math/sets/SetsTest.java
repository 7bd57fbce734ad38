/*
 * Checks cross-product cardinalities over finite and countably infinite sets, and how an operator
 * reports its arity, domains and argument names.
 */
package de.zenretra.math.sets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

public class SetsTest {

	/**
	 * An anonymous set of size n with Long members.
	 */
	private static Set finite(long n) {
		return new Set() {
			public BigInteger getCardinality() {
				return BigInteger.valueOf(n);
			}

			public Class getMemberRepresentationClass() {
				return Long.class;
			}
		};
	}

	/**
	 * A set whose cardinality is the countable-infinity constant, used as an infinite factor.
	 */
	private static final Set NATURALS = new Set() {
		public BigInteger getCardinality() {
			return COUNTABLE_INFINITE;
		}

		public Class getMemberRepresentationClass() {
			return Long.class;
		}
	};

	@Test
	public void crossProductsMultiplyCardinalitiesAndKeepInfinity() {
		// 2 x 3 = 6.
		assertEquals(BigInteger.valueOf(6), new CrossProductSet(finite(2), finite(3)).getCardinality());
		// The product of no sets has cardinality one, as an empty product does.
		assertEquals(BigInteger.ONE, new CrossProductSet().getCardinality());
		// An infinite factor makes the product countably infinite.
		assertEquals(Set.COUNTABLE_INFINITE, new CrossProductSet(finite(2), NATURALS).getCardinality());
	}

	@Test
	public void functionsAndOperatorsNameTheirArguments() {
		Set bits = finite(2);
		// An operator on one set takes two arguments from that set; compute is never called here.
		Operator and = new Operator("and", bits) {
			public Element compute(Element... input) {
				return null;
			}
		};
		assertEquals(2, and.getArity());
		assertEquals(List.of(bits, bits), and.getDomains());
		// Default argument names are x0, x1 and so on until setArgNames replaces them.
		assertEquals("and(x0, x1)", and.toString());
		and.setArgNames("p", "q");
		assertEquals("and(p, q)", and.toString());
	}
}
