package app.ui;

import java.io.IOException;
import java.io.Writer;

/** Interface for writing elements and attributes to a writer. */
public interface Serializer
{
	/**
	 * Set the writer to serialize to.
	 *
	 * @param  out  Output writer
	 * 
	 * @throws IOException
	 *             <code>IOException</code> - if any IO errors occur.
	 * @throws java.lang.IllegalArgumentException
	 *             <code>IllegalArgumentException</code> - when output is not set or invalid. 
	 * @throws java.lang.IllegalStateException
	 *             <code>IllegalStateException</code> - when output is in invalid state. 
	 */
	public void setOutput(Writer out)
    throws IOException, IllegalArgumentException, IllegalStateException;
		
	/**
	 * Write a boolean attribute.
	 *
	 * @param  attribute Attribute qualified name.
	 * @param  value     "Boolean" value or null.
	 * 
	 * @throws IOException
	 *             <code>IOException</code> - if any IO errors occur.
	 * @throws java.lang.IllegalArgumentException
	 *             <code>IllegalArgumentException</code> - when output is not set or invalid. 
	 * @throws java.lang.IllegalStateException
	 *             <code>IllegalStateException</code> - when output is in invalid state. 
	 */
	public void booleanAttribute(String attribute, Boolean value)
    throws IOException, IllegalArgumentException, IllegalStateException;
		
	/**
	 * Finish the output.
	 */
	public void finish()
    throws IOException, IllegalArgumentException, IllegalStateException;
	
	/**
	 * Write an attribute with a namespace.
	 *
	 * @param  namespace Namespace or null for default.
	 * @param  name Attribute qualified name.
	 * @param  value String representation.
	 */
	public Serializer attributeNs(String namespace, String name, String value)
	throws IOException, IllegalArgumentException, IllegalStateException;
	
	/**
	 * Write an attribute.
	 *
	 * @param  namespace First argument.
	 * @param  value String representation.
	 */
	public Serializer attribute(String namespace, String value)
	throws IOException, IllegalArgumentException, IllegalStateException;		

	/**
	 * Start an element.
	 *
	 * @param name Element qualified name
	 */
	public Serializer startElement(String name)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/**
	 * Write an element.
	 *
	 * @param namespace Namespace or null for default.
	 * @param name Element local name
	 */
	public Serializer element(String namespace, String name)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** Write the XML declaration with its encoding and standalone flag (null leaves it out). */
	public void startDocument(String encoding, Boolean standalone)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** Start an element; namespace "" or null for none. */
	public Serializer startTag(String namespace, String name)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** Write an attribute of the element just started. */
	public Serializer attribute(String namespace, String name, String value)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** Write text, escaped. */
	public Serializer text(String text)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** End the element started last with this name. */
	public Serializer endTag(String namespace, String name)
	throws IOException, IllegalArgumentException, IllegalStateException;

	/** Close the open elements and flush the output. */
	public void endDocument()
	throws IOException, IllegalArgumentException, IllegalStateException;
	
}
