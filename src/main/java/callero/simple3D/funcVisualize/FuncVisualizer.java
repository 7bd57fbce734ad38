/*
 * Declares a public class that has no fields, constructors or methods.
 */
package callero.simple3D.funcVisualize;

public class FuncVisualizer {
}
