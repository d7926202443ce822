/*
 * Creates a Buffer whose data holds the requested number of SILENCE bytes, copied from a shared
 * 480-byte template.
 */
package com.cisco.wf.media;

public class SilentBuffer
    extends Buffer
{

  protected static byte SILENCE = 0x7f;
  protected static int SILENT_DATA_SIZE = 480;

  protected static byte[] lotsOfSilence = new byte[SILENT_DATA_SIZE];

  static
  {
    for( int i = 0; i < lotsOfSilence.length; i++ )
      lotsOfSilence[i] = SILENCE;
  }

  public SilentBuffer( int length )
  {
    byte[] data = new byte[length];

    // Longer requests, say 1000 bytes, copy all 480 template bytes, then set indices 480 to 999
    // one by one.
    if( length > lotsOfSilence.length )
    {
      int copyLength = lotsOfSilence.length;
      System.arraycopy( lotsOfSilence, 0, data, 0, copyLength );
      for( int i = copyLength; i < length; i++ )
      {
        data[i] = SILENCE;
      }
    }
    else
    {
      System.arraycopy( lotsOfSilence, 0, data, 0, length );
    }

    this.data = data;
    this.length = length;
  }
}
