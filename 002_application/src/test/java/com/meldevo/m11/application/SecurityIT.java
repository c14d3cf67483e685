/*
 * Starts an agent whose Security section holds a user name and a password, then calls Authenticate
 * on the bus with four packets. Two use a Basic header and two use form fields, each once with the
 * right password and once with a wrong one, expecting TRUE and FALSE in turn. A bare String
 * argument is rejected. basic and form build the two packet kinds.
 */
package com.meldevo.m11.application;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.components.Security.AuthenticationPacket;
import com.meldevo.m11.components.Security.FormAuthenticationPacket;
import com.meldevo.m11.ds.services.Security.http.Authenticate;

import java.util.Base64;

import org.junit.Test;

/** The Security data source on the bus checks a request's credentials against the installer's user. */
public class SecurityIT
{
    @Test
    public void credentialsAreCheckedAgainstTheInstalledUser() throws Exception
    {
        // Only the bus is kept; this agent is never stopped here.
        IDataSource bus = AgentHarness.start("[Security]\nString UserName=apc\nString UserPassword=secret").bus();
        assertEquals(Boolean.TRUE, bus.get(Authenticate.kOid, basic("apc:secret")).getValue());
        assertEquals(Boolean.FALSE, bus.get(Authenticate.kOid, basic("apc:wrong")).getValue());
        assertEquals(Boolean.TRUE, bus.get(Authenticate.kOid, form("apc", "secret")).getValue());
        assertEquals(Boolean.FALSE, bus.get(Authenticate.kOid, form("apc", "wrong")).getValue());
        try
        {
            // The same credentials as a plain String are not a packet, so get throws
            // InvalidValueException.
            bus.get(Authenticate.kOid, "apc:secret");
            fail();
        }
        catch (InvalidValueException expected) { }
    }

    static AuthenticationPacket basic(String aUserAndPassword)
    {
        AuthenticationPacket packet = new AuthenticationPacket();
        // Builds the header "Basic " plus the Base64 of the user:password bytes.
        packet.setAuthField("Basic " + Base64.getEncoder().encodeToString(aUserAndPassword.getBytes()));
        return packet;
    }

    static FormAuthenticationPacket form(String aUser, String aPassword)
    {
        FormAuthenticationPacket packet = new FormAuthenticationPacket();
        // The form carries its credentials under the field names username and password.
        packet.add("username", aUser);
        packet.add("password", aPassword);
        return packet;
    }
}
