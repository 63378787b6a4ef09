package core;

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

    public ParameterMetaDataBase(final List<ParameterInfo> parameters, final ParameterMetaDataContext context) throws SQLException {
        this.parameters = parameters;
        this.context = context;
    }

    private ParameterInfo parameter(final int index) throws SQLException {
        if (index < 1 || index > this.parameters.size()) {
            throw new SQLException("The parameter index " + index + " is out of range for: " + this.context.getSql());
        }
        return this.parameters.get(index - 1);
    }

    public int getParameterCount() throws SQLException { return this.parameters.size(); }
    public int getParameterType(int index) throws SQLException { return parameter(index).getSqlType(); }
    public String getParameterTypeName(int index) throws SQLException { return ResultSetMetaDataBase.typeName(getParameterType(index)); }
    public String getParameterClassName(int index) throws SQLException { return ResultSetMetaDataBase.className(getParameterType(index)); }
    public int getScale(int index) throws SQLException { return parameter(index).getScale(); }
    public int getPrecision(int index) throws SQLException { return 0; }
    public boolean isSigned(int index) throws SQLException { return ResultSetMetaDataBase.signed(getParameterType(index)); }
    public int isNullable(int index) throws SQLException { return ParameterMetaData.parameterNullableUnknown; }
    public int getParameterMode(int index) throws SQLException { return ParameterMetaData.parameterModeIn; }
    public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }

    @Override
    public <T> T unwrap(final Class<T> type) throws SQLException {
        if (!type.isInstance(this)) {
            throw new SQLException("Not a wrapper for " + type.getName() + ".");
        }
        return type.cast(this);
    }
}
