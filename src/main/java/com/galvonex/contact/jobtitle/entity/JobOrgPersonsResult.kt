/*
 * Holds one page of persons returned for a job, whether more exist, and the searched word.
 */
package com.galvonex.contact.jobtitle.entity

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.request.IProguardKeeper

data class JobOrgPersonsResult(
    val list: List<PersonDetail>,
    val hasMore: Boolean,
    val searchWord: String = ""
) : IProguardKeeper
