// Test stand-in for the Sybase IQ server, not the product: writes the TDS 5.0 reply tokens and packets
// that jTDS 1.3.1 reads (facts in shared/TDS5-NOTES.md).
package iqstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/** One reply message: tokens collected in a buffer, then sent as type 0x04 packets. */
final class TdsWriter {
    static final int MORE = 0x01, COUNT = 0x10, ATTN = 0x20;
    static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    static final int INTN = 0x26, FLTN = 0x6D, DECN = 0x6A, NUMN = 0x6C, BIT = 0x32, BITN = 0x68,
            VARCHAR = 0x27, LONGCHAR = 0xAF, BINARY = 0x2D, VARBINARY = 0x25, LONGBINARY = 0xE1, DATEN = 0x7B,
            TIMEN = 0x93, DATETIMN = 0x6F;
    private static final int PACKET = 4096;
    private static final long DAY0 = LocalDate.of(1900, 1, 1).toEpochDay();

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final Charset charset;
    private int lastDone = -1;

    TdsWriter(final Charset charset) {
        this.charset = charset;
    }

    void b(final int v) {
        buf.write(v);
    }

    void i2(final int v) {
        b(v);
        b(v >> 8);
    }

    void i4(final int v) {
        i2(v);
        i2(v >> 16);
    }

    void bytes(final byte[] v) {
        buf.write(v, 0, v.length);
    }

    private byte[] text(final String s, final int max) {
        final byte[] t = (s == null ? "" : s).getBytes(charset);
        return t.length <= max ? t : java.util.Arrays.copyOf(t, max);
    }

    /** len(1) + text, cut to 255 bytes. */
    private void str1(final String s) {
        final byte[] t = text(s, 255);
        b(t.length);
        bytes(t);
    }

    void envChange(final int type, final String newValue, final String oldValue) {
        final byte[] n = text(newValue, 255), o = text(oldValue, 255);
        b(0xE3);
        i2(3 + n.length + o.length);
        b(type);
        b(n.length);
        bytes(n);
        b(o.length);
        bytes(o);
    }

    void loginAck(final boolean ok, final String serverName) {
        final byte[] n = text(serverName, 255);
        b(0xAD);
        i2(10 + n.length);
        b(ok ? 5 : 6);
        bytes(new byte[] {5, 0, 0, 0});
        b(n.length);
        bytes(n);
        bytes(new byte[] {16, 0, 0, 0});
    }

    /** EED: severity above 10 is an error for the client, 10 or less a warning/informational message. */
    void message(final int msgno, final int severity, final String msg) {
        final byte[] m = text(msg, 4000), srv = text("IQSTUB", 30);
        b(0xE5);
        i2(15 + m.length + srv.length);
        i4(msgno);
        b(1);
        b(severity);
        b(0);
        b(0);
        i2(0);
        i2(m.length);
        bytes(m);
        b(srv.length);
        bytes(srv);
        b(0);
        i2(1);
    }

    void done(final int token, final int status, final int count) {
        b(token);
        lastDone = buf.size();
        i2(status | MORE);
        i2(0);
        i4(count);
    }

    void returnStatus(final int status) {
        b(0x79);
        i4(status);
    }

    /** ROWFMT2 (0x61): label, catalog, schema, table, column name, status, usertype, type info. */
    void rowFormat(final Column[] cols) {
        final TdsWriter t = new TdsWriter(charset);
        t.i2(cols.length);
        for (final Column c : cols) {
            t.str1(c.label);
            t.str1(c.catalog);
            t.str1(c.schema);
            t.str1(c.table);
            t.str1(c.name);
            t.i4(c.status);
            t.i4(c.usertype);
            t.b(c.type);
            if (c.type == LONGCHAR || c.type == LONGBINARY) {
                t.i4(c.length);
            }
            else if (c.type != BIT) {
                t.b(c.length);
            }
            if (c.type == DECN || c.type == NUMN) {
                t.b(c.precision);
                t.b(c.scale);
            }
            t.b(0);
        }
        b(0x61);
        i4(t.buf.size());
        bytes(t.buf.toByteArray());
    }

    /** One value in row encoding; v is Long, Double, BigDecimal, Boolean, String, byte[] or a java.time value. */
    void value(final Column c, final Object v) {
        if (v == null) {
            if (c.type == LONGCHAR || c.type == LONGBINARY) {
                i4(0);
            }
            else {
                b(0);
            }
            return;
        }
        switch (c.type) {
            case INTN: {
                final long x = (Long) v;
                b(c.length);
                for (int k = 0; k < c.length; k++) {
                    b((int) (x >> (8 * k)));
                }
                return;
            }
            case FLTN:
                b(c.length);
                if (c.length == 4) {
                    i4(Float.floatToIntBits(((Double) v).floatValue()));
                }
                else {
                    final long bits = Double.doubleToLongBits((Double) v);
                    i4((int) bits);
                    i4((int) (bits >> 32));
                }
                return;
            case DECN:
            case NUMN: {
                final BigInteger u = ((BigDecimal) v).setScale(c.scale, RoundingMode.HALF_UP).unscaledValue();
                byte[] mag = u.abs().toByteArray();
                if (mag.length > 1 && mag[0] == 0) {
                    mag = java.util.Arrays.copyOfRange(mag, 1, mag.length);
                }
                b(mag.length + 1);
                b(u.signum() < 0 ? 1 : 0);
                bytes(mag);
                return;
            }
            case BITN:
                b(1);
                b((Boolean) v ? 1 : 0);
                return;
            case BIT:
                b((Boolean) v ? 1 : 0);
                return;
            case DATEN:
                b(4);
                i4((int) (((LocalDate) v).toEpochDay() - DAY0));
                return;
            case TIMEN:
                b(4);
                i4(ticks((LocalTime) v));
                return;
            case DATETIMN:
                b(8);
                i4((int) (((LocalDateTime) v).toLocalDate().toEpochDay() - DAY0));
                i4(ticks(((LocalDateTime) v).toLocalTime()));
                return;
            default: {
                // Strings and bytes; an empty value is sent as one space / one zero byte (0 length means NULL).
                byte[] d = v instanceof String ? text((String) v, Integer.MAX_VALUE) : (byte[]) v;
                if (d.length == 0) {
                    d = v instanceof String ? new byte[] {' '} : new byte[1];
                }
                if (c.type == LONGCHAR || c.type == LONGBINARY) {
                    i4(d.length);
                }
                else {
                    d = d.length > 255 ? java.util.Arrays.copyOf(d, 255) : d;
                    b(d.length);
                }
                bytes(d);
            }
        }
    }

