/*
 * Generates the Java form of an index scan node in a query plan. Nothing is emitted before the
 * children; once they are done, writeDfoInstance writes the node instance. genSpecialization emits
 * two overriding methods, start() and check(), each built by the inherited scan-code generators
 * and wrapped in a synchronized block when needed. writeArguments supplies the instance's
 * arguments: the table index, the key index, the count of equality-matched key columns and the
 * direction. The gen* methods are hooks the inherited generator calls to emit lookup starts, early
 * returns and the skip-flag shortcut.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoIndexScan;
import welredex.ultralite.analyzer.DfoIndexScanWriter;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

/**
 * Take a DfoScan and return a specialized subclass of DfoScan that
 * performs this scan.
 */
class JDfoWriterScanIndex extends DfoIndexScanWriter implements JDfoWriter
{
    /**
     * Slot index assigned through setDfxIndex, and -1 until one is set. It is stored as a short,
     * so the int passed in is narrowed: 40000 would read back as -25536.
     */
    protected short _dfx_index = -1;

    JDfoWriterScanIndex( Dfo node ) {
	super(node);
    }

    public void writeCodeBeforeChildren( Cursor cursor )
    {
    }

    public void writeCodeAfterChildren( Cursor cursor )
    {
	GenDfo.writeDfoInstance(cursor, this);
    }

    public int getDfxIndex()
    {
	return _dfx_index;
    }

    public void setDfxIndex( int index )
    {
	_dfx_index = (short)index;
    }

    public boolean needsExecutionData()
    {
	return true;
    }

    public TableUse getTableUse()
    {
	return ((DfoScan)getDfo()).getTableUse();
    }

    public ExprDfp getPredicate()
    {
	return null;
    }

    public boolean genChildren()
    {
	return false;
    }

    public String getDfoName()
    {
	return "DfoIndexScan";
    }

    public void genSpecialization( Cursor cursor )
    {
	OutputSupport.Unit code = cursor.getCode();

	GenCursor.Locals L = (GenCursor.Locals)cursor._locals;
	L.setRetExpr( "true" );
	// contract for start() is to return "true" if have a row, false if not

	// write the start() method
	code.outLine( "protected boolean start( UlCursor c, byte d )" );
	code.pushBrace();

	// When a synchronization lock is required, the method body goes inside a synchronized block on
	// the shared lock, which adds one more brace level.
	if( L.synchLockRequired() ) {
	    code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
	    code.pushBrace();
	}

	L.openLocalsUnit( code );
	cursor.clearWrittenDfps();
	GenCursor.setCacheInsertion( code, cursor );
	// genStartScanCode's boolean reaches closeFunction inverted: a true result closes with false,
	// and a false result closes with true.
	if( genStartScanCode(cursor) ) {
	    code = cursor.getCode(); // update called function might have
	                             //  shifted into a new unit
	    Code.gen.closeFunction( cursor, code, false );
	} else {
	    code = cursor.getCode(); // update called function might have
	                             //  shifted into a new unit
	    Code.gen.closeFunction( cursor, code, true );
	}

	// now write the check() method
	code = cursor.getCode();
	// check() is built with the same steps as start(). The locals are read again from the cursor
	// and the return expression is reset before its header is written, and genCheckScanCode
	// produces the body.
	L = (GenCursor.Locals)cursor._locals;
	L.setRetExpr( "true" );
	// contract for check() is to return "true" if have a row, false if not

	code.outLine( "protected boolean check( UlCursor c, byte d )" );
	code.pushBrace();

	if( L.synchLockRequired() ) {
	    code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
	    code.pushBrace();
	}

	L.openLocalsUnit( code );
	cursor.clearWrittenDfps();
	GenCursor.setCacheInsertion( code, cursor );
	if( genCheckScanCode(cursor) ) {
	    code = cursor.getCode(); // update called function might have
	                             //  shifted into a new unit
	    Code.gen.closeFunction( cursor, code, false );
	} else {
	    code = cursor.getCode(); // update called function might have
	                             //  shifted into a new unit
	    Code.gen.closeFunction( cursor, code, true );
	}
    }

    public boolean needsSpecialization()
    {
	return true;
    }

