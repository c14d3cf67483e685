/*
 * Holds the user-interface texts as public static String fields and fills them in one pass through
 * LocaleTranslator, imported here. LoadResourceFile builds one translator with the ".res"
 * argument. It then assigns each field from a getString lookup and, last of all, stores the
 * translator's language in Language_code. None of the fields has an initializer, so every one is
 * null until LoadResourceFile has run. Any code that reads them must call LoadResourceFile first.
 * The fields are public and non-final, so any code can also overwrite a text after loading, and a
 * later call to LoadResourceFile replaces all of them again.
 */
import com.valbeza.ui.LocaleTranslator;

//--------------------------------------------------------------------------------------
//  P i c a r d R e s o u r c e s
//--------------------------------------------------------------------------------------
public class PicardResources
{

	// Localized texts, filled in by LoadResourceFile()

	public static String CheckingRequirementsPanelTitle;
	/**
	 * These start null, as every field here does. A panel built before LoadResourceFile runs would
	 * receive null rather than text, so call order matters from the first field on.
	 */
	public static String CheckingRequirementsDescriptionMsg01;
	public static String CheckingRequirementsDescriptionMsg02;
	public static String WrongPlatformPanelTitle;
	public static String WrongPlatformDescriptionMsg01;
	public static String WrongPlatformDescriptionMsg02;

	/**
	 * Five description lines, Msg01 through Msg05, each with its own field and key. Adding a sixth
	 * means a new field here, a matching assignment in LoadResourceFile and a key the translator
	 * can find. Missing any one of these leaves the field null.
	 */
	public static String FiveNodeJapaneseRestrictionPanelTitle;
	public static String FiveNodeJapaneseRestrictionDescriptionMsg01;
	public static String FiveNodeJapaneseRestrictionDescriptionMsg02;
	public static String FiveNodeJapaneseRestrictionDescriptionMsg03;
	public static String FiveNodeJapaneseRestrictionDescriptionMsg04;
	public static String FiveNodeJapaneseRestrictionDescriptionMsg05;

	/**
	 * The PowerChuteInstalled, UpsManagerInstalled, NotRoot and NotAdministrator groups share one
	 * shape: a panel title and two description lines, each loaded under a key spelled like the
	 * field.
	 */
	public static String PowerChuteInstalledPanelTitle;
	public static String PowerChuteInstalledDescriptionMsg01;
	public static String PowerChuteInstalledDescriptionMsg02;

	public static String UpsManagerInstalledPanelTitle;
	public static String UpsManagerInstalledDescriptionMsg01;
	public static String UpsManagerInstalledDescriptionMsg02;

	public static String NotRootPanelTitle;
	public static String NotRootDescriptionMsg01;
	public static String NotRootDescriptionMsg02;

	public static String NotAdministratorPanelTitle;
	public static String NotAdministratorDescriptionMsg01;
	public static String NotAdministratorDescriptionMsg02;

	public static String DirectoryPanelTitle;
	public static String DirectoryDescriptionMsg01;
	public static String DirectoryDescriptionMsg02;
	/**
	 * Two separate default texts for the directory field, loaded under their own keys. Nothing in
	 * this class chooses between them; that choice belongs to whatever code reads them.
	 */
	public static String DirectoryFieldDefault;
	public static String DirectoryFieldAgentDefault;
	public static String DirectoryFieldHelp;
	public static String DirectoryFileChooserTitle;
	public static String DirectoryBrowseButton;


	/**
	 * ComponentSelectionNoComponents is loaded alongside the panel texts and has no special
	 * handling here. It is a plain string like the rest.
	 */
	public static String ComponentSelectionPanelTitle;
	public static String ComponentSelectionDescriptionMsg01;
	public static String ComponentSelectionDescriptionMsg02;
	public static String ComponentSelectionNoComponents;

