/*
 * Presents a modal AWT dialog in which the user picks a range of hours within one day in 15-minute
 * steps, and returns it as a TimeRange. The constructor places every component at fixed positions
 * and fills the start list with every quarter hour from midnight to the next midnight. It also
 * wires the listeners: choosing a start rebuilds the end list with the later quarter hours and
 * their elapsed time, and OK or Cancel records the outcome in ok and disposes the dialog. Callers
 * use showAddTimeDialog or showModifyTimeDialog. Once show returns, these convert the two selected
 * list indices back into calendars on the base date, or return null when the dialog was cancelled
 * or closed.
 */
package com.cisco.wf.steps.ivr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AddModifyTimeDialog extends java.awt.Dialog {


    /**
     * Outcome of the last showing. Only the OK button sets it true; it is reset to false before
     * each show and stays false after Cancel or closing the window.
     */
    private boolean ok = false;
    protected SimpleDateFormat timeFormat;

    private static final int TIME_INCREMENT = 15;
    /**
     * Quarter hours in a day (24 * 60 / 15). The start list holds one more entry than this, so the
     * midnight that ends the day can also be chosen.
     */
    private static final int TOTAL_INCREMENTS = 96;



    



    public AddModifyTimeDialog(Frame parent)
    {
        super(parent, "Range of Hours", true);
        setLayout(null);
        setSize(420,325);
        setVisible(false);
        add(startTimeList);
        startTimeList.setBounds(12,96,108,180);
        add(endTimeList);
        endTimeList.setBounds(168,96,240,180);
        okBtn.setLabel("OK");
        add(okBtn);
        okBtn.setBackground(java.awt.Color.lightGray);
        okBtn.setBounds(120,288,72,24);
        cancelBtn.setLabel("Cancel");
        add(cancelBtn);
        cancelBtn.setBackground(java.awt.Color.lightGray);
        cancelBtn.setBounds(228,288,72,24);
        startTimeLabel.setText("Start Time:");
        add(startTimeLabel);
        startTimeLabel.setBounds(12,12,67,23);
        startTimeField.setEditable(false);
        startTimeListLabel.setText("Start Time List:");
        add(startTimeListLabel);
        startTimeListLabel.setBounds(12,60,96,24);
        add(startTimeField);
        startTimeField.setBounds(85,13,60,24);
        endTimeLabel.setText("End Time:");
        add(endTimeLabel);
        endTimeLabel.setBounds(168,12,68,24);
        endTimeField.setEditable(false);
        add(endTimeField);
        endTimeField.setBounds(236,11,172,25);
        add(startTimeListLabel);
        endTimeListLabel.setText("End Time List:");
        add(endTimeListLabel);
        endTimeListLabel.setBounds(168,60,100,24);
        // Changing the bevel style can be vetoed; a veto is ignored here.
        try {
                horizontalLine1.setBevelStyle(0);   // Set initial bevel style
        } catch (java.beans.PropertyVetoException e) {
        }
    
        add(horizontalLine1);
        horizontalLine1.setBounds(12,48,396,2);

        setTitle("AddModifyTimeDialog");

        SymWindow symWindow = new SymWindow(this);
        this.addWindowListener(symWindow);

        ActionListener aListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The OK button's action command is its label "OK"; any other command, which comes
                // from Cancel, counts as cancelling.
                if (e.getActionCommand() == "OK")
                {
                    AddModifyTimeDialog.this.dispose();	
                    AddModifyTimeDialog.this.ok = true;
                }
                else
                {
                    AddModifyTimeDialog.this.dispose();	
                    AddModifyTimeDialog.this.ok = false;
                }   
            }
        };
        okBtn.addActionListener(aListener);
        cancelBtn.addActionListener(aListener);

        timeFormat = new SimpleDateFormat("h:mm a");
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.HOUR_OF_DAY,0);

        aCalendar.set(Calendar.MINUTE,0);
        String timeString;

        // The inclusive bound gives 97 entries, 12:00 AM through 12:00 AM of the next day, so list
        // index n is n * 15 minutes after midnight. getTimeRange and showRange rely on this
        // mapping.
        for (int i = 0; i <= TOTAL_INCREMENTS; i++)
        {
            timeString = timeFormat.format(aCalendar.getTime());
            startTimeList.add(timeString);
            aCalendar.add(Calendar.MINUTE,TIME_INCREMENT);

        }

        ItemListener startTimeListItemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int id = e.getStateChange();
                if (id == java.awt.event.ItemEvent.SELECTED)
                {   
                    // The end list is rebuilt for the new start, so any earlier end choice no
                    // longer applies and its field is cleared.
                    fillInEndTimeList();
                    startTimeField.setText(startTimeList.getSelectedItem());
                    endTimeField.setText("");
                }   
                else if(id == java.awt.event.ItemEvent.DESELECTED)
                {
                    // Deselection only matters when nothing stays selected. Then the start field
                    // is cleared and the end list is emptied, since the end choices depend on a
                    // start.
                    if (startTimeList.getSelectedIndex() == -1)
                    {
                        startTimeField.setText("");
                        endTimeList.removeAll();
                    }   
                }

            }
        };
        startTimeList.addItemListener(startTimeListItemListener);

        ItemListener endTimeListItemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int id = e.getStateChange();
                if (id == java.awt.event.ItemEvent.SELECTED)
                {
                    endTimeField.setText(endTimeList.getSelectedItem());
                }   
                else if(id == java.awt.event.ItemEvent.DESELECTED)
                {
                    if (endTimeList.getSelectedIndex() == -1)
                        endTimeField.setText("");
                }

            }
        };
        endTimeList.addItemListener(endTimeListItemListener);
    }

    public AddModifyTimeDialog(Frame parent, boolean modal)
{
        this(parent);
        setModal(modal);
    }

    /**
     * Sizes and bounds set in the constructor ignore the window border. Once the peer exists and
     * the insets are known, the window grows by the insets and each child is shifted by the left
     * and top insets. The flag stops this from running again when the peer is created anew, for
     * example on a later show after dispose.
     */
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
{
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    public AddModifyTimeDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Centers the dialog over its parent each time it is shown. For example, a parent at x 100
     * that is 800 wide, with this 420-wide dialog, gives x = 100 + (800 - 420) / 2 = 290. Hiding
     * skips the parent lookup, so the constructor's setVisible(false) does not touch the parent.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                    bounds.y + (bounds.height - abounds.height)/2);
        }

        super.setVisible(b);
    }

    /**
     * Forwards window closing only when the source is this dialog. Closing just disposes without
     * setting ok, so the show methods then return null.
     */
    static class SymWindow extends java.awt.event.WindowAdapter
    {
        SymWindow(AddModifyTimeDialog aDialog)
        {
            dialog = aDialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event)
{
            Object object = event.getSource();
            if (object == dialog)
                dialog.AddModifyTimeDialog_WindowClosing(event);
        }

        private final AddModifyTimeDialog dialog;
    }

    void AddModifyTimeDialog_WindowClosing(java.awt.event.WindowEvent event)
    {
        dispose();
    }

    java.awt.List startTimeList = new java.awt.List(4);
    java.awt.List endTimeList = new java.awt.List(4);
    java.awt.Button okBtn = new java.awt.Button();
    java.awt.Button cancelBtn = new java.awt.Button();
    java.awt.Label startTimeLabel = new java.awt.Label();
    java.awt.TextField startTimeField = new java.awt.TextField();
    java.awt.Label endTimeLabel = new java.awt.Label();
    java.awt.TextField endTimeField = new java.awt.TextField();
    java.awt.Label startTimeListLabel = new java.awt.Label();
    java.awt.Label endTimeListLabel = new java.awt.Label();
    symantec.itools.awt.shape.HorizontalLine horizontalLine1 = new symantec.itools.awt.shape.HorizontalLine();

    /**
     * Preselects the given range and shows the dialog. Once show returns, it gives the chosen
     * range if OK was pressed, otherwise null.
     */
    TimeRange showModifyTimeDialog(TimeRange aTimeRange)
    {
        showRange(aTimeRange);
        ok = false;
        this.show();
        if (ok == true)
        {
            return getTimeRange();
        }
        else
            return null;
    }
    
    /**
     * Like showModifyTimeDialog but makes no preselection of its own.
     */
    TimeRange showAddTimeDialog()
    {
        ok = false;
        this.show();
        if (ok == true)
        {
            return getTimeRange();
        }
        else
            return null;
    }

    /**
     * Fills the end list with the 96 - s quarter hours after start index s, each labelled with its
     * clock time and the time elapsed since the start. Example: start index 4 (1:00 AM) yields 92
     * entries, the first "1:15 AM (15 minutes)" and the fifth "2:15 AM (1 hours 15 minutes)".
     * Selecting the final midnight leaves the list empty.
     */
    private void fillInEndTimeList()
    {
        endTimeList.removeAll();
        int index = startTimeList.getSelectedIndex();

        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.HOUR_OF_DAY,0);
        aCalendar.set(Calendar.MINUTE,0);
        aCalendar.add(Calendar.MINUTE,(index + 1) * TIME_INCREMENT);

		String timeString = timeFormat.format(aCalendar.getTime());
        String hoursString;
        String minutesString;
        String differenceString;

        int hrs = 0;
        int mins = 0;

        for (int i = 1; i <= TOTAL_INCREMENTS - index; i++)
        {
            timeString = timeFormat.format(aCalendar.getTime());
            // This counts the elapsed time shown beside each end choice.
            mins += TIME_INCREMENT;
            // mins goes 15, 30, 45 and rolls into the next hour at 60, so it never exceeds 45.
            if (mins == 60)
            {
                mins = 0;
                hrs++;
            }

            if (hrs == 0)
                hoursString = "";
            else
                hoursString = "" + hrs + " hours";

            if (mins == 0)
                minutesString = "";
            else
                minutesString = "" + mins + " minutes";

            // Only one part is shown when the other is zero. Both cannot be zero, since each step
            // adds 15 minutes.
            if (hrs == 0)
                differenceString = "(" + minutesString + ")";
            else if (mins == 0)
                differenceString = "(" + hoursString + ")";
            else				
                differenceString = "(" + hoursString + " " + minutesString +")";
		
            endTimeList.add("" + timeString + " " + differenceString);
            aCalendar.add(Calendar.MINUTE,TIME_INCREMENT);
        }

    }

	/**
	 * Rebuilds calendars from the list positions. The start is midnight on CoreIVRStep's base date
	 * plus startIndex * 15 minutes. The end adds (endIndex + 1) * 15 more, since end entry 0 is
	 * one step after the start. Example: start index 4 and end index 2 give 1:00 AM to 1:45 AM.
	 * Expects a selection in both lists.
	 */
	private TimeRange getTimeRange()
	{
		int index;
		index = startTimeList.getSelectedIndex();
		GregorianCalendar gstart = CoreIVRStep.getBaseDate();
		gstart.set(Calendar.HOUR_OF_DAY,0);
        gstart.set(Calendar.MINUTE,0);
        gstart.add(Calendar.MINUTE,index * TIME_INCREMENT);

		GregorianCalendar gend = CoreIVRStep.getBaseDate();
		gend.set(Calendar.HOUR_OF_DAY,0);
        gend.set(Calendar.MINUTE,0);
        gend.add(Calendar.MINUTE,index * TIME_INCREMENT);

		index = endTimeList.getSelectedIndex();
		gend.add(Calendar.MINUTE,(index + 1) * TIME_INCREMENT);

        return  new TimeRange(gstart, gend);
    }

	/**
	 * Inverse of getTimeRange. The start becomes list index hr * 4 + mn / 15 (4 quarter hours per
	 * hour), so 9:30 gives 38. The end entry is elapsed minutes / 15 - 1, so 90 minutes gives
	 * entry 5. Minutes that are not multiples of 15 round down to the previous step.
	 */
	private void showRange(TimeRange aTimeRange) 
	{
		Calendar start = aTimeRange.getStartTime();
		Calendar end =  aTimeRange.getEndTime();
        int hr = start.get(Calendar.HOUR_OF_DAY);
        int mn = start.get(Calendar.MINUTE);

		int index = hr * 4 + mn / TIME_INCREMENT;
        startTimeList.select(index);
		// The end list must be rebuilt for the new start before an end entry can be selected in
		// it.
		fillInEndTimeList();		


        int timeDifferenceInMins = aTimeRange.getDifferenceInMinutes();
        index = timeDifferenceInMins / TIME_INCREMENT;
        endTimeList.select(index - 1);

        // The text fields are filled directly here rather than through the list listeners.
        startTimeField.setText(startTimeList.getSelectedItem());
		endTimeField.setText(endTimeList.getSelectedItem());

		
	}

}
