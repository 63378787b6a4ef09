/*
 * Names the eight kinds a token can be tagged with.
 */
package BraneTra;

enum TokenType
{
    Text, Number, Name, Placeholder, Open, Close, Dot, Symbol
}
