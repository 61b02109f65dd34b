/*
 * Host hook for replacing the portal list and switching portals by id.
 */
package portal;

import com.galvonex.portal.js.operation.SetPortalListData;

public interface PortalListController {
    void setPortalList(SetPortalListData data);
    void switchPortal(String portalId);
}
