package welredex.ultralite.analyzer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class <b>GenMemorySchema</b> is a command line program which is passed two
 * file names as path names. The first file-name identifies a binary schema
 * file to be read as input; and the second file-name identifies a C source
 * code file to be written as output.
 <P>
 * The generated source file holds the schema bytes as string literals and
 * provides the <code>ULMemSchemaRdr</code> function, which returns the byte
 * at a given index, or -1 past the end of the data. Larger inputs are split
 * into chunks of 1008 bytes, each one served by its own reader function and
 * placed in its own segment.
 */
public class GenMemorySchema {

  /**
   * Main entry point. Reads the input file and writes its contents as
   * C string literals, wrapped in reader functions, into the output file.
   * The file-names are passed in as input parameters:
   * <br> &nbsp; <b>args[0]</b> is the name of the binary file read as input.
   * <br> &nbsp; <b>args[1]</b> is the name of the C source file
   *  to be written as output.
   * @param args the path-names of the input and output files, respectively
   */
  public static void main(String[] args) {

    // The input file.
    File fIn = null;
    FileInputStream fis = null;
    // And set up the buffer to read input into.
    byte [] szBuffer = new byte[16];

    // open the file
    try {
      fIn = new File(args[0]);
      fis = new FileInputStream(fIn);
    } catch (FileNotFoundException except) {
      String sPath = args[0];
      System.out.print('\n');
      System.out.print("File not found");
      if (sPath != null) {
        System.out.print(": ");
        System.out.print(sPath);
      }
      System.out.print('\n');
      System.out.print('\n');
      return;
    } catch (SecurityException except) {
      String sPath = args[0];
      System.out.print('\n');
      System.out.print("Cannot access");
      if (sPath != null) {
        System.out.print(": ");
        System.out.print(sPath);
      }
      System.out.print('\n');
      System.out.print('\n');
      return;
    }

    // The output file.
    FileOutputStream fos = null;

    // open the file
    try {
      fos = new FileOutputStream(args[1]);
    } catch (FileNotFoundException except) {
      String sPath = args[1];
      System.out.print('\n');
      System.out.print("Cannot create");
      if (sPath != null) {
        System.out.print(": ");
        System.out.print(sPath);
      }
      System.out.print('\n');
      System.out.print('\n');
    } catch (SecurityException except) {
      String sPath = args[1];
      System.out.print('\n');
      System.out.print("Cannot access");
      if (sPath != null) {
        System.out.print(": ");
        System.out.print(sPath);
      }
      System.out.print('\n');
      System.out.print('\n');
    }

  // write the comment into the output file
  int iIndex = 0;
  int iEnd = "// Generated file -- do not edit".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"// Generated file -- do not edit".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    byte chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }

  // write the file length into the output file
  long lFileSize;

