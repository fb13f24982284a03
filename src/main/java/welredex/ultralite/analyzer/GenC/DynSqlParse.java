/*
 * Checks whether a string is an acceptable DELETE, INSERT, SELECT or UPDATE statement and returns
 * only true or false, building no tree. lexGetNextToken turns the text into integer token codes.
 * lexGetToken wraps it with one token of lookahead, merging multi-word keywords and host variables
 * into single codes and rewinding when nothing merges. Recursive-descent rules then walk
 * statements, clauses and expressions. Each rule is entered with its first token current and
 * returns with the first unconsumed token current. The text, scan offset and current token live in
 * static fields shared by every method, so parse (through lexBegin) must run before any rule, and
 * two parses running at once would overwrite each other's position.
 */
package welredex.ultralite.analyzer.GenC;

public class DynSqlParse {

    /**
     * Codes: keywords 1 to 90 (1 + table index), operators 100 to 125 (100 + table index), 249
     * number with exponent, 250 string literal, 251 number with a decimal point, 252 identifier,
     * 253 integer, 254 end of input, and 255 before the first token or for an unterminated quote
     * or unknown character.
     */
    private static int _token;    // Current input token
    private static String _sql;    // Current input SQL
    /**
     * After lexGetToken this points just past the current token; lexGetToken resets it when a
     * lookahead token is not merged, so the lookahead is scanned again on the next call.
     */
    private static int _scan_posn;        // Offset of next character to look at
    private static int _sql_length;    // Total SQL length
    /**
     * Set for every raw token, including a lookahead that lexGetToken then rewinds over or merges,
     * so it marks the current token only when no lookahead was taken; an identifier token never
     * takes one, which lets parseExprAtomic read its text.
     */
    private static int _token_start;    // SQL offset where last token began

    // Keyword tokens are 1 + index in this table, which is searched by bisection
    private static final String[] _keyword = {
            "all",
            "and",
            "any",
            "as",
            "asc",
            "between",
            "bigint",
            "binary",
            "bit",
            "by",
            "case",
            "cast",
            "char",
            "character",
            "cross",
            "current",
            "current date",
            "current time",
            "current timestamp",
            "date",
            "datetime",
            "dec",
            "decimal",
            "delete",
            "desc",
            "distinct",
            "double",
            "else",
            "end",
            "endif",
            "exists",
            "false",
            "first",
            "float",
            "from",
            "group",
            "having",
            "if",
            "in",
            "inner",
            "insert",
            "int",
            "integer",
            "into",
            "is",
            "is not false",
            "is false",
            "is not null",
            "is null",
            "is not true",
            "is true",
            "is not unknown",
            "is unknown",
            "join",
            "left",
            "like",
            "limit",
            "not",
            "not between",
            "not exists",
            "not in",
            "not like",
            "null",
            "numeric",
            "on",
            "or",
            "order",
            "outer",
            "precision",
            "real",
            "select",
            "set",
            "smallint",
            "sqlcode",
            "then",
            "time",
            "timestamp",
            "tinyint",
            "top",
            "true",
            "union",
            "unknown",
            "unsigned",
            "update",
            "values",
            "varbinary",
            "varchar",
            "varying",
            "when",
            "where"
    };

    /**
     * Bisection steps for 90 keywords are 45, 22, 11, 6, 3, 1 and 1, each about half the last.
     * They add up to 89, the last index, so the summed key never leaves the table. A new table
     * length changes the steps, and a word is found only if the entries it is compared against on
     * the way are in ascending compareKeyword order.
     */
    private final static int KEY_IDX_0 = (_keyword.length) / 2;
    private final static int KEY_IDX_1 = (_keyword.length + 1) / 4;
    private final static int KEY_IDX_2 = (_keyword.length + 3) / 8;
    private final static int KEY_IDX_3 = (_keyword.length + 7) / 16;
    private final static int KEY_IDX_4 = (_keyword.length + 15) / 32;
    private final static int KEY_IDX_5 = (_keyword.length + 31) / 64;
    private final static int KEY_IDX_6 = (_keyword.length + 63) / 128;

    // Operator tokens are 100 + index in this table
    private static final String[] _operator = {
            "&",        // DYNSQLPARSE_BAND
            "~",        // DYNSQLPARSE_BNOT
            "||",        // DYNSQLPARSE_BOR2
            "|",        // DYNSQLPARSE_BOR
            "^",        // DYNSQLPARSE_BXOR
            ",",        // DYNSQLPARSE_COMMA
            "/",        // DYNSQLPARSE_DIVIDE
            "=",        // DYNSQLPARSE_EQ2
            ".",        // DYNSQLPARSE_PERIOD
            ">=",        // DYNSQLPARSE_GE
            "!<",        // DYNSQLPARSE_GE2
            ">",        // DYNSQLPARSE_GT
            "<=",        // DYNSQLPARSE_LE
            "!>",        // DYNSQLPARSE_LE2
            "<>",        // DYNSQLPARSE_LG2
            "<",        // DYNSQLPARSE_LT
            "||",        // DYNSQLPARSE_LVBAR
            "%",        //DYNSQLPARSE_MOD
            "*",        // DYNSQLPARSE_MULTIPLY
            "-",        // DYNSQLPARSE_MINUS
            "!=",        // DYNSQLPARSE_NE
            ")",        // DYNSQLPARSE_RP
            "(",        // DYNSQLPARSE_LP
            "+",        // DYNSQLPARSE_PLUS
            "?",        // DYNSQLPARSE_PUNCT_QUEST
            ":"        //DYNSQLPARSE_LABEL_DELIM
    };

    private static final int[] _btwn_operators = {
            6,      // between
            59      // not between
    };

    private static final int[] _infix_comparisons = {
            109,    // >=
            110,    // !<
            111,    // >
            112,    // <=
            113,    // !>
            115,    // <
            114,    // <>
            120,    // !=
            107,    // =
            56,     // like
            62      // not like
    };

    private static final int[] _in_operators = {
            39,     // in
            61      // not in
    };

    private static final int[] _postfix_comparisons = {
            48,     // is [not] null
            49
    };

    /**
     * Merged codes for IS [NOT] FALSE, TRUE and UNKNOWN, as lexGetToken produces them;
     * parseExprAnd consumes one of them after a comparison.
     */
    private static final int[] _postfix_comparison_results = {
            46,     // is [not] false
            47,
            50,     // is [not] true
            51,
            52,     // is [not] unknown
            53
    };

