/*
 * Generates the Java source class for one prepared SQL statement, writing text into OutputSupport
 * units. gen is the entry point: it emits host-variable domain arrays, a constructor and name
 * arrays, then open or update, optional insert, update and delete methods, executeStatement and an
 * output-name array. Each generated method is opened by openFunction or openFunctionNoCache and
 * ended by closeFunction. These share per-statement state in the nested Locals object held in
 * cursor._locals: nested units for declarations, counters for temporaries and flags, the table
 * uses to declare, and the synchronization flag. The cursor-begin statement goes into a struct
 * unit placed early by setStruct and filled last by endCursorStruct, once every count is final.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Column;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Exec;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprColumn;
import welredex.ultralite.analyzer.ExprHostInput;
import welredex.ultralite.analyzer.ExprHostOutput;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

/**
 * Cursor hooks reached directly or through Code.gen. The class keeps no per-cursor instance
 * fields; everything that changes while a statement is generated lives in the cursor's Locals.
 */
public class GenCursor extends GenTable
{

    /**
     * Factory for per-cursor state. Every cast of cursor._locals to Locals below relies on the
     * cursor holding an object made here.
     */
    public Cursor.Locals Locals()
    {
        return new Locals();
    }

    /**
     * Starts the unit name + ".java" with the class header and opens its body; endSource closes
     * it. With Code.innerClasses set, the class is written static so it can sit inside another
     * class. regionMatches at offset 0 is a case-sensitive prefix test, so "_predicate3" gives
     * "class _predicate3 extends UlPubPredicate" while "_Predicate3" extends UlPreparedStatement.
     */
    public OutputSupport.Unit startSource(String name)
    {
        OutputSupport.Unit unit = new OutputSupport.Unit(name + ".java");
        if(Code.innerClasses)
            unit.outStr("static ");
        unit.outStr("class ");
        unit.outStr(name);
        if(name.regionMatches(0, "_predicate", 0, "_predicate".length()))
            unit.outStr(" extends UlPubPredicate ");
        else
            unit.outStr(" extends UlPreparedStatement");
        // This brace is the class body; endSource's popBrace is its only closer.
        unit.pushBrace();
        return unit;
    }

    /**
     * Must be called once for each startSource, after all members are written.
     */
    public void endSource(OutputSupport.Unit unit)
    {
        unit.popBrace();
    }

    /**
     * A header is just a nested unit at the current position in the same output. endHeader returns
     * null, so callers get no separate header unit to finish.
     */
    public OutputSupport.Unit startHeader(OutputSupport.Unit unit, String name)
    {
        return unit.openNestedUnit();
    }

    public OutputSupport.Unit endHeader(OutputSupport.Unit unit)
    {
        return null;
    }

    /**
     * Same as startHeader: API headers also go inline into the current unit.
     */
    public OutputSupport.Unit startAPIHeader(OutputSupport.Unit unit, String name)
    {
        return unit.openNestedUnit();
    }

    public OutputSupport.Unit endAPIHeader(OutputSupport.Unit unit)
    {
        return null;
    }

    /**
     * Declares a generated UlValue local initialized from the domain's create() and followed by a
     * comment, then returns its name for later references and for destroyVarDecl. Example:
     * uniqueInt 42 and nullBit 3 give "UlValue _42 = <label>.create(); // <comment> null bit: 2".
     * A nullBit of 0 adds no null-bit note.
     */
    static final String allocVarDecl(OutputSupport.Unit unit, DomainUse domainUse, String comment, int nullBit)
    {
        unit.outStr("UlValue ");
        int id = OutputSupport.uniqueInt();
        String varName = "_" + id;
        unit.outStr(varName);
        unit.outAssignOperator();
        Code.gen.genDomainLabel(unit, domainUse);
        unit.outStr(".create()");
        // a non-zero null bit is stored one higher than its real index
        if(nullBit != 0)
        {
            int bit = nullBit - 1;
            comment = comment + " null bit: " + bit;
        }
        unit.outChar(';');
        unit.outCommentLine(comment);
        return varName;
    }

    /**
     * Counterpart of allocVarDecl: writes "<label>.destroy( _42 );" for the same name and domain.
     */
    static final void destroyVarDecl(OutputSupport.Unit unit, String varName, DomainUse domainUse)
    {
        Code.gen.genDomainLabel(unit, domainUse);
        unit.outLine(".destroy( ", varName, " );");
    }

    /**
     * Returns cacheName as given; the cursor, index and extra strings do not affect the result.
     */
    static String getCacheVar(Cursor cursor, int index, String cacheName, String extra1, String extra2)
    {
        return cacheName;
    }

    /**
     * Generated code reaches host inputs through c._sqlda_in, where c is the cursor local declared
     * in each generated method.
     */
    static String getSqldaInVar(Cursor cursor)
    {
        return "c._sqlda_in._value";
    }

    static String getSqldaInNul(Cursor cursor)
    {
        return "c._sqlda_in._null";
    }

    /**
     * Cursor temporaries are slots of c._sqlda_tmp._value rather than separate locals. allocCursor
     * gives the 0-based slot and also appends that slot's domain to domains_temp, which keeps
     * index and domain aligned. Example: the third allocation returns "c._sqlda_tmp._value[ 2 ]".
     * nullBit and the returned text are independent.
     */
    public String allocCursorVar(Cursor cursor, DomainUse domainUse, String comment, int nullBit)
    {
        int slot = ((Locals)cursor._locals).allocCursor(domainUse, comment);
        String varRef = "c._sqlda_tmp._value" + "[ " + slot + " ]";
        return varRef;
    }

    /**
     * Null indices for cursor temporaries come from the struct unit, not from the method's locals
     * unit, so they do not share numbering with getNextLocalNullIndex.
     */
    public int getNextCursorNullIndex(Cursor cursor)
    {
        return ((Locals)cursor._locals).getStruct().getNextNullIndex();
    }

    /**
     * Flag indices are negative and count down: the first call returns -1, the next -2.
     */
    public int getNextFlagIndex(Cursor cursor)
    {
        return ((Locals)cursor._locals).getNextFlag();
    }

    /**
     * Example: flagIndex -1 becomes slot 0, so this writes "(<flag array>[ 0 ] )"; flagIndex -3
     * gives slot 2. The outer parentheses let the reference sit inside larger boolean expressions.
     */
    public void genFlagBitRef(OutputSupport.Unit unit, int flagIndex)
    {
        // flag indices count down from -1; map them to array slots from 0
        int slot = -flagIndex;
        slot--;
        unit.outStr("(");
        unit.outStr(Gen.CURSOR_FLAG);
        unit.outStr("[ ");
        unit.outInt(slot);
        unit.outStr(" ] )");
    }

    /**
     * Writes a full assignment statement. Example: flagIndex -2 with value true gives "<flag
     * array>[ 1 ] = true;".
     */
    public void genFlagBitSetReset(OutputSupport.Unit unit, int flagIndex, boolean value)
    {
        int slot = -flagIndex;
        slot--;
        unit.outStr(Gen.CURSOR_FLAG);
        unit.outStr("[ ");
        unit.outInt(slot);
        String text = value ? "true" : "false";
        unit.outLine(" ] = ", text, ";");
    }

