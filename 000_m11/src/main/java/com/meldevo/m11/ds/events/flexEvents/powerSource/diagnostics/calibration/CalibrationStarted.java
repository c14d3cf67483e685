/*
 * Gives the class a single shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.calibration;

import com.meldevo.m11.arch.ObjectId;

/** CalibrationStarted */
public class CalibrationStarted
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.diagnostics.calibration.CalibrationStarted");
}