    /**
     * Example: 'DELETE FROM t WHERE a = 1' scans as 24, 35, 252, 90, 252, 107, 253, then 254; the
     * delete rule consumes everything and leaves 254 current, so the result is true.
     */
    public static final boolean parse(String pazSql) {
        boolean okay = false;

        // lexBegin cannot fail, so the condition turns on the first token; text whose first
        // character cannot be scanned, such as ';', returns false here.
        if (lexBegin(pazSql) && lexGetToken()) {
            switch (_token) {
            case 24:    // DELETE
                okay = parseDeleteStmt();
                break;
            case 41:    // INSERT
                okay = parseInsertStmt();
                break;
            case 71:    // SELECT
                okay = parseSelectStmt();
                break;
            case 84:    // UPDATE
                okay = parseUpdateStmt();
                break;
            // Any other first token, including 254 for empty or blank text, gives false.
            default:
                okay = false;
                break;
            }
            // the whole statement must be consumed
            okay = okay && (_token == 254);
        }
        return (okay);
    }

    /**
     * DELETE [FROM] table [WHERE condition]. The target is one identifier token with no alias, and
     * the condition is read as AND-groups joined by OR, the same shape parseExpr accepts.
     */
    private static final boolean parseDeleteStmt() {

        boolean okay = false;

        if (_token == 24) {
            okay = (lexGetToken());

            // [FROM]
            if (okay) {
                // FROM is consumed when present; a scan failure on the token after it turns okay
                // false.
                if ((_token == 35) && (!lexGetToken())) okay = false;
            }

            // table-spec
            if (okay) {
                // A qualified name such as o.t stops at the period: with no WHERE following, the
                // method returns true with '.' current and parse then rejects it.
                if ((_token != 252) || (!lexGetToken())) okay = false;
            }

            // [WHERE ...]
            if (okay) {
                if (_token == 90) {
                    okay = lexGetToken();
                    if (okay
                            && (!parseExprAnd())) {
                        okay = false;
                    }
                    // Each OR adds one more AND-group; the loop ends at the first token that is
                    // not OR.
                    for (; okay && (_token == 66); ) {
                        okay = (lexGetToken());
                        if (okay
                                && (!parseExprAnd())) {
                            okay = false;
                        }
                    }
                }
            }
        }

        return (okay);
    }

    private static final boolean parseInsertStmt() {
        // insert -> into -> (<column_identifier_list>) -> values (<expr_list>) | select

        boolean okay = false;

        if (_token == 41) {
            okay = (lexGetToken());

            // [INTO]
            if (okay) {
                if ((_token == 44) && (!lexGetToken())) okay = false;
            }

            // table-spec
            if (okay) {
                if ((_token != 252) || (!lexGetToken())) okay = false;
            }

            // [(column-list)]
            if (okay) {
                // The column list needs at least one identifier, so an empty '()' fails on the
                // first pass. Example '(a, b)': a is taken, the comma continues the loop, b is
                // taken, and ')' ends it with the token after ')' current.
                if (_token == 122) {
                    okay = lexGetToken();
                    if (okay) {
                        for (; ;) {
                            okay = (_token == 252)
                                    && (lexGetToken());
                            if (!okay) {
                                break;
                            }
                            if (_token == 105) {
                                okay = lexGetToken();
                                if (!okay) {
                                    break;
                                }
                            } else if (_token == 121) {
                                okay = (lexGetToken());
                                break;
                            } else {
                                // neither ',' nor ')': error
                                okay = false;
                                break;
                            }
                        }
                    }
                }
            }

            // VALUES (expr-list) | SELECT-spec
            if (okay) {
                // The SELECT test matters here because parseSelectStmt skips its first token
                // without looking at it.
                if (_token == 85) {
                    okay = parseValues();
                } else if (_token == 71) {
                    okay = parseSelectStmt();
                } else {
                    okay = false;
                }
            }
        }

        return (okay);
    }

    /**
     * UPDATE table SET column = expression [, ...] [WHERE expression], with the table and each
     * column a single identifier token.
     */
    private static final boolean parseUpdateStmt() {
        // update -> table -> set -> column = expr [, ...] -> [where ...]

        boolean okay = false;

        if (_token == 84) {
            okay = (lexGetToken()
                    && (_token == 252)
                    && (lexGetToken()));

            // SET column = expr [, column = expr ...]
            if (okay) {
                okay = (_token == 72);
                // Each pass first steps over the token before the column: SET on the first pass,
                // the comma after that. Example 'SET a = 1, b = 2': pass one consumes SET, a, =
                // and 1 and sees a comma; pass two consumes the comma, b, = and 2, then breaks
                // with the next token current.
                while (okay) {
                    okay = (lexGetToken()
                            && (_token == 252)
                            && (lexGetToken())
                            && (_token == 107)
                            && (lexGetToken())
                            && parseExpr());
                    // Leaving with okay true needs a token other than a comma after the
                    // expression; a failed step ends the loop through okay instead.
                    if (okay && (_token != 105)) {
                        break;
                    }
                }
            }

            // [WHERE ...]
            if (okay) {
                if (_token == 90) {
                    okay = (lexGetToken()
                            && parseExpr());
                }
            }
        }

        return (okay);
    }

    /**
     * Passing 71 lets each value carry an [AS] alias the way a select item does, and the list must
     * close with ')'.
     */
    private static final boolean parseValues() {
        // values -> (<expr_list>)

        boolean okay = false;

        if (_token == 85) {
            okay = (lexGetToken()
                    && (_token == 122)
                    && (lexGetToken()));

            if (okay) {
                okay = parseExprList(71)
                        && (_token == 121)
                        && (lexGetToken());
            }
        }

        return (okay);
    }

