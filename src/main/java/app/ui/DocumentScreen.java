/*
 * The word index screen: a BaseScreen around a DocumentView that reads the index (INDEX, i, CHARS
 * and the numbered pages, in the packed "enc" form that ResourcePage reads CHARS in) from the
 * folder path, with a back button, the button row and the keyboard button. direction is the
 * screen's orientation: 1 right-to-left, 0 left-to-right, -1 inherited.
 */
package app.ui;

public class DocumentScreen extends BaseScreen {

	public DocumentScreen(String path, int direction) {
		super(new DocumentView(new ResourceLocator(path), "enc"), true, true, false, true);
		setOrientation(direction);
		// the word is typed by multi-tap through the loaded key layouts
		InputLayout[] layouts = belvovik.DivanParvinEtesami.instance.getLayouts();
		for (int i = 0; i < layouts.length; i++)
			getView().getInput().addLayout(layouts[i]);
	}

	public DocumentView getView() {
		return (DocumentView) getContent();
	}
}
