package com.valbeza.net;

import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 *
 * CgiEmail is an out-of-the-box feedback form that uses cgi-email to transmit
 * feedback from users of a program to the author of that program.<br>
 *
 * This class receives a list of properties representing form content
 * and url-encodes it as the query of a request to the feedback form,
 * together with the local ip address.<br>
 *
 */
public class CgiEmail
  implements Runnable
{
  static boolean enabled = true;

  Properties properties;
  String formfile;

  /**
  This is a thread that runs the email.
  */
  Thread thread;

  public static void setEnabled(boolean set) {
    enabled = set;
  }
  public static boolean getEnabled() {
    return enabled;
  }

  public Thread getThread() {
    return thread;
  }

  /**
   * Builds a GET query such as formfile?name=Al+B&ipAddress=10.0.0.1. Each value is URL-encoded
   * and followed by '&', and ipAddress always comes last, so the query never ends in '&'.
   */
  public void run() {
    try {
      StringBuffer handmadeUrl = new StringBuffer("http://www.vendor.example/cgi-bin/cgiemail/");
      handmadeUrl.append(formfile);
      handmadeUrl.append("?");
      Enumeration e = properties.propertyNames();
      while(e.hasMoreElements()) {
        String key = (String)e.nextElement();
        String value = properties.getProperty(key, "");
        handmadeUrl.append(key+"="+URLEncoder.encode(value)+"&");
      }
      handmadeUrl.append("ipAddress="+URLEncoder.encode(getLocalIpAddress()));
      URL url = new URL(handmadeUrl.toString());
      URLConnection conn = url.openConnection();
      //send it off
      conn.connect();
      conn.getContent();
      return;
    }
    catch (ExceptionInInitializerError exception) {
      return;
    }
    catch (NoClassDefFoundError e) {
      return;
    }
    catch (UnknownHostException e) {
      return;
    }
    catch (NoRouteToHostException e) {
      return;
    }
    catch (Throwable t) {
      return;
    }
  }

  /**
   * Reports the local address the socket used to reach the server, as a dotted quad from the first
   * four bytes. Gives "unknown" on any failure.
   */
  String getLocalIpAddress() {
    String ipAddress = "unknown";
    // get our local ip address, and forward it through with the rest
    try {
      Socket ipSock = new Socket("www.vendor.example", 80);
      byte[] bytes = ipSock.getLocalAddress().getAddress();
      ipSock.close();
      ipAddress = new String(ipByteString(bytes, 0)+"."+ipByteString(bytes, 1)+"."
         +ipByteString(bytes, 2)+"."+ipByteString(bytes, 3));
    }
    catch (ExceptionInInitializerError exception) {}
    catch (NoClassDefFoundError e) {}
    catch (Throwable t) {}
    return ipAddress;
  }
  String ipByteString(byte[] b, int index) {
    int i = b[index];
    // Bytes above 127 come back negative. For example, -64 becomes 192.
    if (i < 0) {
      i += 256; // Java bytes are signed
    }
    return String.valueOf(i);
  }

  /**
   * Creates a feedback thread and kicks it off, if enabled.<br>
   * @param parms the form content to send
   * @param formfile the name of the feedback form on the server side
   */
  public CgiEmail(Properties parms, String formfile) {
    this.properties = parms;
    this.formfile = formfile;
    // When disabled, no thread is created and getThread() returns null.
    if (enabled) {
      this.thread = new Thread(this);
      thread.start();
    }
  }

}
