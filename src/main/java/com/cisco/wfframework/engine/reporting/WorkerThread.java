package com.cisco.wfframework.engine.reporting;

import com.cisco.wfframework.engine.core.RecordWriter;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Writes StandardTypes rows for keys start, start + step, and so on up to end, deriving every
 * column from the key. It then waits for its sibling thread, so joining the last thread of a chain
 * waits for all of them.
 */
class WorkerThread extends Thread {

    private long start = 0;
    private long end = 0;
    private int step = 1;
    private RecordWriter rw = null;
    /**
     * The worker created just before this one, or null for the first worker.
     */
    private Thread sibling = null;

    public WorkerThread(RecordWriter rw, long start, long end, int step, Thread sibling) throws Exception {

	this.start = start;
	this.end = end;
	this.step = step;
	this.rw = rw;
	this.sibling = sibling;

    }

    public void run() {

        // One record object is refilled and written for every key rather than a new one per row.
        StandardTypesRecord std = new StandardTypesRecord();
        long i = start;

        try {

            for (i = start; i <= end; i += step) {

                // The array length is the key modulo 1024, and each byte is the key modulo 256, or
                // 50 when that remainder is 0. For key 300 that gives 300 bytes each of value 44,
                // and key 1024 gives an empty array.
                byte[] binaryValue = new byte[(int)(i % 1024)];

                for (int j = 0; j < binaryValue.length; j++) {
                    if (i % 256 != 0) {
                        binaryValue [j] = (byte)(i % 256);
                    }
                    else {
                        binaryValue [j] = (byte)50;
                    }
                }

                //binary
                std.cbinary = binaryValue;

                //bit
                std.cbit = (i % 2 == 0);

                //char
                std.cchar = new String("Value " + i);

                //datetime
                std.cdatetime = new Timestamp(System.currentTimeMillis());

                //decimal
                std.cdecimal = new BigDecimal(i*i*i);

                //float
                std.cfloat = i*i;

                //int
                std.cint = (int)i;

                //numeric
                std.cnumeric = new BigDecimal(i*i*i*i);

                //real
                std.creal = i*i;

                //smalldatetime
                std.csmalldatetime = new Timestamp(System.currentTimeMillis());

                //smallint
                std.csmallint = (short)(i % Short.MAX_VALUE);

                //tinyint
                std.ctinyint = (byte)(start % Byte.MAX_VALUE);

                //varbinary
                std.cvarbinary = binaryValue;

                //varchar
                std.cvarchar = new String("Value " + i);

                // Bit is true for even keys and smallint is the key modulo 32767. Tinyint is the
                // thread's start modulo 127, so it is the same for every row of a thread. Both
                // datetime columns take the current time.
                rw.write(std);
            }
        }
        catch (Exception ex) {
            System.out.println("Execution Stoppped at " + i +" ");
            ex.printStackTrace();
        }

        System.out.println("Thread " + start + " inserted " + ((i - start + step) / step) + "records");

        //Release when the sibling thread is done
        try {
            if (sibling != null) {
                // Blocks until the previous worker ends; that worker joins its own sibling in
                // turn, so the chain ends in creation order.
                sibling.join();
            }
        } catch (InterruptedException Ex) {

        }
    }
}
