/*
 * Reads and replaces the father box that defines a shape's position space.
 */
package callero.simple2D;

public interface Boxable {
    public Box getFatherBox();
    public void setFatherBox(Box b);
}
