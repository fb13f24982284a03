package welredex.ultralite.analyzer;

/**
 * Emits code that compares each row with the previous one on the distinct expressions, in listed
 * order. The generated code returns true when all of them match and false after saving the changed
 * values.
 */
public abstract class DfoDistinctOrderedWriter extends DfoWriter
{
    protected int               _firstTimeBit;

    public DfoDistinctOrderedWriter(Dfo dfo){
        super(dfo);
    }    
    
    public void genInitCode( Cursor cursor ){
        DfoDistinctOrdered dfoDistinct = (DfoDistinctOrdered)getDfo();
        
        // Alloc some state to track the last row returned
        int nullable_bit =  Code.gen.getNextCursorNullIndex(cursor);
        Code.gen.genNullBitSetReset(cursor.getCode(), Code.gen.getCursorTmp(), nullable_bit, true /*setNull*/);
        
        _firstTimeBit = nullable_bit;
    }

    public void genEvalCode(Cursor cursor){
        DfoDistinctOrdered dfo  = (DfoDistinctOrdered)getDfo();
        OutputSupport.Unit units       = cursor.getCode();
        int firstTime  = _firstTimeBit;
        
        //create expressions that map to temps
        Expr[] origArray = dfo.getDistinctExpressions();
        Expr[] copyArray = allocCursorTemps(origArray);
        

        // this local var is used for tracking what input expression has changed.
        // e.g. you are doing DISTINCT (dept), (emp_name), (sal). Consider the following 3 input rows:
        //      1  1  10
        //      2  2  20
        //      2  3  21
        // the first row will make n_distinct_col =0, second row n_distinct_col=0, and the third will make n_distinct_col =1
        cursor._locals.outLocalVar("int", "n_distinct_col");
        // The loop only gives break a target: a break jumps to the copy switch below, while
        // falling out of the loop means every column matched.
        units.outStr("for( ;; )");
        units.pushBrace();{
            // first check to see if this is the first time in.
            units.outIfBeg();
                Code.gen.genNullBitRef(units, Code.gen.getCursorTmp(), firstTime);
            units.outIfEnd();
                //reset the bit
                Code.gen.genNullBitSetReset(units, Code.gen.getCursorTmp(), firstTime, false);
                //copy into the tmp all the required items
                copyValues( cursor, 0);//n_distinct_col==0 is the base when nothing has changed
            units.outElse();
                compareValues( cursor, copyArray);
            units.outEndIf();

            // otherwise, return true
            outBoolReturn( units, true, true );
        }units.popBrace();
        
        
        //
        // emit code inline which allows us to copy in values as necessary for 
        // each comparison to take place in the listed order.
        //
        genCopyValues(cursor, copyArray);
    }

    protected void compareValues(Cursor cursor, Expr[] copyArray){
        OutputSupport.Unit units = cursor.getCode();
        DfoDistinctOrdered dfo  = (DfoDistinctOrdered)getDfo();
        Expr [] columns         = dfo.getDistinctExpressions();
        int     col_count       = columns.length;

        for(int i = 0; i < col_count;++i){
            Expr col = columns[i];
            Expr tmp = copyArray[i];

            //satisfy frc requirements
            col.genCode(cursor);
            tmp.genCode(cursor);
            
            boolean nullable = col.isNullable();
            // Two nulls count as equal and move on to the next column; a change in nullness alone
            // breaks out. The value compare runs only inside the branch where the new value is not
            // null.
            if (nullable){
                // are we going from not null to null?
                units.outIfBeg();
                    col.genNullReference(cursor);
                units.outIfEnd();
                units.outIfBeg();
                    units.outChar('!');
                    tmp.genNullReference(cursor);
                units.outIfEnd();
                    copyValues( cursor, i);
                units.outEndIf();
                // are we going from null to not null?
                units.outElse();
                units.outIfBeg();
                    tmp.genNullReference(cursor);
                units.outIfEnd();
                    copyValues( cursor, i);
                units.outEndIf();
            }

            // the actual compare. they could be null... downstream code takes care of nulls
            units.outIfBeg();
                Code.gen.genMacroCompare(cursor, 0, col, tmp);
                units.outStr("!= 0");
            units.outIfEnd();
                copyValues( cursor, i);
            units.outEndIf();

            if (nullable){
                units.outEndIf();
            }

        } // end for each
    }

    protected void copyValues(Cursor cursor, int col_num){
        OutputSupport.Unit units = cursor.getCode();
        //copy values
        outCopyAt( units, col_num );
        //break out of copy switch at end
        units.outBreak();
    }

    protected void genCopyValues(Cursor cursor, Expr []copyArray){
        //
        //switch on n_distinct_col, copy values and fall through
        //
        DfoDistinctOrdered dfo  = (DfoDistinctOrdered)getDfo();
        Expr[] fresh            = dfo.getDistinctExpressions();
        int numCols             = fresh.length;
        OutputSupport.Unit units = cursor.getCode();
        units.outCommentLine("copy values to be distinct");
        // Cases fall through, so copying starts at the first changed column. With 3 columns and
        // the second one differing, n_distinct_col is 1 and cases 1 and 2 run; column 0 already
        // matches.
        units.outSwitchBeg();
            units.outStr("n_distinct_col");
        units.outSwitchEnd();
        for (int i=0; i<numCols; ++i){
            Expr new_value = fresh[i];
            Expr old_value = copyArray[i];
            units.outCaseLabel(i);
            old_value.genCopyToSelf(cursor, new_value);
            units.outCommentLine("fall through", true/*paragraph*/);
        }
        units.outEndSwitch();
        
        
        // return false
        outBoolReturn( units, false, false );
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // G E N E R I C    U T I L I T Y    M E T H O D S
    //
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Allocate a row worth of copy locations that can be used for subsequent copies.
     * It is the callers responsability to generate the copies
     */
    protected Expr[] allocCursorTemps(Expr[] distinctColumns){
        int numCols = distinctColumns.length;
        Expr[] tempCols = new Expr[numCols];
        for (int i=0; i<numCols; ++i){
            DomainUse dom = distinctColumns[i].getDomain();
            // Each temp keeps the column's domain and nullability, so a null previous value can be
            // held and tested.
            tempCols[i] = new ExprNoOp(dom, distinctColumns[i].isNullable(), "previous value");
        }
        return tempCols;
    }

    protected void outBoolReturn( OutputSupport.Unit units, boolean value, boolean genReturn){
        units.outStr("return ");
        Code.gen.genBoolVal(units, value);
        // The terminating ';' is always written for non-Java output, and for Java only when
        // genReturn is set.
        if (genReturn || Code.generateJava==false) units.outLine(';');
    }
    
    protected void outCopyAt(OutputSupport.Unit units, int copyLoc ){
        // n_distinct_col picks the switch case where copying starts.
        units.outLine("n_distinct_col = " + copyLoc + ";");
    } 
}
