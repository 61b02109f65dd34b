package loader;

import rc.PackageLoader;

/**
 * Where a web control's pages come from; its Callback loads an entry into the web view.
 */
public interface WebDataSource {
    interface Callback extends PackageLoader.Callback {
    }
}
