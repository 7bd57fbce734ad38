/*
 * Evaluates a parsed term tree to a string by recursion: constants go to the subclass's
 * evalConstant, function terms are looked up by construct name in a table filled by the register
 * methods, and a braced term holding exactly one element is unwrapped. Each argument is evaluated
 * left to right before its function is called, and an unregistered name raises an
 * EvalutionException.
 */
package de.telratro.abstracttools.parser.termparser;

import java.util.Hashtable;

public abstract class TermInterpreter
{
	public class EvalutionException extends Exception
	{
		private static final long serialVersionUID = 7544636437578839022L;

		public EvalutionException(String msg)
		{
			super(msg);
		}
	}

	/**
	 * Keyed by name, so registering the same name again replaces the earlier function.
	 */
	private Hashtable<String, InterpreterFunction> knownFunctions = new Hashtable<String, InterpreterFunction>();

	public void register(InterpreterFunction f)
	{
		this.knownFunctions.put(f.getIdentifier(), f);
	}

	public void registerAs(String name, InterpreterFunction f)
	{
		this.knownFunctions.put(name, f);
	}

	public void registerMethod(Object obj, String methodName, int arity) throws NoSuchMethodException, SecurityException
	{
		this.register(new InterpreterFunctionFromMethod(obj, methodName, arity));
	}

	public void registerMethodAs(String name, Object obj, String methodName, int arity)
			throws NoSuchMethodException, SecurityException
	{
		this.registerAs(name, new InterpreterFunctionFromMethod(obj, methodName, arity));
	}

	protected abstract String evalConstant(String c);

	public String eval(Term t) throws EvalutionException
	{
		if (t instanceof ConstantTerm)
			return this.evalConstant(t.toString());
		else if (t instanceof FunctionTerm)
		{
			FunctionTerm ft = (FunctionTerm) t;
			String name = ft.getFunctionConstruct();
			if (this.knownFunctions.containsKey(name))
			{
				ArgumentedTerm at = ft;

				// For a non-operator function whose first argument is a braced term, that term's
				// elements become the arguments, so f(a, b) passes two values rather than one.
				if (!(ft instanceof OperatorTerm))
					if (ft.getArguments().getFirst() instanceof BracedTerm) at = (BracedTerm) ft
							.getArguments()
							.getFirst();

				InterpreterFunction func = this.knownFunctions.get(name);
				// Sized from the chosen term's arguments, so each slot is filled once by the loop
				// below.
				String[] args = new String[at.getArguments().size()];
				int i = 0;
				for (Term arg : at.getArguments())
				{
					args[i] = this.eval(arg);
					i++;
				}

				return func.call(args);
			}
			else
				throw new EvalutionException("Unknown function: " + name);
		}
		else if (t instanceof BracedTerm)
		{
			BracedTerm bt = (BracedTerm) t;
			if (bt.getArguments().size() != 1)
				throw new EvalutionException("Cannot handle braced terms with multiple elements.");
			return eval(bt.arguments.getFirst());
		}
		else
			throw new EvalutionException("Unhandled term type: " + t.getClass());
	}
}
