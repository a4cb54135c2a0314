/*
 * Runs the SchemaCreator command-line tool in-process and checks the SQL it prints. For a location
 * file it prints a CREATE VIRTUAL TABLE for an FTS3 table followed by the inserts. For a business
 * file it writes inserts with doubled quotes and a 0 or 1 taken from the last column. With no
 * arguments or wrong arguments it prints the usage or an error.
 */
package com.galvanor.search.data.autosuggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class SchemaCreatorTest {

	/**
	 * Swaps System.out for a UTF-8 buffer, restores the real stream in finally even if main
	 * throws, and returns what was printed.
	 */
	private static String run(String... args) throws Throwable {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SchemaCreator.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	private static File tsv(String text) throws Exception {
		File f = File.createTempFile("schema", ".tsv");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void printsCreateAndInsertsForLocationsAndBusinesses() throws Throwable {
		// A city row and an "n" row give the last two inserts, "Seattle, WA" and "Ballard,
		// Seattle"; the third argument, "USA", also appears in the SQL.
		String sql = run(tsv("Seattle\tWA\tx\t47.6\t-122.3\t17\n"
				+ "n\t42\tSeattle\t47.66\t-122.38\tWA\tBallard\n").getPath(), "location", "USA");
		assertTrue(sql, sql.startsWith("CREATE VIRTUAL TABLE locationAutoSuggest using fts3("));
		String[] lines = sql.trim().split("\n");
		assertTrue(lines[lines.length - 2], lines[lines.length - 2].contains("'Seattle, WA'"));
		assertTrue(lines[lines.length - 1], lines[lines.length - 1].contains("'Ballard, Seattle'"));
		assertTrue(sql, sql.contains("'USA'"));

		sql = run(tsv("1\tx\tO'Neil Pizza\tN\n2\tx\tPizza\tC\n").getPath(), "business");
		// The apostrophe in O'Neil is doubled as SQL quoting requires; the type letter N gives 0
		// and C gives 1.
		assertTrue(sql, sql.contains("VALUES ( 'O''Neil Pizza', 0 );"));
		assertTrue(sql, sql.contains("VALUES ( 'Pizza', 1 );"));
	}

	@Test
	public void answersUsageAndWrongArguments() throws Throwable {
		assertTrue(run().startsWith("usage:"));
		assertEquals("File /no/such.tsv not found.\n", run("/no/such.tsv", "location"));
		File f = tsv("a\tb\n");
		// A two-column file does not fit the "people" type and is rejected with a message.
		assertTrue(run(f.getPath(), "people").contains("does not match expected parameter"));
	}
}
