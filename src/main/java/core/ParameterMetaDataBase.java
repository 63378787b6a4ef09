package core;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * The parameters of a prepared statement: one per ?, typed as set.
 */
public class ParameterMetaDataBase implements ParameterMetaData
{
    private final List<ParameterInfo> parameters;
    private final ParameterMetaDataContext context;

    /**
     * Keeps the list itself, not a copy, so later changes to it show up here; one entry per ?, in
     * order.
     */
    public ParameterMetaDataBase(List<ParameterInfo> parameters, ParameterMetaDataContext context) throws SQLException {
        this.parameters = parameters;
        this.context = context;
    }

    /**
     * JDBC indexes are 1-based, so parameter 1 is element 0. Index 0, negatives and indexes past
     * the count throw, with the statement's SQL in the message.
     */
    private ParameterInfo parameter(int i) throws SQLException {
        if (i < 1 || i > parameters.size()) {
            throw new SQLException("The parameter index " + i + " is out of range for: " + context.getSql());
        }
        return parameters.get(i - 1);
    }

    public int getParameterCount() { return parameters.size(); }
    public int getParameterType(int i) throws SQLException { return parameter(i).getSqlType(); }
    /**
     * JDBCType.valueOf throws IllegalArgumentException for a code it does not know, and that
     * exception is not turned into an SQLException.
     */
    public String getParameterTypeName(int i) throws SQLException { return JDBCType.valueOf(getParameterType(i)).getName(); }
    public int getScale(int i) throws SQLException { return parameter(i).getScale(); }
    /**
     * Precision is not tracked, so 0 is reported for every parameter.
     */
    public int getPrecision(int i) { return 0; }
    public boolean isSigned(int i) throws SQLException { return ResultSetBase.isSigned(getParameterType(i)); }
    public int isNullable(int i) { return parameterNullableUnknown; }
    public int getParameterMode(int i) { return parameterModeIn; }
    public String getParameterClassName(int i) throws SQLException { return ResultSetBase.className(getParameterType(i)); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
    public <T> T unwrap(Class<T> type) throws SQLException { if (type.isInstance(this)) return type.cast(this); throw new SQLException("Not a wrapper for " + type.getName()); }
}
