package calvemex.algebra;

import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.ComplexNumber;
import calvemex.algebra.specific.ModularIntegerRing;
import calvemex.algebra.specific.ModularIntegerRingElement;
import calvemex.algebra.specific.RealNumber;

import java.math.BigInteger;

/**
 * 
 * This class implements simple geometric vectors in the lower dimensions
 * 
 * Vector assume the simple value type RingElement (which is being cast internally)
 * 
 */

public class MathVector {

	/**
	 * Dimension of this vector.
	 */
	private int dimension;
	
	/**
	 * The used ring in which this vector lies.
	 */
	private Ring usedRing;
	
	/**
	 * The coordinates of this vector
	 */
	private RingElement[] coord;

	
	/**
	 * 
	 * Constructs a vector with the given dimension.
	 * 
	 * @param dim The dimension of this vector.
	 * @param coord If non empty, then the coordinates are set in the given order.
	 * 
	 */
	public MathVector(int dim, RingElement ... coord){
		// Extra coordinates beyond dim are ignored; at least dim must be given.
		if(dim > coord.length){
			throw new IllegalArgumentException("The number of given coordinates is smaller than the given dimension.");
		}
		if(coord.length > 0){
			// The ring comes from the first coordinate only; with dim 0 and no coordinates it
			// stays null.
			usedRing = coord[0].getRing();
		}
		this.dimension = dim;
		this.coord = new RingElement[dim];
		for(int i = 0; i < dim; ++i){
			this.coord[i] = coord[i];
		}
	}
	
	/**
	 * 
	 * Creates a new Vector in the given ModularIntegerRing
	 * with the given number of dimensions. If the number of given
	 * parameters exceeds the given number, then all parameters after
	 * "dim" are ignored.
	 * 
	 * @param ring The ring in which the vector lies.
	 * @param dim The number of coordinates.
	 * @param coord Arbitrarily many ring coordinate in the frame of
	 *              the given coordinates.
	 */
	public MathVector(ModularIntegerRing ring, int dim, long ... coord){
		if(dim > coord.length){
			throw new IllegalArgumentException("The number of given coordinates is smaller than the given dimension.");
		}
		this.usedRing = ring;
		this.dimension = dim;
		this.coord = new RingElement[dim];
		for(int i = 0; i < dim; ++i){
			// Each long is wrapped as an element of the given ring.
			this.coord[i] = new ModularIntegerRingElement(coord[i], ring);
		}
	}
	
	
	/**
	 * 
	 * Constructs an empty vector with the given dimension.
	 * 
	 * @param dim The dimension of this vector.
	 * 
	 */
	public MathVector(int dim){
		// Coordinates stay null and the ring is unset until set is used.
		this.dimension = dim;
		this.coord = new RingElement[dim];
	}
	
	
	/**
	 * 
	 * Create's a binary vector in Z/2Z, that may be used for
	 * Error correcting codes.
	 * 
	 * This does not verify the given data though; if dimension is
	 * larger than 64 an exception is thrown.
	 * 
	 * @param ring The ring of the vector. This will be the ring
	 *             of this vector.
	 * @param dim The dimension of the vector.
	 * @param data A long number representing a binary number.
	 * 
	 * @return A vector of 0/1 corresponding to the given long data.
	 */
	public static MathVector getBinaryVectorMod2(ModularIntegerRing ring, int dim, long data){
		// At most 64 bits fit in a long. Bit i becomes coordinate i; for example data 6 with dim 3
		// gives (0,1,1).
		if(dim > 64){
			throw new IllegalArgumentException("Dimension "+dim+" too large (has to be <= 64).");
		}
		long[] coord = new long[dim];
		for(int i = 0; i < dim; ++i){
			coord[i] = data & 1;
			// The arithmetic shift copies the sign bit, so for negative data with dim 64 the high
			// coordinates read 1.
			data >>= 1;
		}
		return new MathVector(ring, dim, coord);
	}
	
	
	/**
	 * 
	 * Returns a long number as binary number corresponding to the mod2 vector.
	 * Throws an exception if this is not a vector over Z/2Z. The value of the
	 * i-th coordinate is shifted to bit i.
	 * 
	 * @return A long number corresponding to this mod2 vector.
	 * 
	 */
	public long binaryVectorToLong(){
		if(this.usedRing instanceof ModularIntegerRing){
			ModularIntegerRingElement mode = ((ModularIntegerRing)usedRing).getModulus();
			BigInteger v = mode.getValue();
			// intValue keeps only the low 32 bits of the modulus.
			int mod = v.intValue();
			if(mod != 2){
				throw new RuntimeException("Method can only be used for integer rings modulo 2.");
			}
			long returnValue = 0;
			for(int i = 0; i < this.dimension; ++i){
				long a = ((ModularIntegerRingElement)this.coord[i]).getValue().longValue();
				// Coordinate i goes into bit i, which reverses getBinaryVectorMod2 for values 0
				// and 1.
				a <<= i;
				returnValue |= a;
			}
			return returnValue;
		}
		else{
			throw new RuntimeException("Cannot use this method for rings other than modular integer rings.");
		}
	}
	
	
	/**
	 * 
	 * Constructs a zero vector with the given dimension.
	 * 
	 * @param ring The ring of the vector.
	 * @param dim The dimension of this vector.
	 * 
	 */
	public MathVector(Ring ring, int dim){
		usedRing = ring;
		this.dimension = dim;
		this.coord = new RingElement[dim];
		for(int i = 0; i < dim; ++i){
			this.coord[i] = ring.getAdditiveNeutral();
		}
	}
	
	
	

