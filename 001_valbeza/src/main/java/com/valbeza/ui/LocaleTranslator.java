package com.valbeza.ui;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.runtime.JRE;
import com.valbeza.util.DataFinder;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import javax.swing.JLabel;

/**
 * This is used to provide language translation services.
 * <p>
 * The localized strings are read from a resources file chosen by the language
 * of the default locale, e.g. <code><strong>english.resources</strong></code>.
 * Values missing in that file are looked up in the English resources.
 * 
 * @see java.util.PropertyResourceBundle
 */

public class LocaleTranslator {

	/** English resource file name, "english". */
	public static final String EnglishResources = "english";
	/** Spanish resource file name, "spanish". */
	public static final String SpanishResources = "spanish";
	/** German resource file name, "german". */
	public static final String GermanResources = "german";
	/** French resource file name, "french". */
	public static final String FrenchResources = "french";
	/** Polish resource file name, "polish". */
	public static final String PolishResources = "polish";
	/** Japanese resource file name, "japanese". */
	public static final String JapaneseResources = "japanese";
	/** Portuguese resource file name, "portuguese". */
	public static final String PortugueseResources = "portuguese";
	/** Italian resource file name, "italian". */
	public static final String ItalianResources = "italian";
	/** Dutch resource file name, "dutch". */
	public static final String DutchResources = "dutch";

	/**
	 * The default resource file extension.
	 * 
	 * @see #setLanguageExtension(String)
	 */
	public static final String DefaultExtension = ".resources";

	public static final String LocaleLog = "locale";

	String resourceExtension = DefaultExtension;

	String defaultLanguage = EnglishResources;

	LocaleTranslator localeTranslator;

	PropertyResourceBundle localizedBundle, defaultBundle;

	boolean inited = false;

	Log localeLog;

	/**
	 * Init the resources
	 */
	private void init() {
		setResourceBundle();
		inited = true;
		log("inited LocaleTranslator");
	}

	/**
	 * Find a resource stream by name.
	 * 
	 */
	private InputStream getResourceAsStream(String filename) {
		// Tries three sources in order and stops at the first non-null stream. Each failure is
		// logged and then skipped. Returns null when all three fail.
		InputStream stream = null;

		try {
			stream = DataFinder.getStream(filename);
		} catch (RuntimeException ignore) {
			log(ignore);
		}

		if (stream == null) {
			try {
				// A name with no leading "/" resolves relative to this class's package, so
				// "english.resources" is searched next to LocaleTranslator.
				stream = localeTranslator.getClass().getResourceAsStream(
						filename);
			} catch (Exception ignore) {
				log(ignore);
			}
		}

		if (stream == null) {
			try {
				// When getResource returns null, the NullPointerException is caught and logged,
				// and the method still returns null.
				stream = localeTranslator.getClass().getResource(filename)
						.openStream();
			} catch (Exception ignore) {
				log(ignore);
			}
		}

		return stream;
	}

	/**
	 * Set the resource bundle.
	 * 
	 */
	private void setResourceBundle() {
		// Locale has no constants for these languages, so their two-letter codes are compared
		// directly.
		final String esCode = "es";
		final String plCode = "pl";
		final String ptCode = "pt";
		final String seCode = "se";
		final String nlCode = "nl";

		log("setting resource bundle");

		boolean found = false;
		InputStream stream = null;
		String filename = null;

		String language = Locale.getDefault().getLanguage();
		log("user's native language " + language);

		// A null extension falls back to ".resources". A missing dot is added, so "txt" gives
		// "english.txt".
		if (resourceExtension == null) {
			resourceExtension = DefaultExtension;
			log("using default resources");
		}

		// make sure the extension starts with a dot
		if (!resourceExtension.startsWith(".")) {
			resourceExtension = "." + resourceExtension;
			log("added . to resourceExtension " + resourceExtension);
		}

		// try to find the resources for the user's native language
		if (language.equals(Locale.ENGLISH.getLanguage())) {
			filename = EnglishResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(esCode)) {
			filename = SpanishResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(Locale.GERMAN.getLanguage())) {
			filename = GermanResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(Locale.FRENCH.getLanguage())) {
			filename = FrenchResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(plCode)) {
			filename = PolishResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(Locale.ITALIAN.getLanguage())) {
			filename = ItalianResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(ptCode)) {
			filename = PortugueseResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(nlCode)) {
			filename = DutchResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}

		}
		if (!found && language.equals(Locale.JAPANESE.getLanguage())) {
			filename = JapaneseResources + resourceExtension;
			log("looking for resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				// Only use the Japanese resources if the JRE has Japanese font properties
				File file = new File(JRE.getActiveJavaHome() + "lib",
						"font.properties." + Locale.JAPANESE.getLanguage());
				if (file.exists()) {
					found = true;
				} else {
					log("Japanese font *not* found");
					try {
						stream.close();
					} catch (Exception ignore) {
					}
				}
			}
		}
		// Fallback order is the native language, then defaultLanguage, then English. If
		// defaultLanguage is "english", English is looked up twice.
		if (!found) {
			filename = defaultLanguage + resourceExtension;
			log("looking for default resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}
		}
		if (!found) {
			filename = EnglishResources + resourceExtension;
			log("looking for English resource filename " + filename);
			stream = getResourceAsStream(filename);
			if (stream != null) {
				found = true;
			}
		}
		if (found) {
			if (filename != null) {
				log("found resources " + filename);
			}

			// Any failure while reading the localized file ends the process with status 0, after a
			// note to the user.
			try {
				LineEndingInputFilter f = new LineEndingInputFilter(stream);
				f.setIsText(true);
				localizedBundle = new PropertyResourceBundle(f);
				f.close();
				log("returned from PropertyResourceBunde instantiation");
			} catch (Throwable e) {
				log("Exception getting local resources");
				UiUtilities.note(
						"Exception getting local resources: " + e);
				System.exit(0);
			}

			// The English file is always loaded as defaultBundle, even when the localized file is
			// English as well. If it is not found, defaultBundle stays null and getString skips
			// it.
			try {
				filename = EnglishResources + resourceExtension;
				stream = getResourceAsStream(filename);
				if (stream != null) {
					LineEndingInputFilter f = new LineEndingInputFilter(stream);
					f.setIsText(true);
					defaultBundle = new PropertyResourceBundle(f);
					f.close();
					log("found default resources " + filename);
				}
			} catch (Exception e) {
				filename = EnglishResources + resourceExtension;
				log("Exception getting default resources " + filename);
				UiUtilities.note(
						"Exception getting default resources " + filename + ": "
								+ e);
				System.exit(0);
			}
		} else {
			log("Unable to find any resources");
			UiUtilities.note("Unable to find any resources");
			System.exit(0);
		}
	}

