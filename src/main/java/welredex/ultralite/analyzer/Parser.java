/*
 * Rebuilds Java values from a token stream, such as typed numbers, strings, arrays, Vectors and
 * reflectively created objects. read consumes one token and dispatches on it, recursing through
 * readObject, readArray and readVector for bracketed forms. Any token that is not a value makes
 * read set _read_ok to false, and the composite readers use that flag to stop gathering elements.
 * Objects are created with their no-argument constructor and recorded in _history, so later "#n"
 * tokens can refer to them. Class names resolve through a static cache shared by every Parser
 * instance.
 */
package welredex.ultralite.analyzer;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

public class Parser {

    //--------------------------------------------------------- Variables ---

    private StreamTokenizer _token_stream;
    /**
     * Set by each read call: false means the current token is not a value, for example a closing
     * bracket. A separate flag is needed because null is itself a valid value.
     */
    public boolean _read_ok;
    /**
     * Either empty or a package name with a trailing dot, ready to prefix a simple class name.
     */
    private String _packageName;
    /**
     * Optional alias table that maps a name in the stream to the simple class name to load; may be
     * null.
     */
    private Hashtable _classNameMap;
    /**
     * When non-null, it is appended as the last parseInit argument of every object built by
     * readObject.
     */
    private Object _env_arg;
    /**
     * Objects created by readObject, in creation order; arrays and Vectors are not recorded, so
     * "#n" can only refer to objects.
     */
    private Vector _history;
    /**
     * Static cache shared by all Parser instances, keyed both by bare primitive or String names
     * and by package-prefixed names.
     */
    private static Hashtable _packageClassMap = new Hashtable(64);
    private static Class stringClass = null;

    /**
     * Base type for every class named in a "(" form; readObject casts the new instance to this and
     * passes it the gathered values in stream order.
     */
    public static abstract class ParsedObject
    {
        public abstract void parseInit(Object[] results) throws ParseException;
    }
    
    static {
        // Primitive keywords map to the primitive Class objects, so "[int 3 ...]" creates an int[]
        // without any Class.forName lookup.
        _packageClassMap.put("boolean", boolean.class);
        _packageClassMap.put("char", char.class);
        _packageClassMap.put("byte", byte.class);
        _packageClassMap.put("short", short.class);
        _packageClassMap.put("int", int.class);
        _packageClassMap.put("float", float.class);
        _packageClassMap.put("double", double.class);
        _packageClassMap.put("String",
                             stringClass != null ?
                             stringClass :
                             (stringClass = classForName("java.lang.String")));
    }

    //----------------------------------------------------------------- verifyType ---    
    protected void verifyType(int type, String msg) throws SyntaxException
    {
        // Checks the current token without advancing. End of file gets its own message so
        // truncated input is told apart from a wrong token.
        if(_token_stream.ttype != type)
            throw new SyntaxException(_token_stream.ttype == StreamTokenizer.TT_EOF ?
                                      "Premature end-of-file" :
                                      "Incorrect token",
                                      _token_stream, msg, null);
    }

    //--------------------------------------------------------------
    // readClass
    //
                    
    protected Class readClass() throws SyntaxException
    {
        // Resolves the current word token to a Class. It tries the raw name in the cache, then
        // applies any alias, then the package-prefixed name in the cache, then Class.forName with
        // the prefix, and finally java.lang. With package "a.b" and word "Integer", it tries
        // a.b.Integer, falls back to java.lang.Integer, and caches that class under "a.b.Integer".
        verifyType(StreamTokenizer.TT_WORD, "a type specifier");
        
        String typeName = _token_stream.sval;
        Class gotClass = (Class)_packageClassMap.get(typeName);
        
        if(gotClass == null) {
            if(_classNameMap != null) {
                String newName = (String)_classNameMap.get(typeName);
                if(newName != null) {
                    typeName = newName;
                }
            }
            
            String fullClassName = _packageName + typeName;
            gotClass = (Class)_packageClassMap.get(fullClassName);
            
            if(gotClass == null) {
            try {
                gotClass = Class.forName(fullClassName);
            }
            catch(ClassNotFoundException e) {
                // Try the java.lang package:
                try {
                    gotClass = Class.forName("java.lang." + typeName);
                } 
                catch(ClassNotFoundException f) {
                    throw new SyntaxException("System could not find class '" + 
                                              _packageName + typeName + "'", _token_stream, 
                                              null, e);
                }
            }
            
            // The cache key is always the prefixed name, even when the class came from java.lang,
            // so the next lookup of the same word skips both forName attempts.
            _packageClassMap.put(fullClassName, gotClass);
            }
        }
        
        return gotClass;
    }
    