	/**
	 * 
	 * Returns the Ring of this vector.
	 * 
	 * @return The ring over which this vector is defined.
	 * 
	 */
	public Ring getRing(){
		return this.usedRing;
	}
	
	
	/**
	 * Constructs an arbitrary dimensional vector with given coordinates.
	 * 
	 * @param coord The coordinates of the vector.
	 */
	public MathVector(RingElement ... coord){
		this.dimension = coord.length;
		this.usedRing = null;
		int i = 0;
		// find the first non-null coordinate
		while((this.usedRing == null) && (coord.length > i) && (coord[i] == null)){
			i++;
		}
		if(i >= coord.length){
			throw new IllegalArgumentException("Need at least 1 non-null coefficient.");
		}
		else{
			this.usedRing = coord[i].getRing();
		}
		this.coord = new RingElement[dimension];
		for(i = 0; i < dimension; ++i){
			// The array is copied, but the elements themselves are shared with the caller.
			this.coord[i] = coord[i];
		}
	}
	
	
	/**
	 * Constructs a 2-dimensional vector with given coordinates.
	 * 
	 * @param x The first coordinate of the vector.
	 * @param y The second coordinate of the vector.
	 */
	public MathVector(RingElement x, RingElement y){
		// The ring comes from x, so x must be non-null; y is not checked.
		usedRing = x.getRing();
		coord = new RingElement[2];
		this.coord[0] = x;
		this.coord[1] = y;
		dimension = 2;
	}
	
	
	/**
	 * Constructs a 3-dimensional vector with given coordinates.
	 * 
	 * @param x The first coordinate of the vector.
	 * @param y The second coordinate of the vector.
	 * @param z The third coordinate of the vector.
	 */
	public MathVector(RingElement x, RingElement y, RingElement z){
		usedRing = x.getRing();
		coord = new RingElement[3];
		this.coord[0] = x;
		this.coord[1] = y;
		this.coord[2] = z;
		dimension = 3;
	}
	
	
	/**
	 * Returns a vector with the given double numbers.
	 * 
	 * @param coord The coordinates of the created vector.
	 * @return A real vector with the given coordinates.
	 */
	public static MathVector getRealVector(double[] coord){
		RealNumber[] c = new RealNumber[coord.length];
		for(int i = 0; i < coord.length; ++i){
			c[i] = new RealNumber(coord[i]);
		}
		return new MathVector(c);
	}
	
	
	/**
	 * Returns a vector with the real part of the given double as coordinates.
	 * 
	 * @param coord The real coordinates of the created vector.
	 * @return A complex vector with the given real part and imaginary part zero.
	 */
	public static MathVector getComplexVectorFromReals(double[] coord){
		ComplexNumber[] c = new ComplexNumber[coord.length];
		for(int i = 0; i < coord.length; ++i){
			c[i] = new ComplexNumber(new RealNumber(coord[i]), new RealNumber(0));
		}
		return new MathVector(c);
	}
	
	
	/**
	 * Returns a vector with complex number of the given double values.
	 * With even index the real part is put, with odd the imaginary part of
	 * the given value.
	 * 
	 * Throws an exception if the given array's length is odd!
	 * 
	 * @param coord The coordinates of the created vector.
	 * @return A complex vector with the given coordinates.
	 */
	public static MathVector getComplexVector(double[] coord){
		// Values are read in pairs (real, imaginary); for example {1,2,3,4} gives (1+2i, 3+4i).
		if(coord.length%2 != 0){
			throw new IllegalArgumentException("You need to specify an array with an even number of doubles.");
		}
		ComplexNumber[] c = new ComplexNumber[coord.length/2];
		for(int i = 0; i < coord.length/2; ++i){
			c[i] = new ComplexNumber(new RealNumber(coord[i*2]), new RealNumber(coord[i*2+1]));
		}
		return new MathVector(c);
	}
	
	
	/**
	 * 
	 * Creates a real vector with the given dimension and description
	 * 
	 * @param description An int number that lists the value of each bit in the vector,
	 *                    starting with the lowest int shifted bit.
	 * @param dimension The dimension of the vector.
	 * 
	 * @return A real vector with the given number and dimension.
	 * 
	 */
	public static MathVector getRealVector(int description, int dimension){
		return getRealVector(readBits(description, dimension));
	}
	
	
	/**
	 * 
	 * Creates a complex vector with the given dimension and description.
	 * After the shifted bits are extracted, they are handled like in 
	 * getComplexVector(double[] coord).
	 * 
	 * @param description An int number that lists the value of each bit in the vector,
	 *                    starting with the lowest int shifted bit.
	 * @param dimension Twice the dimension of the resulting vector.
	 * 
	 * @return A complex vector with the given number and dimension.
	 * 
	 */
	public static MathVector getComplexVector(int description, int dimension){
		return getComplexVector(readBits(description, dimension));
	}
	
	
	/**
	 * 
	 * Reads the given int number and writes the value of each bit into a double array.
	 * 
	 * @param description An int number that lists the value of each bit in the vector,
	 *                    starting with the lowest int shifted bit.
	 * @param dimension The dimension of the vector.
	 * 
	 * @return An array of double with 0.0 and 1.0 corresponding to the bits of the given number.
	 * 
	 */
	private static double[] readBits(int description, int dimension){
		// Capped at 31 bits so the mask never reaches the int sign bit; a test with > 0 on bit 31
		// would read it as 0.
		if((dimension > 31) || (dimension < 0)){
			throw new IllegalArgumentException("Illegal dimension: "+dimension);
		}
		double[] d = new double[dimension];
		int mask = 1;
		// Bit i of description becomes d[i]; for example 5 with dimension 3 gives {1.0, 0.0, 1.0}.
		for(int i = 0; i < dimension; ++i){
			if((description & mask) > 0){
				d[i] = 1.0;
			}
			else{
				d[i] = 0.0;
			}
			mask <<= 1;
		}
		return d;
	}
	
	
	/**
	 * 
	 * Returns a new vector, where each component of this vector is multiplied by the given scalar.
	 * 
	 * @param s Scalar with which all coordinates are to be multiplied.
	 * @return s * this.
	 */
	public MathVector mult(RingElement s){
		RingElement[] c = new RingElement[this.coord.length];
		for(int i = 0; i < this.coord.length; ++i){
			// The scalar multiplies from the right (coord * s), which matters for non-commutative
			// multiplication.
			c[i] = this.coord[i].mult(s);
		}
		// The result takes its ring from the first non-null entry; an empty vector makes this
		// constructor throw.
		return new MathVector(c);
	}
	
	
	/**
	 * 
	 * Returns a new vector, that is the sum of the current and the given
	 * vector.
	 * 
	 * Throws an exception if the two vectors have different dimension.
	 * 
	 * @param a Vector to add.
	 * @return a + this.
	 */
	public MathVector add(MathVector a){
		if(a.dimension == this.dimension){
			RingElement[] c = new RingElement[this.dimension];
			for(int i = 0; i < this.dimension; ++i){
				c[i] = this.coord[i].add(a.coord[i]);
			}
			return new MathVector(c);
		}
		else{
			throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
		}
	}
	
