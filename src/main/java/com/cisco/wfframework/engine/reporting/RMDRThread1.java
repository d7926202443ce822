/*
 * Writes numberOfRecords generated RemoteMonitoringDetailRecord objects to the
 * RemoteMonitoringDetail data file through SaveData, pausing delay milliseconds after each. Every
 * field is fixed except the loop index, which is passed as the ninth argument. An interrupt during
 * a pause is printed and the loop continues; any other failure ends the run after its stack trace
 * is printed.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.RemoteMonitoringDetailRecord;

class RMDRThread1 extends Thread {
	
		RMDRThread1(){}
		private long numberOfRecords=0;
		private long delay=100;
		public	RMDRThread1(long  numberOfRecords,long delay) throws Exception{
			this.numberOfRecords=numberOfRecords;
		
			this.delay=delay;
		
		}
		
		public void run() {
			try {
				int start=0;
				SaveData s = SaveData.instance();
				s.openDataFile("RemoteMonitoringDetail");
				 RemoteMonitoringDetailRecord record=null;
					for (int i = 0; i < numberOfRecords; i++) {
					 
						record=new RemoteMonitoringDetailRecord("dfsdf",34,98L,(short) 34,23,23,45L,34,i,(short)12);
						s.saveToFileOnQuFull("RemoteMonitoringDetail", record);
						try{
						
					
						Thread.sleep(delay);
						}
						catch(InterruptedException ex){
							ex.printStackTrace();
						}
					}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
