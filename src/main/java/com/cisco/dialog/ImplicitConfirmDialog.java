package com.cisco.dialog;

/**
 * Plays a prompt and takes silence as yes, any key as no.
 */
public interface ImplicitConfirmDialog extends ConfirmDialog {
}
