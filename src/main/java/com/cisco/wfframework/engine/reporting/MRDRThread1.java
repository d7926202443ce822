/*
 * Writes numberOfRecords generated MonitoredResourceDetailRecord objects to the
 * MonitoredResourceDetail data file through SaveData, pausing delay milliseconds after each. Every
 * field is fixed except the loop index. An interrupt during a pause is printed and the loop
 * continues; any other failure ends the run after its stack trace is printed.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.MonitoredResourceDetailRecord;

class MRDRThread1 extends Thread {
	
		MRDRThread1(){}
		private long numberOfRecords=0;
		private long delay=100;
		public	MRDRThread1(long  numberOfRecords,long delay) throws Exception{
			this.numberOfRecords=numberOfRecords;
		
			this.delay=delay;
		
		}
		
		public void run() {
			try {
				int start=0;
				SaveData s = SaveData.instance();
				s.openDataFile("MonitoredResourceDetail");
				 MonitoredResourceDetailRecord record=null;
					for (int i = 0; i < numberOfRecords; i++) {
					 
						record=new MonitoredResourceDetailRecord(i,54L,43L,(short) 34,67,"ffd",23,34,(short)43);
						s.saveToFileOnQuFull("MonitoredResourceDetail", record);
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
