/*
 * Supplies the German texts for the same message keys as the English table in ULStrings, row for
 * row and in the same order, and getContents returns that table. The placeholder numbers match the
 * English patterns, so callers pass arguments in the same order whichever table is used. Where
 * German word order moves a placeholder within a sentence, as in S_PLAN_FILE_NOT_WRITTEN, its
 * number stays the same. S_APP_NAME is kept word for word as in the English table. As in
 * ULStrings, the static array is the only state.
 */
package welredex.ultralite.analyzer;

/**
 * Built exactly like ULStrings: a ULResources subclass implementing StringIDs so that the key
 * names can be written unqualified, plus a static table and a getContents that returns it. The two
 * classes share no code. A row added to or removed from one table has to be mirrored by hand in
 * the other to keep the key sets equal.
 */
public class ULStrings_de
    extends ULResources 
    implements StringIDs
{
    /**
     * Same row layout as the English table, with the key constant first and the String second.
     * Help rows still pad the switch column to 14 characters: "-l <Typ>" is 8 characters plus 6
     * spaces. S_ROPTION and S_XOPTION differ from the English rows. Each embeds a \n followed by a
     * wider indent than the 14-space continuation rows, so a single row prints as two lines.
     * Apostrophes around placeholders are doubled, as in the English patterns. A row appended
     * after S_UDB_NOT_ON_PALM needs a comma added after that row.
     */
    static final Object[][] _contents = new Object[][] { 
        new Object[] { S_PROGRESS_SCHEMA, "Schemainformationen werden geladen: " },
        new Object[] { S_PROGRESS_SQL, "SQL-Anweisungen werden geladen: " },
        new Object[] { S_PROGRESS_PLANS, "Zugriffspläne werden analysiert: " },
        new Object[] { S_PROGRESS_GENERATION, "Quellcode für SQL-Anweisungen wird generiert: " },
        new Object[] { S_PROGRESS_ULSCHEMA, "Generierung des Quellcodes für UltraLite-Schema: " },
        new Object[] { S_PROGRESS_DONE, "Quellcode wird in die Ausgabedatei geschrieben: " },
        new Object[] { S_PROGRESS_TOTALTIME, "Gesamt-Ausführungszeit des Analyzers: " },        
        new Object[] { S_RUNNING, "Analyzer wird ausgeführt ..." },
        new Object[] { S_ERRORS, "Der Analyzer wurde mit mindestens einem Fehler beendet." },  
        new Object[] { S_SECONDS, "{0} Sekunden" },
        new Object[] { S_CHECK_INSTALL, "Vergewissern Sie sich, dass die Software sauber installiert wurde." },
        new Object[] { S_FATAL_ERROR, "Beim Ausführen des Analyzers ist ein schwerwiegender Fehler aufgetreten." },
        new Object[] { S_UNSUPPORTED_FORM, "Nicht unterstützte Form von {0}." },

        new Object[] { S_POSITION, "{0}({1}) " },
        new Object[] { S_EXC_SQL, "Anweisung {0}. " },
        new Object[] { S_ERROR, ": Fehler: {0}" },
        new Object[] { S_SHORT_ERROR, "Fehler: {0}" },

        new Object[] { S_CANTCONNECT, "Die Verbindung ist mit folgender Meldung fehlgeschlagen:" },
        new Object[] { S_DISCONNECT, "Verbindung konnte nicht getrennt werden.\n  {0}" },
        new Object[] { S_NEED_ARGS, "Ein Dateiname oder ein Projektname müssen eingegeben werden." },
        new Object[] { S_FILE_EXCEPTION, "Das folgende Problem trat beim Lesen von {0} auf:\n" },

        new Object[] { S_FILE_DNE, "Datei oder Umgebungsvariable ''{0}'' existiert nicht." },
        new Object[] { S_JAVA_ONLY_PACKAGE, "Ein Paket darf nur angegeben werden, wenn Java generiert wird." },
        new Object[] { S_BAD_TARGET, "''{0}'' ist keine gültige Einstellung für die Zielsprache." },
        new Object[] { S_BAD_PLAN_TYPE, "''{0}'' ist kein gültiger Plantyp. Der Plantyp muss xml, short oder long sein." },
        new Object[] { S_NO_CONNECTION, "Verbindungsinformationen fehlen oder sind unvollständig." },

        new Object[] { S_FILE_CANT_OPEN, "{0} kann nicht zum Schreiben geöffnet werden." },
        new Object[] { S_FILE_CANT_WRITE, "In die Datei kann nicht geschrieben werden.\n  {0}" },

        new Object[] { S_SCHEMA_ERROR, "Das Datenbankschema konnte nicht gelesen werden." },
        new Object[] { S_TABLE_MISSING, "Tabelle {0} fehlt in der vom Benutzer definierten Tabellenreihenfolge." },
        new Object[] { S_CANT_CALL_INTERCEPTOR, "Fehler beim Aufruf der Einstiegsprozedur {0}." },
        new Object[] { S_PLAN_ERROR, "Beim Lesen des UltraLite-Plans ist ein Fehler aufgetreten." },
        new Object[] { S_PRIMARY_ERROR, "Tabelle {0} muss einen Primärschlüssel haben." },
        new Object[] { S_FILE_EXC, "Die Tabelle ul_file konnte nicht gelesen werden. Folgende Ausnahmebedingung wurde generiert:" },

        new Object[] { S_statement_ERR, "Die Tabelle ul_statement konnte nicht gelesen werden. Folgende Ausnahmebedingung wurde generiert:" },
        new Object[] { S_BAD_COL_ID, "Spalten-ID {0} konnte in Tabelle {1} nicht gefunden werden." },
        new Object[] { S_PLAN_ERROR2, "Beim Lesen des Plans für Anweisung {0} ist ein Fehler aufgetreten. Folgende Ausnahmebedingung wurde generiert:" },

        new Object[] { S_EXC_RUNNING, "Beim Ausführen des Analyzers ist folgender Ausnahmefehler aufgetreten." },
        new Object[] { S_no_statementS, "Die angegebenen Projekte enthalten keine SQL-Anweisungen." },
        new Object[] { S_FK_CYCLE, "Fremdschlüssel-Schleife ohne Festschreiben erkannt. Die Schleife ist:" },
        new Object[] { S_DEPENDENT_TABLE, "   Tabelle {0}" },
        new Object[] { S_bad_ordering_constraint, "Die vom Benutzer definierte Tabellensortierung verletzt eine Integritätsregel für die Sortierung der Fremdschlüssel. Tabelle {0} referenziert Tabelle {1}." },
        new Object[] { S_bad_table, "Eine Tabelle mit der ID {0} konnte in der Datenbank nicht gefunden werden." },
        new Object[] { S_bad_qry_cursor, "Keinen Abfrageplan für Cursor gefunden. Syntaxfehler in SQL?" },
        new Object[] { S_bad_default_null, "Standardwert ist Null, aber Spalte {0} kann keinen Nullwert annehmen." },
        new Object[] { S_bad_default_missing, "Kein Wert für Spalte {0} angegeben." },

        new Object[] { S_bad_default_index, "Einschränkung der Standard-Autoinkrementierung: Index für Spalte {0} erforderlich." },
        new Object[] { S_bad_binary_operator, "longvarchar/longbinary-Beschränkung: Vorgang {0} wird nicht unterstützt." },
        new Object[] { S_bad_binary_index, "longvarchar/longbinary-Spalte kann nicht Teil eines Indexes sein. Tabelle: {0}; Index: {1}." },
        new Object[] { S_unsupported_feature, "Merkmal steht bei UltraLite ({0}) nicht zur Verfügung." },
        new Object[] { S_unsupported_no_compare, "Die COMPARE()-Funktion ist in UltraLite ({0}) nicht verfügbar." },
        new Object[] { S_INVALID_USER_ORDERING, "Ungültige benutzerdefinierte Tabellenreihenfolge: {0}." },
        new Object[] { S_TABLE_INTERCEPTOR_ERROR, "Fehler beim Erstellen des MobiLink-Skripts. Folgende Ausnahmebedingung wurde generiert:" },
        new Object[] { S_BAD_STATEMENT, "Fehler beim Ausführen des Analyzers. Anweisung an {0}({1}) konnte nicht verarbeitet werden." },
        new Object[] { S_SERVER_VERSION, "Der Server ist älter als Adaptive Server Anywhere 8.0. Der Analyzer konnte nicht ausgeführt werden." },
        new Object[] { S_NO_DRIVER, "Der JDBC-Treiber konnte nicht gefunden werden. Die folgende Ausnahmebedingung wurde generiert:" },
        new Object[] { S_ENTER_USER, "Sie müssen einen Benutzernamen eingeben." },

        new Object[] { S_CONNECTION_REFUSED, "Verbindung abgelehnt." },
        new Object[] { S_CANT_START_DATABASE, "Der Datenbankserver wurde nicht gefunden oder konnte nicht gestartet werden." },
        new Object[] { S_BAD_DEFAULT_TIMESTAMP, "Zeitstempel-Standardwert wird von UltraLite nicht unterstützt. Kein Standardwert für Spalte {0} verwendet." },
        new Object[] { S_unsupported_computed_column, "Berechnete Spalten werden in UltraLite nicht unterstützt. Spalte ''{0}'' in Tabelle ''{1}'' ist eine berechnete Spalte." },
        new Object[] { S_bad_update, "Der Cursor kann nicht aktualisiert werden." },

        new Object[] { S_bad_update2, "Der Cursor kann nicht aktualisiert werden. Vielleicht hilft es, wenn Sie ANSI_UPDATE_CONSTRAINTS auf 'Off' setzen." },

        new Object[] { S_UNKNOWN_PUBLICATION, "Die angegebene Publikation ''{0}'' existiert nicht." },
        new Object[] { S_NO_PUBLICATIONS, "Es wurden keine Publikationen angegeben." },
        new Object[] { S_BAD_PALM_CREATOR, "Die Palm Creator ID muss eine registrierte ID mit 4 Zeichen sein. Siehe weitere Hinweise unter http://dev.palmos.com/creatorid/." },
        new Object[] { S_OUTPUT_UNKNOWN_COLTYPE, "Eingabevariable {0} hat einen unbekannten Datentyp. Weisen Sie mit der CAST-Funktion einen Datentyp zu." },
        new Object[] { S_CPLUSPLUS_ONLY_UDB, "Die Option -u gilt nur für die C++ API" },
        new Object[] { S_BAD_QUERY_TYPE, "Der Analyzer erhielt einen unbekannten Ausführungstyp: {0}. Code konnte für Abfrage nicht erstellt werden." },
        new Object[] { S_DUPLICATE_KEY_COLUMN, "Tabelle ''{0}'': Die Spalte ''{1}'' erscheint im Index ''{2}'' mehrfach. Sie darf aber nur einmal vorkommen." },

        // warnings
        new Object[] { S_WARNING, ": Warnung: {0}" },
        new Object[] { S_SHORT_WARNING, "Warnung: {0}" },
        new Object[] { S_TEMP_NEEDED, "Die Anweisung benötigt eine temporäre Tabelle (explizit oder implizit FOR UPDATE gesetzt)." },
        new Object[] { S_TEMP_NEEDED_KEY, "Die Anweisung benötigt eine temporäre Tabelle (ORDER/GROUP BY-Spalten ohne Index)." },
        new Object[] { S_FULL_MATERIALIZATION, "Eine Abfrage musste vollständig materialisiert werden. Eine temporäre Tabelle wird für die Anweisung benutzt." },

        new Object[] { S_TEMP_NEEDED_DISTINCT, "Die Anweisung benötigt eine temporäre Tabelle (DISTINCT-Spalten ohne Index)." },
        new Object[] { S_PRIMARY_KEY_UPDATE, "Primärschlüssel für Tabelle {0} wird aktualisiert." },

        new Object[] { S_ANALYZER_ERROR, "Der Plan für die UltraLite-Anweisung konnte nicht erstellt werden." },
        new Object[] { S_PLAN_FILE_NOT_WRITTEN, "Der Plan konnte nicht in die Datei geschrieben werden {0}." },

        /*commandline starts*/
        new Object[] { S_APP_NAME, "Adaptive Server Anywhere UltraLite Code Generator Version {0}" },
        new Object[] { S_USAGE, "Syntax: ulgen [Optionen] [<Projekt> [<Ausgabedateiname>] ]" },
        new Object[] { S_OPTIONSCAPTION, "Optionen (Kleinbuchstaben wie angegeben verwenden):" },
        new Object[] { S_CONNECTCAPTION, "-c \"Schlüsselwort=Wert...\"" },

        new Object[] { S_COPTION_M, "              Datenbank-Verbindungsparameter eingeben" },
        new Object[] { S_FOPTION, "-f <Datei>    Ausgabedateinamen angeben" },
        new Object[] { S_GOPTION, "-g            Keine Warnungen anzeigen" },
        new Object[] { S_JOPTION, "-j <Projekt>  Projektnamen angeben" },
        new Object[] { S_LOPTION, "-l <Typ>      Plan für jede Anweisung in einer Datei protokollieren" },
        new Object[] { S_LEVELCAPTION, "              Typ muss \"xml\", \"short\" oder \"long\" sein" },
        new Object[] { S_MOPTION, "-m <Version>  Versionsangabe für generierte MobiLink-Skripten" },
        new Object[] { S_OOPTION, "-o <Reihenf>  Tabellenreihenfolge eingeben (z.B. -o Tab1,Tab2)" },

        new Object[] { S_QOPTION, "-q            Stiller Betrieb (nur Fehler und Warnungen ausgeben)" },
        new Object[] { S_ROPTION, "-r <Datei>    Datei mit den vertrauenswürdigen Stammzertifikaten\n                      angeben" },
        new Object[] { S_TOPTION, "-t <Ziel>     Zielsprache, \"c\" \"c++\" oder \"java\"" },
        new Object[] { S_UOPTION, "-u <Pub.Name> Publikationsnamen angeben" },
        new Object[] { S_VOPTION, "-v <Pub.Name> Publikationsnamen für die Synchronisation eingeben" },
        new Object[] { S_XOPTION, "-x            \"explodierte\" Dateien (c/c++) erstellen: Eine Datei\n                      pro Anweisung" },
        new Object[] { S_JAVACAPTION, "Optionen nur bei der Generierung von Java verwenden" },
        new Object[] { S_AOPTION, "-a            SQL-Zeichenfolgennamen mit Großbuchstaben" },
        new Object[] { S_EOPTION, "-e            SQL-Zeichenfolgen mit generierten Konstanten ersetzen" },

        new Object[] { S_IOPTION, "-i            Innere Klassen generieren" },
        new Object[] { S_POPTION, "-p <Paket>    Java-Paketname" },
        new Object[] { S_SOPTION, "-s <Datei>    Liste von SQL-Zeichenfolgen generieren" },
        /*commandline stops*/

        /*ulinit starts*/
        new Object[] { S_APP_INITNAME, "Adaptive Server Anywhere UltraLite-Initialisierungstool, Version {0}" },
        new Object[] { S_USAGE2, "Syntax: ulinit [Optionen]" },

        new Object[] { S_NOPTION, "-n <Pubname>  Schema für die benannte Publikation erstellen" },
        new Object[] { S_NOPTIONCONTINUATION, "              Option für mehrere Publikationen mehrmals angeben." },
        new Object[] { S_NOPTIONCONTINUATION2, "              Mit * Schema für alle Tabellen in der" },
        new Object[] { S_NOPTIONCONTINUATION3, "              Datenbank generieren." },

        new Object[] { S_OOPTION2, "-o \"Schlüsselwort=Wert;...\"" },
        new Object[] { S_OOPTIONCONTINUATION, "              Schema-Erstellungsoptionen angeben" },

        new Object[] { S_FOPTION2, "-f <Datei>    Ausgabedateinamen angeben" },
        new Object[] { S_POPTION2, "-palm <Id>    Eine mit PalmOS kompatible Schemadatei erstellen" },
        new Object[] { S_POPTIONCONTINUATION1, "              Id ist die vierstellige Palm Creator ID, mit der" },
        new Object[] { S_POPTIONCONTINUATION2, "              die Datenbank identifiziert wird." },
        new Object[] { S_SOPTION2, "-s <Pubname>  Einen Publikationsnamen für die Synchronisation" },
        new Object[] { S_SOPTIONCONTINUATION, "              angeben (Option kann mehrere Male benutzt werden)" },
        new Object[] { S_TOPTION2, "-t <Datei>    Angabe der Datei der vertrauuenswürdigen Stammzertifikate" },

        new Object[] { S_WOPTION, "-w            Keine Warnungen anzeigen" },
        new Object[] { S_ZOPTION, "-z <Reihenf>  Tabellenreihenfolge angeben (z.B. -z Tab1,Tab2)" },
        new Object[] { S_UNICODE_NOT_ON_PALM, "UNICODE-Dateien können auf PalmOS nicht benutzt werden." },
        new Object[] { S_UDB_NOT_ON_PALM, "UDB-Dateien können für PalmOS nicht erstellt werden." } // last entry doesn't need comma
        /*ulinit stops*/
    };
    
    /**
     * Hands back the shared German table without copying it. As in ULStrings, static final freezes
     * only the reference, so the rows stay writable by anyone holding the result.
     */
    public Object[][] getContents() { 
        // Unlike the English file, nothing here chooses a language. This method always returns the
        // German rows, whatever the caller's settings.
        return _contents; 
    }
}
