/*
 * Join that parses exactly as DfoJoin but lazily creates and caches an exists-join writer from
 * Code.gen.
 */
package welredex.ultralite.analyzer;

public class DfoJoinExists extends DfoJoin {

    public void parseInit(Object[] args) throws ParseException {
        super.parseInit(args);
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoJoinExistsWriter(this);
            _writer = writer;
        }
        
        return writer;
    }
}
