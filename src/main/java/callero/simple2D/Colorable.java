/*
 * Reads and replaces the color a shape draws with by default.
 */
package callero.simple2D;

import java.awt.Color;

public interface Colorable {
    public Color getColor();
    public void setColor(Color c);
}
