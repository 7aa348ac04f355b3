/*
 * Column and row count pair with value equality and a "(cols;rows)" text form, read-only after
 * construction.
 */
package app.math.geometry;

import java.text.MessageFormat;

public class GridSize {
    private int cols;

    private int rows;

    /**
     * Leaves both counts at zero.
     */
    public GridSize() {}

    public GridSize(int cols, int rows) {
        this();
        this.cols = cols;
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public int getRows() {
        return rows;
    }

    @Override
    public boolean equals(Object obj) {
        boolean retval = false;
        // Any GridSize, subclass or not, is equal when both counts match.
        if( obj != null && obj instanceof GridSize ) {
            GridSize other = (GridSize)obj;
            retval = other.getCols() == cols && other.getRows() == rows;
        }
        return retval;
    }
    
    @Override
    public String toString() {
    	// MessageFormat applies locale number formatting, so large counts can show grouping
    	// separators, e.g. 1,000.
    	return MessageFormat.format( "({0};{1})", cols, rows );
    }
}
