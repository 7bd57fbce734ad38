/*
 * Single-method contract that turns one object into another, untyped, result.
 */
package calvemex;

public interface Mutator {
  Object mutate(Object o);
}