	/**
	 * Specify the user's locale.
	 * 
	 * @param language
	 *            The user's language, German is "de".
	 * @param country
	 *            The user's country, Germany is "DE".
	 * @see java.util.Locale
	 */
	public void setLocale(String language, String country) {
		// Changes the JVM-wide default locale. This affects setFont and getLanguage at once, but
		// not the bundles already loaded.
		Locale.setDefault(new Locale(language, country));
		log("setLocale to " + language + " " + country);
	}

	public String getLanguage() {
		log("getLanguage " + Locale.getDefault().getLanguage());
		return Locale.getDefault().getLanguage();
	}

	public String getCountry() {
		log("getCountry " + Locale.getDefault().getCountry());
		return Locale.getDefault().getCountry();
	}

	/**
	 * Set the default language, whose resources are used when no resources
	 * are found for the user's native language.
	 * 
	 * @param lang
	 *            The default language resource name.
	 * @see #getDefaultLanguage()
	 */
	public void setDefaultLanguage(String lang) {
		defaultLanguage = lang;
		log("setDefaultLanguage to " + defaultLanguage);
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * Set the language extension from default ".resources" to some other ext.
	 * 
	 * @param ext
	 *            The language extension.
	 * @see #getLanguageExtension()
	 */
	public void setLanguageExtension(String ext) {
		log("setLanguageExtension from " + resourceExtension + " to " + ext);
		resourceExtension = ext;
	}

	public String getLanguageExtension() {
		log("getLanguageExtension " + resourceExtension);
		return resourceExtension;
	}

	/**
	 * Get the string value or English default.
	 * 
	 * @param s
	 *            The key for the locale resource value.
	 * @return The value found in the resources, or a blank if none.
	 */
	public String getString(String s) {
		log("getString for " + s);
		// Only MissingResourceException is caught, so a null key throws NullPointerException from
		// the bundle.
		if (!inited) {
			log("! inited");
			init();
		}

		String result = null;

		try {
			result = localizedBundle.getString(s);
		} catch (MissingResourceException ignore) {
			log("value missing in locale file");
		}

		// A value present in the localized file is returned as is, even when empty. Only a missing
		// or empty English fallback is turned into a single space, so the result is never null.
		if (result == null) {
			try {
				if (defaultBundle != null) {
					result = defaultBundle.getString(s);
				}
			} catch (MissingResourceException ignore) {
				log("value missing in default file");
			}

			if (result == null || result.length() == 0) {
				result = " ";
				log("value set to blank");
			}
		}

		log("value /" + result + "/");

		return result;
	}

	/**
	 * Set the label's font unless the default language is Japanese, Korean
	 * or Chinese.
	 */
	public static void setFont(JLabel label, Font font) {
		// Checks the current default locale, not the language of the loaded bundle. The three
		// Chinese constants all share the code "zh".
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals(Locale.JAPANESE.getLanguage())
				|| lang.equals(Locale.KOREAN.getLanguage())
				|| lang.equals(Locale.CHINESE.getLanguage())
				|| lang.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
				|| lang.equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
			// Don't override an internationalization font
			return;
		} else {
			label.setFont(font);
		}
	}

	/**
	 * Log a message.
	 * 
	 * @param msg
	 *            The message that needs logging.
	 */
	private void log(String msg) {
		startLog();
		localeLog.write(msg);
	}

	/**
	 * Log an exception.
	 * 
	 * @param e
	 *            The exception that needs logging.
	 */
	private void log(Exception e) {
		startLog();
		localeLog.write(e);
	}

	/**
	 * Start logging.
	 * 
	 */
	private void startLog() {
		// The Log is created on first use, so logging works from the very first call in the
		// constructor.
		if (localeLog == null) {
			localeLog = new Log(LocaleLog);
		}
	}

	/**
	 * Builds and loads the bundles at once, so init() has already run by the time the object is
	 * returned. A later setLanguageExtension, setDefaultLanguage or setLocale call does not reload
	 * anything.
	 */
	public LocaleTranslator(String localeExt) {
		// Must be assigned before init(), because getResourceAsStream looks up class resources
		// through this field.
		localeTranslator = this;
		resourceExtension = localeExt;
		init();
		log("LocaleTranslator instantiated with " + localeExt);
		log("resourceExtension is " + resourceExtension);
	}

}
