package obs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

import me.prirara.expconomy.main.Core;

public final class MessageUtil {

	/** The key's value in a properties file, or null where the file or the key is missing. */
	public static String readProperty(final File file, final String key) {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			return null;
		}
		return properties.getProperty(key);
	}

	public static void log(final String message, final Throwable thrown) {
		// A throwable makes the entry a warning that carries its stack trace; without one, the
		// message is logged at info.
		Core.instance.getLogger().log(thrown == null ? Level.INFO : Level.WARNING, message, thrown);
	}
}
