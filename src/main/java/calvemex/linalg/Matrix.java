/*
 * Dense double matrix stored as an array of row arrays, with arithmetic that returns new matrices
 * and in-place row and column operations. Row reduction brings the matrix to stair form while
 * repeating every row operation on a second "spectator" matrix, recursing on SubMatrix views of
 * the lower-right part. Back-elimination then clears entries above the diagonal, and together the
 * two give inverses and solutions of linear systems. Most methods read and write only through get,
 * set and the count methods, so a subclass that overrides them reuses these algorithms unchanged.
 */
package calvemex.linalg;

import calvemex.StringUtils;

import java.util.Arrays;
import java.util.Random;

public class Matrix implements Cloneable {

	/**
	 * Row-major storage: values[r] is row r; the column count is read from row 0 alone.
	 */
	protected double[][] values;
	
	/**
	 * Fraction digits kept by toString; 2 turns 3.14159 into 3.14.
	 */
	private static final int CUTTING = 2; // digits after dot to cut off digits
	
	public Matrix(int size){
		this.values = new double[size][size];
	}
	
	public Matrix(int rowCount, int colCount){
		this.values = new double[rowCount][];
		for(int i=0;i<rowCount;i++)
			this.values[i]=new double[colCount];
	}
	
	/**
	 * A diagonal value of 1.0 gives the identity, which getInverse starts from.
	 */
	public Matrix(int size, double diagonalValue){
		this.values = new double[size][size];
		for(int i=0;i<size;i++){
			this.values[i][i]=diagonalValue;
		}
	}
	
	/**
	 * Wraps the given array without copying it, so later writes to either one show in the other.
	 */
	public Matrix(double[][] d){
		this.values =d;
	}
	
	/**
	 * Fills a dim x dim matrix row by row: dim 2 with data 1,2,3,4 gives rows (1,2) and (3,4).
	 * Entries past dim*dim are ignored, and fewer than dim*dim throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Matrix(int dim, double... data){
		// dim is the length of a line
		this.values = new double[dim][dim];
		int p=0;
		for(int i=0;i<dim;i++){
			for(int j=0;j<dim;j++){
				this.values[i][j] = data[p];
				p++;
			}
		}
	}
	
	/**
	 * With no arguments this yields a matrix of zero rows; SubMatrix's super() call resolves to
	 * this constructor.
	 */
	public Matrix(double... data){
		// creates column matrix from values
		this.values = new double[data.length][1];
		for(int i=0;i<data.length;i++)
			this.values[i][0] = data[i];
	}

	public boolean isQuadratic(){
		if (getColumnCount()==getRowCount())
			return true;
		return false;
	}
	
	/**
	 * Read from row 0, so a matrix with zero rows throws here.
	 */
	public int getFromDimension(){
		return this.values[0].length;
	}
	
	public int getToDimension(){
		return this.values.length;
	}
	
	public int getRowCount(){
		return getToDimension();
	}
	
	public int getColumnCount(){
		return getFromDimension();
	}
	
	/**
	 * Entry (i, j) moves to (j, i), so a 2x3 matrix becomes 3x2.
	 */
	public Matrix transpose(){
	    double[][] v= new double[getColumnCount()][getRowCount()];
	    for(int i=0;i<getRowCount();i++){
	        for(int j=0;j<getColumnCount();j++){
	            v[j][i] = get(i, j);
	        }
	    }
	    return new Matrix(v);
	}
	
	public void setAllEntriesTo(double v){
	    for(int i=0;i<getColumnCount();i++){
	        setAllColEntriesTo(i, v);
	    }
	}
	
	public void setAllRowEntriesTo(int row, double v){
        for(int i=0;i<getColumnCount();i++){
            set(row, i, v);
        }
    }
	
	public void setAllColEntriesTo(int col, double v){
        for(int i=0;i<getRowCount();i++){
            set(i, col, v);
        }
    }
	
