package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class should be able to read a Wav file and parse the header.
 * It determines the beginning of the data in the file and sets the position before the
 * first data byte.
 */
public class WavFileParser 
{
  /**
   * Fields for data.
   */
  String filename = null;
  File fileObj = null;
  InputStream inputStream = null;
  AudioFormat audioFormat = null;
  int dataLength = 0;

  /**
   * Data buffers
   */
  byte[] intData = null;
  byte[] stringData = null;
  byte[] shortData = null;

  /**
   * Construct a parser for the specified file name.
   */
  public WavFileParser(String filename) throws FileNotFoundException
  {
    this.filename = filename;

    intData = new byte[4];
    stringData = new byte[4];
    shortData = new byte[4];

    fileObj = new File( filename );

    try
    {
      // Parsing starts in the constructor. When it returns, the stream is positioned at the first
      // data byte.
      inputStream = new FileInputStream( fileObj );

      readHeader();
    }
    catch ( FileNotFoundException e )
    {
      throw e;
    }
    catch ( Error e )
    {
      throw e;
    }
    catch ( Throwable e )
    {
      // Any parse failure, including a premature end of file, is reported as FileNotFoundException
      // carrying the original text.
      throw new FileNotFoundException( e.toString() );
    }
  }

  /**
   * Parse the header. We only care about the fmt and the data part and skip all
   * other parts.
   */
  private void readHeader() throws IOException
  {
    // Data retrieval
    String chunkID = null;
    int chunkSize = 0;

    // First comes the riff chunk
    chunkID = readString();

    chunkSize = readInt();

    // Here comes the wave
    chunkID = readString();

    // Reads chunks until the "data" chunk is found. A file without one ends in an IOException at
    // end of file.
    while ( true )
    {
      // Read subchunks and extract necessary information
      chunkID = readString();
      chunkSize = readInt();

      if ( chunkID.equals( "fmt " ) )
      {
        audioFormat = new AudioFormat();
        
        audioFormat.setFormatTag(readShort());
        audioFormat.setChannels(readShort());
        audioFormat.setSamplesPerSec(readInt());
        audioFormat.setAvgBytesPerSec(readInt());
        audioFormat.setBlockAlign(readShort());
        audioFormat.setBitsPerSample(readShort());

        // skip optional extra format info
        short extraFormatSize=readShort();

        if (extraFormatSize>0)
          skip( extraFormatSize );
      }
      else
      if ( chunkID.equals( "data" ) )
      {
        //inputStream now is at end of header, from here we can read all data bytes
        dataLength = chunkSize;
        // Only the data chunk's length is kept. Any chunks that come after it are never parsed.
        break;
      }
      else
      {
        // Everything else is skipped.
        skip( chunkSize );
      }
    }// end while true
  }//end readHeader

  /**
   * Get the AudioForamt from the parser.
   */
  public AudioFormat getAudioFormat()
  {
    return audioFormat;
  }

  /**
   * Get the data length from the parser.
   */
  public int getDataLength()
  {
    return dataLength;
  }

  /**
   * Justa helper method to get the inputStream you were looking for.
   */
  public InputStream getInputStream()
  {
    return inputStream;
  }

  public void skip( int size )
    throws IOException
  {
    // The return value of InputStream.skip is ignored, so a short skip is not retried.
    inputStream.skip( size );
  }

  /**
   * This method returns a string from the current stream of length 4.
   */
  public String readString()
    throws IOException
  {
    int bytesRead = 0;

    bytesRead = inputStream.read( stringData, 0, 4 );
    if ( bytesRead == -1 )
      throw new IOException( "End of file reached"  );

    // Uses the platform default charset. The 4-byte buffer is reused, so after a short read some
    // stale bytes remain.
    return ( new String( stringData ) );
  }

  public short readShort()
    throws IOException
  {
    int bytesRead = 0;
    short result = 0;

    // second byte is the high order byte
    bytesRead = inputStream.read( shortData, 0, 2 );
    // Little-endian: the low byte comes first. Adding the masks 0x7F and 0x80 gives the unsigned
    // byte value, 0 to 255.
    result = ( short ) ( ( shortData[0] & 0x007F ) +
                         ( shortData[0] & 0x0080 ) );
    result += ( short ) ( ( ( ( shortData[1] & 0x007F ) +
                              ( shortData[1] & 0x0080 ) ) ) << 8 );

    // End of file is checked only after decoding, so stale bytes in the buffer are decoded and
    // then discarded.
    if ( bytesRead == -1 )
      throw new IOException( "End of file reached" );

    return result;
  }

  public int readInt()
    throws IOException
  {
    int bytesRead = 0;
    int result = 0;

    // fourth byte is the high order byte
    bytesRead = inputStream.read( intData, 0, 4 );
    // Little-endian 32-bit value. For example, bytes 10 00 00 00 give 16.
    result = ( ( intData[0] & 0x007F ) +
               ( intData[0] & 0x0080 ) );
    result += ( ( ( intData[1] & 0x007F ) +
                  ( intData[1] & 0x0080 ) ) << 8 );
    result += ( ( ( intData[2] & 0x007F ) +
                  ( intData[2] & 0x0080 ) ) << 16 );
    result += ( ( ( intData[3] & 0x007F ) +
                  ( intData[3] & 0x0080 ) ) << 24 );


    if ( bytesRead == -1 )
      throw new IOException( "End of file reached" );

    return result;
  }
}
