/*
 * Exposes a rectangular window of another matrix as a Matrix. Row and column counts are fixed at
 * construction, and each get and set is shifted by the window's top-left offset and forwarded, so
 * writes land in the underlying matrix. rowReduce uses this to recurse on lower-right parts
 * without copying.
 */
package calvemex.linalg;

/**
 * View on a rectangular part of another matrix.
 */
public class SubMatrix extends Matrix{

    private Matrix superMatrix;
    private int fromRow;
    private int fromCol;
    private int rowCount;
    private int colCount;
    
    public SubMatrix(Matrix superMatrix, int fromRow, int fromCol, int rowCount, int colCount){
        // Resolves to Matrix(double...) with no data, so the inherited array has zero rows.
        super();
        this.superMatrix = superMatrix;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.fromCol = fromCol;
        this.fromRow = fromRow;
    }
    
    @Override
    public int getFromDimension(){
        return colCount;
    }
    
    @Override
    public int getToDimension(){
        return rowCount;
    }
    
    @Override
    public int getRowCount(){
        return rowCount;
    }
    
    @Override
    public int getColumnCount(){
        return colCount;
    }
    
    @Override
    public double get(int row, int column){
        return superMatrix.get(row+fromRow, column+fromCol);
    }
    
    @Override
    public void set(int row, int column, double v){
        superMatrix.set(row+fromRow, column+fromCol, v);
    }
    
    @Override
    public Object clone() {
        // Copies the window into a new plain Matrix detached from the underlying one.
        double[][] copy = new double[rowCount][colCount];
        for(int i=0;i<rowCount;i++){
            for(int j=0;j<colCount;j++)
                copy[i][j] = get(i,j);
        }
        return new Matrix(copy);
    }

}
