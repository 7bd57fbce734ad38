/*
 * Holds an ordered, mutable list of child terms for terms that take arguments. Subclasses read the
 * protected list directly when printing and converting to XML, and FunctionTerm uses
 * hasSingleBracedArgument to decide whether to print its own parentheses.
 */
package de.telratro.abstracttools.parser.termparser;

import java.util.LinkedList;

public abstract class ArgumentedTerm extends Term
{
	protected LinkedList<Term> arguments = new LinkedList<Term>();

	public void addLastArgument(Term arg)
	{
		this.arguments.add(arg);
	}
	
	public void addFirstArgument(Term arg)
	{
		this.arguments.addFirst(arg);
	}
	
	public boolean hasSingleBracedArgument()
	{
		if (this.arguments.size() == 1 && this.arguments.getFirst() instanceof BracedTerm)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns the live list, so changes made through it change this term.
	 */
	public LinkedList<Term> getArguments()
	{
		return this.arguments;
	}

	public void setArguments(LinkedList<Term> arguments)
	{
		this.arguments = arguments;
	}

	/**
	 * Inserts newArg at oldArg's index, which shifts oldArg one place right, then removes oldArg,
	 * so newArg takes its position. If oldArg is absent, indexOf gives -1 and add throws
	 * IndexOutOfBoundsException.
	 */
	public void replaceArgument(Term oldArg, Term newArg)
	{
		int i = this.arguments.indexOf(oldArg);
		this.arguments.add(i, newArg);
		this.arguments.remove(oldArg);
	}
	
	public int getNumberOfArguments()
	{
		return this.arguments.size();
	}
	
	/**
	 * Returns null instead of throwing when nr is negative or not below the size, for example nr 2
	 * on a two-argument term.
	 */
	public Term getArgument(int nr)
	{
		if (this.arguments.size() > nr && nr >= 0)
		{
			return this.arguments.get(nr);
		}
		else
		{
			return null;
		}
	}

}
