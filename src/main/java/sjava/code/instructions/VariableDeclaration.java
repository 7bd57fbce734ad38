package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.IdentifierExpression;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Klasse, die eine Variablendeklaration repräsentiert.
 */
public class VariableDeclaration extends Declaration implements VariableInfo
{
	/**
	 * Datentyp
	 */
	private Datatype type;

	/**
	 * Variablenname
	 */
	private Identifier name;

	/**
	 * Optionaler initialisierender Ausdruck
	 */
	private Expression expr;

	/**
	 * Type-Schlüsselwort
	 */
	private TypeKeyWord typeWord;
	/**
	 * Zweigeteilte Anweisung, um die Zuweisung des initialisierenden Ausdrucks zur Variablen zu realisieren.
	 * Auch für SmallStep.
	 */
	private InternalAssignment intern;

	/**
	 * Konstruktor.
	 * @param start Schlüsselwort des primitiven Typs
	 * @param end Semikolon
	 * @param t Type
	 * @param id Name
	 * @param e optionaler initialisierender Statement
	 * @param sc Scope in dem der Statement exakt geparst wird
	 * @throws OutOfScopeException Falls eine Variable nicht gefunden wird
	 * @throws ParseTimeException Falls der Datentyp des initialisierenden Ausdrucks und der Variablen nicht kompatibel sind.
	 */
	public VariableDeclaration(TypeKeyWord start, CodeChunk end,
			Datatype t, Identifier id, Expression e, Scope sc) throws OutOfScopeException, ParseTimeException {
		super(start,end);
		// A type mismatch between initializer and variable is rejected at parse time; without an
		// initializer any type is accepted.
		if (e!=null && (!t.autocastFromOtherToThis(e.getType(sc)))){
			throw new ParseTimeException("Invalid type.",e);
		}
		// The assignment to the new variable is built once here, so execute and the stepping path
		// share it.
		intern=new InternalAssignment(new IdentifierExpression(id),new LinkedList<>(),e);
		name=id;
		type=t;
		expr=e;
		typeWord=start;
		name.setParent(this);
		if (expr!=null) {expr.setParent(this);}
		typeWord.setParent(this);        
	}

	@Override
	public String getIdentifier(){
		return name.getContent();
	}

	@Override
	public Datatype getDatatype(){
		return type;
	}

	/**
	 * Replaces the initializer and re-parents it. intern is rebuilt with the new
	 * expression.
	 */
	public void setExpression(Expression expr){
		this.expr=expr;
		intern=new InternalAssignment(new IdentifierExpression(name),new LinkedList<>(),expr);
		if (expr!=null) {this.expr.setParent(this);}
	}

	/**
	 * The value is passed to the internal assignment instead of being stored in the scope
	 * directly.
	 */
	@Override
	public void setValue(Value v){
		intern.setPrecomputedValue(v);
	}

	public static LinkedList<Datatype> getTypeList(List<VariableDeclaration> vdl)
	{
		LinkedList<Datatype> types=new LinkedList<Datatype>();
		for (VariableDeclaration vd:vdl)
		{
			types.add(vd.getDatatype());
		}
		return types;
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException
	{
		Scope s=ip.getScope();
		// A second declaration of the same name fails at runtime. The variable is registered
		// before the initializer runs, so the initializer already sees it.
		Declaration old=s.getVarDeclaration(name.getContent());
		if (old==null)
		{
			s.addDeclaredVariable(this);
			intern.execute(ip);
			return 0;
		}
		else
		{
			throw new SJavaRuntimeException("Variable already declared.",old, this);
		}
	}

	public void draw(Graphics g, int charHeight, int charWidth)
	{
		typeWord.draw(g);
		name.draw(g);
	}


	public String getCodeTypeName() {
		return "Variablendeklaration";
	}

	public class DeclarationCheckpoint extends ExpressionCheckpoint{
		public int phase=0;

		public DeclarationCheckpoint(StepAble s) {
			super(s,VariableDeclaration.this);
		}
	}

	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		DeclarationCheckpoint cp=new DeclarationCheckpoint(this);
		instructionStack.push(cp);
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		DeclarationCheckpoint cp=(DeclarationCheckpoint) instructionStack.peek();
		Interpretation ip=interpretationStack.peek();
		// Redeclaration is checked only on the first step; later steps return null to finish.
		if (cp.phase==0) {
			cp.phase++;

			Scope s=ip.getScope();
			Declaration old=s.getVarDeclaration(name.getContent());
			if (old==null) {
				s.addDeclaredVariable(this);
				return intern;
			}else {
				throw new SJavaRuntimeException("Variable already declared.",old,this);
			}
		} else {
			return null;
		}
	}


	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		instructionStack.pop();
		// A declaration yields no value to the enclosing checkpoint.
		setSubExprValue(null,instructionStack);
		// Counts 1 only when an initializer exists; a bare declaration returns 0.
		return expr==null?0:1;
	}


}
