package org.jalberex.dbsearch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main in its own JVM with a folder as its working directory, as a user does,
 * and writes the files it reads.
 */
class TestFiles {

    static String run(File dir, String program, String... args) throws Exception {
        return output(program(dir, program, args).start());
    }

    static ProcessBuilder program(File dir, String program, String... args) {
        // The child runs the same java with the test's class path, so it uses the classes under
        // test.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "org.jalberex.dbsearch." + program));
        cmd.addAll(Arrays.asList(args));
        // The working directory makes relative names like search_param.txt resolve in dir; stderr
        // is merged into the output.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
    }

    static String output(Process p) throws Exception {
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    static void copyExample(File dir, String... names) throws Exception {
        for (String name : names)
            Files.copy(new File("example", name).toPath(), new File(dir, name).toPath());
    }

    static void write(File file, String text) throws Exception {
        // Uses the platform charset; the test text is plain ASCII.
        Files.write(file.toPath(), text.getBytes());
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** MH+ of an unmodified peptide, as PepFactory computes it. */
    static double mh(String pep) {
        SeqUtility util = new SeqUtility();
        double mass = 19.0185;
        for (char aa : pep.toCharArray()) mass += util.monoWeightAA[aa];
        return mass;
    }

    /** "mass intensity" lines of a peptide's b and y ions, singly or doubly charged. */
    static String fragments(String pep, int charge) {
        SeqUtility util = new SeqUtility();
        StringBuilder peaks = new StringBuilder();
        double b = util.mw_B + 1.008, y = util.mw_Y + 1.008;
        // n residues give n - 1 b and n - 1 y ions, so 10 residues give 18 peaks.
        for (int i = 0; i < pep.length() - 1; i++) {
            b += util.monoWeightAA[pep.charAt(i)];
            y += util.monoWeightAA[pep.charAt(pep.length() - 1 - i)];
            for (double ion : new double[] {b, y})
                peaks.append(charge == 1 ? ion : (ion + 1.008) / 2).append(" 100.0\n");
        }
        return peaks.toString();
    }

    /** A tree spectrum: one precursor line "MH 1.0 charge" per peptide, then the peaks. */
    static String treeSpectrum(String[] peps, int[] charges, String peaks) {
        StringBuilder spec = new StringBuilder("<precursor>\n");
        for (int i = 0; i < peps.length; i++)
            spec.append(mh(peps[i])).append("\t1.0\t").append(charges[i]).append("\n");
        return spec.append("</precursor>\n").append(peaks).toString();
    }
}
