/*
 * Dialog object bound to a MediaDialogChannel, which can be fed DTMF digits and aborted with an
 * ApplicationException.
 */
package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;

public interface IVRDialogObject extends DialogObject {

	boolean receiveDTMF(String digits);

	void setChannel(MediaDialogChannel channel);

	MediaDialogChannel getChannel();

	void abort(ApplicationException reason);

}
