/*
 * Supplies the triangle that Arrow uses as its head, filled or outlined as requested.
 */
package callero.simple2D.shapes;

public class AdornmentFactory {
	public static Triangle getTriangleArrowHead(boolean filled){
		Triangle triangle = new Triangle(0.5,0.25,1,0.5,0.5,0.75);
		triangle.setDrawFilled(filled);
		return triangle;
	}
}
