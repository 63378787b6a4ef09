/*
 * Implements a JDBC Driver for SybaseIQ that registers itself with DriverManager when the class
 * loads and turns a URL plus Properties into a SybaseIQConnection. acceptsURL gates connect: a URL
 * is taken when, ignoring case, it starts with the short or long scheme prefix, optionally
 * preceded by an entry of ProductRegistry.aliases and a colon. connect strips that prefix,
 * normalizes property keys and validates them against the names it accepts, fills defaults from
 * PropertyDefinitions, then overlays the values parsed from the URL before building the connection
 * config. getPropertyInfo reports the settable properties, from product definitions for alias URLs
 * and from a fixed list otherwise. The static runtimeKey and productAliases fields are shared by
 * every instance.
 */
package BraneTra;

import cdata.jdbc.sybaseiq.SybaseIQConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver entry point for SybaseIQ connections.
 */
public class SybaseIQDriver extends BaseDriver implements Driver {
	/**
	 * Alias names shared with ProductRegistry; each one may precede a scheme prefix as alias,
	 * colon, prefix. Every loop over this array starts at index 1, so the first entry is never
	 * tried as a URL prefix. An alias match also selects that alias's PropertyDefinitions, in
	 * connect for defaults and in getPropertyInfo for the reported list.
	 */
	private static final String[] productAliases = ProductRegistry.aliases;

