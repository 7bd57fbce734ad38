package sjava.code.instructions;

import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.SetPixKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Klasse, die eine setPix-Anweisung repräsentiert.
 *
 */
public class SetPixInstruction extends Instruction {
	/**
	 * x-Koordinate
	 */
	private Expression koord1;
	/**
	 * y-Koordinate
	 */
	private Expression koord2;
	/**
	 * Rotanteil der Farbe
	 */
	private Expression red;
	/**
	 * Grünanteil der Farbe
	 */
	private Expression green;
	/**
	 * Blauanteil der Farbe
	 */
	private Expression blue;
	/**
	 * SetPix Schlüsselwort
	 */
	private SetPixKeyWord setpixWord;

	/**
	 * Konstruktor für setPix-Anweisungen, die kein Farbargument haben.
	 * @param start setPix-Schlüsselwort
	 * @param end Semikolon
	 * @param x x-Koordinate
	 * @param y y-Koordinate
	 */
	public SetPixInstruction(SetPixKeyWord start, CodeChunk end, Expression x, Expression y) {
		super(start, end);
		setpixWord = start;
		koord1 = x;
		koord2 = y;
		red = null;
		green = null;
		blue = null;
		setParent();
	}
	
	/**
	 * Konstruktor für setPix-Anweisungen mit Farbargument.
	 * @param start setPix-Schlüsselwort
	 * @param end Semikolon
	 * @param x x-Koordinate
	 * @param y y-Koordinate
	 * @param r Rotanteil
	 * @param g Grünanteil
	 * @param b Blauanteil
	 */
	public SetPixInstruction(SetPixKeyWord start, CodeChunk end, Expression x, Expression y,
			Expression r, Expression g, Expression b) {
		super(start, end);
		setpixWord = start;
		koord1 = x;
		koord2 = y;
		red = r;
		green = g;
		blue = b;
		setParent();
	}
	
	/**
	 * Registers this instruction as parent of every child node; the colour expressions are null
	 * for the two-argument form and are skipped.
	 */
	private void setParent() {
		setpixWord.setParent(this);
		koord1.setParent(this);
		koord2.setParent(this);
		if (red!=null) {red.setParent(this);}
		if (green!=null) {green.setParent(this);}
		if (blue!=null) {blue.setParent(this);}
	}
	
	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException {
		// Both coordinates are evaluated before the colour, left to right, so side effects in the
		// arguments happen in source order.
		Value vx=koord1.evaluate(ip);
		Value vy=koord2.evaluate(ip);
		// A null red means the two-argument form was parsed, so the colour defaults to 0,0,0 and
		// green and blue are never evaluated.
		if (red==null) {
			this.setPix((Integer)vx.getValue(), (Integer)vy.getValue(), 0, 0, 0);
		} else {
			Value vr=red.evaluate(ip);
			Value vg=green.evaluate(ip);
			Value vb=blue.evaluate(ip);
			this.setPix((Integer)vx.getValue(), (Integer)vy.getValue(),
					(Integer)vr.getValue(), (Integer)vg.getValue(), (Integer)vb.getValue());
		}
		return 0;
	}
	
	/**
	 * setPix-Operation; in dieser Version nicht enthalten und wirft immer eine RuntimeException.
	 * @param x x-Koordinate
	 * @param y y-Koordinate
	 * @param r Rotanteil
	 * @param g Grünanteil
	 * @param b Blauanteil
	 * @throws InterpretationException
	 */
	private void setPix(int x, int y, int r, int g, int b) throws InterpretationException {
		throw new RuntimeException("setPix is not included");
	}
	
	public String getCodeTypeName() {
		return "setPix-Anweisung";
	}

	
	/**
	 * Stepping state for one setPix run; values is indexed x, y, r, g, b in that order.
	 */
	public class SetPixLoopInstructionCheckpoint extends ExpressionCheckpoint{
		/**
		 * phase=0: Noch nicht gestartet. phase=1: x-Koordinate wird ausgewertet. phase=2: y-Koordinate wird ausgewertet. phase=3: r wird ausgewertet. phase=4: g wird ausgewertet. phase=5: b wird ausgewertet.
		 */
		public int phase=0;
		/**
		 * Hält alle bereits berechneten Werte.
		 */
		Value[] values=new Value[5];
		
		public SetPixLoopInstructionCheckpoint(StepAble s) {
			super(s, SetPixInstruction.this);
		}
	}

	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException, OutOfScopeException {
		SetPixLoopInstructionCheckpoint cp=new SetPixLoopInstructionCheckpoint(this);
		instructionStack.push(cp);
	}
	
	/**
	 * Each call stores the value of the subexpression returned by the previous call, then hands
	 * out the next one. For the two-argument form red is null at phase 2, so values[2..4] stay
	 * null.
	 */
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		SetPixLoopInstructionCheckpoint cp=(SetPixLoopInstructionCheckpoint) instructionStack.peek();
		if (cp.phase==0) {
			cp.phase++;
			return koord1;
		} else if (cp.phase==1) {
			// subexprValue holds the result of the expression returned in the previous phase; here
			// that is the x-coordinate.
			cp.values[0]=cp.subexprValue;
			cp.phase++;
			return koord2;
		} else if (cp.phase==2) {
			cp.values[1]=cp.subexprValue;
			cp.phase++;
			return red;
		} else if (cp.phase==3) {
			cp.values[2]=cp.subexprValue;
			cp.phase++;
			return green;
		} else if (cp.phase==4) {
			cp.values[3]=cp.subexprValue;
			cp.phase++;
			return blue;
		} else {
			// Reached at phase 5 and again on any later call; phase is not advanced, so each
			// further call returns null.
			cp.values[4]=cp.subexprValue;
			return null;
		}
	}
	
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws InterpretationException {
		SetPixLoopInstructionCheckpoint cp=(SetPixLoopInstructionCheckpoint)instructionStack.pop();
		// values[2] stays null only when no red expression exists, which selects the colour-less
		// form exactly as execute does.
		if (cp.values[2]==null) {
			this.setPix((Integer)cp.values[0].getValue(), (Integer)cp.values[1].getValue(), 0, 0, 0);
		} else {
			this.setPix((Integer)cp.values[0].getValue(), (Integer)cp.values[1].getValue(),
					(Integer)cp.values[2].getValue(), (Integer)cp.values[3].getValue(), (Integer)cp.values[4].getValue());
		}
		
		// Direct execution returns 0, while the stepwise path returns 1 to its caller.
		return 1;
	}

}
