/*
 * Pulls processing instruction data out of a file by acting as the parser's event handler. Single
 * mode returns the data of the first instruction with the requested target, and multiple mode
 * fills each data slot whose target matches.
 */
package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.xml.parser.XMLParser;
import com.zalmefen.lib.xml.parser.handlers.EmptyDocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;

final class PIExtractor extends EmptyDocHandler {

  private XMLParser parser;
  /**
   * onPI throws this to stop parsing early, and extract recognises it by identity, so it rethrows
   * a genuine parse exception instead of treating it as a find.
   */
  private Exception signal = new Exception();
  private String target;
  private String data;
  private String[] targetArray;
  private String[] dataArray;
  private int mode;

  final private static int MODE_SINGLE = 1;
  final private static int MODE_MULTIPLE = 2;

  protected PIExtractor() throws Exception {
    parser = new XMLParser();
  }

  protected String extract(String filename, String target) throws Exception {
    mode = MODE_SINGLE;
    this.target = target;
    try {
      parser.parse(filename, this);
    }
    catch (Exception e) {
      if (e == signal) {
        return data;
      }
      throw e;
    }
    return null;
  }

  protected void extract(String filename,
      String[] targetArray, String[] dataArray) throws Exception {
    mode = MODE_MULTIPLE;
    this.targetArray = targetArray;
    this.dataArray = dataArray;
    try {
      parser.parse(filename, this);
    }
    catch (Exception e) {
      // keeps the instructions read before the error
    }
  }

  public void onPI(CharArray t, CharArray d) throws Exception {
    if (mode == MODE_SINGLE) {
      if (t.equals(target)) {
        data = d.getString();
        // stops parsing once the requested instruction is found
        throw signal;
      }
    }
    else {
      for (int i = 0; i < targetArray.length; i++) {
        if (t.equals(targetArray[i])) {
          // A later instruction with the same target overwrites an earlier one, and slots that
          // never match keep what the caller put there.
          dataArray[i] = d.getString();
        }
      }
    }
  }
  
}
