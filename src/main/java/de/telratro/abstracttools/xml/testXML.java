/*
 * Supplies the XML-specific pieces for merging trees built from XML. A finder gives an element the
 * text of its SHORT-NAME child as its identifier. A merger relation pairs two elements when their
 * qualified name and identifier path agree, and pairs any two text nodes. As a TreeMutator, this
 * class also copies each element's identifier path into an idPath attribute. main is empty.
 */
package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.TreeMutator;
import de.telratro.abstracttools.TreeNode;
import de.telratro.abstracttools.TreeNodeMergerRelation;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class testXML extends TreeMutator {

    private static class shortNameFinder implements
            XmlToTreeHandler.XMLNodeIdentifierFinder {

        public String getIdentifier(TreeNode node, Attributes attr,
                String uri, String localName, String qName) {
            // Children are scanned in order; the first SHORT-NAME element child with exactly one
            // child supplies the result, and that child's value is cast to String. Returns null
            // when no child qualifies.
            for (TreeNode child : node.getChildren()) {
                if (child.getValue() instanceof XmlElement) {
                    XmlElement ele = (XmlElement) child.getValue();
                    String tagName = ele.getQName();
                    if (tagName != null && tagName.equals("SHORT-NAME")){
                        LinkedList<TreeNode> nameChildren = child.getChildren();
                        if (nameChildren != null && nameChildren.size() == 1) {
                            TreeNode textNode = nameChildren
                                .getFirst();
                            return (String)
                            textNode.getValue();
                        }
                    }
                }
            }            
            return null;
        }
    }

    private static class autosarMergerRelation implements
            TreeNodeMergerRelation {

        public boolean nodesMerge(TreeNode node1,
                TreeNode node2) {
            // Elements match only on equal qualified name and equal identifier path; attributes
            // and children are not compared.
            if (node1.getValue() instanceof XmlElement && node2.getValue() instanceof XmlElement) {
                XmlElement e1 = (XmlElement) node1.getValue();
                XmlElement e2 = (XmlElement) node2.getValue();
                if (e1.getQName().equals(e2.getQName())
                    && e1.getIdentifierPath().equals(e2.getIdentifierPath())){
                    return true;
                } else
                    return false;
            }
            // Any two text values merge regardless of content; an element paired with text, or any
            // other value kind, never merges.
            if (node1.getValue() instanceof String
                    && node2.getValue() instanceof String) {
                return true;
        }
            return false;
        }

    }

    @Override
    public Object preRecursion(TreeNode node, Object arg) {
        if (node.getValue() instanceof XmlElement){
            XmlElement ele = (XmlElement) node.getValue();
            // Assumes the attributes object is an AttributesImpl; the new attribute has empty URI,
            // local name and type, and qName "idPath".
            AttributesImpl attr = (AttributesImpl) ele.getAttributes();
            attr.addAttribute("", "", "idPath", "", ele.getIdentifierPath());
        }
        return null;
    }
    
    
    public static void main(String[] args) {
    }

}
