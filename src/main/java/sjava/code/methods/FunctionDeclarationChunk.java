/*
 * Holds a user function's header: return type, name identifier, argument declarations and the type
 * keyword chunk. From these it derives the arity, the argument types, the signature string and
 * whether a list of call argument types fits. Both the signature and the applicability check walk
 * the inputs list in declaration order.
 */
package sjava.code.methods;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sjava.code.CodeChunk;
import sjava.code.CodeType;
import sjava.code.atoms.Identifier;
import sjava.code.instructions.VariableDeclaration;
import sjava.datatypes.types.Datatype;

/**
 * Header of a self-defined function: return type keyword, name and argument declarations.
 */
public class FunctionDeclarationChunk extends CodeChunk implements FunctionDeclaration {
	
	private LinkedList<VariableDeclaration> inputs;
	private Identifier name;
	private Datatype returnType;
	/**
	 * The return type keyword chunk, which is also this chunk's start and is drawn together with
	 * the name and arguments.
	 */
	private CodeChunk typeKeyWord;

	public FunctionDeclarationChunk(
			CodeChunk from, CodeChunk to, Datatype returnType, 
			Identifier name, LinkedList<VariableDeclaration> inputs) {
		super(from, to);

		this.typeKeyWord = from;
		// Copies the given list so later changes to the caller's list do not alter this header.
		this.inputs = new LinkedList<VariableDeclaration>();
		this.inputs.addAll(inputs);
		this.name = name;
		this.returnType = returnType; 
	}
	
	@Override
	public Datatype getReturnType() {
		return returnType;
	}

	@Override
	public int getArity(){ return inputs.size(); }

	@Override
	public LinkedList<VariableDeclaration> getArgDeclarations() {
		// Returns the held list itself, not a copy, so changes made through it also change arity,
		// argument types and signature.
		return inputs;
	}

	@Override
	public String getName() {
		return name.getContent();
	}
	
	public Identifier getIdentifier() { return name; }
	
	@Override
	public String getSignature(){
		LinkedList<Datatype> dl = new LinkedList<Datatype>();
		for(VariableDeclaration vd : inputs){ dl.add(vd.getDatatype()); }
		return getSignature(name.getContent(), dl);
	}
	
	public static String getSignature(String name, List<Datatype> types) {
		// For name foo and two types printing as int, the loop builds "foo(int, int, " and the
		// trailing ", " is cut, giving "foo(int, int)"; with no types nothing is cut and the
		// result is "foo()".
		String s = name + "(";
		for(Datatype vd : types){ 
			s += vd + ", ";
		}
		if(types.size() > 0) s = s.substring(0, s.length() - 2);
		s += ")";
		return s;
	}

	public void draw(Graphics g, int charHeight, int charWidth) {
		name.draw(g);
		typeKeyWord.draw(g);
		for(final VariableDeclaration vd : inputs) vd.draw(g, charHeight, charWidth);
	}
	
	@Override
	public String getCodeTypeName() {
		return "Methodendeklaration";
	}

	@Override
	public CodeType getType() {
		return FunctionType.instance;
	}

	@Override
	public List<Datatype> getArgTypes() {
		LinkedList<Datatype> li = new LinkedList<Datatype>();
		for(final VariableDeclaration vd : inputs) li.add(vd.getDatatype());
		return li;
	}

	@Override
	public boolean isApplicableTo(List<Datatype> args) {
		// Counts must be equal, then each declared type must accept the caller's type at the same
		// position by autocast; two empty lists match.
		if(args.size() == inputs.size()){
			Iterator<VariableDeclaration> myArgs = inputs.iterator();
			Iterator<Datatype> theirArgs = args.iterator();
			while (myArgs.hasNext()) {
				Datatype myType = myArgs.next().getDatatype();
				Datatype theirType = theirArgs.next();
				if(!myType.autocastFromOtherToThis(theirType)) return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
}
