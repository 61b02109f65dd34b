/*
 * Host hook through which the header bridge operations toggle portal header visibility.
 */
package portal;

public interface PortalHeaderController {

    void setHeaderVisible(boolean visible);

}
