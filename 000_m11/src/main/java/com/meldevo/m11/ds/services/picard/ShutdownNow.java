package com.meldevo.m11.ds.services.picard;

import com.meldevo.m11.arch.ObjectId;

import java.io.Serializable;

/**
 *  ShutdownNow
 *  An order to the UPS: turn the output off after the delay, in the way the
 *  InverterShutoffType says, for the length given (seconds).
 */
public class ShutdownNow implements Serializable
{
    public static final ObjectId kOid = new ObjectId("services.picard.ShutdownNow");

    public ShutdownNow(int aDelaySeconds, int anInverterShutoffType, int aLengthSeconds)
    {
        theDelaySeconds = aDelaySeconds;
        theInverterShutoffType = anInverterShutoffType;
        theLengthSeconds = aLengthSeconds;
    }

    public int getDelaySeconds()
    {
        return theDelaySeconds;
    }

    public int getInverterShutoffType()
    {
        return theInverterShutoffType;
    }

    public int getLengthSeconds()
    {
        return theLengthSeconds;
    }

    public String toString()
    {
        return "ShutdownNow(delay " + theDelaySeconds + " s, type " + theInverterShutoffType
            + ", length " + theLengthSeconds + " s)";
    }

    private static final long serialVersionUID = 1L;
    private final int theDelaySeconds;
    private final int theInverterShutoffType;
    private final int theLengthSeconds;
}
