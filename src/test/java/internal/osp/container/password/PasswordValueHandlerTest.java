/*
 * The rules that PasswordValueHandler and PasswordPrompter keep: each reference form,
 * the refusals, the loaders made from JSON and reused by name, and the headless prompter.
 */
package internal.osp.container.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t8ph.jcce.crypto.PasswordHolder;
import t8ph.jcce.json.JSONParseException;

/**
 * Checks how PasswordValueHandler turns prefixed values into passwords: plain, OBS:, FILE:, REF:
 * and LOADER: in JSON or bare-name form, and how PasswordPrompter refuses when it has no way to
 * ask.
 */
class PasswordValueHandlerTest
{
	/**
	 * The opening of a JSON object whose class member names the Loader below; each test appends
	 * the other members and the closing brace.
	 */
	private static final String LOADER = "LOADER:{\"class\":\"" + Loader.class.getName() + "\"";

	/**
	 * <p>A password loader of the test's own: values from its parameters, or one fixed value
	 * without them; the name "boom" fails.</p>
	 */
	public static class Loader
	{
		/**
		 * Maps a password name to its value.
		 */
		private final Map<String, String> m_values;

		public Loader()
		{
			// Used when the JSON has no parameters; only the name "a" is known then, giving
			// "no-params".
			this(Map.of("a", "no-params"));
		}

		public Loader(Map<String, String> aValues)
		{
			m_values = aValues;
		}

		public char[] getPassword(String aName)
		{
			// Lets a test check how a failing loader is wrapped.
			if ("boom".equals(aName))
				throw new IllegalStateException("boom");
			return m_values.get(aName).toCharArray();
		}
	}

	/** A handler whose referenced passwords are not stored yet. */
	private static PasswordValueHandler newHandler()
	{
		// All three getters return null, so any REF: value finds nothing stored.
		return new PasswordValueHandler(new PasswordValueHandler.HasReferencedPasswords()
		{
			public PasswordHolder getKeystorePassword() { return null; }
			public PasswordHolder getKeyPassword() { return null; }
			public PasswordHolder getTruststorePassword() { return null; }
		});
	}

	private static String value(PasswordValueHandler aHandler, String aValue)
	{
		return new String(aHandler.getValue(aValue));
	}

	@Test
	void plainObsAndFileValues(@TempDir Path aDir) throws Exception
	{
		PasswordValueHandler h = newHandler();
		// A value with no prefix comes back unchanged.
		assertEquals("plain", value(h, "plain"));
		assertEquals("s3cret", value(h, "OBS:" + Base64.getEncoder().encodeToString("s3cret".getBytes(StandardCharsets.UTF_8))));
		// Both the CR LF and the extra LF are dropped from the file content.
		Path file = Files.writeString(aDir.resolve("pw"), "from-file\r\n\n");
		assertEquals("from-file", value(h, "FILE:" + file));
	}

	@Test
	void referencesNotStoredOrUnknownAreRefused()
	{
		PasswordValueHandler h = newHandler();
		// keystorePass is a known name with no stored value yet; bogus is not a name at all, and
		// the two cases give different messages.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> h.getValue("REF:keystorePass")).getMessage().contains("not yet available"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> h.getValue("REF:bogus")).getMessage().contains("Invalid reference"));
	}

	@Test
	void loaderMadeFromJsonThenReusedByName()
	{
		PasswordValueHandler h = newHandler();
		// Made with the no-argument constructor; the name member picks which password to return.
		assertEquals("no-params", value(h, LOADER + ",\"name\":\"a\"}"));
		// The parameters object reaches the Map constructor.
		assertEquals("pb", value(h, LOADER + ",\"parameters\":{\"b\":\"pb\",\"c\":\"pc\"},\"name\":\"b\"}"));
		// A bare name asks a loader that already exists; only the loader with parameters knows c,
		// so the result is "pc".
		assertEquals("pc", value(h, "LOADER:c"));
	}

	@Test
	void loaderRefusalsAndFailures()
	{
		// A new handler has made no loader yet, so a bare name cannot be answered.
		assertThrows(IllegalStateException.class, () -> newHandler().getValue("LOADER:a"));

		PasswordValueHandler h = newHandler();
		// An unknown member such as colour is refused; the JSON error is kept as the cause.
		assertInstanceOf(JSONParseException.class, assertThrows(IllegalStateException.class, () -> h.getValue(LOADER + ",\"name\":\"a\",\"colour\":\"red\"}")).getCause());
		// Without a class member the JSON is refused in the same way.
		assertInstanceOf(JSONParseException.class, assertThrows(IllegalStateException.class, () -> h.getValue("LOADER:{\"name\":\"a\"}")).getCause());

		// Makes a loader, so the bare name below reaches Loader.getPassword.
		value(h, LOADER + ",\"name\":\"a\"}");
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> h.getValue("LOADER:boom"));
		assertTrue(e.getMessage().contains("obtain password"));
		// The loader's own exception sits two causes deep.
		assertEquals("boom", e.getCause().getCause().getMessage());
	}

	@Test
	void headlessPrompterWithoutConsoleRefuses()
	{
		// Runs only with no display and no console; anywhere else the test is skipped.
		assumeTrue(GraphicsEnvironment.isHeadless() && System.console() == null);
		assertTrue(assertThrows(IllegalStateException.class, PasswordPrompter::getInstance).getMessage().contains("no input is possible"));
	}
}
