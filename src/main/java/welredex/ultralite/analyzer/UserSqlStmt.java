package welredex.ultralite.analyzer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * class <code>UserSqlStmt</code> is an abstraction for an actual user SQL
 * statement, which means, in its simplest form, a statement and possibly a few
 * arrays of types.
 */
public class UserSqlStmt {
  
  /** The statement, with all pertinent wildcards */
  public String _stmt;
  
  /** Array of input domains for the (invented) host variables */
  public int[] _inputDomains;
  
  /** Array of SQL types for the (invented) host variables */
  public int[] _sqlTypes;
  
  /**
   * Constructor for the class.
   *
   * @param stmt the statement itself (including any wildcards)
   * @param inputDomains the (invented) host variable domains
   * @param sqlTypes the (invented) SQL types for the host variables
   */
  public UserSqlStmt(String stmt, int[] inputDomains, int[] sqlTypes) {
    // The arrays are copied, so later changes to the caller's arrays do not reach this statement.
    // A null array leaves its field null.
    _stmt = stmt;
    if (inputDomains != null) {
      _inputDomains = new int[inputDomains.length];
      System.arraycopy(inputDomains, 0, _inputDomains, 0, inputDomains.length);
    }
    if (sqlTypes != null) {
      _sqlTypes = new int[sqlTypes.length];
      System.arraycopy(sqlTypes, 0, _sqlTypes, 0, sqlTypes.length);
    }
  } // constructor

  /**
   * <code>typeToDomain</code> converts a JDBC SQL type to the corresponding 
   * domain in UltraLite.
   * 
   * @param sqlType - the SQL type to convert
   * @return - the corresponding domain of <code>sqlType</code>
   */
  public static int typeToDomain(int sqlType) throws IllegalArgumentException {
    // For example, Types.VARCHAR gives 9 and both FLOAT and REAL give 4. Any type not listed, such
    // as Types.OTHER, throws. getForClass repeats this mapping inline, so the two must be changed
    // together.
    int domain = 0;

    switch(sqlType) {
    case java.sql.Types.DECIMAL: 
    case java.sql.Types.NUMERIC: 
      domain = 3;
      break;

    case java.sql.Types.FLOAT:
    case java.sql.Types.REAL:
      domain = 4;
      break;

    case java.sql.Types.DOUBLE:
      domain = 5;
      break;

    case java.sql.Types.BIGINT:
      domain = 20;
      break;

    case java.sql.Types.INTEGER:
      domain = 2;
      break;

    case java.sql.Types.SMALLINT:
      domain = 1;
      break;

    case java.sql.Types.TINYINT:
      domain = 19;
      break;

    case java.sql.Types.BIT:
      domain = 24;
      break;

    case java.sql.Types.BINARY:
    case java.sql.Types.VARBINARY:
    case java.sql.Types.LONGVARBINARY:
      domain = 11;
      break;

    case java.sql.Types.CHAR:
    case java.sql.Types.VARCHAR:
    case java.sql.Types.LONGVARCHAR:
      domain = 9;
      break;

    case java.sql.Types.TIMESTAMP:
      domain = 13;
      break;

    case java.sql.Types.DATE:
      domain = 6;
      break;

    case java.sql.Types.TIME:
      domain = 14;
      break;

    default:
      // if we get here it means that we haven't considered one of JDBC's
      // SQL types, which we should have
      throw new IllegalArgumentException(
        "unsupported SQL type: " + sqlType
      );
    }
    return domain;
  }

  /**
   * To extract user input from a class and pass back a vector
   * containing that user input in the form of 
   * <code>UserSqlStmt</code> objects, the user ultimately passes a
   * class name (the string <i>exactly</i> as the user would use it
   * in an import statement, assuming that such an import statement 
   * is needed to give the proper class name).
   * 
   * The following characteristics constitute a basic class with user
   * input (i.e. SQL statements) for the analyzer.
   * <ol><li/>Each SQL statement is represented as a single
   * <code>public static final String</code> field in the class.
   * <li/>If the field has a corresponding int array that is
   * <code>public static final</code>, array that is a parallel 
   * description of the fields SQL statement, then that array should
   * be named the same as the SQL statement field, with the additional
   * <code>_types</code> suffix.
   * <li/>No other <code>public static final String</code> fields
   * exist in the class (except for the fields with the <code>_types</code>
   * suffix).
   * <li/>No other <code>public static final int []</code> fields exist
   * in the class.
   * </ol>
   * 
   * @param source the name of the user class.
   * @param msgs where to report problems; if <code>null</code> they are
   * printed to standard output.
   * @return the statements found, or <code>null</code> if the class could
   * not be loaded or examined.
   */
  
