/*
 * A resource bundle fixed to the US locale that gives the UserDialog component a menu template and
 * a cancel template. Both are comma-separated strings with numbered %-placeholders.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.util.ListResourceBundle;

import java.util.Locale;

public class UserDialogMenuTemplate extends ListResourceBundle {
	public UserDialogMenuTemplate() {
		super(Locale.US);
	}

	protected final Object[][] getContents() {
		return contents;
	}

	static private final Object[][] contents = {
		{
			"Component", "UserDialog"
		},
		{
			"Template", "for,%1,press_or_say,%0"
		},
		{
			"CancelTemplate", "Cancel_Start,%0"
		},
	};
}
