package internal.osp.container.password;

import java.awt.GraphicsEnvironment;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * <p>Prompts for passwords using either a GUI dialog or command line, depending on whether a
 * graphics environment is detected or a console is available.</p>
 *
 */
public abstract class PasswordPrompter
{
	/**
	 * <p>Prompts for a password on the command line.</p>
	 */
	private static class ConsolePasswordPrompter extends PasswordPrompter
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see internal.osp.container.password.PasswordPrompter#getPassword(java.lang.String, java.lang.String)
		 */
		@Override
		public char[] getPassword(String aTitle, String aMessage)
		{
			// A space is added after the message unless it already ends with a colon or a space.
			if (aMessage != null && !aMessage.endsWith(":") && !aMessage.endsWith(" "))
				aMessage += " ";
			// getInstance only creates this prompter when System.console() was non-null at that
			// point.
			return System.console().readPassword(aMessage);
		}
	}

	/**
	 * <p>Prompts for a password using a graphical dialog.</p>
	 */
	private static class GuiPasswordPrompter extends PasswordPrompter
	{
		/*
		 * (non-Javadoc)
		 *
		 * @see internal.osp.container.password.PasswordPrompter#getPassword(java.lang.String, java.lang.String)
		 */
		@Override
		public char[] getPassword(String aTitle, String aMessage)
		{
			JLabel textLabel = new JLabel(aMessage);
			JPasswordField passField = new JPasswordField();

			JPanel panel = new JPanel();
			BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
			panel.setLayout(boxLayout);
			panel.add(textLabel);
			panel.add(passField);

			// The dialog is modal; the field is read after it closes, and cancelling gives
			// whatever was typed, possibly nothing.
			JOptionPane.showMessageDialog(null, panel, aTitle, JOptionPane.PLAIN_MESSAGE);
			return passField.getPassword();
		}
	}

	/**
	 * <p>Prompts for a password.</p>
	 *
	 * @param aTitle   The title of the password prompt (GUI-based prompts only)
	 * @param aMessage The message displayed when requesting the password
	 *
	 * @return The entered password
	 */
	public abstract char[] getPassword(String aTitle, String aMessage);

	/**
	 * <p>Creates the necessary {@link PasswordPrompter} to prompt for a password,
	 * depending on whether a console or graphics environment are available.</p>
	 *
	 * @return A new {@link PasswordPrompter} instance to use for prompting
	 */
	public static PasswordPrompter getInstance()
	{
		// Headless mode needs a console to prompt; with no console an IllegalStateException is
		// thrown.
		if (GraphicsEnvironment.isHeadless())
		{
			// Running from the command line, use a console prompter
			if (System.console() != null)
				return new ConsolePasswordPrompter();
			else
			{
				// No console available to read the password from
				throw new IllegalStateException("Need to prompt for password but no input is possible");
			}
		}
		else
		{
			// Running in a desktop environment, create a graphical prompter
			return new GuiPasswordPrompter();
		}
	}
}
