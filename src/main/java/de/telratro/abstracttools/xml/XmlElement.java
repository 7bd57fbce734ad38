/*
 * Represents one XML element as the value of a TreeNode. Child elements are child nodes whose
 * value is an XmlElement, and text is held in child nodes whose value is a String. Navigation,
 * path and query methods walk that node tree and keep only the values of the type they need. Path
 * builders recurse through each parent node's XmlElement value, and getXml serializes the subtree
 * recursively with escaping. The mutators move whole nodes between parents, detaching a node from
 * its old parent before inserting it, so the node's value and the element's node field must keep
 * pointing at each other.
 */
package de.telratro.abstracttools.xml;

import de.telratro.abstracttools.TreeNode;

import calvemex.ListUtils;
import calvemex.StringUtils;
import calvemex.UnaryRelation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * clone is Object's shallow copy, so a clone shares the same TreeNode and the same AttributesImpl
 * instance with the original.
 */
public class XmlElement
        implements Cloneable {
    private String localName; //ein Element hat einen lokalen Namen
    private String uri; //ein Element hat einen Namespace der URI
    private String qName; //ein Element hat einen qualifizierten Namen
    /**
     * Most navigation methods cast the parent node's value to XmlElement, so every ancestor node
     * must hold an XmlElement.
     */
    private TreeNode node; //ein Element ist über ein TreeNode definiert
    /**
     * Built through the AttributesImpl copy constructor, so later changes to the caller's
     * Attributes object do not reach this element.
     */
    private AttributesImpl attributes; //ein Element hat beliebig viele Attribute
    private String identifier; //ein Element ist optional über einen Identifikator identifizierbar

    /**
     * The supplied node's value is not set here; addChild, addChildBefore and addChildAfter set it
     * to the new element right after construction.
     */
    public XmlElement(String localName, String uri, String qName, Attributes attributes, TreeNode node, String identifier) {
        this.localName = localName;
        this.uri = uri;
        this.qName = qName;
        this.node = node;
        this.attributes = new AttributesImpl(attributes);
        this.identifier = identifier;
    }

    /**
     * localName, uri and identifier become empty strings, so getIdentifierPath and
     * getXmlIdentifierPath skip this element.
     */
    public XmlElement(String qName, TreeNode node) {
        localName = "";
        uri = "";
        this.qName = qName;
        this.node = node;
        attributes = new AttributesImpl();
        identifier = "";
    }

    /**
     * Creates its own node named "autoGen" with this element as its value, so the element starts
     * as a root without a parent.
     */
    public XmlElement(String qName) {
        localName = "";
        uri = "";
        this.qName = qName;
        node = new TreeNode("autoGen", null);
        node.setValue(this);
        attributes = new AttributesImpl();
        identifier = "";
    }

    /**
     * Like the qName-only constructor, this builds a detached "autoGen" node whose value is this
     * element.
     */
    public XmlElement(String localName, String uri, String qName, Attributes attributes, String identifier) {
        this.localName = localName;
        this.uri = uri;
        this.qName = qName;
        node = new TreeNode("autoGen", null);
        node.setValue(this);
        this.attributes = new AttributesImpl(attributes);
        this.identifier = identifier;
    }

    /**
     * Returns the local name, which the qName-only constructors leave empty; queries and
     * serialization use qName instead.
     */
    public String getName() {
        return localName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUri() {
        return uri;
    }

    public String getQName() {
        return qName;
    }

    public String getIDPath() {
        return node.getNamePath("/");
    }

    public String getNumberPath() {
        return node.getNumberPathString("/");
    }

    public String getRelativeNumberPathTo(XmlElement other) {
        return node.getRelativeNumberPathTo(other.node, "/");
    }

    public String getRelativeNumberPathFrom(XmlElement other) {
        return node.getRelativeNumberPathFrom(other.node, "/");
    }

    public String getXmlPath() {
        return getXmlPath("/");
    }

    /**
     * Recurses up to the root and appends each qName on the way back, e.g. c under b under root a
     * gives "/a/b/c".
     */
    public String getXmlPath(String seperator) {
        if (node.getParent() == null) {
            return seperator + qName;
        }
        return ((XmlElement) node.getParent().getValue()).getXmlPath(seperator) + seperator + qName;
    }

    /**
     * Same recursion as getXmlPath, but an element with a non-empty identifier gets it in
     * parentheses, e.g. "/a/b(x)/c" when only b has identifier "x".
     */
    public String getXmlIdentifierPath(String seperator) {
        String id = getIdentifier();
        String value = null;
        if (node.getParent() == null) {
            value = seperator + qName;
        } else {
            value = ((XmlElement) node.getParent().getValue()).getXmlIdentifierPath(seperator) + seperator + qName;
        }
        if (id != null && !id.equals(""))
            value += "(" + id + ")";
        return value;
    }

    public String getXmlIdentifierPath() {
        return getXmlIdentifierPath("/");
    }

    public String getIdentifierPath() {
        String s = "";
        return getIdentifierPathRecurse(s);
    }

    /**
     * Prepends each non-empty identifier while climbing. For example, grandchild "g", parent with
     * "" and root "r" give "g/", then "g/", then "r/g/", and the result is "/r/g/" with a trailing
     * slash.
     */
    private String getIdentifierPathRecurse(String s) {
        TreeNode parent = node.getParent();

        if (identifier != null && !identifier.equals(""))
            s = identifier + "/" + s;

        if (parent == null) {
            return "/" + s;
        }

        if (parent.getValue() instanceof XmlElement)
            return ((XmlElement) parent.getValue()).getIdentifierPathRecurse(s);
        else
            throw new RuntimeException("Encountered a node that has as child a node with XmlElement, " +
                    "but the value of which is not an XmlElement.");
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getAttrValue(String name) {
        return attributes.getValue(name);
    }

    /**
     * Only direct text children are joined in order; for <a>x<b>y</b>z</a> the result is "xz".
     */
    public String getPCDATA() {
        LinkedList<TreeNode> children = node.getChildren();
        String s = "";
        for (TreeNode child : children)
            if (child.getValue() instanceof String)
                s += child.getValue();
        return s;
    }

    public String getPCDATAOfSubTree() {
        StringBuilder sb = new StringBuilder();
        getPCDATAOfSubTree(sb);
        return sb.toString();
    }

    /**
     * Text and nested elements are visited in child order, so the same <a>x<b>y</b>z</a> yields
     * "xyz"; every non-String value is cast to XmlElement.
     */
    private void getPCDATAOfSubTree(StringBuilder sb) {
        for (TreeNode c : node.getChildren()) {
            Object v = c.getValue();
            if (v instanceof String)
                sb.append((String) v);
            else
                sb.append(((XmlElement) v).getPCDATAOfSubTree());
        }
    }

    /*
      <belstat gkz="111"></belstat>

      hasAttribute("gkz") --> true
      hasAttribute("g") --> false
     */
    public boolean hasAttribute(String attribName) {
        // Looks up by qualified name; an attribute present with an empty value still counts as
        // present.
        if (attributes.getValue(attribName) != null)
            return true;
        return false;
    }

    /*
        <table id="table3" num="3">

        attribEquals("id", "table3") --> true
        attribEquals("id", "t") --> false
        attribEquals("num", "3") --> true
        attribEquals("num", "1") --> false
     */
    public boolean attribEquals(String attribName, String attribValue) {
        // The comparison is case-sensitive, and an absent attribute gives false even if
        // attribValue is null.
        String value = attributes.getValue(attribName);
        if (value != null && value.equals(attribValue))
            return true;
        return false;
    }

    /**
     * Matches on qName, not on the local name.
     */
    public boolean hasChildWithName(String childElemName) {
        if (childElemName == null) {
            return false;
        }

        LinkedList<XmlElement> children = getChildren();
        for (XmlElement c : children)
            if (childElemName.equals(c.getQName()))
                return true;
        return false;
    }

    public boolean hasChildren() {
        //Backward compatibility. <table>TEXT</table> has one child of type String.
        if (node.getNumberOfChildren() == 1)
            return node.getChildAtPosition(0).getValue() instanceof XmlElement;
        // With more than one child this is true regardless of type, so two text children also
        // count as children.
        if (node.getNumberOfChildren() > 0)
            return true;
        return false;
    }

    public boolean hasParentWithName(String parentElemName) {
        TreeNode parent = node.getParent();
        // Delegates to the parent TreeNode's basicNameEquals instead of comparing the parent
        // element's qName.
        if (parent != null)
            return parent.basicNameEquals(parentElemName);
        return false;
    }

    public XmlElement getParent() {
        // Null for a root, and also when the parent node's value is not an XmlElement.
        return extractElement(node.getParent());
    }

    public XmlElement getRootElement() {
        XmlElement parent = getParent();
        if (parent == null)
            return this;
        else
            return parent.getRootElement();
    }

    public XmlElement getChild() {
        if (hasChildren() && !getChildren().isEmpty()) {
            // hasChildren can be true while getChildren holds no XmlElement, e.g. two String
            // children, so the element list is checked as well.
            return getChildren().getFirst();
        } else {
            return null;
        }
    }

    public XmlElement getChildWithProperty(UnaryRelation<XmlElement> r) {
        return ListUtils.getElementWithProperty(getChildren(), r);
    }

    /**
     * Exact qName match; the first such child in document order is returned.
     */
    public XmlElement getChildWithQName(String qName) {
        for (XmlElement child : getChildren()) {
            if (child.getQName().equals(qName)) {
                return child;
            }
        }
        return null;
    }

    public LinkedList<? extends XmlElement> getChildrenWithQName(String qName) {
        LinkedList<XmlElement> l = new LinkedList<>();

        for (XmlElement child : getChildren())
            if (child.getQName().equals(qName))
                l.add(child);

        return l;
    }

    /**
     * String.matches must match the whole qName, e.g. "t[dh]" matches "td" and "th" but not "tdx".
     */
    public LinkedList<XmlElement> getChildrenMatchingQName(String qNameRegex) {
        LinkedList<XmlElement> l = new LinkedList<>();

        for (XmlElement child : getChildren())
            if (child.getQName().matches(qNameRegex))
                l.add(child);

        return l;
    }

    /**
     * Returns null when there is no child at n, or when the child there is text.
     */
    public XmlElement getChildAtPosition(int n) {
        // n indexes every child node, text included, so positions differ from indexes in
        // getChildren.
        TreeNode c = node.getChildAtPosition(n);
        if (c == null || c.getValue() instanceof String)
            return null;
        else
            return (XmlElement) c.getValue();
    }

    /**
     * indexOf relies on equals, which this class does not override, so c is found by identity; the
     * result is -1 when c is not among the matching children.
     */
    public int getPositionOfChildMatchingQName(XmlElement c, String qNameRegex) {
        LinkedList<XmlElement> l = getChildrenMatchingQName(qNameRegex);
        return l.indexOf(c);
    }

    public int getNumberOfChildrenMatching(String qNameRegex) {
        return getChildrenMatchingQName(qNameRegex).size();
    }

    public LinkedList<XmlElement> getChildrenWithProperty(UnaryRelation<XmlElement> r) {
        return ListUtils.getElementsWithProperty(getChildren(), r);
    }

    public LinkedList<XmlElement> getSuccessorsWithProperty(UnaryRelation<XmlElement> r) {
        final UnaryRelation<XmlElement> rRef = r;

        // Adapts the element predicate to TreeNode: text nodes are always rejected, so
        // extractXmlElements only gets element nodes to cast.
        UnaryRelation<TreeNode> er = new UnaryRelation<TreeNode>() {
            @Override
            public boolean inRelation(TreeNode o) {
                TreeNode n = (TreeNode) o;
                if (n.getValue() instanceof XmlElement)
                    return rRef.inRelation((XmlElement) n.getValue());
                else
                    return false;
            }
        };

        LinkedList<TreeNode> l = node.getSuccessorsWithProperty(er);
        return extractXmlElements(l);
    }

    public TreeNode getNode() {
        return node;
    }

    /**
     * Only the field is replaced; the new node's value is not set to this element.
     */
    public void setNode(TreeNode n) {
        node = n;
    }

    public void addAttribute(String attrName, String attrValue) {
        // Adds an entry with empty URI, local name and type. Duplicates are not checked, so a
        // second entry with the same name can exist next to the first.
        attributes.addAttribute("", "", attrName, "", attrValue);
    }

    public String getAttribute(String attrName) {
        return attributes.getValue(attrName);
    }

    public String toString() {
        // Yields the XML path plus the direct text in brackets, e.g. "/table/tr[abc]", or only the
        // path when there is no direct text.
        String d = getPCDATA();
        if ("".equals(d))
            return getXmlPath();
        else
            return getXmlPath() + "[" + d + "]";
    }

    public LinkedList<XmlElement> getChildren() {
        // Text children are dropped, so <td>TEXT</td> gives an empty list.
        return extractElements(node.getChildren());
    }

    /*
        Xml:
        <a>
            <b attrName="Test1">
                <c attrName="Test1">
                    <d>
                    </d>
                </c>
                <c attrName="Test2">
                </c>
            </b>
        </a>

        a.getRelativeElements("b") --> b/
        a.getRelativeElements("b/c") --> c/, c/
        a.getRelativeElements("b/c/d") --> d/
        a.getRelativeElements("b/c/d/..") --> c/

     */
    public LinkedList<? extends XmlElement> getRelativeElements(String path) {
        if (path == null) {
            return null;
        }
        // Leading slashes are removed one by one, and the rest is trimmed each time, so "/ b/c" is
        // handled like "b/c".
        while (path.startsWith("/")) {
            path = path.substring(1).trim();
        }

        String next = StringUtils.getNextField(path, "/");
        String remaining = StringUtils.eatNextField(path, "/");

        // ".." hands the remaining path to the parent, which requires this element to have one.
        if (next.equals("..")) {
            return getParent().getRelativeElements(remaining);
        }

        LinkedList<XmlElement> l = new LinkedList<XmlElement>();

        // An empty path ends the recursion and returns this element itself; all results are
        // collected at these leaves.
        if (path.equals("")) {
            l.add(this);
            return l;
        }

        // "*" descends into every child element regardless of name.
        if (next.equals("*")) {
            for (XmlElement child : getChildren()) {
                l.addAll(child.getRelativeElements(remaining));
            }
            return l;
        }

        // Children whose qName matches the field exactly are followed, and their results are
        // appended in document order.
        for (XmlElement child : getChildren()) {
            if (child.getQName().equals(next)) {
                l.addAll(child.getRelativeElements(remaining));
            }
        }
        return l;
    }

    public XmlElement getFirstRelative(String path) {
        // Returns the first match in document order or null when nothing matches.
        LinkedList<? extends XmlElement> l = getRelativeElements(path);
        if (l.size() > 0)
            return l.getFirst();
        else
            return null;
    }

    public XmlElement getNextInDepthFirstOrder() {
        //For backward compatibility, <td>TEXT</td> has a child of type String
        TreeNode next = node.getNextInDepthFirstOrder();
        if (next == null) return null;

        // Text nodes are skipped until the next node whose value is an element, or until the
        // traversal runs out.
        do {
            if (!(next.getValue() instanceof String)) {
                return (XmlElement) next.getValue();
            } else {
                next = next.getNextInDepthFirstOrder();
            }
        } while (next != null);

        return null;
    }

    public XmlElement getNextSpecificInDepthFirstOrder(String tagName) {
        if (tagName == null) {
            return null;
        }

        // Scans forward through elements only and compares qName exactly.
        XmlElement next = getNextInDepthFirstOrder();
        while (next != null) {
            if (tagName.equals(next.getQName())) {
                return next;
            }
            next = next.getNextInDepthFirstOrder();
        }
        return null;
    }

    public XmlElement getPreviousInDepthFirstOrder() {
        //For backward compatibility, <td>TEXT</td> has a child of type String
        TreeNode prev = node.getPreviousInDepthFirstOrder();
        if (prev == null) return null;

        // Mirrors getNextInDepthFirstOrder in the backward direction, stepping over text nodes.
        do {
            if (!(prev.getValue() instanceof String)) {
                return (XmlElement) prev.getValue();
            } else {
                prev = prev.getPreviousInDepthFirstOrder();
            }
        } while (prev != null);
        return null;
    }

    public XmlElement getPreviousSpecificInDepthFirstOrder(String tagName) {
        if (tagName == null) {
            return null;
        }

        // Scans backward through elements only and compares qName exactly.
        XmlElement next = getPreviousInDepthFirstOrder();
        while (next != null) {
            if (tagName.equals(next.getQName())) {
                return next;
            }
            next = next.getPreviousInDepthFirstOrder();
        }
        return null;
    }

    public XmlElement getLastSuccessorInDepthFirstOrder() {
        //For backward compatibility, <td>TEXT</td> has a child of type String
        TreeNode next = node.getLastSuccessorInDepthFirstOrder();
        if (next == null) {
            return null;
        }

        // When the deepest last node is text, the loop steps back through earlier siblings of that
        // text, taking an element sibling's own last successor, until it reaches a non-text node
        // or the first position.
        if (next.getValue() instanceof String) {
            TreeNode p = next.getParent();
            int i = p.getPositionOfChild(next.getName());

            while (i > 0 && next.getValue() instanceof String) {
                i--;

                TreeNode brother = p.getChildAtPosition(i);
                if (brother.getValue() instanceof XmlElement) {
                    XmlElement sub = ((XmlElement) brother.getValue()).getLastSuccessorInDepthFirstOrder();
                    next = sub.node;
                } else
                    next = brother.getLastSuccessorInDepthFirstOrder();
            }

            // If only text was found, the element owning that text node is returned.
            if (i < 0 || next.getValue() instanceof String) {
                return (XmlElement) next.getParent().getValue();
            } else {
                return (XmlElement) next.getValue();
            }
        } else {
            return (XmlElement) next.getValue();
        }
    }

    public String getStartTag() {
        String tag = "<";
        tag += qName;

        // qName and attribute names are written as stored; only attribute values pass through
        // escapeXml. For example, id="t&1" becomes <table id="t&amp;1">.
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attribute values are written with quotes, ampersands and angle brackets escaped.
            tag += " " + attributes.getQName(i);
            tag += "=\"" + escapeXml(attributes.getValue(i)) + "\"";
        }
        tag += ">";

        return tag;
    }

    /**
     * Self-closing form; getXml uses it for an element with no child nodes at all.
     */
    public String getFullTag() {
        String tag = "<";
        tag += qName;

        for (int i = 0; i < attributes.getLength(); i++) {
            tag += " " + attributes.getQName(i);
            tag += "=\"" + escapeXml(attributes.getValue(i)) + "\"";
        }
        tag += "/>";

        return tag;
    }

    public boolean containsPCDataPatternInSubTree(String pattern) {
        // Each element's direct text is tested on its own, so text from an element and its
        // descendants is never joined for one match.
        String s = getPCDATA();
        // The pattern is embedded in a regex, so regex metacharacters in it keep their meaning and
        // "." also matches line breaks.
        if (s.matches("(?s).*" + pattern + ".*")) {
            return true;
        }
        for (XmlElement c : getChildren()) {
            if (c.containsPCDataPatternInSubTree(pattern)) {
                return true;
            }
        }
        return false;
    }

    public String getEndTag() {
        return "</" + qName + ">";
    }

    //Without addOwnTags the string does not contain the start and end tag of the element's root
    //<table><tr>abc</tr></table> --> <tr>abc</tr>
    public String getXml(boolean addOwnTags) {
        String s = "";

        // A childless element yields its self-closing tag, or the empty string when addOwnTags is
        // false.
        if (node.getNumberOfChildren() == 0) {
            if (addOwnTags) {
                s = getFullTag();
            }
        } else {
            if (addOwnTags) {
                s += getStartTag();
            }
            for (TreeNode child : node.getChildren()) {
                Object value = child.getValue();
                // Text children are escaped, while child elements are always written with their
                // own tags by recursion.
                if (value instanceof String) {
                    s += escapeXml((String) value);
                } else {
                    s += ((XmlElement) value).getXml(true);
                }
            }
            if (addOwnTags) {
                s += getEndTag();
            }
        }
        return s;
    }

    private static String escapeXml(String v) {
        if (v == null)
            return v;
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again; null passes through unchanged.
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            return null;
        }
    }

    public void removeAttribute(String attribName) {
        // Looks up by qualified name; if the attribute is absent, nothing changes.
        int i = attributes.getIndex(attribName);
        if (i != -1) {
            attributes.removeAttribute(i);
        }
    }

    public void removeChild(String childName) {
        TreeNode unLikedChild = null;
        XmlElement e;

        // The comparison ignores case, and if several children match, the last one is removed;
        // with no match, null is passed to the node's removeChild.
        for (TreeNode childNode : node.getChildren()) {
            if (childNode.getValue() instanceof XmlElement) {
                e = (XmlElement) childNode.getValue();
                if (e.getQName().equalsIgnoreCase(childName)) {
                    unLikedChild = childNode;
                }
            }
        }
        node.removeChild(unLikedChild);

    }

    public void removeChild(XmlElement child) {
        TreeNode unLikedChild = null;
        XmlElement e;

        for (TreeNode childNode : node.getChildren()) {
            if (childNode.getValue() instanceof XmlElement) {
                e = (XmlElement) childNode.getValue();
                // equals is identity here, so only the given instance matches, and the last
                // matching node is the one removed.
                if (e.equals(child)) {
                    unLikedChild = childNode;
                }
            }
        }
        node.removeChild(unLikedChild);
    }

    public void setUri(String newUri) {
        uri = newUri;
    }

    /*
     * Sets the PCDATA of that element to data thereby overwriting a previous value
     */
    public void setPCDATA(String data) {
        LinkedList<TreeNode> children = node.getChildren();
        boolean set = false;
        // The loop runs over a copy, so removing nodes does not disturb the iteration. For
        // example, <a>x<b/>y</a> with "z" becomes <a>z<b/></a>.
        for (TreeNode child : new LinkedList<TreeNode>(children)) {
            // The first String child is overwritten; further text children are removed.
            if (child.getValue() instanceof String) {
                if (set) {
                    node.removeChild(child);
                } else {
                    child.setValue(data);
                    set = true;
                }
            }
        }
        // Without any text child, the data is appended as a new last child.
        if (!set)
            addPCData(data);
    }

    public XmlElement addChild(String localName, String uri, String qName, Attributes attributes, String identifier) {
        // The node is created first and its value set afterwards, because the constructor needs
        // the node and the node must point back to the element.
        TreeNode node = new TreeNode("added", null);
        XmlElement newOne = new XmlElement(localName, uri, qName, attributes, node, identifier);
        node.setValue(newOne);
        getNode().addChildForced(node);
        return newOne;
    }

    public void addChildAtPosition(XmlElement child, int position) {
        // The child is detached from its previous parent first and its own node is inserted.
        if (child.getNode().getParent() != null) {
            child.getNode().getParent().removeChild(child.getNode());
        }
        // position is handed to the node's addChildForced and counts every child node, text
        // included.
        node.addChildForced(child.getNode(), position);
    }

    public void addChild(XmlElement child) {
        // Detaching first keeps one node from being listed under two parents.
        if (child.getNode().getParent() != null) {
            child.getNode().getParent().removeChild(child.getNode());
        }
        getNode().addChildForced(child.getNode());
    }

    public XmlElement addChildBefore(XmlElement other, String localName, String uri, String qName, Attributes attributes, String identifier) {
        TreeNode node = new TreeNode("added", null);
        XmlElement newOne = new XmlElement(localName, uri, qName, attributes, node, identifier);
        node.setValue(newOne);
        // The new node is placed before other's node, which is expected to be a child of this
        // element.
        getNode().addChildBeforeForced(node, other.getNode());
        return newOne;
    }

    public void addChildBefore(XmlElement existingChild, XmlElement newChild) {
        // Like addChild, the new child is detached from a previous parent first.
        if (newChild.getNode().getParent() != null) {
            newChild.getNode().getParent().removeChild(newChild.getNode());
        }
        getNode().addChildBeforeForced(newChild.getNode(), existingChild.getNode());
    }

    public XmlElement addChildAfter(XmlElement other, String localName, String uri, String qName, Attributes attributes, String identifier) {
        TreeNode node = new TreeNode("added", null);
        XmlElement newOne = new XmlElement(localName, uri, qName, attributes, node, identifier);
        node.setValue(newOne);
        getNode().addChildAfterForced(node, other.getNode());
        return newOne;
    }

    public void replaceLocally(XmlElement other) {
        // other takes over this element's node, its place in the tree and its children; other's
        // previous node is left untouched. This element keeps a null node, so later calls that use
        // its node fail.
        other.node = node;
        other.node.setValue(other);
        node = null;
    }

    public void replaceChildAtPosition(XmlElement newOne, int position) {
        // The node keeps its children; its value is swapped, and newOne takes over the node.
        TreeNode n = node.getChildAtPosition(position);
        // The position counts text children too; when the node returns no child there, nothing
        // changes. newOne's previous node is not detached.
        if (n != null) {
            n.setValue(newOne);
            newOne.node = n;
        }
    }

    public void addChildAfter(XmlElement existingChild, XmlElement newChild) {
        if (newChild.getNode().getParent() != null) {
            newChild.getNode().getParent().removeChild(newChild.getNode());
        }
        // The new node is placed after existingChild's node, after newChild has been detached from
        // any former parent.
        getNode().addChildAfterForced(newChild.getNode(), existingChild.getNode());
    }

    public void addPCData(String pcData) {
        // Each call appends a separate text node with no merging, so getPCDATA concatenates
        // consecutive calls.
        TreeNode node = new TreeNode("added", pcData);
        getNode().addChildForced(node);
    }

    public static XmlElement extractElement(TreeNode node) {
        // Accepts null, so getParent can pass a root's missing parent directly.
        if (node == null) {
            return null;
        }
        Object o = node.getValue();
        if (o instanceof XmlElement) {
            return (XmlElement) o;
        } else {
            return null;
        }
    }

    public static LinkedList<XmlElement> extractElements(LinkedList<TreeNode> nodes) {
        // Keeps only nodes whose value is an XmlElement and preserves their order.
        LinkedList<XmlElement> l = new LinkedList<XmlElement>();

        for (TreeNode node : nodes) {
            if (node.getValue() != null && node.getValue() instanceof XmlElement) {
                l.add((XmlElement) node.getValue());
            }
        }
        return l;
    }

    public static LinkedList<XmlElement> extractContent(LinkedList<TreeNode> nodes) {
        // Same filter as extractElements: element values in order, with text nodes dropped.
        LinkedList<XmlElement> l = new LinkedList<XmlElement>();

        for (TreeNode node : nodes) {
            if (node.getValue() != null && node.getValue() instanceof XmlElement) {
                l.add((XmlElement) node.getValue());
            }
        }
        return l;
    }

    public static LinkedList<XmlElement> extractXmlElements(List<TreeNode> l) {
        LinkedList<XmlElement> l1 = new LinkedList<XmlElement>();
        // Every value is cast without a check, so the list must hold only element nodes, as
        // getSuccessorsWithProperty guarantees with its filter.
        for (TreeNode n : l) {
            l1.add((XmlElement) n.getValue());
        }
        return l1;
    }

    public static LinkedList<TreeNode> extractTreeNodes(List<XmlElement> l) {
        LinkedList<TreeNode> l1 = new LinkedList<TreeNode>();

        // The inverse of extractXmlElements: each element's node, in list order.
        for (XmlElement n : l) {
            l1.add(n.node);
        }
        return l1;
    }
}
