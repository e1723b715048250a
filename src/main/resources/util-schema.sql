-- Tables of the library itself (PostgreSQL). The generic DAO draws the id of a table from the
-- sequence named after it plus "_seq" (EntityIdentifierGeneratorFactory).

-- One row per internationalised text: one column per language code that the application sets
-- with AbstractSQLGenericDAO.setLanguages.
CREATE TABLE i18n (
    i18nId BIGINT NOT NULL PRIMARY KEY,
    en VARCHAR,
    es VARCHAR
);
CREATE SEQUENCE i18n_seq;

-- Stored images by file name (their ids are not generated).
CREATE TABLE Image (
    fileName VARCHAR NOT NULL PRIMARY KEY,
    bytes BYTEA
);
