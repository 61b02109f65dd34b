/*
 * Callback delivering company role tags and the persons for a role as separate lists.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.newappcenter.data.CompanyRoleTagInfo;

import java.util.List;

public interface RoleTagCallback {

    void showRoleTags(List<CompanyRoleTagInfo> tags);

    void showRolePersons(List<PersonDetail> personDetails);
}
