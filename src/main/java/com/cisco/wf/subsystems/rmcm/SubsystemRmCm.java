package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.services.Services;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.reporting.IAQRemoteReport;
import com.cisco.wf.reporting.IAQRemoteReportImpl;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import unnamed.MIVR_SS_RMCM;

/**
 * The resource manager / contact manager subsystem, loaded by the engine from engine.xml. Its init
 * starts the resource manager on the CSQs and agents of the directory (ccndir.ini) and the contact
 * manager, and binds in the engine's registry the real-time statistics (IAQRemoteReport) the
 * reporting client reads and the resource manager's remote object the administration calls. The
 * statistics read two settings of it: whether a counter may go below zero (check flag set: it is
 * held at zero) and how often the statistics are dumped to the log.
 */
public class SubsystemRmCm extends WFGenericSubsystem implements Mnemonics {
	/**
	 * Made when the class loads, so instance() never returns null; each later construction
	 * replaces it, so the settings come from the last one made.
	 */
	private static SubsystemRmCm instance = new SubsystemRmCm();

	private final boolean checkRTDMCounters = true;
	/**
	 * 5 * 60 * 1000 = 300000 ms, so the statistics are dumped every five minutes.
	 */
	private final long icdStatsDumpInterval = 5 * 60 * 1000;
	private final Log log = Log.getLog(new MIVR_SS_RMCM());
	private IAQRemoteReportImpl report;

	/** The engine makes the subsystem it loads; the settings are read from the last one made. */
	public SubsystemRmCm() {
		instance = this;
	}

	public static SubsystemRmCm instance() {
		return instance;
	}

	public boolean getCheckRTDMCountersFlag() {
		return checkRTDMCounters;
	}

	public long getICDStatsDumpInterval() {
		return icdStatsDumpInterval;
	}

	public String getInfo() {
		return "RmCm Subsystem";
	}

	public void init() throws WFSubsystemException {
		super.init();
		log.log("SS_INITIALIZING");
		try {
			// The resource manager must be started first, because its remote object is bound after
			// it.
			RsrcMgr rsrcMgr = RsrcMgr.start(new LDAPIAQConfiguration(true));
			ContactMgr.instance();
			Registry registry = Services.getServices().getRegistry();
			report = new IAQRemoteReportImpl();
			// rebind, not bind, so a name left from an earlier init is replaced instead of failing
			// with AlreadyBoundException.
			registry.rebind(IAQRemoteReport.SERVICE_NAME, report);
			registry.rebind(RemoteRsrcMgr.SERVICE_NAME, rsrcMgr.getRemoteRsrcMgr());
		} catch (Exception e) {
			log.log("ModuleRunTimeFailure", new Object[] {getInfo(), e, "unable to start the resource manager"});
			log.log("SS_OUT_OF_SERVICE");
			// IN_SERVICE is only reached when every step above succeeded; any failure leaves the
			// subsystem out of service and the exception goes to the engine.
			setState(STATE.OUT_OF_SERVICE);
			throw new WFSubsystemException("unable to start the resource manager", e);
		}
		setState(STATE.IN_SERVICE);
		log.log("SS_IN_SERVICE");
		log.log("ModuleStart", new Object[] {getInfo()});
	}

	public void destroy() {
		setState(STATE.SHUTTING_DOWN);
		log.log("SS_SHUTTING_DOWN");
		RsrcMgr rsrcMgr = RsrcMgr.instance();
		// A null resource manager is skipped, so destroy also works after a failed init.
		if (rsrcMgr != null) {
			rsrcMgr.stop();
		}
		try {
			if (report != null) {
				// true forces the unexport even while calls are in progress; NoSuchObjectException
				// means it is not exported, so it is ignored.
				UnicastRemoteObject.unexportObject(report, true);
			}
		} catch (java.rmi.NoSuchObjectException e) {
		}
		log.log("SS_SHUTDOWN");
		log.log("ModuleStop", new Object[] {getInfo()});
		// The parent is destroyed last, after this subsystem's own parts are stopped.
		super.destroy();
	}
}
