/*
 * Handles an event from a DocumentView whose argument holds tab-separated file names, and turns
 * them into a list page. Each name becomes a link item that carries a SearchResult holding the
 * view's current word. The page is then pushed onto the screen manager. Selecting an item hands
 * its SearchResult to the first registered search handler that accepts it. Before the handler
 * opens the result, it is given this page's prefix, suffix and separator.
 */
package app.ui;

import java.util.Enumeration;

import belvovik.DivanParvinEtesami;

public class FileListAction extends ResourcePage {

  public void actionPerformed(Event evt) {
    DocumentView view = (DocumentView) evt.getSource();
    TransferFlow flow = new TransferFlow();
    SearchSelectListener linkHandler = new SearchSelectListener();
    // The argument's string form is split at tabs, and each piece yields one list item in the same
    // order.
    String[] filenames = StringUtils.splitByChar(evt.getArgument().toString(), '\t');
    String word = view.getWord();
    for (int i = 0; i < filenames.length; i++) {
      String filename = filenames[i];
      String title = DivanParvinEtesami.instance.getTitle(filename);
      if (title == null) {
        // Fall back to the file name without an .xml or .txt extension.
        String lowerName = filename.toLowerCase();
        // The cut length comes from lowerName, which has the same length as filename, so "Ode.TXT"
        // gives "Ode" while "notes.md" stays whole.
        title = lowerName.endsWith(".xml") || lowerName.endsWith(".txt") ? filename.substring(0, lowerName.length() - 4) : filename;
      }
      LinkItem selectItem = flow.addItem(title, "text");
      
      // The item carries everything the listener needs to open it later, with -1 as the index.
      selectItem.setExtraObject(new SearchResult(word, filename, title, -1));
      selectItem.setActionListener(linkHandler);
    }
    DivanParvinEtesami.instance.getScreenManager().push(flow);
  }

  /**
   * Shared by all items of one list; it finds the result through the selected component's extra
   * object.
   */
  private class SearchSelectListener implements ActionListener {

    public void actionPerformed(Event evt) {
      Component w = (Component) evt.getSource();
      SearchResult item = (SearchResult)w.getExtraObject();
      Enumeration e = DivanParvinEtesami.instance.getSearchHandlers().elements();
      while (e.hasMoreElements()) {
        SearchHandler searchHandler = (SearchHandler) e.nextElement();
        // Only the first handler that accepts the result is used; if none does, selecting the item
        // does nothing.
        if (searchHandler.canHandle(item)) {
          searchHandler.setSuffix(getSuffix());
          searchHandler.setTerminator(getSeparator());
          searchHandler.setPrefix(getPrefix());
          searchHandler.open(item);
          return;
        }
      }
    }
  }
}
