/*
 * Checks CsvReader through its main program's output and through read on temporary files, then
 * DataCollection sorting and RecordRelation on the records read. As the expected strings show,
 * each file's first line gives the field names, and each record prints as name: value pairs.
 */
package calvemex.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class CsvReaderTest {

	@Test
	public void mainPrintsTheShippedRecords() throws Exception {
		String[] lines = Mains.run(CsvReader.class).split("\n");
		assertEquals(4, lines.length);
		assertEquals("ID: 1;Frage: Wie viele Ecken hat ein Wuerfel?;Antwort: 8;Kategorie: Geometrie;", lines[0]);
		// The question contains semicolons yet stays one field.
		assertEquals("ID: 3;Frage: Welche Zahl folgt: 1; 1; 2; 3; 5?;Antwort: 8;Kategorie: Folgen;", lines[2]);
	}

	@Test
	public void aLineEndingEarlyLeavesItsLastFieldsEmpty() throws Exception {
		Path f = Files.createTempFile("short", ".csv");
		// The second line stops after its first field, so b and c print as empty strings.
		Files.writeString(f, "a;b;c\nx;\n2;3;4\n");
		DataCollection c = CsvReader.read(f.toString(), ";", "\n");
		Files.delete(f);
		assertEquals("a: x;b: ;c: ;\na: 2;b: 3;c: 4;\n", c.toString());
	}

	@Test
	public void sortOrdersByOneColumnWithMissingValuesLast() throws Exception {
		Path f = Files.createTempFile("people", ".csv");
		// The quotes around b;ob keep its semicolon inside the name and do not appear in the
		// value.
		Files.writeString(f, "name;age\ncarl;41\nanna;30\n\"b;ob\";25\n");
		DataCollection c = CsvReader.read(f.toString(), ";", "\n");
		Files.delete(f);
		c.sort("age");
		// Ordered by age: 25, 30, 41.
		assertEquals("name: b;ob;age: 25;\nname: anna;age: 30;\nname: carl;age: 41;\n", c.toString());
		c.sort("name");
		assertEquals("anna", c.getRecordList().getFirst().get("name"));
		assertEquals("carl", c.getRecordList().getLast().get("name"));
		DataRecord.RecordRelation byAge = new DataRecord.RecordRelation("age");
		DataRecord none = new DataRecord(c.getRecordList().getFirst().getRecordType());
		none.set("name", "x");
		// A record lacking age comes before none, while one with an age comes before the one
		// lacking it, so missing values sort last.
		assertEquals(false, byAge.inRelation(none, c.getRecordList().getFirst()));
		assertEquals(true, byAge.inRelation(c.getRecordList().getFirst(), none));
	}
}