	public static String DetectUpsPanelTitle;
	public static String DetectUpsDescriptionMsg01;
	public static String DetectUpsDescriptionMsg02;
	public static String DetectUpsDescriptionMsg03;

	/**
	 * Label and help text for the skip-auto-detect option are kept apart from the three
	 * description lines so a panel can place them separately.
	 */
	public static String DetectUpsSkipAutoFieldLabel;
	public static String DetectUpsSkipAutoFieldHelp;

	public static String BusyDetectPanelTitle;
	public static String BusyDetectDescriptionMsg01;
	public static String BusyDetectDescriptionMsg02;

	public static String AutoUpsPanelTitle;
	public static String AutoUpsDescriptionMsg01;
	public static String AutoUpsDescriptionMsg02;
	/**
	 * These three names carry no panel prefix, unlike their neighbours, but their lookup keys
	 * still equal the field names exactly.
	 */
	public static String UpsType;
	public static String UpsSerial;
	public static String UpsPort;

	public static String ManualUpsPanelTitle;
	public static String ManualUpsDescriptionMsg01;
	public static String ManualUpsDescriptionMsg02;

	/**
	 * Each input field in this and the following groups comes as a set of label, optional default
	 * and help text, each a separate key.
	 */
	public static String ManualUpsTypeFieldLabel;
	public static String ManualUpsTypeFieldHelp;

	public static String ManualUpsPortFieldLabel;
	public static String ManualUpsPortFieldHelp;

	public static String UserInfoPanelTitle;
	public static String UserInfoDescriptionMsg01;
	public static String UserInfoDescriptionMsg02;
	public static String UserInfoDescriptionMsg03;
	public static String UserInfoDescriptionMsg04;
	public static String UserInfoDescriptionMsg05;
	public static String UserInfoDescriptionMsg06;

	public static String UserInfoNameFieldLabel;
	public static String UserInfoNameFieldDefault;
	public static String UserInfoNameFieldHelp;

	public static String UserInfoPasswordFieldLabel;
	/**
	 * The default texts for the password and confirmation fields are looked up like any other
	 * label. This class never compares them; it only stores what the translator returns.
	 */
	public static String UserInfoPasswordFieldDefault;
	public static String UserInfoPasswordFieldHelp;

	public static String UserInfoConfirmationFieldLabel;
	public static String UserInfoConfirmationFieldDefault;
	public static String UserInfoConfirmationFieldHelp;

	public static String ContactPanelTitle;
	public static String ContactDescriptionMsg01;
	public static String ContactDescriptionMsg02;

	public static String ContactPersonFieldLabel;
	public static String ContactPersonFieldDefault;
	public static String ContactPersonFieldHelp;

	public static String ContactLocationFieldLabel;
	public static String ContactLocationFieldDefault;
	public static String ContactLocationFieldHelp;

	public static String WebPortPanelTitle;
	public static String WebPortDescriptionMsg01;
	public static String WebPortDescriptionMsg02;

	public static String WebPortFieldLabel;
	/**
	 * Held as a String even though it names a port. Code that needs the number must parse it
	 * itself, and that parse sees whatever text the resource supplies for the locale.
	 */
	public static String WebPortFieldDefault;
	public static String WebPortFieldHelp;

	public static String CommitPanelTitle;
	public static String CommitDescriptionMsg01;
	public static String CommitDescriptionMsg02;
	/**
	 * CommitDescriptionFieldHelp sits with the commit panel texts but is named as help rather than
	 * as a numbered description line.
	 */
	public static String CommitDescriptionFieldHelp;

	public static String InstallFilesPanelTitle;
	public static String InstallFilesDescriptionMsg01;
	public static String InstallFilesDescriptionMsg02;

	public static String ConfiguringPanelTitle;
	public static String ConfiguringDescriptionMsg01;
	public static String ConfiguringDescriptionMsg02;

