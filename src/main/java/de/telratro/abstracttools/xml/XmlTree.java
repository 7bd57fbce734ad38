package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.Tree;
import de.telratro.abstracttools.TreeNode;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedList;

import org.xml.sax.helpers.AttributesImpl;

public class XmlTree extends Tree {
	
	private String uri;
	private String prefix;
	
	/**
	 * Leaves rootNode unset; the handler fills it while parsing.
	 */
	public XmlTree() {
		
	}
	
	public XmlTree(String rootNodeName) {
		rootNode=new TreeNode("root", null);
		// The root element has empty namespace, local name and ID, and a fresh empty attribute
		// list.
		XmlElement xmlEle=new XmlElement("", "", rootNodeName, new AttributesImpl(), rootNode, "");
		rootNode.setValue(xmlEle);
	}
	
	public void setPrefix(String prefix) {
		this.prefix=prefix;
	}
	
	public void setUri(String uri) {
		this.uri=uri;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getUri() {
		return uri;
	}
	
	public XmlElement getRootElement(){
		return (XmlElement)rootNode.getValue();
	}

	public TreeNode getRootNode () {
		return rootNode;
	}

	/**
	 *	Writes an XML representation of the tree. Should normally be
	 *  used only for testing the functionality.
	 */
	@Override
	public String toString() {
		StringWriter xmlString=new StringWriter();
		 XmlTreeWriter xmlc=new XmlTreeWriter(this);
		 try {
			xmlc.write(xmlString);
		} catch (XmlWriter.MalformedXmlException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		 return xmlString.toString();
	}
	
	@Override
	/**
	 *	Returns a copy of the tree in which every XmlElement is cloned and bound to its copied node.
	 */
	public Object clone() {
		// The parent clone copies the node structure; XmlElements are then cloned so each points
		// to its copied node instead of the original.
		Tree t=(Tree)super.clone();
		XmlTree xmlTree=new XmlTree();
		// The empty number path names the root node of the cloned tree.
		xmlTree.rootNode=Tree.getNodeAtNumberPath("",t);
		cloneElements(xmlTree.rootNode);
		return xmlTree;
	}
	
	private void cloneElements(TreeNode t) {
		Object o=t.getValue();
		// Recursion stops at nodes that do not hold an XmlElement, such as text nodes, which keep
		// their String value.
		if (o instanceof XmlElement) {
			XmlElement xmlEle=(XmlElement)o;
			XmlElement xmlEleClone=(XmlElement)xmlEle.clone();
			xmlEleClone.setNode(t);
			t.setValue(xmlEleClone);
			LinkedList<TreeNode> children=t.getChildren();
			for (TreeNode child : children) {
				cloneElements(child);
			}
		}
	}
	
	/**
	 * Returns the element at the path named by a sequence of numbers separated by the given separator
	 * (e.g. 3.2.3), relative to the root node. The numbers are indices of the children of each node and
	 * define a node sequence from the root node to the desired node.
	 * @param path : The number path within the tree
	 * @param sep : the separator between the numbers of the path
	 * @return The XmlElement value of the node located at 'path' from the root node. 
	 * If there is no such node, or its value is null or no XmlElement, null is returned.
	 */
	public XmlElement getElementWithNumberPath(String path,String sep) {
		TreeNode n=rootNode.getRelativeNodeFromNumberPath(path, sep);
		if (n==null) return null;
		if (n.getValue()==null) return null;
		if (n.getValue() instanceof XmlElement) {
			return (XmlElement)n.getValue();
		} else return null;
	}
	
}
