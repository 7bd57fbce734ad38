package sjava.scopes;

import de.telratro.abstracttools.HashCollection;

import calvemex.ListUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sjava.code.atoms.Identifier;
import sjava.code.instructions.FunctionCall;
import sjava.code.methods.Executable;
import sjava.code.methods.FunctionDeclarationChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.ArrayValue;
import sjava.datatypes.values.Value;

/**
 * Runtime values and functions for one scope, chained to a parent for lookups that miss locally.
 */
public class Interpretation {
	
	/**   Interpretations are used to represent variables and functions during runtime.
	 * There is an Interpretation class, which uses an existing scope to ensure that
	 * the syntax of method calls conforms with the existing scope. Additionally,
	 * within such an instance of an interpretation, a value can be assigned to a variable
	 * and a text output can be generated in a way that corresponds to the
	 * variable status of the entire interpretation.
	 * Am interpretation linked to a scope has to be unchangable.						*/
	
	private Interpretation parent;
	private Scope scope;
	private Hashtable<String, Value> varValues;
	
	private Hashtable<String, Executable> functionDefinitions;
	private HashCollection<String, Executable> parameterTypes;
	
	
	public Interpretation(Interpretation parent, Scope scope) {
		this.scope = scope;
		this.parent = parent;
		varValues = new Hashtable<String,Value>();
		functionDefinitions = new Hashtable<String, Executable>();
		parameterTypes = new HashCollection<String,Executable>();
	}
	
	/**
	 * Copies this level only, not the parent chain. Each array is cloned at most once per
	 * globalData map, keyed by identity hash, so two variables holding the same array still share
	 * one clone. Other values are shared, not copied.
	 */
	public void copyDirectData(Interpretation other, HashMap<Integer, Value> globalData) {
		// the cloning of arrays becomes a bit delicate as you can use Sjava in a way to create recursive references
		// as example, you can use an array that contains itself. Without any special treatment, simple cloning of
		// the data structure will result into an endless recursion.
		// To handle this, we use 'globalData' as a map from the global hash code of arrays to their currently generated clones!
		// We will need further improvement -> it is really hard to clean up this data once there are no more references left!
		this.varValues = (Hashtable<String, Value>) other.varValues.clone();
		for(Map.Entry<String, Value> e: other.varValues.entrySet()) {
			if(e.getValue() instanceof ArrayValue) {
				int globalHash = System.identityHashCode(e.getValue());
				Value existingCopy = globalData.get(globalHash);
				if(existingCopy == null) {
					existingCopy = (Value)((ArrayValue)e.getValue()).clone();
					globalData.put(globalHash, existingCopy);
				}
				varValues.put(e.getKey(), existingCopy);
			} else {
				varValues.put(e.getKey(), e.getValue());
			}
		}
		this.functionDefinitions = (Hashtable<String, Executable>) other.functionDefinitions.clone();
		this.parameterTypes = (HashCollection<String, Executable>) other.parameterTypes.clone();
	}
	
	/**
	 * Writes to the nearest level whose scope declares the variable. The value's type must equal
	 * the declared type exactly.
	 */
	public void setVariableValue(Identifier id, Value v) throws OutOfScopeException,InterpretationException {
		String var = id.getContent();
		if(scope.isVariableKnownInThisScope(var)) {
			Datatype vt = v.getType();
			Datatype sdt = scope.getTypeForVar(id);
			if(!vt.equals(sdt)) {
				throw new InterpretationException("Datatype mismatch for variable '" + var
				  + "': The variable is declared with type " + sdt 
				  + " but is assigned a value of type " + vt + ".",id);
			} else {
				varValues.put(var, v);
			}
		} else {
			if(parent == null) {
				throw new OutOfScopeException("Unknown Variable: " + var,id);
			}
			parent.setVariableValue(id, v);	
		}
	}
	
	/**
	 * Writes locally with no scope or type check, so callers must pass correct names and types.
	 */
	public void setVariableValueForBuildinMethod(String var, Value v) throws OutOfScopeException,InterpretationException {
		// the set variable functions use a new scope where some variables get initialized
		// by the provided arguments. We can not test the scope, as this functions shall
		// be generic in general and should not know the scope (of the called method)		
		varValues.put(var, v);
	}
	
	
	/**
	 * Stored twice: by full signature for getFunction, and under the bare name for overload lookup
	 * in getFunctions.
	 */
	public void setFunctionDefinition(String name, String funcSig, Executable f) {
		functionDefinitions.put(funcSig, f);
		parameterTypes.put(name, f);
	}
	
	public Scope getScope() {
		return scope;
	}
	
	public Set<String> getFunctionSignatures() {
		return functionDefinitions.keySet();
	}
	
	/**
	 * A null in this level falls through to the parent; null is returned only if no level has the
	 * variable.
	 */
	public Value getValue(String var) {
		Value v = varValues.get(var);
		if(v == null && parent != null) {
			return parent.getValue(var);
		} else {
			return v;
		}
	}
	
	public Value getValue(Identifier var) {
		return getValue(var.getContent());
	}
	
