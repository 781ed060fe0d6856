/*
 * Runs aapt to generate R.java from the manifest and resources into a temporary folder, parses its
 * nested classes and int constants, and checks they match the compiled R class read by reflection.
 */
package com.telvolia.christmasgamelittlehorse;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aaptGivesEveryIdOfR() throws Exception {
        File out = tmp.getRoot();
        Process aapt = new ProcessBuilder("aapt", "package", "-m", "-J", out.getPath(),
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res").inheritIO().start();
        // A nonzero exit fails here, before reading a file that may not exist.
        assertEquals(0, aapt.waitFor());
        File generated = new File(out, "com/telvolia/christmasgamelittlehorse/R.java");
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x\\w+);")
                .matcher(new String(Files.readAllBytes(generated.toPath()), "UTF-8"));
        Set<String> fromAapt = new TreeSet<>();
        String type = null;
        while (m.find()) {
            // A class header sets the prefix for the ints after it, so "int app_name=0x7f0a0000;"
            // under "class string {" yields "string.app_name=2131361792".
            if (m.group(1) != null) type = m.group(1);
            else fromAapt.add(type + "." + m.group(2) + "=" + Integer.decode(m.group(3)));
        }
        Set<String> fromR = new TreeSet<>();
        for (Class<?> c : R.class.getDeclaredClasses())
            for (Field f : c.getDeclaredFields())
                fromR.add(c.getSimpleName() + "." + f.getName() + "=" + f.getInt(null));
        // Sorted sets give an ordered listing when the test fails.
        assertEquals(fromR, fromAapt);
    }
}
