package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.Tree;
import de.telratro.abstracttools.TreeMutator;
import de.telratro.abstracttools.TreeNode;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

/**
 * 	Derives from TreeMutator. The preRecursion is invoked before the children of the current node are 
 *  visited. In this function, a node holding an XmlElement is written as a full tag if it has no 
 *  children, otherwise its start tag is written. Nodes holding a String are written directly as text.
 *  After all child nodes of the node have been written, the postRecursion function is called, 
 *  and the end tag of the node is written (unless the node was written as a full tag).
 */
public class XmlTreeWriter extends TreeMutator {

	private XmlWriter writer;
	private Tree documentTree;
	private String header, footer;
	/**
	 * Holds only the first IO or malformed-XML error seen while walking, because the callbacks
	 * cannot throw checked exceptions.
	 */
	private Exception exception;
	
	public XmlTreeWriter(Tree documentTree) {
		this.documentTree=documentTree;
		this.writer=null;
		// This constructor sets exception to null explicitly; the field's default is null anyway.
		this.exception=null;
		this.header="";
		this.footer="";
	}
	
	public XmlTreeWriter(Tree documentTree,String header,String footer) {
		this.documentTree=documentTree;
		this.writer=null;
		if (header!=null) this.header=header;
		else this.header="";
		if (footer!=null) this.footer=footer;
		else this.footer="";
	}
	
	public void setHeader(String header) {
		this.header=header;
	}
	
	public void setFooter(String footer) {
		this.footer=footer;
	}
	
	/**
	 * Writes the XML to a file with filename given by argument.
	 * @param filename
	 * @throws IOException
	 * @throws XmlWriter.MalformedXmlException
	 */
	public void write(String filename)
	throws IOException,XmlWriter.MalformedXmlException {
		writer=new XmlWriter(filename);
		writer.writeDirectly(header);
		// Errors raised during the walk are stored, not thrown; the writer is closed first and the
		// error is thrown after.
		documentTree.doForAllNodes(this,null);
		writer.writeDirectly(footer);
		writer.close();
		if (exception!=null) {
			if (exception instanceof IOException) throw (IOException)exception;
			else if (exception instanceof XmlWriter.MalformedXmlException) throw (XmlWriter.MalformedXmlException)exception;
		}
	}
	
	public void write(Writer out)
	throws IOException,XmlWriter.MalformedXmlException {
		writer=new XmlWriter(out);
		writer.writeDirectly(header);
		documentTree.doForAllNodes(this,null);
		writer.writeDirectly(footer);
		writer.close();
		if (exception!=null) {
			if (exception instanceof IOException) throw (IOException)exception;
			else if (exception instanceof XmlWriter.MalformedXmlException) throw (XmlWriter.MalformedXmlException)exception;
		}
	}
	
	private void setException(Exception e) {
		if (exception==null) exception=e;
	}

	@Override
	public Object preRecursion(TreeNode t, Object metaInfo) {
		try {
			if (t.getValue() instanceof XmlElement) {
				XmlElement xmlEle=(XmlElement)t.getValue();
				// A leaf element is written as one full tag, so postRecursion must skip it to
				// avoid a second end tag.
				if (t.isLeaf()) {
					writer.writeFullTag(xmlEle.getFullTag());
				} else { 
					try {
						String tag=xmlEle.getStartTag();
						writer.writeStartTag(tag,true);
					} catch (XmlWriter.MalformedXmlException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
			} else if (t.getValue() instanceof String) {
				writer.writeDirectly((String)t.getValue());
			} else throw new RuntimeException("Unknown class in node value: "+t.getValue());
		} catch (IOException e) {
			setException(e);
		} catch (XmlWriter.MalformedXmlException e) {
			setException(e);
		}
		return null;
	}
	
	@Override
	public Object postRecursion(TreeNode t, Object metaInfo) {
		if (t.getValue() instanceof XmlElement) {
			try {
				if (t.isLeaf()==false) {
					try {
						writer.writeEndTag(((XmlElement)t.getValue()).getEndTag(),
							!pcDataElement(t));
					} catch (XmlWriter.MalformedXmlException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
			} catch (IOException e) {
				setException(e);
			}
		}
		return null;
	}
	
	/**
	 * Only the first child decides, so an element whose text follows a child element counts as not
	 * holding text.
	 */
	private boolean pcDataElement(TreeNode n) {
		LinkedList<TreeNode> children=n.getChildren();
		if (children==null) return true;
		if (children.size()==0) return true;
		TreeNode firstChild=children.getFirst();
		return (firstChild.getValue() instanceof String);
	}
}
