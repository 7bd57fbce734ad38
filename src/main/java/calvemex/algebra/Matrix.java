/*
 * Stores a dense two-dimensional array of ring elements and provides construction from several
 * inputs, element access, matrix–vector and matrix–matrix products, sums, Laplace-expansion
 * determinants, adjugates, inverses and two Fourier-type matrices. The ring is not stored as a
 * field: methods that need it read it from the element at (0, 0), so those methods require a
 * non-empty matrix. Determinant, adjugate and inverse build minors with the row-and-column removal
 * constructor and recurse. The logging overloads mirror the plain ones while appending text to a
 * caller-supplied list. Cells hold element references, and the copying operations copy those
 * references rather than the elements.
 */
package calvemex.algebra;

import calvemex.StringUtils;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.ComplexField;
import calvemex.algebra.specific.ComplexNumber;
import calvemex.algebra.specific.IntegerRingElement;
import calvemex.algebra.specific.ModularIntegerRing;
import calvemex.algebra.specific.ModularIntegerRingElement;
import calvemex.algebra.specific.RealNumber;

import java.util.LinkedList;

public class Matrix implements Cloneable {
    /**
     * Sizes are kept apart from data so that a matrix with zero rows still knows its column count;
     * each constructor sets them once and no method shown changes them afterward.
     */
    private int rowDim;
    private int columnDim;
    /**
     * Indexed as data[row][column]; every row holds columnDim entries.
     */
    private RingElement[][] data;

