// Test stand-in for the Sybase IQ server, not the product: one reply message, the TDS 5.0 tokens that jTDS 1.3.1
// reads, collected in a buffer, then sent as type 0x04 packets.
package iqstub;

import java.io.*;
import java.math.*;
import java.nio.*;
import java.nio.charset.Charset;
import java.sql.*;
import java.time.*;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

final class TdsWriter {
    static final int MORE = 0x01, COUNT = 0x10, ATTN = 0x20;
    static final int DONE = 0xFD, DONEINPROC = 0xFF;
    private static final int INTN = 0x26, FLTN = 0x6D, DECN = 0x6A, NUMN = 0x6C, BITN = 0x68, VARCHAR = 0x27,
            LONGCHAR = 0xAF, VARBINARY = 0x25, LONGBINARY = 0xE1, DATEN = 0x7B, TIMEN = 0x93, DATETIMN = 0x6F;
    private static final long DAY0 = LocalDate.of(1900, 1, 1).toEpochDay();

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final Charset charset;
    private int lastDone = -1;

    TdsWriter(Charset charset) {
        this.charset = charset;
    }

    private void b(int v) { buf.write(v); }

    private void i2(int v) { bytes(le(2).putShort((short) v).array()); }

    private void i4(int v) { bytes(le(4).putInt(v).array()); }

    private void bytes(byte[] v) { buf.write(v, 0, v.length); }

