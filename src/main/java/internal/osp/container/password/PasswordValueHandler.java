package internal.osp.container.password;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Base64;

import t8ph.jcce.crypto.PasswordHolder;
import t8ph.jcce.io.MemoryOutputStream;
import t8ph.jcce.json.JSONParseException;
import t8ph.jcce.json.JSONUtils;
import t8ph.jcce.util.ArrayUtil;

/**
 * <p>Retrieves configured password values based on supported password references.
 * This class handles the use of {@code PROMPT:}, {@code FILE:}, {@code OBS:},
 * {@code LOADER:}, and {@code REF:} password references within parameter values.</p>
 */
public class PasswordValueHandler
{
	public static final String PROMPT_INDICATOR = "PROMPT:";
	public static final String OBFUSCATION_INDICATOR = "OBS:";
	public static final String FILE_INDICATOR = "FILE:";
	public static final String REF_INDICATOR = "REF:";
	public static final String LOADER_INDICATOR = "LOADER:";
	private static final String PASSWORD = "Password";

	private static final String KEYSTORE_PASSWORD = "keystorePass";
	private static final String KEYSTORE_PASSWORD2 = "keyStorePassword";
	private static final String KEYSTORE_PASSWORD3 = "certificateKeystorePassword";
	private static final String KEY_PASSWORD = "keyPass";
	private static final String KEY_PASSWORD2 = "keyPassword";
	private static final String KEY_PASSWORD3 = "certificateKeyPassword";
	private static final String TRUSTSTORE_PASSWORD = "truststorePass";
	private static final String TRUSTSTORE_PASSWORD2 = "trustStorePassword";
	private static final String TRUSTSTORE_PASSWORD3 = "truststorePassword";

	/**
	 * <p>The container using this {@link PasswordValueHandler} to retrieve
	 * referenced passwords.</p>
	 */
	private final HasReferencedPasswords m_passwords;

	/**
	 * <p>A customized dynamic password loader configured for the current class.</p>
	 */
	private ContainerPasswordLoader m_passwordLoader;

	/**
	 * <p>Instantiates a new {@link PasswordValueHandler}.</p>
	 *
	 * @param aPasswords The object containting referenced passwords
	 */
	public PasswordValueHandler(HasReferencedPasswords aPasswords)
	{
		m_passwords = aPasswords;
	}

	/**
	 * <p>Retrieves the "clear" value of a configuration value, handling any of the
	 * supported password references or prompts.</p>
	 *
	 * @param aValue The raw value
	 *
	 * @return The "clear" value
	 */
	public char[] getValue(String aValue)
	{
		char[] value = aValue == null ? null : aValue.toCharArray();
		// Order matters: a prompt or file may itself contain OBS:, LOADER: or REF: text, and each
		// later step sees only the previous step's output.
		return handleReference(handleLoader(handleObfuscation(handleFile(handlePrompt(value)))));
	}

	/**
	 * <p>Retrieves a "clear" password, prompting for it if requested for the value.</p>
	 *
	 * @param aValue The characters representing the prompt or the value
	 *
	 * @return The password prompted for, or the unchanged value if it is not a prompt
	 */
	protected char[] handlePrompt(char[] aValue)
	{
		char[] value = aValue;
		if (value != null && ArrayUtil.startsWith(value, PROMPT_INDICATOR))
		{
			char[] msg = Arrays.copyOfRange(value, PROMPT_INDICATOR.length(), value.length);
			// An empty message after the prefix falls back to "Password" as the prompt text.
			value = PasswordPrompter.getInstance().getPassword(PASSWORD, ArrayUtil.isEmpty(msg) ? PASSWORD : new String(msg));
			if (ArrayUtil.isEmpty(value))
				throw new IllegalArgumentException("No password entered.");
			// Not clearing out the password provided by the prompter
		}

		return value;
	}

	/**
	 * <p>Retrieves a "clear" password from a Base64-encoded obfuscated value.</p>
	 *
	 * @param aValue The characters representing the indication and the Base64-encoded password
	 *
	 * @return The decoded obfuscated password, or the unchanged value if it is not obfuscated
	 */
	protected char[] handleObfuscation(char[] aValue)
	{
		char[] value = aValue;
		if (value != null && ArrayUtil.startsWith(value, OBFUSCATION_INDICATOR))
		{
			value = Arrays.copyOfRange(value, OBFUSCATION_INDICATOR.length(), value.length);
			// "OBS:" with nothing after it yields an empty array, which the protocol's callers
			// treat as no password.
			if (!ArrayUtil.isEmpty(value))
				value = ArrayUtil.toCharArray(Base64.getDecoder().decode(new String(value)));
		}

		return value;
	}

