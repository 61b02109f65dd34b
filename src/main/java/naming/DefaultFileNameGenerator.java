package naming;

/**
 * Names a file after its key, with the characters a file name can't hold replaced by '_'.
 */
public class DefaultFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String key) {
        return key.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
