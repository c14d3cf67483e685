package com.meldevo.m11.ds.services.ShutdownBehavior;

import com.meldevo.m11.arch.ObjectId;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 *  ScheduleShutdown
 *  The shutdowns a user schedules: an enable flag for the whole schedule
 *  (off until set) and its entries.
 */
public class ScheduleShutdown implements Serializable
{
    public static final ObjectId kOid = new ObjectId("services.ShutdownBehavior.ScheduleShutdown");

    public boolean getEnable()
    {
        return theEnable;
    }

    public void setEnable(boolean anEnable)
    {
        theEnable = anEnable;
    }

    public void addEntry(ScheduleEntry anEntry)
    {
        theEntries.addElement(anEntry);
    }

    /**
    *   @return the entries; its remove() drops the current entry
    */
    public Iterator iterator()
    {
        return theEntries.iterator();
    }

    public int numEntries()
    {
        return theEntries.size();
    }

    public String toString()
    {
        return "ScheduleShutdown(" + (theEnable ? "enabled" : "disabled") + ", " + theEntries + ")";
    }

    /**
     *  ScheduleEntry
     *  One scheduled shutdown: when it starts (a Date), how long the UPS
     *  stays off (minutes) and how it repeats: 0 once, 1 daily, 2 weekly.
     */
    public static class ScheduleEntry implements Serializable
    {
        public ScheduleEntry(boolean anEnable, int aPeriodicity, Date aStartDate, long aLengthMinutes)
        {
            theEnable = anEnable;
            thePeriodicity = aPeriodicity;
            theStartDate = aStartDate;
            theLengthMinutes = aLengthMinutes;
        }

        public boolean getEnable()
        {
            return theEnable;
        }

        public int getPeriodicity()
        {
            return thePeriodicity;
        }

        public Date getStartDate()
        {
            return theStartDate;
        }

        public void setStartDate(Date aStartDate)
        {
            theStartDate = aStartDate;
        }

        public long getLengthMinutes()
        {
            return theLengthMinutes;
        }

        public String toString()
        {
            return theStartDate + " for " + theLengthMinutes + " min, periodicity " + thePeriodicity
                + (theEnable ? "" : " (disabled)");
        }

        private static final long serialVersionUID = 1L;
        private final boolean theEnable;
        private final int thePeriodicity;
        private Date theStartDate;
        private final long theLengthMinutes;
    }

    private static final long serialVersionUID = 1L;
    private boolean theEnable = false;
    private final Vector theEntries = new Vector();
}
