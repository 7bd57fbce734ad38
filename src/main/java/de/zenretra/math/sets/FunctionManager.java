/*
 * Singleton registry keyed by name, notified through addFunction by the Function constructor for
 * every new function.
 */
package de.zenretra.math.sets;

import de.telratro.abstracttools.HashCollection;

public class FunctionManager {
    
    public static FunctionManager instance = new FunctionManager();

    private HashCollection<String,Function> knownFunctions;

    private FunctionManager(){
        knownFunctions = new HashCollection<String,Function>();
    }

    public void addFunction( Function f ){
    }
}
