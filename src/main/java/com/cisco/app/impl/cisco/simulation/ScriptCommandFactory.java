/*
 * Assembles the command vocabulary for simulation scripts. It registers one factory per area in a
 * MultiCommandFactory: application tasks, documents, prompts, grammars, contacts, calls, groups,
 * channels, controls and several dialog kinds. Script uses a single instance for both its main and
 * default script parsers. Factories are registered in the order add is called in the constructor,
 * and the base class decides how they are consulted.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.MultiCommandFactory;

public class ScriptCommandFactory extends MultiCommandFactory {

	public ScriptCommandFactory() {
		// ApplicationTask
		add(new ApplicationTaskCommandFactory());

		// Application
		add(new ApplicationCommandFactory());

		// Document
		add(new DocumentCommandFactory());

		// Prompt
		add(new PromptCommandFactory());

		// Grammar
		add(new GrammarCommandFactory());

		// Contact
		add(new ContactCommandFactory());

		// Call
		add(new CallCommandFactory());

		// Group
		add(new GroupCommandFactory());
		
		// Channel
		add(new ChannelCommandFactory());

		// ContactControl
		add(new ContactControlCommandFactory());

		// CallControl
		add(new CallControlCommandFactory());

		// Dialog
		add(new DialogCommandFactory());

		// DialogObject
		add(new DialogObjectCommandFactory());

		// PlayPromptDialog
		add(new PlayPromptDialogCommandFactory());

		// SimpleDigitStringDialog
		add(new SimpleDigitStringDialogCommandFactory());

		// SimpleRecognitionDialog
		add(new SimpleRecognitionDialogCommandFactory());

		// UserDialog
		add(new UserDialogCommandFactory());

		// RecordingDialog
		add(new RecordingDialogCommandFactory());

		// ImplicitConfirmDialog
		add(new ImplicitConfirmDialogCommandFactory());

		// ExplicitConfirmDialog
		add(new ExplicitConfirmDialogCommandFactory());
	}
}