    //----------------------------------------------------------------- 
    // readObject
    //
    // Pre:
    //   _token_stream currently has ( left paren as the actual token
    // Post:
    //   The parse tree will be added to _history in *creation* order of the objects.
    //   The read object will be returned.
    //

    protected Object readObject() throws java.io.IOException, SyntaxException, ParseException
    {
        // Called with "(" already consumed. It reads a class name, or "@" followed by two class
        // names where only the second is used. It then reads values up to the closing ")" and
        // hands them to the new object's parseInit.
        Vector parameters = new Vector(20);
        StreamTokenizer st = _token_stream;
        Class objectClass;

        st.nextToken();
        
        if(st.ttype == '@') {
            st.nextToken(); // moves past the '@'
            readClass(); // skip over the first class name
            st.nextToken();
            objectClass = readClass(); // real class
        }
        else {
            objectClass = readClass(); // real class            
        }
        
        try {
            Object newObject = objectClass.newInstance();

            // The object is recorded before its parameters are read, so it gets a lower history
            // index than any object nested inside it.
            _history.addElement(newObject);

            // Cannot check from read result since it could be null.
            while(true)
            {
                Object object = read();
                
                if(!_read_ok)
                    break;
                
                parameters.addElement(object);
            }
            
            // The token that ended the loop is still current and must be the closing parenthesis.
            verifyType(')', "')'");
            
            if(_env_arg != null)
                parameters.addElement(_env_arg);
            
            Object[] results = new Object[parameters.size()];
            parameters.copyInto(results);
            
            ParsedObject parsedObject = (ParsedObject)newObject;
            try
                {
                    // A ClassCastException raised inside parseInit is reported with the object's
                    // description. A failed cast of the new instance to ParsedObject falls to the
                    // outer catch instead.
                    parsedObject.parseInit(results);
                }
            catch(ClassCastException e)
                {
                    throw new SyntaxException("parseInit failed for object: " + parsedObject.toString(),
                                              st, null, e);
                }
            
            return parsedObject;
        }
        catch(InstantiationException e) {
            throw new SyntaxException("readObject: could not instantiate object", _token_stream, null, e);
        }
        catch(ArrayIndexOutOfBoundsException a) {
            // An ArrayIndexOutOfBoundsException from parseInit, such as reading results beyond its
            // length, is reported as a wrong parameter count.
            throw new SyntaxException("readObject: incorrect # parms passed to object", _token_stream, null, a);
        }
        catch(ClassCastException c) {
            throw new SyntaxException("readObject: could not cast object", _token_stream, null, c);
        }
        catch(IllegalAccessException i) {
            throw new SyntaxException("readObject: could not access object", _token_stream, null, i);
        }
    }
    
    //----------------------------------------------------------------- readArray ---
    // Pre:
    //   _token_stream currently has [ left bracket as the actual token
    // Post:
    //   The parse tree will be added to _history in *creation* order of the objects.
    //   The read array will be returned.
    //
    protected Object readArray() throws java.io.IOException, SyntaxException, ParseException
    {
        // Called with "[" already consumed. It expects an element type and then a numeric size,
        // which is truncated to int, and fills elements from index 0 until read hits a non-value.
        // With fewer values than the size, the remaining elements keep Java defaults. Array.set
        // unwraps wrappers for primitive arrays, so an Integer fills an int[] slot.
        StreamTokenizer st = _token_stream;
        st.nextToken();
        Class objectClass = readClass();
        st.nextToken();
        verifyType(StreamTokenizer.TT_NUMBER, "an array size specifier");
        Object newObject = Array.newInstance(objectClass, (int)st.nval);
        
        // Cannot check from read result since it could be null.
        for(int i = 0; true; ++i)
        {
            Object object = read();
            
            if(!_read_ok)
                break;
            
            Array.set(newObject, i, object);
        }
        
        return newObject;
    }
    
    // Pre:
    //   _token_stream currently has { left brace as the actual token
    //
    protected Object readVector() throws java.io.IOException, SyntaxException, ParseException
    {
        // Called with "{" already consumed. It collects values in order, including nulls, until
        // read reports a non-value such as the closing brace.
        Vector vector = new Vector();
        
        // Cannot check from read result since it could be null.
        while(true)
        {
            Object object = read();
            
            if(!_read_ok)
                break;
            
            vector.addElement(object);
        }
        
        return vector;
    }

