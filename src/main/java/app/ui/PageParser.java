package app.ui;

/**
 * The XML pull parser as the loaders create it (ThemeManager, PropertyStore.loadXml,
 * ContentParser): setInput or parse, next, getName, getAttribute/getAttributeValue, nextText.
 * All of it is Document's, that is kxml2's.
 */
public class PageParser extends Document {
}
