/*
 * Runs a list of command files on a background thread after an initial delay, either once or
 * repeatedly at a fixed interval. The constructor stores the commands, the triggering event and
 * the timings in seconds, and start() then runs run(). run() sleeps first, then launches each
 * command's path as a separate process. stayExecution() clears a synchronized flag that run()
 * checks before each launch.
 */
package com.meldevo.m11.components.CommandFileRunner;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.ds.services.commandExecution.CommandFile;
import com.meldevo.util.AliDebug.AliDebug;

import java.util.Enumeration;
import java.util.Vector;

public class DelayedExecutor extends Thread {

    // PUBLIC METHODS --------------------------------------------------------
   
    public DelayedExecutor(Vector theCommandList, Event theEvent,
			   int theDelayTime, int thePeriodicInterval) {
	this.theCommandList = theCommandList;
	this.theEvent = theEvent;
	this.theDelayTime = theDelayTime;
	this.thePeriodicInterval = thePeriodicInterval;
    }
    
    public void run() {
	// An interrupt during either sleep ends the thread silently.
	try {
	    // Seconds become milliseconds, so a delay of 5 sleeps for 5000 ms.
	    Thread.sleep(theDelayTime * kSecondsToMilliSecondsConversion);
	    if (thePeriodicInterval > 0) {
		// Execute periodically
		// ------------------------------------------------------------
		int theWaitTime = thePeriodicInterval * kSecondsToMilliSecondsConversion;
		// The flag is checked after each sleep, so no launch follows stayExecution(), though the
		// thread may still be sleeping.
		while(isExecutionEnabled()) {
		    execute_command();
		    Thread.sleep(theWaitTime);
		}
	    } else {
		// Execute once
		// ------------------------------------------------------------
		if(isExecutionEnabled())	    
		    execute_command();
	    }
	} catch (InterruptedException e) {}    
    }
    
    public void stayExecution() {
	disableExecution();
    }

    public ObjectId getTriggerId() {
	return theEvent.getObjectId();
    }
    
    // PRIVATE METHODS -------------------------------------------------------	    
  
    private synchronized void disableExecution() {
	theExecutionIsEnabled = false;
    }

    private synchronized boolean isExecutionEnabled() {
	return theExecutionIsEnabled;
    }

    private void execute_command() {
	Runtime r = Runtime.getRuntime();
	Enumeration e = theCommandList.elements();
	while(e.hasMoreElements()) {
	    CommandFile f = (CommandFile) e.nextElement();
	    try {
		String path = f.getPath();
		String [] cmd = { path };
		// The process is not waited for. A failure on one file is logged only in development
		// builds, and the remaining files still run.
		r.exec(cmd);
	    } catch (Exception x) {
		if(AliDebug.Development)
		    AliDebug.log (AliDebug.kSeverityDevelopment, x);
	    }
	}
    }
    
    // PRIVATE DATA ----------------------------------------------------------
    private static final int kSecondsToMilliSecondsConversion = 1000;
    private static final String kComponentName = "CommandFileRunner";
    
    /**
     * Only disableExecution() sets this to false, and all reads and writes happen under the
     * object's lock.
     */
    private boolean theExecutionIsEnabled = true;    
    private Vector theCommandList = null;
    private int theDelayTime = 0;
    private Event theEvent;
    private int thePeriodicInterval = 0;
}