    /**
     * Diagnostic aid that prints tokens from the current position until the line number changes or
     * the input ends. It consumes those tokens, so parsing cannot continue normally afterwards.
     */
    public void dumpCurrentLine()
    {
        StreamTokenizer st = _token_stream;
        int startno = st.lineno();
        System.out.println("parse context: ");
        try {
            while(st.nextToken() != st.TT_EOF)
            {
                System.out.println(st.toString());
                if(st.lineno() != startno)
                    break;
            }
        }
        catch(java.io.IOException i) {}
        
    }

    /**
     * The Reader is required. packageName and classNameMap may be null, and env_arg may be null to
     * pass nothing extra to parseInit.
     */
    public Parser(Reader stream, String packageName, Hashtable classNameMap, 
                  Object env_arg)
    {
        if(stream == null)
            throw new NullPointerException("Must provide a Reader object to Parser");
        
        StreamTokenizer st = new StreamTokenizer(stream);
        _token_stream = st;
        // For example, "x.y" becomes "x.y." and null becomes "".
        _packageName = packageName == null ? "" : packageName + ".";
        _classNameMap = classNameMap;
        _env_arg = env_arg;
        st.parseNumbers();
        st.slashStarComments(true);
        st.quoteChar('"');
        st.wordChars('.', '.');
        st.wordChars('_', '_');
        _history = new Vector(50,20);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called from
     * the static initializer.
     */
    private static Class classForName (String name)
    {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            String msg = e.getMessage();
            throw new NoClassDefFoundError (msg);
        }
    }

    //----------------------------------------------------- read ---

    public Object read() throws java.io.IOException, SyntaxException, ParseException
    {
        // Advances exactly one token and sets _read_ok to true first, so each branch that finds no
        // value has to set it back to false.
        StreamTokenizer st = _token_stream;
        st.nextToken();
        
        _read_ok = true;
        
        switch(st.ttype)
        {
        case StreamTokenizer.TT_WORD:
            String str = st.sval;
            
            // NULL is followed by a type name, which is consumed and resolved to keep the stream
            // aligned; an unknown type still raises SyntaxException.
            if(str.equals("NULL"))
            {
                st.nextToken();
                readClass();
                return null;
            }
            else if(str.equals("true"))
            {
                return Boolean.TRUE;
            }
            else if(str.equals("false"))
            {
                return Boolean.FALSE;
            }
            else if(str.equals("D"))
            {
                // D and L take a quoted string, for example D "1.5" or L "9000000000", so the
                // value is parsed from the text.
                st.nextToken();
                verifyType('"', "quoted double constant");
                return new Double(st.sval);
            }
            else if(str.equals("L"))
            {
                st.nextToken();
                verifyType('"', "quoted int64 constant");
                return new Long(st.sval);
            }
            else
            {
                _read_ok = false;
                return null;
            }

        case StreamTokenizer.TT_NUMBER:
            double num = st.nval;
            st.nextToken();
            verifyType(StreamTokenizer.TT_WORD, "a type specifier");

            // Only the first letter of the suffix counts, and the number is cast to that type, so
            // "65 c" yields 'A', "3.7 i" yields 3 and "5 int" yields 5.
            switch(st.sval.charAt(0))
            {
            case 'i':
                return new Integer((int)num);
                
            case 'd':
                return new Double(num);
                
            case 'c':
                return new Character((char)num);
                
            case 'f':
                return new Float((float)num);
                
            case 's':
                return new Short((short)num);
                
            case 'b':
                return new Byte((byte)num);
                
            // The number and the unrecognised suffix are both consumed at this point, yet the
            // value is reported as missing.
            default:
                _read_ok = false;
                return null;
            }
            
        case '\"':
            // sval holds the text between the quotes, without the quote characters.
            return st.sval;
            
            
        case '#':
            st.nextToken();
            verifyType(StreamTokenizer.TT_NUMBER, "a numeric reference to a previously read object");

            try {
                // The number is truncated to an index into _history, so "#0" returns the first
                // object this Parser created.
                return _history.elementAt((int)st.nval);
            }
            catch(ArrayIndexOutOfBoundsException e) {
                throw new SyntaxException("Object reference out of bounds", _token_stream, null, e);
            }
            
        case '(':
            Object obj = readObject();
            // Reset after the nested call, because the nested reader ended by seeing its own
            // closing token, which left _read_ok false.
            _read_ok = true;
            return obj;
            
        case '[':
            Object arr = readArray();
            _read_ok = true;
            return arr;

        case '{':
            Object vec = readVector();
            _read_ok = true;
            return vec;
            
        default:
            // Any other token, including ")", "]", "}" and end of file, marks the end of the
            // surrounding list.
            _read_ok = false;
            return null;
        }
    }
}
