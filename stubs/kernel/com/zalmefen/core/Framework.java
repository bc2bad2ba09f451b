/*
 * STAND-IN for the ZALMEFEN server kernel (com.zalmefen.core.Framework), a separate host program that is not
 * part of this project. It only lets the launcher (com.zalmefen.boot.StartFrame) run: it reports which loader
 * defined it, then reads command lines from System.in until "reboot", "shutdown" or the end of input.
 * Built into target/run/managers/zalmefen-kernel.jar; never on the launcher's class path.
 */
package com.zalmefen.core;

import java.io.IOException;

public class Framework
{
  private ClassLoader frameLoader;

  public Framework(ClassLoader frameLoader)
  {
    this.frameLoader = frameLoader;
  }

  /** Returns true to reboot, false to shut down. */
  public boolean start() throws IOException
  {
    System.out.println("Framework started by " + Framework.class.getClassLoader().getName()
      + ", rebooted=" + System.getProperty("ZALMEFEN_SERVER_REBOOTED"));
    String line;
    while ((line = readLine()) != null)
    {
      line = line.trim();
      if (line.equals("reboot"))
        return true;
      if (line.equals("shutdown"))
        return false;
      if (line.startsWith("load "))
      {
        String cls = line.substring(5).trim();
        try
        {
          Class c = Class.forName(cls, true, frameLoader);
          ClassLoader l = c.getClassLoader();
          System.out.println("loaded " + cls + " by " + (l == null ? "bootstrap" : l.getName()));
        }
        catch (Throwable t)
        {
          System.out.println("cannot load " + cls + ": " + t);
        }
      }
      else
        System.out.println("echo: " + line);
    }
    return false;
  }

  /** Reads one line byte by byte, so nothing meant for the next start is swallowed; null at end of input. */
  private static String readLine() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = System.in.read()) != -1 && c != '\n')
      sb.append((char) c);
    if (c == -1 && sb.length() == 0)
      return null;
    return sb.toString();
  }
}
