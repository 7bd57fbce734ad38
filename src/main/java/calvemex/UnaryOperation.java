/*
 * Contract for a one-argument calculation on untyped input returning an untyped result.
 */
package calvemex;

public interface UnaryOperation {
  public Object calc(Object a);
}