    /**
     * Opens a generated method. It stores the return expression for closeFunction, writes the
     * header, opens the body and, if the lock flag is set, a synchronized block. It then reserves
     * the local-declaration units, clears the cursor's written-DFP record and finally opens
     * _use_temps, the point where table-use temporaries are later inserted. Must be paired with
     * closeFunction.
     */
    static void openFunction(Cursor cursor, OutputSupport.Unit unit, String header, String retExpr)
    {
        Locals locals = (Locals)cursor._locals;
        locals.setRetExpr(retExpr);
        unit.outLine(header);
        unit.pushBrace();
        // closeFunction pops the extra brace only if _synch_lock is still true. Changing the flag
        // between the two calls would unbalance braces in the generated source.
        if(locals.synchLockRequired())
        {
            unit.outLine("synchronized( UlSqlStmt.getSynchLock() ) ");
            unit.pushBrace();
        }
        // The declaration units are reserved before any body text, so locals allocated later still
        // appear above the statements that use them.
        locals.openLocalsUnit(unit);
        cursor.clearWrittenDfps();
        ((Locals)cursor._locals)._use_temps = unit.openNestedUnit();
    }


    /**
     * Same as openFunction but opens no _use_temps point. genOpen relies on genBeginCall to open
     * it once the begin code is in place.
     */
    static void openFunctionNoCache(Cursor cursor, OutputSupport.Unit unit, String header, String retExpr)
    {
        Locals locals = (Locals)cursor._locals;
        locals.setRetExpr(retExpr);
        unit.outLine(header);
        unit.pushBrace();
        if(locals.synchLockRequired())
        {
            unit.outLine("synchronized( UlSqlStmt.getSynchLock() ) ");
            unit.pushBrace();
        }
        locals.openLocalsUnit(unit);
        cursor.clearWrittenDfps();
    }

    /**
     * Ends a generated method. Table-use temporaries are written first. Unless skipReturn is set,
     * a before-return unit is scheduled and destroy calls are written for every allocated local.
     * The locals unit is then finalized, and "return" is written with the stored expression if
     * there is one. With skipReturn the caller has already written the return text, as gen does
     * with "return true".
     */
    public void closeFunction(Cursor cursor, OutputSupport.Unit unit, boolean skipReturn)
    {
        GenDfo.writeTableUseTemps(cursor);
        Locals locals = (Locals)cursor._locals;
        if(!skipReturn)
        {
            locals.scheduleBeforeReturnOutput(unit);
            locals.destroyLocalVars(unit);
        }
        // Runs in both cases, because it emits the _null array declaration into the reserved
        // locals unit and drops the unit references.
        locals.closeLocalsUnit();
        if(!skipReturn)
        {
            String retExpr = locals.getRetExpr();
            unit.outStr("return");
            if(retExpr != null)
            {
                unit.outChar(' ');
                unit.outStr(retExpr);
            }
        }
        // Ends either the return written above or the text the caller left when skipReturn is
        // true.
        unit.outEndStmt();
        unit.popBrace();
        // The method body brace is popped first, then the synchronized block's brace, matching the
        // order openFunction pushed them.
        if(locals.synchLockRequired())
            unit.popBrace();
        // Clearing the expression stops a later method from reusing this one's return value.
        locals.setRetExpr(null);
    }

    /**
     * Writes "domains_out" or "domains_in", or "null" when the statement has no host variables in
     * that direction. This mirrors gen, which emits each array only when it would be non-empty.
     */
    static void outDomains(OutputSupport.Unit unit, Cursor cursor, boolean output)
    {
        String domains;
        if(cursor.getStatement().getHostVars(output).length == 0)
            domains = "null";
        else
            domains = output ? "domains_out" : "domains_in";
        unit.outStr(domains);
    }

    /**
     * Moves the insertion point for table-use temporaries to a new nested unit at the current
     * position.
     */
    static void setCacheInsertion(OutputSupport.Unit unit, Cursor cursor)
    {
        ((Locals)cursor._locals)._use_temps = unit.openNestedUnit();
    }

    /**
     * Writes the start of a cursor body, and does nothing when begin is false. Both branches
     * attach the struct unit here, record the kind, reset the use count, ensure the cursor has a
     * DfoMother and write "<mother var>.prepare( c, <UL_FORWARD> );". The predicate branch opens
     * the use-temps point after prepare. The other branch opens it first and then writes the
     * root's open-to-DB code.
     */
    static void genBeginCall(Cursor cursor, OutputSupport.Unit unit, String kind, boolean begin)
    {
        if(begin)
            if(kind.equals("Predicate"))
            {
                Locals locals = (Locals)cursor._locals;
                // setStruct places the struct unit at this spot, so the "c = ...Begin(...)"
                // statement that endCursorStruct writes later lands ahead of the prepare call.
                locals.setStruct(unit);
                locals._kind = kind;
                locals._use_count = 0;
                Dfo mother = cursor.getMother();
                // The mother is made lazily and stored on the cursor, so later calls reuse the
                // same object and variable name.
                if(mother == null)
                {
                    mother = new DfoMother();
                    cursor.setMother(mother);
                }
                unit.outStr(((JDfoWriter)((DfoMother)mother).getWriter()).getVariableName());
                unit.outStr(".prepare( c, ");
                unit.outStr(Gen.UL_FORWARD);
                unit.outLine(" );");
                ((Locals)cursor._locals)._use_temps = unit.openNestedUnit();
            } else
            {
                Locals locals = (Locals)cursor._locals;
                locals.setStruct(unit);
                locals._kind = kind;
                locals._use_count = 0;
                ((Locals)cursor._locals)._use_temps = unit.openNestedUnit();
                cursor.getDfoRoot().genOpenToDB();
                Dfo mother = cursor.getMother();
                if(mother == null)
                {
                    mother = new DfoMother();
                    cursor.setMother(mother);
                }
                unit.outStr(((JDfoWriter)((DfoMother)mother).getWriter()).getVariableName());
                unit.outStr(".prepare( c, ");
                unit.outStr(Gen.UL_FORWARD);
                unit.outLine(" );");
            }
    }

    /**
     * Writes the end of a cursor body. For non-predicates with complete set, it first writes
     * "<root var>.complete( c );". Then it writes "<kind>End( c[, extraArg] );", or
     * UlStatement.syncPredicateEnd( ... ) for predicates, which never get a complete call.
     * Example: kind "open", complete false and extraArg null give "openEnd( c );".
     */
    static void genEndCall(Cursor cursor, OutputSupport.Unit unit, String kind, boolean complete, String extraArg)
    {
        boolean isPredicate = kind.equals("Predicate");
        if(complete && !isPredicate)
        {
            unit.outStr(((JDfoWriter)cursor.getDfoRoot().getWriter()).getVariableName());
            unit.outLine(".complete( c );");
        }
        if(isPredicate)
            unit.outStr("UlStatement.syncPredicateEnd");
        else
            unit.outStr(kind + "End");
        unit.outParamBeg();
        unit.outStr("c");
        if(extraArg != null)
        {
            unit.outParamComma();
            unit.outStr(extraArg);
        }
        unit.outParamEnd();
        unit.outEndStmt();
    }

