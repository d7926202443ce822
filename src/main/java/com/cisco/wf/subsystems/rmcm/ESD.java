package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

/**
 * An ESD (contact service queue) of the resource manager: its directory data and resource order,
 * its list of available resources and its queue of contacts waiting for one. Both lists are mesh
 * lists with the ESD's id.
 */
public class ESD {
	private final int id;
	private EventServiceDeskData esdData;
	private EsdResourceInfo esdResourceInfo;
	private final MeshList availableRsrcList;
	private final MeshList contactQueue;

	ESD(EventServiceDeskData esdData, EsdResourceInfo esdResourceInfo) {
		this.id = esdData.getID();
		this.esdData = esdData;
		this.esdResourceInfo = esdResourceInfo;
		// An element can sit in several ESDs' lists. Its links in this list are found by this id,
		// through getNext(id) and getPrevious(id).
		availableRsrcList = new MeshList(id);
		contactQueue = new MeshList(id);
	}

	public int getID() {
		return id;
	}

	String getName() {
		return esdData.getDescName();
	}

	EsdResourceInfo getEsdResourceInfo() {
		return esdResourceInfo;
	}

	/**
	 * The id and both lists stay as they are; only the data and the resource order are replaced.
	 */
	void setData(EventServiceDeskData esdData, EsdResourceInfo esdResourceInfo) {
		this.esdData = esdData;
		this.esdResourceInfo = esdResourceInfo;
	}

	public MeshList getAvailableRsrcList() {
		return availableRsrcList;
	}

	/**
	 * Puts a resource that became ready into the available list: for "Longest Available" (LAA) at
	 * the end, else behind every resource whose order in this ESD is not above its own.
	 */
	void addAvailable(Resource rsrc) {
		String criteria = esdData.getResourceSelectionCriteria();
		// Starts at the last real element, because the tail's previous is the last one. For LAA,
		// inserting after it appends the resource at the end.
		MeshListElement after = availableRsrcList.getTailMLE().getPrevious(id);
		if (!"LAA".equalsIgnoreCase(criteria) && !"Longest Available".equalsIgnoreCase(criteria)) {
			int order = rsrc.getOrderInEsd(id);
			// Walks back past resources with a higher order and stops at the front sentinel.
			// Example: with orders 1, 3, 5 listed, a resource with order 3 goes after the existing
			// 3 and before the 5, so equal orders keep their arrival order.
			while (after != availableRsrcList.getFrontMLE()
					&& ((Resource) after.getObject()).getOrderInEsd(id) > order) {
				after = after.getPrevious(id);
			}
		}
		availableRsrcList.insertAfter(after, rsrc.getMeshListElement());
	}

	/** The first resource of the available list, or null. */
	Resource firstAvailable() {
		// The front element is a sentinel. In an empty list its next is the tail, whose object is
		// null.
		return (Resource) availableRsrcList.getFrontMLE().getNext(id).getObject();
	}

	void queue(Contact contact) {
		// Always appends at the end, so contacts leave the queue first in, first out.
		contactQueue.insertAfter(contactQueue.getTailMLE().getPrevious(id), contact.getMeshListElement());
	}

	/** The contact waiting longest in the queue, or null. */
	Contact firstQueued() {
		return (Contact) contactQueue.getFrontMLE().getNext(id).getObject();
	}

	/** Logs the available resources in list order with their order in this ESD. */
	public void printOrderOfResources() {
		StringBuffer sb = new StringBuffer("ESD ").append(id).append(" available resources:");
		// The loop ends at the tail, the first element with a null object.
		for (MeshListElement e = availableRsrcList.getFrontMLE().getNext(id); e.getObject() != null; e = e.getNext(id)) {
			Resource r = (Resource) e.getObject();
			sb.append(' ').append(r.getID()).append('#').append(r.getOrderInEsd(id));
		}
		Log log = RsrcMgr.instance().getLogObject();
		log.debug(sb.toString());
	}
}