	/**
	 * Collects every applicable overload from this level and all its parents. A local match does
	 * not hide a parent's, so the same function can count twice.
	 */
	public LinkedList<Executable> getFunctions(String funcName, List<Datatype> types) {
		LinkedList<Executable> li = new LinkedList<Executable>();
		for(Executable f : parameterTypes.get(funcName)) {
			if( f.isApplicableTo(types)) { li.add(f); }
		}
		if(parent != null) { li.addAll(parent.getFunctions(funcName, types)); }
		return li;
	}
	
	public Interpretation getParent() {
		return parent;
	}
	
	private Executable getExeFor(String funcName, List<Datatype> types) throws OutOfScopeException {
		LinkedList<Executable> li = getFunctions(funcName, types);
		// More than one match, including one found at several levels, is reported as ambiguous
		// rather than picking one.
		if(li.size() > 1) {
			throw new OutOfScopeException("Ambigous parameters " + types + " for method with name " + funcName + ".");
		} else if (li.size() == 1) {
			return li.getFirst();
		}		
		throw new OutOfScopeException("No method: for "+ FunctionDeclarationChunk.getSignature(funcName, types));
	}
	
	/**
	 * Re-throws the error with the call attached, so it carries the call's source position.
	 */
	public Executable getExeFor(FunctionCall call) throws OutOfScopeException {
		String funcName = call.getName().getContent();
		List<Datatype> types = call.getArgTypes(scope);
		try {
			return getExeFor(funcName, types);
		} catch (OutOfScopeException exc) {
			throw new OutOfScopeException (exc.getMessage(), call);
		}
		
	}
	
	public Executable getMain() throws OutOfScopeException {
		return getExeFor("main", new LinkedList<Datatype>());
	}
		
	public Executable getFunction(String sig) {
		Executable f = functionDefinitions.get(sig);
		if(f == null && parent != null) { f = parent.getFunction(sig); }
		return f;
	}
	
		
	public Interpretation getBasisInterpretation() {
		if(parent == null) { return this; }
		return parent.getBasisInterpretation();
	}
	
	public boolean isBasicInterpretation() {
		if(parent == null) { return true; }
		return false;
	}
	
	public static Interpretation getEmptyInterpretation() {
		Scope sc = new Scope(null);
		return new Interpretation(null, sc);
	}
	
	/**
	 * Draws a box of '-' and '|' around the text, padded to the longest line. The width counts
	 * every line, including a final line without '\n'.
	 */
	private String buildFrame(String s) {
		if(s.length() == 0) { return ""; }
		int longest = 0;
		int count = 0;
		for(int i = 0; i < s.length(); ++i) {
			if(s.charAt(i) == '\n') {
				if(count > longest) { longest = count; }
				count = 0;
			} else {
				count++;
			}
		}
		// A final line without a trailing newline also counts towards the width, and a '\n' is
		// appended so the loop closes the row. For "ab" this gives "----", then "|ab|", then "----".
		if(s.charAt(s.length()-1) != '\n') {
			if(count > longest) { longest = count; }
			s += "\n";
		}
		StringBuilder sb = new StringBuilder();
		String frameLine = buildLine('-', longest+2);
		sb.append("\n");
		sb.append(frameLine);
		sb.append("\n|");
		count = 0;
		for(int i = 0; i < s.length(); ++i) {
			if(s.charAt(i) == '\n') {
				while(count < longest) {
					sb.append(" ");
					++count;
				}
				sb.append("|\n|");
				count = 0;
			} else {
				sb.append(s.charAt(i));
				count++;
			}
		}
		// Drops the '|' opened after the last newline, so the bottom frame line starts at the
		// line's start.
		sb.deleteCharAt(sb.length()-1);
		sb.append(frameLine);
		sb.append("\n");
		return sb.toString();
	}
	
	private String buildLine(char c, int size) {
		StringBuilder sb = new StringBuilder();
		String s = "" + c;
		for(int i = 0; i < size; ++i) {
			sb.append(s);
		}
		return sb.toString();
	}
	
	public String toString() {
		String s = "";
		for(String name : varValues.keySet()) {
			// The identity hash shows which variables share the same object, for example the same
			// array.
			s = s + name + " --> " + varValues.get(name) + "  <"+System.identityHashCode(varValues.get(name))+">";
			s = s + "\n";
		}
		// Cuts off the trailing newline.
		if(s.length() > 0) { s = s.substring(0,s.length()-1); }
		if(parent != null) {
			s = s + "\nValues from parent interpretation:\n";
			s = s + parent.toString();
		}
		if(s.length() == 0) { s = "empty interpretation"; }
		return buildFrame(s);
	}
	
	public LinkedList<String> getKnownVariables() {
		LinkedList<String> li = new LinkedList<String>();
		for(String s : varValues.keySet()) {
			li.add(s);
		}
		// Sorts the names in descending order.
		ListUtils.sortDescending(li, new ListUtils.ToComparableFunction() {
			public Comparable getComparableForObject(Object o) { return (String)o; }
		});
		return li;
	}
	
}