    /**
     * SELECT [DISTINCT | FIRST | TOP n] (* | items) [FROM] [WHERE] [GROUP BY] [HAVING] [ORDER BY].
     * The first step skips the current token without checking it, treating it as the SELECT
     * keyword, so the caller has to arrive with SELECT current.
     */
    private static final boolean parseSelectStmt() {
        // select -> ...

        boolean okay = false;

        okay = lexGetToken();
        if (okay) {
            // At most one of DISTINCT, FIRST or TOP is taken. TOP needs an integer token (253), so
            // 'TOP 1.5', which scans as 251, fails.
            if ((_token == 26) || (_token == 33)) {        // DISTINCT | FIRST
                okay = (lexGetToken());
            } else if (_token == 79) {        // TOP n
                okay = (lexGetToken()
                        && (_token == 253)
                        && (lexGetToken()));
            }
        }
        if (okay) {
            // '*' is accepted only as the whole list: in 'SELECT *, a' the comma is left current,
            // no later clause takes it, and parse rejects it.
            if (_token == 118) {        // *
                okay = (lexGetToken());
            } else {
                okay = parseExprList(71);
            }
        }
        // parseFrom succeeds when FROM is absent, so 'SELECT 1' parses.
        if (okay) {
            okay = parseFrom();
        }
        // Each clause is tested once, in this fixed order. A clause written out of order is left
        // current, and every caller then expects ')' or end of input, so the statement fails.
        if (okay) {
            if (_token == 90) {        // WHERE
                okay = (lexGetToken()
                        && parseExpr());
            }
        }
        if (okay) {
            // GROUP must be followed by BY (10); passing 36 means the items take no suffix.
            if (_token == 36) {        // GROUP BY
                okay = (lexGetToken()
                        && (_token == 10)
                        && (lexGetToken())
                        && parseExprList(36));
            }
        }
        if (okay) {
            if (_token == 37) {        // HAVING
                okay = (lexGetToken()
                        && parseExpr());
            }
        }
        if (okay) {
            // Passing 67 lets each ORDER BY item carry ASC or DESC.
            if (_token == 67) {        // ORDER BY
                okay = (lexGetToken()
                        && (_token == 10)
                        && (lexGetToken())
                        && parseExprList(67));
            }
        }

        return (okay);
    }

    /**
     * Top of the expression chain. OR binds loosest, then AND and NOT in parseExprAnd, then one
     * comparison with + - || in parseExprComparison, then bitwise and * / % in
     * parseExprMultiplicative, then single operands in parseExprAtomic. Example 'a = 1 OR b = 2':
     * parseExprAnd takes 'a = 1', the loop sees OR and takes 'b = 2'.
     */
    private static final boolean parseExpr() {

        boolean okay = false;

        okay = parseExprAnd();
        for (; okay && (_token == 66); ) {        // OR
            okay = (lexGetToken()
                    && parseExprAnd());
        }

        return (okay);
    }

    /**
     * An operand is an optional NOT followed by either [NOT] EXISTS (subquery) or a comparison
     * with an optional trailing IS [NOT] FALSE/TRUE/UNKNOWN; operands are joined by AND.
     */
    private static final boolean parseExprAnd() {

        boolean okay = false;

        okay = true;
        if (okay) {
            // A separate NOT token (58) reaches here only when lexGetToken could not merge it with
            // BETWEEN, EXISTS, IN or LIKE, as in 'NOT a = b'; one NOT is taken per operand.
            if (_token == 58) {        // NOT
                okay = lexGetToken();
            }
        }
        if (okay) {
            // 31 is EXISTS and 60 the merged NOT EXISTS; the subquery must open with '(' and
            // SELECT and close with ')'.
            if ((_token == 31) || (_token == 60)) {        // [NOT] EXISTS ( subquery )
                okay = lexGetToken()
                        && (_token == 122)
                        && (lexGetToken())
                        && (_token == 71)
                        && (parseSelectStmt())
                        && (_token == 121)
                        && (lexGetToken());
            } else {
                okay = parseExprComparison();
                // Example 'a = b IS TRUE': the comparison stops at the merged token 50, which this
                // loop finds in the table and consumes.
                for (int t : _postfix_comparison_results) {
                    if (_token == t) {
                        okay = lexGetToken();
                        break;
                    }
                }
            }
        }
        // Each AND repeats the operand grammar above, including its optional NOT.
        while (okay && (_token == 2)) {        // AND
            okay = (lexGetToken());
            if (okay) {
                if (_token == 58) {
                    okay = lexGetToken();
                }
            }
            if (okay) {
                if ((_token == 31) || (_token == 60)) {
                    okay = lexGetToken()
                            && (_token == 122)
                            && (lexGetToken())
                            && (_token == 71)
                            && (parseSelectStmt())
                            && (_token == 121)
                            && (lexGetToken());
                } else {
                    okay = parseExprComparison();
                    for (int t : _postfix_comparison_results) {
                        if (_token == t) {
                            okay = lexGetToken();
                            break;
                        }
                    }
                }
            }
        }

        return (okay);
    }

