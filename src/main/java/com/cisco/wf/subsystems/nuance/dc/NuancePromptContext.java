package com.cisco.wf.subsystems.nuance.dc;

import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactContext;
import com.cisco.prompt.AbstractPromptContext;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.SilencePrompt;
import com.cisco.wf.dialog.MediaDialogChannel;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class NuancePromptContext extends AbstractPromptContext
{

/**
 * channel may be null, so every context accessor below checks it before use.
 */
MediaDialogChannel channel = null;
/**
 * tempFiles is shared across threads, so it is always accessed while synchronized on the list
 * itself.
 */
Vector tempFiles;
/**
 * 
 * Constructor for class derived from AbstractPromptContext.
 * The need for this class is because AbstractPromptContext is abstract.
 * @param   channel  Channel
 *
 */
public NuancePromptContext(MediaDialogChannel channel)
{
	super();
	this.channel = channel;
	tempFiles = new Vector();
}

/**
 * Files queued here are removed only when deleteTempFiles is called.
 */
public void addFileToDelete(File f)
{
    synchronized (tempFiles)
    {
        tempFiles.addElement(f);
    }
}

/**
 * Each file is removed from the list before its delete is attempted, so a failed delete is not
 * retried.
 */
public void deleteTempFiles()
{
    synchronized (tempFiles)
    {
        // Enumerate a copy so removing entries does not skip any file
        Enumeration e = ((Vector) tempFiles.clone()).elements();
        File f;
        while (e.hasMoreElements())
        {
            f = (File) e.nextElement();
            tempFiles.removeElement(f);
            try
            {
                f.delete();
            }
            catch (Exception ex)
            {
                // ignored
            }
        }
    }
}

/**
 * 
 * Convert the passed in SilencePrompt into a Playable.
 * Returns the same prompt.
 * @param   p  SilencePrompt
 *
 */
public Playable resolve(SilencePrompt p) throws PromptException
{
	// A silence prompt is already playable, so no conversion is needed.
	return p;
}

/**
 * 
 * Calls addOverride() on the ContactContext of this channel.
 * @param   ln  Locale
 *
 */
public void addOverride(Locale ln)
{
	if (channel != null)
	{
		Contact c = channel.getContact();
		if (c != null)
		{
			ContactContext cc = c.getContext();
			if (cc != null)
			{
				cc.addOverride(ln);
			}
		}
	}
}

/**
 * 
 * Calls containsKey() on the ContactContext of this channel.
 * @param   key  String
 *
 */
public boolean containsKey(String key)
{
	if (channel == null) return false;
	Contact c = channel.getContact();
	if (c == null) return false;
	ContactContext cc = c.getContext();
	if (cc == null) return false;
	return cc.containsKey(key);
}

/**
 * These accessors return null when the channel, contact or context is missing, so a null result
 * may mean either no value or no context.
 */
public Object get(String key)
{
	if (channel == null) return null;
	Contact c = channel.getContact();
	if (c == null) return null;
	ContactContext cc = c.getContext();
	if (cc == null) return null;
	return cc.get(key);
}

/**
 * 
 * Calls getLocale() on the ContactContext of this channel.
 *
 */
public Locale getLocale()
{
	if (channel == null) return null;
	Contact c = channel.getContact();
	if (c == null) return null;
	ContactContext cc = c.getContext();
	if (cc == null) return null;
	return cc.getLocale();
}

/**
 * 
 * Calls getLocales() on the ContactContext of this channel.
 *
 */
public Locale[] getLocales()
{
	if (channel == null) return null;
	Contact c = channel.getContact();
	if (c == null) return null;
	ContactContext cc = c.getContext();
	if (cc == null) return null;
	return cc.getLocales();
}

/**
 * 
 * Calls put() on the ContactContext of this channel.
 *
 */
public Object put(String key, Object value)
{
	if (channel == null) return null;
	Contact c = channel.getContact();
	if (c == null) return null;
	ContactContext cc = c.getContext();
	if (cc == null) return null;
	return cc.put(key, value);
}

/**
 * 
 * Calls remove() on the ContactContext of this channel.
 *
 */
public Object remove(String key)
{
	if (channel == null) return null;
	Contact c = channel.getContact();
	if (c == null) return null;
	ContactContext cc = c.getContext();
	if (cc == null) return null;
	return cc.remove(key);
}

/**
 * 
 * Calls removeOverride() on the ContactContext of this channel.
 *
 */
public void removeOverride()
{
	if (channel != null)
	{
		Contact c = channel.getContact();
		if (c != null)
		{
			ContactContext cc = c.getContext();
			if (cc != null)
			{
				cc.removeOverride();
			}
		}
	}
}


/**
 * Returns -1 when the channel, contact or context is null, because the NullPointerException is
 * caught.
 */
public int getId() {
	int result = -1;
	try {
		result = channel.getContact().getContext().getId();
	}
	catch ( NullPointerException ne ) {
	}
	return result;
}

/**
 * Returns null when any link in the chain from channel to context is null.
 */
public Object getImplId() {
	Object result = null;
	try {
		result = channel.getContact().getContext().getImplId();
	}
	catch ( NullPointerException ne ) {
	}
	return result;
}

MediaDialogChannel getChannel() {
		return channel;
}

}
