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

  public void removeLastN(int no) {
    for (int i = 0; i < no; i++) {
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
