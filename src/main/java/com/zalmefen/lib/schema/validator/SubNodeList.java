/*
 * Presents a contiguous window of another NodeList as a NodeList of its own, shifting every index
 * by a fixed start offset into the wrapped list instead of copying nodes.
 */
package com.zalmefen.lib.schema.validator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SubNodeList implements NodeList {

  private NodeList nodeList;
  private int start;
  private int length;

  public SubNodeList(NodeList nodeList, int start, int length) {
    // The window must fit the wrapped list: start 2 with length 3 needs at least 5 nodes.
    if (nodeList == null || start < 0 || length < 0 || start + length > nodeList.getLength())
      throw new IllegalArgumentException();
    this.nodeList = nodeList;
    this.start = start;
    this.length = length;
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public Node item(int index) {
    if (index < 0 || index >= length)
      return null;
    return nodeList.item(start + index);
  }

}
