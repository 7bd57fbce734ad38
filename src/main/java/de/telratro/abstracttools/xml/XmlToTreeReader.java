/*
 * Parses XML from a file or a string with a SAX parser into an XmlTree. Each entry point builds
 * its own factory, switches off external entities and external DTD loading, hands a fresh
 * XmlToTreeHandler to the parser and returns the tree that handler built. Element IDs come from
 * the caller's idFinder, or, in the overloads without one, from a counter.
 */
package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.TreeNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;


public class XmlToTreeReader {
	
	/**
	 * Keeps the parser from resolving external entities and external DTDs.
	 */
	private static void disableExternalEntities(SAXParserFactory factory)
	throws ParserConfigurationException, SAXException {
		// Features set on the factory reach only parsers it creates afterwards. A factory that
		// does not recognize a feature name throws from setFeature, which ends the read.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	public static XmlTree readUsingIdentifier(String filename,XmlToTreeHandler.XMLNodeIdentifierFinder idFinder) 
	        throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Must run before newSAXParser, or the parser is created without these restrictions.
		disableExternalEntities(factory);
		SAXParser saxParser = factory.newSAXParser();
		XmlToTreeHandler handler = new XmlToTreeHandler(idFinder);
		
		File file=new File(filename);
		saxParser.parse(file, handler);
		
		return handler.getTree();
	}
	
	public static XmlTree read(String filename,XmlToTreeHandler.XMLNodeIdentifierFinder idFinder,PrintStream logging) 
	throws ParserConfigurationException, SAXException, IOException {
    	SAXParserFactory factory = SAXParserFactory.newInstance();
    	disableExternalEntities(factory);
    	SAXParser saxParser = factory.newSAXParser();
    	XmlToTreeHandler handler = new XmlToTreeHandler(idFinder);
    	// setLogging also switches logging on; without a stream, the handler keeps logging off.
    	if (logging!=null) handler.setLogging(true,logging);
    	File file=new File(filename);
    	saxParser.parse(file, handler);
    	return handler.getTree();
	}
	
	public static XmlTree read(String filename,PrintStream logging) 
	throws ParserConfigurationException, SAXException, IOException {
    	SAXParserFactory factory = SAXParserFactory.newInstance();
    	disableExternalEntities(factory);
    	SAXParser saxParser = factory.newSAXParser();
    	XmlToTreeHandler handler = new XmlToTreeHandler(new XmlToTreeHandler.XMLNodeIdentifierFinder() {
    		// A new counter per handler, so each read numbers from 0. The handler asks for the ID
    		// when an element closes, so for <a><b/></a> element b gets "0" and a gets "1".
    		private long k=0;
			@Override
			public String getIdentifier(TreeNode t, Attributes attr,
					String uri, String localName, String qName) {
				return Long.toString(k++);
			}
        });
    	if (logging!=null) handler.setLogging(true,logging);
    	File file=new File(filename);
    	saxParser.parse(file, handler);
    	return handler.getTree();
	}
	
	public static XmlTree readFromString(String xmlString,
			XmlToTreeHandler.XMLNodeIdentifierFinder idFinder)
		throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		SAXParser saxParser = factory.newSAXParser();
		XmlToTreeHandler handler = new XmlToTreeHandler(idFinder);
		// A StringReader passes characters, not bytes, so any encoding declared in the text does
		// not change how it is decoded.
		saxParser.parse(new InputSource(new StringReader(xmlString)), handler);
		return handler.getTree();
	}
	
	public static XmlTree readFromString(String xmlString)
	throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		SAXParser saxParser = factory.newSAXParser();
		XmlToTreeHandler handler = new XmlToTreeHandler(new XmlToTreeHandler.XMLNodeIdentifierFinder() {
			// Same closing-order numbering as the file-based overload, again from 0 for each call.
			private long k=0;

			@Override
			public String getIdentifier(TreeNode t, Attributes attr,
					String uri, String localName, String qName) {
				return Long.toString(k++);
			}
		});
		saxParser.parse(new InputSource(new StringReader(xmlString)), handler);
		return handler.getTree();
	}
}
