package BraneTra;

/**
 * Metadata of a prepared statement; this driver's provider gives none.
 */
interface StatementMetadata
{
}
