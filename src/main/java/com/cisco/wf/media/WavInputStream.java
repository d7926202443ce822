/*
 * Exposes only the data chunk of a WAV file as an InputStream. WavFileParser opens the file and
 * reads the header, leaving its stream at the first data byte. This class reads from that stream
 * and counts bytes in currentPosition, so reads stop at dataLength. The targetFormat constructor
 * rejects files whose parsed AudioFormat differs, and marks are not supported.
 */
package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class can get audio data specified in wav format file.
 */
public class WavInputStream extends InputStream
{

  String filename = null;
  AudioFormat audioFormat = null;
  WavFileParser wavFileParser = null;
  InputStream inputStream = null;
  int dataLength = 0;
  /**
   * Bytes of the data chunk already read or skipped; reads return -1 once this reaches dataLength.
   */
  int currentPosition = 0;

  private WavInputStream()
  {
  }

  public WavInputStream(String filename) throws FileNotFoundException
  {
    init(filename);
  }

  public WavInputStream( String filename, AudioFormat targetFormat )
    throws FileNotFoundException, WrongAudioFormatException 
  {
    init( filename );
    // The parsed format must equal targetFormat as AudioFormat.equals defines it, or construction
    // fails.
    if ( false == audioFormat.equals( targetFormat ) )
    {
      throw new WrongAudioFormatException(
          "No support for format: " +
          audioFormat.toString() );
    }//end if
  }

  private void init( String filename )
    throws FileNotFoundException 
  {
    this.filename = filename;
    
    wavFileParser = new WavFileParser( this.filename );

    audioFormat = wavFileParser.getAudioFormat();
    dataLength = wavFileParser.getDataLength();
    currentPosition = 0;

    inputStream = wavFileParser.getInputStream();
  }//end init


  public int available()
    throws IOException 
  {
    return inputStream.available();
  }//end available

  public void close()
    throws IOException 
  {
    inputStream.close();
  }//end close

  public synchronized void mark( int readlimit )
  {
    // WavInputStream does not support marks
  }//end mark

  public boolean markSupported()
  {
    // WavInputStream does not support marks
    return false;
  }//end markSupported


  public int read() throws IOException 
  {
    if ( currentPosition >= dataLength ) 
      return -1;

    int c = inputStream.read();
    if ( c >= 0 ) 
      currentPosition++;

    return c;
  }//end read

  public int read( byte[] b )
    throws IOException
  {
    if ( currentPosition >= dataLength ) 
      return -1;

    int bytesToRead = b.length;
    // Clamps the request so the stream never reads past the data chunk. With dataLength 1000,
    // position 900 and a 256-byte array, only 100 bytes are requested.
    if ( currentPosition + bytesToRead > dataLength ) 
    {
      bytesToRead = dataLength - currentPosition;
    }

    int bytesRead = inputStream.read( b, 0, bytesToRead );
    if ( bytesRead > 0 ) 
    {
      currentPosition += bytesRead;
    }
    return bytesRead;
  }

  public int read( byte[] b, int off, int len )
    throws IOException 
  {
    if ( currentPosition >= dataLength ) 
      return -1;
    if ( currentPosition + off >= dataLength ) 
    {
      currentPosition = dataLength;
      return -1;
    }

    currentPosition += off;

    int bytesToRead = len;
    if ( currentPosition + bytesToRead > dataLength )
    {
      bytesToRead = dataLength - currentPosition;
    }

    int bytesRead = inputStream.read( b, off, bytesToRead );
    if ( bytesRead > 0 )
    {
      currentPosition += bytesRead;
    }

    return bytesRead;
  }

  public synchronized void reset()
    throws IOException
  {
    // WavInputStream does not support marks, thus no reset.
  }

  public long skip( long n )
    throws IOException 
  {
    // A skip past the end of the data sets the position to dataLength without touching the
    // underlying stream, so the next read returns -1.
    if ( currentPosition + n > dataLength ) 
    {
      currentPosition = dataLength;
      return 0;
    }

    long bytesSkipped = inputStream.skip( n );
    // Advances by the count the underlying stream actually skipped, which may be fewer than n.
    currentPosition += bytesSkipped;
    return bytesSkipped;
  }
}
