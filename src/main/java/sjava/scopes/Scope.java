/*
 * Records the declared types of variables and the function declarations visible at one nesting
 * level, linking each Scope to an enclosing parent up to a basis scope whose parent is null.
 * Variable lookups check the local tables first and then climb the parents, so an inner
 * declaration hides an outer one of the same name. Function lookups instead gather applicable
 * declarations from every level and require exactly one match.
 */
package sjava.scopes;

import de.telratro.abstracttools.HashCollection;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sjava.code.atoms.Identifier;
import sjava.code.instructions.Declaration;
import sjava.code.instructions.VariableDeclaration;
import sjava.code.methods.FunctionDeclaration;
import sjava.code.methods.FunctionDeclarationChunk;
import sjava.datatypes.types.Datatype;

public class Scope {
	
	private Scope parent;	

	private Hashtable<String, Datatype> knownVariables;
	/**
	 * Keyed by the same names as knownVariables; addDeclaredVariable fills both tables, so they
	 * stay in step.
	 */
	private Hashtable<String, Declaration> declarationPosition; // we also want to keep the information where the variable has been declared
	
	/**
	 * Keyed by full signature, while parameterTypes groups the same declarations by bare name for
	 * overload matching.
	 */
	private Hashtable<String, FunctionDeclaration> knownFunctionDeclarations;
	private HashCollection<String, FunctionDeclaration> parameterTypes;
	
	
	
	public Scope(Scope parent) {
		knownVariables = new Hashtable<String, Datatype>();
		declarationPosition = new Hashtable<String, Declaration>();
		knownFunctionDeclarations = new Hashtable<String, FunctionDeclaration>();
		parameterTypes = new HashCollection<String, FunctionDeclaration>();
		this.parent = parent;
	}
	
	/**
	 * Hashtable.clone copies the table but not its entries, so the Datatype and declaration
	 * objects stay shared with other; the parent link is left unchanged.
	 */
	public void copyDirectData(Scope other) {
		this.knownVariables = (Hashtable<String, Datatype>) other.knownVariables.clone();
		this.declarationPosition = (Hashtable<String, Declaration>) other.declarationPosition.clone();
		this.knownFunctionDeclarations = (Hashtable<String, FunctionDeclaration>) other.knownFunctionDeclarations.clone();
		this.parameterTypes = (HashCollection<String, FunctionDeclaration>) other.parameterTypes.clone();
	}
	
	/**
	 * Returns null when no level declares the name; getTypeOfVariable is the variant that throws
	 * instead.
	 */
	public Datatype getTypeForVar(String id) {
		Datatype t = knownVariables.get(id);
		if(t == null && parent != null) {
			return parent.getTypeForVar(id);
		} else {
			return t;
		}
	}
	
	public Datatype getTypeForVar(Identifier id) {
		return getTypeForVar(id.getContent());
	}
	
	public Declaration getVarDeclaration(String id) {
		Declaration d = declarationPosition.get(id);
		if(d == null && parent != null) {
			return parent.getVarDeclaration(id);
		} else {
			return d;
		}
	}
	
	public Declaration getVarDeclaration(Identifier id) {
		return getVarDeclaration(id.getContent());
	}
	
	/**
	 * Returns the live local table, so changes made through it alter this scope directly.
	 */
	public Hashtable<String, Datatype> getLocalVars() {
		return knownVariables;
	}
	
	/**
	 * Does not stop at the first level with a match: an f(int) declared in both the basis scope
	 * and a child appears twice when searched from the child.
	 */
	public LinkedList<FunctionDeclaration> getFunctionDeclarations(String funcName, List<Datatype> types) {
		LinkedList<FunctionDeclaration> li = new LinkedList<FunctionDeclaration>();
		for(FunctionDeclaration f : parameterTypes.get(funcName)) {
			if( f.isApplicableTo(types)) { li.add(f); }
		}
		if(parent != null) { li.addAll(parent.getFunctionDeclarations(funcName, types)); }
		return li;
	}
	
	public Scope getParentScope() {
		return parent;
	}
	
