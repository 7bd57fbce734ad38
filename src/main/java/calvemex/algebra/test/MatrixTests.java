/*
 * Builds two 3x3 matrices with entries modulo 4 and checks each for an inverse by multiplying the
 * matrix with the result. The first matrix also has its determinant and adjugate printed.
 */
package calvemex.algebra.test;

import calvemex.algebra.Matrix;
import calvemex.algebra.specific.ModularIntegerRing;
import calvemex.algebra.specific.ModularIntegerRingElement;

public class MatrixTests {

	public static void main(String[] args) {
		// Over the integers modulo 4 only 1 and 3 are units, so a matrix here is invertible
		// exactly when its determinant is odd.
		ModularIntegerRing r = new ModularIntegerRing(4);
		Matrix m1 = new Matrix(new ModularIntegerRingElement[][]{
				{new ModularIntegerRingElement(1,r),new ModularIntegerRingElement(2,r),new ModularIntegerRingElement(3,r)},
				{new ModularIntegerRingElement(2,r),new ModularIntegerRingElement(3,r),new ModularIntegerRingElement(1,r)},
				{new ModularIntegerRingElement(3,r),new ModularIntegerRingElement(1,r),new ModularIntegerRingElement(2,r)},});
		Matrix mInv = m1.getInverse();
		// A null result is taken to mean no inverse. Otherwise the product m1 times mInv is
		// printed and should show the identity.
		if(mInv != null){
			Matrix t = m1.mult(mInv);
			System.out.println(t);
		}
		else System.out.println("no inverse for "+m1);
		System.out.println("det:"+m1.getDeterminant());
		System.out.println("adj:"+m1.getAdjugate());
		
		// The second matrix goes through the same inverse check, without the determinant and
		// adjugate output.
		Matrix m2 = new Matrix(new ModularIntegerRingElement[][]{
				{new ModularIntegerRingElement(1,r),new ModularIntegerRingElement(2,r),new ModularIntegerRingElement(2,r)},
				{new ModularIntegerRingElement(2,r),new ModularIntegerRingElement(3,r),new ModularIntegerRingElement(1,r)},
				{new ModularIntegerRingElement(3,r),new ModularIntegerRingElement(3,r),new ModularIntegerRingElement(2,r)},});
		Matrix m2Inv = m2.getInverse();
		if(m2Inv != null){
			Matrix t2 = m2.mult(m2Inv);
			System.out.println(t2);
		}
		else System.out.println("no inverse for "+m2);

	}

}
