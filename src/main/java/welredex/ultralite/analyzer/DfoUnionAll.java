/*
 * UNION ALL node that reuses the union parsing and lazily creates and caches its own writer.
 */
package welredex.ultralite.analyzer;

public class DfoUnionAll extends DfoUnion {
    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoUnionAllWriter(this);
            _writer = writer;
        }
        return writer;
    }
}
