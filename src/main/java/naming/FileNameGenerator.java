package naming;

/**
 * Names a file after a key.
 */
public interface FileNameGenerator {
    String generate(String key);
}
