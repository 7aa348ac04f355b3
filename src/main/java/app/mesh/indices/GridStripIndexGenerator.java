/*
 * Emits strip indices band by band from the last row pair down to rows 1 and 0, walking columns
 * left to right in each band.
 */
package app.mesh.indices;

import app.mesh.data.Mesh;

/**
 * Generates one triangle strip over the grid, one band per pair of
 * neighbouring rows, bands joined by degenerate triangles.
 */
public class GridStripIndexGenerator extends IndexGenerator {

    @Override
    public short[] generate(Mesh grid) {
        // Each of rows-1 bands gives 2*cols indices, plus 2 joining indices between bands; e.g. 3
        // cols by 3 rows gives 12 + 2 = 14.
        short retval[] = new short[grid.getSize().getCols() * 2 * ( grid.getSize().getRows() - 1  ) + ( grid.getSize().getRows() - 2 ) * 2];
        int x = grid.getSize().getRows() - 1;
        int i = 0;
        while  ( x > 0 ) {
            for( int j = 0; j < grid.getSize().getCols(); ++j ) {
                // Vertices are stored column by column, so index = column*rows + row; each step
                // emits row x then row x-1 of column j.
                int index = j * grid.getSize().getRows() + x;
                retval[ i++ ] = (short)index;
                retval[ i++ ] = (short)(index - 1);
                boolean atTop = x == 1;
                boolean atRight = j == grid.getSize().getCols() - 1;
                if( !atTop && atRight ) {                    
                    retval[i++] = (short)(index - 1);
                    // Repeats index-1 and then emits row x-1 of column 0, the first vertex of the
                    // next band, forming the joining degenerate triangles.
                    retval[i++] = (short)(x - 1);
                }
            }
            x--;
        }
        return retval;
    }
}
