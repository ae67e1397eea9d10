package internal.osp.container.password;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import t8ph.jcce.json.JSONHandler;
import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.json.JSONParser;
import t8ph.jcce.json.JSONParserFactory;
import t8ph.jcce.json.JsonHandlerBase;

/**
 * <p>This class supports the dynamic loading of arbitrary classes for the retrieval
 * of passwords configured through the use of an {@code LOADER:} prefix.</p>
 *
 * <p>JSON-based configuration parameters are used to load and pass values to the custom
 * password loading class.</p>
 */
public class ContainerPasswordLoader
{
	/**
	 * <p>Member name within the JSON configuration for the name of the Java class
	 * to load that will be used to handle password requests.</p>
	 */
	private static final String NAME_CLASS = "class";

	/**
	 * <p>Member name within the JSON configuration for parameters that should be
	 * passed to the constructor of the password request handler.</p>
	 */
	private static final String NAME_PARAMETERS = "parameters";

	/**
	 * <p>Member name within the JSON configuration for the name of the password
	 * to request from the password request handler.</p>
	 */
	private static final String NAME_NAME = "name";

	/**
	 * <p>The name of the method to load on the password request handler class.</p>
	 */
	private static final String GET_PASSWORD = "getPassword";

	/**
	 * <p>Method signature for the password request handler method {@link #GET_PASSWORD}.</p>
	 */
	private static final Class<?>[] GET_PASSWORD_SIGNATURE = { String.class };

	/**
	 * <p>Constructor signature for a password request handler that takes parameters.
	 */
	private static final Class<?>[] PARAMS_CTOR_SIGNATURE = { Map.class };

	/**
	 * <p>Constructor signature for a password request handler that does not take paramters.</p>
	 */
	private static final Class<?>[] DEFAULT_CTOR_SIGNATURE = new Class<?>[0];

	/**
	 * <p>The constructed password request handler instance.</p>
	 */
	private final Object m_loaderInstance;

	/**
	 * <p>The {@link Method} to be called to handle password requests.</p>
	 */
	private final Method m_method;

	/**
	 * <p>The name of the password that should be requested during initialization.</p>
	 */
	private final String m_passwordName;

	/**
	 * <p>Instantiates a new {@link ContainerPasswordLoader} from a JSON-based
	 * configuration.  The configuration JSON should be in the following form:</p>
	 *
	 * <pre>
	 *     {
	 *         "class" : "com.example.myClass",
	 *         "parameters" : {
	 *             "param1" : "value1",
	 *             "param2" : "value2",
	 *             ...
	 *         },
	 *         "name" : "passwordName"
	 *     }
	 * </pre>
	 */
	public ContainerPasswordLoader(String aJsonConfig) throws IOException, JSONParseException, ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		// Parse the JSON
		Config cfg = new Config();
		// The Config handler validates the document while it is parsed and throws IOException for
		// unsupported content.
		try (Reader reader = new StringReader(aJsonConfig))
		{
			JSONParser parser = JSONParserFactory.newInstance().newParser(reader);
			parser.setHandler(cfg);
			parser.parse();
		}

		// Load the class
		Class<?> instanceClass = Class.forName(cfg.getLoaderClassName());

		// Get the method to be called when requesting a password
		m_method = instanceClass.getMethod(GET_PASSWORD, GET_PASSWORD_SIGNATURE);

		// Create the password request handler instance
		Constructor<?> ctor = instanceClass.getConstructor(cfg.getParameters() == null ? DEFAULT_CTOR_SIGNATURE : PARAMS_CTOR_SIGNATURE);
		// With no "parameters" object, the no-argument constructor is used; otherwise the
		// constructor takes the Map.
		m_loaderInstance = cfg.getParameters() == null ? ctor.newInstance((Object[])null) : ctor.newInstance(cfg.getParameters());