	/**
	 * 
	 * Returns a new vector - that is the difference of the current and the given
	 * vector.
	 * 
	 * Throws an exception if the two vectors have different dimension.
	 * 
	 * @param a Vector to subtract from this vector.
	 * @return this - a.
	 */
	public MathVector sub(MathVector a){
		if(a.dimension == this.dimension){
			RingElement[] c = new RingElement[this.dimension];
			for(int i = 0; i < this.dimension; ++i){
				c[i] = this.coord[i].sub(a.coord[i]);
			}
			return new MathVector(c);
		}
		else{
			throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
		}
	}
	
	
	/**
	 * 
	 * Returns the component-wise product of the two vectors.
	 * 
	 * Throws an exception if the two vectors have different dimension.
	 * 
	 * @param a Vector to multiply.
	 * @return a * this.
	 */
	public MathVector mult(MathVector a){
		if(a.dimension == this.dimension){
			RingElement[] c = new RingElement[this.dimension];
			for(int i = 0; i < this.dimension; ++i){
				c[i] = this.coord[i].mult(a.coord[i]);
			}
			return new MathVector(c);
		}
		else{
			throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
		}
	}
	
	
	/**
	 * 
	 * Returns the inner product of this vector with the given vector.
	 * 
	 * The product is a simple product like "a = 1*1 + 2*2 + 3*3 + 4*4" for two vecors
	 * with all component entries corresponding to their index.
	 * 
	 * @param a The other vector for this inner product.
	 * @return A single RingElement of the product.
	 */
	public RingElement innerProduct(MathVector a){
		if(a.dimension == this.dimension){
			// Starts from the first product, so dimension 0 throws ArrayIndexOutOfBoundsException
			// instead of returning zero.
			RingElement e = coord[0].mult(a.coord[0]);
			for(int i = 1; i < this.dimension; ++i){
				e = e.add(coord[i].mult(a.coord[i]));
			}
			return e;
		}
		else{
			throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
		}
	}
	