    /**
     * The two loops accept any run of multiplicative terms separated by +, - or ||, such as 'a + b
     * || c - d'. Right-hand sides below use the same run, so in 'a = b + 1' the right side is 'b +
     * 1' as a whole.
     */
    private static final boolean parseExprComparison() {

        boolean okay = false;

        okay = parseExprMultiplicative();
        for (; okay && ((_token == 123) || (_token == 119)); ) {        // + -
            okay = lexGetToken() && parseExprMultiplicative();
        }
        while (okay && (_token == 102)) {        // || concatenation
            okay = (lexGetToken()
                    && parseExprMultiplicative());
            while (okay && ((_token == 123) || (_token == 119))) {
                okay = (lexGetToken()
                        && parseExprMultiplicative());
            }
        }

        // Only one comparison is taken: in 'a = b = c' the second '=' is left current for the
        // caller. A token that is no comparison takes the default branch and leaves the operand as
        // it is.
        if (okay) {
            switch (_token) {
            default:
                okay = true;
                break;
            case 107:        // =
            case 109:        // >=
            case 110:        // !<
            case 111:        // >
            case 112:        // <=
            case 113:        // !>
            case 114:        // <>
            case 115:        // <
            case 120:        // !=
                okay = lexGetToken();
                if (okay) {
                    // ANY (3) or ALL (1) must be followed by a parenthesised subquery; the token
                    // after '(' goes straight to parseSelectStmt, which skips it as SELECT.
                    if (_token == 3 || _token == 1) {        // ANY | ALL ( subquery )
                        okay = lexGetToken()
                                && (_token == 122)
                                && (lexGetToken())
                                && (parseSelectStmt())
                                && (_token == 121)
                                && (lexGetToken());
                    } else {
                        okay = parseExprMultiplicative();
                        while (okay && ((_token == 123) || (_token == 119))) {
                            okay = lexGetToken() && parseExprMultiplicative();
                        }
                        while (okay && (_token == 102)) {
                            okay = (lexGetToken()
                                    && parseExprMultiplicative());
                            while (okay && ((_token == 123) || (_token == 119))) {
                                okay = (lexGetToken()
                                        && parseExprMultiplicative());
                            }
                        }
                    }
                }
                break;

            // The pattern is one run of terms, the same as a comparison's right side.
            case 56:        // LIKE
            case 62:        // NOT LIKE
                okay = (lexGetToken());
                if (okay) {
                    okay = (parseExprMultiplicative());
                    while (okay && ((_token == 123) || (_token == 119))) {
                        okay = lexGetToken() && parseExprMultiplicative();
                    }
                    while (okay && (_token == 102)) {
                        okay = (lexGetToken()
                                && parseExprMultiplicative());
                        while (okay && ((_token == 123) || (_token == 119))) {
                            okay = (lexGetToken()
                                    && parseExprMultiplicative());
                        }
                    }
                }
                break;

            // Both bounds are parsed below the AND level, so the AND in 'x BETWEEN 1 AND 5' is
            // read here as the separator instead of ending the operand in parseExprAnd.
            case 6:        // BETWEEN
            case 59:        // NOT BETWEEN
                okay = (lexGetToken());
                if (okay) {
                    okay = parseExprMultiplicative();
                    while (okay && ((_token == 123) || (_token == 119))) {
                        okay = lexGetToken() && parseExprMultiplicative();
                    }
                    while (okay && (_token == 102)) {
                        okay = (lexGetToken()
                                && parseExprMultiplicative());
                        while (okay && ((_token == 123) || (_token == 119))) {
                            okay = (lexGetToken()
                                    && parseExprMultiplicative());
                        }
                    }
                }
                if (okay) {
                    if ((_token != 2) || (!lexGetToken())) okay = false;
                }
                if (okay) {
                    okay = parseExprMultiplicative();
                    while (okay && ((_token == 123) || (_token == 119))) {
                        okay = lexGetToken() && parseExprMultiplicative();
                    }
                    while (okay && (_token == 102)) {
                        okay = (lexGetToken()
                                && parseExprMultiplicative());
                        while (okay && ((_token == 123) || (_token == 119))) {
                            okay = (lexGetToken()
                                    && parseExprMultiplicative());
                        }
                    }
                }
                break;

            // IN needs '(' followed by a subquery, an empty list or a comma list. Example 'IN (1,
            // 2)': the first pass parses 1, sees a comma and continues, then parses 2, finds ')'
            // and consumes it.
            case 39:        // IN
            case 61:        // NOT IN
                okay = lexGetToken()
                        && (_token == 122)
                        && (lexGetToken());
                if (okay) {
                    if (_token == 71) {
                        okay = parseSelectStmt();
                        okay = okay && (_token == 121)
                                && (lexGetToken());
                    } else {
                        okay = false;
                        // An empty '()' is accepted: the else branch only consumes ')'.
                        if (_token != 121) {
                            // the first element may be '*'
                            for (boolean first = true; ;) {
                                // '*' is allowed only as the first element; any later element is a
                                // full expression.
                                if ((!first) || (_token != 118)) {
                                    okay = parseExpr();
                                    if (!okay) {
                                        break;
                                    }
                                } else if (!lexGetToken()) {
                                    okay = false;
                                    break;
                                }
                                first = false;
                                if (_token == 105) {
                                    okay = lexGetToken();
                                    if (!okay) {
                                        break;
                                    }
                                } else {
                                    // A token other than ',' or ')' after an element fails the
                                    // list.
                                    okay = (_token == 121) && (lexGetToken());
                                    break;
                                }
                            }
                        } else {
                            okay = (lexGetToken());
                        }
                    }
                }
                break;
            // Merged IS NULL (48) and IS NOT NULL (49) need no right operand. A bare IS (45)
            // matches no case and is left current.
            case 48:        // IS [NOT] NULL
            case 49:
                okay = lexGetToken();
                break;
            }
        }

        return (okay);
    }

    /**
     * [~] [- | +] atom, with atoms joined by &, | and ^ into groups and groups joined by /, * and
     * %; each right-hand atom allows the same two prefixes. Bitwise operators therefore bind
     * tighter than * / %: in 'a * b & c' the right side of * is 'b & c'. The prefixes are tested
     * in order, so '~-x' parses but '-~x' hands ~ to parseExprAtomic, which fails.
     */
    private static final boolean parseExprMultiplicative() {
        boolean okay = false;

        okay = true;
        if (okay) {
            if (_token == 101) {        // ~
                okay = lexGetToken();
            }
        }
        if (okay) {
            if ((_token == 119) || (_token == 123)) {        // unary - +
                okay = (lexGetToken());
            }
        }
        if (okay) {
            okay = (parseExprAtomic());
            while (okay && ((_token == 100) || (_token == 103) || (_token == 104))) {        // & | ^
                // The middle two conditions consume an optional ~ and then an optional sign before
                // the right-hand atom.
                okay = (lexGetToken()
                        && (_token != 101 || (lexGetToken()))
                        && ((_token != 119 && _token != 123) || (lexGetToken()))
                        && (parseExprAtomic()));
            }
        }

        while (okay && ((_token == 106) || (_token == 118) || (_token == 117))) {        // / * %
            okay = (lexGetToken()
                    && (_token != 101 || (lexGetToken()))
                    && ((_token != 119 && _token != 123) || (lexGetToken()))
                    && (parseExprAtomic()));
            while (okay && ((_token == 100) || (_token == 103) || (_token == 104))) {
                okay = (lexGetToken()
                        && (_token != 101 || (lexGetToken()))
                        && ((_token != 119 && _token != 123) || (lexGetToken()))
                        && (parseExprAtomic()));
            }
        }

        return (okay);
    }

