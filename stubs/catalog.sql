-- Stand-in for what a SQL Anywhere 9 reference database holds for the UltraLite
-- analyzer: its system catalog (owner SYS), the UltraLite repository (owner dbo)
-- and the plan functions. Plain tables with the columns the analyzer reads; the
-- user's own script fills them (tables, publications, statements, plans).
--
-- A reference database demo.mv.db is made with H2's RunScript, this script first,
-- then the user's own one (h2.jar = com.h2database:h2:2.2.224), user DBA password SQL:
--
--   java -cp h2.jar org.h2.tools.RunScript -url "jdbc:h2:./demo;SCHEMA_SEARCH_PATH=SYS,DBO" -user DBA -password SQL -script stubs/catalog.sql
--   java -cp h2.jar org.h2.tools.RunScript -url "jdbc:h2:./demo;SCHEMA_SEARCH_PATH=SYS,DBO" -user DBA -password SQL -script examples/demo.sql
--
-- and the analyzer connects with -c "UID=DBA;PWD=SQL;DBF=demo.mv.db" (the driver
-- com.sybase.jdbc2.jdbc.SybDriver opens it with the same search path).
--
-- The user's script: a plan is a row of dbo.ul_plan, keyed by the exact SQL text
-- that ulplan() gets; a hook is an H2 alias named sp_hook_ulgen_begin or
-- sp_hook_ulgen_end (SYS.SYSPROCEDURE is a view of the aliases, not to insert
-- into); MobiLink tables (ml_script_version, ml_table, ml_script, ml_table_script)
-- are created by the user's script, with generated ids, when wanted (and listed
-- in SYS.SYSTABLE, creator 3, their names in dbo.EXCLUDEOBJECT). The foreign
-- keys below are the ones KEY JOIN / JOIN without ON follow: rows of SYSTABLE and
-- SYSPUBLICATION go in before SYSARTICLE's, rows of ul_file before ul_statement's.

CREATE SCHEMA SYS;
CREATE SCHEMA dbo;

CREATE TABLE SYS.SYSTABLE ( table_id INT NOT NULL PRIMARY KEY, table_name VARCHAR(128) NOT NULL,
    creator INT NOT NULL, view_def VARCHAR );
CREATE TABLE SYS.SYSCOLUMN ( table_id INT NOT NULL, column_id INT NOT NULL, column_name VARCHAR(128) NOT NULL,
    nulls CHAR(1) NOT NULL, pkey CHAR(1) NOT NULL, domain_id INT NOT NULL, width INT NOT NULL, scale INT NOT NULL,
    "default" VARCHAR, column_type CHAR(1) NOT NULL, PRIMARY KEY ( table_id, column_id ) );
CREATE TABLE SYS.SYSINDEX ( table_id INT NOT NULL, index_id INT NOT NULL, "unique" CHAR(1) NOT NULL,
    index_name VARCHAR(128) NOT NULL, PRIMARY KEY ( table_id, index_id ) );
CREATE TABLE SYS.SYSIXCOL ( table_id INT NOT NULL, index_id INT NOT NULL, column_id INT NOT NULL,
    "order" CHAR(1) NOT NULL, sequence INT NOT NULL );
CREATE TABLE SYS.SYSFOREIGNKEY ( foreign_table_id INT NOT NULL, foreign_key_id INT NOT NULL,
    primary_table_id INT NOT NULL, check_on_commit CHAR(1) NOT NULL, nulls CHAR(1) NOT NULL,
    role VARCHAR(128) NOT NULL, PRIMARY KEY ( foreign_table_id, foreign_key_id ) );
CREATE TABLE SYS.SYSFKCOL ( foreign_table_id INT NOT NULL, foreign_key_id INT NOT NULL,
    foreign_column_id INT NOT NULL, primary_column_id INT NOT NULL );
CREATE TABLE SYS.SYSPUBLICATION ( publication_id INT NOT NULL PRIMARY KEY, publication_name VARCHAR(128) NOT NULL );
CREATE TABLE SYS.SYSARTICLE ( publication_id INT NOT NULL REFERENCES SYS.SYSPUBLICATION,
    table_id INT NOT NULL REFERENCES SYS.SYSTABLE, where_expr VARCHAR, PRIMARY KEY ( publication_id, table_id ) );
CREATE TABLE SYS.SYSARTICLECOL ( publication_id INT NOT NULL, table_id INT NOT NULL, column_id INT NOT NULL );
CREATE TABLE SYS.SYSCOLLATION ( collation_id INT NOT NULL, collation_label VARCHAR(10) NOT NULL,
    collation_name VARCHAR(128) NOT NULL );