  public static Vector getForClass(String source, Message msgs) {
    // The method returns null only when a class cannot be loaded or its fields cannot be read. A
    // statement with an unsupported type is dropped while the others are still returned. A class
    // with no matching fields gives an empty vector.
    Vector retValue = new Vector();
    Class cls = null, stringClass = null;
    try {
      cls = Class.forName(source);
    } catch(java.lang.ClassNotFoundException e) {
      if(msgs != null) {
        msgs.emitMessage(null, ULExtractDefs.ULERR_CANT_LOAD_CLASS, source);
      } else {
        System.out.println(
          "Cannot load class \"" + source + "\" to obtain SQL statements"
        );
      }
    }
    // now the the string class.
    try {
      // String's Class is fetched so that field types can be compared to it by identity.
      stringClass = Class.forName("java.lang.String");
    } catch(java.lang.ClassNotFoundException ee) {
      if(msgs != null) {
        msgs.emitMessage(null, ULExtractDefs.ULERR_CANT_LOAD_CLASS, "java.lang.String");
      } else {
        System.out.println(
          "Cannot load class \"" + "java.lang.String" + 
          "\" to obtain SQL statements"
        );
      }
    }
    // Both lookups run before this check, so each load failure is reported.
    if(cls == null || stringClass == null) {
      return null;
    }

    Object value = null;
    Field[] fieldList = null;
    try {
      // getFields returns only public fields, including inherited ones.
      fieldList = cls.getFields();
    } catch(java.lang.SecurityException ee) {
      if(msgs != null) {
        msgs.emitMessage(null, ULExtractDefs.ULERR_SECURITY_EXCEPTION, source);
      } else {
        System.out.println(
          "Security exception while procssing class \"" + source + 
          "\" to obtain SQL statements"
        );
      }
      return null;
    }
    int fieldCount = fieldList.length;
    for(int i = 0 ; i < fieldCount ; ++i) {
      Field field = fieldList[i];
      int modifier = field.getModifiers();
      String fieldName = field.getName();
      // Only public static final String fields count as statements. A "_types" int array fails
      // this test and is never treated as a statement.
      if(Modifier.isFinal(modifier) && Modifier.isStatic(modifier) && 
         Modifier.isPublic(modifier) && stringClass == field.getType()) {
        // at this point we have a string field that is static and is public.
        // this shouldn't happen other than for SQL statements but someone
        // might do something funny.
        value = null;
        try {
          // A static field is read with a null receiver. If the read throws, value stays null and
          // the field is skipped by the null check below.
          value = field.get(null);
        } catch(java.lang.IllegalAccessException e) {
          if(msgs != null) {
            msgs.emitMessage(null, ULExtractDefs.ULERR_ACCESS_EXCEPTION_GETTING_FIELD, fieldName);
          } else {
            System.out.println(
              "Access exception getting field \"" + fieldName + 
              "\" in class \"" + source +"\""
            );
          }
        } catch(java.lang.IllegalArgumentException e) {
          if(msgs != null) {
            msgs.emitMessage(null, ULExtractDefs.ULERR_ARGUMENT_EXCEPTION_GETTING_FIELD, fieldName);
          } else {
            System.out.println(
              "Argument exception getting field \"" + fieldName + 
              "\" in class \"" + source +"\""
            );
          }
        } catch(java.lang.NullPointerException e) {
          if(msgs != null) {
            msgs.emitMessage(null, ULExtractDefs.ULERR_NULL_EXCEPTION_GETTING_FIELD, fieldName);
          } else {
            System.out.println(
              "NullPointer exception getting field \"" + fieldName + 
              "\" in class \"" + source +"\""
            );
          }
        }
        String sql = (String)value;

        if(sql == null) {
          continue;
        }
        // now we try to look for the type array, if any.
        String typesName = fieldName + "_types";
        Field typesField = null;
        // This is a linear search over all public fields for each statement, so the total work
        // grows with the square of the field count.
        for(int j = 0 ; j < fieldCount ; ++j) {
          Field currentField = fieldList[j];
          if(typesName.equals(currentField.getName())) {
            typesField = currentField;
            break;
          }
        } // look for a types field
        int[] domains = null;
        int[] sqlTypes = null;
        // With no "_types" field, both arrays stay null and the statement is stored without types.
        if(typesField != null) {
          // we have found the types field for this statement. Now we have to
          // make sure the the field is kosher. Later on, we will (of course)
          // have to get the value of the field.
          boolean valid = true;
          Class typesClass = typesField.getType();
          int typeModifiers = typesField.getModifiers();
          // A "_types" field that is not a public static final array is ignored rather than
          // rejected. The statement is still added, with null arrays.
          if(!typesClass.isArray() || !(Modifier.isFinal(typeModifiers) && 
             Modifier.isStatic(typeModifiers) && 
             Modifier.isPublic(typeModifiers))) {
            valid = false;
          }
          if(valid) {
            // at this point we know that we have an array and that it is
            // final, public, and static. We need to get down to the array
            // details.
            Class arrayClass = typesClass.getComponentType();
            // Only int[] is accepted. For example, Integer[] or long[] is ignored the same way.
            if(!(arrayClass.isPrimitive() && 
                arrayClass.getName().equals("int"))) {
              // we have a failure; this is not an array of ints. this is
              // illegal in out scheme.
              valid = false;
            }
          }
          if(valid) {
            // we have a valid array of ints. Lets try to read the field.
            value = null;
            try {
              value = typesField.get(null);
            } catch(java.lang.IllegalAccessException e) {
              if(msgs != null) {
                msgs.emitMessage(null, ULExtractDefs.ULERR_ACCESS_EXCEPTION_GETTING_FIELD, typesName);
              } else {
                System.out.println(
                  "Access exception getting field \"" + typesName + 
                  "\" in class \"" + source +"\""
                );
              }
            } catch(java.lang.IllegalArgumentException e) {
              if(msgs != null) {
                msgs.emitMessage(null, ULExtractDefs.ULERR_ARGUMENT_EXCEPTION_GETTING_FIELD, typesName);
              } else {
                System.out.println(
                  "Argument exception getting field \"" + typesName + 
                  "\" in class \"" + source +"\""
                );
              }
            } catch(java.lang.NullPointerException e) {
              if(msgs != null) {
                msgs.emitMessage(null, ULExtractDefs.ULERR_NULL_EXCEPTION_GETTING_FIELD, typesName);
              } else {
                System.out.println(
                  "NullPointer exception getting field \"" + typesName + 
                  "\" in class \"" + source +"\""
                );
              }
            }
            // If the read failed, sqlTypes and domains both stay null and the statement is added
            // without types.
            sqlTypes = (int [])value;
            if(sqlTypes != null) {
              domains = new int[sqlTypes.length];
            }
            // Now we have to take the different SQL types in the field and
            // convert them into UltraLite domains.
            boolean domainFail = false;
            // This is converted element by element, for example {Types.INTEGER, Types.VARCHAR}
            // gives domains {2, 9}.
            for(int k = 0 ; sqlTypes != null && k < sqlTypes.length ; ++k) {
              try {
                int domain = sqlTypes[k];
                switch(domain) {
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.LONGVARBINARY:
                  domain = 11;
                  break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                  domain = 9;
                  break;
                case java.sql.Types.DATE:
                  domain = 6;
                  break;
                case java.sql.Types.TIME:
                  domain = 14;
                  break;
                case java.sql.Types.TIMESTAMP:
                  domain = 13;
                  break;
                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                  domain = 3;
                  break;
                case java.sql.Types.BIT:
                  domain = 24;
                  break;
                case java.sql.Types.TINYINT:
                  domain = 19;
                  break;
                case java.sql.Types.DOUBLE:
                  domain = 5;
                  break;
                case java.sql.Types.FLOAT:
                  domain = 4;
                  break;
                case java.sql.Types.REAL:
                  domain = 4;
                  break;
                case java.sql.Types.BIGINT:
                  domain = 20;
                  break;
                case java.sql.Types.INTEGER:
                  domain = 2;
                  break;
                case java.sql.Types.SMALLINT:
                  domain = 1;
                  break;
                default:
                  // if we get here it means that we haven't considered one of
                  // JDBC's SQL types, which we should have
                  throw new IllegalArgumentException(
                    "unsupported SQL type: " + domain
                  );
                } // switch domain
                domains[k] = domain;
              } catch(java.lang.IllegalArgumentException e) {
                if(msgs != null) {
                  msgs.emitMessage(null, ULExtractDefs.ULERR_UNSUPPORTED_JDBC_TYPE, Integer.toString(sqlTypes[k]));
                } else {
                  System.out.println(
                    "Field \"" + typesName + "\" in class \"" + source + 
                    "\" has a bad type at position " + k
                  );
                }
                // The first unsupported type stops the conversion, and the whole statement is
                // dropped. The message carries the raw JDBC value.
                domainFail = true;
              }
              if(domainFail) {
                break;
              }
            }
            if(domainFail) {
              continue;
            }
          }
        }
        // sqlTypes keeps the original JDBC values, and domains holds their converted form at the
        // same positions.
        UserSqlStmt uss = new UserSqlStmt(sql,  domains, sqlTypes);
        retValue.addElement(uss);
      } // is this a real field
    } // step through fields
    return retValue;
  } // getForClass

} // UserSqlStmt
