package com.pelrara.raven.kw;

import java.util.Calendar;
import java.util.Vector;

/**
 * Holds the calendar entries stored for a single day.
 */
public class CalendarDayPanel {

   private static final String COPYRIGHT =
  	 "Licensed Materials - Property of Example Corp., 5724-B88, " +
	 "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

   private Vector m_Entries = new Vector();
   private Calendar m_Date ;
   
   public CalendarDayPanel(Calendar date) {
      setDate(date);
    }
   
   /**
    * Returns the Entry List Vector
    * @return m_Entries - Returns the Entry List Vector
    */
    public Vector getEntryList() {
      // Returns the live Vector, so changes callers make to it change this panel's entries.
      return m_Entries;
    }

   //Sets the Date for the panel actually it is the Day on which the entries are stored on the panel
   public void setDate(Calendar tdate) {
      // Cloned so that later changes to the caller's Calendar do not move this panel to another
      // day.
      m_Date = (Calendar) tdate.clone();
    }

   //Returns the Calendar date which is the Day value on which the entries exist on the panel
    public Calendar getDate() {
      // Returns the stored copy itself, so changes made through it do change the panel's day.
      return m_Date;
    }

   //Inserts the passed Appointment entry into the Appointment Vector
    public void addAppointment(CalendarEntry appt) {
      addAppointment(appt, false);
    }

    /**
     * Null entries are ignored, so the list never holds null. Duplicates are appended again.
     */
    protected void addAppointment(CalendarEntry appt, boolean search) {
		if (appt == null)
			return;
		else
			m_Entries.addElement(appt);

    }

   //Removes all the elements from the Appointments Vector
    public void removeAllAppointments() {
		m_Entries.removeAllElements();
    }

}