    /**
     * Same output as the overload above with extraArg null.
     */
    static void genEndCall(Cursor cursor, OutputSupport.Unit unit, String kind, boolean complete)
    {
        boolean isPredicate = kind.equals("Predicate");
        if(complete && !isPredicate)
        {
            unit.outStr(((JDfoWriter)cursor.getDfoRoot().getWriter()).getVariableName());
            unit.outLine(".complete( c );");
        }
        if(isPredicate)
            unit.outStr("UlStatement.syncPredicateEnd");
        else
            unit.outStr(kind + "End");
        unit.outParamBeg();
        unit.outStr("c");
        unit.outParamEnd();
        unit.outEndStmt();
    }

    /**
     * Generates all members of the statement class in a fixed order. Name and domain arrays come
     * first, then the constructor and name arrays. Next come the struct setup and DFO nodes, then
     * update() or open(), then insert, update and delete as the statement needs them.
     * executeStatement and _output_names follow, and endCursorStruct runs last once every count is
     * known. Locals flags, use-temps and lock are reset after each generated method.
     */
    public void gen(Cursor cursor)
    {
        OutputSupport.Unit unit = cursor.getCode();
        Statement statement = cursor.getStatement();
        // Publication WHERE predicates get only a mask constructor and an evaluate method; none of
        // the SQL name arrays below are written.
        if(statement.isPublicationWherePredicate())
        {
            genSyncPredicate(cursor);
            return;
        }
        unit.outCommentLine(statement.getSql());
        Statement.HostVar inputVars[] = statement.getHostVars(false);
        // domains_in is emitted only when there are input host variables; the constructor below
        // passes "null" otherwise, so the two tests must stay in step.
        if(inputVars.length != 0)
        {
            unit.outLine("private static final UlDomain[] domains_", false ? "out" : "in", " =");
            String separator = "{ ";
            for(int i = 0; i < inputVars.length; i++)
            {
                unit.outStr(separator);
                separator = ", ";
                Code.gen.genDomainLabel(unit, inputVars[i].getInputDomainUse());
                unit.outNL();
            }

            Code.gen.setMaxDomainCount(inputVars.length);
            unit.outLine("};");
        }
        String name = cursor.getName();
        Expr fromDb[] = cursor.getFROMDB();
        unit.outLine("public ", name, "()");
        unit.pushBrace();
        unit.outStr("super");
        unit.outParamBeg();
        String domains;
        if(cursor.getStatement().getHostVars(false).length == 0)
            domains = "null";
        else
            domains = false ? "domains_out" : "domains_in";
        unit.outStr(domains);
        unit.outParamEnd();
        unit.outEndStmt();
        // Only statements with FROMDB expressions point _result_names at _output_names, which is
        // emitted near the end of gen under the same non-empty condition.
        if(fromDb != null && fromDb.length > 0)
            unit.outLine("_result_names = _output_names;");
        unit.popBrace();
        Statement.HostVar outputVars[] = statement.getHostVars(true);
        if(outputVars.length != 0)
        {
            unit.outLine("private static final UlDomain[] domains_", true ? "out" : "in", " =");
            String separator = "{ ";
            for(int i = 0; i < outputVars.length; i++)
            {
                unit.outStr(separator);
                separator = ", ";
                Code.gen.genDomainLabel(unit, outputVars[i].getInputDomainUse());
                unit.outNL();
            }

            Code.gen.setMaxDomainCount(outputVars.length);
            unit.outLine("};");
        }
        // Each output host variable gets one quoted entry, and a null name becomes "", so the
        // array length always equals the number of outputs. Each entry ends in a comma, which a
        // Java array initializer accepts after the last element.
        unit.outStr("private static final String[] column_names_out = ");
        Statement.HostVar outVars[] = statement.getHostVars(true);
        if(outVars != null && outVars.length > 0)
        {
            unit.pushBrace();
            for(int i = 0; i < outVars.length; i++)
            {
                unit.outChar('"');
                String columnName = statement.getColumnNameOut(i);
                if(columnName != null)
                    unit.outStr(columnName);
                unit.outChar('"');
                unit.outChar(',');
                unit.outNL();
            }

            // popBrace with ';' closes the initializer and ends the declaration in one step.
            unit.popBrace(';');
        } else
        {
            unit.outStr("null");
            unit.outChar(';');
        }
        unit.outNL();
        unit.outStr("private static final String[] table_names_out = ");
        // Uses the same condition as column_names_out, so both arrays are either null or have one
        // entry per output.
        if(outVars != null && outVars.length > 0)
        {
            unit.pushBrace();
            outVars = statement.getHostVars(true);
            for(int i = 0; i < outVars.length; i++)
            {
                unit.outChar('"');
                String tableName = statement.getTableNameOut(i);
                if(tableName != null)
                    unit.outStr(tableName);
                unit.outChar('"');
                unit.outChar(',');
                unit.outNL();
            }

            unit.popBrace(';');
        } else
        {
            unit.outStr("null");
            unit.outChar(';');
        }
        unit.outNL();
        // initStruct must run before genDfoNodes and before any generated method: it creates the
        // struct unit and reserves the domains_temp position that allocCursor, setStruct and
        // endCursor write into.
        if(cursor.needsStruct())
            ((Locals)cursor._locals).initStruct(unit);
        if(cursor.isDfo())
            cursor.genDfoNodes();
        boolean needsExecute = statement.needsExecute();
        boolean producesResultSet = statement.javaResultSetProduced();
        // A statement needing execute gets update() only when it has a simple execute; otherwise
        // genOpen writes open(). executeStatement below calls whichever of the two matches
        // needsExecute.
        if(needsExecute)
        {
            Exec simpleExecute = cursor.getSimpleExecute();
            if(simpleExecute != null)
            {
                Locals locals = (Locals)cursor._locals;
                locals.synchLockIndicated();
                // A null return expression here. The method ends with the literal "return true",
                // and closeFunction is called with skipReturn true so it only terminates that
                // statement.
                openFunction(cursor, unit, "public boolean update()  throws SQLException", null);
                unit.outStr(simpleExecute.getExecuteName());
                unit.outParamBeg();
                if(simpleExecute.needsTableIdParm())
                    unit.outStr(simpleExecute.getTableIdParm());
                unit.outParamEnd();
                unit.outEndStmt();
                // Locals are destroyed here because closeFunction skips destruction when
                // skipReturn is true.
                locals.destroyLocalVars(unit);
                unit.outStr("return true");
                Code.gen.closeFunction(cursor, unit, true);
            }
        } else
        {
            genOpen(cursor, unit);
        }
        // Resetting after each generated method keeps flags, the use-temps point and the lock from
        // carrying into the next method; the same reset follows insert, update and delete.
        Locals current = (Locals)cursor._locals;
        current._flags = 0;
        current._use_temps = null;
        current._synch_lock = false;
        // Generated insert() runs insertBegin, default values for the single INSERT table, the
        // root's request-to-DB code and the table's insert call, then insertEnd.
        if(statement.needsInsert())
        {
            openFunction(cursor, unit, "public void insert( UlCursor c ) ", null);
            unit.outLine("insertBegin();");
            TableUse insertTable = cursor.getOneTable("INSERT");
            insertTable.getTable().addDefaultValues(insertTable, cursor, false);
            cursor.getDfoRoot().genReqToDB();
            Code.gen.genInsertCall(cursor, insertTable, unit);
            unit.outLine("insertEnd();");
            OutputSupport.Unit insertCode = cursor.getCode();
            Code.gen.closeFunction(cursor, insertCode, false);
            Locals afterInsert = (Locals)cursor._locals;
            afterInsert._flags = 0;
            afterInsert._use_temps = null;
            afterInsert._synch_lock = false;
        }
        // The lock is set before openFunction so the update body is wrapped in the synchronized
        // block. One update call is written per updatable DfoScan, in list order.
        if(statement.needsUpdate())
        {
            ((Locals)cursor._locals).synchLockIndicated();
            openFunction(cursor, unit, "public void update( UlCursor c ) ", null);
            unit.outLine("updateBegin();");
            cursor.getDfoRoot().genReqToDB();
            Vector updatable = cursor.getUpdatableTableList();
            int count = updatable.size();
            boolean hasTables = count > 0;
            for(int i = 0; i < count; i++)
            {
                DfoScan scan = (DfoScan)updatable.elementAt(i);
                genUpdateCall(cursor, scan.getTableUse(), unit);
            }

            unit.outLine("updateEnd();");
            OutputSupport.Unit updateCode = cursor.getCode();
            Code.gen.closeFunction(cursor, updateCode, false);
            Locals afterUpdate = (Locals)cursor._locals;
            afterUpdate._flags = 0;
            afterUpdate._use_temps = null;
            afterUpdate._synch_lock = false;
        }
        // The delete body registers the single DELETE table use before naming it, so closeFunction
        // declares it, then writes "<name>.delete();". genDeleteCall produces the same text.
        if(statement.needsDelete())
        {
            openFunction(cursor, unit, "public void delete( UlCursor c )", null);
            unit.outLine("deleteBegin();");
            TableUse deleteTable = cursor.getOneTable("DELETE");
            Locals deleteLocals = (Locals)cursor._locals;
            Vector tempTu = deleteLocals.getTempTu();
            if(!tempTu.contains(deleteTable))
                tempTu.addElement(deleteTable);
            unit.outStr(deleteTable.getName());
            unit.outChar('.');
            unit.outStr("delete");
            unit.outParamBeg();
            unit.outParamEnd();
            unit.outEndStmt();
            unit.outLine("deleteEnd();");
            OutputSupport.Unit deleteCode = cursor.getCode();
            Code.gen.closeFunction(cursor, deleteCode, false);
            Locals afterDelete = (Locals)cursor._locals;
            afterDelete._flags = 0;
            afterDelete._use_temps = null;
            afterDelete._synch_lock = false;
        }
        // executeStatement runs update() or open() to match the branch taken above, and returns
        // true only when the statement produces a Java result set.
        unit.outLine("public boolean executeStatement()", " throws SQLException");
        unit.pushBrace();
        String call = needsExecute ? "update();" : "open();";
        unit.outLine(call);
        unit.outStr("return ");
        unit.outStr(producesResultSet ? "true" : "false");
        unit.outEndStmt();
        unit.popBrace();
        statement = cursor.getStatement();
        Expr outputExprs[] = cursor.getFROMDB();
        // Host input or output expressions give their quoted name; any other expression gives
        // null. Example: FROMDB [host var a, a column] yields { "a", null }.
        if(outputExprs != null)
        {
            int length = outputExprs.length;
            if(length > 0)
            {
                unit.outStr("private static String ");
                unit.outStr("_output_names");
                unit.outLine("[] =");
                String separator = "{ ";
                for(int i = 0; i < length; i++)
                {
                    unit.outStr(separator);
                    separator = ", ";
                    Expr expr = outputExprs[i];
                    String hostName = null;
                    if(expr instanceof ExprHostInput)
                        hostName = ((ExprHostInput)expr).getName();
                    else
                    if(expr instanceof ExprHostOutput)
                        hostName = ((ExprHostOutput)expr).getName();
                    if(hostName == null)
                    {
                        unit.outLine("null");
                    } else
                    {
                        unit.outChar('"');
                        unit.outStr(hostName);
                        unit.outChar('"');
                        unit.outNL();
                    }
                }

                unit.outLine("};");
            }
        }
        // Must come last, since the struct statement needs the final counts of temporaries, flags
        // and uses from every generated method.
        endCursorStruct(cursor);
    }

