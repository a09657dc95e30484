/*
 * Adapts the program's Serializer calls to one KXmlSerializer. The order of calls is setOutput,
 * then startDocument, then nested tags with their attributes and text, then endDocument or finish.
 * The overloads without a namespace pass null and end in the same few writer calls, and the tag
 * and attribute methods return this so calls can be chained.
 */
package app.ui;

import java.io.IOException;
import java.io.Writer;

import org.kxml2.io.KXmlSerializer;

/**
 * Serializer that hands the writing on to kxml2's KXmlSerializer (escaping, empty elements,
 * the XML declaration).
 */
public class XmlSerializer implements Serializer {
	/**
	 * Every call writes through this one instance and its stack of open elements.
	 */
	private KXmlSerializer out = new KXmlSerializer();

	public void setOutput(Writer writer) throws IOException {
		out.setOutput(writer);
	}

	public void startDocument(String encoding, Boolean standalone) throws IOException {
		out.startDocument(encoding, standalone);
	}

	public Serializer startTag(String namespace, String name) throws IOException {
		out.startTag(namespace, name);
		return this;
	}

	public Serializer attribute(String namespace, String name, String value) throws IOException {
		out.attribute(namespace, name, value);
		return this;
	}

	public Serializer text(String text) throws IOException {
		out.text(text);
		return this;
	}

	public Serializer endTag(String namespace, String name) throws IOException {
		out.endTag(namespace, name);
		return this;
	}

	public void endDocument() throws IOException {
		out.endDocument();
	}

	/**
	 * A null value writes nothing; otherwise the attribute, with no namespace, gets the text
	 * "true" or "false".
	 */
	public void booleanAttribute(String attribute, Boolean value) throws IOException {
		if (value != null)
			out.attribute(null, attribute, value.toString());
	}

	/**
	 * Makes the same call as endDocument: kxml2 closes any tags still open and flushes the writer.
	 */
	public void finish() throws IOException {
		out.endDocument();
	}

	public Serializer attributeNs(String namespace, String name, String value) throws IOException {
		return attribute(namespace, name, value);
	}

	public Serializer attribute(String name, String value) throws IOException {
		return attribute(null, name, value);
	}

	public Serializer startElement(String name) throws IOException {
		return startTag(null, name);
	}

	/**
	 * The end tag comes straight after the start tag, so kxml2 writes one self-closed element,
	 * such as <br />.
	 */
	public Serializer element(String namespace, String name) throws IOException {
		out.startTag(namespace, name);
		out.endTag(namespace, name);
		return this;
	}
}