	/**
	 * 
	 * Returns a new Vector that is the tensor product of this vector with the given vector.
	 * 
	 * If the given dimensions are N dimensions and M respectively, then the returned vector has
	 * N*M dimensions. It contains N subsequences of size M such that the n-th entry of the k-th
	 * sequence corresponds to the product of the k-th enty of this and the n-th entry of a.
	 * 
	 * @return this (x) a (Tensor product).
	 */
	public MathVector tensorProduct(MathVector a){
		RingElement[] coord = new RingElement[this.dimension*a.dimension];
		for(int i = 0; i < this.dimension; ++i){
			for(int j = 0; j < a.dimension; ++j){
				// Row-major layout: for dimensions 2 and 3, this[1]*a[2] goes to index 1*3+2 = 5.
				coord[i*a.dimension+j] = this.coord[i].mult(a.coord[j]);
			}
		}
		return new MathVector(coord);
	}
	
	
	/**
	 * Returns the i-th coordinate of this vector.
	 * 
	 * @param i The index of the returned coordinate.
	 * @return The coordinate of this vector at index i.
	 */
	public RingElement get(int i){
		if((i >= 0) && (i < this.dimension)){
			return this.coord[i];
		}
		else{
			throw new IllegalArgumentException("Index "+i+" is out of range (0-"+(this.dimension-1)+").");
		}
	}
	
	
	/**
	 * Sets the i-th coordinate of this vector to the given Number.
	 * 
	 * @param i The index of the coordinate to change.
	 * @param s The new coordinate at index i.
	 */
	public void set(int i, RingElement s){
		if((i >= 0) && (i < this.dimension)){
			this.coord[i] = s;
		}
		else{
			throw new IllegalArgumentException("Index "+i+" is out of range (0-"+(this.dimension-1)+").");
		}
	}
	
	
	/**
	 * Reverses the order of the vector coordinates.
	 */
	public void reverse(){
		// Builds a new array instead of swapping in place; the dimension is unchanged.
		RingElement[] nc = new RingElement[this.coord.length];
		for(int i = 0; i < this.coord.length; ++i){
			nc[this.coord.length-i-1] = this.coord[i];
		}
		this.coord = nc;
	}
	
	
	/**
	 * 
	 * Returns a reversed version of this vector.
	 * 
	 * @return A vector containing the coordinates of this vector in reverse order.
	 */
	public MathVector getReverse(){
		RingElement[] nc = new RingElement[this.coord.length];
		for(int i = 0; i < this.coord.length; ++i){
			nc[this.coord.length-i-1] = this.coord[i];
		}
		return new MathVector(nc);
	}
	
	
	/**
	 * 
	 * Returns the dimension of this vector.
	 * 
	 * @return The dimension of this vector.
	 */
	public int getDimension(){
		return dimension;
	}
	
	
	/**
	 * 
	 * This method returns all coordinates of this vector as an array of RingElement
	 * 
	 * *Note: This does NOT return the reference to the original coordinates
	 * 
	 * @return clone of all coordinates.
	 * 
	 */
	public RingElement[] getCoordinates(){
		//CLONE CREATES SHALLOW COPY. Shallow copy of array always new array; for 
		//objects, it's only references to objects that are copied (same reference)!
		return coord.clone();
	}
	
	
	/**
	 * 
	 * This method returns the Fourier Transform of this vector.
	 * More explicitly: It multiplicates the transformation matrix 
	 * {@link Matrix.getFourierTransformMatrix(int N)} with this vector and returns
	 * the result as a new vector.
	 * 
	 * The vector must have dimension N (e.g.).
	 * 
	 * @return A vector containing: {@link Matrix.getFourierTransformMatrix(int N)}*this.
	 * 
	 */
	public MathVector fourierTransform(){
		// The transform matrix is sized to this vector's dimension, so the dimensions always
		// agree.
		return Matrix.getFourierTransformMatrix(dimension).mult(this);
	}
	
	
	/**
	 * Returns the String representation of this MathVector.
	 * 
	 * @return This MathVector as String.
	 */
	public String toString(){
		String s = "(";
		for(int i = 0; i < this.dimension; ++i){
			// String concatenation in a loop is quadratic in the dimension; null coordinates print
			// as "null".
			s += this.coord[i];
			if(i < this.dimension-1){
				s += ", ";
			}
		}
		s += ")";
		return s;
	}

	
	
	
	
	
	
	
	
	
}
