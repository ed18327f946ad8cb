/*
 * Loads an XML file once, in the constructor, into a DOM Document that getRootDocument then
 * returns. Parse and I/O failures propagate out of the constructor.
 */
package Gbt.server.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Parses the XML file at path into a DOM document; external entities are not loaded.
 */
public class XMLReader {
	private Document doc;

	public XMLReader(String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Both features must be set before newDocumentBuilder, because the builder takes the
		// factory's settings when it is created.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = factory.newDocumentBuilder().parse(new File(path));
	}

	public Document getRootDocument() {
		return doc;
	}
}
