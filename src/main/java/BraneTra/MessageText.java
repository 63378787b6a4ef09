package BraneTra;

import java.text.MessageFormat;

/**
 * Builds message texts from a pattern, with {0} replaced by the argument.
 */
final class MessageText
{
    private final String text;

    private MessageText(final String text) {
        this.text = text;
    }

    /**
     * MessageFormat treats single quotes as escapes, so a literal quote in format must be doubled.
     */
    static MessageText create(final String format, final String arg) {
        return new MessageText(MessageFormat.format(format, arg));
    }

    static MessageText create(final String text) {
        return new MessageText(text);
    }

    String getText() {
        return this.text;
    }
}
