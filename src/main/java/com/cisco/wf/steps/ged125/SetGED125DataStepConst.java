/*
 * Holds the names of the eleven call fields this step can set, caller-entered digits and
 * peripheral variables 1 to 10, each paired with an index from 0 to 10. The nested FIELD class
 * converts both ways: toString turns an index into a name, and toTagID turns a name back into its
 * index. Both lookups are hard-coded, so the index constants, the name constants and ALL_FIELDS
 * must stay in the same order.
 */
package com.cisco.wf.steps.ged125;

interface SetGED125DataStepConst
{
	/**
	 * The indices run from 0 to 10 with no gaps, and each one is also that field's position in
	 * ALL_FIELDS.
	 */
	final static int 
			CED_IDX						= 0,
			CALLVAR1_IDX			= 1,
			CALLVAR2_IDX			= 2,
			CALLVAR3_IDX			= 3,
			CALLVAR4_IDX			= 4,
			CALLVAR5_IDX			= 5,
			CALLVAR6_IDX			= 6,
			CALLVAR7_IDX			= 7,
			CALLVAR8_IDX			= 8,
			CALLVAR9_IDX			= 9,
			CALLVAR10_IDX			= 10;


			
	
		
	final static String
		CED_NAME					= "Call.CallerEnteredDigits",
		CALLVAR1_NAME			= "Call.PeripheralVariable1",
		CALLVAR2_NAME			= "Call.PeripheralVariable2",
		CALLVAR3_NAME			= "Call.PeripheralVariable3",
		CALLVAR4_NAME			= "Call.PeripheralVariable4",
		CALLVAR5_NAME			= "Call.PeripheralVariable5",
		CALLVAR6_NAME			= "Call.PeripheralVariable6",
		CALLVAR7_NAME			= "Call.PeripheralVariable7",
		CALLVAR8_NAME			= "Call.PeripheralVariable8",
		CALLVAR9_NAME			= "Call.PeripheralVariable9",
		CALLVAR10_NAME			= "Call.PeripheralVariable10";
		
	/**
	 * The array is ordered by index, so ALL_FIELDS[CALLVAR3_IDX] is "Call.PeripheralVariable3",
	 * the same value FIELD.toString(3) returns.
	 */
	final static String ALL_FIELDS[] = 
	{ 
		CED_NAME, CALLVAR1_NAME, CALLVAR2_NAME, CALLVAR3_NAME, CALLVAR4_NAME, CALLVAR5_NAME, CALLVAR6_NAME, CALLVAR7_NAME, CALLVAR8_NAME, CALLVAR9_NAME, CALLVAR10_NAME	
	};
	
	final class FIELD
	{
		public static String toString(int idx)
		{
			String strName = "";
			
			switch(idx)
			{
				case 0:
					strName = CED_NAME;
					break;
					
				case 1:
					strName = CALLVAR1_NAME;
					break;

				case 2:
					strName = CALLVAR2_NAME;
					break;

				case 3:
					strName = CALLVAR3_NAME;
					break;

				case 4:
					strName = CALLVAR4_NAME;
					break;

				case 5:
					strName = CALLVAR5_NAME;
					break;

				case 6:
					strName = CALLVAR6_NAME;
					break;

				case 7:
					strName = CALLVAR7_NAME;
					break;
					
				case 8:
					strName = CALLVAR8_NAME;
					break;

				case 9:
					strName = CALLVAR9_NAME;
					break;
				case 10:
					strName = CALLVAR10_NAME;
					break;
					
					
				// An index outside 0 to 10, such as 11, returns the text "Unknown index: 11"
				// rather than throwing, and that text is not a valid field name.
				default:
					{
						StringBuffer sbError = new StringBuffer();
						
						sbError.append("Unknown index: ");
						sbError.append(idx);
						
						strName = sbError.toString();
					}
					
			}
			
			return strName;
		}
		
		/**
		 * Compares the name against literal copies of the *_NAME strings, and the match is exact
		 * and case-sensitive; a null argument throws a NullPointerException at the first equals
		 * call.
		 */
		public static int toTagID(String strField) 
		{
			// Stays -1 when no name matches, for example "call.peripheralvariable1" in lower case.
			int tagID = -1;
			
			//find the tag id. NOTE: this must match the tag IDs used in the field name arrays
			if(strField.equals("Call.CallerEnteredDigits"))
				tagID = CED_IDX;
			
			else if(strField.equals("Call.PeripheralVariable1"))
				tagID = CALLVAR1_IDX;
			
			else if(strField.equals("Call.PeripheralVariable2"))
				tagID = CALLVAR2_IDX;
			
			else if(strField.equals("Call.PeripheralVariable3"))
				tagID = CALLVAR3_IDX;
			
			else if(strField.equals("Call.PeripheralVariable4"))
				tagID = CALLVAR4_IDX;
			
			else if(strField.equals("Call.PeripheralVariable5"))
				tagID = CALLVAR5_IDX;
			
			else if(strField.equals("Call.PeripheralVariable6"))
				tagID = CALLVAR6_IDX;
			
			else if(strField.equals("Call.PeripheralVariable7"))
				tagID = CALLVAR7_IDX;
			
			else if(strField.equals("Call.PeripheralVariable8"))
				tagID = CALLVAR8_IDX;
			
			else if(strField.equals("Call.PeripheralVariable9"))
				tagID = CALLVAR9_IDX;
					
			else if(strField.equals("Call.PeripheralVariable10"))
				tagID = CALLVAR10_IDX;
					
			
			
			// For example, "Call.PeripheralVariable10" returns 10, and FIELD.toString(10) turns it
			// back into the same name.
			return tagID;
		}
	}
}
