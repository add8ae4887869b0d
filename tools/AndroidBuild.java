// The Android part of the Maven build (run by maven-antrun-plugin as a single-file Java program):
// unpacks the AARs, puts their classes on the class paths, rewrites the aapt2-only syntax in their
// res/ for Debian's aapt, links the app's and the AARs' resources, writes an R class for each
// library package and for the extra packages named, and tells Robolectric where the result is.
// Arguments: <target dir> <app package> [extra R packages, comma separated]
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * main runs in a fixed order: AARs are unpacked and their res rewritten before aapt links, and the
 * R classes come from aapt's symbol file, so aapt must succeed first.
 */
public class AndroidBuild {
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        // For example, "com.a,com.b" gives two extra R classes, each holding every symbol of the
        // link.
        List<String> extraPackages = args.length > 2 ? List.of(args[2].split(",")) : List.of();
        // For example, /work/app/target gives the project folder /work/app.
        Path base = target.getParent();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);

        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new TreeMap<>();
        // The app's res and assets go first because aapt takes the first match, left to right,
        // among several -S or -A folders, so the app overrides an AAR resource of the same name.
        addIfDir(resDirs, base.resolve("src/main/res"));
        addIfDir(assetDirs, base.resolve("src/main/assets"));
        for (Path aar : readList(target.resolve("aars-main.txt"))) {
            Path dir = unpack(aar, target.resolve("aar"), target.resolve("classes"));
            // aapt is given the rewritten copy in target/aar-res/<AAR name>, not the unpacked res.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(rewriteRes(dir.resolve("res"), target.resolve("aar-res").resolve(dir.getFileName())));
            addIfDir(assetDirs, dir.resolve("assets"));
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            // AARs without a package or an R.txt get no R class, and the app package is left out
            // so that writeR does not overwrite what aapt's -J writes for a manifest of that
            // package.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && !pkg.equals(appPackage)) libraryRTxt.put(pkg, dir.resolve("R.txt"));
        }
        // Test AARs only add classes, and their resources are not linked.
        for (Path aar : readList(target.resolve("aars-test.txt"))) unpack(aar, target.resolve("aar"), target.resolve("test-classes"));

        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        // -m puts R.java into package folders under -J, --auto-add-overlay lets a later -S folder
        // add resources the earlier ones lack, and --output-text-symbols writes R.txt into
        // aapt-symbols.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", target.resolve("framework-res").toString(), "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
        // A failed aapt stops the build before any R class or Robolectric config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The values come only from this link: a library's R.txt only supplies the names, and each
        // name gets the id aapt assigned here.
        Map<String, String> values = readRTxt(symbols.resolve("R.txt"));
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) writeR(gen, lib.getKey(), readRTxt(lib.getValue()).keySet(), values);
        for (String pkg : extraPackages) writeR(gen, pkg, values.keySet(), values);

        // Robolectric reads this file from the test class path to find the resource apk, the
        // manifest, the assets and the package of R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // AAR assets exist only inside resources.ap_, because the merged-assets entry names
        // src/main/assets alone.
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static void addIfDir(List<Path> list, Path dir) {
        if (Files.isDirectory(dir)) list.add(dir);
    }

    static List<Path> readList(Path file) throws IOException {
        // A missing file means no AARs. For example, "a.aar::b.aar\n" on Linux gives a.aar and
        // b.aar, with the blank piece dropped.
        if (!Files.exists(file)) return List.of();
        return Arrays.stream(Files.readString(file).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /** Unzips an AAR once and copies the classes of its jars into the given class folder. */
    static Path unpack(Path aar, Path into, Path classes) throws IOException {
        // For example, core-1.2.aar unpacks into aar/core-1.2.
        Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        Path done = dir.resolve(".done");
        // The marker is created after the class copy, so a run stopped halfway redoes the AAR.
        // Once the marker exists, both the unzip and the class copy are skipped.
        if (Files.exists(done)) return dir;
        unzip(Files.newInputStream(aar), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
        }
        // Files already in the folder are replaced, so a class found in both classes.jar and a
        // libs jar ends up as the libs copy.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
        Files.createFile(done);
        return dir;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                // Parent folders are made for each file instead of from directory entries.
                // Skipping the rest leaves the shared class folder without module descriptors and
                // with only the base version of multi-release classes.
                if (e.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/versions/")) continue;
                Path out = dir.resolve(name).normalize();
                // A name that resolves outside dir, such as ../x, is skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." anywhere in the file counts; if there is none the result is null
        // and the AAR gets no R class.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Copies an AAR's res/ with the constructs that only aapt2 reads rewritten for aapt. */
    static Path rewriteRes(Path res, Path out) throws Exception {
        if (Files.exists(out.resolve(".done"))) return out;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // Macros from all values folders are gathered before any file is written, so one file may
        // use another's macro. A name defined twice keeps the last one read.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path dest = out.resolve(res.relativize(f));
            Files.createDirectories(dest.getParent());
            String folder = f.getParent().getFileName().toString();
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
            String text = Files.readString(f);
            if (folder.startsWith("values")) {
                text = macro.matcher(text).replaceAll("");
                // For example, <id name="x"/> and <id name="x"></id> both become <item type="id"
                // name="x"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                // For example, <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>. quoteReplacement keeps any $ and \ in the text
                // literal.
                Matcher a = Pattern.compile("<attr [^>]*name=\"android:[^\"]*\"[^>]*>").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (a.find()) a.appendReplacement(sb, Matcher.quoteReplacement(a.group().replaceAll("\\s*format=\"[^\"]*\"", "")));
                a.appendTail(sb);
                text = sb.toString();
            }
            // The rounds let macros point at other macros: with a = @macro/b and b = 12sp, a
            // becomes 12sp in round two. Unknown names stay as they are, so such text runs all 10
            // rounds, as a cycle does.
            for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                text = sb.toString();
            }
            // Only references that open a quoted value change, and @+id lets aapt create an id
            // that the layout only refers to.
            if (folder.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
            Files.writeString(dest, text);
            // dest is written first because extractInlineResources reads and rewrites that copy.
            if (text.contains(AAPT_NS)) extractInlineResources(dest, out);
        }
        Files.createFile(out.resolve(".done"));
        return out;
    }

    /** Moves each <aapt:attr> inline resource into a file of its own and refers to it by name. */
    static void extractInlineResources(Path file, Path res) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(file.toFile());
        // The live NodeList is copied before any node moves. Reversing it handles inner
        // <aapt:attr> elements before the outer ones that hold them, so an outer extraction
        // carries a reference instead of inline XML.
        NodeList found = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        List<Element> inline = new ArrayList<>();
        for (int i = 0; i < found.getLength(); i++) inline.add((Element) found.item(i));
        Collections.reverse(inline);
        String stem = file.getFileName().toString().replace(".xml", "");
        // Numbering follows the reversed order, so in anim.xml the last inline resource becomes
        // anim__0.
        int n = 0;
        for (Element attr : inline) {
            Element parent = (Element) attr.getParentNode();
            Element content = null;
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { content = (Element) c; break; }
            String name = attr.getAttribute("name");
            // The folder is chosen by the root element's name: gradients become color resources,
            // and anything else, such as vector, becomes a drawable.
            String folder = switch (content.getLocalName()) {
                case "objectAnimator", "animator", "set", "propertyValuesHolder" -> "animator";
                case "pathInterpolator" -> "interpolator";
                case "gradient" -> "color";
                default -> "drawable";
            };
            String resName = stem + "__" + (n++);
            Document out = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) out.importNode(content, true);
            // Each xmlns declaration of the source root is copied onto the new root, so prefixes
            // such as android: still resolve in the new file.
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr x = (Attr) rootAttrs.item(i);
                if ("xmlns".equals(x.getPrefix())) root.setAttributeNS("http://www.w3.org/2000/xmlns/", x.getName(), x.getValue());
            }
            out.appendChild(root);
            // The folder has no qualifier, so a source in drawable-v24 still extracts into
            // drawable.
            Path dest = res.resolve(folder).resolve(resName + ".xml");
            Files.createDirectories(dest.getParent());
            write(out, dest);
            // A name such as android:drawable keeps its prefix and takes the namespace that prefix
            // has on the parent; an unprefixed name gets none. The new value reads, for example,
            // @drawable/anim__0.
            String prefix = name.contains(":") ? name.substring(0, name.indexOf(':')) : null;
            parent.setAttributeNS(prefix == null ? null : parent.lookupNamespaceURI(prefix), name, "@" + folder + "/" + resName);
            parent.removeChild(attr);
        }
        write(doc, file);
    }

    static void write(Document doc, Path file) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        try (OutputStream o = Files.newOutputStream(file)) { t.transform(new DOMSource(doc), new StreamResult(o)); }
    }

    /** Reads aapt's text symbols: "type name" to its value ("0x7f..." or "{ ... }" or an index). */
    static Map<String, String> readRTxt(Path file) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // For example, "int drawable icon 0x7f020001" gives the key "drawable icon" and the
            // value "int 0x7f020001". The limit of 4 keeps a "{ 0x1, 0x2 }" list whole, shorter
            // lines are skipped, and a repeated key keeps its last value.
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        return values;
    }

    /**
     * Writes gen/<pkg as folders>/R.java beside aapt's own output. Only names that have a value in
     * this link are kept, with nested classes sorted by type and fields in the order of names.
     */
    static void writeR(Path gen, String pkg, Collection<String> names, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            String value = values.get(key);
            if (value == null) continue;
            String[] typeName = key.split(" ", 2), kindValue = value.split(" ", 2);
            // An int[] value keeps its braces, which form a valid Java array initializer, while
            // ids and styleable indexes become int constants.
            String javaType = kindValue[0].equals("int[]") ? "int[]" : "int";
            types.computeIfAbsent(typeName[0], t -> new StringBuilder()).append("        public static final ").append(javaType)
                    .append(' ').append(typeName[1]).append(" = ").append(kindValue[1]).append(";\n");
        }
        StringBuilder java = new StringBuilder("/* Generated by tools/AndroidBuild.java from aapt's symbols. */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            java.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        java.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.toString());
    }
}
