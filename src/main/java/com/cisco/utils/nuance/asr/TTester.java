/*
 * Writes the 6-port stream from ServiceUtils.getLicenseFileStream byte by byte into
 * nuancelicense.txt in the current directory, and prints the stack trace of any exception.
 */
package com.cisco.utils.nuance.asr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class TTester {

    public static void main (String [] args) {

	try {

            String outputFileName = "nuancelicense.txt";
            File outputLicenseFile = new File( outputFileName );
            InputStream in = new ServiceUtils().getLicenseFileStream("6");
            FileOutputStream out = new FileOutputStream( outputLicenseFile );

            if(in == null) System.out.println( "NULL stream" );

            int read = 0;
            while( ( read = in.read() ) != -1 ) out.write(read);

            in.close();
            out.close();

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
