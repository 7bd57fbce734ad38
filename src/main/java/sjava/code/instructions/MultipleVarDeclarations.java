/*
 * Splits one declaration with several identifiers, such as int a = 1, b;, into one
 * VariableDeclaration per identifier. The constructor pairs identifiers with initializer
 * expressions and array dimensions by position, makes this the parent of each, and registers each
 * in the scope while the program is being built. Running executes the declarations in order.
 * Stepping hands them out one per doStep call, counted by declCount in a MultVarDeclCheckpoint.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.Datatype;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class MultipleVarDeclarations extends Instruction {
	
	private LinkedList<VariableDeclaration> declarations;
	
	public MultipleVarDeclarations(TypeKeyWord start, CodeChunk end, 
			List<Identifier> ids, List<Expression> expr, List<Integer> dims, Datatype t, Scope sc) throws OutOfScopeException, ParseTimeException {
		super(start,end);
		declarations = new LinkedList<VariableDeclaration>();
		// expr and dims must each hold at least one element, because next() is called before the
		// loop; for int a = 1, b; with expr [1], a gets 1 and b a null initializer.
		Iterator<Expression> eIter = expr.iterator();
		Expression ex = eIter.next();
		Iterator<Integer> cIter = dims.iterator();
		int dim = cIter.next();
		VariableDeclaration vd;
		for (Identifier id: ids){
			vd = new VariableDeclaration(start,end,ArrayType.getArrayType(t,dim), id,ex, sc);
			vd.setParentInstructionContainer(this);
			vd.setParent(this);
			sc.addDeclaredVariable(vd);
			declarations.add(vd);
			if (eIter.hasNext())
				ex = eIter.next();
			else
				ex = null;
			if (cIter.hasNext())
				dim = cIter.next();
			else
				dim = -17;
		}
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		// Uses run rather than execute, so the code listener sees each declaration start and
		// finish.
		for (VariableDeclaration vd : declarations)
			vd.run(ip);
		return 0;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers affect later execution.
	 */
	public LinkedList<VariableDeclaration> getDeclarations(){
		return declarations;
	}
	
	public void draw(Graphics g, int charHeight, int charWidth) {
		for (VariableDeclaration vd : declarations)
			vd.draw(g,charHeight,charWidth);
	}
	
	@Override
	public String getCodeTypeName(){
		return "Variablendeklaration";
	}
	
	public class MultVarDeclCheckpoint extends ExpressionCheckpoint{
		public int declCount = 0;
		public MultVarDeclCheckpoint(StepAble s){
			super(s, MultipleVarDeclarations.this);
		}
		
	}


	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		MultVarDeclCheckpoint cp = new MultVarDeclCheckpoint(this);
		instructionStack.push(cp);
		
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		MultVarDeclCheckpoint cp = (MultVarDeclCheckpoint)instructionStack.peek();
		// Hands out each declaration once, in order; null after the last one ends this step.
		if (cp.declCount < declarations.size()){
			VariableDeclaration vd = declarations.get(cp.declCount);
			cp.declCount++;
			return vd;
		}
		return null;
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		instructionStack.pop();
		return 0;
	}

}