    private static int ticks(final LocalTime t) {
        return (int) Math.min(300L * 86400 - 1, Math.round(t.toNanoOfDay() * 300 / 1e9));
    }

    /** Ends the message (the last DONE loses MORE, or a DONE is added) and sends it in packets. */
    void send(final OutputStream out) throws IOException {
        if (lastDone < 0 || lastDone + 8 != buf.size()) {
            done(DONE, 0, 0);
        }
        final byte[] msg = buf.toByteArray();
        msg[lastDone] &= ~MORE;
        int off = 0;
        do {
            final int n = Math.min(PACKET - 8, msg.length - off);
            final int len = n + 8;
            out.write(new byte[] {4, (byte) (off + n == msg.length ? 1 : 0), (byte) (len >> 8), (byte) len, 0, 0, 0, 0});
            out.write(msg, off, n);
            off += n;
        } while (off < msg.length);
        out.flush();
    }

    /** A result column as sent in ROWFMT2, chosen from the engine's column type. */
    static final class Column {
        final int type, length, precision, scale, usertype, status;
        final String label, name, table, schema, catalog;

        private Column(final ResultSetMetaData md, final int i, final String catalog, final int type, final int length,
                       final int usertype) throws SQLException {
            this.type = type;
            this.length = length;
            this.usertype = usertype;
            this.precision = Math.max(1, Math.min(38, md.getPrecision(i)));
            this.scale = Math.max(0, Math.min(this.precision, md.getScale(i)));
            this.status = (md.isNullable(i) != ResultSetMetaData.columnNoNulls ? 0x20 : 0)
                    | (md.isAutoIncrement(i) ? 0x40 : 0);
            this.label = md.getColumnLabel(i);
            this.name = md.getColumnName(i);
            this.table = md.getTableName(i);
            this.schema = md.getSchemaName(i);
            this.catalog = this.table == null || this.table.isEmpty() ? "" : catalog;
        }

        static Column of(final ResultSetMetaData md, final int i, final String catalog, final int bytesPerChar)
                throws SQLException {
            final int sqlType = md.getColumnType(i);
            final int size = (int) Math.min(Integer.MAX_VALUE, Math.max(1L, md.getPrecision(i)));
            final int chars = (int) Math.min(Integer.MAX_VALUE, (long) size * bytesPerChar);
            switch (sqlType) {
                case Types.INTEGER: return new Column(md, i, catalog, INTN, 4, 0);
                case Types.SMALLINT: return new Column(md, i, catalog, INTN, 2, 0);
                case Types.TINYINT: return new Column(md, i, catalog, INTN, 1, 0);
                case Types.BIGINT: return new Column(md, i, catalog, INTN, 8, 0);
                case Types.REAL: return new Column(md, i, catalog, FLTN, 4, 0);
                case Types.FLOAT:
                case Types.DOUBLE: return new Column(md, i, catalog, FLTN, 8, 0);
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // magnitude bytes for the precision (max 38 digits), plus the sign byte
                    return new Column(md, i, catalog, sqlType == Types.NUMERIC ? NUMN : DECN,
                            (int) Math.ceil(Math.min(38, size) * Math.log(10) / Math.log(256)) + 1, 0);
                case Types.BIT:
                case Types.BOOLEAN:
                    return new Column(md, i, catalog,
                            md.isNullable(i) == ResultSetMetaData.columnNoNulls ? BIT : BITN, 1, 0);
                case Types.DATE: return new Column(md, i, catalog, DATEN, 4, 0);
                case Types.TIME:
                case Types.TIME_WITH_TIMEZONE: return new Column(md, i, catalog, TIMEN, 4, 0);
                case Types.TIMESTAMP:
                case Types.TIMESTAMP_WITH_TIMEZONE: return new Column(md, i, catalog, DATETIMN, 8, 0);
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB: {
                    final int usertype = sqlType == Types.BINARY ? 3 : 4;
                    return new Column(md, i, catalog, size > 255 ? LONGBINARY : usertype == 3 ? BINARY : VARBINARY,
                            size, usertype);
                }
                default: {
                    final boolean fixed = sqlType == Types.CHAR || sqlType == Types.NCHAR;
                    return new Column(md, i, catalog, chars > 255 ? LONGCHAR : VARCHAR, chars,
                            chars <= 255 && fixed ? 1 : 2);
                }
            }
        }
    }
}
