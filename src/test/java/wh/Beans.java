package wh;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import uld.sdk.tools.Utility;

/** The wh.*.model bean classes, found in the compiled main classes. */
final class Beans {

    static List<Class<?>> all() throws Exception {
        Path root = Paths.get(Utility.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve("wh"))) {
            List<Class<?>> beans = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .map(n -> load(n.substring(0, n.length() - 6).replace('/', '.')))
                    .filter(c -> !c.isEnum() && !Modifier.isAbstract(c.getModifiers()))
                    .collect(Collectors.toList());
            return beans;
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