	public static String OnlineRegistrationPanelTitle;
	public static String OnlineRegistrationDescriptionMsg01;
	public static String OnlineRegistrationDescriptionMsg02;
	/**
	 * Comes from the same getString lookup as the texts, so the value is supplied by the resource
	 * rather than fixed in code and can differ between locales.
	 */
	public static String OnlineRegistrationURL;

	// messages
	public static String MsgNeedDirectory;

	/**
	 * These message strings are stored as plain text. This class does no formatting or
	 * substitution on any of them.
	 */
	public static String MsgInvalidDirectory;
	public static String MsgNotRootDirectory;
	public static String MsgDirectoryLength;
	public static String MsgNetworkDrive;
	public static String MsgPasswordMismatch;
	public static String MsgBadPort;
	public static String MsgUserNameLength;
	public static String MsgPasswordLength;
	public static String MsgContactLength;
	public static String MsgLocationLength;

	/**
	 * Five independent keys, each loaded into its own field. This class does not join them; any
	 * combining into one message happens in the code that reads them.
	 */
	public static String MsgComponentExist1;
	public static String MsgComponentExist2;
	public static String MsgComponentExist3;
	public static String MsgComponentExist4;
	public static String MsgComponentExist5;

	/**
	 * MsgNoDiskSpaceUnits is a separate string from MsgNoDiskSpace. This class keeps them apart
	 * and puts no number into either.
	 */
	public static String MsgNoDiskSpace;
	public static String MsgNoDiskSpaceUnits;
	public static String MsgUnknownDiskSpace;

	public static String MsgComponentRequires;

	/**
	 * Labels for the summary lines, one per setting the panels collect: component, changes, UPS
	 * type and port, web port, user name, password, contact and location.
	 */
	public static String SummaryComponent;
	public static String SummaryChanges;
	public static String SummaryUpsType;
	public static String SummaryUpsPort;
	public static String SummaryWebPort;
	public static String SummaryUserName;
	public static String SummaryPassword;
	public static String SummaryContact;
	public static String SummaryLocation;

	// descriptions

	public static String HelpComponentName;
	public static String HelpComponentDescription;
	/**
	 * Name and description texts for the two components, loaded like any other string. The
	 * selection logic that uses them is not part of this class.
	 */
	public static String CoreComponentName;
	public static String CoreComponentDescription;

	/**
	 * BlankValue is an ordinary translated string. It is not an empty-string constant, and it
	 * stays null until loading.
	 */
	public static String BlankValue;

	/**
	 * The field name and its lookup key differ: this one is filled from "ApplicationDescription".
	 * Renaming the field therefore does not change which key is read.
	 */
	public static String WindowsAppDescription;
	/**
	 * Also filled from a differently spelled key, "UnixPlatformProcessStartedError", so searching
	 * the resource by field name will not find it.
	 */
	public static String UnixPlatformProcessAlreadyStartedError;

	public static String YesButtonText;
	public static String NoButtonText;

	/**
	 * Not a translated text. It is the value of getLanguage on the translator that supplied the
	 * strings, set at the very end of LoadResourceFile.
	 */
	public static String Language_code;

	// L o a d R e s o u r c e F i l e -----------------------------------------------

