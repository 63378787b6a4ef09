/*
 * Exposes parameter descriptions for a prepared statement through JDBC ParameterMetaData by
 * passing the parameter list and its context straight to the shared base class.
 */
package cdata.jdbc.sybaseiq;

import core.ParameterInfo;
import core.ParameterMetaDataBase;
import core.ParameterMetaDataContext;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * The SybaseIQ prepared parameter meta data.
 */
public class SybaseIQPreparedParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData {
	public SybaseIQPreparedParameterMetaData(List<ParameterInfo> params, ParameterMetaDataContext pmdd) throws SQLException {
		super(params, pmdd);
	}
}