    private static ByteBuffer le(int size) { return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN); }

    private byte[] text(String s, int max) {
        byte[] t = (s == null ? "" : s).getBytes(charset);
        return Arrays.copyOf(t, Math.min(t.length, max));
    }

    /** len(1) + text, cut to 255 bytes. */
    private void str1(String s) {
        b(text(s, 255).length);
        bytes(text(s, 255));
    }

    void envChange(int type, String newValue, String oldValue) {
        b(0xE3);
        i2(3 + text(newValue, 255).length + text(oldValue, 255).length);
        b(type);
        str1(newValue);
        str1(oldValue);
    }

    /**
     * The login acknowledgement always carries this fixed server name and fixed version bytes,
     * whereas a real server reports its own name and version.
     */
    void loginAck(boolean ok) {
        b(0xAD);
        i2(10 + "Sybase IQ stand-in".length());
        b(ok ? 5 : 6);
        bytes(new byte[] {5, 0, 0, 0}); // TDS version
        str1("Sybase IQ stand-in");
        bytes(new byte[] {16, 0, 0, 0}); // server version
    }

    /** EED: severity above 10 is an error for the client, 10 or less a warning/informational message. */
    void message(int msgno, int severity, String msg) {
        byte[] m = text(msg, 4000);
        b(0xE5);
        i2(16 + m.length + "IQSTUB".length()); // the bytes that follow
        i4(msgno);
        b(1); // state
        b(severity);
        bytes(new byte[] {0, 0, 0, 0}); // sqlstate length, status, transtate
        i2(m.length);
        bytes(m);
        str1("IQSTUB"); // server, then an empty procedure name and line 1
        bytes(new byte[] {0, 1, 0});
    }

    void done(int token, int status, int count) {
        b(token);
        lastDone = buf.size();
        i2(status | MORE);
        // The transaction state is always sent as 0, whereas a real server reports the session's
        // actual transaction state here.
        i2(0);
        i4(count);
    }

    void procDone() { // return status 0, DONEPROC
        b(0x79);
        // The return status is always 0, whereas a real server sends the return status the
        // procedure actually produced.
        i4(0);
        done(0xFE, 0, 0);
    }

    /** A row set: ROWFMT2, the rows (until cancelled), then a DONE with the row count. */
    void rows(ResultSet rs, int doneToken, String catalog, int textSize, BooleanSupplier cancelled) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        Column[] cols = new Column[md.getColumnCount()];
        TdsWriter t = new TdsWriter(charset);
        t.i2(cols.length);
        for (int i = 1; i <= cols.length; i++) {
            Column c = cols[i - 1] = new Column(md, i);
            String table = md.getTableName(i);
            t.str1(md.getColumnLabel(i));
            t.str1(table == null || table.isEmpty() ? "" : catalog);
            t.str1(md.getSchemaName(i));
            t.str1(table);
            t.str1(md.getColumnName(i));
            t.i4((md.isNullable(i) != ResultSetMetaData.columnNoNulls ? 0x20 : 0) | (md.isAutoIncrement(i) ? 0x40 : 0));
            t.i4(c.usertype);
            t.b(c.type);
            t.length(c, c.length);
            if (c.type == DECN || c.type == NUMN) {
                t.b(c.precision);
                t.b(c.scale);
            }
            t.b(0);
        }
        b(0x61);
        i4(t.buf.size());
        bytes(t.buf.toByteArray());
        int count = 0;
        for (; !cancelled.getAsBoolean() && rs.next(); count++) {
            b(0xD1);
            for (int i = 0; i < cols.length; i++) {
                byte[] d = data(cols[i], rs, i + 1, textSize);
                d = rs.wasNull() || d == null ? new byte[0] : d; // length 0 means NULL
                d = cols[i].isLong() ? d : Arrays.copyOf(d, Math.min(d.length, 255));
                length(cols[i], d.length);
                bytes(d);
            }
        }
        done(doneToken, COUNT, count);
    }

    private void length(Column c, int length) {
        if (c.isLong()) i4(length);
        else b(length);
    }

    private byte[] data(Column c, ResultSet rs, int i, int textSize) throws SQLException {
        switch (c.type) {
            case INTN: return Arrays.copyOf(le(8).putLong(rs.getLong(i)).array(), c.length);
            case FLTN: return le(8).putDouble(rs.getDouble(i)).array();
            case BITN: return new byte[] {(byte) (rs.getBoolean(i) ? 1 : 0)};
            case DECN:
            case NUMN: {
                BigDecimal v = rs.getBigDecimal(i);
                if (v == null) return null;
                // sign byte (1 = negative), then the big-endian magnitude
                BigInteger u = v.setScale(c.scale, RoundingMode.HALF_UP).unscaledValue();
                byte[] mag = u.abs().toByteArray();
                return ByteBuffer.allocate(mag.length + 1).put((byte) (u.signum() < 0 ? 1 : 0)).put(mag).array();
            }
            case DATEN:
            case TIMEN:
            case DATETIMN: { // days since 1900-01-01 (not for TIMEN), then 1/300-second ticks (not for DATEN)
                java.util.Date t = c.type == TIMEN ? rs.getTime(i) : rs.getTimestamp(i);
                if (t == null) return null;
                LocalDateTime v = new Timestamp(t.getTime()).toLocalDateTime();
                ByteBuffer d = le(c.length);
                if (c.type != TIMEN) d.putInt((int) (v.toLocalDate().toEpochDay() - DAY0));
                if (c.type != DATEN) d.putInt(ticks(v.toLocalTime()));
                return d.array();
            }
            case VARBINARY:
            case LONGBINARY: {
                byte[] b = rs.getBytes(i);
                // an empty value goes as one zero byte (length 0 means NULL)
                return b == null ? null : b.length == 0 ? new byte[1] : Arrays.copyOf(b, Math.min(b.length, textSize));
            }
            default: {
                String s = rs.getString(i);
                // an empty value goes as one space, which jTDS reads back as ""
                return s == null ? null : s.isEmpty() ? new byte[] {' '}
                        : s.substring(0, Math.min(s.length(), textSize)).getBytes(charset);
            }
        }
    }

    private static int ticks(LocalTime t) {
        return (int) Math.min(300L * 86400 - 1, Math.round(t.toNanoOfDay() * 300 / 1e9));
    }

    /** Ends the message (the last DONE loses MORE, or a DONE is added) and sends it in packets of 4096 bytes. */
    void send(OutputStream out) throws IOException {
        if (lastDone < 0 || lastDone + 8 != buf.size()) done(DONE, 0, 0);
        byte[] msg = buf.toByteArray();
        msg[lastDone] &= ~MORE;
        int off = 0;
        do {
            int n = Math.min(4096 - 8, msg.length - off);
            out.write(new byte[] {4, (byte) (off + n == msg.length ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 0, 0});
            out.write(msg, off, n);
            off += n;
        } while (off < msg.length);
        out.flush();
    }

    /** A result column's TDS type for the engine's column type. */
    private final class Column {
        final int precision, scale;
        int type, length, usertype;

        Column(ResultSetMetaData md, int i) throws SQLException {
            int sqlType = md.getColumnType(i);
            long size = Math.max(1L, md.getPrecision(i));
            precision = (int) Math.min(38, size);
            scale = Math.max(0, Math.min(precision, md.getScale(i)));
            switch (sqlType) {
                case Types.TINYINT: set(INTN, 1); break;
                case Types.SMALLINT: set(INTN, 2); break;
                case Types.INTEGER: set(INTN, 4); break;
                case Types.BIGINT: set(INTN, 8); break;
                case Types.DOUBLE: set(FLTN, 8); break; // also REAL and FLOAT in the engine
                case Types.DECIMAL:
                case Types.NUMERIC: // magnitude bytes for the precision (max 38 digits), plus the sign byte
                    set(sqlType == Types.NUMERIC ? NUMN : DECN, (int) Math.ceil(precision * Math.log(10) / Math.log(256)) + 1);
                    break;
                case Types.BIT:
                case Types.BOOLEAN: set(BITN, 1); break;
                case Types.DATE: set(DATEN, 4); break;
                case Types.TIME:
                case Types.TIME_WITH_TIMEZONE: set(TIMEN, 4); break;
                case Types.TIMESTAMP:
                case Types.TIMESTAMP_WITH_TIMEZONE: set(DATETIMN, 8); break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB:
                    usertype = sqlType == Types.BINARY ? 3 : 4;
                    set(size > 255 ? LONGBINARY : VARBINARY, (int) Math.min(Integer.MAX_VALUE, size));
                    break;
                default:
                    long bytes = size * (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
                    usertype = bytes <= 255 && (sqlType == Types.CHAR || sqlType == Types.NCHAR) ? 1 : 2;
                    set(bytes > 255 ? LONGCHAR : VARCHAR, (int) Math.min(Integer.MAX_VALUE, bytes));
            }
        }

        boolean isLong() { return type == LONGCHAR || type == LONGBINARY; }

        private void set(int type, int length) {
            this.type = type;
            this.length = length;
        }
    }
}