	// DriverManager finds the class through META-INF/services; the driver registers itself.
	static {
		// The catch covers both the constructor, which declares SQLException, and registerDriver.
		// A failure is rethrown as ExceptionInInitializerError, so the class fails to initialize
		// and any later use of it in the same class loader gets NoClassDefFoundError.
		try {
			java.sql.DriverManager.registerDriver(new SybaseIQDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
    public SybaseIQDriver() throws SQLException {
	
    }
    
	
	/**
	 * Returns true only for a non-empty URL whose lowercase form starts with a recognized prefix;
	 * connect relies on this answer both to decide whether to handle the URL at all and to know
	 * that url is non-null.
	 */
	public boolean acceptsURL(String url) throws SQLException {
		// The system property is read on every call and parsed with Boolean.parseBoolean, so only
		// a case-insensitive "true" turns it on; when on, the bare short prefix is refused, while
		// the alias forms further down still accept both prefixes.
		boolean useOnlyCDataPrefix = Boolean
				.parseBoolean(StringUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
		// Null and empty URLs are rejected before lowercasing, so the toLowerCase call below
		// cannot fail.
		if (url == null || url.isEmpty()) {
			return false;
		}

		// Only the local copy is lowercased, which makes each prefix comparison case-insensitive.
		// Example: JDBC:SybaseIQ:Server=h is compared as jdbc:sybaseiq:server=h and accepted
		// unless the system property above is on.
		url = url.toLowerCase();

		if (url.startsWith("jdbc:cdata:sybaseiq:")
				|| (!useOnlyCDataPrefix && url.startsWith("jdbc:sybaseiq:"))) {
			return true;
		}

		for (int i = 1; i < productAliases.length; i++) {
			// The alias entry is joined with a colon and compared against the lowercased URL as
			// stored, so an alias only matches when its array entry is itself lowercase, and the
			// colon between alias and scheme is required.
			if (url.startsWith(productAliases[i] + ":" + "jdbc:cdata:sybaseiq:")
					|| url.startsWith(productAliases[i] + ":" + "jdbc:sybaseiq:")) {
				return true;
			}
		}
		

		// Reached when no prefix matched, including for a URL whose alias is the first array
		// entry; DriverManager then leaves the URL to other drivers.
		return false;

	}

	/**
	 * Builds a new list on each call of lowercase names that connect accepts beyond its own inline
	 * set. connect uses it twice: every name joins the accepted set handed to validateProperty,
	 * and every supplied value under one of these names is copied into the settings table with no
	 * default. Entries must already have the normalized shape, lowercase with no spaces or
	 * underscores; "serialization.format" keeps its dot because normalization strips only spaces
	 * and underscores.
	 */
	private static ArrayList<String> getConnectionPropertyNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("allownormalizebitasbool");
        names.add("allowreadonlycolumnsinupdate");
        names.add("appendzerosuffixtodecimal");
        names.add("booleanasbit");
        names.add("booleancolumnsize");
        names.add("cachecommandtimeout");
        names.add("cachedbhaspoolingenabled");
        names.add("cacheoptions");
        names.add("cachestatusconnection");
        names.add("cachestatusprovider");
        names.add("cachetransactionsize");
        names.add("checkpromptmode");
        names.add("class");
        names.add("clientculture");
        names.add("connecttimeout");
        names.add("contentbidiformatstr");
        names.add("convertdatetimetogmt");
        names.add("culture");
        names.add("customizeddefaultcatalogname");
        names.add("customizeddefaultschemaname");
        names.add("customizedlog");
        names.add("datestringformat");
        names.add("datetimestringformat");
        names.add("dbtable");
        names.add("decimalroundingmode");
        names.add("defaultbinarysize");
        names.add("defaultcolumnsize");
        names.add("defaultdecimalprecision");
        names.add("defaultdecimalscale");
        names.add("defaultlongvarcharcolumnsize");
        names.add("defaulttimestampscale");
        names.add("disabletelemetry");
        names.add("driver");
        names.add("driverconfigonly");
        names.add("emptydatevalue");
        names.add("enabledscripttypes");
        names.add("enableexecspschemaonlyquery");
        names.add("enableloosecriteriaevaluation");
        names.add("enablemultipesyncs");
        names.add("enablepowerbicriteriamodifier");
        names.add("encalgo");
        names.add("enciv");
        names.add("enckey");
        names.add("enckeylen");
        names.add("excludeembeddedschemas");
        names.add("executestoredprocforschema");
        names.add("fetchsize");
        names.add("hideconnectionstringinlog");
        names.add("hidecustomerdatainexceptions");
        names.add("hideproperties");
        names.add("identifierquotestring");
        names.add("ignoretypeerrors");
        names.add("ignoretypes");
        names.add("includespresultcolumns");
        names.add("includesynonyms");
        names.add("invariantdecimalstring");
        names.add("jar");
        names.add("javatruststorepassword");
        names.add("javatruststorepath");
        names.add("javatruststoreprovider");
        names.add("javatruststoretype");
        names.add("jdbcdriverclassname");
        names.add("jdbcurl");
        names.add("logprefix");
        names.add("maxbinarysize");
        names.add("maxkeycolumnsize");
        names.add("maxprecision");
        names.add("maxthreads");
        names.add("metadatabidiformatstr");
        names.add("metadatasources");
        names.add("minimumdatetime");
        names.add("oauthencryptkey");
        names.add("odadriverclass");
        names.add("odajndiname");
        names.add("odapassword");
        names.add("odapropertyconfigid");
        names.add("odaurl");
        names.add("odauser");
        names.add("oemkey");
        names.add("platformsslvalidatormode");
        names.add("pli");
        names.add("preferreddateformats");
        names.add("preferredtimeformats");
        names.add("preloaddatalocation");
        names.add("prompt");
        names.add("providerpermissions");
        names.add("pwd");
        names.add("query");
        names.add("querycache");
        names.add("queryenginemode");
        names.add("refreshmetadataonschemadiscovery");
        names.add("remarksreporting");
        names.add("replaceinvaliddateswithnull");
        names.add("replaceinvalidvalueswithnull");
        names.add("replicateignoredeletederrors");
        names.add("replicateinterval");
        names.add("replicatestartdate");
        names.add("reportmetadataexceptions");
        names.add("returncatalog");
        names.add("returnschema");
        names.add("returnviewsastables");
        names.add("schemacacheduration");
        names.add("selectmethod");
        names.add("serialization.format");
        names.add("setbigstringtryclob");
        names.add("sqldbmsname");
        names.add("sslcert");
        names.add("sslenabledprotocols");
        names.add("supportaccesslinkedmode");
        names.add("supportenhancedsql");
        names.add("supportnativedatatype");
        names.add("supportscatalogsintabledefinitions");
        names.add("supportsschemasintabledefinitions");
        names.add("testpooledconnection");
        names.add("textsize");
        names.add("throwskeynotfound");
        names.add("timestringformat");
        names.add("transactionasbatch");
        names.add("uid");
        names.add("url");
        names.add("usecacheinaccesslinkedmode");
        names.add("usecolumnlabelascolumnname");
        names.add("useinternalsecurityapi");
        names.add("useplatformsslvalidator");
        names.add("userid");
        names.add("username");
        names.add("validatestoredprocedureparameters");
        names.add("webservertimeout");
		return names;
	}
	

	
	/**
	 * Process-wide runtime key set by outside code. connect copies it into the rtk setting only
	 * when the connection's own rtk is missing or empty, so a non-empty rtk from the URL or
	 * Properties takes precedence; because the field is static, a change affects every later
	 * connect call on any instance.
	 */
	public static String runtimeKey = null;

	

	/**
	 * Connects to SybaseIQ using the provided URL.
	 *
	 * @return A connection to the data source.
	 */
	public Connection connect(String url, Properties props) throws SQLException {

		// Per the JDBC Driver contract, returning null instead of throwing lets DriverManager try
		// the next registered driver. Passing this check also guarantees url is non-null for the
		// toLowerCase calls below.
		if (!acceptsURL(url)) {
			return null;
		}

		// The accepted set is the union of the inline names below and getConnectionPropertyNames.
		// It is consulted only through validateProperty, and only when the novalidation: marker is
		// absent. All entries are lowercase with no spaces or underscores, the shape keys take
		// after normalization.
		HashSet<String> acceptedProperties = new HashSet<String>();
		acceptedProperties.add("authscheme");
		acceptedProperties.add("batchsize");
		acceptedProperties.add("browsableschemas");
		acceptedProperties.add("charset");
		acceptedProperties.add("connectionlifetime");
		acceptedProperties.add("connectiontype");
		acceptedProperties.add("connectonopen");
		acceptedProperties.add("database");
		acceptedProperties.add("firewallpassword");
		acceptedProperties.add("firewallport");
		acceptedProperties.add("firewallserver");
		acceptedProperties.add("firewalltype");
		acceptedProperties.add("firewalluser");
		acceptedProperties.add("includesystemobjects");
		acceptedProperties.add("kerberoskdc");
		acceptedProperties.add("kerberoskeytabfile");
		acceptedProperties.add("kerberosrealm");
		acceptedProperties.add("kerberosservicekdc");
		acceptedProperties.add("kerberosservicerealm");
		acceptedProperties.add("kerberosspn");
		acceptedProperties.add("kerberosticketcache");
		acceptedProperties.add("kerberosuser");
		acceptedProperties.add("location");
		acceptedProperties.add("logfile");
		acceptedProperties.add("logmodules");
		acceptedProperties.add("maxlogfilecount");
		acceptedProperties.add("maxlogfilesize");
		acceptedProperties.add("maxrows");
		acceptedProperties.add("maxtdspacketsize");
		acceptedProperties.add("other");
		acceptedProperties.add("password");
		acceptedProperties.add("poolidletimeout");
		acceptedProperties.add("poolmaxsize");
		acceptedProperties.add("poolminsize");
		acceptedProperties.add("poolwaittime");
		acceptedProperties.add("port");
		acceptedProperties.add("querypassthrough");
		acceptedProperties.add("readonly");
		acceptedProperties.add("rtk");
		acceptedProperties.add("server");
		acceptedProperties.add("sslclientcert");
		acceptedProperties.add("sslclientcertpassword");
		acceptedProperties.add("sslclientcertsubject");
		acceptedProperties.add("sslclientcerttype");
		acceptedProperties.add("sslservercert");
		acceptedProperties.add("tables");
		acceptedProperties.add("timeout");
		acceptedProperties.add("useconnectionpooling");
		acceptedProperties.add("user");
		acceptedProperties.add("usessl");
		acceptedProperties.add("verbosity");
		acceptedProperties.add("views");
		// Kept in a local because the same list is walked a second time after the definitions
		// loop, to copy each named value into ht.
		ArrayList<String> propertyNames = getConnectionPropertyNames();
		Iterator<String> ia = propertyNames.iterator();
		while (ia.hasNext()) {
			acceptedProperties.add(ia.next());
		}

		String connectionString = "";
		boolean novalidate = false;

		// Stays null unless an alias prefix matches. Null later selects the generic jdbc
		// definitions with only shared rows applied, and it also skips the putValue copy of every
		// supplied property.
		PropertyDefinitions definitions = null;

		// Set only by the config: form. It is written into ht after the URL values are overlaid,
		// so a driverconfigonly value in the connection string cannot clear it.
		boolean driverConfigOnly = false;

		// The config: form is tested first because it also starts with the long prefix and would
		// otherwise be taken as a plain connection string. Each substring is cut from the original
		// url, so the extracted text keeps its case: JDBC:SybaseIQ:Server=H yields Server=H.
		if (url.toLowerCase()
				.startsWith("jdbc:cdata:sybaseiq:config:")) {
			connectionString = url.substring("jdbc:cdata:sybaseiq:config:".length());
			driverConfigOnly = true;
		} else if (url.toLowerCase().startsWith("jdbc:cdata:sybaseiq:")
				&& url.length() > "jdbc:cdata:sybaseiq:".length()) {
			// Reached only when text follows the prefix, since the condition also requires url to
			// be longer than the prefix; a URL that equals the prefix exactly falls through to the
			// alias search.
			connectionString = url.substring("jdbc:cdata:sybaseiq:".length());
		} else if (url.toLowerCase().startsWith("jdbc:sybaseiq:")
				&& url.length() > "jdbc:sybaseiq:".length()) {
			connectionString = url.substring("jdbc:sybaseiq:".length());
		} else {

			String lurl = url.toLowerCase();

			// Compares the lowercase URL but cuts the original one, so the connection string keeps
			// its case. Within each alias the short form is tried first; the first alias that
			// matches ends the search, and its definitions replace the generic ones for the rest
			// of connect.
			for (int i = 1; i < productAliases.length; i++) {
				String sybaseiqPrefix = productAliases[i] + ":" + "jdbc:sybaseiq:";
				String cdataSybaseIQPrefix = productAliases[i] + ":" + "jdbc:cdata:sybaseiq:";

				if (lurl.startsWith(sybaseiqPrefix)) {
					connectionString = url.substring(sybaseiqPrefix.length());
					definitions = ProductRegistry.getDefinitions(productAliases[i]);
					break;
				} else if (lurl.startsWith(cdataSybaseIQPrefix)) {
					connectionString = url.substring(cdataSybaseIQPrefix.length());
					definitions = ProductRegistry.getDefinitions(productAliases[i]);
					break;
				}
			}
		}

		// Matched case-sensitively on the extracted text, after prefix and alias are removed.
		// Example: jdbc:sybaseiq:novalidation:Server=h turns validation off and leaves Server=h,
		// whereas a NoValidation: marker stays inside the connection string.
		if (connectionString.startsWith("novalidation:")) {
			novalidate = true;
			connectionString = connectionString.substring("novalidation:".length());
		}

		// Three tables of different shape: mappedProps holds each supplied Properties value under
		// its normalized key and is what initialize later receives; ht is the settings table, with
		// definition defaults and values turned into strings except InputStreams and
		// CustomizedLog; htRaw keeps the supplied objects unconverted and gets no defaults. URL
		// values later overwrite entries in both ht and htRaw.
		Properties mappedProps = new Properties();
		Hashtable ht = new Hashtable();
		Hashtable htRaw = new Hashtable();

		// When findConfig returns a non-null result for this connection string, the whole block is
		// skipped: Properties are neither validated nor copied, no defaults are applied,
		// mappedProps stays empty and ht holds only what the connection string yields.
		if (ConnectionManager.getInstance().findConfig(connectionString) == null) {
			for (Iterator i = props.keySet().iterator(); i.hasNext();) {
				String key = ((String) i.next());
				// Normalization removes spaces and lowercases; then, except for keys starting with
				// _persist_, underscores are removed as well and the key is validated. Examples:
				// "Use SSL" becomes usessl, "Max_Rows" becomes maxrows, and "_Persist_X" becomes
				// _persist_x and skips validation.
				String lowerKey = key.replace(" ", "").toLowerCase();
				if (!lowerKey.startsWith("_persist_")) {
					lowerKey = lowerKey.replace("_", "");
					if (novalidate == false) {
						validateProperty(acceptedProperties, lowerKey.toLowerCase());
					}
				}
				// Every key, validated or not, is stored under its normalized form. Two supplied
				// keys that normalize alike, such as User_Name and username, collapse into one
				// entry, and whichever the Hashtable iteration reaches later wins.
				mappedProps.put(lowerKey, props.get(key));
				htRaw.put(lowerKey, props.get(key));
				// Only on the alias path is every supplied value copied straight into ht; on the
				// generic path ht receives just what the definitions loop and the name loop below
				// pick out.
				if (definitions != null) {
					putValue(ht, lowerKey, mappedProps.get(lowerKey));
				}
			}

			boolean applyAllDefinitions = true;

			// Falls back to the generic jdbc definitions; applyAllDefinitions becomes false, which
			// limits the loop below to rows marked shared.
			if (definitions == null) {
				applyAllDefinitions = false;
				definitions = ProductRegistry.getDefinitions("jdbc");
			}

			// Thrown before the try block, so it reaches the caller directly rather than through
			// DriverUtil.toSQLException; the same holds for anything validateProperty throws
			// above.
			if (definitions == null) {
				throw new SQLException("No property definitions found for product: jdbc");
			}

			// With the generic jdbc definitions only shared properties are applied
			while (definitions.next()) {
				if (!applyAllDefinitions && !definitions.isShared()) {
					continue;
				}

				// Field 0 of a row is the property name and field 3 its default; the name is
				// lowercased to line up with normalized keys. Example: a row named N with default
				// D puts D under n in ht when nothing was supplied for n, and the supplied value
				// otherwise.
				putProperty(ht, definitions.getField(0), mappedProps,
						definitions.getField(0).toLowerCase(), definitions.getField(3));
			}

			// Copies each listed name that was supplied, with no default. A name also covered by a
			// definition row is written again with the same value, so the order of these two loops
			// does not change the result.
			Iterator it = propertyNames.iterator();
			while (it.hasNext()) {
				String key = ((String) it.next());
				putProperty(ht, key, mappedProps, key.toLowerCase(), null);
			}
		}
		

		// Everything from resolving the connection string to initializing the wrapper runs inside
		// this try, so any exception, including a failed cast, reaches the caller as the
		// SQLException produced by DriverUtil.toSQLException.
		try {
			String configData = "";
			// The connection string, with prefix, alias and novalidation: marker already removed,
			// is resolved once; the result is parsed for settings here and also passed unchanged
			// to createConfig.
			configData = DriverUtil.resolveConfig(connectionString);

			Hashtable configProps = ConfigParser.parse(configData);

			for (Enumeration en = configProps.keys(); en.hasMoreElements();) {
				String key = ((String) en.nextElement());
				// Keys and values are cast to String, so ConfigParser.parse has to return String
				// entries; values are trimmed, and keys are normalized and validated exactly like
				// the Properties keys above.
				String value = ((String) configProps.get(key)).trim();
				String lowerKey = key.replace(" ", "").toLowerCase();
				if (!lowerKey.startsWith("_persist_")) {
					lowerKey = lowerKey.replace("_", "");
					if (novalidate == false) {
						validateProperty(acceptedProperties, lowerKey.toLowerCase());
					}
				}
				// These puts run after the definitions and Properties were applied, so a setting
				// in the connection string overrides both. Example: if Properties give port 5000
				// and the connection string parses to port 2638, ht and htRaw end up holding 2638.
				ht.put(lowerKey, value);
				htRaw.put(lowerKey, value);
			}

			// Runs after the URL overlay, so only an rtk that is still missing or empty is filled;
			// a non-empty rtk from either source is kept.
			if (runtimeKey != null) {
				if (ht.get("rtk") == null || ht.get("rtk").toString().isEmpty()) {
					ht.put("rtk", runtimeKey);
				}
			}
			if (driverConfigOnly) {
				ht.put(("DriverConfigOnly").toLowerCase(), "true");
			}
			// Hands ConnectionManager the driver tag, the resolved config text and both tables.
			// The cast requires createConfig to return a ConnectionConfig, and the
			// SybaseIQConnection is built from that config alone.
			ConnectionConfig config = (ConnectionConfig) ConnectionManager.getInstance().createConfig(
					"JDBC Driver", configData, ht, htRaw);
			
			SybaseIQConnection connection = new SybaseIQConnection(config);

			// The wrapper is fetched from the new connection, given this driver and mappedProps
			// (empty when a stored config matched above), then the full original URL including
			// prefix and alias, all before the connection is returned.
			DriverConnection driverConnection = (DriverConnection) DriverUtil.getDriverConnection(connection);
			driverConnection.initialize(this, mappedProps);
			driverConnection.setUrl(url);

			return connection;
		} catch (Exception e) {
			throw DriverUtil.toSQLException(e);
		}
	}

	
	/**
	 * Returns the major version of the SybaseIQ driver.
	 *
	 * @return The major version for the driver.
	 */
	public int getMajorVersion() {
		// The version pair is fixed in this class and is not read from the connected server.
		return 26;
	}

	
	/**
	 * Returns the minor version of the SybaseIQ driver.
	 *
	 * @return The minor version for the driver.
	 */
	public int getMinorVersion() {
		return 0;
	}

	
	/**
	 * Populates the available configuration options for the URL to connect to SybaseIQ with.
	 *
	 * @return The connection properties for the SybaseIQ driver.
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties props)
			throws SQLException {

		// A null Properties becomes an empty one, so each lookup below falls back to its default.
		// url is dereferenced on the next statements and has to be non-null.
		if (props == null) {
			props = new Properties();
		}
		
		String cs = "";

		// Same prefix stripping as connect: the long prefix is tried before the short one, and cs
		// keeps the original case of the text after the prefix.
		if (url.toLowerCase().startsWith("jdbc:cdata:sybaseiq:")
				&& url.length() > "jdbc:cdata:sybaseiq:".length()) {
			cs = url.substring("jdbc:cdata:sybaseiq:".length());
		} else if (url.toLowerCase().startsWith("jdbc:sybaseiq:")
				&& url.length() > "jdbc:sybaseiq:".length()) {
			cs = url.substring("jdbc:sybaseiq:".length());
		} else {
			// Check whether the URL starts with a product alias before the scheme

			String lurl = url.toLowerCase();

			// An alias URL returns straight away from the alias's PropertyDefinitions; the
			// supplied Properties and any settings in the URL play no part in that answer.
			for (int i = 1; i < productAliases.length; i++) {
				String sybaseiqPrefix = productAliases[i] + ":" + "jdbc:sybaseiq:";
				String cdataPrefix = productAliases[i] + ":" + "jdbc:cdata:sybaseiq:";

				if (lurl.startsWith(sybaseiqPrefix) || lurl.startsWith(cdataPrefix)) {
					return getPropertyInfoFromDefinitions(ProductRegistry
							.getDefinitions(productAliases[i]));
				}
			}
		}

		// Stays empty for a URL that matches neither prefix, so every reported value then comes
		// from props or the listed defaults.
		Hashtable ht = new Hashtable();

		try {
			// The prefix is matched without regard to case, as above.
			if (url != null
					&& (url.toLowerCase().startsWith("jdbc:sybaseiq:") || url
							.toLowerCase().startsWith("jdbc:cdata:sybaseiq:"))) {
				// Resolution and parse failures are converted by DriverUtil.toSQLException, so
				// callers of getPropertyInfo only ever see SQLException.
				String configData = DriverUtil.resolveConfig(cs);

				ht = ConfigParser.parse(configData);
			}
		} catch (Exception e) {
			throw DriverUtil.toSQLException(e);
		}
		

		Hashtable htMappedProps = new Hashtable();
		// Keys, which ConfigParser.parse has lowercased, lose their spaces so that the lowercase
		// lookups below find them; values are trimmed.
		for (Enumeration en = ht.keys(); en.hasMoreElements();) {
			String key = ((String) en.nextElement());
			String value = ((String) ht.get(key)).trim();
			key = key.replace(" ", "");
			// Each parsed key becomes a provisional entry holding the URL value, with required
			// false and no description or choices. It is reported only if one of the blocks below
			// claims it by name, so URL keys outside that list never appear in the result.
			htMappedProps.put(key, new PropertyInfoEntry(key, value, false, null,
					null));
		}

		// Entries are appended in the order of the blocks below, which becomes the order of the
		// returned array.
		java.util.List piList = new ArrayList();
		PropertyInfoEntry pie;

		String propName = "";
		String propDescription = "";
		String defaultValue = "";
		String allowedValues = "";
		String userValue = "";
		String lowerName = "";
		boolean required = false;

		// Every block below follows one pattern. The props value is looked up only under the
		// all-lowercase name, so a Properties key spelled AuthScheme is not found and the default
		// is used. An entry parsed from the URL is then reused if present, so a URL value outranks
		// both props and the default.
		propName = "AuthScheme";
		defaultValue = ("Password").toString();
		// getProperty with a non-null default never returns null, so the toString call cannot
		// fail.
		userValue = props.getProperty("authscheme", defaultValue).toString();

		propDescription = "The scheme used for authentication. Accepted entries are Password, Kerberos.";
		allowedValues = "Password,Kerberos";
		required = false;

		lowerName = propName.toLowerCase();

		// Reusing the URL entry keeps its value and replaces its key-shaped name with the display
		// name, plus the required flag, description and choices of this block.
		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			// Choices are reported only when the allowed list has more than one item:
			// "Password,Kerberos" splits into two and yields that array, while a list without a
			// comma splits into one item and yields null.
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			// With no URL entry, a new one carries the props value or the default; for AuthScheme
			// that is Password when props has no authscheme key.
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Server";
		defaultValue = ("").toString();
		userValue = props.getProperty("server", defaultValue).toString();

		propDescription = "The name of the server running the SybaseIQ or SAP SQL Anywhere Database.";
		allowedValues = "";
		// Server, Port, Database, User and Password are the only entries flagged required. The
		// flag is only reported to callers; nothing in this method checks that a value is present.
		required = true;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Port";
		// Port shows 2638 when neither the URL nor props supply one; the default is kept as text
		// and is not checked as a number here.
		defaultValue = ("2638").toString();
		userValue = props.getProperty("port", defaultValue).toString();

		propDescription = "The port of the SybaseIQ database.";
		allowedValues = "";
		required = true;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Database";
		defaultValue = ("").toString();
		userValue = props.getProperty("database", defaultValue).toString();

		propDescription = "The name of the SybaseIQ or SAP SQL Anywhere database.";
		allowedValues = "";
		required = true;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "User";
		defaultValue = ("").toString();
		userValue = props.getProperty("user", defaultValue).toString();

		propDescription = "Specifies the authenticating user's user ID.";
		allowedValues = "";
		required = true;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Password";
		defaultValue = ("").toString();
		userValue = props.getProperty("password", defaultValue).toString();

		propDescription = "Specifies the authenticating user's password.";
		allowedValues = "";
		required = true;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "UseSSL";
		defaultValue = ("false").toString();
		userValue = props.getProperty("usessl", defaultValue).toString();

		propDescription = "This field sets whether SSL is enabled. For the Sybase IQ, it is available only when the server version is 16.1 or higher.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Charset";
		defaultValue = ("cp1252").toString();
		userValue = props.getProperty("charset", defaultValue).toString();

		propDescription = "Charset name to communicate with server.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "ConnectionType";
		// ConnectionType offers two choices, SybaseIQ and SQLAnywhere, and defaults to the first.
		defaultValue = ("SybaseIQ").toString();
		userValue = props.getProperty("connectiontype", defaultValue).toString();

		propDescription = "This option specifies whether to connect to a SybaseIQ server or a SQLAnywhere server.";
		allowedValues = "SybaseIQ,SQLAnywhere";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosKDC";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberoskdc", defaultValue).toString();

		propDescription = "Identifies the Kerberos Key Distribution Center (KDC) service used to authenticate the user. (SPNEGO or Windows authentication only).";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosRealm";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosrealm", defaultValue).toString();

		propDescription = "Identifies the Kerberos Realm used to authenticate the user.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosSPN";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosspn", defaultValue).toString();

		propDescription = "Identifies the service principal name (SPN) for the Kerberos Domain Controller.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosUser";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosuser", defaultValue).toString();

		propDescription = "Confirms the principal name for the Kerberos Domain Controller, which uses the format host/user@realm.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosKeytabFile";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberoskeytabfile", defaultValue).toString();

		propDescription = "Identifies the Keytab file containing your pairs of Kerberos principals and encrypted keys.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosServiceRealm";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosservicerealm", defaultValue).toString();

		propDescription = "Identifies the service's Kerberos realm. (Cross-realm authentication only).";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosServiceKDC";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosservicekdc", defaultValue).toString();

		propDescription = "Identifies the service's Kerberos Key Distribution Center (KDC).";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "KerberosTicketCache";
		defaultValue = ("").toString();
		userValue = props.getProperty("kerberosticketcache", defaultValue).toString();

		propDescription = "Specifies the full file path to an MIT Kerberos credential cache file.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "SSLClientCert";
		defaultValue = ("").toString();
		userValue = props.getProperty("sslclientcert", defaultValue).toString();

		propDescription = "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "SSLClientCertType";
		defaultValue = ("USER").toString();
		userValue = props.getProperty("sslclientcerttype", defaultValue).toString();

		propDescription = "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.";
		// The longest choice list in this method; splitting on commas makes each key store name
		// one choice, and USER is shown when nothing else is supplied.
		allowedValues = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "SSLClientCertPassword";
		defaultValue = ("").toString();
		userValue = props.getProperty("sslclientcertpassword", defaultValue).toString();

		propDescription = "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "SSLClientCertSubject";
		defaultValue = ("*").toString();
		userValue = props.getProperty("sslclientcertsubject", defaultValue).toString();

		propDescription = "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "SSLServerCert";
		defaultValue = ("").toString();
		userValue = props.getProperty("sslservercert", defaultValue).toString();

		propDescription = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "FirewallType";
		defaultValue = ("NONE").toString();
		userValue = props.getProperty("firewalltype", defaultValue).toString();

		propDescription = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
		// Splits into four choices, with NONE shown by default.
		allowedValues = "NONE,TUNNEL,SOCKS4,SOCKS5";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "FirewallServer";
		defaultValue = ("").toString();
		userValue = props.getProperty("firewallserver", defaultValue).toString();

		propDescription = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "FirewallPort";
		// Numeric defaults such as 0 stay text; neither this method nor createPropertyInfo parses
		// them, so a malformed number from props or the URL is reported unchanged.
		defaultValue = ("0").toString();
		userValue = props.getProperty("firewallport", defaultValue).toString();

		propDescription = "Specifies the TCP port to be used for a proxy-based firewall.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "FirewallUser";
		defaultValue = ("").toString();
		userValue = props.getProperty("firewalluser", defaultValue).toString();

		propDescription = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "FirewallPassword";
		defaultValue = ("").toString();
		userValue = props.getProperty("firewallpassword", defaultValue).toString();

		propDescription = "Specifies the password of the user account authenticating to a proxy-based firewall.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Logfile";
		defaultValue = ("").toString();
		userValue = props.getProperty("logfile", defaultValue).toString();

		propDescription = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Verbosity";
		defaultValue = ("1").toString();
		userValue = props.getProperty("verbosity", defaultValue).toString();

		propDescription = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "LogModules";
		defaultValue = ("").toString();
		userValue = props.getProperty("logmodules", defaultValue).toString();

		propDescription = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "MaxLogFileSize";
		// The default is the text 100MB; no size parsing happens here.
		defaultValue = ("100MB").toString();
		userValue = props.getProperty("maxlogfilesize", defaultValue).toString();

		propDescription = "Specifies the maximum size of a single log file in bytes. For example, \'10 MB\'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "MaxLogFileCount";
		defaultValue = ("-1").toString();
		userValue = props.getProperty("maxlogfilecount", defaultValue).toString();

		propDescription = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Location";
		// The doubled backslashes are Java escapes, so the reported default contains single
		// backslashes, and %APPDATA% is passed on literally with no expansion in this method.
		defaultValue = ("%APPDATA%\\CData\\SybaseIQ Data Provider\\Schema").toString();
		userValue = props.getProperty("location", defaultValue).toString();

		propDescription = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "BrowsableSchemas";
		defaultValue = ("").toString();
		userValue = props.getProperty("browsableschemas", defaultValue).toString();

		propDescription = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas\u003dSchemaA,SchemaB,SchemaC .";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Tables";
		defaultValue = ("").toString();
		userValue = props.getProperty("tables", defaultValue).toString();

		propDescription = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables\u003dTableA,TableB,TableC .";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Views";
		defaultValue = ("").toString();
		userValue = props.getProperty("views", defaultValue).toString();

		propDescription = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views\u003dViewA,ViewB,ViewC .";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "BatchSize";
		defaultValue = ("0").toString();
		userValue = props.getProperty("batchsize", defaultValue).toString();

		propDescription = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "ConnectionLifeTime";
		defaultValue = ("0").toString();
		userValue = props.getProperty("connectionlifetime", defaultValue).toString();

		propDescription = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "ConnectOnOpen";
		// Defaults are passed on exactly as written, so this entry reports False with a capital
		// letter while UseSSL and IncludeSystemObjects report false.
		defaultValue = ("False").toString();
		userValue = props.getProperty("connectonopen", defaultValue).toString();

		propDescription = "Specifies whether the provider establishes a connection to SybaseIQ immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "IncludeSystemObjects";
		defaultValue = ("false").toString();
		userValue = props.getProperty("includesystemobjects", defaultValue).toString();

		propDescription = "Whether to include system objects while retrieving metadata.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "MaxRows";
		defaultValue = ("-1").toString();
		userValue = props.getProperty("maxrows", defaultValue).toString();

		propDescription = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "MaxTDSPacketSize";
		defaultValue = ("512").toString();
		userValue = props.getProperty("maxtdspacketsize", defaultValue).toString();

		propDescription = "The protocol sending and receiving buffer size. For the lower version, it's from 512 to 512. For the newer version, it's from 512 to 2048.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Other";
		defaultValue = ("").toString();
		userValue = props.getProperty("other", defaultValue).toString();

		propDescription = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "PoolIdleTimeout";
		defaultValue = ("60").toString();
		userValue = props.getProperty("poolidletimeout", defaultValue).toString();

		propDescription = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling\u003dTrue.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "PoolMaxSize";
		defaultValue = ("100").toString();
		userValue = props.getProperty("poolmaxsize", defaultValue).toString();

		propDescription = "Specifies the maximum number of connections allowed in the connection pool.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "PoolMinSize";
		defaultValue = ("1").toString();
		userValue = props.getProperty("poolminsize", defaultValue).toString();

		propDescription = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "PoolWaitTime";
		defaultValue = ("60").toString();
		userValue = props.getProperty("poolwaittime", defaultValue).toString();

		propDescription = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "QueryPassthrough";
		defaultValue = ("true").toString();
		userValue = props.getProperty("querypassthrough", defaultValue).toString();

		propDescription = "This option passes the query to the SybaseIQ server as is.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Readonly";
		defaultValue = ("false").toString();
		userValue = props.getProperty("readonly", defaultValue).toString();

		propDescription = "Toggles read-only access to SybaseIQ from the provider.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		// Reported like any other property; the static runtimeKey is not consulted here, so its
		// value never appears in this output.
		propName = "RTK";
		defaultValue = ("").toString();
		userValue = props.getProperty("rtk", defaultValue).toString();

		propDescription = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "Timeout";
		defaultValue = ("30").toString();
		userValue = props.getProperty("timeout", defaultValue).toString();

		propDescription = "A timeout for the provider.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		propName = "UseConnectionPooling";
		defaultValue = ("False").toString();
		userValue = props.getProperty("useconnectionpooling", defaultValue).toString();

		propDescription = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
		allowedValues = "";
		required = false;

		lowerName = propName.toLowerCase();

		if (htMappedProps.containsKey(lowerName)) {
			pie = ((PropertyInfoEntry) htMappedProps.get(lowerName));
			pie.description = propDescription;
			pie.name = propName;
			pie.required = required;
			pie.choices = (allowedValues.split(",").length == 1) ? null
					: allowedValues.split(",");
		} else {
			pie = new PropertyInfoEntry(propName, userValue, required,
					propDescription,
					(allowedValues.split(",").length == 1) ? null : allowedValues
							.split(","));
		}

		piList.add(pie);

		// Converts the mutable entries to DriverPropertyInfo objects, keeping list order.
		java.util.List piListFinal = new ArrayList();
		for (int i = 0; i < piList.size(); i++) {
			PropertyInfoEntry propInfoEntry = ((PropertyInfoEntry) piList.get(i));
			String name = propInfoEntry.name;
			// User and Password get one trailing space appended to their names before conversion,
			// so callers see "User " and "Password "; equalsIgnoreCase matches them whatever the
			// display casing.
			if (name.equalsIgnoreCase("user")) {
				name = name + " ";
			} else if (name.equalsIgnoreCase("password")) {
				name = name + " ";
			}
			DriverPropertyInfo infoEntry = createPropertyInfo(name,
					propInfoEntry.value, propInfoEntry.required,
					propInfoEntry.description, propInfoEntry.choices);
			piListFinal.add(infoEntry);
		}

		return (DriverPropertyInfo[]) piListFinal
				.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Builds one DriverPropertyInfo per definition row, reading field 0 as name, 3 as value, 5 as
	 * description, 6 as the required flag and 4 as the allowed values. The required flag is true
	 * only when field 6 equals true ignoring case. The loop advances the definitions cursor to its
	 * end.
	 */
	private DriverPropertyInfo[] getPropertyInfoFromDefinitions(
			PropertyDefinitions definitions) {
		java.util.List dpiList = new ArrayList();
		while (definitions.next()) {
			// Choices appear only when field 4 contains a comma: A,B yields [A, B], while A alone
			// yields null, the same one-item rule getPropertyInfo applies.
			String allowedValues = definitions.getField(4);
			dpiList.add(createPropertyInfo(
					definitions.getField(0),
					definitions.getField(3),
					definitions.getField(6).equalsIgnoreCase("true"),
					definitions.getField(5),
					allowedValues.indexOf(",") > -1 ? allowedValues
							.split(",") : null));
		}

		return (DriverPropertyInfo[]) dpiList
				.toArray(new DriverPropertyInfo[dpiList.size()]);
	}

	/**
	 * Copies one setting from providedProps into ht under propKey. CustomizedLog, matched in any
	 * case, is copied as its object only when present and never defaulted; an InputStream is
	 * stored as the stream itself; any other present value is stored as its string; an absent key
	 * gets default_ when that is non-null and is otherwise left out of ht.
	 */
	private static void putProperty(Hashtable ht, String key,
			Properties providedProps, String propKey, String default_) {
		Object value = providedProps.get(propKey);
		if ((StringUtils.equalsIgnoreCase("CustomizedLog", propKey))) {
			if (providedProps.containsKey(propKey)) {
				ht.put(propKey, value);
			}
		} else if (value instanceof InputStream) {
			ht.put(propKey, value);
		} else if (providedProps.containsKey(propKey)) {
			// providedProps is a Properties, a Hashtable that rejects null values, so containsKey
			// being true means value is non-null and toString cannot throw.
			ht.put(propKey, value.toString());
		} else if (default_ != null) {
			ht.put(propKey, default_);
		}
	}

	/**
	 * Stores an InputStream as the object so stream content is not turned into text; any other
	 * value is stored through toString, so value must be non-null. connect only calls it with
	 * values read back from mappedProps, which cannot hold nulls.
	 */
	private static void putValue(Hashtable ht, String key, Object value) {
		if (value instanceof InputStream) {
			ht.put(key, value);
		} else {
			ht.put(key, value.toString());
		}
	}

	/**
	 * Builds a java.sql.DriverPropertyInfo and sets its public fields; the allowed-values array is
	 * assigned by reference, so the returned object shares it with the caller.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value,
			boolean required, String description, String[] allowedValues) {
		DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
		dpi.value = value != null ? value.toString() : null;
		dpi.required = required;
		dpi.description = description;
		dpi.choices = allowedValues;

		return dpi;
	}

	/**
	 * Mutable holder used while getPropertyInfo assembles its list, so that an entry first created
	 * from a URL value can later receive its display name, description, required flag and choices.
	 * It is an inner class, so each instance holds a reference to the enclosing driver.
	 */
	class PropertyInfoEntry {
		public String name;
		public String value;
		public boolean required;
		public String description;
		public String[] choices;

		public PropertyInfoEntry(String name, String value, boolean required,
				String description, String[] choices) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}

	/**
	 * Returns false, so tools that call jdbcCompliant are told the driver does not claim full JDBC
	 * compliance.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	
	/**
	 * Always throws SQLFeatureNotSupportedException: the driver does not log through
	 * java.util.logging.
	 */
	public Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Not supported yet.");
	}

}