    /**
     * Tokens that match no case return false without being consumed.
     */
    private static final boolean parseExprAtomic() {

        boolean okay = false;

        switch (_token) {
        case 11:        // CASE [expr] WHEN expr THEN expr ... [ELSE expr] END
            okay = lexGetToken();
            // If CASE is not followed directly by WHEN, a selector expression comes first, as in
            // 'CASE x WHEN 1 THEN ...'.
            if (_token != 89) {
                okay = okay & parseExpr();
            }
            do {
                // The single & does not short-circuit, so after a failed step the later steps
                // still run and may consume tokens while okay stays false. The first pass tests
                // for WHEN, so at least one WHEN branch is needed.
                okay = okay & (_token == 89
                        && (lexGetToken())
                        && (parseExpr())
                        && (_token == 75)
                        && (lexGetToken())
                        && (parseExpr()));
            } while (_token == 89);
            // ELSE is optional; END (29) is required.
            if (_token == 28) {
                okay = okay & (lexGetToken() && parseExpr());
            }
            okay = okay & (_token == 29 && lexGetToken());
            break;

        case 12:        // CAST ( expr AS datatype )
            okay = (lexGetToken())
                    && (_token == 122)
                    && (lexGetToken())
                    && (parseExpr())
                    && (_token == 4)
                    && (lexGetToken())
                    && (parseDataType())
                    && (_token == 121)
                    && (lexGetToken());
            break;

        // These keywords are accepted only as calls with parentheses: a bare 'date' operand fails
        // at the '(' test. Arguments follow the same comma list as IN, including a leading '*'.
        case 13:        // char, date, datetime, left used as functions
        case 20:
        case 21:
        case 55:
            okay = (lexGetToken())
                    && (_token == 122)
                    && (lexGetToken());
            if (okay) {
                okay = false;
                if (_token != 121) {
                    for (boolean first = true; ;) {
                        if ((!first) || (_token != 118)) {
                            okay = parseExpr();
                            if (!okay) {
                                break;
                            }
                        } else if (!lexGetToken()) {
                            okay = false;
                            break;
                        }
                        first = false;
                        if (_token == 105) {
                            okay = lexGetToken();
                            if (!okay) {
                                break;
                            }
                        } else {
                            okay = (_token == 121) && (lexGetToken());
                            break;
                        }
                    }
                } else {
                    okay = lexGetToken();
                }
            }
            break;

        // Single-token operands: merged CURRENT DATE/TIME/TIMESTAMP, NULL, SQLCODE, '?' or a
        // merged host variable (124), and the four literal kinds. A bare CURRENT (16) is not among
        // them.
        case 17:        // current date, current time, current timestamp
        case 18:
        case 19:
        case 63:        // null
        case 74:        // sqlcode
        case 124:        // ? or host variable
        case 249:        // literals
        case 250:
        case 251:
        case 253:
            okay = (lexGetToken());
            break;

        // IF expression THEN expression [ELSE expression] ENDIF (30). At the THEN step the &
        // operators do not short-circuit, so that token is consumed whether or not it is THEN.
        case 38:        // IF expr THEN expr [ELSE expr] ENDIF
            okay = lexGetToken();
            okay = okay & parseExpr();
            okay = okay & (_token == 75) & lexGetToken();
            okay = okay & parseExpr();
            if (_token == 28) {
                okay = okay & (lexGetToken() && parseExpr());
            }
            okay = okay & (_token == 30 && lexGetToken());
            break;

        case 122:        // ( expr )
            okay = (lexGetToken()
                    && (parseExpr())
                    && (_token == 121) && (lexGetToken()));
            break;

        case 252: {        // identifier, qualified name or function call
            // The identifier's text span is saved first, because the lookahead below moves
            // _token_start and _scan_posn on to the next token.
            int ident_start = _token_start;
            int ident_end = _scan_posn;
            if (lexGetToken()) {
                // One period and one more identifier make a qualified name such as t.c; a second
                // period is left current.
                if (_token == 108) {
                    okay = lexGetToken()
                            && (_token == 252)
                            && (lexGetToken());
                } else if (_token == 122) {
                    okay = lexGetToken();
                    // The name is compared case-insensitively, so 'Convert(varchar(10), x)' reads
                    // a data type and a comma before the ordinary argument list.
                    if (okay && compareKeyword("convert", ident_start, ident_end) == 0) {
                        // CONVERT( datatype, expr ... )
                        okay = parseDataType()
                                && (_token == 105)
                                && (lexGetToken());
                    }
                    if (okay) {
                        okay = false;
                        if (_token != 121) {
                            for (boolean first = true; ;) {
                                if ((!first) || (_token != 118)) {
                                    okay = parseExpr();
                                    if (!okay) {
                                        break;
                                    }
                                } else if (!lexGetToken()) {
                                    okay = false;
                                    break;
                                }
                                first = false;
                                if (_token == 105) {
                                    okay = lexGetToken();
                                    if (!okay) {
                                        break;
                                    }
                                } else {
                                    okay = (_token == 121) && (lexGetToken());
                                    break;
                                }
                            }
                        } else {
                            okay = (lexGetToken());
                        }
                    }
                } else {
                    // Plain identifier: the token after it, already fetched, stays current.
                    okay = true;
                }
            }
            break;
        }

        // Any other token, such as ')' or 254, fails here.
        default:
            break;
        }

        return (okay);
    }

    /**
     * Each item is AND-groups joined by OR, then a suffix chosen by pListTerm: 67 for ORDER BY
     * allows ASC or DESC, 71 for a select or VALUES list allows an alias, and any other value,
     * such as 36 for GROUP BY, allows none. The list ends at the first item not followed by a
     * comma, with that token current.
     */
    private static final boolean parseExprList(int pListTerm) {

        boolean okay = false;

        for (; ;) {
            okay = parseExprAnd();
            while (okay && (_token == 66)) {
                okay = (lexGetToken()
                        && parseExprAnd());
            }
            if (!okay) {
                break;
            }
            switch (pListTerm) {
            case 67:        // ORDER BY: optional ASC | DESC
                if ((_token == 5) || (_token == 25)) {
                    okay = (lexGetToken());
                }
                break;
            case 71:        // SELECT list: optional [AS] alias
                // AS must be followed by an identifier, and a bare identifier is also an alias: in
                // 'SELECT a b FROM t', b names a.
                if (_token == 4) {
                    okay = (lexGetToken()
                            && (_token == 252)
                            && (lexGetToken()));
                } else if (_token == 252) {
                    okay = (lexGetToken());
                }
                break;
            default:
                break;
            }
            if (!okay) {
                break;
            }
            if (_token == 105) {
                okay = lexGetToken();
                if (!okay) {
                    break;
                }
            } else {
                okay = true;
                break;
            }
        }

        return (okay);
    }

