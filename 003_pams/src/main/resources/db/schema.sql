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

-- departments: a tree through PARENT_ID (Department)
CREATE TABLE T_DEPARTMENT (
    ID VARCHAR2(32) PRIMARY KEY,
    PARENT_ID VARCHAR2(32),
    CODE VARCHAR2(50),
    NAME VARCHAR2(200),
    FLAG VARCHAR2(1) DEFAULT '0',
    GRADE NUMBER(10),
    ORDER_FIELD NUMBER(10),
    DISPLAY_STATE VARCHAR2(1),
    TREE_ID VARCHAR2(2000),
    TREE_CODE VARCHAR2(2000),
    N_LAST_UPDATE_TIME NUMBER(19)
);

-- common codes: a tree through TYPE, the parent's ID (CommonCode)
CREATE TABLE T_COMMONCODE (
    ID VARCHAR2(32) PRIMARY KEY,
    CODE VARCHAR2(100),
    NAME VARCHAR2(200),
    TYPE VARCHAR2(32),
    STATUS NUMBER(1) DEFAULT 1
);
