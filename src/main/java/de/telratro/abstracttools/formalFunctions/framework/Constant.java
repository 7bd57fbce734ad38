/*
 * A zero-arity function holding a fixed Value, or none for a symbolic constant, whose eval throws
 * until it is defined. Its Type marks the neutral elements ZERO and ONE, which always print as "0"
 * and "1". Constants never change under substitute, always differentiate to ZERO, and clone
 * returns the same instance.
 */
package de.telratro.abstracttools.formalFunctions.framework;

public class Constant extends Function implements ValueCarrier {

	public static enum Type {
		arbitrary, neutralAddition, neutralMultiplication
	}

	public static final Constant ZERO = new Constant("0", Type.neutralAddition, new Value(0));
	public static final Constant ONE = new Constant("1", Type.neutralMultiplication, new Value(1));

	/**
	 * Null for a named constant with no value, in which case eval throws.
	 */
	private Value val;

	private Type type;

	public Constant(String name) {
		super(name);
		this.val = null;
		this.type = Type.arbitrary;
	}

	protected Constant(String name, Type t) {
		super(name);
		this.val = null;
		this.type = t;
	}

	/**
	 * Only this constructor sets a neutral Type together with a value; ZERO and ONE are built
	 * through it.
	 */
	protected Constant(String name, Type t, Value v) {
		super(name);
		this.val = v;
		this.type = t;
	}

	public Constant(String name, Value val) {
		super(name);
		this.val = val;
		this.type = Type.arbitrary;
	}

	/**
	 * The name is the text of the wrapped object, e.g. a Value of 3 gives the name "3".
	 */
	public Constant(Value val) {
		super("" + val.getVal());
		this.val = val;
		this.type = Type.arbitrary;
	}

	public Constant(int x) {
		super("" + x);
		this.val = new Value(x);
		this.type = Type.arbitrary;
	}

	public Constant(long x) {
		super("" + x);
		this.val = new Value(x);
		this.type = Type.arbitrary;
	}

	public Constant(double x) {
		super("" + x);
		this.val = new Value(x);
		this.type = Type.arbitrary;
	}

	public Constant(float x) {
		super("" + x);
		this.val = new Value(x);
		this.type = Type.arbitrary;
	}
	
	@Override
	public Variable getArgument(int i) {
		throw new RuntimeException("Constants have no arguments.");
	}
	

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public Function getDerivative(Variable x) {
		return ZERO;
	}

	
	@Override
	public Value eval(Value... params) {
		if(this.val == null)
			throw new RuntimeException("Constant " + name + " is not defined.");
		return val;
	}

	@Override
	public boolean isInfix() {
		return false;
	}

	@Override
	public String toString() {
		// The Type check comes first, so a neutralAddition constant prints "0" whatever its val
		// holds.
		if (this == ZERO || this.type == Type.neutralAddition)
			return "0";
		if (this == ONE || this.type == Type.neutralMultiplication)
			return "1";
		if (val == null)
			return name;
		return val.toString();
	}

	/**
	 * Compares values only, not names, so any two constants without a value are equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Constant) {
			Constant co = (Constant) other;
			if (this.val == null) {
				if (co.val == null)
					return true;
				else
					return false;
			}
			return this.val.equals(co.val);
		}
		return false;
	}

	@Override
	public Function substitute(Variable x, Function f) {
		return this;
	}

	@Override
	public Object clone() {
		return this;
	}

	@Override
	public Object getVal() {
		return this.val.getVal();
	}

	public Composite initComposite(Function... args) {
		throw new RuntimeException("Cannot create composite with constant.");
	}

}