    /**
     * One table source: an identifier with an optional [AS] alias, a parenthesised SELECT used as
     * a derived table, or a parenthesised join expression. Any other token returns false.
     */
    private static final boolean parseTableSpec() {

        boolean okay = false;

        if (_token == 122) {
            // Need to distinguish between SELECT-spec and joined-table spec
            okay = lexGetToken();
            if (okay) {
                // A derived table needs a name and a column list: '(SELECT x FROM t) AS d (c)'
                // parses, while leaving out '(c)' fails at the test for '('.
                if (_token == 71) {
                    // LP is beginning of select spec: ( select ) [AS] name ( column, ... )
                    okay = (parseSelectStmt()
                            && (_token == 121) && (lexGetToken()));
                    if (okay) {
                        if (_token == 4) {
                            okay = lexGetToken();
                        }
                    }
                    if (okay) {
                        okay = ((_token == 252)
                                && (lexGetToken())
                                && (_token == 122)
                                && (lexGetToken()));
                        while (okay) {
                            okay = (_token == 252) && lexGetToken();
                            if (!okay) {
                                break;
                            }
                            if (_token != 105) {
                                okay = (_token == 121) && (lexGetToken());
                                break;
                            }
                            okay = lexGetToken();
                        }
                    }
                } else {
                    // LP is beginning of joined-table spec
                    okay = (parseTableExpr()
                            && (_token == 121) && (lexGetToken()));
                }
            }
        } else {
            // identifier [[AS] alias]
            if (_token == 252) {
                okay = (lexGetToken());
                if (okay) {
                    if (_token == 4) {
                        okay = lexGetToken()
                                && (_token == 252)
                                && (lexGetToken());
                    } else if (_token == 252) {
                        okay = lexGetToken();
                    }
                }
            }
        }

        return (okay);
    }


    /**
     * A table spec followed by any number of ', spec', 'CROSS JOIN spec', 'JOIN spec ON expr' or
     * 'LEFT [OUTER] JOIN spec ON expr'. The loop returns as soon as no join token follows, or ends
     * with false once a step fails.
     */
    private static final boolean parseTableExpr() {

        boolean okay = false;

        okay = parseTableSpec();
        for (; okay; ) {
            boolean join_needs_spec = false;
            boolean outer = true;
            switch (_token) {
            default:
                // No further join token: returning true leaves loop and method together, with that
                // token current.
                return true;
            case 105:        // ,
                join_needs_spec = false;
                okay = (lexGetToken());
                break;
            case 15:        // CROSS JOIN
                join_needs_spec = false;
                okay = lexGetToken()
                        && (_token == 54)
                        && (lexGetToken());
                break;
            case 55:        // LEFT [OUTER] JOIN
                // The middle test skips an optional OUTER (68) before the required JOIN (54).
                okay = lexGetToken()
                        && (_token != 68 || lexGetToken())
                        && (_token == 54)
                        && (lexGetToken());
                join_needs_spec = true;
                break;
            case 54:        // JOIN
                okay = (lexGetToken());
                join_needs_spec = true;
                break;
            }
            if (okay) okay = parseTableSpec();
            // Because outer is set true on every pass, JOIN and LEFT JOIN without ON fail; comma
            // and CROSS JOIN never read ON.
            if (okay && join_needs_spec) {
                if (_token == 65) {        // ON expr
                    okay = lexGetToken()
                            && parseExpr();
                } else if (outer) {
                    okay = false;
                }
            }
        }

        return (okay);
    }


    /**
     * Without FROM the method succeeds and consumes nothing.
     */
    private static final boolean parseFrom() {
        // FROM clause may be omitted

        boolean okay = false;

        int token = 0;
        if (_token == 35) {
            okay = ((lexGetToken())
                    && parseTableExpr());
        } else {
            okay = true;
        }

        return (okay);
    }

    /**
     * Points the scanner at the start of the text and sets the token to 255 without reading one; a
     * null argument throws NullPointerException from length(). It returns true in every other
     * case.
     */
    public static final boolean lexBegin(String pazSql) {
        _sql = pazSql;
        _scan_posn = 0;
        _sql_length = pazSql.length();
        _token = 255;
        return true;
    }

    // Compares a lower-case keyword with the SQL text in [start, end), ignoring the case of the SQL text.
    // Returns 0 if equal, > 0 if the keyword sorts after the text, < 0 if before.
    private static int compareKeyword(String keyword, int start, int end) {
        // Examples for the keyword 'select': text 'SELECT' gives 0, since each SQL character is
        // lower-cased before the difference is taken; 'sel' gives 1, since the text ends first;
        // 'selects' gives -1, since the keyword ends first; 'set' gives 'l' minus 't', below 0.
        int length = keyword.length();
        int kpos = 0;
        for (int tpos = start; tpos < end; tpos++, kpos++) {
            if (kpos >= length) {
                return -1;
            }
            char kch = keyword.charAt(kpos);
            char sch = _sql.charAt(tpos);
            if (kch != sch) {
                int cmp = kch - Character.toLowerCase(sch);
                if (cmp != 0) {
                    return cmp;
                }
            }
        }
        return kpos < length ? 1 : 0;
    }

