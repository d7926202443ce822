package com.cisco.wfframework.steps;

/**
 * This is the default implementation for the OutputMap object. It maps the
 * output connection such that the original number of connections plus
 * any connection insertion minus any connection deletion is taken
 * into account for connection renumbering. This is not
 * a general purpose map.
 */

public class SimpleOutputMap implements OutputMap
{
   protected int[] map = null;

   public SimpleOutputMap()
   {

   }

   public void setOriginalNumberOfConections( int num )
   {
      // This must be called before an insert or delete, because until then map is null.
      map = new int[num];
      for ( int i=0; i < num; i++ )
      {
         map[i] = i;
      }
   }

   /**
    * Every surviving connection at or after the insert point moves up by one. For example, with
    * map {0,1,2}, an insert at 1 gives {0,2,3}.
    */
   public void insertedConnectionAt( int index )
   {
      for ( int i=0; i < map.length; i++ )
      {
         if ( map[i] >= index ) map[i]++;
      }
   }

   /**
    * A deleted connection maps to -1, and later ones move down by one. For example, with map
    * {0,2,3}, a delete at 2 gives {0,-1,2}.
    */
   public void deletedConnectionAt( int index )
   {
      for ( int i=0; i < map.length; i++ )
      {
         if ( map[i] > index ) map[i]--;
         else if ( map[i] == index ) map[i] = -1;
      }
   }

   /**
    * Returns the current connection number for an original connection number.
    * @param orig the original connection number
    * @return the new connection value, -1 if the original connection number
    * does not map to a connection
    */
   @Override
   public int getMappedConnectionFor( int orig )
   {
      try
      {
         // An index outside the original range, including a negative one, returns -1 instead of
         // throwing.
         return map[orig];
      }
      catch( ArrayIndexOutOfBoundsException e )
      {
         return -1; // The passed connection number was not within the range
                    // in the new array
      }
   }

}
