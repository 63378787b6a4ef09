/*
 * Wraps a log target and copies its level and masking flag. When masking is on, log masks the
 * values of known credential keys in JSON or XML-style text before forwarding, tagging the
 * category with an "SSO" prefix. redact separately replaces a configured mask string. With a null
 * target nothing is written.
 */
package BraneTra;

class SecretMaskingLogger extends LoggerBase
{
    private LogTarget logger;
    /**
     * Starts empty, which keeps redact inactive until setMask supplies a value.
     */
    private String mask;
    
    public SecretMaskingLogger(final LogTarget logger) {
        super(null, new Object());
        this.mask = "";
        this.logger = logger;
        if (logger != null) {
            this.setLogLevel(logger.getLogLevel());
            this.setMaskingEnabled(logger.isMaskingEnabled());
        }
    }
    
    public void setMask(final String mask) {
        this.mask = mask;
    }
    
    @Override
    protected String redact(final String s) {
        // Replaces every occurrence of the mask, but only while masking is enabled.
        if (this.mask.length() > 0 && this.isMaskingEnabled()) {
            return s.replace(this.mask, "******");
        }
        return s;
    }
    
    @Override
    public void log(final int level, String s, final String category) {
        if (this.isMaskingEnabled()) {
            // Key names are matched case-sensitively, which is why two keys appear in two
            // capitalisations.
            final String[] secretKeys = { "clientSecret", "accessToken", "refreshToken", "secretAccessKey", "sessionToken", "SecretAccessKey", "SessionToken" };
            for (int i = 0; i < secretKeys.length; ++i) {
                // JSON form: only the first occurrence of each key is masked, and only when its
                // value begins with a quote after optional whitespace. Example: {"accessToken":
                // "abc"} becomes {"accessToken": "******"}, while a numeric value is left alone.
                if (s.contains("\"" + secretKeys[i] + "\":")) {
                    final String jsonKey = "\"" + secretKeys[i] + "\":";
                    final int keyIndex = s.indexOf(jsonKey);
                    if (keyIndex >= 0) {
                        final int valueStart = s.indexOf("\"", keyIndex + jsonKey.length());
                        if (valueStart >= 0 && s.substring(keyIndex + jsonKey.length(), valueStart).trim().isEmpty()) {
                            final int valueEnd = s.indexOf("\"", valueStart + 1);
                            if (valueEnd >= 0) {
                                s = s.substring(0, valueStart + 1) + "******" + s.substring(valueEnd);
                            }
                        }
                    }
                }
                else if (s.contains("<" + secretKeys[i] + ">")) {
                    final String openTag = "<" + secretKeys[i] + ">";
                    final int tagIndex = s.indexOf(openTag);
                    if (tagIndex >= 0) {
                        final int valueStart = tagIndex + openTag.length();
                        // The search for the closing tag starts one character after the value, so
                        // an empty value is not masked.
                        final int closeIndex = s.indexOf("</" + secretKeys[i] + ">", valueStart + 1);
                        if (closeIndex >= 0) {
                            s = s.substring(0, valueStart) + "******" + s.substring(closeIndex);
                        }
                    }
                }
            }
        }
        if (this.logger != null) {
            this.logger.log(level, s, "SSO" + category);
        }
    }
}
