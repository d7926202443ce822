/*
 * Wraps a JTAPI call to an agent as a contact and reads its numbers from that call. setCiscoCall
 * stores the call, replaces the impl id with the call id and copies the calling address into the
 * calling number. The number getters read addresses from the stored call on each request and
 * return null while no call is set. Network and dialing fields always return null.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.call.CallContact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.jtapi.extensions.CiscoCall;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlCall;

/**
 * RM version of the contact used for a JTapi call to an Agent
 */
public class JtapiAgentCallContact extends AgentCallContact
{   
    /**
     * Type string that both constructors pass to the superclass.
     */
    final static public String TYPE = "Cisco Agent Call (JTAPI)";
    
    private CiscoCall ciscoCall = null;
    
    /**
     * Starts at 1 and changes only through setArrivalType.
     */
    private int arrivalType = 1;
 
    public JtapiAgentCallContact()
    {
        super(TYPE);
    }

    public JtapiAgentCallContact(Object implId)
    {
        super(TYPE, implId);
    }

    public void setCiscoCall(CiscoCall ciscoCall) {
        this.ciscoCall = ciscoCall;
        if (ciscoCall != null) {
            // The cast reaches the calling address; if it is null, any calling number set earlier
            // is left unchanged.
            Address callingAddr = ((CallControlCall)ciscoCall).getCallingAddress();	    
            setImplId(ciscoCall.getCallID());
            if (callingAddr != null)
                super.setCallingNumber(callingAddr.getName());
        }
    }   
       
    public java.lang.String getANIIIDigits() {
        return null;
    }
    public String getCalledNumber() {
        if (ciscoCall == null) {
                return null;
        }

        // use the address the call is currently attached to
        Address currCalledAddr = ciscoCall.getCurrentCalledAddress();
        if (currCalledAddr == null)
            return null;

        String currAddrStr = currCalledAddr.getName();
        // A name of "Unknown" in any case, such as "UNKNOWN", is reported as no number.
        if (currAddrStr.equalsIgnoreCase("Unknown"))
            return null;
        return currAddrStr;
    }
    /**
     * This does not change this contact's own calling number; it passes the value to the
     * controller of the contact's ICD channel.
     */
    public void setTheCallingNumber(String ani) {
        ICDChannel icdChannel = null;
        try {
                icdChannel = (ICDChannel)getChannel(ICDChannel.class);
        } catch (ContactInactiveException e) {

            // An inactive contact is only logged; the channel stays null, so the method returns
            // without setting anything.
            ContactMgr.instance().getLogObject().log("CONTACT_INACTIVE_EXCEPTION", new Object[]{ContactMgr.instance().getModuleInfo(), e, this});
        }
        if (icdChannel == null)
            return;
        CallContact.Controller controller = icdChannel.getController();
        controller.setCallingNumber(ani);
    }
    public Object getNetworkInfo(String key) {
        return null;
    }
    public String getOriginalCalledNumber() {
        if (ciscoCall == null) {
            return null;
        }

        Address addr = ((CallControlCall)ciscoCall).getCalledAddress();
        if (addr != null) {
            return addr.getName();
        }
        return null;
    }
    public int getArrivalType() {
        return arrivalType;
    }
    public void setArrivalType(int arrivalType) {
        this.arrivalType = arrivalType;
    }
    public String getLastRedirectedNumber() {
        if (ciscoCall == null) {
            return null;
        }
        Address lastRedirectedAddr = ((CallControlCall)ciscoCall).getLastRedirectedAddress();
        if (lastRedirectedAddr == null)
            return null;
        return lastRedirectedAddr.getName(); 
    }    
    
    // The following values are not provided for this contact type.
    public String  getDNIS()                    { return null; }
    
    public String  getUserToUserInfo()          { return null; }

    public String  getRDNIS()                   { return null; }

    public String  getCLID()                    { return null; }
       
    public String getDialedNumber()             { return null; }

    public String getOriginalDialedNumber()     { return null; }              

    /**
     * Abort does nothing for this contact type.
     */
    public void    abort(ApplicationTask at, ApplicationException ae) {}

    /**
     * Terminates the contact.
     */
    public void terminate(ApplicationTask at)
    {
        super.terminate(at);
    }
    
}
