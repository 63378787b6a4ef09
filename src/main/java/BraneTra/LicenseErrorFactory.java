package BraneTra;

import java.text.MessageFormat;

/**
 * Builds message texts from a pattern, with {0} replaced by the argument.
 */
final class LicenseErrorFactory
{
    private final String text;

    private LicenseErrorFactory(final String text) {
        this.text = text;
    }

    static LicenseErrorFactory create(final String format, final String arg) {
        return new LicenseErrorFactory(MessageFormat.format(format, arg));
    }

    static LicenseErrorFactory create(final String text) {
        return new LicenseErrorFactory(text);
    }

    String getText() {
        return this.text;
    }
}
