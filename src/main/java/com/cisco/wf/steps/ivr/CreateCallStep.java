/*
 * Places an outbound phone call as one workflow step and routes the flow to one of six outputs by
 * the outcome. At design time the setters store the names of context variables, and compile checks
 * that the required ones exist. preprocess must run before execute: it creates the log, builds the
 * phone number and timeout expressions, and turns the variable names into context indices. execute
 * then reads those indices and builds an array of channel groups. It creates a contact on the call
 * control group, dials with accept, stores the contact in the output variable and returns an
 * output index. Serialization writes only a version number and the six names, so every transient
 * field has to be rebuilt by preprocess.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruption;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_STEP_CALL_CONTROL;

public class CreateCallStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels {

	/**
	 * Prefix used by getDescription.
	 */
	static final String STEP_NAME = "Place Call";

	static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";

	private static final long serialVersionUID=-199056052254747779L;

	/**
	 * Each name holds a context variable chosen at design time; an empty string means none is set,
	 * and preprocess then leaves the matching index at -1.
	 */
	private String telNoVarName = "";
	private String timeOutVarName = "";
	private String callCtlGroupIdVarName = "";

	/**
	 * Context index of the call control group ID, set by preprocess; with -1, execute ends at once
	 * with Unsuccessful.
	 */
	private transient int callCtlGroupIdVarIndex = -1;

	/**
	 * Optional primary dialog group variable; when it is absent or holds no Integer, that group is
	 * left out of the contact.
	 */
	private String pDialogCtlGroupIdVarName = "";

	private transient int pDialogCtlGroupIdVarIndex = -1;

	/**
	 * Optional secondary dialog group variable, handled the same way as the primary one.
	 */
	private String sDialogCtlGroupIdVarName = "";
	private transient int sDialogCtlGroupIdVarIndex = -1;
	/**
	 * Output variable that receives the created CallContact; without it, execute returns
	 * Unsuccessful even after the call was accepted.
	 */
	private String callContactVarName = "";
	private transient int callContactVarIndex = -1;

	/**
	 * Built by preprocess; stays null after deserialization until preprocess runs again.
	 */
	private transient Expression telNoExpr = null;
	private transient Expression timeOutExpr = null;

	/**
	 * Assigned only in preprocess, yet execute logs on its first line, so calling execute first
	 * would throw.
	 */
	private transient Log ccLog;

	

	// define the return constants

	private static final int CREATECALL_SUCCESSFUL_OUTPUT = 0;	
	/**
	 * Output indices 0 to 5 match the six output points labelled in the constructor; execute
	 * returns one of them to pick the branch.
	 */
	private static final int CREATECALL_NOANSWER_OUTPUT = 1;
	private static final int CREATECALL_BUSY_OUTPUT = 2;
	private static final int CREATECALL_INVALID_OUTPUT = 3;
	private static final int CREATECALL_NORESOURCE_OUTPUT = 4;
	private static final int CREATECALL_UNSUCCESSFUL_OUTPUT = 5;	

	public CreateCallStep() {
		super();
		// Must cover indices 0 to 5 so every value execute returns has a labelled output.
		setNumberOfOutputPoints(6);
		setOutputLabelAt(CREATECALL_SUCCESSFUL_OUTPUT,"Successful");	
		setOutputLabelAt(CREATECALL_NOANSWER_OUTPUT,"NoAnswer");
		setOutputLabelAt(CREATECALL_BUSY_OUTPUT,"Busy");
		setOutputLabelAt(CREATECALL_INVALID_OUTPUT,"Invalid");
		setOutputLabelAt(CREATECALL_NORESOURCE_OUTPUT,"NoResource");
		setOutputLabelAt(CREATECALL_UNSUCCESSFUL_OUTPUT,"Unsuccessful");
	}

	public int execute(WFWorkflowTask task)
			throws WFExecutionException {
		ccLog.debug("Task:"+task.getID()+" CreateCall Step Execution");
		// get telephone number and timeout from variables.
		WFContext context = task.getContext();
		// Default result, so every early return without a more specific reason ends at
		// Unsuccessful.
		int status = CREATECALL_UNSUCCESSFUL_OUTPUT;
		String telNo = null;
		int timeOut = 0;
		try {
			telNo = (String) telNoExpr.evaluate(context);
			// The timeout variable is in seconds and becomes milliseconds, e.g. 30 gives 30000; a
			// negative result is clamped to 0, and int multiplication past the int range wraps
			// before that check.
			timeOut =
				((Integer) timeOutExpr.evaluate(context)).intValue()
					* 1000;
			if (timeOut < 0) {
				timeOut = 0;
			}
		} catch (Exception e) {
			ccLog.debug("CreateCall Step Execution:General exception from processing CreateCallStep"+e);			
			status = CREATECALL_UNSUCCESSFUL_OUTPUT;	
			return status;
		}
		// get different CTI port, those are group IDs returned
		// by launching CTI port
		if (callCtlGroupIdVarIndex != -1) {
			Object varValue =
				context.getValue(callCtlGroupIdVarIndex);
			// The call control group ID is the only mandatory input; a missing or non-Integer
			// value ends the step as Unsuccessful.
			if (varValue == null
				|| !(varValue instanceof Integer)) {
				ccLog.debug(
					"CreateCall Step Execution:CallCtlGroupId variable value in context is null");
				return status;
			} else {
				int callCtlGroupId = ((Integer) varValue).intValue();
				// -1 marks an absent dialog group; a null or non-Integer value also leaves -1.
				int pDialogCtlGroupId = -1;
				if (pDialogCtlGroupIdVarIndex != -1) {
					Object varValue1 =
						context.getValue(pDialogCtlGroupIdVarIndex);
					if (varValue1 != null && varValue1 instanceof Integer) {
						pDialogCtlGroupId = ((Integer) varValue1).intValue();
					}
				}
				//otherwise pDialogCtlGroupId will retain the value of -1
				//get secondary dialog channel group also
				int sDialogCtlGroupId = -1;
				if (sDialogCtlGroupIdVarIndex != -1) {
					Object varValue1 =
						context.getValue(sDialogCtlGroupIdVarIndex);
					if (varValue1 != null && varValue1 instanceof Integer) {
						sDialogCtlGroupId = ((Integer) varValue1).intValue();
					}
				}
				// In each of the four branches the call control group comes first, followed by
				// whichever dialog groups are present, primary before secondary. callControlGroup
				// is assigned inside the array initializer so the contact can be created on it.
				// Example: primary 7 and secondary -1 give a two-element array {call group, dialog
				// group 7}.
				Group callControlGroup = null;
				Group[] outGroups = null;
				if (pDialogCtlGroupId != -1
					&& sDialogCtlGroupId != -1) {
					// The Class objects are looked up once through classForName and cached in
					// static fields by the ternaries.
					outGroups =
						new Group[] {
						callControlGroup =
							Group.getGroup(
								callControlChannelClass == null ? (
									callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass,
								callCtlGroupId ),
						Group.getGroup(
								dialogChannelClass == null ? (
									dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass,
							pDialogCtlGroupId),
						Group.getGroup(
								dialogChannelClass == null ? (
									dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass,
								sDialogCtlGroupId) };
				} else if (
					pDialogCtlGroupId != -1
						&& sDialogCtlGroupId == -1) {
					outGroups =
						new Group[] {
						callControlGroup =
							Group.getGroup(
								callControlChannelClass == null ? (
									callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass,
								callCtlGroupId),
						Group.getGroup(
								dialogChannelClass == null ? (
									dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass,
												pDialogCtlGroupId) };

				} else if (
					pDialogCtlGroupId == -1
						&& sDialogCtlGroupId != -1) {
					outGroups =
						new Group[] {
						callControlGroup =
							Group.getGroup(
								callControlChannelClass == null ? (
									callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass,
								callCtlGroupId ),
						Group.getGroup(
								dialogChannelClass == null ? (
									dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass,
														sDialogCtlGroupId) };

				} else {
					outGroups =
						new Group[] {
						callControlGroup =
							Group.getGroup(
								callControlChannelClass == null ? (
									callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass,
								callCtlGroupId) };

				}
				//then make a contact between this group and the channel
				CallContact callContact = null;
				ccLog.debug("Creating an outbound contact.");
				// A null group lookup skips contact creation and ends at Unsuccessful.
				if (callControlGroup != null) {
					try {
						// The call control group, cast to ContactControlGroup, creates one contact
						// spanning every group in outGroups.
						callContact =
							(CallContact) (
								(ContactControlGroup) callControlGroup)
									.createContact(
										outGroups,
										5000L);
					} catch (ApplicationInterruption exception) {
						// Caught ahead of the general Exception clause so that an interruption
						// propagates instead of becoming an Unsuccessful result.
						throw exception;
					} catch (MissingChannelException exception) {
						// No idle channel in the groups maps to the NoResource output.
						ccLog.debug("CreateCall Step Execution: No idle channels are available", (Throwable)exception);	
						status = CREATECALL_NORESOURCE_OUTPUT;
						return status;
					} catch (Exception e) {
						ccLog.debug("CreateCall Step Execution: createContact exception",e);
						return status;
					}
                    try {
                        // The contact's call control channel dials telNo, and accept receives the
                        // timeout in milliseconds.
                        CallControlChannel ccChannel =
                                (CallControlChannel) callContact.getChannel(callControlChannelClass == null ? (
                                    callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass );
                        ccLog.debug("Accepting outbound contact.");
                        ccChannel.accept(telNo, timeOut);
                    }catch (ContactInactiveException e) {
                        status = CREATECALL_UNSUCCESSFUL_OUTPUT;
                        ccLog.debug("Task:"+task.getID()+" CreateCallStep: Call dropped",e);
                        return status;
                    } catch (ChannelExecutionException e) {
                        // here lies the different actions to be taken
                        // depending on the reason.
                        switch (e.getReason()) {
                            // Maps the failure reason to an output, e.g. BUSY gives 2 and
                            // NO_ANSWER gives 1; any other reason gives Unsuccessful.
                            case Contact.Reason.INVALID:
                                status = CREATECALL_INVALID_OUTPUT;
                                break;
                            case Contact.Reason.NO_RESOURCE:
                                status = CREATECALL_NORESOURCE_OUTPUT;
                                break;
                            case Contact.Reason.BUSY:
								status = CREATECALL_BUSY_OUTPUT;
								break;
                            case Contact.Reason.NO_ANSWER:
								status = CREATECALL_NOANSWER_OUTPUT;
								break;
                            default :
                                status = CREATECALL_UNSUCCESSFUL_OUTPUT;
                                break;
                        }
                        ccLog.debug("Task:"+task.getID()+" CreateCallStep: CreateCall to: "+ telNo + "failed. Status: "+status,e);
                        return status;
                    } catch (ApplicationInterruption exception) {
						// Re-thrown here for the same reason as above, ahead of the general
						// clause.
						throw exception;
					} catch (Exception e) {
                        ccLog.debug("Task:"+task.getID()+" CreateCallStep: Could not Create call.",e);
                        return status;
                    }
					//OK, then remember call object
					if (callContact != null) {
						// Only this path sets Successful, and it requires the contact to be stored
						// in the configured output variable.
						if (callContactVarIndex != -1) {
                            context.setValue(
								callContactVarIndex,
								callContact);
							status =
								CREATECALL_SUCCESSFUL_OUTPUT;
						} else {
							ccLog.debug(
								"CreateCall Step Execution: No CallContact variable in context  ");
							return status;
						}
					} else {
						ccLog.debug(
							"CreateCall Step Execution : CallContact value is null ");
						return status;
					}

				} else {
					ccLog.debug(
						"CreateCall Step Execution:CallControlGroup value is null");
					return status;
				}
			}
		} else {
			// No call control group variable was configured, so nothing can be dialled.
			ccLog.debug(
				"CreateCall Step Execution:CallCtlGroupId variable value in context is null");
			return status;
		}
		// all is OK.
		return status;
	}

	// setup the variables, used to assign variable names at step
	// design time
	void setTelNoVarName(String varName) {
		telNoVarName = varName;
		super.informDescriptionListeners(); // description is based on this
				// variable
	}

	public String getTelNoVarName() {
		return telNoVarName;
	}

	/**
	 * Each setter notifies the description listeners after changing a name.
	 */
	void setCallContactVarName(String varName) {
		callContactVarName = varName;
		super.informDescriptionListeners();
	}

	public String getCallContactVarName() {
		return callContactVarName;
	}

	void setCallCtlGroupIdVarName(String varName) {
		callCtlGroupIdVarName = varName;
		super.informDescriptionListeners();
	}

	public String getCallCtlGroupIdVarName() {
		return callCtlGroupIdVarName;
	}

	void setPriDialogCtlGroupIdVarName(String varName) {
		pDialogCtlGroupIdVarName = varName;
		super.informDescriptionListeners();
	}

	public String getPriDialogCtlGroupIdVarName() {
		return pDialogCtlGroupIdVarName;
	}

	void setSecDialogCtlGroupIdVarName(String varName) {
		sDialogCtlGroupIdVarName = varName;
		super.informDescriptionListeners();
	}

	public String getSecDialogCtlGroupIdVarName() {
		return sDialogCtlGroupIdVarName;
	}

	void setTimeOutVarName(String varName) {
		timeOutVarName = varName;
		super.informDescriptionListeners();
	}

	public String getTimeOutVarName() {
		return timeOutVarName;
	}

	/**
	 * Implement getDescription method
	 */
	public String getDescription() {
		// Only null falls back to the parent description; an empty name yields "Place Call (to )".
		if (telNoVarName == null)
			return super.getDescription();
		return STEP_NAME
			+ " (to "
			+ telNoVarName
			+ ")";
	}

	/**
	 * Implement Compile method
	 */
	public void compile(CompilationReport report) {
		// The call group and contact variables are required and must exist in the context
		// definition. The dialog group variables are optional but must exist when named. The
		// number and timeout expressions are not checked here; preprocess validates them.
		WFContextDefinition context = 
			getContainer().getContextDefinition();
		if (callCtlGroupIdVarName == null || callCtlGroupIdVarName.length() == 0) {
			report.addCompileError(
				"CreateCallStep has no CTIPortGroup ID variable defined",
				1);
		} else {
			if (!context.contains(callCtlGroupIdVarName)) {
				report.addCompileError(
					"Variable '"
						+ callCtlGroupIdVarName
						+ "' is not defined",
					1);
			}
		}
				
		// An empty name means the optional group is unused, so nothing is checked.
		if (pDialogCtlGroupIdVarName.length() != 0) {	
			if (!context.contains(pDialogCtlGroupIdVarName)) 
				report.addCompileError(
					"Variable '"
						+ pDialogCtlGroupIdVarName
						+ "' is not defined",
					1);
		} 
		if (sDialogCtlGroupIdVarName.length() != 0) { 
				if(!context.contains(sDialogCtlGroupIdVarName)) {
					report.addCompileError(
					"Variable '"
						+ sDialogCtlGroupIdVarName
						+ "' is not defined",
					1);	
			}
		}
		
		if (callContactVarName == null || callContactVarName.length() == 0) {
			report.addCompileError(
				"CreateCallStep has no Call Contact output variable defined",
				1);
		} else if (!context.contains(callContactVarName)) {
			report.addCompileError(
				"Variable '"
					+ callContactVarName
					+ "' is not defined",
				1);
		}
	}
	
	/**
	 * The expressions are validated against the context definition as String and Integer before
	 * preprocessing. A WFPreprocessException passes through unchanged, and any other failure is
	 * wrapped in one.
	 */
	public void preprocess() throws WFPreprocessException {
		ccLog = Log.getLog(new MIVR_STEP_CALL_CONTROL());
		try {
			WFContextDefinition context =
				getContainer().getContextDefinition();
			telNoExpr = new Expression();
				telNoExpr.validate(context, telNoVarName, stringClass == null ? (
					stringClass = classForName("java.lang.String")) : stringClass, false);
				telNoExpr.preprocess(context);
				timeOutExpr = new Expression();
				timeOutExpr.validate(context, timeOutVarName, integerClass == null ? (
					integerClass = classForName("java.lang.Integer")) : integerClass, false);
			timeOutExpr.preprocess(context);
		} catch (WFPreprocessException pe) {
			throw pe;
		} catch (Exception e) {
			throw new WFPreprocessException("exception from procession expressions:" + e.getMessage(), e);
		}
		// An empty name keeps the index at -1, which execute reads as not configured.
		if (!callCtlGroupIdVarName.equals("")) {
			callCtlGroupIdVarIndex = preprocessPublic(callCtlGroupIdVarName);
		} else {
			callCtlGroupIdVarIndex = -1;
		}
		if (!pDialogCtlGroupIdVarName.equals("")) {
			pDialogCtlGroupIdVarIndex = preprocessPublic(pDialogCtlGroupIdVarName);
		} else {
			pDialogCtlGroupIdVarIndex = -1;
		}
		if (!sDialogCtlGroupIdVarName.equals("")) {
			sDialogCtlGroupIdVarIndex = preprocessPublic(sDialogCtlGroupIdVarName);
		} else {
			sDialogCtlGroupIdVarIndex = -1;
		}
		if (!callContactVarName.equals("")) {
			callContactVarIndex = preprocessPublic(callContactVarName);
		} else {
			callContactVarIndex = -1;
		}
	}

	private static final int CURRENT_VERSION = 1;
	/**
	 * The stream begins with a version int; a matching version reads the six names directly, while
	 * any other version goes to the compatibility reader.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objectVersion = in.readInt();
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}
	/**
	 * The version int must precede the names, and the write order must match
	 * readObjectCurrentVersion exactly.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		telNoVarName = (String)stream.readObject();
		timeOutVarName = (String)stream.readObject();
		callCtlGroupIdVarName = (String)stream.readObject();
		pDialogCtlGroupIdVarName = (String)stream.readObject();
		sDialogCtlGroupIdVarName = (String)stream.readObject();
		callContactVarName = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
		stream.writeObject(telNoVarName);
	stream.writeObject(timeOutVarName);
	stream.writeObject(callCtlGroupIdVarName);
	stream.writeObject(pDialogCtlGroupIdVarName);
	stream.writeObject(sDialogCtlGroupIdVarName);
	stream.writeObject(callContactVarName);
	}

	/**
	 * Case 1 equals CURRENT_VERSION and reuses the current reader; an unknown version reads no
	 * names.
	 */
	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		switch(versionID) {
		case 1:
			readObjectCurrentVersion(stream);
			break;
		}
			// more cases for backward compatible versions here
	}

	private int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * lazy lookups can sit inside expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Cached Class objects, filled on first use and shared by all instances.
	 */
	static Class callControlChannelClass;

	static Class dialogChannelClass;

	static Class stringClass;

	static Class integerClass;
}
