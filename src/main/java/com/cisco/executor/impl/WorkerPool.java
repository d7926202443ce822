/*
 * Keeps a growable pool of daemon threads, each owned by a Worker that blocks until given one
 * Runnable. getIdle takes the last idle worker, creating one if none are idle, and marks it READY.
 * assignWork accepts work only in READY, stores it, sets BUSY and wakes the thread. After the
 * Runnable returns, the worker marks itself IDLE and rejoins the idle list. The pool lists are
 * guarded by the pool's monitor, and each worker's state and work slot are guarded by that
 * worker's _lock.
 */
package com.cisco.executor.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

 class WorkerPool implements Constants,Mnemonics,LogLevels{

	private int maxWorkers=Integer.MAX_VALUE;
	private List _idleWorkers= null;
	private List _totalWorkers = null;
	private int priority=Thread.NORM_PRIORITY;
	Log log = null;
	/**
	 * Static, so worker ids count up across every pool, and labels like "label-worker-7" stay
	 * distinct.
	 */
	private static int workerIDGenerator=0;
	private String label=null;
	public String toString(){
		return "WorkerPool:"+label;
	}

	WorkerPool(int priority,Log log,String label){
		this.priority=priority;
		this.log = log;
		_idleWorkers= new ArrayList();
		_totalWorkers = new ArrayList();
		this.label = label;
		// Starts five threads up front; each blocks in getWork until hired.
		init(5);
		if(log.isEnabled(DEBUG))
			log.debug(this+" sucessfully constructed");
	}
	private int getID(){
		synchronized(this){
			return workerIDGenerator++;
		}
	}
	/**
	 * Only grows the pool: asking for 5 with 2 present adds 3, and asking for fewer does nothing.
	 */
	protected void init(int size){
		int currentSize= getPoolSize();
		if( size>currentSize){
			if(log.isEnabled(DEBUG)){
				log.debug(this+":Initialized to "+size);
			}
			for(int i=0;i<size-currentSize;i++){
				addWorker();
			}
		}
	}

	protected void setMaxSize(int size){
	}

	protected int getMaxSize(){
		return 0;
	}

	protected void setMinSize(int size){
	}

	protected int getMinSize(){
		return 0;
	}

	protected int getPoolSize(){
			synchronized(this){
				return(_totalWorkers.size());
			}
	}
	protected int getIdlePoolSize(){
		synchronized(this){
			return(_idleWorkers.size());
		}
	}
	/**
	 * The thread is started before the worker is listed; it appears in both lists because it
	 * begins IDLE.
	 */
	private void addWorker(){
		Worker worker=new Worker(getID());
		synchronized(this) {
			_idleWorkers.add(worker);
			_totalWorkers.add(worker);
		}
		if(log.isEnabled(DEBUG)){
			log.debug(this+": worker added ");
			printStats();
		}
	}
	private void removeWorker(Worker worker){
		synchronized(this){
			_idleWorkers.remove(worker);
			_totalWorkers.remove(worker);
		}
		if(log.isEnabled(DEBUG)){
			log.debug(this+": worker removed ");
			printStats();
		}
	}

	/**
	 * Takes from the end of the list, so the most recently returned worker is reused first. With
	 * none idle, the pool grows by one, so this never returns null.
	 */
	Worker getIdle(){
		Worker worker=null;
		synchronized(this){
			if(_idleWorkers.size()>0){
				worker=(Worker)_idleWorkers.remove(_idleWorkers.size()-1);
			}else{
				addWorker();
				worker=(Worker)_idleWorkers.remove(_idleWorkers.size()-1);
			}
		}
		// READY is the only state assignWork accepts.
		worker.setState(Worker.READY);
		if(log.isEnabled(XDEBUG)){
            log.debug(XDEBUG,"Hiring :"+worker);
		}
		return worker;
	}
	/**
	 * The IDLE check keeps a worker from being added to the idle list twice.
	 */
	private void setIdle(Worker worker){
		if(worker.state == Worker.IDLE)
			return;
		worker.setState(Worker.IDLE);
		synchronized(this){
			_idleWorkers.add(worker);
		}
	}
	private void printStats(){
		if(log.isEnabled(DEBUG)){
			synchronized(this) {
				log.debug(DEBUG,this+" Totalsize="+_totalWorkers.size()+
					" Idlesize="+_idleWorkers.size());}
		}
	}
		class Worker implements Runnable{

		public static final int IDLE=0;
		public static final int READY=1;
		public static final int BUSY=2;

		private Thread thread;
		int state=IDLE;
		private int id;
		public String toString(){
			return label+"-worker-"+id;
		}

		/**
		 * The thread starts here and immediately waits in getWork, because no work is assigned
		 * yet.
		 */
		private Worker(int id){
			this.id=id;
			state=IDLE;
			thread=new Thread(this);
			this.setPriority(priority);
			this.setName(this.toString());
			thread.setDaemon(true);
			thread.start();
			if(log.isEnabled(DEBUG))
				log.debug("Worker::Worker() created "+this);
		}

		void setPriority(int priority){
			if(thread.getPriority() != priority)
				thread.setPriority(priority);
		}

		void setName(String name){
			if(name != null)
				thread.setName(name);
		}

		Object _lock = new Object();
		Runnable work=null;
		private void setState (int state) {
			synchronized (_lock) {
				this.state = state;
			}
		}
		/**
		 * Life cycle is IDLE, then READY from getIdle, then BUSY here, then IDLE again through
		 * setIdle after the Runnable returns.
		 */
		public void assignWork(Runnable w) {
			synchronized (_lock) {
				if (state == IDLE)
					throw new SecurityException(" You didn't pay for the worker :), first get an IDLE worker from the Worker Pool");
				if (state == BUSY)
					throw new SecurityException (" Work can't be assigned while worker is busy ");

				if (work == null) {
					work = w;
					setState(BUSY);
					// Wakes this worker's thread if it is waiting in getWork.
					_lock.notify();
				} else
					throw new IllegalStateException(
						  "Work is already assigned: assigned work = "+work+" : "
							+"new work = " +w);
			}
			if(log.isEnabled(XDEBUG)){
				log.debug(XDEBUG,this+":Assinged work");
			}
		}

		protected Runnable getWork() throws InterruptedException {
			Runnable temp = null;
			synchronized(_lock){
				// If work was assigned before the thread took the lock, no wait happens. Clearing
				// the slot afterwards lets the next assignWork succeed.
				if(work == null)
                {
					_lock.wait();
                }
				temp = work;

				work = null;
			}
			if(log.isEnabled(XDEBUG)){
				log.debug(XDEBUG, this+":Started work");
			}
			return temp;
		}

		public void run(){
			String dyingMsg=null;
			boolean bDying = false;
			try{
			Runnable task = null;
				while(true){
					try{
						task = null; 
						bDying = false;
						task = getWork();
						task.run() ;
						if(log.isEnabled(XDEBUG))
							log.debug(XDEBUG, this+":Finished work ");
					}catch(ThreadDeath t){
						// Let this thread die
						bDying =  true;
						throw t;
					}catch(OutOfMemoryError t){
						bDying = true;
						throw t;
					}catch(StackOverflowError t){
						bDying = true;
						throw t;
					}catch (DeadlockError e){
						bDying = true;
						throw e;
					}catch(Throwable t){
						log.log("EXECUTOR_UNCAUGHT_EXCEPTION",new
						 Object[]{"Uncaught exception while executing task - "+task+" from "+thread.getName(),t});

					}finally{
						if(!bDying){
							// interrupted() clears the flag as well as reading it.
							if(Thread.currentThread().interrupted()){
								//clear the interrupted flag in this thread
								//thereby the subsequent calls to the worker thread
								//will not see an interrupted flag. Log this 
								//case because the interrupted thread instance will
								//probably be sent to another executor
								log.log("INTERRUPTED_SET",INFO,new Object[] {thread.getName()});
							}
							synchronized(_lock){
								if(state != READY || state != IDLE){
									this.setName(this.toString());//restore name, because we have cleared interrupted state
									// Restores the thread's own name and returns it to the idle
									// list for the next getIdle.
									setIdle(this);
								}
							}
						}
						else{
							// Kept for the outer handler's log entry as the thread exits.
							dyingMsg = " dying while executing "+task+" from "+thread.getName();
						}
					}
				}
			}catch(ThreadDeath t){
				// Resetting bDying makes the finally remove this worker from both pool lists.
				bDying = false;
				log.log("EXECUTOR_WORKER_DYING",ERROR,new Object[] {"Worker:"+this+dyingMsg,t});
				throw t;
			}
			catch(OutOfMemoryError t){
				bDying = true;
				throw t;
			}catch(StackOverflowError t){
				bDying = true;
				throw t;
			}catch (DeadlockError e){
				bDying = true;
				log.log("EXECUTOR_WORKER_DYING",ERROR,new Object[] {"Worker:"+this+dyingMsg,e});
				throw e;
			}catch(Throwable t){
				bDying = true;
				log.log("EXECUTOR_WORKER_DYING",ERROR,new Object[] {"Worker:"+this+dyingMsg,t});
			}
			finally{
				if(!bDying){
					removeWorker(this);
					if(log.isEnabled(DEBUG))
						log.debug(this+":Worker is dead");
				}
			}

		}

	}
}
