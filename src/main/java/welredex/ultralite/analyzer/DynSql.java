/*
 * Reports whether DynSqlParse.parse accepts the given SQL text.
 */
package welredex.ultralite.analyzer;

import welredex.ultralite.analyzer.GenC.DynSqlParse;

public class DynSql {
  static boolean canBeParsed(String sql) {
    return DynSqlParse.parse(sql);
  }
}
