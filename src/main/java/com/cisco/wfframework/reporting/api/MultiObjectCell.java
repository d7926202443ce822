package com.cisco.wfframework.reporting.api;

import java.util.Vector;

public class MultiObjectCell
{
    private Vector contents = null;

    public MultiObjectCell()
    {
	    contents = new Vector();
    }

    public MultiObjectCell(int size)
    {
		contents = new Vector(size);
	}

    public void addElement(Object element)
    {
		contents.addElement(element);
	}

    /**
     * Joins each element's toString with a trailing space, so a non-empty result always ends in a
     * space; a null element throws NullPointerException.
     */
    public String toString()
    {
		String result = "";

		for (int i = 0; i < contents.size(); i++)
		{
			Object o = contents.elementAt(i);
			result += o.toString();
			result += " ";
		}

		return result;
	}

	/** Compares this cell with the specified cell for order by their first
    elements.  Returns a negative integer, zero, or a positive integer as
    this cell is less than, equal to, or greater than the specified cell.
    Only Long first elements are ordered; anything else compares as equal.<p>

    @param   anotherCell the cell to be compared.
    @return  a negative integer, zero, or a positive integer as this cell
		 is less than, equal to, or greater than the specified cell.

    @exception NullPointerException the specified cell is null
    */
    public int compareTo(MultiObjectCell anotherCell)
	    throws NullPointerException
    {
		// Only the first element of each cell is compared. Empty cells sort before non-empty ones
		// and null first elements before non-null ones; if either first element is not a Long, the
		// result is 0.
		if (anotherCell == null) throw new NullPointerException();

		if (contents.isEmpty() == true)
		{
			if (anotherCell.contents.isEmpty() == true) return 0;
			else return -1;
		}

		else
		{
			if (anotherCell.contents.isEmpty() == true)
				return 1;
		} //else

		Object o1 = contents.firstElement();
		Object o2 = anotherCell.contents.firstElement();

		if (o1 == null)
		{
			if (o2 == null) return 0;
			else return -1;
		} //if

		else
		{
			if (o2 == null)
				return 1;
		} //else

		if (o1.getClass() == Long.class
		&&  o2.getClass() == Long.class)
        {
		    Long l1 = (Long) o1;
		    Long l2 = (Long) o2;

		    if (l1 > l2) return 1;
		    else
			if (l1 < l2) return -1;
			else return 0;
	  }
	  else
		return 0;
    }
}