  iIndex = 0;
  iEnd = "//   input file size: ".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"//   input file size: ".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    lFileSize = fIn.length();
    String sFileSize = Long.toString(fIn.length());
    iEnd = sFileSize.length();
    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)sFileSize.charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
  iEnd = " or ".length();
    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)" or ".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
  String sFileSize1K = Long.toString((lFileSize + 1024 - 1) / 1024);
  iEnd = sFileSize1K.length();
    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)sFileSize1K.charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
  iEnd = "K (rounded upwards).\n".length();
    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"K (rounded upwards).\n".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }

  // write the code which handles the GNU_SEGMENT definition,
  // into the output file
  iIndex = 0;
  iEnd = "#if !defined(UL_ENABLE_SEGMENTS) || !defined(UL_ENABLE_GNU_SEGMENTS)".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"#if !defined(UL_ENABLE_SEGMENTS) || !defined(UL_ENABLE_GNU_SEGMENTS)".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  iIndex = 0;
  iEnd = "#define GNU_SEGMENT ".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"#define GNU_SEGMENT ".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  iIndex = 0;
  iEnd = "#endif".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"#endif".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }

  // write the data into the output file
  iIndex = 0;
  int iArrays = 0;
  long lSize = lFileSize;

    if (((lSize + 1008- 1) / 1008) <= 1) {
      writeSegment(fos, "SEGMS");
      writeFunction(fis, fos, true, "ULMemSchemaRdr", szBuffer);
    }
    else {
      iArrays = (int) ((lSize + 1008 - 1) / 1008);
      while (iIndex < iArrays) {
        String sNumeric;

        if (iIndex == iArrays - 1)
          sNumeric = "";
        else
          sNumeric = Integer.toString(iIndex);
        writeSegment(fos, new StringBuffer("SEGMS").append(sNumeric).toString());
        writeFunction(fis, fos, false, new StringBuffer("_UL_mem_seg_rdr_").append(Integer.toString(iIndex)).toString(), szBuffer);
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
        iIndex++;
      }
      iIndex = 0;
      iEnd = "extern ul_s_short ULMemSchemaRdr".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"extern ul_s_short ULMemSchemaRdr".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "\t( ul_u_long index )".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\t( ul_u_long index )".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "{".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"{".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "\tint retn = -1;".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\tint retn = -1;".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "\tswitch( index / ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\tswitch( index / ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      String sDivisor = Long.toString(1008);
      iEnd = sDivisor.length();
        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)sDivisor.charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iIndex = 0;
      iEnd = " ) {".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)" ) {".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      int iCurrentArray = 0;

        while (iIndex < iArrays) {
          String sNumber;
          String sFunctionName;

          sNumber = Integer.toString(iIndex);
          sFunctionName = new StringBuffer("_UL_mem_seg_rdr_").append(Integer.toString(iIndex)).toString();
          iEnd = "\t    case ".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)"\t    case ".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          iEnd = sNumber.length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)sNumber.charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          iEnd = " :".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)" :".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
            chWrite = (byte)'\n';
            try {
              fos.write(chWrite);
            } catch (IOException except) {
              System.out.print('\n');
              System.out.print("Writing to output file");
              System.out.print('\n');
              System.out.print('\n');
            }
          iEnd = "\t\tretn = ".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)"\t\tretn = ".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          iEnd = sFunctionName.length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)sFunctionName.charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          iEnd = "( index - ".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)"( index - ".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          String sCur1K = Integer.toString(iIndex * 1008);
          iEnd = sCur1K.length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)sCur1K.charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
          iEnd = " );".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)" );".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
            chWrite = (byte)'\n';
            try {
              fos.write(chWrite);
            } catch (IOException except) {
              System.out.print('\n');
              System.out.print("Writing to output file");
              System.out.print('\n');
              System.out.print('\n');
            }
          iEnd = "\t\tbreak;".length();
            for (iCurrentArray = 0; iCurrentArray < iEnd; iCurrentArray++) {
              byte ch = (byte)"\t\tbreak;".charAt(iCurrentArray);
              try {
                fos.write(ch);
              } catch (IOException except) {
                System.out.print('\n');
                System.out.print("Writing to output file");
                System.out.print('\n');
                System.out.print('\n');
              }
            }
            chWrite = (byte)'\n';
            try {
              fos.write(chWrite);
            } catch (IOException except) {
              System.out.print('\n');
              System.out.print("Writing to output file");
              System.out.print('\n');
              System.out.print('\n');
            }
          iIndex++;
          iCurrentArray = 0;
        }
      iIndex = 0;
      iEnd = "\t}".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\t}".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "\treturn retn;".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\treturn retn;".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "}".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"}".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
    }
  }

  // write out a reader function that contains the next chunk of the schema data
  private static void writeFunction (FileInputStream fisInputFile, FileOutputStream fos, boolean bSingleFunction, String sFunctionName, byte [] szBuffer) {
    byte chWrite;
    int iIndex = 0;
    int iEnd = 0;

    if( bSingleFunction ) {
    iIndex = 0;
    iEnd = "extern ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"extern ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
    } else {
      iIndex = 0;
      iEnd = "static ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"static ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iIndex = 0;
      iEnd = "ul_s_short ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"ul_s_short ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iEnd = sFunctionName.length();
        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)sFunctionName.charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      chWrite = (byte)'\n';
      try {
        fos.write(chWrite);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
      iIndex = 0;
      iEnd = "\t( ul_u_long index ) GNU_SEGMENT;".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\t( ul_u_long index ) GNU_SEGMENT;".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }

        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
    iIndex = 0;
    iEnd = "static ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"static ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
    }

  iIndex = 0;
  iEnd = "ul_s_short ".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"ul_s_short ".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    iEnd = sFunctionName.length();
    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)sFunctionName.charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  iIndex = 0;
  iEnd = "\t( ul_u_long index )".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"\t( ul_u_long index )".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  iIndex = 0;
  iEnd = "{".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"{".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  iIndex = 0;
  iEnd = "\tchar const * usm_data =".length();

    for (iIndex = 0; iIndex < iEnd; iIndex++) {
      byte ch = (byte)"\tchar const * usm_data =".charAt(iIndex);
      try {
        fos.write(ch);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
  int iTotalBytesRead = 0;
  int iBytesRead;
  do {
    iBytesRead = -1;
    try {
      iBytesRead = fisInputFile.read(szBuffer);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("I/O error reading input");
      System.out.print('\n');
      System.out.print('\n');
    }
    if (iBytesRead == -1)
      break;
    iTotalBytesRead += iBytesRead;
    iIndex = 0;
    iEnd = "\t\"".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\t\"".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
    for (int iByte = 0; iByte < iBytesRead; iByte++) {
      iIndex = 0;
      iEnd = "\\x".length();
      while (iIndex < iEnd) {
        byte ch = (byte)"\\x".charAt(iIndex);
        try {
          fos.write(ch);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
        iIndex++;
      }
      int iQuotient = szBuffer[iByte];
      chWrite = (byte)rggchDig[((iQuotient>>4)&0x0F)];        try {
        fos.write(chWrite);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
      chWrite = (byte)rggchDig[(iQuotient&0x0F)&0x0F];        try {
        fos.write(chWrite);
      } catch (IOException except) {
        System.out.print('\n');
        System.out.print("Writing to output file");
        System.out.print('\n');
        System.out.print('\n');
      }
    }
    iIndex = 0;
    iEnd = "\"\n".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\"\n".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
  } while (iTotalBytesRead < 1008);
    iIndex = 0;
    iEnd = "\t;".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\t;".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
    chWrite = (byte)'\n';
    try {
      fos.write(chWrite);
    } catch (IOException except) {
      System.out.print('\n');
      System.out.print("Writing to output file");
      System.out.print('\n');
      System.out.print('\n');
    }
    iIndex = 0;
    iEnd = "\treturn index >= ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\treturn index >= ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        String sBytes = Integer.toString(iTotalBytesRead);
        iEnd = sBytes.length();
        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)sBytes.charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        iIndex = 0;
        iEnd = " ? (-1) : (unsigned char)usm_data[ index ];\n".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)" ? (-1) : (unsigned char)usm_data[ index ];\n".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        iIndex = 0;
        iEnd = "}".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"}".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
  }

  /**
   * Write the code which defines GNU_SEGMENT as a section attribute, or
   * selects the segment by pragma.
   * @param fos the file to be written as output
   * @param sSegmentSuffix the name of the segment in which the schema data is placed
   */
  private static void writeSegment (FileOutputStream fos, String sSegmentSuffix) {
      byte chWrite;
      int iIndex = 0;
      int iEnd = "#ifdef UL_ENABLE_SEGMENTS".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#ifdef UL_ENABLE_SEGMENTS".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#ifdef UL_ENABLE_GNU_SEGMENTS".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#ifdef UL_ENABLE_GNU_SEGMENTS".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#undef GNU_SEGMENT".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#undef GNU_SEGMENT".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#define GNU_SEGMENT      __attribute__((section(\"".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#define GNU_SEGMENT      __attribute__((section(\"".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iEnd = sSegmentSuffix.length();
        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)sSegmentSuffix.charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iIndex = 0;
      iEnd = "\")))".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"\")))".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#else".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#else".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#pragma segment ".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#pragma segment ".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
      iEnd = sSegmentSuffix.length();
        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)sSegmentSuffix.charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#endif".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#endif".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
      iIndex = 0;
      iEnd = "#endif".length();

        for (iIndex = 0; iIndex < iEnd; iIndex++) {
          byte ch = (byte)"#endif".charAt(iIndex);
          try {
            fos.write(ch);
          } catch (IOException except) {
            System.out.print('\n');
            System.out.print("Writing to output file");
            System.out.print('\n');
            System.out.print('\n');
          }
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
        chWrite = (byte)'\n';
        try {
          fos.write(chWrite);
        } catch (IOException except) {
          System.out.print('\n');
          System.out.print("Writing to output file");
          System.out.print('\n');
          System.out.print('\n');
        }
  }

  // hex digits used to encode the input bytes as \x escapes
  private static final char rggchDig [] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
}
