package welredex.ultralite.analyzer;

import java.util.Vector;

public class DfoScanInMemoryTable extends Dfo
{

    private Expr[][] _tableValues;

    private Expr[] _rSet;
    private int _rowCount;
    private int _colCount;

    public void parseInit(Object[] data) throws ParseException 
    {
        // parse the data items out of the data array.

        int idx = 0;

        Expr[] resultSet  = (Expr[])data[idx++];
        Vector tableData = (Vector)data[idx++];


        // Each element of the vector is an Expr array. All the arrays
        // should be of the same length.
        int cols = tableData.size();

        Expr[] valSet = (Expr[])tableData.elementAt(0);
        int rows = valSet.length;
            
        Expr[][] values = new Expr[cols][rows];


        // build a two dimensional array to hold the table expressions.  The
        // first dimension is columns, the second is rows. 
        for (int i = 0; i < cols; i++) {
            valSet = (Expr[])tableData.elementAt(i);

            for (int j = 0; j < rows; j++) {
                values[i][j] = valSet[j];
            }
        }

        _colCount = cols;
        _rowCount = rows;
        _tableValues = values;

        _rSet = resultSet;
    }


    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoScanInMemoryTableWriter(this);
            _writer = writer;
        }
        return writer;
    }



    Expr[] getResultSet() {
        return _rSet;
    }

    public int getRowCount()
    {
        return _rowCount;
    }

    int getColumnCount()
    {
        return _colCount;
    }     

    Expr[][] getTableValues() {
        return _tableValues;
    }

}