	public boolean isBasicScope() {
		if(parent == null) { return true; }
		return false;
	}
	
	/**
	 * Exactly one match is accepted; with the doubled f(int) above, the list has size 2 and this
	 * throws the ambiguity error.
	 */
	public FunctionDeclaration getFunctionDeclaration(String funcName, List<Datatype> types) throws OutOfScopeException {
		LinkedList<FunctionDeclaration> li = getFunctionDeclarations(funcName, types);
		if(li.size() > 1) {
			throw new OutOfScopeException("Ambigous parameters " + types + " for method with name " + funcName + ".");
		} else if (li.size() == 1) {
			return li.getFirst();
		}
		throw new OutOfScopeException("No method: for '" + funcName + " "+ FunctionDeclarationChunk.getSignature(funcName, types));
	}
	
	public FunctionDeclaration getFunctionDeclarationFromDeclarationList(String funcName, List<VariableDeclaration> vdl) throws OutOfScopeException {
		return getFunctionDeclaration(funcName, VariableDeclaration.getTypeList(vdl));
	}
	
	public boolean isKnownVariable(String id) {
		if(knownVariables.containsKey(id)) {
			return true;
		} else {
			if(parent != null) {
				return parent.isKnownVariable(id);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Ignores parents; Interpretation.setVariableValue uses this to decide whether to store a
	 * value locally or pass it upward.
	 */
	public boolean isVariableKnownInThisScope(String id) {
		return knownVariables.containsKey(id);
	}
	
	public boolean isFunctionKnownFor(Identifier id, List<Datatype> types) {
		if(getFunctionDeclarations(id.getContent(), types).size() > 0) {
			return true;
		}		
		return false;
	}
		
	public Datatype getTypeOfVariable(Identifier id) throws OutOfScopeException {
		if(knownVariables.containsKey(id.getContent())) {
			return knownVariables.get(id.getContent());
		} else {
			if(parent == null) {
				throw new OutOfScopeException("Unknown variable identifier: '"+id+"'.",id);
			} else {
				return parent.getTypeOfVariable(id);
			}
		}
	}
	
	/**
	 * Redeclaring a name in the same scope overwrites both its type and its declaration.
	 */
	public void addDeclaredVariable(VariableDeclaration vd) {
		declarationPosition.put(vd.getIdentifier(), vd);
		knownVariables.put(vd.getIdentifier(), vd.getDatatype());
	}
	
	public void addDeclaredFunction(FunctionDeclaration f) {
		knownFunctionDeclarations.put(f.getSignature(), f);
		parameterTypes.put(f.getName(), f);
	}
	
	/**
	 * Lists only this level's functions, in the Hashtable's unspecified order.
	 */
	public List<FunctionDeclaration> getDeclaredFunctions() {
		LinkedList<FunctionDeclaration> dl = new LinkedList<FunctionDeclaration>();
		for(Map.Entry<String, FunctionDeclaration> e : knownFunctionDeclarations.entrySet()) {
			dl.add(e.getValue());
		}
		return dl;
	}
	
	public Scope getBasisScope() {
		if (parent == null) { return this; }
		return parent.getBasisScope();
	}
	
	public String toString() {
		String s = "";
		// Method signatures are printed only for the basis scope.
		if(parent == null) {
			if(knownFunctionDeclarations.size() > 0) {
				s = s + "Known Methods:\n";
			}
			for(String sig : knownFunctionDeclarations.keySet()) {
				s = s + sig + "\n";
			}
		}
		for(String name : knownVariables.keySet()) {
			s = s + name + " --> " + knownVariables.get(name).getName();
			s = s + "\n";
		}
		if(s.length() > 0) { s = s.substring(0,s.length()-1); }
		if(parent != null) {
			s = s + "\nType declarations from parent scope:\n";
			s = s + parent.toString();
		}
		// Reached only when this scope has no variables and no parent (and, for the basis, no
		// methods), because the parent header always makes s non-empty.
		if(s.length() == 0) { s = "empty scope"; }
		return s;
	}
}
