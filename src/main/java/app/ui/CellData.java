/*
 * Mutable holder pairing a character with its position, attribute, count and style node.
 */
package app.ui;

class CellData {
  public char character;
  public int x;
  public int y;
  public int attribute;
  public int count;
  public TrieNode style;
}
