/*
 * Adds evaluation on doubles to the term-parser connectors. Four binary arithmetic constants each
 * supply a hash combination, the double operation and whether operand order matters.
 */
package de.telratro.abstracttools.linearequations;

public abstract class Connector extends de.telratro.abstracttools.parser.termparser.Connector {

	protected Connector(String name, String stringrepr, int arity) {
		super(name, stringrepr, arity);
	}
	
	public abstract double evalOnDouble(double... d);
	public Object eval(Object... os) {
		// The first argument must be a double[], or the cast throws ClassCastException; it is
		// passed on with the second argument to the two-argument eval.
		return eval( (double[]) os[0], os[1] );
	}

	public static Connector PLUS = new Connector("plus", "+", 2) {		
		// The product of the operand hashes is the same in either order, so swapped operands hash
		// alike even for MINUS and DIV; int overflow simply wraps.
		public int calcHash(int ... hashes ) { return hashes[0]*hashes[1]*7*17*43*1489+2; }
		public double evalOnDouble(double... doubles) { return doubles[0]+doubles[1]; }
		public boolean isCommutative() { return true; };
	};
	public static Connector MINUS = new Connector("minus", "-", 2) {		
		public int calcHash(int ... hashes ) { return hashes[0]*hashes[1]*41*79*269+4; }
		public double evalOnDouble(double... doubles) { return doubles[0]-doubles[1]; }
		public boolean isCommutative() { return false; };
	};
	public static Connector PROD = new Connector("prod", "*", 2) {		
		public int calcHash(int ... hashes ) { return hashes[0]*hashes[1]*31*79*101+4; }
		public double evalOnDouble(double... doubles) { return doubles[0]*doubles[1]; }
		public boolean isCommutative() { return true; };
	};
	public static Connector DIV = new Connector("div", "/", 2) {		
		public int calcHash(int ... hashes ) { return hashes[0]*hashes[1]*11*139*1009+8; }
		// Follows IEEE double rules, so 1/0 gives Infinity and 0/0 gives NaN instead of throwing.
		public double evalOnDouble(double... doubles) { return doubles[0]/doubles[1]; }
		public boolean isCommutative() { return false; };
	};

}