	public static void LoadResourceFile()
	{
		// Load the locale's translations
		LocaleTranslator localeTranslator = new LocaleTranslator(".res"); //$NON-NLS-1$

		// Assignments follow declaration order, and each is a separate getString call with a
		// literal key. For every field except the two noted above, the key is the field name
		// spelled exactly, so a renamed field needs its key literal changed too. If the translator
		// constructor throws, no field is assigned. If a getString call throws partway, the fields
		// before it hold new values and the rest keep their old ones, which on a first call means
		// null.
		CheckingRequirementsPanelTitle = localeTranslator.getString("CheckingRequirementsPanelTitle");
		CheckingRequirementsDescriptionMsg01 = localeTranslator.getString("CheckingRequirementsDescriptionMsg01");
		CheckingRequirementsDescriptionMsg02 = localeTranslator.getString("CheckingRequirementsDescriptionMsg02");
		WrongPlatformPanelTitle = localeTranslator.getString("WrongPlatformPanelTitle");
		WrongPlatformDescriptionMsg01 = localeTranslator.getString("WrongPlatformDescriptionMsg01");
		WrongPlatformDescriptionMsg02 = localeTranslator.getString("WrongPlatformDescriptionMsg02");
		// The five FiveNodeJapaneseRestriction lines are loaded one by one. Dropping one
		// assignment leaves that field null while its siblings are filled.
		FiveNodeJapaneseRestrictionPanelTitle = localeTranslator.getString("FiveNodeJapaneseRestrictionPanelTitle");
		FiveNodeJapaneseRestrictionDescriptionMsg01 = localeTranslator.getString("FiveNodeJapaneseRestrictionDescriptionMsg01");
		FiveNodeJapaneseRestrictionDescriptionMsg02 = localeTranslator.getString("FiveNodeJapaneseRestrictionDescriptionMsg02");
		FiveNodeJapaneseRestrictionDescriptionMsg03 = localeTranslator.getString("FiveNodeJapaneseRestrictionDescriptionMsg03");
		FiveNodeJapaneseRestrictionDescriptionMsg04 = localeTranslator.getString("FiveNodeJapaneseRestrictionDescriptionMsg04");
		FiveNodeJapaneseRestrictionDescriptionMsg05 = localeTranslator.getString("FiveNodeJapaneseRestrictionDescriptionMsg05");
		PowerChuteInstalledPanelTitle = localeTranslator.getString("PowerChuteInstalledPanelTitle");
		PowerChuteInstalledDescriptionMsg01 = localeTranslator.getString("PowerChuteInstalledDescriptionMsg01");
		PowerChuteInstalledDescriptionMsg02 = localeTranslator.getString("PowerChuteInstalledDescriptionMsg02");
		UpsManagerInstalledPanelTitle = localeTranslator.getString("UpsManagerInstalledPanelTitle");
		UpsManagerInstalledDescriptionMsg01 = localeTranslator.getString("UpsManagerInstalledDescriptionMsg01");
		UpsManagerInstalledDescriptionMsg02 = localeTranslator.getString("UpsManagerInstalledDescriptionMsg02");
		NotRootPanelTitle = localeTranslator.getString("NotRootPanelTitle");
		NotRootDescriptionMsg01 = localeTranslator.getString("NotRootDescriptionMsg01");
		NotRootDescriptionMsg02 = localeTranslator.getString("NotRootDescriptionMsg02");
		NotAdministratorPanelTitle = localeTranslator.getString("NotAdministratorPanelTitle");
		NotAdministratorDescriptionMsg01 = localeTranslator.getString("NotAdministratorDescriptionMsg01");
		NotAdministratorDescriptionMsg02 = localeTranslator.getString("NotAdministratorDescriptionMsg02");
		// Both directory defaults are loaded here along with the chooser title and browse button
		// text. Each is its own lookup, so a missing key affects only its field.
		DirectoryPanelTitle = localeTranslator.getString("DirectoryPanelTitle");
		DirectoryDescriptionMsg01 = localeTranslator.getString("DirectoryDescriptionMsg01");
		DirectoryDescriptionMsg02 = localeTranslator.getString("DirectoryDescriptionMsg02");
		DirectoryFieldDefault = localeTranslator.getString("DirectoryFieldDefault");
		DirectoryFieldAgentDefault = localeTranslator.getString("DirectoryFieldAgentDefault");
		DirectoryFieldHelp = localeTranslator.getString("DirectoryFieldHelp");
		DirectoryFileChooserTitle = localeTranslator.getString("DirectoryFileChooserTitle");
		DirectoryBrowseButton = localeTranslator.getString("DirectoryBrowseButton");
		ComponentSelectionPanelTitle = localeTranslator.getString("ComponentSelectionPanelTitle");
		ComponentSelectionDescriptionMsg01 = localeTranslator.getString("ComponentSelectionDescriptionMsg01");
		ComponentSelectionDescriptionMsg02 = localeTranslator.getString("ComponentSelectionDescriptionMsg02");
		ComponentSelectionNoComponents = localeTranslator.getString("ComponentSelectionNoComponents");
		DetectUpsPanelTitle = localeTranslator.getString("DetectUpsPanelTitle");
		DetectUpsDescriptionMsg01 = localeTranslator.getString("DetectUpsDescriptionMsg01");
		DetectUpsDescriptionMsg02 = localeTranslator.getString("DetectUpsDescriptionMsg02");
		DetectUpsDescriptionMsg03 = localeTranslator.getString("DetectUpsDescriptionMsg03");
		// The skip-auto-detect label and help are fetched between the detect and busy-detect panel
		// texts, following their order in the declarations.
		DetectUpsSkipAutoFieldLabel = localeTranslator.getString("DetectUpsSkipAutoFieldLabel");
		DetectUpsSkipAutoFieldHelp = localeTranslator.getString("DetectUpsSkipAutoFieldHelp");
		BusyDetectPanelTitle = localeTranslator.getString("BusyDetectPanelTitle");
		BusyDetectDescriptionMsg01 = localeTranslator.getString("BusyDetectDescriptionMsg01");
		BusyDetectDescriptionMsg02 = localeTranslator.getString("BusyDetectDescriptionMsg02");
		AutoUpsPanelTitle = localeTranslator.getString("AutoUpsPanelTitle");
		AutoUpsDescriptionMsg01 = localeTranslator.getString("AutoUpsDescriptionMsg01");
		AutoUpsDescriptionMsg02 = localeTranslator.getString("AutoUpsDescriptionMsg02");
		// These three short keys, "UpsType", "UpsSerial" and "UpsPort", are easy to confuse with
		// SummaryUpsType and SummaryUpsPort below. They are separate fields read from separate
		// keys.
		UpsType = localeTranslator.getString("UpsType");
		UpsSerial = localeTranslator.getString("UpsSerial");
		UpsPort = localeTranslator.getString("UpsPort");
		ManualUpsPanelTitle = localeTranslator.getString("ManualUpsPanelTitle");
		ManualUpsDescriptionMsg01 = localeTranslator.getString("ManualUpsDescriptionMsg01");
		ManualUpsDescriptionMsg02 = localeTranslator.getString("ManualUpsDescriptionMsg02");
		ManualUpsTypeFieldLabel = localeTranslator.getString("ManualUpsTypeFieldLabel");
		ManualUpsTypeFieldHelp = localeTranslator.getString("ManualUpsTypeFieldHelp");
		ManualUpsPortFieldLabel = localeTranslator.getString("ManualUpsPortFieldLabel");
		ManualUpsPortFieldHelp = localeTranslator.getString("ManualUpsPortFieldHelp");
		UserInfoPanelTitle = localeTranslator.getString("UserInfoPanelTitle");
		UserInfoDescriptionMsg01 = localeTranslator.getString("UserInfoDescriptionMsg01");
		UserInfoDescriptionMsg02 = localeTranslator.getString("UserInfoDescriptionMsg02");
		UserInfoDescriptionMsg03 = localeTranslator.getString("UserInfoDescriptionMsg03");
		UserInfoDescriptionMsg04 = localeTranslator.getString("UserInfoDescriptionMsg04");
		UserInfoDescriptionMsg05 = localeTranslator.getString("UserInfoDescriptionMsg05");
		UserInfoDescriptionMsg06 = localeTranslator.getString("UserInfoDescriptionMsg06");
		// The user-info field texts come in threes, label, default and help, for the name,
		// password and confirmation fields. The nine lookups here match that order.
		UserInfoNameFieldLabel = localeTranslator.getString("UserInfoNameFieldLabel");
		UserInfoNameFieldDefault = localeTranslator.getString("UserInfoNameFieldDefault");
		UserInfoNameFieldHelp = localeTranslator.getString("UserInfoNameFieldHelp");
		UserInfoPasswordFieldLabel = localeTranslator.getString("UserInfoPasswordFieldLabel");
		UserInfoPasswordFieldDefault = localeTranslator.getString("UserInfoPasswordFieldDefault");
		UserInfoPasswordFieldHelp = localeTranslator.getString("UserInfoPasswordFieldHelp");
		UserInfoConfirmationFieldLabel = localeTranslator.getString("UserInfoConfirmationFieldLabel");
		UserInfoConfirmationFieldDefault = localeTranslator.getString("UserInfoConfirmationFieldDefault");
		UserInfoConfirmationFieldHelp = localeTranslator.getString("UserInfoConfirmationFieldHelp");
		ContactPanelTitle = localeTranslator.getString("ContactPanelTitle");
		ContactDescriptionMsg01 = localeTranslator.getString("ContactDescriptionMsg01");
		ContactDescriptionMsg02 = localeTranslator.getString("ContactDescriptionMsg02");
		ContactPersonFieldLabel = localeTranslator.getString("ContactPersonFieldLabel");
		ContactPersonFieldDefault = localeTranslator.getString("ContactPersonFieldDefault");
		ContactPersonFieldHelp = localeTranslator.getString("ContactPersonFieldHelp");
		ContactLocationFieldLabel = localeTranslator.getString("ContactLocationFieldLabel");
		ContactLocationFieldDefault = localeTranslator.getString("ContactLocationFieldDefault");
		ContactLocationFieldHelp = localeTranslator.getString("ContactLocationFieldHelp");
		WebPortPanelTitle = localeTranslator.getString("WebPortPanelTitle");
		WebPortDescriptionMsg01 = localeTranslator.getString("WebPortDescriptionMsg01");
		WebPortDescriptionMsg02 = localeTranslator.getString("WebPortDescriptionMsg02");
		WebPortFieldLabel = localeTranslator.getString("WebPortFieldLabel");
		// The web port default is stored exactly as returned; no numeric check happens at load
		// time.
		WebPortFieldDefault = localeTranslator.getString("WebPortFieldDefault");
		WebPortFieldHelp = localeTranslator.getString("WebPortFieldHelp");
		CommitPanelTitle = localeTranslator.getString("CommitPanelTitle");
		CommitDescriptionMsg01 = localeTranslator.getString("CommitDescriptionMsg01");
		CommitDescriptionMsg02 = localeTranslator.getString("CommitDescriptionMsg02");
		CommitDescriptionFieldHelp = localeTranslator.getString("CommitDescriptionFieldHelp");
		InstallFilesPanelTitle = localeTranslator.getString("InstallFilesPanelTitle");
		InstallFilesDescriptionMsg01 = localeTranslator.getString("InstallFilesDescriptionMsg01");
		InstallFilesDescriptionMsg02 = localeTranslator.getString("InstallFilesDescriptionMsg02");
		ConfiguringPanelTitle = localeTranslator.getString("ConfiguringPanelTitle");
		ConfiguringDescriptionMsg01 = localeTranslator.getString("ConfiguringDescriptionMsg01");
		ConfiguringDescriptionMsg02 = localeTranslator.getString("ConfiguringDescriptionMsg02");
		OnlineRegistrationPanelTitle = localeTranslator.getString("OnlineRegistrationPanelTitle");
		OnlineRegistrationDescriptionMsg01 = localeTranslator.getString("OnlineRegistrationDescriptionMsg01");
		OnlineRegistrationDescriptionMsg02 = localeTranslator.getString("OnlineRegistrationDescriptionMsg02");
		// The registration address is taken from the translator like any label, so changing it
		// means changing the resource, not this code.
		OnlineRegistrationURL = localeTranslator.getString("OnlineRegistrationURL");
		// From here on the message strings are loaded in their declaration order. None is checked
		// for null or for being empty after the lookup.
		MsgNeedDirectory = localeTranslator.getString("MsgNeedDirectory");
		MsgInvalidDirectory = localeTranslator.getString("MsgInvalidDirectory");
		MsgNotRootDirectory = localeTranslator.getString("MsgNotRootDirectory");
		MsgDirectoryLength = localeTranslator.getString("MsgDirectoryLength");
		MsgNetworkDrive = localeTranslator.getString("MsgNetworkDrive");
		MsgPasswordMismatch = localeTranslator.getString("MsgPasswordMismatch");
		MsgBadPort = localeTranslator.getString("MsgBadPort");
		MsgUserNameLength = localeTranslator.getString("MsgUserNameLength");
		MsgPasswordLength = localeTranslator.getString("MsgPasswordLength");
		MsgContactLength = localeTranslator.getString("MsgContactLength");
		MsgLocationLength = localeTranslator.getString("MsgLocationLength");
		// The five component-exist parts are fetched with five separate calls. Their number must
		// stay in step with the five fields declared above.
		MsgComponentExist1 = localeTranslator.getString("MsgComponentExist1");
		MsgComponentExist2 = localeTranslator.getString("MsgComponentExist2");
		MsgComponentExist3 = localeTranslator.getString("MsgComponentExist3");
		MsgComponentExist4 = localeTranslator.getString("MsgComponentExist4");
		MsgComponentExist5 = localeTranslator.getString("MsgComponentExist5");
		MsgNoDiskSpace = localeTranslator.getString("MsgNoDiskSpace");
		MsgNoDiskSpaceUnits = localeTranslator.getString("MsgNoDiskSpaceUnits");
		MsgUnknownDiskSpace = localeTranslator.getString("MsgUnknownDiskSpace");
		MsgComponentRequires = localeTranslator.getString("MsgComponentRequires");
		// The summary labels are loaded in a block of nine, one per summary field.
		SummaryComponent = localeTranslator.getString("SummaryComponent");
		SummaryChanges = localeTranslator.getString("SummaryChanges");
		SummaryUpsType = localeTranslator.getString("SummaryUpsType");
		SummaryUpsPort = localeTranslator.getString("SummaryUpsPort");
		SummaryWebPort = localeTranslator.getString("SummaryWebPort");
		SummaryUserName = localeTranslator.getString("SummaryUserName");
		SummaryPassword = localeTranslator.getString("SummaryPassword");
		SummaryContact = localeTranslator.getString("SummaryContact");
		SummaryLocation = localeTranslator.getString("SummaryLocation");
		// The component names and descriptions are fetched after the summary labels, in the same
		// order as their declarations.
		HelpComponentName = localeTranslator.getString("HelpComponentName");
		HelpComponentDescription = localeTranslator.getString("HelpComponentDescription");
		CoreComponentName = localeTranslator.getString("CoreComponentName");
		CoreComponentDescription = localeTranslator.getString("CoreComponentDescription");
		BlankValue = localeTranslator.getString("BlankValue");
		// Here the field name and the key disagree: WindowsAppDescription reads the
		// "ApplicationDescription" entry.
		WindowsAppDescription = localeTranslator.getString("ApplicationDescription");
		// The key "UnixPlatformProcessStartedError" omits the word "Already" that appears in the
		// field name. Keep this literal if the field is renamed.
		UnixPlatformProcessAlreadyStartedError = localeTranslator.getString("UnixPlatformProcessStartedError");
		// The Yes and No button texts are the last translated strings loaded before the language
		// is read.
		YesButtonText = localeTranslator.getString("YesButtonText");
		NoButtonText = localeTranslator.getString("NoButtonText");

		// Read after all getString calls, from the same translator instance, so Language_code is
		// set only if every lookup above completed without throwing.
		Language_code = localeTranslator.getLanguage();
	}
}