    /**
     * Every cell receives the same zero instance from r, giving the zero matrix of the requested
     * size; a negative count makes the array allocation throw NegativeArraySizeException.
     */
    public Matrix(int lineCount, int columnCount, Ring r) {
        this.rowDim = lineCount;
        this.columnDim = columnCount;
        RingElement zero = r.getAdditiveNeutral();
        this.data = new RingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[i][j] = zero;
            }
        }
    }

    /**
     * The column count comes from the first row, so every row of data must have at least that many
     * entries; extra entries in longer rows are dropped. The arrays are new, but the elements are
     * shared with the input.
     */
    public Matrix(RingElement[][] data) {
        if (data.length == 0 || data[0].length == 0) {
            throw new IllegalArgumentException();
        }
        this.rowDim = data.length;
        this.columnDim = data[0].length;
        this.data = new RingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[i][j] = data[i][j];
            }
        }
    }

    /**
     * Builds an n x 1 column vector from the arguments; with no arguments the result has zero rows
     * and one column.
     */
    public Matrix(RingElement... data) {
        this.rowDim = data.length;
        this.columnDim = 1;
        this.data = new RingElement[data.length][1];
        for (int i = 0; i < data.length; i++) {
            this.data[i][0] = data[i];
        }
    }

    /**
     * Wraps each long in a ModularIntegerRingElement over r. Because the array is created as
     * ModularIntegerRingElement[][], a later store of any other element type through set, setLine
     * or similar makes Java throw ArrayStoreException.
     */
    public Matrix(long[][] data, ModularIntegerRing r) {
        if (data.length == 0 || data[0].length == 0) {
            throw new IllegalArgumentException();
        }
        this.rowDim = data.length;
        this.columnDim = data[0].length;
        this.data = new ModularIntegerRingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[i][j] = new ModularIntegerRingElement(data[i][j], r);
            }
        }
    }

    /**
     * Each long becomes an IntegerRingElement, and the IntegerRingElement[][] array type restricts
     * later stores to that type in the same way.
     */
    public Matrix(long[][] data) {
        if (data.length == 0 || data[0].length == 0) {
            throw new IllegalArgumentException();
        }
        this.rowDim = data.length;
        this.columnDim = data[0].length;
        this.data = new IntegerRingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[i][j] = new IntegerRingElement(data[i][j]);
            }
        }
    }

    /**
     * Same as the long[][] variant, with each int becoming an IntegerRingElement.
     */
    public Matrix(int[][] data) {
        if (data.length == 0 || data[0].length == 0) {
            throw new IllegalArgumentException();
        }
        this.rowDim = data.length;
        this.columnDim = data[0].length;
        this.data = new IntegerRingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[i][j] = new IntegerRingElement(data[i][j]);
            }
        }
    }

    /**
     * With vectorsAreRows each vector becomes a row, otherwise a column. The other dimension comes
     * from v[0], so every vector is read up to v[0]'s dimension and must be at least that long. No
     * vectors give a 0x0 matrix.
     */
    public Matrix(boolean vectorsAreRows, MathVector... v) {
        if (v.length != 0) {
            int i;
            int j;
            if (vectorsAreRows) {
                this.columnDim = v[0].getDimension();
                this.rowDim = v.length;
                this.data = new RingElement[this.rowDim][this.columnDim];
                for (i = 0; i < this.rowDim; i++) {
                    for (j = 0; j < this.columnDim; j++) {
                        set(i, j, v[i].get(j));
                    }
                }
                return;
            }
            this.rowDim = v[0].getDimension();
            this.columnDim = v.length;
            this.data = new RingElement[this.rowDim][this.columnDim];
            for (i = 0; i < this.rowDim; i++) {
                for (j = 0; j < this.columnDim; j++) {
                    set(i, j, v[j].get(i));
                }
            }
            return;
        }
        this.rowDim = 0;
        this.columnDim = 0;
        this.data = new RingElement[0][0];
    }

    /**
     * Builds the minor that drops row removeRow and column removeCol while keeping the order of
     * the rest; u and v are the write positions. Example: from a 3x3 matrix with removeRow 0 and
     * removeCol 1, rows 1 and 2 and columns 0 and 2 remain, giving a 2x2 matrix. Both indexes must
     * lie inside a, or the kept rows overflow the smaller array.
     */
    public Matrix(Matrix a, int removeRow, int removeCol) {
        this.rowDim = a.getRowDim() - 1;
        this.columnDim = a.getColumnDim() - 1;
        this.data = new RingElement[this.rowDim][this.columnDim];
        int u = 0;
        int v = 0;
        for (int i = 0; i < a.getRowDim(); i++) {
            if (i != removeRow) {
                for (int j = 0; j < a.getColumnDim(); j++) {
                    if (j != removeCol) {
                        this.data[u][v] = a.data[i][j];
                        v++;
                    }
                }
                // Move to the next target row only after a kept row, and restart its column
                // position.
                u++;
                v = 0;
            }
        }
    }

    /**
     * dim must be at least 1, because a 0x0 array is rejected by the array constructor with
     * IllegalArgumentException. All diagonal cells share one unit instance and all other cells
     * share one zero instance.
     */
    public static Matrix getIdentityMatrix(int dim, Ring r) {
        RingElement value;
        RingElement me = r.getMultiplicativeNeutral();
        RingElement ae = r.getAdditiveNeutral();
        RingElement[][] data = new RingElement[dim][dim];
        for (int i = 0; i < dim; i++) {
            for (int j = 0; j < dim; j++) {
                if (i == j) {
                    value = me;
                } else {
                    value = ae;
                }
                data[i][j] = value;
            }
        }
        return new Matrix(data);
    }

    public int getRowDim() {
        return this.rowDim;
    }

    public int getColumnDim() {
        return this.columnDim;
    }

    /**
     * Returns a copy with other's cells written starting at (row, col); this matrix is unchanged.
     * other must end inside this matrix: a 2x2 fits into a 4x4 at (2, 2) since 2 + 2 <= 4, but not
     * at (3, 2).
     */
    public Matrix insert(Matrix other, int row, int col) {
        if (row + other.rowDim <= this.rowDim && col + other.columnDim <= this.columnDim) {
            // clone goes through the array constructor, so the copy has its own arrays and the
            // writes below leave this matrix untouched.
            Matrix newOne = (Matrix) clone();
            for (int i = 0; i < other.rowDim; i++) {
                for (int j = 0; j < other.columnDim; j++) {
                    newOne.data[row + i][col + j] = other.data[i][j];
                }
            }
            return newOne;
        }
        throw new IllegalArgumentException("Cannot insert matrix of dimensions (" + other.rowDim + ", " + other.columnDim + ") into this matrix of dimensions (" + this.rowDim + ", " + this.columnDim + ") at position + (" + row + ", " + col + ").");
    }

    /**
     * Replaces row lineIndex with the first columnDim values; extra values are ignored and too few
     * values throw.
     */
    public void setLine(int lineIndex, RingElement... lineData) {
        if (lineIndex < 0 || lineIndex >= this.rowDim) {
            throw new IllegalArgumentException("Line index " + lineIndex + " is invalid for this matrix that has " + this.rowDim + " lines.");
        } else if (lineData.length < this.columnDim) {
            throw new IllegalArgumentException("This matrix has " + this.columnDim + " columns. Hence the line data of size " + lineData.length + " is to small.");
        } else {
            for (int j = 0; j < this.columnDim; j++) {
                this.data[lineIndex][j] = lineData[j];
            }
        }
    }

    /**
     * Replaces column columnIndex with the first rowDim values; extra values are ignored and too
     * few values throw.
     */
    public void setColumn(int columnIndex, RingElement... columnData) {
        if (columnIndex < 0 || columnIndex >= this.columnDim) {
            throw new IllegalArgumentException("Column index " + columnIndex + " is invalid for this matrix that has " + this.columnDim + " columns.");
        } else if (columnData.length < this.rowDim) {
            throw new IllegalArgumentException("This matrix has " + this.rowDim + " lines. Hence the column data of size " + columnData.length + " is to small.");
        } else {
            for (int j = 0; j < this.rowDim; j++) {
                this.data[j][columnIndex] = columnData[j];
            }
        }
    }

    /**
     * set, get, getElement and setElement index data directly, so bad indexes surface as
     * ArrayIndexOutOfBoundsException.
     */
    public void set(int lineIndex, int colIndex, RingElement e) {
        this.data[lineIndex][colIndex] = e;
    }

    public RingElement get(int row, int column) {
        return this.data[row][column];
    }

    /**
     * Passes v's coordinates to the varargs overload, so the same length rule applies.
     */
    public void setLine(int lineIndex, MathVector v) {
        setLine(lineIndex, v.getCoordinates());
    }

    public void setColumn(int columnIndex, MathVector v) {
        setColumn(columnIndex, v.getCoordinates());
    }

    public RingElement getElement(int lineIndex, int columnIndex) {
        return this.data[lineIndex][columnIndex];
    }

    public void setElement(int lineIndex, int columnIndex, RingElement ele) {
        this.data[lineIndex][columnIndex] = ele;
    }

    /**
     * Copies the row's element references into a fresh array for the new MathVector.
     */
    public MathVector getLine(int lineIndex) {
        RingElement[] c = new RingElement[this.columnDim];
        for (int i = 0; i < this.columnDim; i++) {
            c[i] = this.data[lineIndex][i];
        }
        return new MathVector(c);
    }

    public MathVector getColumn(int columnIndex) {
        RingElement[] c = new RingElement[this.rowDim];
        for (int i = 0; i < this.rowDim; i++) {
            c[i] = this.data[i][columnIndex];
        }
        return new MathVector(c);
    }

    /**
     * Entry i of the result is the innerProduct of row i with v, so the result has rowDim entries.
     */
    public MathVector mult(MathVector v) {
        if (this.columnDim != v.getDimension()) {
            throw new IllegalArgumentException("The dimension of the vector (" + v.getDimension() + ") must be the same as the number of columns of the matrix (" + this.columnDim + ").");
        }
        RingElement[] c = new RingElement[this.rowDim];
        for (int i = 0; i < this.rowDim; i++) {
            c[i] = getLine(i).innerProduct(v);
        }
        return new MathVector(c);
    }

    /**
     * Multiplies each cell with s on the right, as data[i][j].mult(s), and returns a new matrix;
     * on a matrix with no rows the array constructor throws.
     */
    public Matrix mult(RingElement s) {
        RingElement[][] d = new RingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                d[i][j] = this.data[i][j].mult(s);
            }
        }
        return new Matrix(d);
    }

    /**
     * The ring for the zero-filled result is read from this matrix's (0, 0) cell, so this matrix
     * must be non-empty. Cell (i, j) is the innerProduct of row i of this matrix with column j of
     * other; a 2x3 times a 3x4 gives a 2x4 product.
     */
    public Matrix mult(Matrix other) {
        Ring r = this.data[0][0].getRing();
        if (this.columnDim != other.rowDim) {
            throw new IllegalArgumentException("Cannot multiply a " + this.rowDim + "x" + this.columnDim + "-matrix with a " + other.rowDim + "x" + other.columnDim + "-matrix.");
        }
        Matrix product = new Matrix(this.rowDim, other.columnDim, r);
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < other.columnDim; j++) {
                product.data[i][j] = getLine(i).innerProduct(other.getColumn(j));
            }
        }
        return product;
    }

    /**
     * Adds cell by cell into a fresh zero-filled matrix, with the ring read from this matrix's (0,
     * 0) cell; both dimensions must match exactly.
     */
    public Matrix add(Matrix other) {
        Ring r = this.data[0][0].getRing();
        if (this.columnDim != other.columnDim || this.rowDim != other.rowDim) {
            throw new IllegalArgumentException("Cannot add a " + this.rowDim + "x" + this.columnDim + "-matrix to a " + other.rowDim + "x" + other.columnDim + "-matrix.");
        }
        Matrix sum = new Matrix(this.rowDim, this.columnDim, r);
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                sum.data[i][j] = this.data[i][j].add(other.data[i][j]);
            }
        }
        return sum;
    }

    /**
     * Prefixes each line of s with indentation and ends each line, the last included, with a
     * newline; used to nest matrix dumps inside log messages.
     */
    private String indent(String s, String indentation) {
        String[] lines = s.split("\n");
        String q = "";
        for (String z : lines) {
            q = q + indentation + z + "\n";
        }
        return q;
    }

    /**
     * Laplace expansion along row 0: s sums data[0][i] times the determinant of the minor without
     * row 0 and column i, negated for odd i. For [[a, b], [c, d]], i = 0 adds a·d and i = 1 adds
     * b·(−c), giving ad − bc. Each level recurses into n minors, so the work grows like n
     * factorial.
     */
    public RingElement getDeterminant() {
        if (this.rowDim == 0 || this.columnDim == 0) {
            throw new RuntimeException("Empty matrix encountered.");
        } else if (this.rowDim != this.columnDim) {
            throw new RuntimeException("Cannot compute determinant for non-quadratic matrix.");
        } else if (this.rowDim == 1) {
            return this.data[0][0];
        } else {
            Matrix b;
            RingElement detB;
            Ring r = this.data[0][0].getRing();
            RingElement s = r.getAdditiveNeutral();
            for (int i = 0; i < this.columnDim; i++) {
                b = new Matrix(this, 0, i);
                detB = b.getDeterminant();
                if (i % 2 == 0) {
                    s = s.add(this.data[0][i].mult(detB));
                } else {
                    s = s.add(this.data[0][i].mult(detB.getAdditiveInverse()));
                }
            }
            return s;
        }
    }

    /**
     * Runs the same expansion as getDeterminant while appending each step to log; a null log
     * delegates to the plain method. Each recursion level adds four spaces to indent. The matrix
     * is logged before the size checks, so a rejected matrix still appears in log.
     */
    public RingElement getDeterminant(LinkedList<String> log, String indent) {
        if (log == null) {
            return getDeterminant();
        }
        log.add(indent + "Building determinant of Matrix \n" + indent(toString(), indent));
        if (this.rowDim == 0 || this.columnDim == 0) {
            throw new RuntimeException("Empty matrix encountered.");
        } else if (this.rowDim != this.columnDim) {
            throw new RuntimeException("Cannot compute determinant for non-quadratic matrix.");
        } else if (this.rowDim == 1) {
            return this.data[0][0];
        } else {
            Matrix b;
            RingElement detB;
            Ring r = this.data[0][0].getRing();
            log.add(indent + "Detected ring " + r);
            RingElement s = r.getAdditiveNeutral();
            log.add(indent + "Additive neutral element of ring: " + s);
            if (r.isKnownToBeField()) {
                log.add(r + " is known to be a field.");
            }
            for (int i = 0; i < this.columnDim; i++) {
                b = new Matrix(this, 0, i);
                log.add(indent + "Extracting sub-matrix \n" + indent(b.toString(), indent));
                detB = b.getDeterminant(log, indent + "    ");
                // The logged factor is the signed cofactor, the same value that the next line
                // multiplies with data[0][i].
                if (i % 2 == 0) {
                    log.add(indent + "Found factor of determinant: " + detB);
                    s = s.add(this.data[0][i].mult(detB));
                } else {
                    log.add(indent + "Found factor of determinant: " + detB.getAdditiveInverse());
                    s = s.add(this.data[0][i].mult(detB.getAdditiveInverse()));
                }
            }
            log.add(indent + "Found determinant " + s + " of matrix \n" + indent(toString(), indent));
            return s;
        }
    }

    /**
     * Cell (i, j) takes the cofactor of (j, i), i.e. the transposed cofactor matrix. A 1x1 matrix
     * has the adjugate [1].
     */
    public Matrix getAdjugate() {
        if (this.rowDim == 1 && this.columnDim == 1) {
            return getIdentityMatrix(1, this.data[0][0].getRing());
        }
        RingElement[][] data = new RingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                // new Matrix(this, j, i) drops row j and column i, so cell (i, j) gets the
                // cofactor with swapped indexes. For [[a, b], [c, d]], cell (0, 1) keeps [b] and
                // is negated to −b, giving [[d, −b], [−c, a]].
                if ((i + j) % 2 == 0) {
                    data[i][j] = new Matrix(this, j, i).getDeterminant();
                } else {
                    data[i][j] = new Matrix(this, j, i).getDeterminant().getAdditiveInverse();
                }
            }
        }
        return new Matrix(data);
    }

    /**
     * Logging counterpart of getAdjugate; a null log delegates to it. The 1x1 case returns after
     * the opening message only, while larger matrices log every cofactor determinant and the final
     * result.
     */
    public Matrix getAdjugate(LinkedList<String> log, String indent) {
        if (log == null) {
            return getAdjugate();
        }
        log.add(indent + "Computing adjugate of " + indent(toString(), indent));
        if (this.rowDim == 1 && this.columnDim == 1) {
            return getIdentityMatrix(1, this.data[0][0].getRing());
        }
        RingElement[][] data = new RingElement[this.rowDim][this.columnDim];
        for (int i = 0; i < this.rowDim; i++) {
            for (int j = 0; j < this.columnDim; j++) {
                if ((i + j) % 2 == 0) {
                    data[i][j] = new Matrix(this, j, i).getDeterminant(log, indent + "    ");
                } else {
                    data[i][j] = new Matrix(this, j, i).getDeterminant(log, indent + "    ").getAdditiveInverse();
                }
            }
        }
        Matrix adj = new Matrix(data);
        log.add(indent + "Adjugate of " + indent(toString(), indent) + " is \n" + indent(adj.toString(), indent));
        return adj;
    }

    /**
     * Returns the live backing array, so writing into it changes this matrix.
     */
    public RingElement[][] getData() {
        return this.data;
    }

    /**
     * Computes the inverse as adjugate times the inverse of the determinant. The ring must report
     * knowsMultiplicativeInversionMethod, or a RuntimeException is thrown; when
     * getMultiplicativeInverse returns null, this method returns null. Example: [[2, 1], [1, 1]]
     * has determinant 1 and adjugate [[1, −1], [−1, 2]], which is then its inverse.
     */
    public Matrix getInverse() {
        if (this.rowDim <= 0 || this.rowDim != this.columnDim) {
            throw new RuntimeException("Cannot compute inverse since the matrix has wrong dimensions.");
        }
        RingElement det = getDeterminant();
        if (!det.getRing().knowsMultiplicativeInversionMethod()) {
            throw new RuntimeException("Cannot compute inverse since the underlying ring does not know how to compute inverse elements.");
        }
        RingElement detInv = det.getMultiplicativeInverse();
        if (detInv == null) {
            return null;
        }
        // Each adjugate entry is multiplied on the right by detInv.
        return getAdjugate().mult(detInv);
    }

    /**
     * Logs the determinant computation and the determinant's inverse; the adjugate comes from the
     * non-logging getAdjugate, so its cofactor steps do not appear in log.
     */
    public Matrix getInverse(LinkedList<String> log) {
        if (log == null) {
            return getInverse();
        }
        if (this.rowDim <= 0 || this.rowDim != this.columnDim) {
            throw new RuntimeException("Cannot compute inverse since the matrix has wrong dimensions.");
        }
        RingElement det = getDeterminant(log, "");
        if (!det.getRing().knowsMultiplicativeInversionMethod()) {
            throw new RuntimeException("Cannot compute inverse since the underlying ring does not know how to compute inverse elements.");
        }
        RingElement detInv = det.getMultiplicativeInverse();
        // This message is added before the null check, so a determinant without an inverse is
        // logged with null as its inverse.
        log.add("Mult. inverse of " + det + " is " + detInv);
        if (detInv == null) {
            return null;
        }
        return getAdjugate().mult(detInv);
    }

    /**
     * Entry (i, j) is f · exp(−2π·i·j/n times the imaginary unit), with f = 1/√n and
     * 6.283185307179586 being 2π. For n = 2 this gives (1/√2)·[[1, 1], [1, −1]], since exp(−πi) =
     * −1. A dimension of 0 yields a 0x0 matrix.
     */
    public static Matrix getFourierTransformMatrix(int dimension) {
        Matrix m = new Matrix(dimension, dimension, ComplexField.K);
        int i = 0;
        ComplexNumber f = new ComplexNumber(new RealNumber(1.0d / Math.sqrt((double) dimension)), new RealNumber(0.0d));
        while (i < dimension) {
            int j = 0;
            while (j < dimension) {
                m.data[i][j] = f.mult(ComplexField.exp(new ComplexNumber(new RealNumber(0.0d), new RealNumber((-6.283185307179586d) * ((double) i) * ((double) j) / ((double) dimension)))));
                j++;
            }
            i++;
        }
        return m;
    }

    /**
     * Fills a 2^n x 2^n matrix with ±1/√(2^n). The sign of entry (i, j) comes from the parity of
     * the innerProduct of MathVector.getRealVector(j, n) with getRealVector(i, n), rounded to a
     * long. The entries are RealNumber values stored in a matrix whose zero fill came from
     * ComplexField.K.
     */
    public static Matrix getAltFourierTransformMatrix(int n) {
        if (n > 31 || n < 0) {
            throw new IllegalArgumentException("n has to be between 0 and 31. Got: " + n);
        }
        // p is 2^n; n = 3 gives an 8x8 matrix with factor 1/√8.
        int p = 1 << n;
        Matrix m = new Matrix(p, p, ComplexField.K);
        RealNumber fakt = new RealNumber(1.0d / Math.sqrt((double) p));
        for (int i = 0; i < p; i++) {
            MathVector c = MathVector.getRealVector(i, n);
            for (int j = 0; j < p; j++) {
                RealNumber rn = (RealNumber) MathVector.getRealVector(j, n).innerProduct(c);
                // The sign is -1 when the inner product is odd; every even value maps to +1.
                if (Math.round(rn.getValue()) % 2 == 1) {
                    rn = new RealNumber(-1.0d);
                } else {
                    rn = RealNumber.ONE;
                }
                m.set(i, j, (RealNumber) rn.mult(fakt));
            }
        }
        return m;
    }

    /**
     * Copies through the array constructor, giving new arrays that share the elements; a matrix
     * with no rows cannot be cloned because that constructor rejects empty data.
     */
    public Object clone() {
        return new Matrix(this.data);
    }

    /**
     * Pads each cell on the right to the widest entry of its column, separates cells with ", " and
     * ends every row with a newline. For a column holding 1 and 10, the 1 is padded to two
     * characters so the commas line up. A matrix with no rows renders as an empty string.
     */
    public String toString() {
        String s = "";
        int[] maxLength = new int[this.columnDim];
        int i = 0;
        while (i < this.columnDim) {
            maxLength[i] = 0;
            i++;
        }
        int j;
        // First pass: record the longest string length in each column.
        for (i = 0; i < this.rowDim; i++) {
            for (j = 0; j < this.columnDim; j++) {
                String t = this.data[i][j].toString();
                if (t.toString().length() > maxLength[j]) {
                    maxLength[j] = t.toString().length();
                }
            }
        }
        for (i = 0; i < this.rowDim; i++) {
            for (j = 0; j < this.columnDim; j++) {
                String t = this.data[i][j].toString();
                if (t.length() < maxLength[j]) {
                    t = t + StringUtils.getSpaces(maxLength[j] - t.length());
                }
                s = s + t;
                if (j < this.columnDim - 1) {
                    s = s + ", ";
                }
            }
            // i is below rowDim on every pass of this loop, so every row, the last included, ends
            // with a newline.
            if (i < this.rowDim) {
                s = s + "\n";
            }
        }
        return s;
    }
}
