package app.ui;

public class WidgetStack extends DialogBase {
  private Component[] widgets = new Component[0];

  public WidgetStack() {
    super(null, false);
    addMenuItem(new StackAction());
  }

  public void refresh() {
    refreshContent();
  }
  
  public void repaint() {
    repaintContent();
  }
  
  public void push(Component widget) {
    Component[] temp = new Component[widgets.length + 1];
    System.arraycopy(widgets, 0, temp, 0, widgets.length);
    temp[widgets.length] = widget;
    widgets = temp;
    super.push(widget);
  }

  public void show(Component widget) {
    push(widget);
  }

  public void open(Component widget) {
    push(widget);
  }

  /** Goes back: drops the top page and slides back to the one under it. */
  public Component pop() {
    return advance();
  }

  /**
   * Takes a page out of the stack wherever it lies; other components are removed as children.
   */
  public boolean remove(Component widget) {
    for (int i = 0; i < widgets.length; i++) {
      if (widgets[i] == widget) {
        Component[] temp = new Component[widgets.length - 1];
        System.arraycopy(widgets, 0, temp, 0, i);
        System.arraycopy(widgets, i + 1, temp, i, temp.length - i);
        widgets = temp;
        return true;
      }
    }
    return super.remove(widget);
  }

  /**
   * The pages on the stack: a page built now will have them under it once pushed, so BaseScreen
   * shows its back button when this is above 0. Going back is possible while it is above 1.
   */
  public int getHistorySize() {
    return widgets.length;
  }

  /**
   * A drag does not page the stack: going back by a swipe is the page's own (BaseScreen asks
   * canSwipeBack, which a text of several pages refuses so that its drags turn pages).
   */
  public void onPointer(int eventType, int x, int y, int clickCount) {
  }

  /** 1 for right-to-left, 0 for left-to-right. */
  public int getDirection() {
    return isRightToLeft() ? 1 : 0;
  }

  public void removeLastN(int count) {
    for (int i = 0; i < count; i++) {
      pop();
    }
  }

  public int getWidgetCount() {
    return widgets.length;
  }

  private class StackAction implements MenuItem {

    public boolean isSelectable() {
      return false;
    }

    public boolean isEnabled() {
      return widgets.length > 1;
    }

    public Component getComponent() {
      return null;
    }

    public Component getAltComponent() {
      Component[] temp = new Component[widgets.length - 1];
      System.arraycopy(widgets, 0, temp, 0, temp.length);
      widgets = temp;
      return widgets[widgets.length - 1];
    }

    public String getLabel() {
      return null;
    }
  }
}
