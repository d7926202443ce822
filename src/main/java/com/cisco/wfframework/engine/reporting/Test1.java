/*
 * Builds sample persistence entities with fixed field values and stores one of them through JPA.
 * test chooses one of seven record kinds by its type argument and returns that record alone in a
 * list. main opens an entity manager factory for a named persistence unit and saves a single
 * RemoteMonitoringDetailRecord.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.ContactQueueDetailRecord;
import com.cisco.persistence.entities.MonitoredResourceDetailRecord;
import com.cisco.persistence.entities.RemoteMonitoringDetailRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Test1
{
    public Test1 ( ){};

    /**
     * Maps type 0 to 6 to an agent state, agent connection, contact call, contact queue, contact
     * routing, monitored resource or remote monitoring record, each filled with fixed values. Any
     * other type leaves o null, so the returned list holds a single null element.
     */
    public List test(int type)
    {
    	ArrayList list = new ArrayList(1);
    	Object o = null;
    	if(0==type)
    	{
    		com.cisco.persistence.entities.AgentStateDetailRecord record = new  com.cisco.persistence.entities.AgentStateDetailRecord(115,new Timestamp(100), (short)1,(byte)8,(short)34,54);
    		record.setGmtOffset((short) 100);
        	o= record;
    	}
    	else if(1==type)
    	{
    		com.cisco.persistence.entities.AgentConnectionDetailRecord record = new com.cisco.persistence.entities.AgentConnectionDetailRecord(105, (short)1, (short)1, 120, 34, 54, "dsff");
    		record.setRingTime((short) 100 );
			record.setTalkTime((short) 100 );
			record.setHoldTime((short) 100 );
			record.setWorkTime((short) 100 );
			record.setCallWrapupData( "fddgf" );
			record.setCallResult((short) 100 );
			record.setDialingListID( 125 );
			record.setEndDateTime (new Timestamp(100) );
			// The queue index and start time are set on the key object that
			// getAgentConnectionDetailPK returns, not on the record's own fields.
			record.getAgentConnectionDetailPK().setQIndex((short)102);
	        record.getAgentConnectionDetailPK().setStartDateTime(new Date(10,45,23));
    		o= record;
    	}
    	else if(2==type)
    	{

    		com.cisco.persistence.entities.ContactCallDetailRecord record =new com.cisco.persistence.entities.ContactCallDetailRecord(123, (short) 10, (short)23, 23, 43, "fds");
    		record.setStartDateTime( new Timestamp(100) );
        	record.setEndDateTime( new Timestamp(100) );
        	o= record;
    	}
    	else if(3==type)
    	{
			ContactQueueDetailRecord record = new ContactQueueDetailRecord(234, (short) 12, (short)34, 45, 43, "dfs",345,(byte)5,(byte)3,(short)45, "dfd", 34L, true );
    		o = record;
    	}
    	else if(4==type)
    	{
    		com.cisco.persistence.entities.ContactRoutingDetailRecord record =new com.cisco.persistence.entities.ContactRoutingDetailRecord(123,(short) 32,(short) 34,  56, 43, "dsf");
    		record.setStartDateTime(new java.sql.Timestamp(100));
    		o = record;
    	}
    	else if(5==type)
    	{
    		MonitoredResourceDetailRecord record =new MonitoredResourceDetailRecord(34,54,43,(short) 34,67,"ffd",23,34,(short)43);
    		o = record;
    	}
    	else if(6==type)
    	{
    		RemoteMonitoringDetailRecord record = new RemoteMonitoringDetailRecord("dfsdf",34, 98,(short) 34,23,23,45,34,76,(short)12);
    		o= record;
    	}
    	list.add(o);
    	return list;
    }

    public static void main(String[] args)
    {
    	javax.persistence.EntityManagerFactory idsEmf = null;
    	try
    	{
    		// If no persistence unit of this name can be created, the exception is printed below
    		// and idsEmf stays null, so finally skips the close.
    		idsEmf = javax.persistence.Persistence.
    				createEntityManagerFactory("crsIDSmigrationPU");

    		javax.persistence.EntityManager idsEM = idsEmf.createEntityManager();
    		idsEM.getTransaction().begin();
    		RemoteMonitoringDetailRecord record = new RemoteMonitoringDetailRecord("dfsdf",34, 98,(short) 34,23,23,45,34,76,(short)12);
    		// The persist is committed in one transaction; any failure is only printed.
    		idsEM.persist(record);
    		idsEM.flush();
    		idsEM.getTransaction().commit();
    		idsEM.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// The factory's connection pool keeps the process alive until it is closed.
    		if (idsEmf != null)
    			idsEmf.close();
    	}
    }

}
