/*
 * Gives access to a declared variable's name and datatype, lets a value be supplied for it, and
 * runs it against an interpretation.
 */
package sjava.code.instructions;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Informationen über eine deklarierte Variable.
 *
 */
public interface VariableInfo
{
  String getIdentifier();

  Datatype getDatatype();

  void setValue(Value v);

  int run(Interpretation ip) throws OutOfScopeException, InterpretationException;
}
