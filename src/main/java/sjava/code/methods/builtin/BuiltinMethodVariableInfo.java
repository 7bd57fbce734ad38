package sjava.code.methods.builtin;

import sjava.code.instructions.VariableInfo;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Implementierung für die Schnittstelle VariableInfo für Argumente eingebauter Methoden. 
 *
 */
public class BuiltinMethodVariableInfo implements VariableInfo {

	private String id;
	private Datatype type;
	/**
	 * Pending argument value; it stays null until setValue is called.
	 */
	private Value value;
	
	/**
	 * Konstruktor.
	 * @param identifier Name der Variable.
	 * @param t Typ der Variable.
	 */
	public BuiltinMethodVariableInfo(String identifier, Datatype t) {
		id = identifier;
		type = t;
		value = null;
	}
	
	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public Datatype getDatatype() {
		return type;
	}

	@Override
	public void setValue(Value v) {
		value = v;
	}
	
	/**
	 * Writes the pending value into the interpretation under this parameter's name. The type must
	 * be exactly equal, with no autocast; otherwise this throws "Type mismatch.".
	 */
	@Override
	public int run(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		Value v = this.value;
		if (v==null) return 0; // nicht initialisiert, keine Änderung
		if (v.getType().equals(type)) {
			ip.setVariableValueForBuildinMethod(id, v);
		} else 
			throw new InterpretationException("Type mismatch.");
		return 0;
	}

}