CREATE TABLE SYS.SYSINFO ( default_collation VARCHAR(10) NOT NULL );
CREATE TABLE SYS.SYSOPTIONS ( user_name VARCHAR(128) NOT NULL, "option" VARCHAR(128) NOT NULL, setting VARCHAR(128) NOT NULL );
CREATE TABLE SYS.DUMMY ( dummy_col INT NOT NULL );
-- the procedures are the database's aliases (hooks among them)
CREATE VIEW SYS.SYSPROCEDURE ( proc_name, proc_defn ) AS
    SELECT LOWER( ROUTINE_NAME ), ROUTINE_DEFINITION FROM INFORMATION_SCHEMA.ROUTINES;

CREATE TABLE dbo.EXCLUDEOBJECT ( name VARCHAR(128) NOT NULL );
CREATE TABLE dbo.ul_file ( file_id INT NOT NULL PRIMARY KEY, project VARCHAR(128) NOT NULL, filename VARCHAR(255) );
CREATE TABLE dbo.ul_statement ( statement_id INT NOT NULL, file_id INT NOT NULL REFERENCES dbo.ul_file,
    sql VARCHAR NOT NULL, name VARCHAR(128) NOT NULL, "cursor" CHAR(1) NOT NULL, do_forward CHAR(1) NOT NULL,
    do_backward CHAR(1) NOT NULL, do_insert CHAR(1) NOT NULL, do_delete CHAR(1) NOT NULL, do_update CHAR(1) NOT NULL,
    line INT NOT NULL, code_segment VARCHAR(128), PRIMARY KEY ( statement_id, file_id ) );
CREATE TABLE dbo.ul_variable ( statement_id INT NOT NULL, file_id INT NOT NULL, sequence INT NOT NULL,
    domain_id INT NOT NULL, domain_length INT NOT NULL, output CHAR(1) NOT NULL, nulls CHAR(1) NOT NULL,
    type_name VARCHAR(128), type_length INT NOT NULL );
-- written by the analyzer; the driver empties them when it connects
CREATE TABLE dbo.ul_referenced_table ( table_num INT NOT NULL, name VARCHAR(128) NOT NULL );
CREATE TABLE dbo.ul_referenced_column ( table_num INT NOT NULL, column_num INT NOT NULL, name VARCHAR(128) NOT NULL,
    is_primary CHAR(1) NOT NULL );
-- the access plans, in the text form the analyzer's Parser reads, by statement text
CREATE TABLE dbo.ul_plan ( sql_text CLOB NOT NULL, plan CLOB NOT NULL );

CREATE FORCE ALIAS ulplan FOR "com.sybase.jdbc2.jdbc.SybDriver.ulplan";
CREATE FORCE ALIAS short_ulplan FOR "com.sybase.jdbc2.jdbc.SybDriver.ulplan";
CREATE FORCE ALIAS long_ulplan FOR "com.sybase.jdbc2.jdbc.SybDriver.ulplan";
CREATE FORCE ALIAS graphical_ulplan FOR "com.sybase.jdbc2.jdbc.SybDriver.ulplan";
CREATE FORCE ALIAS sp_reset_tsql_environment FOR "com.sybase.jdbc2.jdbc.SybDriver.resetTsqlEnvironment";

-- the rows of a fresh database
INSERT INTO SYS.SYSTABLE ( table_id, table_name, creator, view_def ) VALUES ( 18, 'DUMMY', 0, NULL );
INSERT INTO SYS.SYSCOLUMN ( table_id, column_id, column_name, nulls, pkey, domain_id, width, scale, "default", column_type )
    VALUES ( 18, 1, 'dummy_col', 'N', 'N', 2, 4, 0, NULL, 'R' );
INSERT INTO SYS.DUMMY ( dummy_col ) VALUES ( 0 );
INSERT INTO SYS.SYSCOLLATION ( collation_id, collation_label, collation_name )
    VALUES ( 1, '1252LATIN1', 'Code Page 1252, Windows Latin 1, Western' );
INSERT INTO SYS.SYSINFO ( default_collation ) VALUES ( '1252LATIN1' );
INSERT INTO SYS.SYSOPTIONS ( user_name, "option", setting ) VALUES
    ( 'PUBLIC', 'Ansi_update_constraints', 'Cursors' ),
    ( 'PUBLIC', 'Date_format', 'YYYY-MM-DD' ),
    ( 'PUBLIC', 'Date_order', 'YMD' ),
    ( 'PUBLIC', 'Default_timestamp_increment', '1' ),
    ( 'PUBLIC', 'Nearest_century', '50' ),
    ( 'PUBLIC', 'Precision', '30' ),
    ( 'PUBLIC', 'Scale', '6' ),
    ( 'PUBLIC', 'Time_format', 'HH:NN:SS.SSS' ),
    ( 'PUBLIC', 'Timestamp_format', 'YYYY-MM-DD HH:NN:SS.SSS' ),
    ( 'PUBLIC', 'Truncate_timestamp_values', 'Off' );
