/*
 * Wraps the text to the widget width, cuts the wrapped lines into fixed-size pages, and shows one
 * page at a time through a DialogBase driven by an anonymous MenuItem. That navigator holds the
 * paging logic: it moves the shared 1-based currentPage by one, wrapping at either end, and builds
 * a non-focusable ScrollableText for the page it lands on. That widget becomes pageWidget, which
 * scrolling and highlighting act on. Pages are rebuilt on each event 8, and character offsets into
 * the wrapped text are mapped back to a page and line for highlighting.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

public class PagedTextWidget extends Component {

    /**
     * 1-based number of the page shown; 0 until the first layout builds pages.
     */
    private int currentPage;
    private String[][] pages;
    private String text;
    private ScrollableText pageWidget;
    private DialogBase pager;
    private MenuItem pageNavigator;

    private boolean stickyHeader = false;

    public PagedTextWidget(String text) {
        this(text, false);
    }

    public PagedTextWidget(String text, boolean stickyHeader) {
        pages = new String[0][];
        currentPage = 0;
        this.text = text;
        pageNavigator = new MenuItem() {

            // isSelectable reports that a later page exists and isEnabled that an earlier one
            // does; handleKeyPress uses them to decide whether left and right are consumed.
            public boolean isSelectable() {
                return currentPage < pages.length;
            }

            public boolean isEnabled() {
                return currentPage > 1;
            }

            public Component getComponent() {
                // Stepping past the last page wraps to page 1, so with 3 pages current 3 becomes
                // 1.
                currentPage = ++currentPage > pages.length
                        ? 1
                        : currentPage;
                return buildPageWidget(currentPage);
            }

            public Component getAltComponent() {
                // Stepping before page 1 wraps to the last page.
                currentPage = --currentPage < 1
                        ? pages.length
                        : currentPage;
                return buildPageWidget(currentPage);
            }

            public String getLabel() {
                if (isRtl()) {
                    return StringUtils.formatNumber(currentPage, "fa")
                            + "/"
                            + StringUtils.formatNumber(pages.length,
                                    "fa");
                } else {
                    return currentPage + "/" + pages.length;
                }
            }
        };
        pager = new DialogBase(pageNavigator, true, stickyHeader, 3);

        addChild(pager);

    }

    private ScrollableText buildPageWidget(int page) {
        ScrollableText textViewWidget = new ScrollableText(pages[page - 1], true);
        textViewWidget.setFocusable(false);
        pageWidget = textViewWidget;
        return textViewWidget;

    }

    public void onEvent(int eventType, Object arg) {
        if (8 == eventType) {
            Rectangle ib = getBounds();
            int w = ib.getWidth();
            int h = ib.getHeight();

            // A zero-sized widget keeps its previous pages.
            if (w <= 0 || h <= 0) {
                return;
            }
            pager.layout(ib);
            String[] lines = getFont().wrapTextTrimmed(text, w, isRtl(), null, true,
                    false);
            lines[lines.length - 1] = lines[lines.length - 1] + "\n";
            // A page holds twice the number of font lines that fit in the height: h 200 with font
            // height 20 gives 20 lines per page, and 45 wrapped lines make pages of 20, 20 and 5.
            int pagingLimit = (h / getFont().getHeight()) << 1;
            if (pagingLimit > 0) {
                int pageCount = lines.length / pagingLimit;
                if (lines.length % pagingLimit != 0) {
                    pageCount++;
                }
                pages = new String[pageCount][];
                for (int i = 0; i < pageCount; i++) {
                    String[] partLines = new String[Math.min(pagingLimit,
                            (lines.length - (i * pagingLimit)))];
                    System.arraycopy(lines, i * pagingLimit, partLines, 0,
                            partLines.length);
                    pages[i] = partLines;

                }
                // The current page survives relayout, clamped to the new page count; before the
                // first layout currentPage 0 clamps to 1.
                goToPage((Math.min(Math.max(1, currentPage), pages.length)), true);
            }

            // With one page or none the paging controls are hidden.
            if (pages.length < 2) {
                pager.hideControls();
            } else {
                pager.showControls();
            }
        }
    }

    public void goToPage(int page, boolean forward) {
        if (forward) {
            // currentPage is set one short of the target in the direction of travel; the
            // navigator's getComponent and getAltComponent move it by one before building a page.
            currentPage = page - 1;
            pager.stepForward();

            updatePageLabel();
        } else {
            currentPage = page + 1;
            pager.stepBack();
            updatePageLabel();

        }
        updatePageLabel();
    }

    private void updatePageLabel() {
        if (isRtl()) {
            pager.setLabel(StringUtils.formatNumber(currentPage, "fa")
                    + "/"
                    + StringUtils.formatNumber(pages.length, "fa"));
        } else {
            pager.setLabel(currentPage + "/" + pages.length);
        }
    }

    public void scrollDown() {
        if (pageWidget != null) {
            pageWidget.scrollDown();
        }
    }

    public int getPageCount() {
        return pages.length;

    }

    public int pageForOffset(int pos) {

        for (int i = 0; i < pages.length; i++) {

            for (int j = 0; j < pages[i].length; j++) {

                pos -= pages[i][j].length();

                if (pos < 0) {
                    showPageLine(i + 1, j);

                    return i + 1;
                }
            }
        }
        return -1;
    }

    public void showPageLine(int page, int line) {
        // Asking for the page already shown takes the backward path.
        goToPage(page, page > currentPage);
        if (pageWidget != null) {
            pageWidget.scrollToLine(line);
        }
    }

    public String getPageText() {
        StringBuffer text = new StringBuffer();
        // Needs a built page: with currentPage 0 the index would be -1.
        String[] lines = pages[currentPage - 1];

        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }

        return text.toString();
    }

    public String getText() {
        return text;
    }

    public boolean handleKeyPress(int keycode, int gameAction) {
        // Up and down are always consumed; left and right only when a page exists in that
        // direction, with the sides swapped for right-to-left text.
        if (gameAction == Canvas.DOWN || gameAction == Canvas.UP) {
            return true;
        } else if (gameAction == Canvas.LEFT) {
            if (isRtl()) {
                return pageNavigator.isSelectable();
            } else {
                return pageNavigator.isEnabled();
            }
        } else if (gameAction == Canvas.RIGHT) {
            if (isRtl()) {
                return pageNavigator.isEnabled();
            } else {
                return pageNavigator.isSelectable();
            }
        } else {
            return false;
        }
    }

    public void onKey(int eventType, int keyCode, int gameAction,
            boolean virtual) {
        super.onKey(eventType, keyCode, gameAction, virtual);
        if (1 == eventType
                || 3 == eventType) {
            if (gameAction == Canvas.UP) {
                if (pageWidget != null) {
                    pageWidget.scrollUp();
                    updatePageLabel();
                }
            } else if (gameAction == Canvas.DOWN) {
                if (pageWidget != null) {
                    pageWidget.scrollDown();
                    updatePageLabel();
                }

            }

        }
    }

    public void highlight(int index, int length) {
        if (index > -1 && pageWidget != null) {
            int page = pageForOffset(index);
            // pageForOffset also switches to the page; subtracting the lengths of every line on
            // earlier pages turns index into an offset within that page.
            for (int i = 0; i < page - 1; i++) {

                for (int j = 0; j < pages[i].length; j++) {

                    index -= pages[i][j].length();
                }
            }
            pageWidget.setHighlight(index, length);

        }
    }

}
