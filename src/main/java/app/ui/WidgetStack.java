package app.ui;

public class WidgetStack extends DialogBase {
  private Widget2[] widgets = new Widget2[0];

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
  
  public void push(Widget2 widget) {
    Widget2[] temp = new Widget2[widgets.length + 1];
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

    public Widget2 getComponent() {
      return null;
    }

    public Widget2 getAltComponent() {
      Widget2[] temp = new Widget2[widgets.length - 1];
      System.arraycopy(widgets, 0, temp, 0, temp.length);
      widgets = temp;
      return widgets[widgets.length - 1];
    }

    public String getLabel() {
      return null;
    }
  }
}
