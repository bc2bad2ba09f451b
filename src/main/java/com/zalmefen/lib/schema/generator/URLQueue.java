package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.SchemaException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/** Specialized stack based queue of schema locations.
*/
public final class URLQueue {
  /**
   * Entries are never removed and pop only advances current. Indices therefore stay valid as
   * parent references, and every earlier entry stays available for duplicate checks.
   */
  private String[] aLocation;
  private String[] aNS;
  private URL[] aResolved;
  private int[] aParent;
  private int n;
  private int current;

  public URLQueue() {
    aLocation = new String[10];
    aNS = new String[10];
    aResolved = new URL[10];
    aParent = new int[10];
    n = 0;
    current = 0;
  }

  public void clear() {
    n = 0;
    current = 0;
  }

  /**
  @param location location of the xsd source
  @param ns namespace
  @param parent parent index, negative for root
  */
  public void push(String location, String ns, int parent) {
    // All four arrays grow together by doubling, e.g. from 10 to 20 slots on the 11th push.
    ensure(n + 1);
    aLocation[n] = location;
    aNS[n] = ns;
    aParent[n] = parent;
    // A child is resolved against its parent's resolved URL, so parent must be an index already
    // pushed.
    if (parent < 0)
      aResolved[n] = resolve(null, location);	// for root
    else
      aResolved[n] = resolve(aResolved[parent], location);
    n++;
  }

  public String peekLocation() {
    // The peek methods assume isEmpty() is false.
    return aLocation[current];
  }

  public String peekNS() {
    return aNS[current];
  }

  public InputStream peekInputStream() {
    try {
      return aResolved[current].openStream();
    }
    catch (IOException e) {
      // I/O failures surface as an unchecked SchemaException.
      throw new SchemaException(e);
    }
  }

  public int peekIndex() {
    return current;
  }

  /**
  @return true if we have to ignore this since there is xsd with the same namespace and same location
  */
  public boolean peekIsDuplicate() {
    int i;
    for (i = 0; i < current; i++)
      if ( aNS[i].equals(aNS[current]) && aResolved[i].equals(aResolved[current])) return true;

    return false;
  }

  public void pop() {
    current++;
  }

  public boolean isEmpty() {
    return (current >= n);
  }

  private void ensure(int capacity) {
    if (aLocation.length < capacity) {
      String[] oldLocations = aLocation;
      aLocation = new String[2 * oldLocations.length];
      System.arraycopy(oldLocations, 0, aLocation, 0, oldLocations.length);

      String[] oldNS = aNS;
      aNS = new String[2 * oldLocations.length];
      System.arraycopy(oldNS, 0, aNS, 0, oldNS.length);

      URL[] oldResolved = aResolved;
      aResolved = new URL[2 * oldLocations.length];
      System.arraycopy(oldResolved, 0, aResolved, 0, oldResolved.length);

      int[] oldParent = aParent;
      aParent = new int[2 * oldLocations.length];
      System.arraycopy(oldParent, 0, aParent, 0, oldParent.length);
    }
  }

  /**
  @param s location; if it is not a valid URL it goes thru File.toURL().toExternalForm()
  */
  private static URL resolve(URL base, String s) {
    URL r;
    r = null;
    try {
      // A location with no protocol and no base, such as a plain relative path, is malformed as a
      // URL and is retried as a file path.
      r = new URL(base, s);
    }
    catch (MalformedURLException e) {
      try {
        r = new URL(base, new File(s).toURL().toExternalForm());
      }
      catch (MalformedURLException e1) {
        throw new com.zalmefen.lib.schema.SchemaException("Unable to resolve url: '" + s + "'.");
      }
    }
    return r;
  }
}