	/**
	 * <p>Retrieves a password value from the contents of a file.</p>
	 *
	 * @param aValue The characters representing the source file
	 *
	 * @return The file contents without trailing line breaks, or the unchanged value if it
	 * does not reference a file
	 */
	protected char[] handleFile(char[] aValue)
	{
		char[] value = aValue;
		if (value != null && ArrayUtil.startsWith(value, FILE_INDICATOR))
		{
			// Read the binary contents of the file
			String fileName = new String(Arrays.copyOfRange(value, FILE_INDICATOR.length(), value.length));
			try (InputStream in = new BufferedInputStream(new FileInputStream(fileName));
				 MemoryOutputStream mOut = new MemoryOutputStream())
			{
				// Read into a memory-safe output stream
				int i;
				while ((i = in.read()) >= 0)
					mOut.write(i);

				// Convert the data, clearing out the byte array
				byte[] bytes = mOut.toByteArray();
				// The file bytes are cleared from memory once they have been converted to
				// characters.
				value = ArrayUtil.toCharArray(bytes);
				ArrayUtil.secureClear(bytes);
				mOut.secureClear();

				// If the value ends in a line break, strip it off
				if (value.length > 1)
				{
					int last = value.length - 1;
					char c = value[last];
					// Stops at index 0, so at least one character is always kept. For example,
					// "ab\r\n" becomes "ab".
					while (last > 0 && ((c = value[last]) == '\n' || c == '\r'))
						last--;

					// Trim off extra line breaks
					if (last != value.length - 1)
						value = Arrays.copyOf(value, last + 1);
				}
			}
			catch (IOException e)
			{
				throw new IllegalArgumentException("Unable to open password file " + fileName, e);
			}
		}

		return value;
	}

	/**
	 * <p>Retrieves a "clear" password based on a reference to another known password.
	 * This functionality allows the same password to be specified within many different
	 * TLS-related configuration elements.</p>
	 *
	 * @param aValue The characters representing the reference
	 *
	 * @return The referenced password, or the unchanged value if it is not a reference
	 */
	protected char[] handleReference(char[] aValue)
	{
		char[] value = aValue;
		if (value != null && ArrayUtil.startsWith(value, REF_INDICATOR))
		{
			String refName = new String(Arrays.copyOfRange(value, REF_INDICATOR.length(), value.length));
			PasswordHolder pw;
			// Reference names are case-sensitive, and each password has three accepted spellings.
			switch (refName)
			{
				case KEYSTORE_PASSWORD:
				case KEYSTORE_PASSWORD2:
				case KEYSTORE_PASSWORD3:
					pw = m_passwords.getKeystorePassword();
					break;

				case KEY_PASSWORD:
				case KEY_PASSWORD2:
				case KEY_PASSWORD3:
					pw = m_passwords.getKeyPassword();
					break;

				case TRUSTSTORE_PASSWORD:
				case TRUSTSTORE_PASSWORD2:
				case TRUSTSTORE_PASSWORD3:
					pw = m_passwords.getTruststorePassword();
					break;

				default:
					throw new IllegalArgumentException("Invalid reference: " + refName);
			}

			// A reference can only resolve to a password that was stored earlier in configuration
			// or init order.
			if (pw == null || pw.getPassword() == null)
				throw new IllegalArgumentException("Referenced value " + refName + " is not yet available.");

			value = pw.getPassword();
		}

		return value;
	}

	/**
	 * LOADER: followed by JSON creates a new loader and returns its named password; LOADER:
	 * followed by a plain name reuses the last loader created.
	 */
	protected char[] handleLoader(char[] aValue) throws IllegalStateException
	{
		char[] value = aValue;
		if (value != null && ArrayUtil.startsWith(value, LOADER_INDICATOR))
		{
			String configJson = new String(Arrays.copyOfRange(value, LOADER_INDICATOR.length(), value.length));
			if (!JSONUtils.isLikelyJSON(configJson))
			{
				// Custom loader without a leading JSON document, use the current loader
				if (m_passwordLoader == null)
					throw new IllegalStateException("The first occurrence of " + LOADER_INDICATOR + " must supply the loader parameters JSON.");

				// The name is trimmed before it is passed to the loader.
				value = m_passwordLoader.getPassword(configJson.trim());
			}
			else
			{
				// Configuration JSON document, instantiate a new custom loader
				try
				{
					// Replaces any earlier loader, so later plain-name references go to this one.
					m_passwordLoader = new ContainerPasswordLoader(configJson);
				}
				catch (JSONParseException | ClassNotFoundException | NoSuchMethodException |
					   SecurityException | InstantiationException | IllegalAccessException |
					   InvocationTargetException | IOException e)
				{
					throw new IllegalStateException("Error instantiating password loader.", e);
				}

				// Retrieve the designated password when first initializing the custom loader
				value = m_passwordLoader.getPassword(m_passwordLoader.getPasswordName());
			}
		}

		return value;
	}

	/**
	 * <p>Exposes functionality necessary to retrieve "clear" passwords that may be
	 * referenced by other configuration values.</p>
	 */
	public interface HasReferencedPasswords
	{
		PasswordHolder getKeystorePassword();

		PasswordHolder getKeyPassword();

		PasswordHolder getTruststorePassword();
	}
}