    /**
     * Every helper that names a table use in generated code first adds it to the temp list, so
     * writeTableUseTemps declares it; the contains check keeps each use listed once.
     */
    static void genDeleteCall(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("delete");
        unit.outParamBeg();
        unit.outParamEnd();
        unit.outEndStmt();
    }

    /**
     * Writes the statement "<name>.insert();" after registering the table use.
     */
    public void genInsertCall(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("insert");
        unit.outParamVoid();
        unit.outEndStmt();
    }

    /**
     * No statement terminator is written, so the call can be used inside a larger expression.
     */
    public void genCursorRowCall(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("cursorRow");
        unit.outParamVoid();
    }

    /**
     * Writes the statement "<name>.update();" after registering the table use.
     */
    public void genUpdateCall(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("update");
        unit.outParamVoid();
        unit.outEndStmt();
    }

    /**
     * Writes the statement "<name>.supplyNulls();" after registering the table use.
     */
    public void genSupplyNullsCall(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("supplyNulls");
        unit.outParamVoid();
        unit.outEndStmt();
    }

    /**
     * Like genCursorRowCall this leaves the call open as an expression; note the table use comes
     * first in this parameter list.
     */
    public void genGetRowIdCall(TableUse tableUse, OutputSupport.Unit unit, Cursor cursor)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr("getRowId");
        unit.outParamVoid();
    }

    /**
     * Adds default values with the flag true (gen's insert path passes false), writes each
     * column's initialization in column order, then emits the insert call through Code.gen.
     */
    static void genInsertValuesCall(TableUse tableUse, OutputSupport.Unit unit, Cursor cursor)
    {
        Table table = tableUse.getTable();
        table.addDefaultValues(tableUse, cursor, true);
        ColumnUse columns[] = tableUse.getColumns();
        for(int i = 0; i < columns.length; i++)
        {
            ColumnUse column = columns[i];
            column.genInitColumn(unit, cursor);
        }

        Code.gen.genInsertCall(cursor, tableUse, unit);
    }

    /**
     * Writes c._sqlda_out._value subscripted by the host variable's position.
     */
    public static void genSqldaOut(Cursor cursor, OutputSupport.Unit unit, int index)
    {
        unit.outSubscript("c._sqlda_out._value", index);
    }

    /**
     * Copies an expression into output slot index. The expression's code is generated first. When
     * the expression is nullable, the call's result is assigned to c._sqlda_out._null[index], and
     * the expression's null reference is passed as the last argument. The runtime routine is
     * looked up as "FROMDB" from the expression's domain to the host domain. Optional "this" and
     * domains_out[index] arguments are added when the routine's argument mask asks for them.
     */
    public void genToHostVar(Cursor cursor, Expr expr, Statement.HostVar hostVar, int index)
    {
        OutputSupport.Unit unit = cursor.getCode();
        expr.genCode(cursor);
        boolean nullable = expr.isNullable();
        if(nullable)
        {
            unit.outSubscript("c._sqlda_out._null", index);
            unit.outAssignOperator();
        }
        int hostDomainId = hostVar.getInputDomainUse().getDomainId();
        int exprDomainId = expr.getDomain().getDomainId();
        int operation = RtName.getOperationIndex("FROMDB", hostDomainId, exprDomainId, exprDomainId);
        unit.outStr(RtName.getOperationName(operation));
        int methodArgs = RtName.getMethodArgs(operation);
        // the first argument opens the list, later ones are comma separated
        char separator = '(';
        if((methodArgs & RtName.METHOD_ARG_STMT) != 0)
        {
            unit.outChar(separator);
            unit.outChar(' ');
            separator = ',';
            unit.outStr(" this");
        }
        if((methodArgs & RtName.METHOD_ARG_DOMR) != 0)
        {
            unit.outChar(separator);
            unit.outChar(' ');
            separator = ',';
            unit.outSubscript(" domains_out", index);
        }
        // The target value always follows any optional arguments. When neither optional argument
        // was written, separator is still '(' and opens the list here.
        unit.outChar(separator);
        unit.outChar(' ');
        unit.outSubscript("c._sqlda_out._value", index);
        unit.outParamComma();
        expr.genReference(cursor);
        if(nullable)
        {
            unit.outParamComma();
            expr.genNullReference(cursor);
        }
        unit.outParamEnd();
        unit.outEndStmt();
    }

    public void genSqldaIn(Cursor cursor, OutputSupport.Unit unit, int index, boolean withNull)
    {
        unit.outSubscript("c._sqlda_in._value", index);
        if(withNull)
        {
            unit.outParamComma();
            unit.outSubscript("c._sqlda_in._null", index);
        }
    }

    /**
     * Reads host input index into an expression. When nullable, the generated code tests
     * c._sqlda_in._null[index]: if set, it sets the expression's null flag; otherwise it casts the
     * value and clears the flag. The "cast" routine is chosen from the input domain to the
     * expression domain. Optional this, expression-domain label and domains_in[index] arguments
     * are added per the routine's argument mask.
     */
    public void genFromHostVar(Cursor cursor, Expr expr, Statement.HostVar hostVar, int index)
    {
        OutputSupport.Unit unit = cursor.getCode();
        boolean nullable = expr.isNullable();
        if(nullable)
        {
            unit.outIfBeg();
            unit.outSubscript("c._sqlda_in._null", index);
            unit.outIfEnd();
            expr.genNullSetResetCode(cursor, true);
            unit.outElse();
        }
        DomainUse exprDomain = expr.getDomain();
        DomainUse inputDomain = hostVar.getInputDomainUse();
        int exprDomainId = exprDomain.getDomainId();
        int inputDomainId = inputDomain.getDomainId();
        int operation = RtName.getOperationIndex("cast", exprDomainId, inputDomainId, inputDomainId);
        unit.outStr(RtName.getOperationName(operation));
        int methodArgs = RtName.getMethodArgs(operation);
        char separator = '(';
        if((methodArgs & RtName.METHOD_ARG_STMT) != 0)
        {
            unit.outChar(separator);
            unit.outChar(' ');
            separator = ',';
            unit.outStr(" this");
        }
        if((methodArgs & RtName.METHOD_ARG_DOMR) != 0)
        {
            unit.outChar(separator);
            unit.outChar(' ');
            separator = ',';
            Code.gen.genDomainLabel(unit, exprDomain);
        }
        if((methodArgs & RtName.METHOD_ARG_DOM1) != 0)
        {
            unit.outChar(separator);
            unit.outChar(' ');
            separator = ',';
            unit.outSubscript(" domains_in", index);
        }
        unit.outChar(separator);
        unit.outChar(' ');
        separator = ',';
        expr.genReference(cursor);
        unit.outParamComma();
        // withNull false: only the value is passed, because the null case was handled by the if
        // above.
        genSqldaIn(cursor, unit, index, false);
        unit.outParamEnd();
        unit.outEndStmt();
        if(nullable)
        {
            expr.genNullSetResetCode(cursor, false);
            unit.outEndIf();
        }
    }

    /**
     * Writes a CMP call over left and right through genMethodCall with no domain, and closes its
     * argument list; compareOp does not appear in the text.
     */
    public void genMacroCompare(Cursor cursor, int compareOp, Expr left, Expr right)
    {
        genMethodCall(cursor, "CMP", null, null != null ? ((Expr) (null)).getDomain() : null, left, right, null, null).outParamEnd();
    }

    /**
     * Writes "((int) ((UlInteger) <ref>).getValue())", so the counter's value must be a UlInteger
     * at run time.
     */
    public void genCounterReferenceAsInt(Cursor cursor, Expr expr)
    {
        OutputSupport.Unit unit = cursor.getCode();
        unit.outStr("((int) ((UlInteger) ");
        expr.genReference(cursor);
        unit.outStr(").getValue())");
    }

    /**
     * Writes "<ref>.assign(value);" and, for a nullable counter, clears its null flag so it reads
     * as set.
     */
    public void genCounterInit(Cursor cursor, Expr counter, int value)
    {
        OutputSupport.Unit unit = cursor.getCode();
        counter.genReference(cursor);
        unit.outStr(".assign");
        unit.outParamBeg();
        unit.outInt(value);
        unit.outParamEnd();
        unit.outEndStmt();
        if(counter.isNullable())
            counter.genNullSetResetCode(cursor, false);
    }

    /**
     * Returns "<name>._row" after registering the table use, so the row's holder is declared.
     */
    static String accessRowFromCursor(Cursor cursor, TableUse tableUse)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        String rowRef = tableUse.getName() + "." + "_row";
        return rowRef;
    }

    /**
     * Returns the table-use name after registering it, for callers that build their own
     * references.
     */
    static String genTuRef(Cursor cursor, TableUse tableUse)
    {
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        return tableUse.getName();
    }

    /**
     * Writes "<check>( this, <ref>, <name>._table );". Domain ids outside the switch leave the
     * index at -1 and write the literal "BadDomain". Example: domain 3 selects index 7,
     * UlRtNumeric.checkGlobalAutoincNumeric; domain 22 selects index 1,
     * UlAutoinc.checkGlobalAutoincInteger.
     */
    public void genGlobalAutoincColumnCheck(Cursor cursor, Expr expr, int domainId, TableUse tableUse)
    {
        // maps the domain id to its entry in the method name table
        byte methodIndex = -1;
        switch(domainId)
        {
        case 19:
            methodIndex = 0;
            break;

        case 22:
            methodIndex = 1;
            break;

        case 1:
            methodIndex = 2;
            break;

        case 3:
            methodIndex = 7;
            break;

        case 21:
            methodIndex = 3;
            break;

        case 2:
            methodIndex = 4;
            break;

        case 23:
            methodIndex = 5;
            break;

        case 20:
            methodIndex = 6;
            break;
        }
        String method = methodIndex == -1 ? "BadDomain" : column_check_methods[methodIndex];
        OutputSupport.Unit unit = cursor.getCode();
        unit.outStr(method);
        unit.outParamBeg();
        unit.outStr("this, ");
        expr.genReference(cursor);
        unit.outParamComma();
        unit.outStr(tableUse.getName());
        unit.outStr("._table");
        unit.outParamEnd();
        unit.outEndStmt();
    }

    /**
     * Writes no code for any input.
     */
    public void genGetDefaultNewid(Cursor cursor, Expr expr, TableUse tableUse)
    {
        Cursor unusedCursor = cursor;
        Expr unusedExpr = expr;
        TableUse unusedTableUse = tableUse;
    }

    /**
     * Writes "if ( <get>( this, <ref>, <name>._table ) ) { set null } else { clear null }". The
     * routine's boolean result decides the expression's null flag. The routine comes from
     * global_get_methods by the same domain switch as the checks. Example: domain 22 gives
     * UlAutoinc.getGlobalAutoincUShort, and an unlisted domain gives BadDomain.
     */
    public void genGetGlobalAutoincCounter(Cursor cursor, Expr expr, DomainUse domainUse, TableUse tableUse)
    {
        int domainId = domainUse.getDomainId();
        OutputSupport.Unit unit = cursor.getCode();
        unit.outIfBeg();
        byte methodIndex = -1;
        switch(domainId)
        {
        case 19:
            methodIndex = 0;
            break;

        case 22:
            methodIndex = 1;
            break;

        case 1:
            methodIndex = 2;
            break;

        case 3:
            methodIndex = 7;
            break;

        case 21:
            methodIndex = 3;
            break;

        case 2:
            methodIndex = 4;
            break;

        case 23:
            methodIndex = 5;
            break;

        case 20:
            methodIndex = 6;
            break;
        }
        String method = methodIndex == -1 ? "BadDomain" : global_get_methods[methodIndex];
        OutputSupport.Unit callCode = cursor.getCode();
        callCode.outStr(method);
        callCode.outParamBeg();
        callCode.outStr("this, ");
        expr.genReference(cursor);
        callCode.outParamComma();
        callCode.outStr(tableUse.getName());
        callCode.outStr("._table");
        callCode.outParamEnd();
        unit.outIfEnd();
        expr.genNullSetResetCode(cursor, true);
        unit.outElse();
        expr.genNullSetResetCode(cursor, false);
        unit.outEndIf();
    }

    /**
     * Same shape as the global check, but it takes its names from check_autoinc_methods.
     */
    public void genAutoincColumnCheck(Cursor cursor, Expr expr, int domainId, TableUse tableUse)
    {
        byte methodIndex = -1;
        switch(domainId)
        {
        case 19:
            methodIndex = 0;
            break;

        case 22:
            methodIndex = 1;
            break;

        case 1:
            methodIndex = 2;
            break;

        case 3:
            methodIndex = 7;
            break;

        case 21:
            methodIndex = 3;
            break;

        case 2:
            methodIndex = 4;
            break;

        case 23:
            methodIndex = 5;
            break;

        case 20:
            methodIndex = 6;
            break;
        }
        String method = methodIndex == -1 ? "BadDomain" : check_autoinc_methods[methodIndex];
        OutputSupport.Unit unit = cursor.getCode();
        unit.outStr(method);
        unit.outParamBeg();
        unit.outStr("this, ");
        expr.genReference(cursor);
        unit.outParamComma();
        unit.outStr(tableUse.getName());
        unit.outStr("._table");
        unit.outParamEnd();
        unit.outEndStmt();
    }

    /**
     * Writes two if blocks. The first fills the column from the table's maximum (ascending key) or
     * minimum row. When a row is found and the column is not null, it runs the autoinc check on
     * that value. The second block fetches the counter into expr and sets or clears expr's null
     * flag from the call's result, as in genGetGlobalAutoincCounter.
     */
    public void genGetAutoincCounter(Cursor cursor, Column column, Expr expr, DomainUse domainUse, TableUse tableUse, KeyInfo keyInfo)
    {
        int domainId = domainUse.getDomainId();
        OutputSupport.Unit unit = cursor.getCode();
        Table table = tableUse.getTable();
        Expr columnExpr = new ExprColumn(tableUse, column);
        // The column expression's code must be generated before its null reference and value are
        // used in the conditions below.
        columnExpr.genCode(cursor);
        unit.outIfBeg();
        boolean ascending = keyInfo.isAscending(column);
        genFillFromMinMax(cursor, tableUse, unit, keyInfo, table, ascending);
        if(columnExpr.isNullable())
        {
            unit.outStr(" && !");
            columnExpr.genNullReference(cursor);
        }
        unit.outIfEnd();
        genAutoincColumnCheck(cursor, columnExpr, domainId, tableUse);
        unit.outEndIf();
        unit.outIfBeg();
        byte methodIndex = -1;
        switch(domainId)
        {
        case 19:
            methodIndex = 0;
            break;

        case 22:
            methodIndex = 1;
            break;

        case 1:
            methodIndex = 2;
            break;

        case 3:
            methodIndex = 7;
            break;

        case 21:
            methodIndex = 3;
            break;

        case 2:
            methodIndex = 4;
            break;

        case 23:
            methodIndex = 5;
            break;

        case 20:
            methodIndex = 6;
            break;
        }
        String method = methodIndex == -1 ? "BadDomain" : get_autoinc_methods[methodIndex];
        OutputSupport.Unit callCode = cursor.getCode();
        callCode.outStr(method);
        callCode.outParamBeg();
        callCode.outStr("this, ");
        expr.genReference(cursor);
        callCode.outParamComma();
        callCode.outStr(tableUse.getName());
        callCode.outStr("._table");
        callCode.outParamEnd();
        unit.outIfEnd();
        expr.genNullSetResetCode(cursor, true);
        unit.outElse();
        expr.genNullSetResetCode(cursor, false);
        unit.outEndIf();
    }

    /**
     * Writes "<name>.fillFromMax( this, <name>._row, <Code.className>.<original name>_Idx, <key
     * id> )", or fillFromMin for a descending key. No terminator is written because it serves as
     * an if condition. The table argument is replaced by the table use's own table, and the second
     * registration is a no-op thanks to the contains check.
     */
    public void genFillFromMinMax(Cursor cursor, TableUse tableUse, OutputSupport.Unit unit, KeyInfo keyInfo, Table table, boolean ascending)
    {
        String method = ascending ? "fillFromMax" : "fillFromMin";
        Locals locals = (Locals)cursor._locals;
        Vector tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        unit.outStr(tableUse.getName());
        unit.outChar('.');
        unit.outStr(method);
        unit.outParamBeg();
        unit.outStr("this");
        unit.outParamComma();
        locals = (Locals)cursor._locals;
        tempTu = locals.getTempTu();
        if(!tempTu.contains(tableUse))
            tempTu.addElement(tableUse);
        String rowRef = tableUse.getName() + "." + "_row";
        unit.outStr(rowRef);
        unit.outParamComma();
        table = tableUse.getTable();
        unit.outStr(Code.className);
        unit.outChar('.');
        unit.outStr(table.getOriginalName());
        unit.outStr("_Idx");
        unit.outParamComma();
        unit.outInt(keyInfo.getId());
        unit.outParamEnd();
    }

    /**
     * Fills the reserved struct unit and does nothing when the cursor needs no struct.
     * Non-predicates get "c = <kind>Begin( domains_out or null, domains_temp, <retained queries>,
     * <use count>, column_names_out, table_names_out );". Predicates get syncPredicateBegin with
     * "stmt, null" first and two trailing nulls. The flag array allocation follows when any slots
     * exist.
     */
    private static void endCursorStruct(Cursor cursor)
    {
        if(!cursor.needsStruct())
            return;
        Locals locals = (Locals)cursor._locals;
        boolean isPredicate = false;
        if(locals._kind != null)
            isPredicate = locals._kind.equals("Predicate");
        OutputSupport.Unit unit = locals._struct;
        unit.outStr("c");
        unit.outAssignOperator();
        if(isPredicate)
        {
            unit.outStr("UlStatement.syncPredicateBegin");
            unit.outParamBeg();
            unit.outStr("stmt, null, ");
            // endCursor closes the domains_temp declaration and writes "domains_temp, " into the
            // struct, so it must be called exactly between these arguments.
            locals.endCursor();
            unit.outInt(cursor.getNumberOfQueriesWithRetainedState());
            unit.outParamComma();
            unit.outInt(locals._use_count);
            unit.outStr(", null, null");
        } else
        {
            unit.outStr(locals._kind);
            unit.outStr("Begin");
            unit.outParamBeg();
            String domains;
            if(cursor.getStatement().getHostVars(true).length == 0)
                domains = "null";
            else
                domains = true ? "domains_out" : "domains_in";
            unit.outStr(domains);
            unit.outParamComma();
            locals.endCursor();
            unit.outInt(cursor.getNumberOfQueriesWithRetainedState());
            unit.outParamComma();
            unit.outInt(locals._use_count);
            unit.outParamComma();
            unit.outStr("column_names_out");
            unit.outParamComma();
            unit.outStr("table_names_out");
        }
        unit.outParamEnd();
        unit.outEndStmt();
        // _flag_count is zero or negative, so subtracting adds the flag count to the temp slot
        // count. Example: 3 temporaries and flags -1 and -2 give 3 - (-2) = 5 slots; slots 0 and 1
        // serve the flags via genFlagBitRef.
        int flagSlots = locals._cursor_count - locals._flag_count;
        if(flagSlots != 0)
        {
            unit.outStr(Gen.CURSOR_FLAG);
            unit.outSubscript(" =  new boolean", flagSlots);
            unit.outEndStmt();
        }
    }

    /**
     * Writes returnsResultSet() returning true, then open(). open() declares the local c of the
     * cursor's type, writes the begin code and "openEnd( c );", and returns "(ResultSet)c". The
     * lock is set before the method opens, so open() is always synchronized.
     */
    private void genOpen(Cursor cursor, OutputSupport.Unit unit)
    {
        unit.outLine("public boolean returnsResultSet()");
        unit.outLine("{");
        unit.outLine("    return true;");
        unit.outLine("}");
        ((Locals)cursor._locals).synchLockIndicated();
        openFunctionNoCache(cursor, unit, "public ResultSet open() throws SQLException", CURSOR_RET);
        cursor._locals.outLocalVar(cursor.getTypeName(), "c");
        genBeginCall(cursor, unit, "open", true);
        boolean isPredicate = "open".equals("Predicate");
        if(false && !isPredicate)
        {
            unit.outStr(((JDfoWriter)cursor.getDfoRoot().getWriter()).getVariableName());
            unit.outLine(".complete( c );");
        }
        if(isPredicate)
            unit.outStr("UlStatement.syncPredicateEnd");
        else
            unit.outStr("open" + "End");
        unit.outParamBeg();
        unit.outStr("c");
        unit.outParamEnd();
        unit.outEndStmt();
        GenDfo.writeTableUseTemps(cursor);
        closeFunction(cursor, unit, false);
    }

    /**
     * Writes the predicate class members. The constructor stores mask in _pub_mask. evaluate(stmt,
     * r) declares c, writes the begin code, evaluates the default expression and sets rc from
     * UlInteger.isTrue. It then calls syncPredicateEnd and returns rc, with the struct filled
     * afterwards. The method is opened inline, like openFunctionNoCache, with the return
     * expression "rc".
     */
    private void genSyncPredicate(Cursor cursor)
    {
        OutputSupport.Unit unit = cursor.getCode();
        Statement statement = cursor.getStatement();
        if(cursor.needsStruct())
            ((Locals)cursor._locals).initStruct(unit);
        cursor.genDfoNodes();
        unit.outLine("public ", cursor.getName(), "( int mask )");
        unit.pushBrace();
        unit.outLine("_pub_mask = mask;");
        unit.popBrace();
        Locals locals = (Locals)cursor._locals;
        locals.setRetExpr("rc");
        unit.outLine("public boolean evaluate( UlSqlStmt stmt, ExpandedRow r )");
        unit.pushBrace();
        if(locals.synchLockRequired())
        {
            unit.outLine("synchronized( UlSqlStmt.getSynchLock() ) ");
            unit.pushBrace();
        }
        locals.openLocalsUnit(unit);
        cursor.clearWrittenDfps();
        cursor._locals.outLocalVar(cursor.getTypeName(), "c");
        genBeginCall(cursor, unit, "Predicate", true);
        Expr predicate = cursor.getDefaultExpr();
        predicate.genCode(cursor);
        unit.outStr("boolean rc = ( (UlInteger)");
        predicate.genReference(cursor);
        unit.outLine(" ).isTrue();");
        boolean isPredicate = "Predicate".equals("Predicate");
        if(true && !isPredicate)
        {
            unit.outStr(((JDfoWriter)cursor.getDfoRoot().getWriter()).getVariableName());
            unit.outLine(".complete( c );");
        }
        if(isPredicate)
            unit.outStr("UlStatement.syncPredicateEnd");
        else
            unit.outStr("Predicate" + "End");
        unit.outParamBeg();
        unit.outStr("c");
        unit.outParamEnd();
        unit.outEndStmt();
        closeFunction(cursor, unit, false);
        endCursorStruct(cursor);
    }

    /**
     * Evaluates to "(ResultSet)c", the cast open() returns.
     */
    private static final String CURSOR_RET = "(" + "ResultSet" + ")" + "c";
    /**
     * The four tables are indexed by the domain switch result. Index 7 names UlRtNumeric routines
     * and indices 0 to 6 name UlAutoinc routines. The check tables repeat one integer routine for
     * 0 to 6, while the get tables have one routine per index.
     */
    private static final String column_check_methods[] = {
        "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlAutoinc.checkGlobalAutoincInteger", "UlRtNumeric.checkGlobalAutoincNumeric"
    };
    private static final String global_get_methods[] = {
        "UlAutoinc.getGlobalAutoincTiny", "UlAutoinc.getGlobalAutoincUShort", "UlAutoinc.getGlobalAutoincSShort", "UlAutoinc.getGlobalAutoincULong", "UlAutoinc.getGlobalAutoincSLong", "UlAutoinc.getGlobalAutoincUBig", "UlAutoinc.getGlobalAutoincSBig", "UlRtNumeric.getGlobalAutoincNumeric"
    };
    private static final String check_autoinc_methods[] = {
        "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlAutoinc.checkAutoincInteger", "UlRtNumeric.checkAutoincNumeric"
    };
    private static final String get_autoinc_methods[] = {
        "UlAutoinc.getAutoincTiny", "UlAutoinc.getAutoincUShort", "UlAutoinc.getAutoincSShort", "UlAutoinc.getAutoincULong", "UlAutoinc.getAutoincSLong", "UlAutoinc.getAutoincUBig", "UlAutoinc.getAutoincSBig", "UlRtNumeric.getAutoincNumeric"
    };

    public GenCursor()
    {
    }

    /**
     * Per-cursor generation state: reserved output units, temp and flag counters, local variable
     * records, table uses to declare and the lock flag. Most fields are set by openLocalsUnit or
     * initStruct and read by GenCursor's static helpers.
     */
    public static class Locals extends Cursor.Locals
    {

        /**
         * The struct unit starts detached and is attached later by setStruct. The domains_temp
         * position is reserved at the current output point. Counters restart at zero for this
         * statement.
         */
        void initStruct(OutputSupport.Unit unit)
        {
            _struct = new OutputSupport.Unit((String) null);
            _domain_temps = unit.openNestedUnit();
            _cursor_count = 0;
            _flag_count = 0;
        }

        /**
         * copyDepth makes the struct's indentation match the spot where it is attached.
         */
        void setStruct(OutputSupport.Unit unit)
        {
            _struct.copyDepth(unit);
            unit.attachAsNestedUnit(_struct);
        }

        OutputSupport.Unit getStruct()
        {
            return _struct;
        }

        /**
         * Pre-decrement, so the first flag is -1 and _flag_count always equals minus the number of
         * flags.
         */
        int getNextFlag()
        {
            return --_flag_count;
        }

        OutputSupport.Unit getUseTemps()
        {
            return _use_temps;
        }

        Vector getTempTu()
        {
            return _temp_tu;
        }

        /**
         * The first allocation opens the domains_temp initializer. Each call appends one domain
         * label with a comment and returns the 0-based slot, so slot n in c._sqlda_tmp always has
         * domain entry n. The index, not the count, is passed to setMaxDomainCount.
         */
        int allocCursor(DomainUse domainUse, String comment)
        {
            OutputSupport.Unit unit = _domain_temps;
            int index = _cursor_count++;
            if(index == 0)
            {
                _domain_temps.outStr("private static final UlDomain[] domains_temp = ");
                unit.pushBrace();
            }
            Code.gen.setMaxDomainCount(index);
            Code.gen.genDomainLabel(unit, domainUse);
            unit.outStr(",\t");
            unit.outCommentLine(comment);
            return index;
        }

        /**
         * With no temporaries, domains_temp is declared as null. Otherwise the initializer opened
         * by allocCursor is closed with ';'. Either way "domains_temp, " is written into the
         * struct's begin call.
         */
        void endCursor()
        {
            OutputSupport.Unit unit = _domain_temps;
            if(_cursor_count == 0)
            {
                _domain_temps.outStr("private static final UlDomain[] domains_temp = ");
                unit.outLine("null;");
            } else
            {
                unit.popBrace(';');
            }
            OutputSupport.Unit struct = _struct;
            struct.outStr("domains_temp");
            struct.outParamComma();
        }

        public void setRetExpr(String retExpr)
        {
            _ret_expr = retExpr;
        }

        public String getRetExpr()
        {
            return _ret_expr;
        }

        /**
         * Four nested units are opened in a fixed order, so declarations print in that order above
         * the body: before-allocated, UlValue locals, other locals and the _null array, then
         * after-locals. The temp vectors are replaced, so table-use registration and local records
         * apply to one generated method.
         */
        public void openLocalsUnit(OutputSupport.Unit unit)
        {
            _before_allocated_locals = unit.openNestedUnit();
            _allocated_locals = unit.openNestedUnit();
            _locals = unit.openNestedUnit();
            _after_locals = unit.openNestedUnit();
            _temp_id = new Vector(8);
            _temp_domain = new Vector(8);
            _temp_tu = new Vector(8);
            _flags = 0;
        }

        /**
         * Null indices for method locals come from the _locals unit, which closeLocalsUnit uses to
         * size the _null array.
         */
        public int getNextLocalNullIndex()
        {
            return _locals.getNextNullIndex();
        }

        /**
         * Writes the declaration into _allocated_locals and records name and domain in parallel
         * vectors at the same position, which destroyLocalVars relies on to pair them.
         */
        public String allocLocalVar(DomainUse domainUse, String comment, int nullBit)
        {
            OutputSupport.Unit unit = _allocated_locals;
            String varName = allocVarDecl(unit, domainUse, comment, nullBit);
            _temp_id.addElement(varName);
            _temp_domain.addElement(domainUse);
            return varName;
        }

        /**
         * Writes one destroy call per allocated local, in allocation order.
         */
        void destroyLocalVars(OutputSupport.Unit unit)
        {
            int count = _temp_id.size();
            for(int i = 0; i < count; i++)
            {
                String varName = (String)_temp_id.elementAt(i);
                DomainUse domainUse = (DomainUse)_temp_domain.elementAt(i);
                GenCursor.destroyVarDecl(unit, varName, domainUse);
            }

        }

        /**
         * No initialization code is written; the three-argument form always returns false.
         */
        public void initLocalVar(DomainUse domainUse, String name)
        {
        }

        public boolean initLocalVar(DomainUse domainUse, String name, int nullBit)
        {
            return false;
        }

        /**
         * Only valid between openLocalsUnit and closeLocalsUnit; afterwards _locals is null and
         * this throws NullPointerException.
         */
        public void outLocalVar(String type, String name)
        {
            _locals.outVarDecl(type, name);
        }

        /**
         * Opens a nested unit at the current position and records it; the list is cleared in
         * closeLocalsUnit.
         */
        public void scheduleBeforeReturnOutput(OutputSupport.Unit unit)
        {
            OutputSupport.Unit beforeReturn = unit.openNestedUnit();
            _before_returns.addElement(beforeReturn);
        }

        /**
         * Must be set before openFunction for the synchronized block to be written.
         */
        void synchLockIndicated()
        {
            _synch_lock = true;
        }

        boolean synchLockRequired()
        {
            return _synch_lock;
        }

        /**
         * Declares a boolean _null array sized by the locals unit's null count when that count is
         * nonzero. It then drops the four unit references and clears the before-return list.
         */
        public void closeLocalsUnit()
        {
            OutputSupport.Unit unit = _locals;
            int nullCount = unit.getNullIndex();
            if(nullCount != 0)
            {
                unit.outStr("boolean ");
                unit.outStr("_null");
                unit.outSubscript("[] = new boolean", nullCount);
                unit.outEndStmt();
            }
            unit.outNL();
            _locals = null;
            _after_locals = null;
            _before_allocated_locals = null;
            _allocated_locals = null;
            _before_returns.removeAllElements();
        }

        /**
         * Detached unit that receives the cursor-begin statement; attached by setStruct and filled
         * by endCursorStruct.
         */
        OutputSupport.Unit _struct;
        /**
         * Number of cursor temp slots given out by allocCursor, which is also the domains_temp
         * length.
         */
        int _cursor_count;
        int _use_count;
        String _kind;
        /**
         * Zero or negative: minus the number of flags handed out by getNextFlag.
         */
        int _flag_count;
        private OutputSupport.Unit _domain_temps;
        /**
         * Insertion point for table-use temporaries, reset to null after each generated method.
         */
        OutputSupport.Unit _use_temps;
        private OutputSupport.Unit _allocated_locals;
        private OutputSupport.Unit _locals;
        private OutputSupport.Unit _after_locals;
        private OutputSupport.Unit _before_allocated_locals;
        /**
         * Created once per Locals and emptied on each closeLocalsUnit, unlike the vectors
         * openLocalsUnit replaces.
         */
        private Vector _before_returns = new Vector();
        private String _ret_expr;
        private Vector _temp_id;
        private Vector _temp_domain;
        private Vector _temp_tu;
        int _flags;
        boolean _synch_lock;

        public Locals()
        {
        }
    }

}