		// Store the name of the password to be requested during initialization
		m_passwordName = cfg.getPasswordName();
	}

	/**
	 * <p>Retrieves the name of the password that should be requested.</p>
	 *
	 * @return The password name
	 */
	public String getPasswordName()
	{
		return m_passwordName;
	}

	/**
	 * <p>Passes a name to retrieve to the password request handler represented by this class.</p>
	 *
	 * @param aName The name of the password to retrieve
	 *
	 * @return The password
	 */
	public char[] getPassword(String aName)
	{
		try
		{
			return (char[])m_method.invoke(m_loaderInstance, aName);
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			throw new IllegalStateException("Error attempting to obtain password \"" + aName + "\".", e);
		}
	}

	/**
	 * <p>A case-insensitive comparator used to sort parameter names within the JSON handling
	 * class {@link Config}.</p>
	 */
	private final static Comparator<? super String> PARAM_COMPARATOR = new Comparator<String>()
	{
		@Override
		public int compare(String a, String b)
		{
			// Null names sort after non-null ones; two nulls compare equal.
			return a == null ? (b == null ? 0 : 1) : (b == null ? 1 : a.compareToIgnoreCase(b));
		}
	};

	/**
	 * <p>Loads and parses the specified JSON resource into a password loader class configuation</p>
	 */
	private static class Config extends JsonHandlerBase
	{
		private String m_loaderClassName;
		private Map<String, String> m_parameters;
		private String m_passwordName;

		public String getLoaderClassName() { return m_loaderClassName; }
		public Map<String, String> getParameters() { return m_parameters; }
		public String getPasswordName() { return m_passwordName; }

		public Config()
		{

		}

		@Override
		public JSONHandler startObject() throws IOException
		{
			super.startObject();
			// Depth 2 is an object nested in the root, and the only such object allowed is
			// "parameters". Any deeper object passes through without a check.
			switch (getDepth())
			{
				case 2: // Parameter list
					if (!NAME_PARAMETERS.equals(getObjectName()))
						throw new IOException(new JSONParseException("Unsupported JSON configuration object: \"" + getObjectName() + "\"."));
					// Parameter names use case-insensitive keys, so names differing only in case
					// overwrite one another.
					m_parameters = new TreeMap<String, String>(PARAM_COMPARATOR);
					break;

				default:
					break;
			}
			return this;
		}

		@Override
		public JSONHandler endObject() throws IOException
		{
			super.endObject();

			// If closing the root object, validate the configuration is valid
			if (getDepth() == 0)
			{
				if (getLoaderClassName() == null)
					throw new IOException(new JSONParseException("Missing required \"" + NAME_CLASS + "\" member."));

				if (getPasswordName() == null)
					throw new IOException(new JSONParseException("Missing required \"" + NAME_NAME + "\" member."));
			}

			return this;
		}

		@Override
		public JSONHandler startArray() throws IOException
		{
			throw new IOException(new JSONParseException("Unsupported JSON configuration: array"));
		}

		@Override
		public JSONHandler stringValue(String aValue) throws IOException
		{
			switch (getDepth())
			{
				case 1: // Top-level primitive
					// Any top-level string other than "class" or "name" is rejected.
					switch (getMemberName())
					{
						case NAME_CLASS:
							m_loaderClassName = aValue;
							break;

						case NAME_NAME:
							m_passwordName = aValue;
							break;

						default:
							throw new IOException(new JSONParseException("Unsupported configuration member: \"" + getMemberName() + "\"."));
					}
					break;

				case 2: // Parameter list primitive
					m_parameters.put(getMemberName(), aValue);
					break;
			}

			return super.stringValue(aValue);
		}

		@Override
		public JSONHandler numberValue(String aValue) throws IOException
		{
			throw new IOException(new JSONParseException("Unsupported number configuration member: \"" + getMemberName() + "\"."));
		}

		@Override
		public JSONHandler booleanValue(boolean aValue) throws IOException
		{
			throw new IOException(new JSONParseException("Unsupported boolean configuration member: \"" + getMemberName() + "\"."));
		}

		@Override
		public JSONHandler nullValue() throws IOException
		{
			throw new IOException(new JSONParseException("Unsupported null configuration member: \"" + getMemberName() + "\"."));
		}
	}
}