	/**
	 * Entry (i, j) is the dot product of row i here with column j of m, so 2x3 times 3x4 gives
	 * 2x4.
	 */
	public Matrix mult(Matrix m){
		double[][] n = new double[getRowCount()][m.getColumnCount()];
		if(getColumnCount()!=m.getRowCount()){
			throw new IllegalArgumentException("Matrices "+this+" and "+ m + " are not compatible for multiplication.");
		}
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<m.getColumnCount();j++){
				double r=0;
				for(int k=0;k<getColumnCount();k++){
					r+=get(i, k)*m.get(k, j); // multiply vectors
				}
				n[i][j]=r;
			}
		}
		return new Matrix(n);
	}
	
	public Matrix mult(double s){
		double[][] n = new double[getRowCount()][getColumnCount()];
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				n[i][j]=get(i, j)*s;
			}
		}
		return new Matrix(n);
	}
	
	public Matrix add(Matrix m){
		if(!(getRowCount()==m.getRowCount() && getColumnCount() == m.getColumnCount())){
			throw new IllegalArgumentException("Matrices "+this+" and "+ m + " are not compatible for addition.");
		}
		double[][] n = new double[getRowCount()][getColumnCount()];
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				n[i][j] = get(i, j)+m.get(i, j);
			}
		}
		return new Matrix(n);
	}
	
	/**
	 * Columns left of colIndex keep their place, those right of it shift one place left, and
	 * colIndex itself is dropped; with 3 columns and colIndex 1, columns 0 and 2 become 0 and 1.
	 */
	public Matrix removeColumn(int colIndex){
		Matrix m = new Matrix(getRowCount(), getColumnCount()-1);
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				if(j<colIndex){
					m.set(i, j, get(i, j));
				}
				else if(j>colIndex){
					m.set(i, j-1, get(i, j));
				}
			}
		}
		return m;
	}
	
	/**
	 * Same scheme as removeColumn, applied to rows.
	 */
	public Matrix removeRow(int rowIndex){
		Matrix m = new Matrix(getRowCount()-1, getColumnCount());
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				if(i<rowIndex){
					m.set(i, j, get(i, j));
				}
				else if(i>rowIndex){
					m.set(i-1, j, get(i, j));
				}
			}
		}
		return m;
	}
	
	/**
	 * Returns the value at (row, column)
	 * @param row
	 * @param column
	 * @return value
	 */
	public double get(int row, int column){
		return values[row][column];
	}
	
	public void set(int row, int column, double v){
		values[row][column]=v;
	}
	
	
	public Matrix getRowMatrix(int row){
	    double[][] d = new double[1][getColumnCount()];
	    for(int i=0;i<getColumnCount();i++){
	        d[0][i]=get(row, i);
	    }
	    return new Matrix(d);
	}
	
	public Matrix getColumnMatrix(int col){
        double[][] d = new double[getRowCount()][1];
        for(int i=0;i<getRowCount();i++){
            d[i][0]=get(i, col);
        }
        return new Matrix(d);
    }
	
	/**
	 * Returns a new array, so writing into it leaves the matrix unchanged.
	 */
	public double[] getRow(int row){
		double[] v = new double[getColumnCount()];
		for(int i=0;i<getColumnCount();i++){
			v[i] = get(row, i);
		}
		return v;
	}
	
	public double[] getColumn(int c){
		double[] v = new double[getRowCount()];
		for(int i=0;i<getRowCount();i++){
			v[i] = get(i, c);
		}
		return v;
	}
	
	/**
	 * Swaps entry by entry through get and set, so it also works on views whose rows are not
	 * separate arrays.
	 */
	public void exchangeRows(int i, int j){
		for(int k=0; k<getColumnCount();k++){
			double z = get(i, k);
			set(i, k, get(j,k));
			set(j, k, z);
		}
	}
	
	public void exchangeCols(int i, int j){
		for(int k=0; k<getRowCount();k++){
			double z = get(k, i);
			set(k, i, get(k, j));
			set(k, j, z);
		}
	}
	
	public void multRowWith(int row, double s){
		for(int i=0; i<getColumnCount();i++){
			set(row, i, get(row, i) * s);
		}
	}
	
	public void multColumnWith(int col, double s){
        for(int i=0; i<getRowCount();i++){
            set(i, col, get(i, col) * s);
        }
    }
	
	/**
	 * Multiplies a row (row of another matrix) with a constant, and adds it to another row.
	 * @param other
	 * @param thisRowNumber
	 * @param otherRowNumber
	 * @param multiplier
	 */
	public void addMultipleOfRow(Matrix other, int thisRowNumber, int otherRowNumber, double multiplier){
	    // Other may be this matrix itself; rowReduce and back-elimination pass this to combine two
	    // of its own rows.
	    if(other.getColumnCount()!=getColumnCount()){
			throw new IllegalArgumentException("Operation is possibly only if the matrices have the same number of columns.");
		}
		for(int i=0;i<getColumnCount();i++){
			set(thisRowNumber, i, other.get(otherRowNumber, i)*multiplier + get(thisRowNumber, i));
		}
	}
	
	/**
	 * Sums get(i, c) to the power k over every row i, that is down column c, and returns the k-th
	 * root; column entries 3 and 4 with k = 2 give 5.
	 */
	public double normOfRow(int c, int k){
		double s =0.0;
		for(int i=0; i<getRowCount();i++){
			s += Math.pow(get(i, c), k); // calculate normalization factor
		}
		return Math.pow(s, 1/(double)k);
	}
	
	/**
	 * Row-reduces this matrix, applying the same row operations to the spectator matrix.
	 * @param spectator
	 */
	public void rowReduce(Matrix spectator){
		// Only row counts must match, because every row operation is repeated on the spectator;
		// column counts may differ.
		if(spectator.getRowCount()!=getRowCount()){
			spectator.getRowCount();
			throw new IllegalArgumentException("Matrices must have same dimensions.");
		}
		// A view with no rows ends the recursion.
		if(getRowCount()==0)
			return;
		// A single row is scaled so its leading coefficient becomes 1; the steps below then find
		// no rows to clear and recurse on an empty view.
		if(getRowCount()==1){
			int lc = indexOfLeadingCoefficient(0);
			if(lc!=-1){
				double x = 1.0 / get(0, lc);
				multRowWith(0, x);
				spectator.multRowWith(0, x);
			}
		}
		// Pivot search: start from row 0's leading column and take any later row whose leading
		// column lies further left, or any row at all when row 0 has none. The scan stops once the
		// pivot is in column 0, since nothing lies further left; for leading columns 2, 0, 1 it
		// picks row 1.
		int focusRow=0;
		int focusCol=indexOfLeadingCoefficient(0);
		for(int row=1; row<getRowCount() && ((focusCol)>0 || focusCol==-1) ; row++){
			int lc = indexOfLeadingCoefficient(row);
			if(lc!=-1 && (lc<focusCol || focusCol==-1)){
				focusRow=row;
				focusCol=lc;
			}
		}
		// Here every row is zero within the 1E-8 tolerance.
		if(focusCol==-1)
			return; // completely empty matrix
		if(focusRow != 0){
			exchangeRows(focusRow, 0);
			spectator.exchangeRows(focusRow, 0);
		}
		// Scales the pivot to 1 on both matrices; a pivot of 4 multiplies the row by 0.25.
		if(get(0, focusCol)!=1){
			double x = 1.0 / get(0, focusCol);
			multRowWith(0, x);
			spectator.multRowWith(0, x);
		}
		// Adding -get(i, focusCol) times the unit pivot row zeroes entry (i, focusCol); an entry
		// of 3 gets multiplier -3.
		for(int i=1; i<getRowCount();i++){
			if(get(i, focusCol)!=0){
				double x = -get(i, focusCol);
				addMultipleOfRow(this, i, 0, x);
				spectator.addMultipleOfRow(spectator, i, 0, x);
			}
		}
		// now the rest of the matrix
		Matrix sub = new SubMatrix(this, 1, focusCol+1, getRowCount()-1, getColumnCount()-focusCol-1);
		// The view starts below the pivot row and right of the pivot column, where everything to
		// the left is already zero within tolerance. The spectator view keeps all its columns and
		// drops only row 0, so row indices in the recursion line up with the matching spectator
		// rows.
		Matrix spectatorSub = new SubMatrix(spectator, 1, 0, getRowCount()-1, spectator.getColumnCount());
		sub.rowReduce(spectatorSub);
	}
	
	/**
	 * Assumes that this matrix is stair-shaped with leading ones on the diagonal.
	 *  Eliminates all entries above the diagonal, from the last column upwards,
	 *  applying the same row operations to the spectator matrix.
	 */
    public void buildDiagonalMatrixFromStairMatrix(Matrix spectator) {
        // start at leading element with 1
        for(int i=getRowCount()-1;i>=0;i--){
            // Columns are processed from the last one up, so row i has already been cleared right
            // of its diagonal 1 and adding a multiple of it changes only entry (j, i) of row j.
            for(int j=i-1;j>=0;j--){
                if(get(j, i)!=0){
                    // eliminate entry (j, i) using row i
                    double x = -get(j, i);
                    // For an entry (j, i) of 5 the multiplier is -5; row i's diagonal 1 turns the
                    // entry into 0.
                    addMultipleOfRow(this, j, i, x);
                    spectator.addMultipleOfRow(spectator, j, i, x);
                }
            }
        }
    }
    
   
    public void gaussJordan(Matrix other){
        rowReduce(other);
        // Back-elimination runs only when the bottom-right entry is nonzero; otherwise both
        // matrices stay in stair form.
        if(get(getRowCount()-1, getColumnCount()-1)!=0)
            buildDiagonalMatrixFromStairMatrix(other);
    }
    
    /**
     * Reduces this matrix in place while the same steps turn an identity into the inverse, so
     * callers who need the original must clone it first. For [[2,0],[0,4]] the rows are scaled by
     * 0.5 and 0.25, giving [[0.5,0],[0,0.25]].
     */
    public Matrix getInverse(){
        if(!isQuadratic())
            throw new RuntimeException("Cannot find inverse for non-quadratic matrix.");
        Matrix m=new Matrix(getColumnCount(), 1.0);
        gaussJordan(m);
        // In stair form a singular matrix ends with a zero row.
        if(indexOfLeadingCoefficient(getRowCount()-1)==-1)
            throw new RuntimeException("Cannot find inverse for singular matrix.");
        return m;
        
    }
	
	/**
	 * Scans left to right and returns the first column whose magnitude reaches 1E-8, or -1 if
	 * there is none; for row (0, 1E-9, 3) it returns 2.
	 */
	public int indexOfLeadingCoefficient(int row){
		double consideredAsZero = 1E-8; // values with smaller magnitude count as zero
		int i =0;
		while (i<getColumnCount() && Math.abs(get(row, i))<consideredAsZero)
			i++;
		if (i>=getColumnCount()){
			return -1;
		}
		return i;
	}
	
	/**
	 * Copies each row array, so the clone shares no storage with this matrix.
	 */
	@Override
	public Object clone() {
		double[][] copy = new double[getRowCount()][];
		for(int i=0;i<getRowCount();i++){
			copy[i] = Arrays.copyOf(values[i], values[i].length);
		}
		return new Matrix(copy);
	}
	
	/**
	 * Truncates Double.toString's fraction to cut digits without rounding: 2.71828 with cut 2
	 * gives 2.71, and 1.23456E-10 keeps its exponent as 1.23E-10. Text without a dot, such as NaN
	 * or Infinity, is returned whole.
	 */
	private String cutToLengthAfterPoint(double d, int cut){
		String w = Double.toString(d);
		int k = w.indexOf('.');
		if(k==-1){
			return w;
		}
		String u = w.substring(0, k);
		String v = w.substring(k, Math.min(w.length(), k+cut+1));
		String z="";
		int e = w.indexOf('E');
		if(e!=-1){
			// keep the exponent apart from the cut fraction
			v = w.substring(k, Math.min(e, k+cut+1));
			z = w.substring(e, w.length());
		}
		return u + v + z;
		
	}
	
	/**
	 * The first pass finds the longest cut entry; the second hands each entry and that length to
	 * StringUtils.padToLength. The output starts with a newline and ends each row with one.
	 */
	@Override
	public String toString(){
		String s = "\n";
		int m=0;
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				String w = cutToLengthAfterPoint(get(i, j), CUTTING);
				int l = w.length();
				if(l>m)
					m=l;
			}
		}
		for(int i=0;i<getRowCount();i++){
			for(int j=0;j<getColumnCount();j++){
				s+=StringUtils.padToLength(cutToLengthAfterPoint(get(i, j), CUTTING), m)+" ";
			}
			s+="\n";
		}
		return s;
	}
	
	private static void gaussJordanTest(){
	    Random rand = new Random(System.currentTimeMillis());
	    for(int i=0;i<100;i++){
	        double[][] d = new double[][]{
    	            {rand.nextInt(100)-50, rand.nextInt(100)-50, rand.nextInt(100)-50},
    	            {rand.nextInt(100)-50, rand.nextInt(100)-50, rand.nextInt(100)-50},
    	            {rand.nextInt(100)-50, rand.nextInt(100)-50, rand.nextInt(100)-50}
    	        };
            Matrix m = new Matrix(d);
            Matrix m1 = (Matrix)m.clone();
            double[][] s = new double[][]{
                    {rand.nextInt(100)-50, 0, 0},
                    {rand.nextInt(100)-50, 0, 0},
                    {rand.nextInt(100)-50, 0, 0}    
                };
            Matrix ms = new Matrix(s);
            Matrix ms1 = (Matrix)ms.clone();
            m.rowReduce(ms);
            m.buildDiagonalMatrixFromStairMatrix(ms);
            double a =  ms.get(0,0)*m1.get(0,0)+
                    ms.get(1,0)*m1.get(0,1)+
                    ms.get(2,0)*m1.get(0,2);
            if(Math.abs(a-ms1.get(0,0))>1e-5){
                System.out.println("");
            }
	    }
	}
    
    /**
     * Solves a system of linear equations exactly by row-reducing the matrix.
     * 
     * @param numberOfVariables
     * @param equationEntries row-wise entries of the coefficient matrix, followed by the
     *   right-hand side values of the equations.
     * @return array containing the solution values, or null if there is no solution
     */
    public static double[] solveLinearEquation(int numberOfVariables, double... equationEntries){
        // The first n*n entries fill the coefficient matrix row by row; this constructor ignores
        // the n right-hand values that follow.
        Matrix m = new Matrix(numberOfVariables, equationEntries);
        double[] sv=new double[equationEntries.length];
        // The spectator is n x n and all zero; only column 0 receives the right-hand side, and the
        // other columns stay zero through every row operation.
        Matrix s = new Matrix(numberOfVariables ,sv);
        // With 3 variables, 9 coefficients come first, and entry 9+i is the value of equation i.
        for(int i=0;i<numberOfVariables;i++)
            s.set(i, 0, equationEntries[numberOfVariables*numberOfVariables+i]); // right-hand side
        m.rowReduce(s);
        m.buildDiagonalMatrixFromStairMatrix(s);
        // a zero last row with a nonzero right-hand side means there is no solution
        if(m.indexOfLeadingCoefficient(numberOfVariables-1)==-1){
            for(int i=0;i<numberOfVariables;i++){
                if(s.values[numberOfVariables-1][i]!=0)
                    return null; // no solutions
            }
        }
        // When the solution is unique, back-elimination leaves the identity on the coefficient
        // side, so spectator column 0 holds the variable values in order.
        double[] r = new double[numberOfVariables];
        for(int i=0;i<numberOfVariables;i++)
            r[i]=s.values[i][0];
        return r;
    }
	
	/**
	 * Reduces a fixed 3x3 system against its right-hand column and prints an empty line if row 0
	 * of the original times the result misses the first right-hand value by more than 1e-5. It
	 * then solves the same system with solveLinearEquation and prints the three values.
	 */
	public static void main(String[] args){
        double[][] d = new double[][]{
            {0,-30,-23},
            {-17,9,-48},
            {-42,-4,-22}
        };
	    double[][] s = new double[][]{
            {3,0,0},
            {7,0,0},
            {28, 0,0}
        };
		Matrix m = new Matrix(d);
		Matrix m1 = (Matrix)m.clone();
		Matrix ms = new Matrix(s);
		Matrix ms1 = (Matrix)ms.clone();
		m.rowReduce(ms);
		m.buildDiagonalMatrixFromStairMatrix(ms);
	    double a =  ms.get(0,0)*m1.get(0,0)+
            ms.get(1,0)*m1.get(0,1)+
            ms.get(2,0)*m1.get(0,2);
	    if(Math.abs(a-ms1.get(0,0))>1e-5){
	        System.out.println("");
	    }
	    double[] r = solveLinearEquation(3, 0, -30,-23, -17,9,-48, -42,-4,-22,  3,7,28);
	    for(int i=0;i<3;i++){
	        System.out.println(r[i]);
	    }
	}
	
	
}
