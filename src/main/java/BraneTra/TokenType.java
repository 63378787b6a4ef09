package BraneTra;

enum TokenType
{
    Name,
    Text,
    Number,
    Placeholder,
    Open,
    Close,
    Dot,
    Symbol
}
