/*
 * Hand-built Function trees model a sigmoid neuron. sigmoid composes 1 / (1 + exp(-1 * x)).
 * weightedSum accumulates w0*x0 + … + w(n-1)*x(n-1). neuronFunc substitutes that sum for x in the
 * sigmoid, and errorFunc squares the difference between the neuron output and a target variable z.
 * main instead builds a function with FunctionParser and prints it along with its derivatives with
 * respect to x and y.
 */
package de.telratro.abstracttools.formalFunctions.test;

import de.telratro.abstracttools.formalFunctions.Operations.AddOp;
import de.telratro.abstracttools.formalFunctions.Operations.DivOp;
import de.telratro.abstracttools.formalFunctions.Operations.ExpOp;
import de.telratro.abstracttools.formalFunctions.Operations.IntPow;
import de.telratro.abstracttools.formalFunctions.Operations.MultOp;
import de.telratro.abstracttools.formalFunctions.Operations.SubOp;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Variable;
import de.telratro.abstracttools.formalFunctions.parser.FunctionParser;
import de.telratro.abstracttools.parser.ParseTimeException;

public class Test
{
    public static Function sigmoid(Variable x)
    {
        Function p = MultOp.inst.substitute(new Constant(-1), x);
        Function e = ExpOp.inst.substitute(p);
        Function a = AddOp.inst.substitute(Constant.ONE, e);
        Function s = DivOp.inst.substitute(Constant.ONE, a);
        return s;
    }

    public static Function weightedSum(int n)
    {
        // Starting from ZERO means n = 0 returns ZERO.
        Function s = Constant.ZERO;
        for (int i = 0; i < n; i++)
        {
            Variable w = Variable.generate("w" + i);
            Variable x = Variable.generate("x" + i);
            // Simplifying after each step keeps the running sum compact. For n = 2 the terms are
            // w0*x0 and w1*x1 added onto the zero start.
            s = AddOp.inst.substitute(s, MultOp.inst.substitute(w, x)).simplify();
        }

        return s;
    }

    public static Function neuronFunc(int connections)
    {
        Function w = weightedSum(connections);
        Variable x = Variable.generate("x");
        Function s = sigmoid(x);
        // The placeholder variable x in the sigmoid is replaced by the whole weighted sum.
        Function nf = s.substitute(x, w);
        return nf;
    }

    public static Function errorFunc(int connections)
    {
        Function nf = neuronFunc(connections);
        Function s = SubOp.inst.substitute(nf, Variable.generate("z"));
        // Squaring uses IntPow with the constant exponent 2.
        return IntPow.inst.substitute(s, new Constant(2));
    }

    public static void main(String[] rawArgs)
    {
        try
        {
            Function f = FunctionParser.compile("sin(c1 + x * k1) + sin(c2 + x*k2 + y*k3)");
            // Derivatives are taken by variable name, so "x" and "y" must match identifiers in the
            // parsed text.
            Function g = f.getDerivative("x");
            Function h = f.getDerivative("y");
            System.out.println(f);
            System.out.println(g);
            System.out.println(h);
        }
        catch (ParseTimeException e)
        {
            e.printStackTrace(System.err);
        }
    }
}
