package BraneTra;

/**
 * Optional features of a connection provider; this driver's adapter offers none.
 */
interface ConnectionFeature
{
}
