/*
 * Build helper, run by aapt.sh (java Jetify.java <classes dir>): what Gradle's Jetifier does for the one library
 * here that was built on the old support library (timehop stickyheadersrecyclerview 0.4.3). It rewrites, in the
 * constant pool of each class file under the folder, the support library's names to AndroidX's.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {

    /**
     * Applied in order with String.replace, so a name inside a descriptor such as
     * "Landroid/support/v7/widget/RecyclerView;" is rewritten too. The trailing slash limits the
     * first rule to names under that package path.
     */
    private static final String[][] NAMES = {
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
            {"android/support/v4/util/LongSparseArray", "androidx/collection/LongSparseArray"},
    };

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        // Every path is collected before any file is rewritten, so no file is written while the
        // walk is still open.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            Files.write(file, rewrite(Files.readAllBytes(file)));
        }
    }

    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());     // magic
        out.writeInt(in.readInt());     // minor, major version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, so a count of N holds N-1 slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {             // Utf8: the only entries that hold names
                // readUTF and writeUTF use the same two-byte length and modified UTF-8 that class
                // files use.
                String value = in.readUTF();
                for (String[] name : NAMES) {
                    value = value.replace(name[0], name[1]);
                }
                out.writeUTF(value);
            } else {
                // Long and Double are 8 bytes, MethodHandle is 3, Class, String, MethodType,
                // Module and Package are 2, and the rest are 4.
                int size = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
                byte[] entry = new byte[size];
                in.readFully(entry);
                out.write(entry);
                if (size == 8) {
                    i++;                // long and double take two slots
                }
            }
        }
        in.transferTo(out);             // the rest refers to the pool by index only
        return buffer.toByteArray();
    }
}
