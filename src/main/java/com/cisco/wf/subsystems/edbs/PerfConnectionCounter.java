package com.cisco.wf.subsystems.edbs;

import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfInstance;
import com.cisco.perf.PerfObject;
import com.cisco.wfframework.system.WFEngineServices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** EDBS performance counters management and access class.
 */
public class PerfConnectionCounter
	{
	// Connection related performance counter Ids
	
	private final static int PRFOBJ_APPS_CONN = 500;
	
	private final static int CONN_ACTIVE = 501;

	private final static int CONN_CHECKOUT = 510;
	private final static int CONN_DENIED = 511;

	private final static int CONN_AVG_IDLE_TIME = 550;
	private final static int CONN_AVG_ACTIVE_TIME = 551;
			
	// Performance object holding the connection counters
	
	private static PerfObject object;
	
	// Contains connection counters for the overall system
	
	private static PerfConnectionCounter total;
	
	// Contains a collection of DSN to CounterInfo mappings.
	// We only want to maintain one CounterInfo instance per
	// datasource.
	
	private static final Map dsns = new HashMap(21);

	// Performance counter instance for a given data source name
	
	private final PerfInstance instance;

	// Performance counters allocated from the perf instance
	
	private final PerfCounter active;
	private final PerfCounter checkout;
	private final PerfCounter denied;
	private final PerfAverageCounter idleTime;
	private final PerfAverageCounter activeTime;
	
	//	Called when the system is starting up. Accesses the performance
	// provider and defines the 'total' counters for the overall system
	
	static synchronized void init( )
		{
		object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject(PRFOBJ_APPS_CONN);
	    // The total instance gathers the counters of every DSN; each checkout and checkin below
	    // updates both the DSN's counters and the total.
	    total = new PerfConnectionCounter(object.addInstance(-3));	
		}

	// Called when the system is being shutdown.  The dispose method closes
	// all the per-DSN counter sets and then those of the total
	// instance
	
	static synchronized void dispose( )
		{
		for (Iterator i = dsns.values().iterator(); i.hasNext(); )
			{
			CounterInfo info = (CounterInfo)i.next();
			info.counters.close();
			}
		dsns.clear();
			
		total.close();
		total = null;
		object = null;
		}

	//  Returns the counter set for the given DSN, creating it on first use
	// and otherwise incrementing its reference count.
	
	static synchronized PerfConnectionCounter getCounters( String dsn )
		{
		CounterInfo info = (CounterInfo)dsns.get(dsn);
		PerfConnectionCounter ctr = null;
		
		if (info == null)
			{
			// First use creates the counter set with a reference count of 1; later calls share it
			// and add a reference.
			dsns.put(dsn, new CounterInfo(ctr = new PerfConnectionCounter(object.addInstance(dsn))));
			}
		else
			{
			ctr = info.counters;
			info.inc();
			}
		
		return ctr;
		}
	
	//  Releases a reference to the given counter set and removes it from the
	// collection once it is no longer used.
	
	static synchronized void removeCounters( String dsn)
		{
		CounterInfo info = (CounterInfo)dsns.get(dsn);
		
		// Counters are closed only when the last reference is released; an unknown DSN is ignored.
		if (info != null && info.dec())
			{
			dsns.remove(dsn);
			info.counters.close();
			}
		}

	// Reference counted holder of a DSN's counter set
	
	private static class CounterInfo
		{
		PerfConnectionCounter counters;
		int         refCount;
		
		private CounterInfo(PerfConnectionCounter counters)
			{
			this.counters = counters;
			refCount = 1;
			}
		
		private boolean dec(){ return --refCount == 0; }
		private void    inc()  { refCount++; }
		}
	
	private PerfConnectionCounter()
		{
		instance = null;
		active = null;
		checkout = null;
		denied = null;
		idleTime = null;
		activeTime = null;
		}
	
	private PerfConnectionCounter(PerfInstance instance)
		{
		this.instance = instance;
		
		active = instance.getCounter(CONN_ACTIVE);
		active.set(0);
		checkout = instance.getCounter(CONN_CHECKOUT);
		checkout.set(0);
		denied = instance.getCounter(CONN_DENIED);
		denied.set(0);
		idleTime = new PerfAverageCounter(instance.getCounter(CONN_AVG_IDLE_TIME));
		activeTime = new PerfAverageCounter(instance.getCounter(CONN_AVG_ACTIVE_TIME));
		}
	
	void checkout( EDBSConnection connection )
		{
		if (connection == null)
			{
			denied.inc();
			total.denied.inc();
			}
		else
			{
			// Compute elapsed. 
			
			long elapsed = connection.getElapsedTime();
			
			// A negative elapsed time is clamped to zero so it cannot lower the averages.
			if (elapsed < 0)
				elapsed = 0;
			
			active.inc();
			total.active.inc();
			checkout.inc();
			total.checkout.inc();
			idleTime.add(elapsed);
			total.idleTime.add(elapsed);
			}
		}
	/**
	 * Expects a non-null connection; each checkin decrements the active count once, to match a
	 * checkout.
	 */
	void checkin( EDBSConnection connection )
		{
		long elapsed = connection.getElapsedTime();
	
		if (elapsed < 0)
			elapsed = 0;
		
		active.dec();
		total.active.dec();
		activeTime.add(elapsed);
		total.activeTime.add(elapsed);
		}
		
	private void close()
		{
		instance.close();
		}
	}
