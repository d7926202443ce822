/*
 * Stores a list of (skill id, level) pairs as an int[n][2] array, with the skill id in column 0
 * and the level in column 1. setSize replaces the array with n zeroed rows, which callers then
 * fill through getResume or getSkill; both hand out the live array rather than copies.
 * sortBySkillId orders the rows by ascending id in place, isSorted checks that order, and main
 * runs self-checks through test.
 */
package com.cisco.wf.admin.icd.entity;

public class SkillResume
{  
    /**
     * Shared zero-row array used as the initial value, so a new resume has size 0 without any null
     * checks. Sharing it is harmless because it has no rows to write.
     */
    private static int [][] nullResume = new int [0][2];   
    private int [][] resume = nullResume; 
                        
    public SkillResume() 
    {              
    }
    
    public SkillResume( int size ) 
    {               
    }
        
    /**
     * Keeps the caller's array itself, so later changes made by either side are seen by both. Each
     * row is expected to hold at least two ints.
     */
    public void setResume( int[][] resume )
    {
        this.resume = resume;
    }
    
    public int[] getSkill( int index )
    {
        return resume[ index ];
    }
      
    /**
     * Selection sort on column 0: each pass finds the smallest id from position i onward and swaps
     * that row, level included, into position i. For {{109,9},{101,1}}, the first pass finds 101
     * at index 1, giving {{101,1},{109,9}}. With equal ids, the earlier row stays the minimum
     * because the comparison is strict.
     */
    public void sortBySkillId()
    {
        if( getSize() < 2 ) return;
        // Skips all work when the rows are already in order.
        if( isSorted() ) return;
        
        for( int i = 0; i < getSize() - 1; i++ )
        {
            // The minimum's id and level are saved first, so the row at i can be copied over the
            // minimum's slot before the minimum is written to position i.
            int min_id = resume[i][0];
            int min_lvl = resume[i][1];           
            int min_idx = i;
            for( int j = i+1; j < getSize(); j++ )
            {
                if( resume[j][0] < min_id )
                {
                    min_id = resume[j][0];
                    min_lvl = resume[j][1];
                    min_idx = j;
                }
            }   
            
            /* swap */
            resume[min_idx][0] = resume[i][0];
            resume[min_idx][1] = resume[i][1];
                                    
            resume[i][0] = min_id;            
            resume[i][1] = min_lvl;
        }             
    }
        
    /** Test code */
    protected static void test( int[][] resume, String expectedStr )
    {        
        // Throws RuntimeException if sorting leaves the rows out of order or if the resulting text
        // differs from expectedStr.
        SkillResume sr = new SkillResume();
        sr.setResume( resume );
        
        System.out.println( "SkillResume: " + sr + ( sr.isSorted() ? " [sorted]" : " [not sorted]") );
        
        sr.sortBySkillId();
        
        if( !sr.isSorted() )
        {
            throw new RuntimeException( "sortBySkillId() failed: " + sr );
        }
        
        String s = sr.toString();

        System.out.println( "SkillResume: " + s );
                
        if( !s.equals( expectedStr ) )
        {
            throw new RuntimeException( "Expect string: " + expectedStr );
        }
    }

    /**
     * Equal neighbouring ids count as sorted, and zero or one row is always sorted.
     */
    public boolean isSorted()
    {
        for( int i = 0; i < getSize() - 1; i++ )
        {
            if( resume[i][0] > resume[i+1][0] )
            {
                return false;
            }
        }
        return true;
    }

    
    public static void main(String[] argv)    
    {
        System.out.println("\nTest A: in sorted order");  
        int [][] resumeA = {{101, 1}, {105, 5}, {109, 9}};
        test( resumeA, "101(1);105(5);109(9)" );        
                
        System.out.println("\nTest B: sort with only 2 items");  
        int [][] resumeB = {{109, 9}, {101, 1}};
        test( resumeB, "101(1);109(9)" );
        
        System.out.println("\nTest C: duplicate skill id should be harmless");  
        int [][] resumeC = {{101, 1}, {105, 5}, {101, 1}};
        test( resumeC, "101(1);101(1);105(5)" );
        
        System.out.println("\nTest D: 6 items random list");  
        // new int[2] is the pair {0, 0}, which the sort places first as 0(0).
        int [][] resumeD = {{105, 5}, {103, 3}, {107, 7}, new int[2], {108, 8}, {101, 1}};
        test( resumeD, "0(0);101(1);103(3);105(5);107(7);108(8)" );

        System.out.println("\nTest completed");
    }
    
    /**
     * Discards any current rows and creates size rows of zeros; a negative size throws
     * NegativeArraySizeException.
     */
    public void setSize( int size)
    {
        resume = new int[ size ][2];
    }
    
    /**
     * Writes the rows as id(level) joined by semicolons, e.g. 101(1);105(5). An empty resume gives
     * an empty string.
     */
    public String toString()
    {
        if( resume == null) return "null";
        
        StringBuffer sb = new StringBuffer();            

        for( int i = 0; i < getSize(); i++ )
        {
            int []skillPair = getSkill(i);
            if( i > 0 ) sb.append( ";" );
            sb.append( skillPair[0] + "(" + skillPair[1] + ")" ); 
        }
        return sb.toString();
    }

    /**
     * Reports 0 if setResume was given null.
     */
    public int getSize()
    {
        if( resume == null ) return 0;
        return resume.length;
    }

    public int[][] getResume()
    {
        return resume;
    } 
}
