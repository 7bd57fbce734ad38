/*
 * Holds a program as a chunk tree together with its source Code, and indexes every instruction by
 * the line on which it starts so that callers can find the first instruction of a given line.
 */
package sjava.code;

import java.util.HashMap;
import java.util.LinkedList;

import sjava.code.instructions.Instruction;

public class Program extends CodeChunk {

	private Code code;
	/**
	 * This stays null until buildLineMapInParsedProgram runs, so line lookups must come after that
	 * call. Each list keeps traversal order, with an enclosing instruction ahead of any nested
	 * ones on the same line.
	 */
	private HashMap<Integer, LinkedList<CodeChunk>> lineMap;

	public Program(final CodeChunk start, final CodeChunk end) {
		super(start, end);
		this.code = start.getWholeCode();
	}

	public Program() {
		this.code = null;
	}

	public Code getCode() {
		return this.code;
	}

	protected void buildLineMapInParsedProgram() {
		this.lineMap = new HashMap<Integer, LinkedList<CodeChunk>>();
		this.traverseChunkTreeAndBuildLineMap(this);
	}

	/**
	 * Returns null when no instruction starts on lineNr.
	 */
	public Instruction getFirstInstructionOfLine(final int lineNr) {
		final LinkedList<CodeChunk> lineList = this.lineMap.get(lineNr);
		if (lineList == null) {
			return null;
		}

		for (final CodeChunk c : lineList) {
			if (c instanceof Instruction) {
				return (Instruction) c;
			}
		}

		return null;
	}

	private void traverseChunkTreeAndBuildLineMap(final CodeChunk c) {
		if (c instanceof Instruction) {
			final int startLine = c.getStartCoordinate().getLine();

			LinkedList<CodeChunk> lineList = this.lineMap.get(startLine);
			if (lineList == null) {
				lineList = new LinkedList<CodeChunk>();
			}

			lineList.add(c);

			// The put is needed only for a newly created list; for an existing list it stores the
			// same list again.
			this.lineMap.put(startLine, lineList);
		}

		for (final CodeChunk child : c.getChildren()) {
			this.traverseChunkTreeAndBuildLineMap(child);
		}
	}

	public void printFirstInstructionsOfAllLines() {
		final int startLine = this.getStartCoordinate().getLine();
		final int endLine = this.getEndCoordinate().getLine();

		// Both bounds are inclusive, and lines where no instruction starts are skipped.
		for (int i = startLine; i <= endLine; i++) {
			final Instruction inst = this.getFirstInstructionOfLine(i);
			if (inst != null) {
				System.out.println("Line " + i + ": " + inst);
			}
		}
	}
}
