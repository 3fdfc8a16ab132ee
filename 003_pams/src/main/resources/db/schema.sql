-- The tables of the program (Oracle-style names), made when the database has none yet.
-- Each table comes with the entities and SQL that use it.

-- system settings, read by code (SystemConfig)
CREATE TABLE T_SYSTEM_CONFIG (
    ID VARCHAR2(32) PRIMARY KEY,
    CODE VARCHAR2(100) NOT NULL,
    NAME VARCHAR2(200),
    VALUE VARCHAR2(2000),
    TYPE VARCHAR2(100),
    SEQ NUMBER(10)
);
