package loader;

import model.WebData;

import rc.PackageLoader;

/**
 * Where a web control's pages come from; its Callback loads an entry into the web view.
 */
public interface WebDataSource {
    interface Callback extends PackageLoader.Callback {
        void onDataAvailable(WebData data);
    }
}
