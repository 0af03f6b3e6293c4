/*
 * Runs SequenceFactory as a program on FASTA files and checks what it prints. A 1001-protein file
 * comes out as two bracketed lists, the first holding 1000 entries and the second one. Each entry
 * gives the id, a tab, the description and the joined sequence lines. An empty file must end the
 * program with exit code 1 within 30 seconds.
 */
package org.jalberex.dbsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsEverySequenceInBatchesOfAThousand() throws Exception {
        File dir = tmp.getRoot();
        // P1's sequence spans two lines to show that they are joined.
        StringBuilder fasta = new StringBuilder(">P1 protein 1\nMKAL\nGGRS\n");
        for (int i = 2; i <= 1001; i++)
            fasta.append(">P").append(i).append(" protein ").append(i).append("\nMSTV\n");
        TestFiles.write(new File(dir, "db.fasta"), fasta.toString());

        String out = TestFiles.run(dir, "SequenceFactory", "db.fasta");

        // Each list ends in "]" and a newline, so splitting there gives two lists without their
        // closing brackets.
        String[] batches = out.split("\\]\n");
        assertEquals(2, batches.length);
        assertTrue(batches[0], batches[0].startsWith("[P1\tprotein 1\nMKALGGRS\n, P2\tprotein 2\nMSTV\n"));
        assertTrue(batches[0], batches[0].endsWith(", P1000\tprotein 1000\nMSTV\n"));
        assertEquals("[P1001\tprotein 1001\nMSTV\n", batches[1]);
        for (int i = 1; i <= 1000; i++)
            assertTrue("P" + i, batches[0].contains("P" + i + "\tprotein " + i + "\n"));
    }

    @Test
    public void stopsWithAnErrorOnAnEmptyFile() throws Exception {
        File dir = tmp.getRoot();
        TestFiles.write(new File(dir, "empty.fasta"), "");

        Process p = TestFiles.program(dir, "SequenceFactory", "empty.fasta").start();
        try {
            // waitFor with a timeout returns false if the program is still running.
            assertTrue("still reading", p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(1, p.exitValue());
        } finally {
            // The finally block ends any process still running, so a failed test leaves none
            // behind.
            p.destroyForcibly();
        }
    }
}