    /**
     * Scans one raw token from _scan_posn, leaving its code in _token and _scan_posn just past it.
     * It returns false for an unknown character, a malformed exponent, or a quoted identifier
     * directly followed by a single quote, and true otherwise, including at end of input and for
     * unterminated quotes.
     */
    private static final boolean lexGetNextToken() {
        char sym;

        /* find beginning of token */
        for (; ;) {
            // The end of the text gives 254 and true on every call, so callers may keep asking for
            // tokens.
            if (_scan_posn >= _sql_length) {
                _token = 254;        // end of input
                return true;
            }
            sym = _sql.charAt(_scan_posn);
            // Character.isSpace treats only space, tab, newline, form feed and carriage return as
            // white space.
            if (!Character.isSpace(sym)) {
                break;
            }
            _scan_posn++;
        }
        _token_start = _scan_posn;

        boolean is_number = false;
        // An identifier starts with a letter and continues with letters, digits and underscores; a
        // leading underscore reaches the operator table and fails.
        if (Character.isLetter(sym)) {
            // +------------------+
            // | IDENTIFIER       |
            // +------------------+
            do {
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    break;
                }
                sym = _sql.charAt(_scan_posn);
            } while (Character.isLetter(sym) || Character.isDigit(sym) || sym == '_');

            _token = 252;

            /* check to see if token was keyword by bisecting the keyword table */
            int key = 0;
            // Each step adds its size to key when that entry sorts at or before the word. Trace
            // for 'select': index 45 'is not false' is before it, key 45; index 67 'outer' is
            // before, key 67; index 78 'top' is after; index 73 'sqlcode' is after; index 70
            // 'select' is equal, key 70; index 71 'set' is after on both last steps. The final
            // test then gives token 71.
            if (compareKeyword(_keyword[key + KEY_IDX_0], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_0;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_1], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_1;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_2], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_2;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_3], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_3;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_4], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_4;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_5], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_5;
            }
            if (compareKeyword(_keyword[key + KEY_IDX_6], _token_start, _scan_posn) <= 0) {
                key += KEY_IDX_6;
            }
            // Only an exact match becomes a keyword token. Entries containing spaces never match,
            // since a scanned word has none; their codes come from lexGetToken merging words.
            if (compareKeyword(_keyword[key], _token_start, _scan_posn) == 0) {
                _token = 1 + key;
            }
        } else if (sym == '\'') {
            // +------------------+
            // | STRING_LITERAL   |
            // +------------------+
            _token = 250;
            // A string literal runs to its closing quote, with a doubled quote standing for one
            // quote character.
            for (; ;) {
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    // Unterminated text sets 255 yet the method still returns true, so the error
                    // reaches the parser only as code 255.
                    _token = 255;        // unterminated string
                    break;
                }
                sym = _sql.charAt(_scan_posn);
                if (sym == '\'') {
                    _scan_posn++;
                    // Example 'a''b' starting at offset 0: the quote at 2 is followed by a quote
                    // at 3, so scanning goes on; the quote at 5 is followed by the end, so
                    // _scan_posn becomes 6.
                    if (_scan_posn >= _sql_length || _sql.charAt(_scan_posn) != '\'') {
                        break;
                    }
                    // doubled quote: the loop steps over the second quote
                }
            }
        } else if (sym == '"') {
            // +------------------+
            // | IDENTIFIER       |
            // | WITH ""          |
            // +------------------+
            _token = 252;
            // A double-quoted identifier ends at the next double quote; no doubling escape is
            // read.
            for (; ;) {
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    _token = 255;        // unterminated identifier
                    break;
                }
                sym = _sql.charAt(_scan_posn);
                if (sym == '"') {
                    _scan_posn++;
                    // A single quote right after the closing double quote makes the scan return
                    // false.
                    if (_scan_posn < _sql_length && _sql.charAt(_scan_posn) == '\'') {
                        return false;
                    }
                    break;
                }
            }
        } else if (Character.isDigit(sym)) {
            // +------------------+
            // | NUMBER           |
            // +------------------+
            boolean saw_digit = true;
            boolean saw_dot_recent = false;
            boolean saw_dot = false;
            _token = 253;
            // The loop goes on while the last character was a digit or the first dot, and that dot
            // switches the code to 251. Example '1.2.3': '1.2' is scanned as 251, the second dot
            // stops it, and '.3' is scanned next as another 251.
            while (saw_digit || saw_dot_recent) {
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    break;
                }
                sym = _sql.charAt(_scan_posn);
                saw_digit = Character.isDigit(sym);
                saw_dot_recent = (sym == '.');
                if (!saw_dot_recent) {
                    continue;
                }
                if (saw_dot) {
                    // a second decimal point ends the number
                    break;
                }
                _token = 251;
                saw_dot = true;
            }
            // The character that ended the number is still in sym, so the exponent test below
            // applies when it is e or E.
            is_number = true;
        } else if (sym == '.') {
            // either a period or a float beginning with '.'
            do {
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    break;
                }
                sym = _sql.charAt(_scan_posn);
            } while (Character.isDigit(sym));
            // Digits after the dot make a number such as .5 (251); a lone dot is the period
            // operator (108).
            if (_scan_posn > _token_start + 1) {
                is_number = true;
                _token = 251;
            } else {
                _token = 108;
            }
        } else {
            // Other characters: operators, punctuations, etc.
            _scan_posn++;
            // The character after sym, or the null character at end of input, decides
            // two-character operators.
            char snc = _scan_posn >= _sql_length ? '\0' : _sql.charAt(_scan_posn);
            // Entries are tried in table order and the first match wins: '||' gives 102 before '|'
            // is reached, and for '<>' the entry '<=' fails on its second character before '<>'
            // gives 114. A '!' not followed by '<', '>' or '=' matches nothing and fails.
            for (int op = 0; ; op++) {
                if (op >= _operator.length) {
                    _token = 255;
                    return false;
                }
                String T = _operator[op];
                if (sym == T.charAt(0)) {
                    if (T.length() == 1) {
                        _token = 100 + op;
                        break;
                    }
                    if (snc == T.charAt(1)) {
                        _scan_posn++;
                        _token = 100 + op;
                        break;
                    }
                }
            }
        }

        // a number may be followed by an exponent
        if (is_number && (sym == 'e' || sym == 'E')) {
            // An exponent is e or E, an optional sign and at least one digit, and turns the code
            // to 249: '2e5' gives 249, while '2e' or '2e+' at the end of the text, or '2ex',
            // returns false.
            boolean saw_exp_digit = false;
            _scan_posn++;        /* walk on past 'e' */
            if (_scan_posn >= _sql_length) {
                return false;
            }
            sym = _sql.charAt(_scan_posn);
            if (sym == '-' || sym == '+') {        // optional sign
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    return false;
                }
                sym = _sql.charAt(_scan_posn);
            }
            while (Character.isDigit(sym)) {
                saw_exp_digit = true;
                _scan_posn++;
                if (_scan_posn >= _sql_length) {
                    break;
                }
                sym = _sql.charAt(_scan_posn);
            }
            if (!saw_exp_digit) {
                return false;
            }
            _token = 249;
        }

        return true;
    }

    /**
     * When the lookahead completes a multi-word keyword or host variable, the merged code is
     * returned with the scan past both parts; otherwise the first code is restored and the scan
     * rewound so the lookahead is read again.
     */
    private static final boolean lexGetToken() {
        // Fetches the next raw token and joins multi-word keywords
        // (current date, is not null, not in, ...) and host variables (:name[:indicator]).
        boolean okay = lexGetNextToken();

        if (okay) {
            int posn = _scan_posn;        // rewind point when the lookahead doesn't join
            switch (_token) {
            // 'CURRENT DATE', 'CURRENT TIME' and 'CURRENT TIMESTAMP' give 17, 18 and 19; 'CURRENT
            // x' gives 16 with x scanned again.
            case 16:        // current [date | time | timestamp]
                okay = lexGetNextToken();
                if (!okay) {
                    return okay;
                }
                switch (_token) {
                case 20:
                    _token = 17;
                    return okay;
                case 76:
                    _token = 18;
                    return okay;
                case 77:
                    _token = 19;
                    return okay;
                default:
                    _token = 16;
                    break;
                }
                break;
            // Merged codes: IS FALSE 46, IS NULL 48, IS TRUE 50, IS UNKNOWN 52.
            case 45:        // is [not] false | null | true | unknown
                okay = lexGetNextToken();
                if (!okay) {
                    return okay;
                }
                switch (_token) {
                case 32:
                    _token = 46;
                    return okay;
                // After IS NOT: FALSE 47, NULL 49, TRUE 51, UNKNOWN 53. Any other word gives IS
                // (45) and, through posn, rewinds over both NOT and that word.
                case 58:
                    okay = lexGetNextToken();
                    if (!okay) {
                        return okay;
                    }
                    switch (_token) {
                    case 32:
                        _token = 47;
                        return okay;
                    case 63:
                        _token = 49;
                        return okay;
                    case 80:
                        _token = 51;
                        return okay;
                    case 82:
                        _token = 53;
                        return okay;
                    default:
                        _token = 45;
                        break;
                    }
                    break;
                case 63:
                    _token = 48;
                    return okay;
                case 80:
                    _token = 50;
                    return okay;
                case 82:
                    _token = 52;
                    return okay;
                default:
                    _token = 45;
                    break;
                }
                break;
            // NOT BETWEEN 59, NOT EXISTS 60, NOT IN 61, NOT LIKE 62; anything else leaves NOT
            // (58).
            case 58:        // not [between | exists | in | like]
                okay = lexGetNextToken();
                if (!okay) {
                    return okay;
                }
                switch (_token) {
                case 6:
                    _token = 59;
                    return okay;
                case 31:
                    _token = 60;
                    return okay;
                case 39:
                    _token = 61;
                    return okay;
                case 56:
                    _token = 62;
                    return okay;
                default:
                    _token = 58;
                    break;
                }
                break;
            // ':name' and ':name:indicator' both become one 124 token. Example ':qty + 1': after
            // qty the lookahead '+' is not a colon, so _scan_posn goes back to name_end and '+' is
            // scanned again.
            case 125:        // host variable :name[:indicator], treated like '?'
                okay = lexGetNextToken();
                if (!okay) {
                    return okay;
                }
                if (_token == 252) {
                    int name_end = _scan_posn;
                    okay = lexGetNextToken();
                    if (!okay) {
                        return okay;
                    }
                    if (_token == 125) {
                        okay = lexGetNextToken();
                        if (!okay) {
                            return okay;
                        }
                        // A second colon without an identifier after it is undone as well, leaving
                        // ':name' as the token.
                        if (_token != 252) {
                            _scan_posn = name_end;
                        }
                    } else {
                        _scan_posn = name_end;
                    }
                    _token = 124;
                    return okay;
                }
                // A colon without a name stays 125, and the rewind below leaves the scan just
                // after it.
                _token = 125;
                break;
            default:
                return okay;
            }
            // Restores the scan to just past the first token so the unmerged lookahead is read
            // again by the next call.
            _scan_posn = posn;
        }
        return okay;
    }

    /**
     * Consumes the current token first, even when it is not a type, then checks that saved token
     * and reads any suffix from the new current token. Example 'varchar(10)': varchar is taken,
     * '(' opens the length, 10 must be an integer token and ')' closes it.
     */
    private static final boolean parseDataType() {

        boolean okay = false;

        int token;

        token = _token;
        if (lexGetToken()) {
            switch (token) {
            case 7:        // bigint
            case 9:        // bit
            case 20:        // date
            case 21:        // datetime
            case 42:        // int
            case 43:        // integer
            case 70:        // real
            case 73:        // smallint
            case 76:        // time
            case 77:        // timestamp
            case 78:        // tinyint
                okay = true;
                break;
            case 14:        // character [varying] [(n)]
                // VARYING (88) is optional after CHARACTER; control then falls into the case below
                // for the optional length.
                if (_token == 88 && !lexGetToken()) {
                    break;
                }
                // fall through
            case 8:        // binary
            case 13:        // char
            case 34:        // float
            case 86:        // varbinary
            case 87:        // varchar
                // The length is optional, but once '(' is present it must hold an integer token
                // followed by ')'.
                okay = (_token != 122)
                        || ((lexGetToken())
                        && (_token == 253)
                        && (lexGetToken())
                        && (_token == 121)
                        && (lexGetToken()));
                break;
            case 22:        // dec
            case 23:        // decimal
            case 64:        // numeric
                // Precision with an optional scale, '(10)' or '(10, 2)': after the precision a
                // comma leads to the scale, and any other token must be ')'.
                okay = (_token != 122)
                        || ((lexGetToken())
                        && (_token == 253)
                        && (lexGetToken())
                        && ((_token == 105)
                        ? (lexGetToken())
                        && (_token == 253)
                        && (lexGetToken())
                        && (_token == 121)
                        && (lexGetToken())
                        : (_token == 121)
                        && (lexGetToken())));
                break;
            case 27:        // double [precision]
                // PRECISION (69) may follow DOUBLE.
                okay = (_token != 69) || (lexGetToken());
                break;
            case 83:        // unsigned integer types
                // UNSIGNED must be followed by BIGINT, INT, INTEGER, SMALLINT or TINYINT, which is
                // then consumed.
                switch (_token) {
                case 7:
                case 42:
                case 43:
                case 73:
                case 78:
                    okay = (lexGetToken());
                    break;
                default:
                    okay = false;
                    break;
                }
                break;
            default:
                okay = false;
                break;
            }
        }

        return (okay);
    }
}
