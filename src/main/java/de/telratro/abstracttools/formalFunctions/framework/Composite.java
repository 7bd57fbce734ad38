/*
 * Builds an expression node that applies one Operation to an array of sub-functions, and
 * evaluates, prints, differentiates, substitutes into, clones and compares such trees. Each time
 * args is set, recognizeAllVariables collects the variables of every sub-function into usedVars,
 * sorted by name, which becomes this node's own argument list. eval binds params to usedVars in
 * that order, evaluates each sub-function on its own variables, then feeds the results to the
 * operation. substitute works on a deep clone, so the original tree is left unchanged. The pooling
 * and replacing helpers flatten nested nodes that share one operation class into a flat list of
 * leaves.
 */
package de.telratro.abstracttools.formalFunctions.framework;

import de.telratro.abstracttools.formalFunctions.Operations.MultOp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class Composite extends Function{


	protected Operation operation;
	protected Function[] args;
	/**
	 * Maps each variable to the sub-functions that use it; a sub-function is added once per
	 * distinct variable it reports.
	 */
	private HashMap<Variable, List<Function>> varFuncMap;
	/**
	 * Variables of all sub-functions, in name order as taken from usedMap; index i here is
	 * parameter i of eval.
	 */
	private Variable[] usedVars;
	private TreeMap<String, Variable> usedMap;


	/**
	 * Rejects an argument count that differs from the operation's arity, then derives usedVars
	 * from args.
	 */
	protected Composite(String name, Operation op, Function... args) {
		super(name);
		if (op.getArity() != args.length)
			throw new IllegalArgumentException("Operation " + op.getName() + " has arity "
					+ op.getArity() + ". Got " + args.length + " arguments for that operation.");
		this.operation = op;
		this.args = args;
		recognizeAllVariables();
	}

	protected Composite(Operation op, Function... args) {
		this(op.name, op, args);
	}

	/**
	 * Leaves every field null; used by clone, which fills them through cloneAttributes.
	 */
	protected Composite() {
		super(null);
	}

	public Operation getOperation() {
		return operation;
	}

	private void recognizeAllVariables() {
		usedMap = new TreeMap<String, Variable>();
		varFuncMap = new HashMap<Variable, List<Function>>();
		for (Function f : args) {
			recognizeVariablesOfSubFunc(f);
		}
		buildUsedVarsArray();
	}

	/**
	 * A Variable reports arity 1 with itself as argument and a Constant reports arity 0, so only
	 * variables are registered, and a nested Composite contributes its own usedVars.
	 */
	private void recognizeVariablesOfSubFunc(Function f) {
		for (int i = 0; i < f.getArity(); i++) {
			Variable v = f.getArgument(i);
			List<Function> vl = varFuncMap.get(v);
			if (vl == null) {
				vl = new LinkedList<Function>();
				varFuncMap.put(v, vl);
				usedMap.put(v.getName(), v);
			}
			vl.add(f);
		}
	}

	/**
	 * The TreeMap iterator yields variables sorted by name, e.g. args using y and x give usedVars
	 * [x, y].
	 */
	private void buildUsedVarsArray() {
		Iterator<Variable> iter = usedMap.values().iterator();
		usedVars = new Variable[usedMap.size()];
		for (int i = 0, j = i; iter.hasNext(); j = j + 1, i = j) {
			usedVars[i] = iter.next();
		}
	}

	@Override
	public Variable getArgument(int i) {
		return usedVars[i];
	}

	@Override
	public int getArity() {
		return usedVars.length;
	}

	/**
	 * Example: for op(f(y), g(x, y)) usedVars is [x, y], so params[0] is bound to x and params[1]
	 * to y; f then receives the value of y and g receives x and y.
	 */
	public Value eval(Value... params) {
		Value[] intermediates = new Value[args.length];

		// Values are looked up by variable name, so params must hold at least usedVars.length
		// entries.
		HashMap<String, Value> varValueMap = new HashMap<String, Value>();
		int i = 0;
		for (Variable v : usedVars) {
			varValueMap.put(v.getName(), params[i]);
			i += 1;
		}

		i = 0;
		for (Function f : args) {
			Value[] vals = new Value[f.getArity()];
			for (int j = 0; j < f.getArity(); j++) {
				Variable v = f.getArgument(j);
				vals[j] = varValueMap.get(v.getName());
			}
			intermediates[i] = f.eval(vals);
			i += 1;
		}

		return operation.eval(intermediates);
	}

	public String toString() {
		if (!operation.isInfix()) {
			String s = operation.name + "(";
			for (Function f : args) {
				s = s + f + ", ";
			}
			if (args.length > 0)
				s = s.substring(0, s.length() - 2);
			s = s + ")";
			return s;
		} else {
			String s = "(";
			// Infix printing reads only args[0] and args[1].
			s = s + args[0] + " " + operation.name + " " + args[1];
			s = s + ")";
			return s;

		}
	}

	@Override
	public Function getDerivative(Variable x) {
		// Chain rule for one argument: for op(g), op(x) is built and differentiated in x, x is
		// replaced by g, and the result is multiplied by g'.
		if (this.args.length == 1) {
			Function opFunc = this.operation.substitute(x);
			Function q = opFunc.getDerivative(x);
			Function p = q.substitute(x, this.args[0]);
			
			Function r = this.args[0].getDerivative(x);
			return MultOp.inst.initComposite(p, r);
		} else {
			throw new RuntimeException("Derivation of arbitrary compositions not supported.");
		}
	}

	public boolean isInfix() {
		return false;
	}

	/**
	 * Variables and Constants return themselves from clone, so they stay shared while nested
	 * Composites are copied.
	 */
	public void cloneAttributes(Composite from) {
		this.name = from.name;
		this.operation = from.operation;
		this.args = new Function[from.args.length];
		for (int i = 0; i < from.args.length; i++) {
			this.args[i] = (Function) from.args[i].clone();
		}
		recognizeAllVariables();
	}
	public Object clone() {
		Composite nc = new Composite();
		nc.cloneAttributes(this);
		return nc;
	}

	/**
	 * An argument equal to x is replaced outright; every other argument substitutes recursively,
	 * then the variables are recomputed.
	 */
	private void substituteModifying(Variable x, Function f) {
		Function[] newArgs = new Function[args.length];
		for (int i = 0; i < args.length; i++) {
			Function g = args[i];
			if (g.equals(x)) {
				newArgs[i] = f;
			} else {
				newArgs[i] = g.substitute(x, f);
			}
		}
		this.args = newArgs;
		recognizeAllVariables();
		this.name = "SUBST(" + this.name + ", " + x + ", " + f + ")";
	}

	/**
	 * Folds to a Constant only when every argument carries a value; such arguments have no
	 * variables, so usedVars is empty and eval reads none of vals.
	 */
	public Function simplify() {
		for (int i = 0; i < args.length; i++)
			if (!(args[i] instanceof ValueCarrier))
				return super.simplify();
		Value[] vals = new Value[args.length];
		for (int i = 0; i < args.length; i++)
			vals[i] = new Value(((ValueCarrier) args[i]).getVal());
		return new Constant(eval(vals));
	}

	@Override
	public Function substitute(Variable x, Function f) {
		Composite nc = (Composite) clone();
		nc.substituteModifying(x, f);
		return nc;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Composite) {
			Composite co = (Composite) other;
			if (this.operation.equals(co.operation) && this.args.length == co.args.length) {
				for (int i = 0; i < args.length; i++) {
					if (!this.args[i].equals(co.args[i])) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns only the leaves that pass the test; it is empty when this node's operation class is
	 * not exactly op's class.
	 */
	public LinkedList<Function> poolMembers(Operation op, Predicate<Function> property) {
		Class opClass = op.getClass();
		LinkedList<Function> withProp = new LinkedList<Function>();
		LinkedList<Function> withoutProp = new LinkedList<Function>();
		if (this.operation.getClass() == opClass)
			poolMembers(opClass, property, withProp, withoutProp);
		return withProp;
	}

	/**
	 * Recurses into children whose operation has exactly opClass, so op(a, op(b, c)) yields leaves
	 * a, b and c.
	 */
	private void poolMembers(Class opClass, Predicate<Function> property,
			LinkedList<Function> havingProperty, LinkedList<Function> notHavingProperty) {

		for (Function f : args) {
			if (f instanceof Composite
					&& ((Composite) f).getOperation().getClass().equals(opClass)) {
				((Composite) f).poolMembers(opClass, property, havingProperty, notHavingProperty);
			} else {
				if (property.test(f)) {
					havingProperty.add(f);
				} else {
					notHavingProperty.add(f);
				}
			}
		}
	}

	/**
	 * Returns the leaves failing the test combined by op in slot 0, and the transformed passing
	 * leaves combined in slot 1; either slot is null when its list is empty.
	 */
	public Function[] transformSubs(Operation op, Predicate<Function> property,
			UnaryOperator<Function> tranformer) {
		Class opClass = op.getClass();
		Function[] pair = new Function[2];
		LinkedList<Function> withProp = new LinkedList<Function>();
		LinkedList<Function> withoutProp = new LinkedList<Function>();
		if (this.operation.getClass() == opClass)
			poolMembers(opClass, property, withProp, withoutProp);
		pair[0] = bindFunctionsUsingOperation(op, withoutProp);
		LinkedList<Function> withPropTransformed = new LinkedList<Function>();
		for (Function f : withProp) {
			withPropTransformed.add(tranformer.apply(f));
		}
		pair[1] = bindFunctionsUsingOperation(op, withPropTransformed);
		return pair;
	}
	
	/**
	 * Consumes li: it pops two, combines clones of them and appends the result, e.g. [a, b, c]
	 * becomes [c, op(a, b)] and then op(c, op(a, b)).
	 */
	public static Function bindFunctionsUsingOperation(Operation op, LinkedList<Function> li) {
		if (li.size() == 0) {
			return null;
		} else {
			while (li.size() > 1) {
				Function f1 = (Function) li.pop().clone();
				Function f2 = (Function) li.pop().clone();
				Composite comp = op.initComposite(f1, f2);
				li.addLast(comp);
			}
			return li.getFirst();
		}
	}

	/**
	 * The matching leaves are dropped, replacement joins the rest, and the list is folded with
	 * ctor, arity items per step, until one function remains.
	 */
	protected Function replaceMembers(Class opClass, Constructor ctor,
			Predicate<Function> property, Function replacement) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		LinkedList<Function> functionsToReplace = new LinkedList<Function>();
		LinkedList<Function> functionsToStay = new LinkedList<Function>();
		sortMembersOut(opClass, property, functionsToReplace, functionsToStay);
		functionsToStay.add(replacement);
		int arity = ctor.getParameterCount();
		while (functionsToStay.size() != 1) {
			Object[] a = new Object[arity];
			for (int i = 0; i < arity; i++)
				a[i] = functionsToStay.pop();
			Function f = (Function) ctor.newInstance(a);
			functionsToStay.add(f);
		}
		return functionsToStay.get(0);

	}

	/**
	 * Uses isInstance, so subclasses of opClass are flattened too; a node with another operation
	 * is tested whole and sorted as a single member.
	 */
	protected void sortMembersOut(Class opClass, Predicate<Function> property,
			LinkedList<Function> functionsToReplace, LinkedList<Function> functionsToStay) {
		if (opClass.isInstance(this.operation))
			for (Function f : args) {
				if (f instanceof Composite) {
					((Composite) f).sortMembersOut(opClass, property, functionsToReplace,
							functionsToStay);
				} else {
					if (property.test(f))
						functionsToReplace.add(f);
					else
						functionsToStay.add(f);
				}
			}
		else {
			if (property.test(this))
				functionsToReplace.add(this);
			else
				functionsToStay.add(this);
		}
	}

	public Composite initComposite(Function... args) {
		throw new RuntimeException("Can only create composite for defined operator.");
	}
}
