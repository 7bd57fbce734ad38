package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.TreeNode;

import calvemex.StringUtils;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
     * This class is used by XmlToTreeReader to build the XmlTree.
     * It builds the tree step by step as it is read in, and deals with unicode UTF-8. 
     * All elements are represented in the XmlTree using XmlElement objects, text content 
     * is stored as String values of extra tree nodes. 
     * All IDs which are stored in the XmlElements are obtained using an XMLNodeIdentifierFinder instance 
     * supplied by the user. The attributes of the currently open elements are kept on a stack 
     * until the element is closed. Every XmlElement points back to its TreeNode.
     * 
     */
public class XmlToTreeHandler extends DefaultHandler {
	
	/**
	 * 
	 * This interface can be implemented for the XmlToTreeHandler in order to assign an 
	 * ID to XML-nodes when they are added to the XmlTree node structure.
	 * For example, the ID may be a function of some XML element attribute.
	 *
	 */
	public interface XMLNodeIdentifierFinder {
		/**
		 * determine the identifier (ID) of the XML node to be added to the tree; if necessary you can evaluate the qName of the current XML node
		 * to determine the identifier.
		 * @param t : the current node 
		 * @param attr : the attributes of the current XML node
		 * @param uri : Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
		 * @param localName : The local name (without prefix), or the empty string if Namespace processing is not being performed.
		 * @param qName : The qualified name (with prefix), or the empty string if qualified names are not available.
		 * @return the identifier of the XML node
		 */
		public String getIdentifier(TreeNode t, Attributes attr, String uri,
				String localName, String qName);
	}
	
	private XmlTree documentTree;
	private XMLNodeIdentifierFinder idFinder;
	/**
	 * Holds a copy of each open element's attributes from start to end tag, since the parser may
	 * reuse the Attributes object after startElement returns.
	 */
	private Stack<AttributesImpl> stack;
	/**
	 * One counter names element nodes and text nodes alike, so node names are unique within one
	 * parse, in document order.
	 */
	private long nodeCounter;
	/**
	 * Non-null only while text belongs to the current element, so adjacent character chunks join
	 * into one text node.
	 */
	private TreeNode recentlyReadTextNode;
	private String pcDataPrefix;
	private boolean loggingOn=false;
	private PrintStream logStream=System.out;
	private int logIndent=0;
	private static int indentDepth=2;
	
	public XmlToTreeHandler(XMLNodeIdentifierFinder idFinder) {
		this.idFinder=idFinder;
		documentTree=new XmlTree();
		stack=new Stack<AttributesImpl>();
		nodeCounter=0;
		recentlyReadTextNode=null;
	}
	
	public String getTextNodeNamePrefix() {
		return pcDataPrefix;
	}
	
	public XmlTree getTree() {
		return documentTree;
	}
	
	public void setLogging(boolean on,PrintStream stream) {
		loggingOn=on;
		if (stream!=null) logStream=stream;
	}
	
	public void setTextNodeNamePrefix(String prefix) {
		this.pcDataPrefix=prefix;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// The node value stays null until endElement stores the XmlElement, because the ID finder
		// runs only once the element is complete.
		TreeNode t=new TreeNode(Long.toString(nodeCounter), null);
		nodeCounter++;
		documentTree.insertNode(t);
		documentTree.moveCurrentToChild(t);
		AttributesImpl a=new AttributesImpl(atts);
		stack.push(a);
		recentlyReadTextNode=null; // so that next text data is read into an extra tree node
		if (loggingOn) {
			String indent=StringUtils.getRepetition(logIndent,	" ");
			logStream.println(indent+"<"+qName+">");
			logIndent+=indentDepth;
		}
	}
	
	private boolean isWhiteSpace(String str) {
		for (int i=0;i<str.length();i++)
			if (Character.isWhitespace(str.charAt(i))==false) return false;
		return true;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		// Chunks made only of whitespace are dropped, so indentation between tags creates no text
		// node; whitespace inside a joined text run still stays.
		if (isWhiteSpace(s)) return;
		// deal with UTF-8 and unicode
		try {
			byte []b=s.getBytes("UTF-8");
			// Encoded and decoded as UTF-8, so the text is unchanged whatever the platform default
			// charset is.
			s=new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		if (recentlyReadTextNode==null) {
			TreeNode tx=new TreeNode(Long.toString(nodeCounter),s);
			nodeCounter++;
			documentTree.insertNode(tx);
			// insertNode here is followed by moveCurrentToParent, which keeps the current node on
			// the enclosing element so the next start tag or end tag attaches to the right node.
			documentTree.moveCurrentToParent();
			recentlyReadTextNode=tx;
		} else {
			// concatenate the text value nodes
			recentlyReadTextNode.setValue((String)recentlyReadTextNode.getValue()+s);
		}
		if (loggingOn) {
			String indent=StringUtils.getRepetition(logIndent+indentDepth,	" ");
			logStream.println(indent+s);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Start and end tags pair up, so the top of the stack holds the attributes of the element
		// being closed.
		AttributesImpl atts=stack.pop();
		TreeNode t=documentTree.getCurrentNode();
		
		String id=idFinder.getIdentifier(t,atts,namespaceURI,localName,qName);
		
		XmlElement xmlEle=new XmlElement(localName, namespaceURI, qName, atts, t, id);
		t.setValue(xmlEle);
		
		documentTree.moveCurrentToParent();
		// Text after this end tag belongs to the parent, so it must start a new text node.
		recentlyReadTextNode=null;
		if (loggingOn) {
			String indent=StringUtils.getRepetition(logIndent,	" ");
			logStream.println(indent+"</"+qName+">");
			logIndent-=indentDepth;
		}
	}
	
	public static void out(String s) {
		System.out.println(s);
	}
	

}