    public char writeArguments( Cursor cursor, char prefix )
    {
	// Emits four arguments, each on its own line: the table's index constant under the generated
	// class, the key's index constant, the equality count and the direction. With prefix '(',
	// class Q, table T, key K and two equal columns scanned in reverse, the lines read "(
	// Q.T_Idx", ", T.K_Idx", ", 2" and ", true".
	TableUse tu = getTableUse();

	OutputSupport.Unit code = cursor.getCode();

	Table table = tu.getTable();

	code.outChar( prefix );
	code.outChar( ' ' );
	code.outStr( Code.className );
	code.outChar( '.' );
	code.outStr( table.getOriginalName() );
	code.outStr( "_Idx" );
	code.outNL();

	char delim = ',';
	KeyInfo key = tu.getKeyInfo();
	code.outChar( delim );
	code.outChar( ' ' );
	code.outStr( table.getName() );
	code.outChar( '.' );
	code.outStr( key.getName() );
	code.outStr( "_Idx" );
	code.outNL();

	delim = ',';
	DfoIndexScan scan = (DfoIndexScan)getDfo();
	int completes_range = scan.getNumEqual();
	code.outChar( delim );
	code.outChar( ' ' );
	code.outInt( completes_range );
	code.outNL();

	delim = ',';
	String reverse = scan.isReversed() ? "true" : "false";
	code.outChar( delim );
	code.outChar( ' ' );
	code.outLine( reverse );

	// Returning ',' lets the caller continue the argument list after these four entries.
	return ',';
    }

    public void genLookupStartCall( Cursor    cursor,
				    TableUse  tu,
				    boolean   reversed,
				    int       completes_range )
    {
	OutputSupport.Unit code = cursor.getCode();
	Vector tempTu = ((GenCursor.Locals)cursor._locals).getTempTu();
	// The table use is recorded once in the temporary list; the contains check stops a second call
	// for the same table use from adding it again.
	if( !tempTu.contains(tu) )
	    tempTu.addElement( tu );

	code.outStr( tu.getName() );
	code.outChar( '.' );
	// With no equality-matched columns a plain start(d) call is emitted. Otherwise lookupStart
	// gets the direction and the count; for table use t, reversed, with 2 columns, that is
	// t.lookupStart(d, true, 2).
	if( completes_range == 0 ) {
	    code.outStr( "start" );
	    code.outParamBeg();
	    code.outStr( "d" );
	} else {
	    code.outStr( "lookupStart" );
	    code.outParamBeg();
	    code.outStr( "d" );
	    code.outParamComma();
	    code.outStr( reversed ? "true" : "false" );
	    code.outParamComma();
	    code.outInt( completes_range );
	}
	code.outParamEnd();
	code.outEndStmt();
    }

    public void genReturnEarly( Cursor cursor )
    {
	DfoScan scan = (DfoIndexScan)getDfo();
	TableUse tu = scan.getTableUse();

	OutputSupport.Unit code = cursor.getCode();

	// Emits a call that supplies nulls for the scanned table, followed by return false, so the
	// generated method reports no row.
	Code.gen.genSupplyNullsCall( cursor, tu, code );
	code.outReturn( "false" );
    }

    public String getBoolReturn( boolean scanSetForReverse )
    {
	return scanSetForReverse ? "true" : "false";
    }

    public void genUseDirection( OutputSupport.Unit code )
    {
	// nothing to do for java 
    }

    public void genIndexRangeFromVar( Cursor c, Expr min, Expr max, Expr pattern )
    {
	((Gen)Code.gen).genMethodCall( c,
				       "LIKE_RANGE",
				       null,
				       null == null ? null : ((Expr) null)
				                                 .getDomain(),
				       min,
				       max,
				       pattern,
				       null ).outParamEnd();
    }

    public void genCheckForReturnAll( Cursor cursor )
    {
	OutputSupport.Unit code = cursor.getCode();

	// when the skip flag is set, return all rows
	code.outIfBeg();
	// Tests the inherited skip flag bit; when it is set, the generated code returns true at this
	// point.
	Code.gen.genFlagBitRef( code, _skipFlag );
	code.outIfEnd();
	code.outReturn( "true" );
	code.outEndIf();
    }
}
