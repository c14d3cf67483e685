package com.meldevo.m11.ds.services.picard;

import com.meldevo.m11.arch.ObjectId;

/** InverterShutoffType: how the UPS turns its output off when a ShutdownNow order runs out */
public class InverterShutoffType
{
    public static final ObjectId kOid = new ObjectId("services.picard.InverterShutoffType");

    /** the UPS turns its output off and back on once the order's length has passed */
    public static final int kUPSRestartsAfterDelay = 1;
}
