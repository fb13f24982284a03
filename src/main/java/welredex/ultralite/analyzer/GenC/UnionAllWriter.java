/*
 * Generates C for a union-all DFO once its children have been written. For each child it emits a
 * copy callback that evaluates that child's expressions and copies them into the union's own
 * output expressions. It then writes two static tables into the current DFO header, one of those
 * callbacks and one of the children cast to base DFO pointers, and mirrors each entry through the
 * dynamic writer. The DFO structure records the child count and both table names.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoUnionAll;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

class UnionAllWriter extends DfoWriter implements IDfoWriter {
	/**
	 * Set once per writer to "_" plus a unique integer.
	 */
	private String _dfxName;

	// -----------------------------------------------------------------
	//
	// OBJECT METHODS
	//
	// -----------------------------------------------------------------

	UnionAllWriter( Dfo dfo )
	{
		super( dfo );
		int u = OutputSupport.uniqueInt();
		_dfxName = "_" + u;
	}

	// -----------------------------------------------------------------
	//
	// IDFOWRITER
	//
	// -----------------------------------------------------------------

	public void writeCodeBeforeChildren( Cursor c )
	{
		//
		// Gotta wait for the children to generate callbacks that will
		// be put into the DFO
		//
	}
	
	public void writeCodeAfterChildren( Cursor c )
	{
		DfoUnionAll dfoUnion = (DfoUnionAll)getDfo();

		OutputSupport.Unit code = GenHelper.getCurrentDfoHeader();
		
		Expr exprs[] = dfoUnion.getExpressions();
		Expr ceExprs[][] = dfoUnion.getChildExpressions();
		int u = OutputSupport.uniqueInt();
		String fn_copy = "_" + u;

		Dfo children[] = dfoUnion.getChildren();
		u = OutputSupport.uniqueInt();
		// This resolves to "dfo_union_children_" plus a unique integer.
		String childArrayName = "dfo_union_children" != null 
						? "dfo_union_children" + "_" + u
						: "_"						+ u;		
		int children_count = children.length;
		
		// Keeps each child's callback name so that the function table below lists them in child
		// order, with entry i for child i.
		String child_fn_copy[] = new String[children_count];
		for (int i = 0; i < children_count; i++)
		{
			u = OutputSupport.uniqueInt();
			child_fn_copy[i] = "dfo_copy" != null
								? "dfo_copy" + "_" + u
								: "_" + u;

			GenHelper.startDfoCallbackFn(
				c, child_fn_copy[i], 
				"p_ul_cursor cursor", "ul_ret_void", null
				);
			// ceExprs[i] must hold at least as many expressions as the union has outputs. Child
			// i's expression j is generated and then copied into the union's output j.
			for (int j = 0; j < exprs.length; j++)
			{
				Expr expr = ceExprs[i][j];
				expr.genCode(c);
				exprs[j].genCopyToSelf( c, ceExprs[i][j] );
			}
			Code.gen.closeFunction( c, c.getCode(), false );
		}
		
		//
		// Static table of the children's copy callbacks
		//		
		GenHelper._dynamicWriter.declareArray( code, "ul_dfo_void_fn", fn_copy );
		// With two children this writes "static ul_dfo_void_fn _7 [ 2 ] =" followed by a braced
		// list such as dfo_copy_3, dfo_copy_5 and a closing ';'. Entries are comma-separated, with
		// no comma before the first.
		code.outStr 	( "static "   		);
		code.outStr 	( "ul_dfo_void_fn" 	);
		code.outChar 	( ' '        		);
		code.outStr 	( fn_copy     		);
		code.outStr 	( " [ " 			);
		code.outStr 	( String.valueOf(children_count));
		code.outStr 	( " ] = " 			);
		code.pushBrace( 					);

		// The dynamic writer receives the same array name, element type, size and values as the
		// static text, entry by entry.
		GenHelper._dynamicWriter.assignArray(fn_copy, "ul_dfo_void_fn", children_count);
		for (int i = 0; i < children_count; i++)
		{
			String fn = child_fn_copy[i];

			if (i > 0)
				code.outStr(", ");
			code.outStr(fn);

			GenHelper._dynamicWriter.assignArrayValue(fn_copy, i, fn);
		}
		code.popBrace( ';' 					);
		code.outLine("#endif");

		//
		// Static table of the child DFOs
		//
		GenHelper._dynamicWriter.declareArray( code, "p_ul_dfo", childArrayName );
		code.outStr 	( "static "   		);
		code.outStr 	( "p_ul_dfo" 		);
		code.outChar 	( ' '        		);
		code.outStr 	( childArrayName     		);
		code.outStr 	( " [ " 			);
		code.outStr 	( String.valueOf(children_count));
		code.outStr 	( " ] = " 			);
		code.pushBrace( 					);

		GenHelper._dynamicWriter.assignArray(childArrayName, "p_ul_dfo", children_count);
		for (int i = 0; i < children_count; i++)
		{
			Dfo dfo_child = children[i];
			// Each entry is _CAST_DFO_TO_BASE(child variable name), so entry i here lines up with
			// callback i in the first table.
			StringBuffer sb = new StringBuffer( "_CAST_DFO_TO_BASE(" );
			sb.append( dfo_child.getWriter().getVariableName() );
			sb.append( ')' );
				
			String next_child = sb.toString();
			if (i > 0)
				code.outStr(", ");
			code.outStr(next_child);

			GenHelper._dynamicWriter.assignArrayValue(childArrayName, i, next_child);
		}
		code.popBrace( ';' 					);
		code.outLine("#endif");		
			
		// generate the information about this dfo for the server

		GenHelper.startDfoStructure( c, this, false, ',' );

		// Only the last field passes true to writeStructField, and endDfoStructure follows it.
		String cx = String.valueOf(children_count);
		GenHelper.writeStructField( getDfoVariableName(),"nchildren", cx, false );
		GenHelper.writeStructField( getDfoVariableName(),"fn_copy", fn_copy, false);
		GenHelper.writeStructField( getDfoVariableName(),"child", childArrayName, true);

		GenHelper.endDfoStructure( this );
	}

	public String getDfxVariableName()
	{
		return _dfxName;
	}
	
	public String getDfxStructureName()
	{
		return "ul_dfx_union_all";
	}

	public String getDfoVariableName()
	{
		return getVariableName();
	}

	public String getDfoStructureName()
	{
		return "ul_dfo_union_all";
	}

	public String getVfptrName()
	{
		return "ULDFO_UnionAll";
	}

	public void addSizeInfo( Statement.DfoSizeInfo sz )
	{
		sz.dfoSize += 20;
		sz.dfxSize += 4;
	}
}
