/*
 * Checks the double and float 4x4 matrices. Translation moves points (d = 1) but not directions (d
 * = 0), and multiply follows row by column order. The InPlace methods multiply from the right, the
 * batch apply works in place, and the perspective matrix is taken from JOML. The shared ID matrix
 * is used repeatedly and checked to remain the identity.
 */
package callero.simple3D.mathprimitives;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import callero.openglport.Transform;
import callero.simple3D.TransformationEngine;
import testutil.Mains;

public class MatrixTest {

	@Test
	public void polarCoordinateRoundTripPrintsNothing() throws Exception {
		assertEquals("", Mains.run(PolarCoordinate.class));
	}

	@Test
	public void translationMovesPointsButNotDirections() {
		Matrix4D t = TransformationEngine.translation(1.0, 2.0, 3.0);
		Vector4D p = t.apply(new Vector4D(1, 1, 1, 1));
		Vector4D d = t.apply(new Vector4D(1, 1, 1, 0));
		// (1,1,1) plus (1,2,3) gives (2,3,4). For the direction, d = 0 cancels the translation
		// column, leaving (1,1,1,0).
		assertArrayEquals(new double[] { 2, 3, 4, 1 }, new double[] { p.x, p.y, p.z, p.d });
		assertArrayEquals(new double[] { 1, 1, 1, 0 }, new double[] { d.x, d.y, d.z, d.d });
		// getPositionTransform builds its matrix from a changed copy of ID.
		Vector4Df pf = Matrix4Df.getPositionTransform(new Vector3Df(1, 2, 3)).apply(new Vector4Df(0, 0, 0, 1));
		assertArrayEquals(new float[] { 1, 2, 3, 1 }, new float[] { pf.x, pf.y, pf.z, pf.d });
		// ID is shared and stays the identity
		assertEquals(5.0, Matrix4D.ID.apply(new Vector4D(5, 0, 0, 1)).x);
	}

	@Test
	public void transformFromDoubleMatrixKeepsItsFloatMatrix() {
		Matrix4Df f = new Transform(TransformationEngine.translation(1.0, 2.0, 3.0)).getTransformationWithFloats();
		Vector4Df p = f.apply(new Vector4Df(0, 0, 0, 1));
		assertArrayEquals(new float[] { 1, 2, 3, 1 }, new float[] { p.x, p.y, p.z, p.d });
	}

	@Test
	public void productAndInPlaceOrder() {
		Matrix4Df a = new Matrix4Df(1, 2, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
		Matrix4Df b = new Matrix4Df(1, 0, 0, 0, 3, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
		float[] ab = new float[16];
		a.multiply(b).getColumnMajor(ab);
		// a*b = [[7,2],[3,1]] in the upper left, written column by column
		assertArrayEquals(new float[] { 7, 3, 0, 0, 2, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, ab);
		// scaleInPlace multiplies from the right: T*S scales first, then translates
		Matrix4Df ts = Matrix4Df.getPositionTransform(new Vector3Df(1, 0, 0));
		ts.scaleInPlace(new Vector3Df(2, 2, 2));
		// ts = T*S, so (1,0,0,1) is first scaled to (2,0,0,1), then moved to (3,0,0,1).
		assertEquals(3f, ts.apply(new Vector4Df(1, 0, 0, 1)).x);
		float[] batch = { 1, 0, 0, 1, 2, 0, 0, 0 };
		// Source and destination are the same array. Each vector is read into locals before being
		// overwritten. The second vector (2,0,0,0) is a direction: it is scaled to 4 but not
		// moved.
		ts.apply(batch, 0, batch, 0, 2);
		assertArrayEquals(new float[] { 3, 0, 0, 1, 4, 0, 0, 0 }, batch);
	}

	@Test
	public void perspectiveMapsNearAndFarPlane() {
		// The clone keeps setPerspective from overwriting the shared ID.
		Matrix4Df p = (Matrix4Df) Matrix4Df.ID.clone();
		p.setPerspective((float) Math.toRadians(90), 1f, 1f, 10f, false);
		Vector4Df near = p.apply(new Vector4Df(0, 0, -1, 1));
		Vector4Df far = p.apply(new Vector4Df(0, 0, -10, 1));
		// apply does not divide by d, so the test divides. With zZeroToOne false the near plane at
		// z = -1 maps to -1 and the far plane at -10 maps to 1.
		assertEquals(-1f, near.z / near.d, 1e-5);
		assertEquals(1f, far.z / far.d, 1e-5);
		assertEquals(1f, Matrix4Df.ID.apply(new Vector4Df(0, 0, 1, 1)).z);
	}
}
