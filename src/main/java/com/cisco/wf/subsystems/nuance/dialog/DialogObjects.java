/*
 * Maps dialog interface class names to the class names of the implementations that serve them, as
 * a resource bundle fixed to the US locale. Each of the first seven rows resolves both classes
 * with classForName while the class is initialized, caches each Class in a static field, and keeps
 * only its getName() string. The last row holds plain strings. Because the lookups run in the
 * static initializer, a missing class surfaces as NoClassDefFoundError when DialogObjects is first
 * initialized. getContents hands this one shared table to the ListResourceBundle base.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.util.ListResourceBundle;

import java.util.Locale;

public final class DialogObjects extends ListResourceBundle
{

	/**
	 * Each of these static fields caches one resolved Class. It stays null until the contents
	 * initializer first looks the class up, and the cached object is reused after that instead of
	 * calling classForName again.
	 */
	static Class class$com$cisco$dialog$PlayPromptDialog;
	static Class class$com$cisco$wf$cmt$dialogs$CMTPlayPromptDialogImpl;
	static Class class$com$cisco$dialog$SimpleRecognitionDialog;
	static Class class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleRecognitionDialogImpl;
	static Class class$com$cisco$dialog$SimpleDigitStringDialog;
	static Class class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleDigitStringDialogImpl;
	static Class class$com$cisco$dialog$UserDialog;
	static Class class$com$cisco$wf$subsystems$nuance$dialog$en$UserDialogImpl;
	static Class class$com$cisco$dialog$ExplicitConfirmDialog;
	static Class class$com$cisco$wf$subsystems$nuance$dialog$en$ExplicitConfirmDialogImpl;
	static Class class$com$cisco$dialog$ImplicitConfirmDialog;
	static Class class$com$cisco$wf$subsystems$nuance$dialog$en$ImplicitConfirmDialogImpl;
	static Class class$com$cisco$dialog$RecordingDialog;
	static Class class$com$cisco$wf$cmt$dialogs$CMTRecordingDialogImpl;

	public DialogObjects()
	{
		// The locale is fixed here, and no constructor argument can change it.
		super(Locale.US);
	}

	/**
	 * Returns the shared static array itself, so any change a caller makes to its rows alters the
	 * table for every instance.
	 */
	protected final Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError so it can be called
	 * from a static field initializer, which cannot throw checked exceptions; the original message
	 * is kept, but the cause is not attached.
	 */
	static Class classForName(String s)
	{
		Class class1;
		try
		{
			class1 = Class.forName(s);
		} catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}

	/**
	 * Each row is {interface name, implementation name}, and each ternary returns the cached Class
	 * if it is set or resolves and stores it otherwise. For example, the first row maps
	 * "com.cisco.dialog.PlayPromptDialog" to "com.cisco.wf.cmt.dialogs.CMTPlayPromptDialogImpl".
	 * The last row skips resolution, so its classes are not checked when the class loads.
	 */
	private static final Object contents[][] = {
		{
			(class$com$cisco$dialog$PlayPromptDialog != null ? class$com$cisco$dialog$PlayPromptDialog : (class$com$cisco$dialog$PlayPromptDialog = classForName("com.cisco.dialog.PlayPromptDialog"))).getName(), (class$com$cisco$wf$cmt$dialogs$CMTPlayPromptDialogImpl != null ? class$com$cisco$wf$cmt$dialogs$CMTPlayPromptDialogImpl : (class$com$cisco$wf$cmt$dialogs$CMTPlayPromptDialogImpl = classForName("com.cisco.wf.cmt.dialogs.CMTPlayPromptDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$SimpleRecognitionDialog != null ? class$com$cisco$dialog$SimpleRecognitionDialog : (class$com$cisco$dialog$SimpleRecognitionDialog = classForName("com.cisco.dialog.SimpleRecognitionDialog"))).getName(), (class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleRecognitionDialogImpl != null ? class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleRecognitionDialogImpl : (class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleRecognitionDialogImpl = classForName("com.cisco.wf.subsystems.nuance.dialog.en.SimpleRecognitionDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$SimpleDigitStringDialog != null ? class$com$cisco$dialog$SimpleDigitStringDialog : (class$com$cisco$dialog$SimpleDigitStringDialog = classForName("com.cisco.dialog.SimpleDigitStringDialog"))).getName(), (class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleDigitStringDialogImpl != null ? class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleDigitStringDialogImpl : (class$com$cisco$wf$subsystems$nuance$dialog$en$SimpleDigitStringDialogImpl = classForName("com.cisco.wf.subsystems.nuance.dialog.en.SimpleDigitStringDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$UserDialog != null ? class$com$cisco$dialog$UserDialog : (class$com$cisco$dialog$UserDialog = classForName("com.cisco.dialog.UserDialog"))).getName(), (class$com$cisco$wf$subsystems$nuance$dialog$en$UserDialogImpl != null ? class$com$cisco$wf$subsystems$nuance$dialog$en$UserDialogImpl : (class$com$cisco$wf$subsystems$nuance$dialog$en$UserDialogImpl = classForName("com.cisco.wf.subsystems.nuance.dialog.en.UserDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$ExplicitConfirmDialog != null ? class$com$cisco$dialog$ExplicitConfirmDialog : (class$com$cisco$dialog$ExplicitConfirmDialog = classForName("com.cisco.dialog.ExplicitConfirmDialog"))).getName(), (class$com$cisco$wf$subsystems$nuance$dialog$en$ExplicitConfirmDialogImpl != null ? class$com$cisco$wf$subsystems$nuance$dialog$en$ExplicitConfirmDialogImpl : (class$com$cisco$wf$subsystems$nuance$dialog$en$ExplicitConfirmDialogImpl = classForName("com.cisco.wf.subsystems.nuance.dialog.en.ExplicitConfirmDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$ImplicitConfirmDialog != null ? class$com$cisco$dialog$ImplicitConfirmDialog : (class$com$cisco$dialog$ImplicitConfirmDialog = classForName("com.cisco.dialog.ImplicitConfirmDialog"))).getName(), (class$com$cisco$wf$subsystems$nuance$dialog$en$ImplicitConfirmDialogImpl != null ? class$com$cisco$wf$subsystems$nuance$dialog$en$ImplicitConfirmDialogImpl : (class$com$cisco$wf$subsystems$nuance$dialog$en$ImplicitConfirmDialogImpl = classForName("com.cisco.wf.subsystems.nuance.dialog.en.ImplicitConfirmDialogImpl"))).getName()
		}, {
			(class$com$cisco$dialog$RecordingDialog != null ? class$com$cisco$dialog$RecordingDialog : (class$com$cisco$dialog$RecordingDialog = classForName("com.cisco.dialog.RecordingDialog"))).getName(), (class$com$cisco$wf$cmt$dialogs$CMTRecordingDialogImpl != null ? class$com$cisco$wf$cmt$dialogs$CMTRecordingDialogImpl : (class$com$cisco$wf$cmt$dialogs$CMTRecordingDialogImpl = classForName("com.cisco.wf.cmt.dialogs.CMTRecordingDialogImpl"))).getName()
		}, {
			"com.cisco.dialog.VoiceBrowserDialog", "com.cisco.wf.subsystems.voicebrowser.dialog.VoiceBrowserDialogImpl"
		}
	};

}
