/*
 * Group-by node with no heading split: the whole parsed result list becomes the result
 * expressions, and the inherited aggregate array stays null.
 */
package welredex.ultralite.analyzer;

public class DfoGroupBySingle extends DfoGroupBy {

    public void parseInit(Object[] ll) throws ParseException {
        Dfo child = (Dfo) ll[0];
        _resultSet = (Expr[]) ll[1];
        _children = new Dfo[] { child };
    }

    public DfoWriter getWriter() {
        DfoWriter dgw = _writer;
        if (dgw == null) {
            dgw = Code.gen.newDfoGroupBySingleWriter(this);
            _writer = dgw;
        }
        return dgw;
    }
}
