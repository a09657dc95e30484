package app.ui;

/**
 * The Serializer under the name TransferFlow creates it by; all of it is XmlSerializer's.
 */
public class SimpleXmlSerializer extends XmlSerializer {
}
