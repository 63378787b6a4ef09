package BraneTra;

/**
 * Topics written at the start of each log line.
 */
enum LogTopics
{
    /**
     * DriverLogger writes the topic in brackets, between the level and the message.
     */
    CONNECTION
}
