/*
 * Opens a dialog showing the word selected in a document view with its translation, rendered as
 * HTML and parsed into a flow component. The HTML comes from a template named by the page's third
 * parameter when one is given and yields output, and is otherwise built with an XML serializer.
 * The dialog's menu item moves the view's selection forward or back and rebuilds the same content,
 * so one dialog pages through the dictionary.
 */
package app.ui;

import ir.belvovik.toolkit.parser.HtmlParser;

import belvovik.DivanParvinEtesami;

public class DictionaryPage extends ResourcePage {
	/**
	 * The source must be the DocumentView that ResourcePage registered this page with as action
	 * listener, or the cast fails.
	 */
	public void actionPerformed(Event e) {
		DocumentView docView = (DocumentView) e.getSource();

		WordSlider wordSlider = new WordSlider(docView);
		wordSlider.start();

		DivanParvinEtesami.instance.getScreenManager().show(wordSlider);
	}

	class WordSlider extends DialogBase implements StringConverter {
		private DocumentView widget;
		private String title;
		private TransferFlow result = null;

		/**
		 * Must run before the dialog is shown, because fromDisplayString reads result.
		 */
		void start() {
			buildContent();
			setContent(result);
		}

		public WordSlider(DocumentView docView) {
			super(null, true, true, 3);
			widget = docView;

			// Both directions move the view's selection and then rebuild, so the label read
			// afterwards gives the new word's title.
			setMenuItem(new MenuItem () {
					public boolean isSelectable() {
						return true;
					}

					public boolean isEnabled() {
						return true;
					}

					public Component getComponent() {
						view.moveSelection(1); // next
						slider.buildContent();
						return slider.result;
					}

					public Component getAltComponent() {
						view.moveSelection(-1);
						slider.buildContent();
						return slider.result;
					}

					public String getLabel() {
						return slider.title;
					}

					private final DocumentView view = docView;
					private final WordSlider slider = WordSlider.this;
				});
		}

		void buildContent() {
			title = widget.getSelectedWord();
			String desc = widget.getSelectedTranslation();

			// Escaped backslashes are collapsed, then the text is split on the two-character
			// sequence backslash-n with the word first; for title cat and a translation holding a,
			// backslash, n, b, paras is cat, a, b.
			desc = StringUtils.replace(desc, "\\\\", "\\");
			String[] paras = StringUtils.splitBy(title + "\\n" + desc, "\\n");

			String html = null;
			Object[] params = null;

			if (DictionaryPage.this.getParams().length > 2 && DictionaryPage.this.getParams()[2].toString().length() > 0) {
				String templateFile = DivanParvinEtesami.instance.resolve(DictionaryPage.this.getParams()[2]);

				ResourceLocator url = new ResourceLocator(templateFile);
				html = Template.applyTemplate(url, paras);
				params = DivanParvinEtesami.instance.getTemplateParams(templateFile);
			}

			if (html == null) {
				try {
					StringSink data = new StringSink();
					Serializer serializer = new XmlSerializer();
					serializer.setOutput(data);
					serializer.startDocument("UTF-8", Boolean.TRUE);

					serializer.startTag("", "html");
					serializer.startTag("", "body");
					serializer.startTag("", "p");

					serializer.attribute("", "class", "title");
					serializer.text(title);

					serializer.endTag("", "p");
					// the translation's lines, as the template gets them, a paragraph each
					for (int i = 1; i < paras.length; i++) {
						serializer.startTag("", "p");
						serializer.text(paras[i]);
						serializer.endTag("", "p");
					}
					serializer.endTag("", "body");
					serializer.endTag("", "html");
					serializer.endDocument();
					html = data.getBuffer().toString();
				} catch (Exception ex) {
					Log.logError("DicParser", null, ex);
				}
			}

			// Without template parameters, the fifth and sixth page parameters are resolved,
			// defaulting to "false" and "true" when absent.
			if (params == null || params.length == 0)
				params = new Object[] { DictionaryPage.this.getParams().length > 4 ? DivanParvinEtesami.instance.resolve(DictionaryPage.this.getParams()[4]) : "false",
								 DictionaryPage.this.getParams().length > 5 ? DivanParvinEtesami.instance.resolve(DictionaryPage.this.getParams()[5]) : "true" };

			HtmlParser parser = new HtmlParser();
			result = (TransferFlow) parser.parse(new TextReader(new StringCharReader(html)), params);
		}

		/** A layout before the stack sizes the slider would drop the word's slide and leave both panes in place */
		public void onEvent(int eventType, Object arg) {
			if (eventType != 8 || getWidth() > 0)
				super.onEvent(eventType, arg);
		}

		public String getTitle() {
			return null;
		}

		public String toDisplayString(Object value) {
			return null;
		}

		public String fromDisplayString(Object value) {
			return result.fromDisplayString(value);
		}
	}
}
