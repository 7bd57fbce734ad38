package sjava.code.methods.builtin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sjava.code.instructions.VariableInfo;
import sjava.code.methods.FunctionDeclaration;
import sjava.code.methods.FunctionDeclarationChunk;
import sjava.datatypes.types.Datatype;

/**
 * Implementierung für eingebaute Funktionen (wo der Benutzer keinen
 * Programmcode in Java or S-Java eingeben muss).
 *
 */
public class BuiltinFunctionDeclaration implements FunctionDeclaration {

	private List<VariableInfo> args;
	private Datatype type;
	private String id;
	private BuildinMethod executable;
	
	/**
	 * Erzeugt eine eingebaute Methode.
	 * @param name Name der Methode.
	 * @param t Rückgabetyp.
	 * @param args Deklarierte Argumente, mit ihrem Namen und Typ.
	 * @param exe Java-Implementierung der Methode.
	 */
	public BuiltinFunctionDeclaration(String name, Datatype t, List<VariableInfo> args, BuildinMethod exe) {
		type = t;
		this.args = args;
		id = name;
		executable = exe;
	}
	
	@Override
	public Datatype getReturnType() {
		return type;
	}

	@Override
	public int getArity() {
		// A null argument list counts as zero arguments here, but getSignature, getArgTypes and
		// isApplicableTo iterate args directly and would throw on null.
		if (args==null) return 0;
		return args.size();
	}

	@Override
	public List<VariableInfo> getArgDeclarations() {
		return args;
	}

	public BuildinMethod getExecutable() {
		return executable;
	}
	
	@Override
	public String getSignature() {
		
		LinkedList<Datatype> ld = new LinkedList<Datatype>();
		
		// The signature is built from the declared parameter types only, not their names; for
		// example, two declarations with the same name and the same types give the same signature.
		for (VariableInfo vi:this.args) {
			ld.add(vi.getDatatype());
		}
		
		return FunctionDeclarationChunk.getSignature(id, ld);
		
	}

	

	@Override
	public List<Datatype> getArgTypes() {
		LinkedList<Datatype> li = new LinkedList<Datatype>();
		for (VariableInfo vd : args) {
			li.add(vd.getDatatype());
		}
		return li;
	}



	/**
	 * Unlike AbstractBuildinMethod.isApplicableTo, this accepts any argument type that the
	 * parameter type can autocast from; a length mismatch is rejected before the element types are
	 * compared.
	 */
	@Override
	public boolean isApplicableTo(List<Datatype> theirArgs) {
		if (theirArgs.size()==args.size()) {
			Iterator<VariableInfo> myArgs = args.iterator();
			Iterator<Datatype> theirArgsIter = theirArgs.iterator();
			while (myArgs.hasNext()) {
				Datatype myType = myArgs.next().getDatatype();
				Datatype theirType = theirArgsIter.next();
				if (!myType.autocastFromOtherToThis(theirType)) return false;
			}
			// alles ok
			return true;
		} else
			return false;
	}

	@Override
	public String getName() {
		return id;
	}
	
}
