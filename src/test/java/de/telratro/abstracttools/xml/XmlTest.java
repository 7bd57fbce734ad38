/*
 * Checks the XML tools: reading a string into a tree, path queries, and writing the tree back. It
 * also covers the indenting XmlWriter and its report of unbalanced tags, and serializing Datum's
 * public fields and reading them back. Last, a child JVM with ISO-8859-1 as its default charset
 * checks that umlauts survive reading.
 */
package de.telratro.abstracttools.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class XmlTest {

	/** A plain data class as the serializer takes it. */
	public static class Datum {
		public String name;
		public int count;
		public String[] tags;
		public ArrayList<String> notes;

		public Datum() {
		}
	}

	private static String texts(List<? extends XmlElement> l) {
		String s = "";
		for (XmlElement e : l) {
			s += e.getPCDATA() + " ";
		}
		return s.trim();
	}

	@Test
	public void readsATreeAndWritesItBack() throws Exception {
		String xml = "<a x=\"1\"><b>eins</b><c><b>drei</b></c><b>zwei</b><d/></a>";
		XmlTree t = XmlToTreeReader.readFromString(xml);
		XmlElement a = t.getRootElement();
		assertEquals("1", a.getAttrValue("x"));
		// "b" selects direct children only, so the nested "drei" is left out.
		assertEquals("eins zwei", texts(a.getRelativeElements("b")));
		assertEquals("drei", texts(a.getRelativeElements("*/b")));
		// ".." steps back to the parent, so c/b/.. ends at c.
		assertEquals("c", a.getFirstRelative("c/b/..").getQName());
		XmlElement mixed = XmlToTreeReader.readFromString("<p>eins<b/>zwei</p>").getRootElement();
		// In mixed content, position 1 must be the b element and position 2 must give null.
		assertEquals("b null", mixed.getChildAtPosition(1).getQName() + " " + mixed.getChildAtPosition(2));
		StringWriter out = new StringWriter();
		new XmlTreeWriter(t).write(out);
		XmlTree again = XmlToTreeReader.readFromString(out.toString());
		// Writing the tree and reading it again must reproduce the original markup exactly.
		assertEquals(xml, again.getRootElement().getXml(true));
	}

	@Test
	public void writerIndentsAndRefusesUnbalancedTags() throws Exception {
		StringWriter out = new StringWriter();
		XmlWriter w = new XmlWriter(out);
		w.writeStartTag("<a>");
		w.writeFullTag("<b/>");
		w.writeEndTag("</a>");
		// close returns the problems found, which is none here. Each nesting level is indented by
		// two spaces.
		assertEquals(0, w.close().size());
		assertEquals("<a>\n  <b/>\n</a>", out.toString());
		XmlWriter bad = new XmlWriter(new StringWriter());
		bad.writeStartTag("<a>");
		bad.writeEndTag("</b>");
		// Closing a with </b> is reported as one problem.
		assertEquals(1, bad.close().size());
	}

	@Test
	public void serializesAnObjectAndBack() throws Exception {
		Datum d = new Datum();
		d.name = "probe";
		d.count = 3;
		d.tags = new String[] { "x", "y" };
		d.notes = new ArrayList<String>(List.of("n1"));
		XmlElement e = XmlSerializer.xmlSerialize(d, "datum");
		// Fields come out in declaration order. Each array or list entry becomes an element named
		// after its class, java.lang.String.
		assertEquals("<datum><name>probe</name><count>3</count><tags><java.lang.String>x</java.lang.String>"
				+ "<java.lang.String>y</java.lang.String></tags><notes><java.lang.String>n1</java.lang.String></notes></datum>",
				e.getXml(true));
		Datum back = (Datum) XmlSerializer.xmlDeSerialize(e, Datum.class);
		assertEquals("probe", back.name);
		assertEquals(3, back.count);
		assertArrayEquals(d.tags, back.tags);
		assertEquals(d.notes, back.notes);
	}

	/** Prints the character codes of a text with umlauts as read from XML. */
	public static class Umlauts {
		public static void main(String[] args) throws Exception {
			// The three characters are ä, ö and ß, with codes 228, 246 and 223.
			String s = XmlToTreeReader.readFromString("<a>\u00e4\u00f6\u00df</a>").getRootElement().getPCDATA();
			for (char c : s.toCharArray()) {
				System.out.print((int) c + " ");
			}
		}
	}

	@Test
	public void textKeepsItsUmlautsWhereTheDefaultCharsetIsNotUtf8() throws Exception {
		// The child JVM uses the same Java home and class path but a non-UTF-8 default charset.
		// Its output is only digits and spaces, so decoding the bytes does not depend on that
		// charset.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
				"-cp", System.getProperty("java.class.path"), Umlauts.class.getName()).start();
		assertEquals("228 246 223 ", new String(p.getInputStream().readAllBytes()));
	}
}
