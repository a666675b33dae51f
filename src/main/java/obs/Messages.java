package obs;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;

/**
 * The locale's texts by key, filled by Core.loadLocale; a key with no text is sent as the key itself.
 */
public final class Messages {
	public static Map<String, String> locale = new ConcurrentHashMap<String, String>();

	public static void send(final CommandSender cs, final String key) {
		cs.sendMessage(text(key));
	}

	public static void sendFormatted(final CommandSender cs, final String key, final Object[] args) {
		// MessageFormat reads a single quote as quoting, so a literal quote in a locale text must
		// be written as ''.
		cs.sendMessage(MessageFormat.format(text(key), args));
	}

	private static String text(final String key) {
		// A null key throws here, because ConcurrentHashMap takes no null keys.
		final String text = locale.get(key);
		return text == null ? key : text;
	}
}
