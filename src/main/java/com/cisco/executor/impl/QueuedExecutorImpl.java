/*
 * Runs submitted tasks one at a time on a worker thread borrowed from the manager, and releases
 * that thread once the queue is empty. execute and attempt wrap each task in a WorkOrder and put
 * it on the queue from getQueue. Then, holding _lock, they attach a worker and hand it the single
 * WorkList only if no worker is attached yet. WorkList.run drains the queue on that thread,
 * renaming the thread for each mnemonic, and clears worker_ under _lock when the queue is empty.
 * If work arrived during the hand-off, it attaches a fresh worker.
 */
package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

class QueuedExecutorImpl extends QueuedExecutor implements Mnemonics,LogLevels{
	Log mgrLog = null;
    Log cLog = null;
    ExecutorManagerImpl manager =null;
	/**
	 * Worker currently draining this executor's queue, or null when none is attached; read and
	 * written only under _lock.
	 */
	WorkerPool.Worker worker_;
	
	private Object _lock = new Object();
	private WorkList worklist;
    public void interrupt(){
		}

		public boolean interrupted(){
			return false;
		}
	
	public QueuedExecutorImpl(ExecutorManagerImpl manager, String facility,String subfacility){
		super(manager, facility,subfacility);
		mgrLog=manager.getLog();
		cLog=Log.getLog(facility,subfacility);
		worklist=new WorkList();
		this.manager =manager;
	}
	public void execute(String mnemonic, Runnable task) throws InterruptedException{
		if(mnemonic == null){
			throw new NullPointerException("invalid null mnemonic");
		}
		WorkOrder work= new WorkOrder(task,mnemonic);
		getQueue().put(work);//If interrupted here, it will throw InterruptedException
			//no worker, thread or what-so-ever is acquired before this operation
		synchronized(_lock){
			// Only a submitter that finds no worker attached asks for one; later submitters rely
			// on the drain already running to pick their task up.
			if(worker_ == null){
				// The mnemonic was checked non-null above, so the name hint is the subfacility
				// followed directly by the mnemonic, with no separator.
				worker_= manager.getWorker(getPriority(),getClientSubfacility()+
					(mnemonic != null?mnemonic:""));
				worker_.assignWork(worklist);
			}
		}
	}

	public boolean attempt(String mnemonic, Runnable task, long timeout) throws
	 InterruptedException{
		if(mnemonic == null){
			throw new NullPointerException("invalid null mnemonic");
		}
		WorkOrder work=new WorkOrder(task,mnemonic);
		// If the queue does not accept the order within the timeout, this returns false without
		// touching worker_.
		if(!getQueue().offer(work,timeout))
			return false;

		synchronized(_lock){
			if(worker_ == null){
				worker_= manager.getWorker(getPriority(),getClientSubfacility()+
					(mnemonic != null?mnemonic:""));
				worker_.assignWork(worklist);
			}
		}
		return true;
	}
	
	/**
	 * One instance per executor, given to each worker attached in turn, so cOrder and workerName
	 * describe whichever drain ran last.
	 */
	class WorkList implements Runnable{
		WorkOrder cOrder=null; 
		String workerName = null;
		public void run(){
			// Snapshot used at the end to tell whether a different worker was attached meanwhile.
			WorkerPool.Worker currentWorker= worker_;
			boolean bDone =false;//not done processing
			// Goes false only when an OutOfMemoryError, StackOverflowError or DeadlockError
			// escapes a task; the finally blocks then skip renaming and reattaching.
			boolean clean= true;
			try{
				if(mgrLog.isEnabled(XDEBUG))
					mgrLog.debug(XDEBUG,"start executing worklist");
				//not locking here because there is only one excutor thread
				//as long as this thread is active
				currentWorker.setName(getClientSubfacility());
				while(true){
					WorkOrder work=null;
					clean = true;
					try{
						// poll(0) does not wait: null means the queue is empty and ends the drain,
						// while an interrupt simply retries the poll.
						work=(WorkOrder)getQueue().poll(0); 
					}catch(InterruptedException e){
						continue;
					}
						if(work == null)
							break;
					String mnemonic=work.mnemonic;
					// For subfacility "sub" and mnemonic "m1" the thread is named "sub_m1" while
					// the task runs, then reset to "sub".
					workerName = getClientSubfacility()+
								(mnemonic != null?("_"+mnemonic):"");
					currentWorker.setName(workerName);
					cOrder = work;
					try{
						work.run();
					}catch(ThreadDeath t){
						// clean stays true, so the outer finally still detaches this worker and
						// may attach a new one.
						throw t;
					}catch(OutOfMemoryError e){
						clean = false;
						throw e;
					}catch(StackOverflowError e){
						clean = false;
						throw e;
					}catch (DeadlockError e){
						clean = false;
						throw e;
					}catch(Throwable t){
						mgrLog.log("EXECUTOR_UNCAUGHT_EXCEPTION",new
						 Object[]{"Uncaught exception while executing task - "+
						this+" from "+Thread.currentThread().getName(),t});
					}
					finally{
						if(clean)
						{
							worker_.setName(getClientSubfacility());
							Thread.currentThread();
							if(Thread.interrupted()){
								//clear the interrupted flag in this thread
								//thereby the subsequent calls to the worker thread
								//will not see an interrupted flag. Log this 
								//case because the interrupted thread instance will
								//probably be sent to another executor
								mgrLog.log("INTERRUPTED_SET",WARNING,new Object[] {"Client Info ="+toString()});
								if(cLog.isEnabled(DEBUG))
									cLog.debug(this+" : interrupted the executor thread, interrupted flag not cleared upon return");
							}
						}
					}
		
				}
                workerName = null;
                cOrder = null;
				
				synchronized(_lock){
					if(worker_ == currentWorker){
						// no one else has taken over, so we're done. 
						worker_ = null;
					}
				}
				if(mgrLog.isEnabled(XDEBUG))
					mgrLog.debug(XDEBUG,this+" finished executing worklist");
			}finally{
				if(clean){
					synchronized(_lock){
						if(worker_ == currentWorker){
							// no one else has taken over, so we're done. 
							worker_ = null;
						}
						// work arrived after the queue was drained: hand it to a new worker
						if(worker_ == null && getQueue().peek() != null){
							worker_ = manager.getWorker(getPriority(),getClientSubfacility());
							worker_.assignWork(worklist);
						}
					}
				}
			}
		}
        public String toString(){
            return "QueuedExecutorWorkList : WorkerName ="+workerName+" Current WorkOrder ="+cOrder;
        }
	}//end-class
		
			/**
			 * Pairs a task with its mnemonic; compareTo requires both tasks to be Comparable.
			 */
			class WorkOrder implements Executor.Request{
				Runnable task=null;
				String mnemonic = null;
				WorkOrder(Runnable task,String mnemonic){
					this.task=task;
					this.mnemonic = mnemonic;
				}
				public Runnable getCommand(){
					return this.task;
				}

				public String getMnemonic(){
					return this.mnemonic;
				}

				public int compareTo(Object o){
					return ((Comparable)this.task).compareTo(((WorkOrder)o).task);
				}

				public void run(){
					try{
						if(mgrLog.isEnabled(XDEBUG))
							mgrLog.debug(XDEBUG,this+" starting task");
						task.run();
						if(mgrLog.isEnabled(XDEBUG))
							mgrLog.debug(XDEBUG,this+" finished task");
					}catch(ThreadDeath t){
						mgrLog.log("TASK_ABORTED",WARNING,new Object[] {"Task Aborted :: "+this});
						if(cLog.isEnabled(DEBUG))
							cLog.debug(" Task Aborted :: "+this,t);
						throw t;
					}
					catch(OutOfMemoryError e){
						throw e;
					}catch(StackOverflowError e){
						throw e;
					}catch (DeadlockError e){
						throw e;
					}catch(Throwable t){
						mgrLog.log("TASK_ABORTED",WARNING,new Object[] {"Task Aborted :: "+this});
						if(cLog.isEnabled(DEBUG))
							cLog.debug(" Task Aborted :: "+this,t);
						mgrLog.log("EXECUTOR_UNCAUGHT_EXCEPTION",new
						 Object[]{"Uncaught exception while executing task - "+this+" from "+Thread.currentThread().getName(),t});

						//ignore the exception and continue with the next task
					}
				}
				public String toString(){
                    return "QueuedExecutor WorkOrder :: Mnemonic= "+mnemonic+" Task="+task.toString();
                }

			}
}
